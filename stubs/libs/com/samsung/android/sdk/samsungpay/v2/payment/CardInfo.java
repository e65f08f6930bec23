// Stand-in for the Samsung Pay SDK's CardInfo (com.samsung.android.sdk.samsungpay.v2.payment); the sources use it as a type only.
package com.samsung.android.sdk.samsungpay.v2.payment;

public final class CardInfo {

    private CardInfo() {
    }
}
