/*
 * Routes navigation requests inside an activity to fragments. Each request resolves a fragment
 * class and then does one of three things: reuses an entry already in the back stack, hands the
 * screen to a dialog controller, or replaces the content container in a transaction whose tag and
 * back-stack name are both the class name. A map from class name to preferences decides whether a
 * screen may open in a dialog and how the side drawers are locked and toggled once it shows.
 * Multi-step processes are drawn as a row of numbered step views in a container supplied by
 * setNavigationProcessViewIds, and only the current step is enabled. Navigation state is written
 * to and read back from a Bundle, and onDestroy drops the references that most methods
 * dereference, so no other call may follow it.
 */
package com.beltanix.gui.navigation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.fragments.BXDisplayTextFragment;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.checkout.BXCheckoutFragment;
import com.beltanix.gui.fragments.checkout.BXShippingSpeedFragment;
import com.beltanix.gui.fragments.checkout.BXShoppingCartFragment;
import com.beltanix.gui.fragments.newsfeed.BXNewsFeedFragment;
import com.beltanix.gui.fragments.product.BXGalleryFragment;
import com.beltanix.gui.fragments.product.BXProductDetailsFragment;
import com.beltanix.gui.fragments.product.BXProductDetailsOptionFragment;
import com.beltanix.gui.fragments.product.BXProductsGridFragment;
import com.beltanix.gui.fragments.user.BXAddressFragment;
import com.beltanix.gui.fragments.user.BXAddressListFragment;
import com.beltanix.gui.fragments.user.BXChangePasswordFragment;
import com.beltanix.gui.fragments.user.BXExpressQualifyFragment;
import com.beltanix.gui.fragments.user.BXExpressStatusFragment;
import com.beltanix.gui.fragments.user.BXInviteFriendsFragment;
import com.beltanix.gui.fragments.user.BXLoginFragment;
import com.beltanix.gui.fragments.user.BXMyAccountFragment;
import com.beltanix.gui.fragments.user.BXNotificationsFragment;
import com.beltanix.gui.fragments.user.BXOrderDetailsFragment;
import com.beltanix.gui.fragments.user.BXOrderListFragment;
import com.beltanix.gui.fragments.user.BXPaymentFragment;
import com.beltanix.gui.fragments.user.BXPaymentListFragment;
import com.beltanix.gui.fragments.user.BXPostalSelectionFragment;
import com.beltanix.gui.fragments.user.BXRewardHistoryFragment;
import com.beltanix.gui.fragments.user.BXStateSelectionFragment;
import com.beltanix.gui.fragments.wishlist.BXWishlistFragment;
import com.beltanix.gui.widget.BXDrawerLayout;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.category.BXRootCategoryChild;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;

import java.util.HashMap;

/**
 * Main navigator. This class supports only Fragments as views.
 */
public class BXNavigator implements BXNavigationChangeListener {

    private final static String TAG = "BXNavigator";

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in
     * onRestoreInstanceState; each value is stored and read under its own key.
     */
    private final static String BUNDLE_FIRST_IN_HISTORY = "BXNavigator.extra.FIRST_IN_HISTORY";
    private final static String BUNDLE_CLOSE_DIALOG_PENDING = "BXNavigator.extra.CLOSE_DIALOG_PENDING";
    private final static String BUNDLE_OPENED_WRAPPED_DIALOG_ID = "BXNavigator.extra.OPENED_WRAPPED_DIALOG_ID";
    private static final String BUNDLE_NAVIGATION_PREFERENCES = "BXNavigator.extra.NAVIGATION_PREFERENCES";
    private static final String BUNDLE_NAVIGATION_PROCESS = "BXNavigator.extra.NAVIGATION_PROCESS";
    private static final String BUNDLE_NAVIGATION_PROCESS_VISIBILITY = "BXNavigator.extra.NAVIGATION_PROCESS_VISIBILITY";


    /**
     * Shared static process whose step order is fixed by the static block below: address, then
     * payment, then checkout. The titles added there are the labels setupNavigationProcessView
     * shows, numbered from 1, so "Shipping" is step 1 and "Review" is step 3.
     */
    public final static BXNavigationProcess PROCESS_CHECKOUT = new BXNavigationProcess(R.id.navigation_process_id_checkout);
    private final static int PROCESS_CHECKOUT_ID = R.id.navigation_process_id_checkout;
    static {
        PROCESS_CHECKOUT.addScreen(BXAddressFragment.class.getName(), "Shipping");
        PROCESS_CHECKOUT.addScreen(BXPaymentFragment.class.getName(), "Billing");
        PROCESS_CHECKOUT.addScreen(BXCheckoutFragment.class.getName(), "Review");
    }

    /**
     * Fallback preferences, used when a class has no entry in mNavigationScreens or when the
     * preferences restored from state are null.
     */
    private static final BXNavigationPreferences DEFAULT_PREFERENCE = new BXNavigationPreferences(false, true, false);

