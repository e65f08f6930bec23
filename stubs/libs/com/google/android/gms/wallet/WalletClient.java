// Stand-in for the retired Google Wallet Instant Buy WalletClient (play-services-wallet, old API).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * The Instant Buy service this client talked to is no longer offered, so connect() always ends
 * in onConnectionFailed with API_UNAVAILABLE, posted to the main thread. No connection is ever
 * made, so wallet calls throw IllegalStateException and disconnect() has nothing to close.
 */
public class WalletClient implements GooglePlayServicesClient {

    private final OnConnectionFailedListener connectionFailedListener;

    public WalletClient(Activity activity, int environment, String accountName,
                        ConnectionCallbacks connectionCallbacks,
                        OnConnectionFailedListener connectionFailedListener) {
        this.connectionFailedListener = connectionFailedListener;
    }

    @Override
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() ->
                connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE)));
    }

    @Override
    public void disconnect() {
    }

    public void checkForPreAuthorization(int requestCode) {
        throw new IllegalStateException("WalletClient is not connected");
    }

    public void loadMaskedWallet(MaskedWalletRequest request, int requestCode) {
        throw new IllegalStateException("WalletClient is not connected");
    }
}
