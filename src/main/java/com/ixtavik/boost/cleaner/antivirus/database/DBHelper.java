/*
 * Opens the antivirus SQLite database and creates its single table, one row per md5 with the raw
 * response text.
 */
package com.ixtavik.boost.cleaner.antivirus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "antivirus_info.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE md5 column lets DataSource's REPLACE INTO overwrite the earlier row for the
        // same md5 instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_appinfo " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "md5 CHAR(50) UNIQUE, " +
                "response_text TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