    /**
     * Keyed by Class.getName(), the same string used as fragment tag and back-stack name, so
     * preference lookups match the names read from back-stack entries.
     */
    private HashMap<String, BXNavigationPreferences> mNavigationScreens = null;

    /**
     * Context used for inflating views and reading resources.
     */
    private Context mContext;

    /**
     * Controller for current activity.
     */
    private BXNavigationController mController;

    /**
     * Fragment manager for current activity.
     */
    private FragmentManager mFragmentManager;

    /**
     * Id of the fragment container in the activity layout.
     */
    private int mContentId;

    /**
     * Name of the bottom back-stack entry. A clearing navigation pops inclusively up to it, which
     * empties the stack, and the next fragment pushed becomes the new bottom.
     */
    private String mFirstInHistory;

    /**
     * Handler for UI related tasks.
     */
    private Handler mHandler;

    /**
     * True if the navigator is inside a dialog.
     */
    private boolean mNavigatorInDialog;

    /**
     * Last preferences applied to the drawers; saved with the instance state and re-applied by
     * onCreate.
     */
    private BXNavigationPreferences mCurrentNavigationPrefs;

    /**
     * Set through setDialogController. While it is null, dialog-capable screens open inline,
     * openDialog does nothing and closeDialog is deferred.
     */
    private BXDialogNavigationController mDialogController;

    /**
     * Both this flag and the screen's own preference must allow it before navigateToInternal sends
     * a screen to the dialog controller.
     */
    private boolean mCanShowDialogScreens;

    /**
     * Set when closeDialog runs before a dialog controller exists; onAttach and
     * onRestoreInstanceState retry the close.
     */
    private boolean mCloseDialogPending;

    /**
     * Id returned by openWrappedDialog and handed back to closeWrappedDialog. It is reset to -2
     * after a close, and -2 is also the default on restore.
     */
    private int mOpenedWrappedDialogId;

    /**
     * Row holding step views and separators. It stays null until setNavigationProcessViewIds runs,
     * and showNavigationProcessView ignores calls while it is null.
     */
    private LinearLayout mNavigationProcessContainer;

    private int mNavigationProcessSeparatorDrawableId;

    /**
     * Layout inflated once per step; it must contain the navigation_process_title and
     * navigation_process_step_number TextViews, because setupNavigationProcessView casts and fills
     * both.
     */
    private int mNavigationProcessContentLayoutId;

    /**
     * Process currently drawn in the row; its id decides whether the step views are rebuilt or
     * only re-highlighted.
     */
    private BXNavigationProcess mNavigationProcess;

    /**
     * Visibility read from saved state and applied once a container is attached, so a row that was
     * hidden stays hidden after recreation.
     */
    private int mNavigationProcessVisibility;

    /**
     * The no-argument Handler created below binds to the Looper of the constructing thread, so the
     * navigator must be built on a thread that has one, normally the UI thread.
     * controller.isNavigatorInDialog() is read only once, here.
     */
    public BXNavigator(Context c, BXNavigationController controller, FragmentManager fm, int contentId,
            boolean canShowDialogScreens) {
        mController = controller;
        mContext = c;
        mFragmentManager = fm;
        mContentId = contentId;

        mNavigationScreens = new HashMap<String, BXNavigationPreferences>();

        mNavigatorInDialog = controller.isNavigatorInDialog();
        mCanShowDialogScreens = canShowDialogScreens;
        // The map is filled before any navigation, because shouldOpenInDialog and
        // processNavigationPreferences read it on every request.
        initScreensList(canShowDialogScreens);

        mHandler = new Handler();
    }

    /**
     * Screens that get canShowDialogScreens as their first argument follow the navigator's dialog
     * capability. Gallery, product details, product grid, home list, news feed and wishlist get
     * false there instead. Any class not listed falls back to DEFAULT_PREFERENCE when preferences
     * are applied.
     */
    private void initScreensList(boolean canShowDialogScreens) {
        mNavigationScreens.put(BXCheckoutFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXShippingSpeedFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXShoppingCartFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, true));

        mNavigationScreens.put(BXGalleryFragment.class.getName(), new BXNavigationPreferences(false, false));
        mNavigationScreens.put(BXProductDetailsFragment.class.getName(), new BXNavigationPreferences(false, true));
        mNavigationScreens.put(BXProductDetailsOptionFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXProductsGridFragment.class.getName(), new BXNavigationPreferences(false, true, true));
        mNavigationScreens.put(BXHomeListFragment.class.getName(), new BXNavigationPreferences(false, true, true));

