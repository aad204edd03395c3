/*
 * Serves one SQLite table of channel suggestions, stored in channels.db. Every method ignores the
 * URI's path and works on that one table, taking the projection, selection and sort order straight
 * from the caller. The column names equal the values of SearchManager's suggestion constants, so
 * rows that ChannelContentBuilder builds with those keys land in the matching columns.
 */
package com.core.app.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The live channels offered to the system's search (suggestions of channels to open): a content
 * provider over its own table, filled when the channel list is saved.
 */
public class ChannelContract extends ContentProvider {
    public static final String AUTHORITY = "com.garrarel.imlive.tw.channels";

    public static final class Channels {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
        public static final String TABLE = "channels";
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens the database file only when a readable or writable database is first
        // requested, not here.
        helper = new SQLiteOpenHelper(getContext(), "channels.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + Channels.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "suggest_text_1 TEXT, suggest_text_2 TEXT, suggest_intent_data_id INTEGER, channel_num INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(Channels.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as a directory of rows.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".channel";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(Channels.TABLE, null, values);
        // The new row's id is appended to the URI given: .../channels with id 7 becomes
        // .../channels/7.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The whole array goes in one transaction. An exception rolls back every row, and a single
        // commit is much faster than one commit per insert.
        db.beginTransaction();
        try {
            for (ContentValues value : values) db.insert(Channels.TABLE, null, value);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(Channels.TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(Channels.TABLE, values, selection, selectionArgs);
    }
}
