/*
 * Lets callbacks register and unregister to receive Android activity results as request code,
 * result code and Intent.
 */
package com.beltanix.v2.checkout;

import android.content.Intent;

public interface OnActivityResultManager {
    void register(OnActivityResultCallback callback);
    void unregister(OnActivityResultCallback callback);

    interface OnActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