        mNavigationScreens.put(BXAddressFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXAddressListFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXChangePasswordFragment.class.getName(),
                new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXLoginFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXMyAccountFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, true, true));
        mNavigationScreens.put(BXNotificationsFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXOrderListFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXOrderDetailsFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXPaymentFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXPaymentListFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXStateSelectionFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXPostalSelectionFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXInviteFriendsFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXRewardHistoryFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXExpressStatusFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXExpressQualifyFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXDisplayTextFragment.class.getName(), new BXNavigationPreferences(canShowDialogScreens, false));
        mNavigationScreens.put(BXNewsFeedFragment.class.getName(), new BXNavigationPreferences(false, true, true));
        mNavigationScreens.put(BXWishlistFragment.class.getName(), new BXNavigationPreferences(false, true, true));
    }

    private boolean shouldOpenInDialog(String fragmentClassname) {
        BXNavigationPreferences fPrefs = mNavigationScreens.get(fragmentClassname);
        // An unknown class is never opened in a dialog.
        return fPrefs == null ? false : fPrefs.canBeDisplayedInDialog();
    }

    /**
     * Setting mNavigationProcess to null before setup makes the process-id comparison fail, so the
     * step views are rebuilt inside the new container. If no process is stored, setup hides the
     * container instead.
     */
    public void setNavigationProcessViewIds(LinearLayout navigationContainer, int separatorDrawableId,
            int processStepLayoutId) {
        mNavigationProcessContainer = navigationContainer;
        mNavigationProcessSeparatorDrawableId = separatorDrawableId;
        mNavigationProcessContentLayoutId = processStepLayoutId;
        BXNavigationProcess navigationProcess = mNavigationProcess;
        mNavigationProcess = null;
        setupNavigationProcessView(navigationProcess);
        // A restored GONE overrides the VISIBLE that setupNavigationProcessView just set.
        if (View.GONE == mNavigationProcessVisibility) {
            mNavigationProcessContainer.setVisibility(View.GONE);
        }
    }

    /*
     * Lifecycle callbacks & state handling.
     * --------------------------------------------------------------------------------
     */

    @Override
    public FragmentActivity getActivity() {
        return mController.getControllerActivity();
    }

    @Override
    public void onAttach() {
        if (mCloseDialogPending) {
            closeDialog();
        }
        // Re-binds the fragment on top of the back stack to this navigator and to the current
        // controller's action bar controls and message box.
        BXFragment displayedFragment = getDisplayedFragment();
        if (displayedFragment != null) {
            displayedFragment.setActionBarControlListener(mController.getActionBarControls());
            displayedFragment.setNavigationChangeRequestListener(this);
            displayedFragment.setMessageBox(mController.getMessageBox());
        }
    }

    @Override
    public void onDestroy() {
        // After this point, methods that touch mController, mFragmentManager or mHandler throw
        // NullPointerException, so nothing may call into the navigator afterwards.
        mDialogController = null;
        mFragmentManager = null;
        mContext = null;
        mController = null;
        mHandler = null;
    }

    /*
     * Navigational callbacks & state handling.
     * --------------------------------------------------------------------------------
     */

    @Override
    public void openMenu() {
        // A null menu means the activity has no drawer, and the call is ignored. openDrawer runs
        // only when the start drawer is closed.
        DrawerLayout menu = mController.getSlidingMenu();
        if (menu != null) {
            if (!menu.isDrawerOpen(Gravity.START)) {
                menu.openDrawer(Gravity.START);
            }
        }
    }

    @Override
    public void toggleMenu() {
        // Closes the end drawer first, so both drawers are never open together, then flips the
        // start drawer.
        DrawerLayout menu = mController.getSlidingMenu();
        if (menu != null) {
            if (menu.isDrawerOpen(Gravity.END)) {
                menu.closeDrawer(Gravity.END);
            }
            if (menu.isDrawerOpen(Gravity.START)) {
                menu.closeDrawer(Gravity.START);
            } else {
                menu.openDrawer(Gravity.START);
            }
        }
    }

    @Override
    public void openSecondaryMenu() {
        DrawerLayout menu = mController.getSlidingMenu();
        if (menu != null) {
            if (!menu.isDrawerOpen(Gravity.END)) {
                menu.openDrawer(Gravity.END);
            }
        }
    }

    @Override
    public void toggleSecondaryMenu() {
        // Mirror of toggleMenu: closes the start drawer, then flips the end drawer.
        DrawerLayout menu = mController.getSlidingMenu();
        if (menu != null) {
            if (menu.isDrawerOpen(Gravity.START)) {
                menu.closeDrawer(Gravity.START);
            }
            if (menu.isDrawerOpen(Gravity.END)) {
                menu.closeDrawer(Gravity.END);
            } else {
                menu.openDrawer(Gravity.END);
            }
        }
    }

    @Override
    public void closeMenu() {
        DrawerLayout menu = mController.getSlidingMenu();
        if (menu != null) {
            if (menu.isDrawerOpen(Gravity.START) || menu.isDrawerOpen(Gravity.END)) {
                menu.closeDrawers();
            }
        }
        BXLogUtils.LOGD(TAG, "closeMenu");
    }

    @Override
    public void closeMenuWithDelay() {
        // Declared final so the delayed Runnable can capture it.
        final DrawerLayout menu = mController.getSlidingMenu();
        if (menu != null) {
            if (menu.isDrawerOpen(Gravity.START) || menu.isDrawerOpen(Gravity.END)) {
                // Whether a drawer is open is checked now, not when the Runnable runs 150 ms
                // later; the delayed call closes every drawer that is open at that moment.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        menu.closeDrawers();
                    }
                }, 150l);
            }
        }
    }

    @Override
    public void setDrawerLockMode(int drawerGravity, int lockMode) {
        DrawerLayout menu = mController.getSlidingMenu();
        if (menu != null) {
            // DrawerLayout.setDrawerLockMode takes the lock mode first and the gravity second, the
            // reverse of this method's parameters.
            menu.setDrawerLockMode(lockMode, drawerGravity);
        }
        BXLogUtils.LOGD(TAG, "The new lock mode for drawer " + drawerGravity + " is " + lockMode);
    }

    @Override
    public void setIsMenuEnabled(boolean canShowMenu, boolean showDrawerToggle) {

        BXDrawerLayout menu = mController.getSlidingMenu();
        if (menu != null) {
            // Open drawers are closed before being locked closed, so a disabled menu never stays
            // visible.
            if (!canShowMenu) {
                if (menu.isDrawerOpen(Gravity.START) || menu.isDrawerOpen(Gravity.END)) {
                    menu.closeDrawers();
                }
            }
            // The single-argument setDrawerLockMode applies to every drawer, so both sides are
            // locked or unlocked together.
            menu.setDrawerLockMode(canShowMenu ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // The toggle listener is optional; when none is set, only the lock mode changes.
            BXDrawerLayout.OnDrawerToggleChangeRequest l = menu.getDrawerToggleChangeRequestListener();
            if (l != null) {
                l.showToggle(showDrawerToggle);
            }
        }
    }

    @Override
    public void openDialog(Class<?> fragmentDialogClass, Bundle arguments) {
        BXLogUtils.LOGI(TAG, "openDialog: " + fragmentDialogClass.getName());
        // The caller's bundle, or a new one, is modified in place with the wrap-content flag.
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Without a dialog controller nothing opens and mOpenedWrappedDialogId keeps its previous
        // value.
        if (mDialogController != null) {
            arguments.putBoolean(BXDialogNavigationController.EXTRA_WRAP_CONTENT, true);
            mOpenedWrappedDialogId = mDialogController.openWrappedDialog(fragmentDialogClass, arguments);
        }
    }

    @Override
    public void closeDialog() {
        // Closes the dialog recorded by the last openDialog and clears the pending flag. Without a
        // controller, the close is only remembered for later.
        if (mDialogController != null) {
            mDialogController.closeWrappedDialog(mOpenedWrappedDialogId);
            mOpenedWrappedDialogId = -2;
            mCloseDialogPending = false;
        } else {
            mCloseDialogPending = true; // no dialog controller yet, but dialog requested to be closed!
        }
    }

    @Override
    public void navigateTo(Class<?> fragmentClass, Bundle arguments, boolean clearBackStack) {
        // The key literal must match the one written in the process overload below. When arguments
        // carry a process under it, the call is routed to that overload, so the step row stays in
        // sync; otherwise the row is hidden first.
        if (arguments != null && arguments.containsKey("BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS")
                && arguments.get("BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS") instanceof BXNavigationProcess) {
            navigateTo((BXNavigationProcess) (arguments.get("BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS")), fragmentClass,
                    arguments, clearBackStack);
        } else {
            showNavigationProcessView(false, true);
            navigateToInternal(fragmentClass, arguments, clearBackStack, null);
        }
    }

    @Override
    public void navigateTo(Class<?> homeRootClass, Bundle arguments, boolean clearBackStack, boolean startAllOver) {
        // Inside a dialog the navigator does not navigate itself. It puts the target class into
        // the arguments, posts an UNHANDLED_NAVIGATION event on the application event bus for the
        // host, and calls exit.
        if (isNavigatorInDialog()) {
            // inside a dialog: hand the navigation over to the host and close the dialog
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putSerializable("BXBundle.extra.NAVIGATE_TO_CLASS", homeRootClass);
            BXBundle<Bundle> eventData = new BXBundle<Bundle>(BXBundle.Action.UNHANDLED_NAVIGATION, arguments);
            BXApplication.getInstance().getEventBus().post(eventData);
            exit();
        } else {
            navigateTo(homeRootClass, arguments, clearBackStack);
        }
    }

    @Override
    public void navigateTo(BXNavigationProcess navigationProcess, Class<?> fragmentClass, Bundle arguments,
            boolean clearBackStack) {
        // When the process reports -54 as its current step, the row is hidden and navigation
        // restarts at the home list with a cleared back stack.
        if (-54 == navigationProcess.getCurrentProcessStep()) {
            showNavigationProcessView(false, true);
            navigateTo(BXHomeListFragment.class, null, true, true);
        } else {
            if (arguments == null) {
                arguments = new Bundle();
            }
            // With an explicit class, the process travels in the arguments, so a later
            // navigateTo(Class, ...) from that screen is routed back here. The row is redrawn only
            // when navigateToInternal returns true; it returns false when there is no fragment
            // manager or the screen went to a dialog.
            if (fragmentClass != null) {
                arguments.putSerializable("BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS", navigationProcess);
                if (navigateToInternal(fragmentClass, arguments, clearBackStack, navigationProcess)) {
                    setupNavigationProcessView(navigationProcess);
                }
            } else {
                // try to navigate to the current step of the navigation process
                String processClassname = navigationProcess.getScreenForCurrentStep();
                // Without a class, the screen for the current step is resolved by reflection from
                // its stored class name.
                if (!BXStringUtils.isNullOrEmpty(processClassname)) {
                    Class<?> pFragmentClass;
                    try {
                        pFragmentClass = Class.forName(processClassname);
                        arguments.putSerializable("BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS", navigationProcess);
                        if (navigateToInternal(pFragmentClass, arguments, clearBackStack, navigationProcess)) {
                            setupNavigationProcessView(navigationProcess);
                        }
                        // Returning here skips the home-list fallback below, which only runs when
                        // the name is empty or Class.forName fails.
                        return;
                    } catch (ClassNotFoundException e) {
                    }
                }
                // Any process step that cannot be resolved ends at the home list with a cleared
                // back stack.
                navigateTo(BXHomeListFragment.class, null, true, true);
            }
        }
    }

    private void setupNavigationProcessView(BXNavigationProcess navigationProcess) {
        // A null process clears the stored process and hides the row.
        if (navigationProcess == null) {
            mNavigationProcess = null;
            showNavigationProcessView(false, true);
        } else {
            showNavigationProcessView(true, true);
            // A process with null screens counts as zero steps, which leaves an empty row.
            int stepsCount = navigationProcess.getScreens() == null ? 0 : navigationProcess.getScreens().size();
            int separatorWidth = mContext.getResources().getDimensionPixelSize(R.dimen.navigation_process_separator_width);
            // The rebuild assumes setNavigationProcessViewIds has already supplied the container.
            // With the same process id, the existing views are kept and only the highlight below
            // changes.
            if (mNavigationProcess == null || mNavigationProcess.getProcessId() != navigationProcess.getProcessId()) {
                // rebuild the step views for the new process
                mNavigationProcess = navigationProcess;
                mNavigationProcessContainer.removeAllViews();
                LayoutInflater li = LayoutInflater.from(mContext);
                String title;
                for (int i = 0; i < stepsCount; i++) {
                    title = mNavigationProcess.getScreenTitle(i);
                    // Inflated without a parent; the layout params are set explicitly afterwards.
                    View v = li.inflate(mNavigationProcessContentLayoutId, null);

                    ((TextView) v.findViewById(R.id.navigation_process_title)).setText(title);
                    ((TextView) v.findViewById(R.id.navigation_process_step_number)).setText(i + 1 + "");

                    // Width 0 with weight 1 makes every step share the row's width equally.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = 1f;
                    v.setLayoutParams(lp);
                    mNavigationProcessContainer.addView(v);

                    // Separators sit only between steps, so n steps make 2n−1 children; for
                    // example, 3 steps give step, separator, step, separator, step.
                    if (i != stepsCount - 1) {// add separator
                        ImageView separator = new ImageView(mContext);
                        separator.setImageResource(R.drawable.nav_process_separator);
                        separator.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Separators take a fixed width from
                        // R.dimen.navigation_process_separator_width and are stretched to the
                        // row's height by FIT_XY.
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(separatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        separator.setLayoutParams(lp1);
                        mNavigationProcessContainer.addView(separator);
                    }
                }
            }
            // Stored again outside the rebuild branch, so a process with the same id but a newer
            // current step replaces the stored one.
            mNavigationProcess = navigationProcess;
            int currentStep = mNavigationProcess.getCurrentProcessStep();
            // set enabled steps; step views sit at even indexes, separators at odd ones
            View v;
            int viewsCount = mNavigationProcessContainer.getChildCount();
            // Even child i is step i/2. With 3 steps and a current step of 1, only child 2 is
            // enabled and children 0 and 4 are disabled. A current step outside 0..n−1 enables
            // none.
            for (int i = 0; i < viewsCount; i++) {
                if (i % 2 == 0) {
                    boolean stepEnabled = i / 2 == currentStep && i % 2 == 0;
                    v = mNavigationProcessContainer.getChildAt(i);
                    v.findViewById(R.id.navigation_process_title).setEnabled(stepEnabled);
                    v.findViewById(R.id.navigation_process_step_number).setEnabled(stepEnabled);
                }
            }
        }
    }

    private void showNavigationProcessView(boolean show, boolean animate) {
        if (mNavigationProcessContainer != null) {
            // The animate argument does not affect the result; the container is simply switched
            // between VISIBLE and GONE.
            mNavigationProcessContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideNavigationProcessView() {
        showNavigationProcessView(false, false);
    }

    @Override
    public void navigateTo(Uri actionUri) {
        // The default target is the home list with a cleared back stack; it is used for a null,
        // relative or foreign-scheme URI, and for any URI that matches none of the cases below.
        Class<?> navigateTo = BXHomeListFragment.class;
        Bundle arguments = null;
        boolean clearBackStack = true;
        // The scheme must equal the app's R.string.uri_scheme. An absolute URI always has a
        // scheme, so equals is never called on null.
        if (actionUri != null && actionUri.isAbsolute()
                && actionUri.getScheme().equals(mContext.getString(R.string.uri_scheme))) {
            String host = actionUri.getHost();
            String itemId = actionUri.getQueryParameter("id");
            String itemName = actionUri.getQueryParameter("name");
            arguments = new Bundle();
            boolean hasItemId = !BXStringUtils.isNullOrEmpty(itemId);
            boolean hasItemName = !BXStringUtils.isNullOrEmpty(itemName);
            // The branches are tested in order and the first match wins. For example, an "orders"
            // host with ?id=17 opens BXOrderDetailsFragment with EXTRA_ORDER_ID "17", while
            // "orders" with only ?name=x matches nothing and goes home with an empty bundle.
            if (hasItemId || hasItemName) { // validate content
                if (hasItemId && "orders".equals(host)) {
                    arguments.putString(BXOrderDetailsFragment.EXTRA_ORDER_ID, itemId);
                    navigateTo = BXOrderDetailsFragment.class;
                } else if (hasItemId && "variants".equals(host)) {
                    arguments.putString(BXProductDetailsFragment.EXTRA_LIST_ENITITY_VARIANT_ID, itemId);
                    navigateTo = BXProductDetailsFragment.class;
                } else if (hasItemId && "products".equals(host)) {
                    arguments.putString(BXProductDetailsFragment.EXTRA_LIST_ENITITY_PRODUCT_ID, itemId);
                    navigateTo = BXProductDetailsFragment.class;
                } else if (hasItemName && "categories".equals(host)) {
                    BXRootCategoryChild category = new BXRootCategoryChild();
                    category.setPath(itemName);
                    arguments.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, category);
                    navigateTo = BXProductsGridFragment.class;
                } else if (hasItemId && "highlights".equals(host)) {
                    BXRootSoftCategory category = new BXRootSoftCategory();
                    category.setId(itemId);
                    arguments.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, category);
                    navigateTo = BXProductsGridFragment.class;
                }
            }
        }
        showNavigationProcessView(false, true);
        navigateToInternal(navigateTo, arguments, clearBackStack, null);
    }

    /**
     * Returns false when there is no fragment manager or the screen was handed to the dialog
     * controller, and true for an inline replacement or a content update of the current screen.
     */
    private boolean navigateToInternal(Class<?> fragmentClass, Bundle arguments, boolean clearBackStack,
            BXNavigationProcess nProcess) {
        FragmentManager fManager = getFragmentManager();
        if (fManager == null) {
            return false;
        }

        String frClassName = fragmentClass.getName();
        BXLogUtils.LOGI(TAG, "navigateTo: " + frClassName + ", inBackStack: " + fManager.getBackStackEntryCount());
        // Check the back stack first, whether it contains the fragment name;
        // if yes - use popBackStackImmediate to pop the back stack entries
        // out, until the entry with id=name is hit.
        BXFragment currentFragment = null;
        // popBackStackImmediate with flags 0 removes only the entries above the named one, so the
        // requested screen becomes the top again. With a single entry nothing is popped.
        if (isInBackStack(frClassName)) {
            if (getBackStackCount() > 1) {
                fManager.popBackStackImmediate(frClassName, 0);
            }
            FragmentManager.BackStackEntry backStackEntry = null;
            int entriesCount = getBackStackCount();
            if (entriesCount > 0) {
                backStackEntry = fManager.getBackStackEntryAt(entriesCount - 1);
            }
            if (backStackEntry != null) {
                currentFragment = (BXFragment) fManager.findFragmentByTag(backStackEntry.getName());
                // The reused screen's drawer preferences are applied straight away, since no new
                // transaction follows on this path.
                processNavigationPreferences(frClassName);
            }
        }

        String currentFName = getCurrentFName();
        // If the top entry is already the requested class, the existing fragment receives the new
        // arguments through onContentChanged instead of being recreated.
        if ((currentFragment != null) && currentFName != null && frClassName != null && currentFName.equals(frClassName)) {
            // content data changed, since we are on the current screen !
            mController.onNavigationChanged();
            currentFragment.onContentChanged(arguments);
        } else { // replace fragment
            // Three conditions are needed for the dialog route: the navigator's capability, the
            // screen's preference and an attached dialog controller. Returning false keeps the
            // caller from drawing the process row.
            if (mCanShowDialogScreens && shouldOpenInDialog(frClassName) && mDialogController != null) {
                mController.onNavigationChanged();
                mDialogController.openDialog(fragmentClass, arguments, nProcess);
                return false;
            } else {
                // Fragment.instantiate creates the fragment by reflection and sets the arguments;
                // any class that is not a BXFragment ends in UnsupportedOperationException.
                Fragment fragment = Fragment.instantiate(mContext, frClassName, arguments);
                if (fragment instanceof BXFragment) {
                    currentFragment = (BXFragment) fragment;

                    if (clearBackStack) {
                        // Pop everything. As we have "clearBackStack==true",
                        // this means that we ignore the backstack.
                        if (fManager.getBackStackEntryCount() > 0) {
                            // Popping inclusively up to the first recorded entry empties the whole
                            // stack, and the fragment added below then becomes the new first
                            // entry.
                            fManager.popBackStackImmediate(mFirstInHistory, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            mFirstInHistory = null;
                        }
                    }

                    if (mFirstInHistory == null) {
                        // register the first entry in the fragment history
                        mFirstInHistory = frClassName;
                    }

                    mController.onNavigationChanged();

                    // Listeners are bound before the transaction is committed, so they are in
                    // place when the fragment attaches.
                    currentFragment.setNavigationChangeRequestListener(this);

                    currentFragment.setActionBarControlListener(mController.getActionBarControls());
                    currentFragment.setOnFragmentResultListener(mController.getOnFragmentResultListener(true));
                    currentFragment.setMessageBox(mController.getMessageBox());

                    FragmentTransaction tr = fManager.beginTransaction();
                    tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Tag and back-stack name are both the class name; getCurrentFName,
                    // isInBackStack and getDisplayedFragment rely on that. commit runs
                    // asynchronously, while the preferences below are applied at once.
                    tr.replace(mContentId, fragment, frClassName);
                    tr.addToBackStack(frClassName);
                    tr.commit();
                    processNavigationPreferences(frClassName);
                } else {
                    throw new UnsupportedOperationException("Only BXFragments are supported");
                }
            }
        }
        return true;
    }

    @Override
    public BXFragment getDisplayedFragment() {
        // Finds the fragment whose tag equals the top back-stack entry's name, so the result
        // depends on the tag and name being the same.
        return (BXFragment) getFragmentManager().findFragmentByTag(getCurrentFName());
    }

    private String getCurrentFName() {
        // Returns the top entry's name, or null when the back stack is empty.
        int fCount = mFragmentManager.getBackStackEntryCount();
        if (fCount > 0) {
            FragmentManager.BackStackEntry currentF = mFragmentManager.getBackStackEntryAt(fCount - 1);
            if (currentF != null) {
                return currentF.getName();
            }
        }
        return null;
    }

    /**
     * Retrieve and process the BXNavigationPreferences for the given fragment
     * name.
     */
    private void processNavigationPreferences(String fragmentClassname) {
        // In a dialog navigator, preferences are never applied, which leaves the host's drawers
        // untouched.
        if (!mNavigatorInDialog) {
            BXNavigationPreferences prefs = DEFAULT_PREFERENCE;
            if (!BXStringUtils.isNullOrEmpty(fragmentClassname)) {
                if (mNavigationScreens.get(fragmentClassname) != null) {
                    prefs = mNavigationScreens.get(fragmentClassname);
                }
            }
            processNavigationPreferences(prefs);
        }
    }

    private void processNavigationPreferences(BXNavigationPreferences prefs) {
        if (!mNavigatorInDialog) {
            if (prefs == null) {
                prefs = DEFAULT_PREFERENCE;
            }
            mCurrentNavigationPrefs = prefs;
            // Applies both the side-menu flag and the drawer-toggle flag through setIsMenuEnabled.
            setIsMenuEnabled(prefs.canShowSideMenu(), prefs.isShowDrawerToggleEnabled());
        }
    }

    private boolean isInBackStack(String fname) {
        if (fname != null) {
            int fCount = mFragmentManager.getBackStackEntryCount();
            // Scans from bottom to top. Every entry pushed by navigateToInternal has a name, so
            // getName() is non-null for those entries.
            for (int i = 0; i < fCount; i++) {
                FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(i);
                if (entry.getName().equals(fname)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Fragment getLastVisibleFragment(boolean inTransition) {
        int entriesCount = getBackStackCount();
        Fragment fragment = null;

        // During a transition, or with an empty stack, the result is the top fragment. Otherwise
        // it is the one below the top: with 3 entries it is index 1, and with 1 entry Math.max
        // keeps the index at 0.
        if (inTransition || entriesCount == 0) {
            fragment = getDisplayedFragment();
        } else {
            if (entriesCount > 0) {
                FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(Math.max(0, entriesCount - 2));
                fragment = mFragmentManager.findFragmentByTag(entry.getName());
            }
        }
        return fragment;
    }

    public int getBackStackCount() {
        return mFragmentManager.getBackStackEntryCount();
    }

    @Override
    public boolean goBack() {
        boolean processed = true;
        try {
            // Runs pending commits first, so the count below includes transactions committed just
            // before the back press. Any exception is swallowed.
            mFragmentManager.executePendingTransactions();
        } catch (Exception e) {
            // do nothing, just avoid some crash
        }
        FragmentManager.BackStackEntry topEntry = null;
        int entriesCount = mFragmentManager.getBackStackEntryCount();
        if (entriesCount != 0) {
            topEntry = mFragmentManager.getBackStackEntryAt(entriesCount - 1);
        }

        BXFragment topFragment = null;
        if (topEntry != null) {
            topFragment = (BXFragment) mFragmentManager.findFragmentByTag(topEntry.getName());
        }

        // The top fragment gets the first chance; when onBackKeyPressed returns true, the press is
        // consumed and the method returns true without popping.
        if (topFragment == null || !topFragment.onBackKeyPressed()) {
            BXLogUtils.LOGI(TAG, "entriesCount: " + mFragmentManager.getBackStackEntryCount());
            // With at most one entry the controller decides. If it returns true, the last entry is
            // popped, and the method returns false either way so the caller can handle the end of
            // history.
            if (mFragmentManager.getBackStackEntryCount() <= 1) {
                // end of the back stack: let the controller decide what to do
                boolean emptyBackStack = mController.onBackStackEndReached();
                if (emptyBackStack) {
                    mFragmentManager.popBackStackImmediate();
                }
                processed = false;
            } else {
                mController.onNavigationChanged();
                // entriesCount IS larger than 1 !
                FragmentManager.BackStackEntry prevEntry = mFragmentManager.getBackStackEntryAt(Math
                        .max(mFragmentManager.getBackStackEntryCount() - 2, 0));
                BXFragment prevFragment = (BXFragment) mFragmentManager.findFragmentByTag(prevEntry.getName());
                if (prevFragment != null) {
                    processNavigationPreferences(prevEntry.getName());
                }
                BXLogUtils.LOGD(TAG, "goBack to:" + prevEntry.getName());
                try {
                    processed = mFragmentManager.popBackStackImmediate();
                } catch (Exception e) {
                    processed = false;
                }
            }
        }
        return processed;
    }

    @Override
    public void exit() {
        // Ends navigation through the controller's back-stack-end handling; the controller's
        // return value is ignored.
        mController.onBackStackEndReached();
    }

    @Override
    public void onCreate() {
        // Re-applies the last preferences, for example those restored from state; a null value
        // falls back to DEFAULT_PREFERENCE.
        processNavigationPreferences(mCurrentNavigationPrefs);
    }

    @Override
    public boolean isNavigatorInDialog() {
        return mNavigatorInDialog;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void setDialogController(BXDialogNavigationController dialogController) {
        mDialogController = dialogController;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(BUNDLE_FIRST_IN_HISTORY, mFirstInHistory);
        outState.putBoolean(BUNDLE_CLOSE_DIALOG_PENDING, mCloseDialogPending);
        outState.putInt(BUNDLE_OPENED_WRAPPED_DIALOG_ID, mOpenedWrappedDialogId);
        outState.putSerializable(BUNDLE_NAVIGATION_PREFERENCES, mCurrentNavigationPrefs);
        outState.putSerializable(BUNDLE_NAVIGATION_PROCESS, mNavigationProcess);
        // With no container attached, the row is saved as GONE.
        outState.putInt(BUNDLE_NAVIGATION_PROCESS_VISIBILITY, mNavigationProcessContainer == null ? View.GONE
                : mNavigationProcessContainer.getVisibility());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mFirstInHistory = savedInstanceState.getString(BUNDLE_FIRST_IN_HISTORY);
            mCloseDialogPending = savedInstanceState.getBoolean(BUNDLE_CLOSE_DIALOG_PENDING, false);
            // -2 is used as the default id when no wrapped dialog was recorded.
            mOpenedWrappedDialogId = savedInstanceState.getInt(BUNDLE_OPENED_WRAPPED_DIALOG_ID, -2);
            mCurrentNavigationPrefs = (BXNavigationPreferences) savedInstanceState
                    .getSerializable(BUNDLE_NAVIGATION_PREFERENCES);
            mNavigationProcess = (BXNavigationProcess) savedInstanceState.getSerializable(BUNDLE_NAVIGATION_PROCESS);
            // A missing key reads as 0, which is View.VISIBLE.
            mNavigationProcessVisibility = savedInstanceState.getInt(BUNDLE_NAVIGATION_PROCESS_VISIBILITY);
            // If the container already exists, the row is rebuilt now. Otherwise
            // mNavigationProcess stays set, and setNavigationProcessViewIds rebuilds the row later
            // from it.
            if (mNavigationProcessContainer != null) {
                BXNavigationProcess navigationProcess = mNavigationProcess;
                mNavigationProcess = null;
                setupNavigationProcessView(navigationProcess);
                if (View.GONE == mNavigationProcessVisibility) {
                    mNavigationProcessContainer.setVisibility(View.GONE);
                }
            }
            // A close that was pending before recreation is retried; without a dialog controller
            // it simply stays pending.
            if (mCloseDialogPending) {
                closeDialog();
            }
        }
    }
}
