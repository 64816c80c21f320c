/*
 * Main quote screen. With no connection it shows an alert that finishes the activity; otherwise it
 * loads ads, reads quotes from DataProviderJSON on a worker thread into list, and shows them one
 * at a time through showQuoteByIndex. Next and Previous move quoteIndex with wraparound and share
 * a counter that triggers interstitial ads, Share sends a text trimmed to 140 characters, and Like
 * inserts the shown quote and author into mytable, the table the favorites screen deletes from by
 * id. The action bar opens the favorites screen or a store search, and onDestroy resets the
 * apprater same_session flag that FavoriteActivity checks.
 */
package com.briridex.core;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.gameanalytics.android.GameAnalytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lyn.util.Connectivity;
import com.briridex.core.data.QuoteInfo;
import com.briridex.core.provider.DataProviderJSON;

import java.util.List;

public class MainActivity extends SherlockActivity {

    DBHelper dbHelper;

    final String LOG_TAG = "myLogs";

    private TextView quoteText;
    private TextView autorName;
    private TextView numberOfQuote;

    private InterstitialAd interstitial;
    private AdView mAdView;
    /**
     * Serves two purposes: an interstitial is attempted on every fifth Next or Previous press, and
     * at most five interstitials are shown per activity instance.
     */
    private static final int ADS_INTERVAL = 5;

