package com.beltanix.gui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.gui.actionbar.BXActionBarController;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.navigation.BXNavigationChangeListener;
import com.beltanix.gui.navigation.BXNavigationController;
import com.beltanix.gui.navigation.BXNavigationScreen;
import com.beltanix.manager.BXMessageBox;
import com.beltanix.model.app.BXNavChangedEvent;
import com.beltanix.util.BXLogUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * <i>Main fragment used in the application</i><br>
 * All references to next fragments must be added to {@link BXNavigationScreen} in order to use the navigation mechanism
 */
public abstract class BXFragment extends SherlockFragment implements BXNavigationScreen, BXOnFragmentResultListener {
    @SuppressLint("InlinedApi")
    protected static final int ACTIONBAR_HOME_ID = android.R.id.home;

    // ================================ ANIMATION VARIABLES =========================================== //
    private static final String BUNDLE_ACTIONBAR_PROPERTIES = BXFragment.class.getSimpleName() + ".extra.ACTIONBAR_PROPERTIES";

    private boolean mAreAnimationsSet = false;
    private int mAnimEnter = 0;
    private int mAnimExit = 0;
    private boolean mHasAnimationEnded;
    private boolean mIsAnimationListenerSet;

    // ============================== ACTIONBAR VARIABLES ============================================== //
    protected BXActionBarProperties mActionBarProperties;

    /**
     * Actions deferred until onResume, run in FIFO order. onStop clears the queue, so actions not
     * yet run before a stop are dropped.
     */
    private Queue<Runnable> mOnResumeActions = new LinkedList<Runnable>();

    // action bar controls for this fragment
    protected BXActionBarController mActionBarControls;

    // ============================= FRAGMENT LISTENER VARIABLES ======================================== //
    // Placeholder for delegate that requests controls to be modified
    protected BXNavigationChangeListener mNavigationChangeListener;

    // Placeholder for delegate that will receive any results back from fragment
    protected BXOnFragmentResultListener mOnFragmentResultListener;

    // Message box variables
    protected BXMessageBox mMessageBox;

// ============================================================================================ //
    // ================================================================================= //
    // =========================================================================== //
    // ============================= PUBLIC SECTION ============================== //
    // =========================================================================== //
    // ================================================================================= //
// ============================================================================================ //

    protected BXFragment() {
        super();
        // Without this, onCreateOptionsMenu is never called and the action bar properties of a
        // subclass are never applied.
        setHasOptionsMenu(true);
    }


// ------------------------------------------------------------------------------------
// ----------------------------- LISTENER OPERATIONS ----------------------------------
// ------------------------------------------------------------------------------------

    /**
     * @param delegate the method that will be used for modifying properties of this fragment
     */
    public final void setNavigationChangeRequestListener(final BXNavigationChangeListener delegate) {
        this.mNavigationChangeListener = delegate;
    }

    /**
     * Sets a listener that will request modification of menu items on this fragment.
     * The changes are done to the actionbar
     * @param delegate the method that will be used for modifying menu items of this fragment
     */
    public final void setActionBarControlListener(final BXActionBarController delegate) {
        mActionBarControls = delegate;
    }

    /**
     * Optional listener that will receive any results from this fragment
     * @param callback the method that will be used for passing the result to
     */
    public final void setOnFragmentResultListener(final BXOnFragmentResultListener callback) {
        mOnFragmentResultListener = callback;
    }

    public final void setMessageBox(final BXMessageBox messageBox) {
        mMessageBox = messageBox;
    }

    /**
     * Receives results sent back to this fragment; does nothing by default
     */
    public void onFragmentResult(final Bundle data) {}

    /**
     * Called if a back button is pressed.
     * @return <i>true</i> if the callback has been handled or <i>false</i> (default) if
     * the callback should be delegated
     */
    public boolean onBackKeyPressed() {
        return false;
    }

// ------------------------------------------------------------------------------------
// ------------------------------ FRAGMENT CREATION -----------------------------------
// ------------------------------------------------------------------------------------

    protected void sendFragmentResult(final Bundle data) {
        if (mOnFragmentResultListener != null) {
            mOnFragmentResultListener.onFragmentResult(data);
        }
    }

    /**
     * If at any point, an attribute for this fragment needs to be changed, this method needs
     * to be called in order to refresh the action bar controls
     */
    protected void invalidateOptionsMenu() {
        // No null check here, unlike updateTitle, so the action bar controls must already be set.
        mActionBarControls.invalidate();
    }

