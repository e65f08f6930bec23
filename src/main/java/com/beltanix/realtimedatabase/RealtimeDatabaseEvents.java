/*
 * Defines the event objects posted on the app's event bus for realtime-database updates. Their
 * constructors are package-private, so code outside the package builds them through the static
 * factories.
 */
package com.beltanix.realtimedatabase;

import com.google.firebase.database.DataSnapshot;

public final class RealtimeDatabaseEvents {
    private RealtimeDatabaseEvents() {}

    /**
     * The handle argument is stored as the event's path.
     */
    public static MessageNew messageNew(RealtimeDatabaseMessage message, String handle) {
        return new MessageNew(message, handle);
    }

    /**
     * RealtimeDatabaseManager passes one of its EVENT_CHILD_* or EVENT_VALUE_CHANGED codes here,
     * and the code becomes the reason field.
     */
    public static SnapshotNew snapshotNew(DataSnapshot snapshot, int eventType) {
        return new SnapshotNew(snapshot, eventType);
    }

    public static final class MessageNew {
        public final RealtimeDatabaseMessage message;
        public final String path;

        MessageNew(RealtimeDatabaseMessage message, String path) {
            this.message = message;
            this.path = path;
        }
    }

    public static final class SnapshotNew {
        public final DataSnapshot snapshot;
        public final int reason;

        SnapshotNew(DataSnapshot snapshot, int reason) {
            this.snapshot = snapshot;
            this.reason = reason;
        }
    }
}