    public List<QuoteInfo> list;
    int quotesQuantity;
    int quoteIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Offline, only the alert is shown and the rest of setup is skipped, so dbHelper and
        // mAdView stay null; that is why onResume, onPause and onDestroy check mAdView.
        if (!Connectivity.isConnected(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("Attention!")
                    .setMessage("Please, check your Internet connection.")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            MainActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        } else {

            initAds();

            dbHelper = new DBHelper(this);

            quoteText = (TextView) findViewById(R.id.quoteText);
            autorName = (TextView) findViewById(R.id.autorText);
            numberOfQuote = (TextView) findViewById(R.id.numberText);

            getData();

            Button nextButton = (Button) findViewById(R.id.buttonNext);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next wraps from the last quote to index 0. Previous, below, wraps from 0 to
                    // the last, and stays at 0 before the quotes have loaded.
                    if (quoteIndex < quotesQuantity - 1) {
                        quoteIndex++;
                    } else {
                        quoteIndex = 0;
                    }
                    showQuoteByIndex(quoteIndex);
                    // Next and Previous share this counter, so presses 5, 10 and 15 each call
                    // displayInterstitial whichever button was used.
                    fullAdCounter++;
                    if (fullAdCounter % ADS_INTERVAL == 0) {
                        displayInterstitial();
                    }
                }
            });

            Button previousButton = (Button) findViewById(R.id.buttonPre);
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quoteIndex > 0) {
                        quoteIndex--;
                    } else {
                        quoteIndex = Math.max(quotesQuantity - 1, 0);
                    }
                    showQuoteByIndex(quoteIndex);
                    fullAdCounter++;
                    if (fullAdCounter % ADS_INTERVAL == 0) {
                        displayInterstitial();
                    }
                }
            });

            Button shareQuoteButton = (Button) findViewById(R.id.buttonShare);
            shareQuoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sharedQuote = quoteText.getText().toString();
                    String appLink = "http://share.example/app";
                    String sharedAuthor = autorName.getText().toString();
                    int twitterMaxSum = 140;
                    // Six characters reserved for the separators; the message itself adds " (" and
                    // ") " around the author, four characters in all.
                    int spacesAndSymbols = 1 + 2 + 1 + 1 + 1;
                    // shorten the quote so the whole message fits into a tweet
                    if (sharedQuote.length() + sharedAuthor.length() + spacesAndSymbols + appLink.length() > twitterMaxSum) {
                        // With a 24-character link, a 10-character author and a 150-character
                        // quote the sum is 190, over 140, so the quote is cut to 140 - 10 - 24 - 6
                        // - 3 = 97 characters plus "..." and the final message is 138 characters.
                        sharedQuote = sharedQuote.substring(0, twitterMaxSum - sharedAuthor.length() - appLink.length() - spacesAndSymbols - 3) + "...";
                    }
                    String share = sharedQuote + " (" + sharedAuthor + ") " + appLink;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                }
            });

            // One ContentValues is reused by every Like press; each press overwrites both keys, so
            // no value from an earlier insert remains.
            ContentValues cv = new ContentValues();
            Button likeButton = (Button) findViewById(R.id.buttonLike);
            likeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String quote = quoteText.getText().toString();
                    String autor = autorName.getText().toString();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    Log.d(LOG_TAG, "--- Insert in mytable: ---");
                    cv.put("quote", quote);
                    cv.put("autor", autor);
                    long rowID = db.insert("mytable", null, cv);
                    Log.d(LOG_TAG, "row inserted, ID = " + rowID);
                    dbHelper.close();
                    Context context = getApplicationContext();
                    CharSequence text = "Added to favorites";
                    int duration = Toast.LENGTH_SHORT;
                    // insert returns -1 on failure, so the confirmation toast appears only when a
                    // row was actually added.
                    if (rowID != -1) {
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
            // Reached only on the online path, so a screen-view hit is sent only when setup
            // completes.
            Tracker mTracker = ((App) getApplication()).getTracker();
            mTracker.setScreenName(getString(R.string.app_name) + ": MainActivityScreen");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Starts loading both the interstitial and the banner; the listener set here shows the first
     * interstitial as soon as it loads.
     */
    private void initAds() {
        interstitial = new InterstitialAd(this);
        String interstitialID = getResources().getString(R.string.interstitial_id);
        interstitial.setAdUnitId(interstitialID);
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(fullAdsListener);
        mAdView = (AdView) this.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameAnalytics.startSession(this);
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameAnalytics.stopSession();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_moreapps) {
            new AlertDialog.Builder(this)
                    .setTitle("More quotes apps?")
                    .setMessage("Would you like to read more quotes?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(MainActivity.this, "Seems like no app can handle this request", Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (itemId == R.id.action_favorite) {
            Intent intent = new Intent(this, FavoriteActivity.class);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Same pattern as the favorites screen: the worker thread writes list directly and returns
     * null, and onPostExecute reads the field.
     */
    private void getData() {
        Log.d(LOG_TAG, "getData");
        AsyncTask<Void, Void, List<QuoteInfo>> asyncTask = new AsyncTask<Void, Void, List<QuoteInfo>>() {
            @Override
            protected List<QuoteInfo> doInBackground(Void... voids) {
                DataProviderJSON dataProviderJSON = new DataProviderJSON();
                list = dataProviderJSON.getData();
                return null;
            }

            @Override
            protected void onPostExecute(List<QuoteInfo> quotes) {
                // quotesQuantity is set here, on the main thread, before the first quote is shown.
                quotesQuantity = list.size();
                showQuoteByIndex(quoteIndex);
            }
        };
        asyncTask.execute();
    }

    private int fullAdCounter = 0;
    /**
     * Counts interstitials shown, including the one shown automatically on first load;
     * displayInterstitial stops at five.
     */
    private int adsShownCounter = 0;

    private final AdListener fullAdsListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Only the first loaded ad is shown automatically; later loads, started in onAdClosed,
            // wait for displayInterstitial.
            if (adsShownCounter == 0) {
                interstitial.show();
                adsShownCounter++;
            }
        }

        @Override
        public void onAdClosed() {
            // Requests the next interstitial so one may be ready for the next fifth press.
            interstitial.loadAd(new AdRequest.Builder().build());
        }

    };

    public void displayInterstitial() {
        // Shows nothing if no ad has loaded yet or five have already been shown; a missed chance
        // is not retried until the next multiple of five presses.
        if (adsShownCounter < ADS_INTERVAL && interstitial.isLoaded()) {
            interstitial.show();
            adsShownCounter++;
        }
    }

    /**
     * Shows the quote at index i with a one-based label, such as 1/20 for index 0. A null or empty
     * list leaves the views untouched; an index greater than the size resets both i and quoteIndex
     * to 0, and any exception is printed.
     */
    private void showQuoteByIndex(int i) {

        try {
            if (list != null && list.size() != 0) {
                if (list.size() < i) {
                    i = 0;
                    quoteIndex = 0;
                }
                QuoteInfo quoteInfo = list.get(i);

                quoteText.setText(quoteInfo.getQuoteText());
                autorName.setText(quoteInfo.getAutorsName());
                int currentQuoteForPeople = i + 1;
                String currentQuote = String.valueOf(currentQuoteForPeople);
                String numberToShow = currentQuote + "/" + quotesQuantity;
                numberOfQuote.setText(numberToShow);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        SharedPreferences prefs = getSharedPreferences("apprater", 0);
        // Clears same_session so the rate prompt on the favorites screen may appear again in a
        // later run after Remind me later or No, thanks; commit writes synchronously before
        // teardown continues.
        prefs.edit().putBoolean("same_session", false).commit();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has begun finishing the activity, so a loaded
        // interstitial under the cap can still appear on the way out.
        displayInterstitial();
    }
}