    /**
     * Final and empty so subclasses describe their action bar only through
     * createActionBarProperties.
     */
    @Override
    final public void onPrepareOptionsMenu(final Menu menu) {
        // intentionally empty, the action bar content is handled in onCreateOptionsMenu
    }

    public abstract void onContentChanged(final Bundle data);

    @Override
    final public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Does nothing if there are no controls or they refuse changes. A non-null return value of
        // createActionBarProperties is stored in mActionBarProperties.
        if (mActionBarControls != null && mActionBarControls.canBeModified()) {
            if (mActionBarProperties == null) {
                final BXActionBarProperties properties = createActionBarProperties();
                if (properties != null) {
                    mActionBarProperties = properties;
                }
            }

            mActionBarControls.onContentChanged(menu, mActionBarProperties);
        }
    }


// ------------------------------------------------------------------------------------
// --------------------------------- ANIMATION HANDLING -------------------------------
// ------------------------------------------------------------------------------------


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A custom animation replaces the transaction's nextAnim only for a direction whose id is
        // non-zero; e.g. setCustomAnimations(enterId, 0) uses enterId on enter and nextAnim on
        // exit.
        final int animId = enter ? mAnimEnter : mAnimExit;
        int redirectAnimId = nextAnim;

        if (mAreAnimationsSet) {
            if ((enter && mAnimEnter != 0) || (!enter && mAnimExit != 0)) {
                redirectAnimId = animId;
            }
        }

        // An id of 0 means no animation, so no listener is attached.
        final Animation anim = (redirectAnimId == 0 ? null : AnimationUtils.loadAnimation(getActivity(), redirectAnimId));

        setAnimationListener(anim);

        return anim;
    }

    private void setAnimationListener(final Animation anim) {
        if (anim != null) {
            // Set before the animation runs so onActivityCreated does not also fire
            // onTransitionAnimationEnded.
            mIsAnimationListenerSet = true;

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    onTransitionAnimationStarted();
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {}

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Marks the transition finished so onActivityCreated does not fire the end
                    // callback a second time.
                    mHasAnimationEnded = true;
                    mIsAnimationListenerSet = false;

                    onTransitionAnimationEnded();
                }
            });
        }
    }


// ------------------------------------------------------------------------------------
// ----------------------------- BXLifecycle methods -------------------------
// ------------------------------------------------------------------------------------

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        MenuItem realMenuItem = item;

        // fall back to the item last selected through the action bar controls
        if (realMenuItem == null) {
            realMenuItem = mActionBarControls.getLastSelectedMenuItem();
        }

        boolean isContentHandled = false;
        if (realMenuItem == null) {
            BXLogUtils.LOGE(getSimpleName(), "[onOptionsItemSelected] null MenuItem received");
        } else {
            isContentHandled = onActionItemSelected(realMenuItem);
        }

        return isContentHandled;
    }

    /**
     * Handle the on selected menu item of this fragment
     * @return <i>true</i> if the item has been handled or <i>false</i> otherwise
     */
    protected boolean onActionItemSelected(final MenuItem item) {
        return false;
    }

    protected boolean isActionBarHome(final MenuItem item) {
        return ACTIONBAR_HOME_ID == item.getItemId();
    }

    private void onTransitionAnimationStarted() {}

    protected void onTransitionAnimationEnded() {}

// ------------------------------------------------------------------------------------
// -------------------------------- PROTECTED SECTION ---------------------------------
// ------------------------------------------------------------------------------------

    /**
     * @param animEnter the animation applied on the new fragment
     * @param animExit the animation applied on the previous fragment.
     */
    public final void setCustomAnimations(final int animEnter, final int animExit) {
        mAreAnimationsSet = true;
        mAnimEnter = animEnter;
        mAnimExit = animExit;
    }

    protected final boolean isInDialog() {
        // False when no navigation listener has been set.
        return mNavigationChangeListener == null ? false : mNavigationChangeListener.isNavigatorInDialog();
    }

