/*
 * Immutable record of when a response was made and the request parameters behind it, built through
 * Builder. equalParams tells whether two states share the same parameter set, and isNewerThan
 * orders them by createdAt. A null other state is unequal but counts as older.
 */
package com.beltanix.network.retrofit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResponseState {
    public final long createdAt;
    public final List<String> params;

    private ResponseState(Builder builder) {
        this.createdAt = builder.createdAt;
        // Sorting makes comparison order-independent: params added as "b","a" equal those added as
        // "a","b".
        Collections.sort(builder.params);
        this.params = Collections.unmodifiableList(builder.params);
    }

    public boolean equalParams(ResponseState o) {
        return o != null && params.equals(o.params);
    }

    public boolean isNewerThan(ResponseState o) {
        return o == null || createdAt > o.createdAt;
    }

    public final static class Builder {
        private long createdAt;
        private List<String> params;

        public Builder createdAtNow() {
            this.createdAt = System.currentTimeMillis();
            return this;
        }

        public Builder createdAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder addParam(String value) {
            if (params == null) {
                params = new ArrayList<>(4); //we expect few params
            }
            if (value != null) params.add(value);
            return this;
        }

        public ResponseState build() {
            if (params == null) {
                params = Collections.emptyList();
            }
            // A creation time of zero or below falls back to the current clock.
            if (createdAt <= 0) {
                createdAt = System.currentTimeMillis();
            }
            return new ResponseState(this);
        }
    }
}
