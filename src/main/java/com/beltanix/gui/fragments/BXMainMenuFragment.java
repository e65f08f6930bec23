/*
 * Shows the app's navigation menu and passes each tapped entry to a BXNavigationChangeListener. It
 * also opens a search dialog, whose result becomes either a product-details screen or a
 * product-grid screen. While resumed, the fragment is registered on the application event bus. A
 * news-loaded event recounts newer news items for a badge, and a user created, logged-in or
 * logged-out event shows or hides the invite entry. The listener is set only by the one-argument
 * constructor, and the view-updating helpers need the views that onCreateView looks up.
 */
package com.beltanix.gui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.fragments.dialog.BXSearchFragment;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.fragments.newsfeed.BXNewsFeedFragment;
import com.beltanix.gui.fragments.product.BXProductDetailsFragment;
import com.beltanix.gui.fragments.product.BXProductsGridFragment;
import com.beltanix.gui.fragments.user.BXInviteFriendsFragment;
import com.beltanix.gui.fragments.user.BXMyAccountFragment;
import com.beltanix.gui.navigation.BXNavigationChangeListener;
import com.beltanix.gui.widget.BXTextView;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.newsfeed.BXNewsFeed;
import com.beltanix.util.BXStringUtils;

public class BXMainMenuFragment extends SherlockFragment implements View.OnClickListener {

    public static final String SCREEN_ID = BXMainMenuFragment.class.getName();

    private static final String TAG = SCREEN_ID;

    protected BXNavigationChangeListener mNavigationChangeListener = null;

