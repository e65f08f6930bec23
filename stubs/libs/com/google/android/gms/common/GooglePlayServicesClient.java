// Stand-in for the retired Play services GooglePlayServicesClient (com.google.android.gms.common, before Play services 4.4).
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * A client of a Play service that reports the outcome of connect() through the callbacks.
 */
public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
