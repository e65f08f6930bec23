/*
 * Adds a tinted favorites item that opens the favorites screen for a logged-in user and otherwise
 * shows the account setup popup.
 */
package com.beltanix.v2.ui.menu.actions;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.beltanix.R;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.account.setup.SetupAccountPopup;
import com.beltanix.v2.ui.menu.AbsCommonAction;
import com.beltanix.v2.ui.news.FavoritesActivity;

public final class FavoritesMenuAction extends AbsCommonAction {

    //region Dependencies

    private final UserManager userManager;

    //endregion

    //region Constructors

    public FavoritesMenuAction(final UserManager userManager) {
        this.userManager = userManager;
    }

    //endregion

    //region AbsCommonAction

    @Override
    protected void doClick(MenuItem item) {
        // Login is checked at click time, so the same item serves both states without being added
        // again.
        if (userManager.isUserLoggedIn()) {
            FavoritesActivity.start(getContext());
        } else {
            showSetupAccountPopup();
        }
    }

    private void showSetupAccountPopup() {
        new SetupAccountPopup().show(getContext());
    }

    @StringRes
    @Override
    protected int getTitleRes() {
        return R.string.action_favorties;
    }

    @Override
    protected Drawable icon() {
        // Called from addMenuItem while an owner is attached, since both the drawable and the tint
        // color come from the owner's context.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.navbar_favorite);
        drawable.setTint(ContextCompat.getColor(getContext(), R.color.ada_primary_dark));
        return drawable;
    }

    //endregion
}
