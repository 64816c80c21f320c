/*
 * Opens the local SQLite database of favorite quotes and creates the mytable table the first time
 * it is opened.
 */
package com.briridex.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds the favorites table mytable (id, quote, autor).
 */
public class DBHelper extends SQLiteOpenHelper {
    final String LOG_TAG = "myLogs";

    public DBHelper(Context context) {
        super(context, "myDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOG_TAG, "--- onCreate database ---");
        // The id column autoincrements, so rows inserted with only quote and autor still get
        // increasing ids.
        db.execSQL("create table mytable (id integer primary key autoincrement, quote text, autor text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
