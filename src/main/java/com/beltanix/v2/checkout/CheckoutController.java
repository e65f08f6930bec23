/*
 * Gives checkout components the host Activity and an OnActivityResultManager.
 */
package com.beltanix.v2.checkout;

import android.app.Activity;

public interface CheckoutController {
    OnActivityResultManager manager();

    Activity activity();
}
