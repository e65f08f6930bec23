/*
 * Defines the calls a displayed screen makes on its host: enabling, locking, toggling, opening and
 * closing the main and secondary drawer menus, moving to another screen by class or by Uri,
 * opening and closing dialogs, going back or exiting, and forwarding the host's lifecycle and
 * saved-state callbacks.
 */
package com.beltanix.gui.navigation;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public interface BXNavigationChangeListener {

    public static final String URI_HOST_CATEGORIES = "categories";
    public static final String URI_HOST_PRODUCTS = "products";
    public static final String URI_HOST_VARIANTS = "variants";
    public static final String URI_HOST_HIGHLIGHTS = "highlights";
    public static final String URI_HOST_ORDERS = "orders";

    /**
     * Bundle key held as fixed text, so it stays the same even if classes are renamed, unlike keys
     * built from a class name.
     */
    public static final String NAVIGATE_ARGS_PROCESS = "BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS";

    /** The common delay parameter used when operating the drawer menu */
    public static final long DRAWER_OPERATION_DELAY = 150L;

    FragmentActivity getActivity();

    Fragment getDisplayedFragment();

    FragmentManager getFragmentManager();

    void setIsMenuEnabled(boolean canShowMainMenu, boolean canShowSecondaryMenu);

    void setDrawerLockMode(int lockMode, int lockSide);

    void toggleMenu();

    void toggleSecondaryMenu();

    void openMenu();

    void openSecondaryMenu();

    void closeMenu();

    void closeMenuWithDelay();

    /**
     * The class-based overloads differ in what they carry: this one attaches a process, the next
     * can clear the back stack, the last passes neither; each takes a flag about closing the
     * dialog.
     */
    void navigateTo(BXNavigationProcess setProcess, Class<?> screen, Bundle arguments, boolean closeDialog);

    void navigateTo(Class<?> screen, Bundle arguments, boolean clearBackStack, boolean closeDialog);

    void navigateTo(Uri uri);

    void navigateTo(Class<?> screen, Bundle arguments, boolean closeDialog);

    void openDialog(Class<?> screen, Bundle arguments);

    boolean isNavigatorInDialog();

    void closeDialog();

    void hideNavigationProcessView();

    boolean goBack(); // Navigates to the previous fragment

    void exit();

    void onCreate();

    void onAttach();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
