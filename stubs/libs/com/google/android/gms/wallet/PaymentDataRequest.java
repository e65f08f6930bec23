// Stand-in for Google Pay's PaymentDataRequest (play-services-wallet); the sources use it as a type only.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {

    private PaymentDataRequest() {
    }
}
