/*
 * Moves the entries of several separately named preference files into the app's default
 * SharedPreferences, one time. For each name in a fixed list, it copies every entry under a key
 * prefixed with that name, clears the source file and records a done flag for that file. Once
 * every file is done, a single overall flag replaces the per-file flags, and later calls return at
 * once.
 */
package com.beltanix.data.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SinglePrefXmlsMerger
{
    /**
     * Each name is opened with getSharedPreferences under exactly this name. Its done flag is
     * KEY_MERGED_ALREADY followed by the name.
     */
    private static final List<String> PREFS_TO_MERGE = new ArrayList<>(6);
    static
    {
        PREFS_TO_MERGE.add("VIDEO_EVENT_PREFERENCES");
        PREFS_TO_MERGE.add("ANY_USER_ORDER_MADE_KEY");
        PREFS_TO_MERGE.add("DISABLE_FIRST_ORDER_BANNER");
        PREFS_TO_MERGE.add("POSTAL_CODE");
        PREFS_TO_MERGE.add("STATE");
        PREFS_TO_MERGE.add("QUALIFY_FOR_EXPRESS_KEY");
    }

    /**
     * Set to true once every listed file has been merged; after that, calls return without opening
     * any source file.
     */
    private static final String KEY_ALL_MERGED = "prefs-merger.all-merged";
    private static final String KEY_MERGED_ALREADY = "prefs-merger.already-merged.";

    public static void mergeSinglePreferenceXmlsIntoDefault(final Application context)
    {
        final SharedPreferences global = PreferenceManager.getDefaultSharedPreferences(context);

        // has been already merged?
        if (global.getBoolean(KEY_ALL_MERGED, false))
        {
            return;
        }

        final SharedPreferences.Editor globalEditor = global.edit();

        // for each preference, check if it has already merged. If not, merge it.
        final int count = PREFS_TO_MERGE.size();
        // Collects the done-flag keys of files merged in this run or in an earlier one. Reaching
        // count of them means nothing is left to do.
        final List<String> mergedKeys = new ArrayList<>(count);

        // Holds the fixed done-flag prefix. Each pass appends one file name and then trims back to
        // the prefix, giving keys such as "prefs-merger.already-merged.STATE".
        final StringBuilder sb = new StringBuilder(KEY_MERGED_ALREADY.length() + 32);
        sb.append(KEY_MERGED_ALREADY);

        final int alreadyMergedKeyLength = KEY_MERGED_ALREADY.length();

        for (int j = 0; j < count; ++j)
        {
            final String prefName = PREFS_TO_MERGE.get(j);
            sb.append(prefName);
            final String alreadyMergedKey = sb.toString();

            // A file whose copy or clear fails is not added here, so it is tried again on the next
            // call and overwrites the keys it wrote before.
            if (!global.getBoolean(alreadyMergedKey, false))
            {
                if (mergeWith(getPreferences(context, prefName), global, prefName))
                {
                    mergedKeys.add(alreadyMergedKey);
                }
            }
            else
            {
                mergedKeys.add(alreadyMergedKey);
                // prefs already merged - leave them alone
                globalEditor.remove(alreadyMergedKey);
            }

            // remove prefName from key
            sb.delete(alreadyMergedKeyLength, sb.length());
        }

        // In this case, files merged during this run get no flag of their own, because the overall
        // flag covers them.
        if (mergedKeys.size() == count)
        {
            globalEditor.putBoolean(KEY_ALL_MERGED, true).commit();
        }
        else
        {
            for (int i = 0; i < mergedKeys.size(); ++i)
            {
                globalEditor.putBoolean(mergedKeys.get(i), true);
            }
            globalEditor.commit();
        }
    }

    /**
     * Copies each entry of from into to under "prefName.key" with its type kept, so key "x" in
     * file "STATE" becomes "STATE.x"; values of any other type are skipped. The target is
     * committed before the source is cleared, and the && skips the clear if that commit fails, so
     * the source entries remain when the copy was not saved. An empty or missing source counts as
     * merged.
     */
    private static boolean mergeWith(final SharedPreferences from, final SharedPreferences to, final String prefName)
    {
        final Map<String, ?> allPrefs = from.getAll();
        if (allPrefs == null || allPrefs.isEmpty())
        {
            return true;
        }

        final SharedPreferences.Editor editor = to.edit();

        for (final Map.Entry<String, ?> entry : allPrefs.entrySet())
        {
            final String key = prefName + '.' + entry.getKey();
            final Object value = entry.getValue();
            if (value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            else if (value instanceof String)
                editor.putString(key, (String) value);
            else if (value instanceof Integer)
                editor.putInt(key, (Integer) value);
            else if (value instanceof Float)
                editor.putFloat(key, (Float) value);
            else if (value instanceof Long)
                editor.putLong(key, (Long) value);
            else if (value instanceof Set)
                editor.putStringSet(key, (Set<String>) value);
        }

        return editor.commit() && from.edit().clear().commit();
    }

    private static SharedPreferences getPreferences(final Context context, final String name)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
