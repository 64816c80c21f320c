package com.briridex.core.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.briridex.core.DBHelper;
import com.briridex.core.data.QuoteInfoDB;

import java.util.ArrayList;
import java.util.List;

public class DataFromDBProvider {
    private final String LOG_TAG = "myLogs";
    private Context mContext;
    private DBHelper dbHelper;
    private int idColIndex;
    private int quoteColIndex;
    private int autorColIndex;

    private String quoteTextFromDB;
    private String autorNameFromDB;

    public DataFromDBProvider(Context context){
        this.mContext = context;
    }

    public List<QuoteInfoDB> getData(){
        // создаем объект для создания и управления версиями БД
        dbHelper = new DBHelper(mContext);
        // A writable handle is opened even though this method only reads; it is closed through
        // dbHelper.close() below.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // делаем запрос всех данных из таблицы mytable, получаем Cursor
        Log.d(LOG_TAG, "--- Rows in mytable: ---");
        // составим запрос выборки
        Cursor c = db.query("mytable", null, null, null, null, null, null);
        // An empty table yields an empty list, never null.
        List<QuoteInfoDB> quoteDbList = new ArrayList<QuoteInfoDB>();
        // ставим позицию курсора на первую строку выборки
        // если в выборке нет строк, вернется false
        if (c.moveToFirst()) {

            // определяем номера столбцов по имени в выборке
            do{
                QuoteInfoDB quoteInfoDB = new QuoteInfoDB();
                // Column indexes are looked up by name on every row; getColumnIndex returns -1 for
                // a missing column, which the get calls below would then be given.
                idColIndex = c.getColumnIndex("id");
                int idFromDB = c.getInt(idColIndex);
                quoteInfoDB.setId(idFromDB);

                quoteColIndex = c.getColumnIndex("quote");
                quoteTextFromDB = c.getString(quoteColIndex);
                quoteInfoDB.setQuoteText(quoteTextFromDB);

                autorColIndex = c.getColumnIndex("autor");
                autorNameFromDB = c.getString(autorColIndex);
                quoteInfoDB.setAutorsName(autorNameFromDB);

                quoteDbList.add(quoteInfoDB);

            } while (c.moveToNext());

        } else
            Log.d(LOG_TAG, "0 rows");

        // Cursor and helper are closed only on the normal path; an exception above leaves both
        // open.
        c.close();
        dbHelper.close();
        return quoteDbList;
    }
}
