/*
 * A base class for adapters over one SQLite file, where each instance holds its own helper and
 * connection. The helper creates the cart and user tables together, so either adapter finds both
 * tables, and an upgrade drops and recreates both, discarding their rows. Subclasses open the
 * connection before using mSqlDb.
 */
package com.beltanix.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

public class BXDbAdapter
{
    private static final String TAG = "BXDbAdapter";
    private static final String DATABASE_NAME = "boxed.db";
    /**
     * Raising this makes the helper run onUpgrade on the next open, which empties both tables.
     */
    private static final int DATABASE_VERSION = 2;

    protected Context mContext;
    protected SQLiteDatabase mSqlDb;
    protected DbHelper mDbHelper;

    public BXDbAdapter(Context context)
    {
        mContext = context;
        mDbHelper = new DbHelper(mContext, DATABASE_NAME, null,
                DATABASE_VERSION);
    }

    /**
     * Falls back to a read-only connection when a writable one cannot be opened, and returns
     * whether the connection is writable. An error from getReadableDatabase propagates.
     */
    public boolean open()
    {

        boolean isWriteable = true;

        try
        {
            mSqlDb = mDbHelper.getWritableDatabase();

            Timber.d("Writeable database opened");

        }
        catch (SQLiteException ex)
        {

            isWriteable = false;
            mSqlDb = mDbHelper.getReadableDatabase();

            Timber.d("Readable database opened");

        }
        return isWriteable;
    }

    public void close()
    {
        if (isOpen())
        {
            // The field is not cleared, but isOpen then reports false, so the next open replaces
            // the connection.
            mSqlDb.close();
        }
    }

    public boolean isOpen()
    {
        return mSqlDb != null && mSqlDb.isOpen();
    }

    private class DbHelper extends SQLiteOpenHelper
    {

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            // Runs only when the database file is first created; both tables are created here
            // because they share the file.
            db.execSQL(BXCartDbAdapter.TABLE_CREATE_STATEMENT);
            db.execSQL(BXUserDbAdapter.TABLE_CREATE_STATEMENET);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Timber.d("Upgrading database from version %d to %d",
                    oldVersion, newVersion);

            db.execSQL("DROP TABLE IF EXISTS " + BXCartDbAdapter.DB_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + BXUserDbAdapter.DB_TABLE_NAME);
            onCreate(db);
        }
    }
}
