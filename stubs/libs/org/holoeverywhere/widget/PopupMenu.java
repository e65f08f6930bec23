// Stand-in for HoloEverywhere's PopupMenu (org.holoeverywhere:library): an ActionBarSherlock menu shown in a popup under an anchor view.
package org.holoeverywhere.widget;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuPopupHelper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * This stub has no dismiss, inflate or dismiss listener, all of which HoloEverywhere's PopupMenu
 * offers.
 */
public class PopupMenu implements MenuBuilder.Callback {

    private final MenuBuilder menu;
    private final MenuPopupHelper popup;
    private OnMenuItemClickListener menuItemClickListener;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public PopupMenu(Context context, View anchor) {
        menu = new MenuBuilder(context);
        menu.setCallback(this);
        popup = new MenuPopupHelper(context, menu, anchor);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void show() {
        popup.show();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }
}
