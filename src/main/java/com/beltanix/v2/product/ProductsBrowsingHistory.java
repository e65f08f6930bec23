package com.beltanix.v2.product;

import android.text.TextUtils;

import com.beltanix.model.BXListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maintains a list of unique products, to be displayed by other entities in the "Recently Viewed" hierarchy.
 * <p/>
 * Calling {@link #newEntry(BXListEntity)} with an existing entry will cause it to move to the top of the list.
 */
public final class ProductsBrowsingHistory {

    private final ArrayList<BXListEntity> history;

    /**
     * A live read-only view of history, not a snapshot, so later changes show through.
     */
    private final List<BXListEntity> unmodifiableHistory;

    private final int maxEntries;

    public ProductsBrowsingHistory(int maxEntries) {
        this.maxEntries = maxEntries;

        history = new ArrayList<BXListEntity>(maxEntries);

        unmodifiableHistory = Collections.unmodifiableList(history);
    }

    /**
     * Adds a new entry.
     * <p/>
     * If an entry with the same {@link BXListEntity#getEntityId()} is already present, it is moved to the top
     * and its state (non-Id fields) are replaced with the provided {@code browsingHistoryEntry}.
     */
    public synchronized void newEntry(BXListEntity browsingHistoryEntry) {
        // A null entry, or one with a null or empty id, is ignored.
        final String entityId = browsingHistoryEntry != null ? browsingHistoryEntry.getEntityId() : null;
        if (TextUtils.isEmpty(entityId)) {
            return;
        }

        final ArrayList<BXListEntity> history = this.history;

        // The new entry goes in first. Any older entry with the same id is then found at index 1
        // or later and removed. The size stays the same in that case, so no trimming is needed.
        history.add(0, browsingHistoryEntry);

        // starting with 1 as we already know 0 does not match
        for (int i = 1; i < history.size(); i++) {
            if (entityId.equals(history.get(i).getEntityId())) {
                // remove duplicate
                history.remove(i);
                return;
            }
        }

        // For example, with maxEntries 6, adding the seventh distinct entry removes the one at
        // index 6, the oldest.
        if (history.size() > maxEntries) {
            // remove oldest
            history.remove(maxEntries);
        }
    }

    /**
     * A convenience getter method for the entries which are passed to {@link #newEntry(BXListEntity)},
     * most recent first.
     */
    public List<BXListEntity> getRecentlyViewed() {
        // The returned list cannot be modified, and later newEntry calls show through it.
        return unmodifiableHistory;
    }
}
