/*
 * Stand-in for the clock app's alarm provider (another app, package com.android.BBKClock,
 * authority com.cn.google.AlertClock), which the widgets read and write. It keeps the alarms in
 * SQLite, notifies its URI on every change and, as the clock does, keeps Settings.System
 * "alert_time" at the next enabled alarm's time (-1 when there is none) and "bbk_poweroff_alarmid"
 * at that alarm's id. It is not part of the app.
 */
package clock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.Settings;

public class AlarmProvider extends ContentProvider {
    public static final String AUTHORITY = "com.cn.google.AlertClock";
    public static final Uri ALARM_URI = Uri.parse("content://" + AUTHORITY + "/alarm");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "alarms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER NOT NULL,"
                        + " minutes INTEGER NOT NULL, daysofweek INTEGER NOT NULL DEFAULT 0,"
                        + " alarmtime INTEGER NOT NULL DEFAULT 0, enabled INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("alarm", projection, withId(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ALARM_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("alarm", null, values);
        changed();
        return ContentUris.withAppendedId(ALARM_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("alarm", values, withId(uri, selection), selectionArgs);
        changed();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("alarm", withId(uri, selection), selectionArgs);
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // content://…/alarm/ID addresses one row.
    private static String withId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    // Updates the next alert time before observers hear of the change.
    private void changed() {
        Context context = getContext();
        long next = -1;
        int nextId = -1;
        try (Cursor cursor = helper.getReadableDatabase().query("alarm", new String[]{"_id", "alarmtime"},
                "enabled=1", null, null, null, "alarmtime ASC", "1")) {
            if (cursor.moveToFirst()) {
                nextId = cursor.getInt(0);
                next = cursor.getLong(1);
            }
        }
        Settings.System.putInt(context.getContentResolver(), "bbk_poweroff_alarmid", nextId);
        Settings.System.putLong(context.getContentResolver(), "alert_time", next);
        context.getContentResolver().notifyChange(ALARM_URI, null);
    }
}
