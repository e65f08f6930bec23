/*
 * Keeps the state, news timestamp and news id as columns of a single row in the shared database.
 * Each getter reads its column from the row with the lowest _id. Each setter updates that row or,
 * when the table is empty, inserts a row holding only that column. For example, on an empty table
 * addOrUpdateState("x") inserts a row with state x and the other columns null, and a later
 * addOrUpdateNewsId("n") updates that same row.
 */
package com.beltanix.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public final class BXUserDbAdapter extends BXDbAdapter
{
    public static final String DB_TABLE_NAME = "myuser";
    public static final String KEY_STATE = "state";
    public static final String KEY_ID = "_id";
    public static final String KEY_NEWS_TIMESTAMP = "news_time";
    public static final String KEY_NEWS_ID = "news_id";
    public static final String TABLE_CREATE_STATEMENET = "CREATE TABLE " + DB_TABLE_NAME
            + " (" + KEY_ID + " INTEGER PRIMARY KEY "
            + "AUTOINCREMENT, " + KEY_STATE + " TEXT, "
            + KEY_NEWS_TIMESTAMP + " TEXT, " + KEY_NEWS_ID
            + " TEXT);";

    public BXUserDbAdapter(Context context)
    {
        super(context);
    }

    /*
     * The table holds one row; each value is read from it and written into it.
     */

    public String getState()
    {
        return read(KEY_STATE);
    }

    public boolean addOrUpdateState(String state)
    {
        return write(KEY_STATE, state);
    }

    public String getNewsTimeStamp()
    {
        return read(KEY_NEWS_TIMESTAMP);
    }

    public boolean addOrUpdateNewsTimeStamp(String timeStamp)
    {
        return write(KEY_NEWS_TIMESTAMP, timeStamp);
    }

    public String getNewsId()
    {
        return read(KEY_NEWS_ID);
    }

    public boolean addOrUpdateNewsId(String newsId)
    {
        return write(KEY_NEWS_ID, newsId);
    }

    private String read(String column)
    {
        if (!isOpen())
        {
            open();
        }
        // Limiting to one row ordered by _id picks the first row even if more rows exist. Having
        // no row and having a null column both give null.
        try (Cursor cursor = mSqlDb.query(DB_TABLE_NAME, new String[]{column}, null, null, null, null, KEY_ID, "1"))
        {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Synchronized so that two writes on this instance cannot both find the table empty and each
     * insert a row.
     */
    private synchronized boolean write(String column, String value)
    {
        if (!isOpen())
        {
            open();
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        try (Cursor cursor = mSqlDb.query(DB_TABLE_NAME, new String[]{KEY_ID}, null, null, null, null, KEY_ID, "1"))
        {
            if (cursor.moveToFirst())
            {
                // Returns true only when the row was changed.
                return mSqlDb.update(DB_TABLE_NAME, values, KEY_ID + " = ?",
                        new String[]{String.valueOf(cursor.getLong(0))}) > 0;
            }
        }
        // insert returns -1 on failure, which gives false.
        return mSqlDb.insert(DB_TABLE_NAME, null, values) != -1;
    }

}