// ------------------------------------------------------------------------------------
// ---------------------------------- LIFE CYCLE --------------------------------------
// ------------------------------------------------------------------------------------

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Parent values are used only if at least one listener is missing, and then all three are
        // replaced by the controller's.
        if (!areListenersSet(false) && getParentFragment() instanceof BXNavigationController) {
            // fragments inside a controller take these variables from it
            final BXNavigationController navController = (BXNavigationController) getParentFragment();
            mNavigationChangeListener = navController.getNavigator();
            mActionBarControls = navController.getActionBarControls();
            mMessageBox = navController.getMessageBox();
        }

        // check again if listeners are set, throw an exception if not
        areListenersSet(true);
    }

    private boolean areListenersSet(final boolean throwException) {
        final boolean areSet = mNavigationChangeListener != null && mActionBarControls != null && mMessageBox != null;

        if (!areSet && throwException) {
            throw new UnsupportedOperationException("setNavigationChangeRequestListener(...), setActionBarControlListener(...) "
                    + "and setMessageBox(...) must be called before BXFragment is attached to an Activity");
        }

        return areSet;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores properties saved in onSaveInstanceState only if none were built yet. If a null
        // was saved, they stay null and onCreateOptionsMenu builds them again.
        if (savedInstanceState != null && mActionBarProperties == null) {
            mActionBarProperties = (BXActionBarProperties) savedInstanceState.getSerializable(BUNDLE_ACTIONBAR_PROPERTIES);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Custom animations apply only to animations created before this fragment starts.
        // Animations created after that use the transaction's nextAnim.
        mAreAnimationsSet = false;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // if there's no animation listener, it means onAnimationEnded will not be called
        // manually fire the callback in this case so views can be initialized from subclasses
        if (!mIsAnimationListenerSet && !mHasAnimationEnded) {
            onTransitionAnimationEnded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on the UI thread, so runOnUiThread executes each action immediately, in
        // queue order.
        while (!mOnResumeActions.isEmpty()) {
            getActivity().runOnUiThread(mOnResumeActions.poll());
        }
    }

    /**
     * Runs the action on the UI thread right away if this fragment is resumed,
     * otherwise queues it until the fragment is resumed
     */
    protected final void runAfterResumed(final Runnable action) {
        // Requires an attached activity; a resumed fragment always has one.
        if (isResumed()) {
            getActivity().runOnUiThread(action);
        } else {
            mOnResumeActions.add(action);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reset so the next view creation fires onTransitionAnimationEnded again.
        mIsAnimationListenerSet = false;
        mHasAnimationEnded = false;
        mOnResumeActions.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super; the cast on restore requires BXActionBarProperties to be
        // Serializable.
        outState.putSerializable(BUNDLE_ACTIONBAR_PROPERTIES, mActionBarProperties);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected String getSimpleName() {
        return getClass().getSimpleName();
    }

// ------------------------------------------------------------------------------------
// ------------------------------------ HELPERS ---------------------------------------
// ------------------------------------------------------------------------------------

    protected void broadcastNavChangedEvent(final int navigationScreenId) {
        BXApplication.getInstance().getEventBus().post(new BXNavChangedEvent(navigationScreenId));
    }

    protected void updateTitle(final String title) {
        if (mActionBarControls != null) {
            mActionBarControls.setTitle(title);
        }
    }

    /**
     * Adds the existing navigation process from this fragment's argument bundle to <b>args</b>. The navigation
     * process argument is not added if <b>args==null</b>, or current fragment doesn't have it in {@link #getArguments()}
     * @param args the bundle that the navigation process argument should be added to
     */
    protected final void addNavigationProcessToArgs(final Bundle args) {
        // The key literal must match the one the navigation listener writes. The value is copied
        // only when this fragment's arguments contain it.
        if (args != null
                && getArguments() != null
                && getArguments().containsKey("BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS")) {
            args.putSerializable("BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS",
                    getArguments().getSerializable("BXNavigationChangeListener.extra.NAVIGATE_ARGS_PROCESS"));
        }
    }

    /**
     * Show a loading dialog with the given title, message and optional button
     */
    protected final void showLoadingDialogMessage(final String dialogTitle, final String textMessage, final String errorButtonTitle) {
        final Bundle bundle = getLoadingDialogBundle(dialogTitle, textMessage, errorButtonTitle);
        showLoadingDialog(bundle);
    }

    protected final void showLoadingDialog(final Bundle args) {
        mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, args);
    }

    protected final Bundle getLoadingDialogBundle(final String dialogTitle, final String textMessage, final String errorButtonTitle) {
        Bundle bundle = new Bundle();
        if (dialogTitle != null) {
            bundle.putString(BXLoadingFragmentDialog.EXTRA_TITLE, dialogTitle);
        }
        if (textMessage != null) {
            bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, textMessage);
        }
        // Only a dialog with an error button is made non-cancelable; without one the cancelable
        // flag is left unset.
        if (errorButtonTitle != null) {
            bundle.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE, errorButtonTitle);
            bundle.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, false);
        }

        // The dialog is always tagged with this screen's id, even when the other fields are null.
        bundle.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, getScreenId());

        return bundle;
    }
}
