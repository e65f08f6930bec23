// Stand-in for Google Wallet's FullWallet (play-services-wallet); the sources use it as a type only.
package com.google.android.gms.wallet;

public final class FullWallet {

    private FullWallet() {
    }
}
