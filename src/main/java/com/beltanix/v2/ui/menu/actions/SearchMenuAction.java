/*
 * Adds a search item that opens the search screen and is hidden when the injected search
 * preference holds true. The preference field is filled by injection in onStart, using the context
 * of the newly attached owner.
 */
package com.beltanix.v2.ui.menu.actions;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.ui.menu.AbsCommonAction;
import com.beltanix.v2.ui.menu.MenuAction;
import com.beltanix.v2.ui.search.ForSearch;
import com.beltanix.v2.ui.search.SearchActivity;
import com.f2prateek.rx.preferences.Preference;

import javax.inject.Inject;

public final class SearchMenuAction extends AbsCommonAction {

    //region Dependencies

    @Inject
    @ForSearch
    Preference<Boolean> searchPrefs;

    //endregion

    //region MenuAction

    @Override
    public void onStart(final MenuAction.MenuOwner owner) {
        super.onStart(owner);
        // Injection needs getContext, so it must follow super.onStart, which sets the owner.
        Injector.inject(getContext(), this);
    }

    //endregion

    //region AbsCommonAction

    @Override
    protected void doClick(MenuItem item) {
        SearchActivity.start(getContext());
    }

    @Override
    protected Drawable icon() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.navbar_search);
        drawable.setTint(ContextCompat.getColor(getContext(), R.color.ada_primary_dark));
        return drawable;
    }

    @Override
    protected MenuItem addMenuItem(Menu menu) {
        MenuItem item = super.addMenuItem(menu);
        // A true preference hides the item, but it is still added to the menu.
        item.setVisible(!searchPrefs.get());

        return item;
    }

    @StringRes
    @Override
    protected int getTitleRes() {
        return R.string.action_search;
    }

    //endregion
}
