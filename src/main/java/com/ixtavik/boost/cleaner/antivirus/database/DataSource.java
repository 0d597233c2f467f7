/*
 * Caches server responses keyed by md5: writes store the raw reply text, and reads parse it back
 * into a VirusResponse. Each instance makes one DBHelper and opens the writable database lazily,
 * by init or on the first write. The open database is then kept in a field that both operations
 * share.
 */
package com.ixtavik.boost.cleaner.antivirus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixtavik.boost.cleaner.antivirus.entity.VirusResponse;
import com.ixtavik.boost.cleaner.antivirus.utils.IOUtil;
import com.ixtavik.boost.cleaner.antivirus.utils.ParseResponseForGson;

/**
 * 数据库操作类
 */


public class DataSource {
    private DBHelper dbHelper;
    private SQLiteDatabase database = null;
    /**
     * Columns read by the lookup query; only response_text is used when parsing.
     */
    private String[] fields = new String[]{"_id", "md5", "response_text"};

    public DataSource(Context context) {
        // 如果为空则创建一个
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        } else {
            dbHelper.close();
            dbHelper = new DBHelper(context);
        }
    }

    /**
     * Opens the database only once, and later calls do nothing while it is open. getVirusResponse
     * relies on this having run, since it queries the field without opening it.
     */
    public synchronized void init(Context context) {
        if (null == database) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (SQLException e) {
                e.printStackTrace();
                if (null != database) {
                    database.close();
                    dbHelper.close();
                    database = null;
                }
            }
        }
    }

    private synchronized void endTransaction(SQLiteDatabase db) {
        try {
            if (db != null)
                db.endTransaction();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    // 根据md5查找响应结果
    public VirusResponse getVirusResponse(String md5) {
        // Returns null when no row matches, when the stored text does not parse, or when the query
        // throws, for example because the database was never opened.
        VirusResponse response = null;
        Cursor cursor = null;
        try {
            cursor = database.query("table_appinfo", fields, "md5 = ?", new String[]{md5}, null, null, null);
            cursor.moveToFirst();
            // The loop runs at most once and takes only the first row; the UNIQUE md5 column
            // allows at most one row anyway.
            while (!cursor.isAfterLast()) {
                response = getVirusResponse(cursor);
                break;
            }
        } catch (Exception e) {
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return response;
    }

    private static VirusResponse getVirusResponse(Cursor cursor) {
        return ParseResponseForGson.parseAnrusResponseForGson(cursor.getString(cursor.getColumnIndex("response_text")));
    }


    // 更新数据
    public void updateVirusResponse(String md5, String response) {
        try {
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
            // The write runs inside a transaction. setTransactionSuccessful is reached only after
            // execute returns, so if any step throws, endTransaction in finally rolls the write
            // back.
            database.beginTransaction();
            StringBuilder insertSql = new StringBuilder();
            // REPLACE removes any row with the same md5 and inserts a new one, so the row gets a
            // new _id on each update.
            insertSql.append("REPLACE INTO table_appinfo (");
            insertSql.append("md5, ");
            insertSql.append("response_text");
            insertSql.append(")VALUES (");
            insertSql.append("?, ");
            insertSql.append("?");
            insertSql.append(");");
            SQLiteStatement statement = database
                    .compileStatement(insertSql.toString());
            statement.bindString(1, md5);
            statement.bindString(2, response);
            statement.execute();
            statement.clearBindings();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction(database);
        }
    }

}
