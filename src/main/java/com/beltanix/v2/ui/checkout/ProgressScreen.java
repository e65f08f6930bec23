/*
 * A screen whose view is inflated from the indeterminate progress layout resource.
 */
package com.beltanix.v2.ui.checkout;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.Screen;

final class ProgressScreen implements Screen.FromLayout {
    @Override public int screenLayout(Context context) {
        return R.layout.indeterminate_progress;
    }
}
