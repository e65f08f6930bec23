package com.beltanix.v2.ui.boxtops;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.Screen;

/**
 * Second register step: the personal details form. Its view is injected from the register
 * activity's graph.
 */
final class BoxTopsRegisterPersonalScreen implements Screen.FromLayout {

    @Override public int screenLayout(Context context) {
        return R.layout.boxtops_register_personal_view;
    }

    /**
     * Equality by class alone, so going to the step already shown keeps its view.
     */
    @Override public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass());
    }

    @Override public int hashCode() {
        return getClass().hashCode();
    }
}
