/*
 * Implements the address list's navigation by starting the add-address screen for a result, tagged
 * with the given request code so the calling activity can match the reply.
 */
package com.beltanix.v2.account.address;

import android.app.Activity;

import com.beltanix.v2.ui.account.address.AddAddressActivity;

public class AddressListNavigator implements AddressListViewer.Navigator {
    private final Activity activity;
    private final int requestCode;

    public AddressListNavigator(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void addAddress() {
        AddAddressActivity.startForResult(activity, requestCode);
    }
}
