package com.zentezo.vending.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentezo.vending.network.LogProxy;

public class LicenseDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public LicenseDatabaseHelper(Context context) {
        super(context, "license_data.db", null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this once, when the database file is first created; notBefore and
     * orderId may be null, but notAfter may not.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table copyright (_id integer primary key autoincrement, appid"
                + " text not null, imsi text not null, content"
                + " text not null)");

        database.execSQL("create table auth (_id integer primary key autoincrement, appid"
                + " text not null, paycode text not null, imsi"
                + " text not null, notBefore INTEGER, notAfter"
                + " INTEGER not null, orderId text,content text not null)");
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version stored in the existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogProxy.log(1, "DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS notes");
        onCreate(database);
    }

}