    /**
     * Receives the search dialog's result and, when it is non-null, turns it into a navigation 100
     * ms later on the UI thread. A variant id takes priority over a query. For example, variantId
     * "abc" with query "shoes" opens product details for "abc", a query alone opens the product
     * grid with history cleared, and neither field leaves the screen unchanged.
     */
    private BXOnFragmentResultListener mSearchResultListener = new BXOnFragmentResultListener() {

        @Override
        public void onFragmentResult(Bundle data) {
            if (null != data) {
                // new Handler() binds to the looper of the thread delivering the result, and the
                // posted Runnable runs after the 100 ms delay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can be detached during the delay, in which case
                        // getActivity() is null and the navigation is dropped.
                        if (null == getActivity()) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String screenId = null;
                                Class<?> screenClass = null;
                                Bundle args = new Bundle();
                                boolean clearrHistory = false;
                                String variantId = data
                                        .getString(BXSearchFragment.RESULT_LIST_ENITITY_VARIANT_ID);
                                String query = data
                                        .getString(BXSearchFragment.RESULT_QUERY);
                                // Checked before the query, so a result carrying both fields
                                // always opens product details.
                                if (!BXStringUtils.isNullOrEmpty(variantId)) {
                                    screenId = BXProductDetailsFragment.SCREEN_ID;
                                    args.putString(
                                            BXProductDetailsFragment.EXTRA_LIST_ENITITY_VARIANT_ID,
                                            variantId);
                                    screenClass = BXProductDetailsFragment.class;
                                } else if (!BXStringUtils.isNullOrEmpty(query)) {
                                    screenId = BXProductsGridFragment.SCREEN_ID;
                                    args.putString(
                                            BXProductsGridFragment.EXTRA_QUERY,
                                            query);
                                    screenClass = BXProductsGridFragment.class;
                                    // A query search starts a fresh history, while product details
                                    // keep the current back stack.
                                    clearrHistory = true;
                                } else {
                                    // Neither a variant id nor a query is present, so there is
                                    // nothing to open.
                                    return;
                                }
                                mNavigationChangeListener.navigateTo(
                                        screenClass, args, clearrHistory);
                            }
                        });
                    }
                }, 100);
            }
        }
    };

    /**
     * Holds the invite entry, which is shown only to a logged-in user.
     */
    private LinearLayout mInviteContainer;

    public BXMainMenuFragment() {
    }

    /**
     * Badge showing how many news items are newer than the stored news timestamp.
     */
    private BXTextView mNewsCounter;

    /**
     * The only place the navigation listener is assigned, and onClick and the search result both
     * call it.
     */
    public BXMainMenuFragment(BXNavigationChangeListener mNavigationChangeListener) {
        this.mNavigationChangeListener = mNavigationChangeListener;
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
            ViewGroup paramViewGroup, Bundle paramBundle) {

        View contentView = paramLayoutInflater.inflate(
                R.layout.navigation_main_menu, paramViewGroup, false);

        // Both views must be assigned before updateView and updateNewsCounter run below, because
        // both helpers dereference them.
        mNewsCounter = (BXTextView) contentView.findViewById(R.id.main_menu_news_counter);
        contentView.findViewById(R.id.main_menu_home).setOnClickListener(this);
        contentView.findViewById(R.id.main_menu_account).setOnClickListener(this);
        contentView.findViewById(R.id.main_menu_news).setOnClickListener(this);
        contentView.findViewById(R.id.main_menu_search).setOnClickListener(this);
        contentView.findViewById(R.id.main_menu_invite).setOnClickListener(this);

        mInviteContainer = (LinearLayout) contentView
                .findViewById(R.id.main_menu_invite_container);

        // Sets the initial state here, because bus events only arrive after onResume registers the
        // fragment.
        updateView();
        updateNewsCounter();

        return contentView;
    }

    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so bus events reach this fragment
        // only while it is resumed.
        BXApplication.getInstance().getEventBus().register(this);
    }

    public void onPause() {
        super.onPause();
        BXApplication.getInstance().getEventBus().unregister(this);
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and ids not listed are ignored.
        int id = v.getId();
        if (R.id.main_menu_home == id) {
            mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, false);
        } else if (R.id.main_menu_account == id) {
            mNavigationChangeListener.navigateTo(BXMyAccountFragment.class, null, false);
        } else if (R.id.main_menu_news == id) {
            mNavigationChangeListener.navigateTo(BXNewsFeedFragment.class, null, false);
        }
        else if (R.id.main_menu_search == id) {
            // The menu is closed first, and the dialog is hosted by the child fragment manager so
            // it belongs to this fragment.
            mNavigationChangeListener.closeMenu();
            BXSearchFragment dialog = new BXSearchFragment();
            dialog.show(getChildFragmentManager(), BXSearchFragment.class.getSimpleName());
            // The dialog's result comes back through mSearchResultListener, which performs the
            // actual navigation.
            dialog.setOnFragmentResultListener(mSearchResultListener);
        }
        else if (R.id.main_menu_invite == id) {
            mNavigationChangeListener.navigateTo(BXInviteFriendsFragment.class, null, false);
        }
    }

    /**
     * Handles bundles posted on the application event bus. News-loaded actions refresh the badge,
     * the three user actions refresh the invite entry, and any other action is ignored.
     */
    public void onEventMainThread(BXBundle<?> bundle) {
        if (null == bundle) {
            return;
        }
        BXBundle.Action dataAction = bundle.getAction();
        if (BXBundle.Action.NEWS_ITEM_LOADED == dataAction) {
            updateNewsCounter();
        } else if (BXBundle.Action.USER_CREATED == dataAction
                || BXBundle.Action.USER_LOGGED_IN == dataAction
                || BXBundle.Action.USER_LOGGED_OUT == dataAction) {
            updateView();
        }
    }

    /**
     * Counts the news items whose publish timestamp is strictly greater than the timestamp stored
     * in the database. For example, a stored value of "1000" with items at 900, 1000 and 1500
     * gives a count of 1. A null or empty item list hides the badge.
     */
    private void updateNewsCounter() {
        if (null == BXApplication.getInstance().getUserManager().getmNewsFeedItems()
                || BXApplication.getInstance().getUserManager().getmNewsFeedItems().size() <= 0) {
            mNewsCounter.setVisibility(View.INVISIBLE);
            return;
        }
        int counter = 0;
        long timestamp = 0;
        // If the stored value does not parse, the timestamp stays 0, so every item with a positive
        // publish timestamp counts as new.
        try {
            timestamp = Long.parseLong(BXApplication.getInstance().getUserManager()
                    .getNewsTimeStampFromDb());
        } catch (NumberFormatException nfe) {
        } catch (Exception ex) {
        }
        for (BXNewsFeed newsItem : BXApplication.getInstance().getUserManager()
                .getmNewsFeedItems()) {
            if (newsItem.getPublishUtcTimestamp() > timestamp) {
                counter++;
            }
        }
        // A zero count hides the badge with INVISIBLE, which keeps its layout space instead of
        // collapsing it.
        if (counter > 0) {
            mNewsCounter.setText(counter + "");
            mNewsCounter.setVisibility(View.VISIBLE);
        } else {
            mNewsCounter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses getActivity(), so the fragment must be attached when this runs.
     */
    private void updateView() {
        if (!BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
            mInviteContainer.setVisibility(View.GONE);
        } else {
            mInviteContainer.setVisibility(View.VISIBLE);
        }
    }
}
