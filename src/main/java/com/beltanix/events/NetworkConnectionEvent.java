/*
 * Immutable event carrying whether the network is online.
 */
package com.beltanix.events;

public final class NetworkConnectionEvent {

    public final boolean isOnline;

    public NetworkConnectionEvent(boolean isOnline) {
        this.isOnline = isOnline;
    }

    @Override
    public String toString() {
        // A capacity of 30 fits the longest output, NetworkEvent[isOnline=false], which is 29
        // characters.
        return new StringBuffer(30)
                .append("NetworkEvent[")
                .append("isOnline=").append(this.isOnline)
                .append("]")
                .toString();
    }
}
