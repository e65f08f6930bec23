/*
 * Shows one piece of text passed in as an argument. newInstance stores the text in the argument
 * bundle, onCreate reads it back and refuses to create the screen without it, and onCreateView
 * puts it into the layout's text view. The action bar shows a fixed "Description" title, and the
 * home item goes back through the navigation listener set up by BXFragment.
 */
package com.beltanix.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.util.BXStringUtils;

/**
 * This fragment displays a description for a generic text. It requires a {@link String} argument, that
 * needs to be passed to {@link #newInstance(String)} method
 */
public class BXDisplayTextFragment extends BXFragment {
    private static final String TAG = BXDisplayTextFragment.class.getName();

    public static final String SCREEN_ID = TAG;

    /**
     * The key is built from the full class name, so it ends in ".extra.ITEM_DESCRIPTION".
     */
    public static final String EXTRA_DESCRIPTION = TAG + ".extra.ITEM_DESCRIPTION";

    private String mDescriptionText;

    public static BXDisplayTextFragment newInstance(final String descriptionText) {
        final BXDisplayTextFragment fr = new BXDisplayTextFragment();

        // The text travels in the arguments bundle, which the framework keeps when the fragment is
        // recreated.
        Bundle args = new Bundle();
        args.putString(EXTRA_DESCRIPTION, descriptionText);
        fr.setArguments(args);

        return fr;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            mDescriptionText = args.getString(EXTRA_DESCRIPTION);
        }

        // With no arguments, mDescriptionText stays null and is checked here; a rejected value
        // stops creation with an exception.
        if (BXStringUtils.isNullOrEmpty(mDescriptionText)) {
            throw new IllegalArgumentException("Invalid arguments sent to fragment, extra string "
                    + "must be set for this fragment to be created");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout params are not resolved against the container.
        View contentView = inflater.inflate(R.layout.fragment_display_text, null);

        TextView textView = (TextView) contentView.findViewById(R.id.tv_display_text);
        textView.setText(mDescriptionText);

        return contentView;
    }

    @Override
    public BXActionBarProperties createActionBarProperties() {
        // BXFragment.onCreateOptionsMenu only calls this while mActionBarProperties is null, so
        // the title is set once.
        mActionBarProperties = new BXActionBarProperties("Description");
        return mActionBarProperties;
    }

    @Override
    public void onContentChanged(final Bundle data) {}

    @Override
    protected boolean onActionItemSelected(final MenuItem item) {
        boolean isContentHandled = false;

        // Only the home item is handled; every other item returns false.
        if (isActionBarHome(item)) {
            mNavigationChangeListener.goBack();
            isContentHandled = true;
        }

        return isContentHandled;
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }
}
