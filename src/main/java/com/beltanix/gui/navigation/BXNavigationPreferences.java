/*
 * Holds three serializable flags for how a screen may be shown: in a dialog or not, with the side
 * menu or not, and with the drawer toggle or not.
 */
package com.beltanix.gui.navigation;

import java.io.Serializable;

public class BXNavigationPreferences implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances written by one build readable by another while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 5394094841301364246L;

    private boolean canShowDialogScreens;
    private boolean canShowSideMenu;
    private boolean showDrawerToggle;

    /**
     * Shorthand that leaves the drawer toggle off; for example, (true, false) allows dialogs and
     * hides the menu.
     */
    public BXNavigationPreferences(boolean isDialogScreen, boolean isMenuEnabled) {
        this(isDialogScreen, isMenuEnabled, false);
    }

    public BXNavigationPreferences(boolean isDialogScreen, boolean isMenuEnabled, boolean toggleEnabled) {
        this.canShowDialogScreens = isDialogScreen;
        this.canShowSideMenu = isMenuEnabled;
        this.showDrawerToggle = toggleEnabled;
    }

    public boolean canBeDisplayedInDialog() {
        return this.canShowDialogScreens;
    }

    public void setCanBeDisplayedInDialog(boolean value) {
        this.canShowDialogScreens = value;
    }

    public boolean canShowSideMenu() {
        return this.canShowSideMenu;
    }

    public void setCanShowSideMenu(boolean value) {
        this.canShowSideMenu = value;
    }

    public boolean isShowDrawerToggleEnabled() {
        return this.showDrawerToggle;
    }

    public void setShowDrawerToggle(boolean isShowDrawerToggleEnabled) {
        this.showDrawerToggle = isShowDrawerToggleEnabled;
    }
}
