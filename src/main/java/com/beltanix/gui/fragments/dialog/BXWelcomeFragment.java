/*
 * Shows first-time users a paged welcome tutorial as a dialog, with an optional page for picking a
 * shipping state, and reports how the dialog ended through a result bundle. getPageItems builds
 * the page list from the config-loaded and state-only flags. PageAdapter turns each item into a
 * PageFragment or a PageStateFragment. Page changes reveal the finish buttons, may lock swiping on
 * the state page and record analytics. A state pick is posted on the application event bus as
 * SHIPPING_STATE_SELECTED, and the outer fragment, which listens only while resumed, handles it by
 * advancing the pager or closing with STATUS_HOME.
 */
package com.beltanix.gui.fragments.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.gui.adapter.BXSupportPagerAdapter;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.widget.BXViewPager;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.clientconfig.BXGeoLockInfo;
import com.beltanix.model.clientconfig.BXState;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.request.BXUserRequest;
import com.beltanix.network.request.type.BXUserNotificatonRequestType;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXAnalytics;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class BXWelcomeFragment extends BXDialogFragment implements View.OnClickListener {
    private static final String BUNDLE_SHOW_BUTTONS = "SHOW_BUTTONS";
    /**
     * Instance keys for saved state; they reuse the static SCREEN_ID, which is set before any
     * instance exists.
     */
    private final String BUNDLE_CONFIG_LOADED = SCREEN_ID + ".extra.CONFIG_LOADED";
    private final String BUNDLE_STATE_ONLY = SCREEN_ID + ".extra.STATE_ONLY";
    private final String BUNDLE_STATE_BEEN_LOCKED = SCREEN_ID + ".extra.STATE_BEEN_LOCKED";

    private static final String BUNDLE_CURRENT_PAGE = "CURRENT_PAGE_INDEX";

    /**
     * Serves as the dialog id, the screen id, the fragment id in result bundles and the prefix of
     * the result and state keys.
     */
    public static final String SCREEN_ID = BXWelcomeFragment.class.getName();

    public static final int STATUS_HOME = 0;
    public static final int STATUS_LOGIN = 1;
    public static final int STATUS_CANCELED = 2;

    /**
     * Result key holding STATUS_HOME, STATUS_LOGIN or STATUS_CANCELED.
     */
    public static final String RESULT_STATUS_CODE = SCREEN_ID + ".result.STATUS";

    private ViewGroup mButtonsContainer;
    private BXViewPager mPager;

    private int mCurrentPage = 0;
    private List<PageItem> mItems;
    /**
     * Highest page index already sent to analytics, so each step is tracked at most once per
     * creation.
     */
    private int mMaxScrolledIndex;

    /**
     * Cleared when either finish button closes the dialog.
     */
    private boolean mDissmissedByUser = true;
    /**
     * Created only for a timed state-page lock; the state-selected handler uses it to cancel the
     * pending unlock.
     */
    private Handler handler;
    private boolean mConfigsLoaded;
    private boolean mStateOnly;
    private boolean mStateBeenLocked;

    /**
     * Sentinel payload posted by the state page's cancel button; the event handler maps it to
     * STATUS_HOME.
     */
    private static final String SHIPPING_STATE_CANCEL = "SHIPPING_STATE_CANCEL";

    /**
     * configLoaded adds the state page to the tutorial. stateOnly together with configLoaded
     * replaces the whole tutorial with a single state page.
     */
    public BXWelcomeFragment(boolean configLoaded, boolean stateOnly) {
        this();
        this.mConfigsLoaded = configLoaded;
        this.mStateOnly = stateOnly;
        this.mStateBeenLocked = false;
    }

    /**
     * Used when the framework recreates the fragment: the flags start false, and onCreate restores
     * them from the saved bundle.
     */
    public BXWelcomeFragment() {
        setStyle(STYLE_NO_TITLE, R.style.AppThemeWithTitle);
        setCancelable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the constructor flags and whether the one-time swipe lock has already run,
        // since a no-arg recreation loses them.
        if (savedInstanceState != null) {
            mConfigsLoaded = savedInstanceState.getBoolean(BUNDLE_CONFIG_LOADED);
            mStateOnly = savedInstanceState.getBoolean(BUNDLE_STATE_ONLY);
            mStateBeenLocked=savedInstanceState.getBoolean(BUNDLE_STATE_BEEN_LOCKED);
        }
        // Reset on every creation, so after recreation the analytics steps can fire again.
        mMaxScrolledIndex=0;
    }

    @Override
    public View getDialogContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_welcome, null);
        // A fresh dialog hides the buttons until the last page; INVISIBLE rather than GONE keeps
        // their layout space, so the pager does not resize.
        boolean showButtons = false;
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(BUNDLE_CURRENT_PAGE, 0);
            showButtons = savedInstanceState.getBoolean(BUNDLE_SHOW_BUTTONS);
        }

        mButtonsContainer = (ViewGroup) contentView.findViewById(R.id.welcome_buttons_container);
        mButtonsContainer.findViewById(R.id.bt_welcome_shop).setOnClickListener(this);
        mButtonsContainer.findViewById(R.id.bt_welcome_signin).setOnClickListener(this);

        mButtonsContainer.setVisibility(showButtons ? View.VISIBLE : View.INVISIBLE);

        mPager = (BXViewPager) contentView.findViewById(R.id.viewPager);
        final CirclePageIndicator pagerIndicator = (CirclePageIndicator) contentView.findViewById(R.id.viewPagerIndicator);
        mItems = getPageItems();
        final PageAdapter adapter = new PageAdapter(getChildFragmentManager(), mItems);
        mPager.setAdapter(new BXSupportPagerAdapter(adapter));
        pagerIndicator.setViewPager(mPager);
        pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                mCurrentPage = index;
                // Reaching the last page reveals the buttons, and nothing hides them again if the
                // user swipes back.
                if (index == mItems.size() - 1) {
                    mButtonsContainer.setVisibility(View.VISIBLE);
                }
                // In the full flow with config, index 3 is the state page (0 to 2 intro, 3 state,
                // 4 ready). The lock is applied only the first time that page is reached.
                if (!mStateOnly && mConfigsLoaded && !mStateBeenLocked && index == 3) {
                    mStateBeenLocked = true;
                    double ftueLockTime;
                    // With no client config the lock time counts as 0, so swiping stays free.
                    if(BXApplication.getInstance().getClientConfig()==null){
                        ftueLockTime=0d;
                    }
                    else{
                        ftueLockTime = BXApplication.getInstance().getClientConfig().getFtueStateSelectionLockTime();
                    }
                    // A negative time locks swiping until a state is chosen, because only the
                    // event handler unblocks it. A positive time is in seconds: 2.5 blocks and
                    // posts an unlock after 2500 ms, and the cast truncates any fraction of a
                    // millisecond.
                    if(ftueLockTime<0){
                        mPager.setBlockSwipes(true);
                    }
                    else if (ftueLockTime > 0) {
                        mPager.setBlockSwipes(true);
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPager.setBlockSwipes(false);
                            }
                        }, (long) (ftueLockTime * 1000));
                    } else {
                        mPager.setBlockSwipes(false);
                    }
                }
                // Because mMaxScrolledIndex only grows, swiping back and forth does not re-track a
                // page. Indices 1 to 4 map to steps 2 to 5, and trackViewFTUE receives the 1-based
                // page number.
                if(!mStateOnly&&index>mMaxScrolledIndex){
                    mMaxScrolledIndex=index;
                    final HashMap<String, String> props = new HashMap<>();
                    if (index == 1) {
                        props.put("Step", "2_pain_hassle");
                        BXAnalytics.track("FTUE 2.0", props, true);
                    } else if (index == 2) {
                        props.put("Step", "3_free");
                        BXAnalytics.track("FTUE 2.0", props, true);
                    } else if (index == 3) {
                        props.put("Step", "4_state");
                        BXAnalytics.track("FTUE 2.0", props, true);
                    } else if (index == 4) {
                        props.put("Step", "5_last");
                        BXAnalytics.track("FTUE 2.0", props, true);
                    }
                    BXAnalytics.trackViewFTUE(index+1);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Restores the saved page on recreation.
        pagerIndicator.setCurrentItem(mCurrentPage);
        // The pager's blocked flag is not saved, so after recreation the indefinite (negative)
        // lock is applied again if the user is still on the state page. A timed lock is not
        // restored.
        if (!mStateOnly && mConfigsLoaded && mStateBeenLocked && mCurrentPage == 3
                && BXApplication.getInstance().getClientConfig() != null
                && BXApplication.getInstance().getClientConfig().getFtueStateSelectionLockTime() < 0) {
            mPager.setBlockSwipes(true);
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back key-down sends STATUS_CANCELED without dismissing here. Key-down of any other key
        // returns false so it is handled normally, and every other action, including the back
        // key-up, is consumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        sendFragmentResult(getResultBundle(STATUS_CANCELED));
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bus is registered only between onResume and onPause, so state events posted while
        // paused never reach onEventMainThread.
        BXApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        BXApplication.getInstance().getEventBus().register(this);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDissmissedByUser) {

        }
    }

    @Override
    public void onClick(View v) {
        // Any click marks the first launch as done, even for a view matching neither button.
        BXSharedPreferencesManager.setIsFirstLaunch(getActivity(), false);
        mDissmissedByUser = false;
        final int viewId = v.getId();
        if (R.id.bt_welcome_shop == viewId) {
            goToMainScreen();
            // trackCompleteFTUE gets 0 for the shop path and 2 for the sign-in path.
            BXAnalytics.trackCompleteFTUE(0);
        } else if (R.id.bt_welcome_signin == viewId) {
            goToSignInScreen();
            BXAnalytics.trackCompleteFTUE(2);
        }
    }

    private void goToMainScreen() {
        // The result is built before dismiss and sent after it; goToSignInScreen follows the same
        // order.
        final Bundle result = getResultBundle(STATUS_HOME);
        dismiss();
        sendFragmentResult(result);
    }

    private void goToSignInScreen() {
        final Bundle result = getResultBundle(STATUS_LOGIN);
        dismiss();
        sendFragmentResult(result);
    }

    /**
     * Every result carries this fragment's id under the listener's fragment-id key so the receiver
     * can tell which screen answered.
     */
    private Bundle getResultBundle(final int status_code) {
        final Bundle result = new Bundle();
        result.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
        result.putInt(RESULT_STATUS_CODE, status_code);
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BUNDLE_CONFIG_LOADED, mConfigsLoaded);
        outState.putBoolean(BUNDLE_STATE_ONLY, mStateOnly);
        outState.putBoolean(BUNDLE_STATE_BEEN_LOCKED, mStateBeenLocked);
        outState.putInt(BUNDLE_CURRENT_PAGE, mCurrentPage);
        // Reads the button container, so this needs the content view to have been created.
        outState.putBoolean(BUNDLE_SHOW_BUTTONS, mButtonsContainer.getVisibility() == View.VISIBLE);
        super.onSaveInstanceState(outState);
    }

    /**
     * Three lists are possible. With config loaded and not state-only there are five pages: three
     * intro, state, ready. Without config there are four pages with no state page, even if
     * state-only was requested. With state-only and config there is one state page that shows a
     * cancel button.
     */
    private List<PageItem> getPageItems() {
        final List<PageItem> items = new ArrayList<PageItem>(6);
        if (!mStateOnly || !mConfigsLoaded) {
            items.add(new PageItem("Boxed is WHOLESALE.\nStop paying retail and start buying in bulk. Simply compare our unit prices.", R.drawable.tutorial_image_01));
            items.add(new PageItem("Boxed is FREE SHIPPING\nTo anywhere in the continental United States (minimum order values apply).", R.drawable.tutorial_image_02));
            items.add(new PageItem("Boxed is FREE TO USE\nNo membership fees!\nShop anything, anywhere, anytime.", R.drawable.tutorial_image_03));
            if (mConfigsLoaded) {
                // The config's header text is used only when it is present and non-empty;
                // otherwise a fixed prompt is used.
                if (BXApplication.getInstance().getClientConfig() != null && BXApplication.getInstance().getClientConfig().getFtueStateSelectionHeaderText() != null
                        && !BXApplication.getInstance().getClientConfig().getFtueStateSelectionHeaderText().isEmpty()) {

                    items.add(new PageItem(BXApplication.getInstance().getClientConfig()
                            .getFtueStateSelectionHeaderText(), R.drawable.tutorial_image_03,false,true));
                } else {
                    items.add(new PageItem("We use your state to optimize inventory and expedite delivery, which state will you be shipping to?", R.drawable.tutorial_image_03, false, true));
                }
            }
            items.add(new PageItem("Ready?\nLet's go! Boxed Wholesale brings the big box experience to you.", R.drawable.tutorial_image_05));
        } else {
            items.add(new PageItem("To optimize shipping and inventory, which state will you be shipping to?", R.drawable.tutorial_image_03, false, true, true));
        }
        return items;
    }

    /**
     * For position 2, when the config has geo-lock info with at least one allowed state, replaces
     * the item with a list of serviced abbreviations. For CA and NY the loop builds "CA, NY, " and
     * the substring trims the final ", ", giving "CA, NY". An empty state list keeps the passed
     * item.
     */
    private PageItem getPageItem(int position, PageItem item) {
        if (position == 2 && BXApplication.getInstance().isClientConfigLoaded() && BXApplication.getInstance().getClientConfig().hasGeoLockInfo()) {
            final BXGeoLockInfo geoInfo = BXApplication.getInstance().getClientConfig().getGeoLockInfo();
            final List<BXState> states = geoInfo.getAllowedStates();
            if (states.size() != 0) {
                String allowedStates = "";
                for (final BXState state : states) {
                    allowedStates += state.getAbbr() + ", ";
                }
                allowedStates = allowedStates.substring(0, allowedStates.length() - 2);
                item = new PageItem("Currently we service " + allowedStates, R.drawable.tutorial_image_loc);
            }
        }
        return item;
    }

    @Override
    public boolean canBeDismissedIfInactive() {
        return false;
    }

    @Override
    protected String getDialogId() {
        return SCREEN_ID;
    }

    @Override
    public void setData(Bundle data) {
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    /**
     * Handles an event from EventBus
     *
     * @param data bundle which describes action and appropriate data
     */
    public void onEventMainThread(final BXBundle<?> data) {
        if (data != null) {
            final BXBundle.Action dataAction = data.getAction();
            if (BXBundle.Action.SHIPPING_STATE_SELECTED == dataAction) {
                if(data.getData()!=null && data.getData().equals(SHIPPING_STATE_CANCEL)){
                    goToMainScreen();
                    return;
                }
                if (!mStateOnly && mCurrentPage < mItems.size()) {
                    mCurrentPage++;
                    mPager.setBlockSwipes(false);
                    mPager.setCurrentItem(mCurrentPage);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                } else {
                    goToMainScreen();
                }
            }
        }
    }


    /**
     * A static nested class with arguments in a Bundle, so the framework can rebuild it after
     * recreation; it shows a text and an image resource.
     */
    public static class PageFragment extends SherlockFragment {
        private static final String EXTRA_DESCRIPTION = "DESCRIPTION";
        private static final String EXTRA_IMAGE_ID = "IMAGE_ID";

        public static PageFragment newInstance(final String description, final int imageResId) {
            final PageFragment fr = new PageFragment();
            final Bundle args = new Bundle();
            args.putString(EXTRA_DESCRIPTION, description);
            args.putInt(EXTRA_IMAGE_ID, imageResId);
            fr.setArguments(args);
            return fr;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

            final View contentView = inflater.inflate(R.layout.welcome_item, null);
            final TextView description = (TextView) contentView.findViewById(R.id.tv_welcome_description);
            final ImageView image = (ImageView) contentView.findViewById(R.id.iv_welcome_image);

            final String descriptionText = getArguments().getString(EXTRA_DESCRIPTION);
            final int imageResId = getArguments().getInt(EXTRA_IMAGE_ID);
            description.setText(descriptionText);
            image.setImageResource(imageResId);

            return contentView;
        }
    }

    /**
     * A page description for the adapter. isStatePage selects PageStateFragment, isStateOnly makes
     * that page show its cancel button, and reloadOnDisplay makes the adapter pass the item
     * through getPageItem first.
     */
    private class PageItem {
        public String description;
        public boolean isStatePage;
        public boolean isStateOnly;
        public boolean reloadOnDisplay;
        public int imageResId;

        public PageItem(String description, int imageResId) {
            this.description = description;
            this.imageResId = imageResId;
            this.isStatePage = false;
            this.isStateOnly=false;
        }

        public PageItem(String description, int imageResId, boolean reloadOnDisplay, boolean isState) {
            this(description, imageResId);
            this.reloadOnDisplay = reloadOnDisplay;
            this.isStatePage = isState;
            this.isStateOnly=false;

        }

        /**
         * Only this constructor can set isStateOnly; the shorter ones leave it false.
         */
        public PageItem(String description, int imageResId, boolean reloadOnDisplay, boolean isState,boolean isStateOnly) {
            this(description,imageResId);
            this.reloadOnDisplay = reloadOnDisplay;
            this.isStatePage = isState;
            this.isStateOnly=isStateOnly;
        }




    }

    /**
     * FragmentPagerAdapter calls getItem only when the child fragment manager has no fragment for
     * that position yet, so getItem runs once per position while those fragments are kept.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        private List<PageItem> mItems;

        public PageAdapter(FragmentManager fm, List<PageItem> items) {
            super(fm);
            this.mItems = items;
        }

        @Override
        public Fragment getItem(int position) {
            PageItem page = mItems.get(position);
            if (page.reloadOnDisplay) {
                page = getPageItem(position, page);
            }
            // State pages carry no image; other pages get the description and image through
            // PageFragment arguments.
            return page.isStatePage ? PageStateFragment.newInstance(page.description, page.isStateOnly) : PageFragment.newInstance(page.description, page.imageResId);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

    }

    /**
     * The shipping-state page: a list headed by a placeholder row and followed by the state names.
     * A valid pick updates the user manager, posts SHIPPING_STATE_SELECTED on the event bus and,
     * for a logged-in user, sends the state to the server.
     */
    public static class PageStateFragment extends SherlockFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

        private static final String EXTRA_DESCRIPTION = "DESCRIPTION";
        /**
         * mStates and mStateKeys are parallel resource arrays: the name at index i belongs to the
         * key at index i.
         */
        private String[] mStates;
        private String[] mStateKeys;
        /**
         * Request id passed to the unsupported-state dialog.
         */
        private static final String REQUEST_ID_STATE_UNAVAILABLE = SCREEN_ID + ".request.STATE_UNAVAILABLE";

        private static final String IS_STATE_ONLY = "IS_STATE_ONLY";

        public static PageStateFragment newInstance(final String description, boolean stateOnly) {
            final PageStateFragment fr = new PageStateFragment();
            final Bundle args = new Bundle();
            args.putString(EXTRA_DESCRIPTION, description);
            args.putBoolean(IS_STATE_ONLY, stateOnly);
            fr.setArguments(args);
            return fr;
        }

        private ArrayAdapter<String> mAdapter;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

            final View contentView = inflater.inflate(R.layout.welcome_state_item, null);
            final TextView description = (TextView) contentView.findViewById(R.id.tv_welcome_description);
            final ListView states = (ListView) contentView.findViewById(R.id.tv_welcome_states);
            final String descriptionText = getArguments().getString(EXTRA_DESCRIPTION);
            description.setText(descriptionText);
            boolean stateOnly = getArguments().getBoolean(IS_STATE_ONLY);
            if (stateOnly) {
                final Button cancel = (Button) contentView.findViewById(R.id.tv_welcome_state_cancel);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(this);
            }

            mStates = getResources().getStringArray(R.array.countryList);
            mStateKeys = getResources().getStringArray(R.array.countryListKeys);
            ArrayList<String> countryList = new ArrayList<>();
            // The placeholder shifts every row by one, so list position p maps to key index p - 1;
            // position 1 gives mStateKeys[0].
            countryList.add("Select your state");
            for (int i = 0; i < mStates.length; i++) {
                countryList.add(mStates[i]);
            }

            mAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_1, countryList);

            states.setAdapter(mAdapter);
            states.setOnItemClickListener(this);

            return contentView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Taps on the placeholder row are ignored.
            if (position != 0) {
                final String countryKey = mStateKeys[position - 1];
                final BXClientConfig clientConf = BXApplication.getInstance().getClientConfig();
                // A state is accepted only when the config exists, has geo-lock info and that info
                // allows the key. Otherwise, including when the config is missing, the unsupported
                // dialog is shown.
                if (clientConf != null && clientConf.hasGeoLockInfo() && clientConf.getGeoLockInfo().isAllowed(countryKey)) {
                    // The local state is updated and the event posted before, and independently
                    // of, the server call, so the outer pager advances even if the request fails.
                    BXApplication.getInstance().getUserManager().updateShippingState(countryKey);
                    final BXBundle<String> defaultAddressEvent = new BXBundle<String>(BXBundle.Action.SHIPPING_STATE_SELECTED, countryKey);
                    BXApplication.getInstance().getEventBus().post(defaultAddressEvent);
                    // Only logged-in users send the state to the server, using the stored access
                    // token. Success marks the state as selected, and failure only passes the
                    // exception to the network error parser.
                    if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
                        final BXUserNotificatonRequestType stateSelectRequest = new BXUserNotificatonRequestType();
                        stateSelectRequest.setAccessToken(BXSharedPreferencesManager.getAccessToken(getActivity().getApplicationContext()));

                        final HashMap<String, String> params = new HashMap<String, String>();
                        params.put("state", countryKey);

                        final BXUserRequest request = new BXUserRequest(params, getActivity(), BXUserRequest.UserRequestType.SHIPPING_STATE, stateSelectRequest);

                        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserData>() {

                            @Override
                            public void onRequestFailure(final SpiceException spiceException) {
                                BXNetworkUtil.parseErrorMessage(spiceException);
                            }

                            @Override
                            public void onRequestSuccess(final BXUserData data) {
                                BXApplication.getInstance().getUserManager().setStateSelected(countryKey);
                            }
                        });
                    }
                } else {
                    showCountryNotSupportedDialog(countryKey);
                }
            }
        }

        private void showCountryNotSupportedDialog(String countryKey) {
            // A key equal to "state" in any case gets a selection prompt; any other key gets the
            // out-of-region message.
            String s = "state".equalsIgnoreCase(countryKey) ? "Please select a state" : "The state you selected is not in our servicable region. We're expanding in the next few weeks";
            final Bundle bundle = new Bundle();
            bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, s);
            bundle.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE, "Ok");
            bundle.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, REQUEST_ID_STATE_UNAVAILABLE);
            final BXLoadingFragmentDialog dialog = new BXLoadingFragmentDialog();
            dialog.setArguments(bundle);
            // Shown through this fragment's own fragment manager under a fixed tag.
            dialog.show(getFragmentManager(), "CLIENT_CONFIG_ERROR_DIALOG");
        }

        @Override
        public void onClick(View v) {
            // Posts the cancel sentinel instead of a state key; the outer handler treats it as
            // finishing with STATUS_HOME.
            if (v.getId() == R.id.tv_welcome_state_cancel) {
                final BXBundle<String> defaultAddressEvent = new BXBundle<String>(BXBundle.Action.SHIPPING_STATE_SELECTED, SHIPPING_STATE_CANCEL);
                BXApplication.getInstance().getEventBus().post(defaultAddressEvent);
            }
        }
    }
}
