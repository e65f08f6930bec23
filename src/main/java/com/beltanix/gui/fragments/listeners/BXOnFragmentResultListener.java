package com.beltanix.gui.fragments.listeners;

import android.os.Bundle;

/**
 * The bundle key is prefixed with this interface's class name so it does not clash with other
 * extras.
 */
public interface BXOnFragmentResultListener {

    /**
     * Bundle key used for sending fragment id as result data.
     */
    public static final String BUNDLE_FRAGMENT_ID = BXOnFragmentResultListener.class.getName() + ".extra.FRAGMENT_ID";

    /**
     * Method called when a result is received from a fragment.
     * 
     * @param data data passed as result from fragment.
     */
    public void onFragmentResult(Bundle data);
}
