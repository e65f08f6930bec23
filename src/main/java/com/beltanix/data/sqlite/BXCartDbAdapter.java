package com.beltanix.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Column and table names for the cart table. The shared helper in BXDbAdapter creates the table.
 */
public final class BXCartDbAdapter extends BXDbAdapter
{
    public static final String DB_TABLE_NAME = "mycart";
    public static final String KEY_ID = "_id";
    public static final String KEY_VARIANT_JSON = "variant_json";
    public static final String KEY_VARIANT_ID = "variant_id";
    /**
     * Both variant columns are NOT NULL, so every insert must set both.
     */
    public static final String TABLE_CREATE_STATEMENT = "CREATE TABLE " + DB_TABLE_NAME
            + " (" + KEY_ID + " INTEGER PRIMARY KEY "
            + "AUTOINCREMENT, " + KEY_VARIANT_ID + " TEXT NOT NULL, "
            + KEY_VARIANT_JSON + " TEXT NOT NULL " + ");";

    public BXCartDbAdapter(final Context context)
    {
        // Keep the application context rather than the given one.
        super(context.getApplicationContext());
    }

    /**
     * Returns the helper only; this call does not open the database.
     */
    public SQLiteOpenHelper getSqlHelper()
    {
        return mDbHelper;
    }

}
