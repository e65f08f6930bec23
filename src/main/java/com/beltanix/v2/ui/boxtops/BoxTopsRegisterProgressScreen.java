/*
 * Declares the indeterminate progress layout as the layout this screen is built from.
 */
package com.beltanix.v2.ui.boxtops;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.Screen;

final class BoxTopsRegisterProgressScreen implements Screen.FromLayout {

    @Override public int screenLayout(Context context) {
        return R.layout.indeterminate_progress;
    }
}
