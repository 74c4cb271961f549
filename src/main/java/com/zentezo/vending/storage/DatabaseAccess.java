/*
 * Base for classes that use the license database: subclasses call openDatabase before touching
 * database, and call closeDatabase afterwards, since closing needs the helper that opening
 * creates.
 */
package com.zentezo.vending.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseAccess {

    protected Context context;
    protected SQLiteDatabase database;
    protected LicenseDatabaseHelper helper;

    public DatabaseAccess(Context context) {
        this.context = context;
    }

    protected void openDatabase() {
        helper = new LicenseDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    protected void closeDatabase() {
        helper.close();
    }

}
