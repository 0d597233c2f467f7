/*
 * Lazy singleton: the first getInstance builds the DataSource and runs its init, and later calls
 * return that same instance; synchronized keeps two threads from both building one.
 */
package com.ixtavik.boost.cleaner.antivirus.database;

import android.content.Context;

/**
 * Holds the one DataSource over antivirus_info.db, opened (init) when first asked for.
 */
public class DBManager {

    private static DBManager mInstance;

    private final DataSource mDataSource;

    private DBManager(Context context) {
        mDataSource = new DataSource(context);
        mDataSource.init(context);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept, so the singleton holds no Activity.
            mInstance = new DBManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }
}
