package com.beltanix.data.sqlite;

import android.content.Context;

/**
 * Schema for the user table. Unlike the cart adapter, this one passes the given context on
 * unchanged.
 */
final class BXUserDbAdapter extends BXDbAdapter
{
    public static final String DB_TABLE_NAME = "myuser";
    public static final String KEY_STATE = "state";
    public static final String KEY_ID = "_id";
    public static final String KEY_NEWS_TIMESTAMP = "news_time";
    public static final String KEY_NEWS_ID = "news_id";
    /**
     * Only _id is constrained. The state and news columns, including the timestamp, are nullable
     * TEXT.
     */
    public static final String TABLE_CREATE_STATEMENET = "CREATE TABLE " + DB_TABLE_NAME
            + " (" + KEY_ID + " INTEGER PRIMARY KEY "
            + "AUTOINCREMENT, " + KEY_STATE + " TEXT, "
            + KEY_NEWS_TIMESTAMP + " TEXT, " + KEY_NEWS_ID
            + " TEXT);";

    public BXUserDbAdapter(Context context)
    {
        super(context);
    }

}
