package com.beltanix.gui.navigation;

import android.support.v4.app.FragmentActivity;

import com.beltanix.gui.actionbar.BXActionBarController;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.widget.BXDrawerLayout;
import com.beltanix.manager.BXMessageBox;

/**
 * Controller to navigate through the different places of the application via a navigationProcess
 */
public interface BXNavigationController {

    /**
     * Activity that hosts this controller and its screens.
     */
    FragmentActivity getControllerActivity();

    BXNavigator getNavigator();

    /**
     * @return the sliding menu used for navigation if the activity has one, otherwise null
     */
    BXDrawerLayout getSlidingMenu();

    /**
     * @return the action bar controller used to set up the ActionBar title or buttons from the menu
     */
    BXActionBarController getActionBarControls();

    /**
     * Message box handed to screens through BXNavigationScreen.setMessageBox.
     */
    BXMessageBox getMessageBox();

    /**
     * Called to notify the controller that the application navigation switched to a new screen
     */
    void onNavigationChanged();

    /**
     * Called to notify the controller that the end of back stack is reached, the user clicked on back but can't move backwards anymore
     *
     * @return true if the controller can or want to take care of handling the back process start. Otherwise returns false
     * and the user will be taken backwards to a main screen.
     */
    boolean onBackStackEndReached();

    /**
     * @param createIfNeeded if true, a listener will be created if it's not created yet
     * @return current listener if available, otherwise null
     */
    BXOnFragmentResultListener getOnFragmentResultListener(boolean createIfNeeded);

    /**
     * Set on fragmentListener
     *
     * @param listener the listener
     */
    void setOnFragmentResultListener(BXOnFragmentResultListener listener);

    /**
     * True when screens are being shown inside a dialog instead of the main content area.
     */
    boolean isNavigatorInDialog();
}
