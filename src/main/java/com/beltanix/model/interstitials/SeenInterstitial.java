/*
 * Immutable record of how many times one interstitial, named by id, has been shown and when it was
 * last seen. Both constructors are private, so outside code gets instances only through Builder.
 * buildUpon copies a record into a Builder so one field, for example viewsCount, can be changed
 * before building a fresh record. equals and hashCode cover all three fields, so records that
 * differ only in lastSeen are unequal.
 */
package com.beltanix.model.interstitials;

public class SeenInterstitial {
    public final String id;
    public final int viewsCount;
    public final long lastSeen;

    private SeenInterstitial(String id, int viewsCount, long lastSeen) {
        this.id = id;
        this.viewsCount = viewsCount;
        this.lastSeen = lastSeen;
    }

    private SeenInterstitial(Builder builder) {
        id = builder.id;
        viewsCount = builder.viewsCount;
        lastSeen = builder.lastSeen;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SeenInterstitial interstitial = (SeenInterstitial) o;

        if (viewsCount != interstitial.viewsCount) return false;
        if (lastSeen != interstitial.lastSeen) return false;
        // Null-safe id comparison: two null ids are equal, while a null id and a non-null id are
        // not.
        return !(id != null ? !id.equals(interstitial.id) : interstitial.id != null);

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + viewsCount;
        // Folds the 64-bit lastSeen into 32 bits by XORing its high half into its low half, the
        // scheme Long.hashCode uses.
        result = 31 * result + (int) (lastSeen ^ (lastSeen >>> 32));
        return result;
    }

    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }

    public static class Builder {
        private String id;
        /**
         * Fields left unset stay at null, 0 and 0L, so build() with no setter calls gives a record
         * with those values.
         */
        private int viewsCount;
        private long lastSeen;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder viewsCount(int viewsCount) {
            this.viewsCount = viewsCount;
            return this;
        }

        public Builder lastSeen(long lastSeen) {
            this.lastSeen = lastSeen;
            return this;
        }

        /**
         * Overwrites all three builder fields from the prototype; a null prototype throws
         * NullPointerException.
         */
        public Builder fromPrototype(SeenInterstitial prototype) {
            id = prototype.id;
            viewsCount = prototype.viewsCount;
            lastSeen = prototype.lastSeen;
            return this;
        }

        public SeenInterstitial build() {
            return new SeenInterstitial(this);
        }
    }
}
