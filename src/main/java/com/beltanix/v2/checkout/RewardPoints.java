/*
 * Checkout component for reward points, where every query or change yields a Status snapshot of
 * how many points are available and how many are applied.
 */
package com.beltanix.v2.checkout;

import rx.Observable;

public interface RewardPoints extends Checkout.Component<RewardPoints.Status> {

    Observable<Status> getStatus();

    Observable<Status> applyAll();

    Observable<Status> removeAll();

    class Status {

        public final int availableCount;
        public final int appliedCount;
        public final boolean anyApplied;
        public final boolean anyAvailable;

        /**
         * The flags are derived from the counts: availableCount 3 and appliedCount 0 give
         * anyAvailable true and anyApplied false.
         */
        public Status(int availableCount, int appliedCount) {
            this.availableCount = availableCount;
            this.appliedCount = appliedCount;

            anyApplied = appliedCount > 0;
            anyAvailable = availableCount > 0;
        }

        public static Status create(float availableCount, float appliedCount) {
            // Float-to-int conversion truncates toward zero, so create(2.9f, 0.5f) yields counts 2
            // and 0, and NaN becomes 0.
            return new Status(Float.valueOf(availableCount).intValue(), Float.valueOf(appliedCount).intValue());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Status status = (Status) o;

            // anyAvailable is not compared because it follows from availableCount, just as
            // anyApplied follows from appliedCount.
            if (availableCount != status.availableCount) return false;
            if (anyApplied != status.anyApplied) return false;
            return appliedCount == status.appliedCount;

        }

        @Override
        public int hashCode() {
            int result = availableCount;
            result = 31 * result + (anyApplied ? 1 : 0);
            result = 31 * result + appliedCount;
            return result;
        }
    }

}
