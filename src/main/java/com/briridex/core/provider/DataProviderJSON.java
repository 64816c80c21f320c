/*
 * Fetches quotes by HTTP GET from a URL held in string resources, parses the trimmed body as a
 * JSON array of objects with "text" and "name" keys, and returns them as QuoteInfo objects. The
 * parsed array is also kept in the public jsonArray field. Any exception is logged rather than
 * thrown, so callers receive whatever quotes were built before it, possibly an empty list. A
 * response without an entity also yields an empty list.
 */
package com.briridex.core.provider;

import android.util.Log;

import com.briridex.core.App;
import com.briridex.core.R;
import com.briridex.core.data.QuoteInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataProviderJSON {
    private static final String TAG = "DataProviderJSON";
    public JSONArray jsonArray;
    public String linkToServer;


    public List<QuoteInfo> getData() {
        List<QuoteInfo> quoteList = new ArrayList<QuoteInfo>();
        HttpClient httpclient = null;
        try {
            HttpParams my_httpParams = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(my_httpParams, 0); // таймаут ожидания данных, 0 — без ограничения
            httpclient = new DefaultHttpClient(my_httpParams); // создать Http клиента
            String urlString = App.getContext().getString(R.string.link_to_server);
            HttpGet httpget = new HttpGet(urlString);
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                String my_result = EntityUtils.toString(entity);
                entity.consumeContent(); // нужно закрыть поток

                // Trimming removes surrounding whitespace so the JSON parser sees only the array
                // text.
                my_result = my_result.trim();

                jsonArray = new JSONArray(my_result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuoteInfo quoteInfo = new QuoteInfo();
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    quoteInfo.setQuoteText(json_data.getString("text"));
                    // A missing key makes getString throw, ending the loop; entries added earlier
                    // stay in the list.
                    quoteInfo.setAutorsName(json_data.getString("name"));

                    quoteList.add(quoteInfo);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Loading Quotes", e);
        } finally {
            // httpclient stays null if setup throws before the client is created, so shutdown is
            // skipped then.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown(); // Закрываем соединение
            }
        }
        return quoteList;
    }
}
