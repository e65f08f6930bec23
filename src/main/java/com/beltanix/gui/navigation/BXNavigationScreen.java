package com.beltanix.gui.navigation;

import com.beltanix.gui.actionbar.BXActionBarController;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.manager.BXMessageBox;

/**
 * Implemented by fragments that act as navigation screens.
 */
public interface BXNavigationScreen {

    /** @return the screen ID */
    String getScreenId();

    /**
     * Request the screen to create some properties for it to be set on the action bar
     *
     * @return the created action bar properties, or null if no specific properties
     */
    BXActionBarProperties createActionBarProperties();

    /**
     * Set the listener being able to make requests to the actionBar from the navigation screen
     */
    void setActionBarControlListener(BXActionBarController listener);

    /**
     * Set the listener being able to communicate with the parent activity or navigation frame
     */
    void setNavigationChangeRequestListener(BXNavigationChangeListener listener);

    /**
     * Set the MessageBox the fragment is in
     */
    void setMessageBox(BXMessageBox messageBox);

    /** Set the listener to be notified of results received by this fragment */
    void setOnFragmentResultListener(BXOnFragmentResultListener listener);
}
