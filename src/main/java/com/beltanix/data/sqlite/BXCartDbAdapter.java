/*
 * Stores the cart in the shared SQLite database as one row per variant id, each row holding the
 * variant serialized with Gson. Every public method opens the database on first use. The writing
 * methods run under this instance's lock, and all of them except clearAll run inside one
 * transaction. Writes go through upsert, which updates the row for a variant id in place or
 * inserts a new one, so row ids, and therefore the read order, follow the order in which variants
 * were first stored.
 */
package com.beltanix.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltanix.model.cart.BXCartVariant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class BXCartDbAdapter extends BXDbAdapter
{
    public static final String DB_TABLE_NAME = "mycart";
    public static final String KEY_ID = "_id";
    public static final String KEY_VARIANT_JSON = "variant_json";
    public static final String KEY_VARIANT_ID = "variant_id";
    /**
     * Row order comes from _id. Updates and deletes match on variant_id, and the uniqueness of
     * variant_id depends on upsert rather than on this schema.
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
     * Gives callers the helper behind this adapter's connection.
     */
    public SQLiteOpenHelper getSqlHelper()
    {
        return mDbHelper;
    }

    /*
     * One row per cart variant: its variant id and the cart variant as JSON.
     */

    private final Gson gson = new Gson();

    /**
     * The stored cart variants, in the order they were first stored.
     */
    public List<BXCartVariant> getVariants()
    {
        ensureOpen();
        ArrayList<BXCartVariant> variants = new ArrayList<BXCartVariant>();
        // Ordering by _id returns rows in insertion order, and an updated variant keeps its place.
        try (Cursor cursor = mSqlDb.query(DB_TABLE_NAME, new String[]{KEY_VARIANT_JSON}, null, null, null, null, KEY_ID))
        {
            while (cursor.moveToNext())
            {
                variants.add(gson.fromJson(cursor.getString(0), BXCartVariant.class));
            }
        }
        return variants;
    }

    /**
     * Stores each variant, replacing the row of a variant already stored.
     */
    public synchronized boolean addCartVariants(ArrayList<BXCartVariant> variants)
    {
        ensureOpen();
        mSqlDb.beginTransaction();
        try
        {
            // If the list names a variant id twice, the later entry overwrites the row written by
            // the earlier one.
            for (BXCartVariant variant : variants)
            {
                upsert(variant);
            }
            // An exception from upsert skips this mark, so endTransaction rolls the whole batch
            // back and the exception propagates instead of a false result.
            mSqlDb.setTransactionSuccessful();
            return true;
        }
        finally
        {
            mSqlDb.endTransaction();
        }
    }

    /**
     * Stores each variant like {@link #addCartVariants(ArrayList)}.
     */
    public boolean updateCartVariants(ArrayList<BXCartVariant> variants)
    {
        return addCartVariants(variants);
    }

    /**
     * The stored cart becomes exactly the given variants.
     */
    public synchronized boolean replaceCart(ArrayList<BXCartVariant> variants)
    {
        ensureOpen();
        mSqlDb.beginTransaction();
        try
        {
            // Deletes and re-inserts inside one transaction, so the new rows get fresh ids and the
            // stored order becomes the order of the given list.
            mSqlDb.delete(DB_TABLE_NAME, null, null);
            for (BXCartVariant variant : variants)
            {
                upsert(variant);
            }
            mSqlDb.setTransactionSuccessful();
            return true;
        }
        finally
        {
            mSqlDb.endTransaction();
        }
    }

    public synchronized boolean clearAll()
    {
        ensureOpen();
        // A single statement with no transaction, and it always returns true.
        mSqlDb.delete(DB_TABLE_NAME, null, null);
        return true;
    }

    /**
     * Removes the rows of the given variants.
     */
    public synchronized boolean deleteCartVariant(ArrayList<BXCartVariant> variants)
    {
        ensureOpen();
        mSqlDb.beginTransaction();
        try
        {
            for (BXCartVariant variant : variants)
            {
                // A variant that is not stored matches no row and is passed over.
                mSqlDb.delete(DB_TABLE_NAME, KEY_VARIANT_ID + " = ?", new String[]{variant.getVariantId()});
            }
            mSqlDb.setTransactionSuccessful();
            return true;
        }
        finally
        {
            mSqlDb.endTransaction();
        }
    }

    private void upsert(BXCartVariant variant)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_VARIANT_ID, variant.getVariantId());
        values.put(KEY_VARIANT_JSON, gson.toJson(variant));
        // update returns the number of rows changed, and zero means the variant id is new, so a
        // row is inserted. For example, storing A and B, then A again, rewrites A's row and leaves
        // the order as A, B.
        if (mSqlDb.update(DB_TABLE_NAME, values, KEY_VARIANT_ID + " = ?", new String[]{variant.getVariantId()}) == 0)
        {
            mSqlDb.insert(DB_TABLE_NAME, null, values);
        }
    }

    /**
     * Because isOpen checks the connection and not just the field, a closed adapter reopens on its
     * next call.
     */
    private void ensureOpen()
    {
        if (!isOpen())
        {
            open();
        }
    }
}
