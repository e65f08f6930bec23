package com.beltanix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltanix.gui.actionbar.BXActionBarController;
import com.beltanix.gui.actionbar.BXActionBarControllerFactory;
import com.beltanix.gui.actionbar.BXActionBarControllerScreen;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.actionbar.BXMenuItemWrapper;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.navigation.BXDialogNavigationController;
import com.beltanix.gui.navigation.BXNavigationController;
import com.beltanix.gui.navigation.BXNavigationProcess;
import com.beltanix.gui.navigation.BXNavigator;
import com.beltanix.gui.widget.BXDrawerLayout;
import com.beltanix.manager.BXMessageBox;
import com.beltanix.util.BXLogUtils;

import java.lang.reflect.Method;

public class BoxedDialogFragment extends SherlockDialogFragment implements BXNavigationController, BXActionBarControllerScreen<SherlockDialogFragment>, DialogInterface.OnKeyListener {

	private static final String TAG = BoxedDialogFragment.class.getSimpleName();

	/** Bundle extra that defines the dialog dimensions. If true, the dialog will have "wrap_content" width/height */
	public static final String EXTRA_WRAP_CONTENT = TAG + ".extra.WRAP_CONTENT";

	/**
	 * Bundle extra that defines if the action bar will be shown. If not defined, the actionbar will be shown by default if the dialog doesn't wrap content.
	 */
	public static final String EXTRA_SHOW_ACTIONBAR = TAG + ".extra.SHOW_ACTIONBAR";

	/** Bundle that defines the Fragment that will be launched in this dialog */
	private static final String BUNDLE_FRAGMENT_CLASSNAME = TAG + ".extra.FRAGMENT_CLASSNAME";

	private static final String BUNDLE_HAS_BEEN_CREATED = TAG + ".extra.HAS_BEEN_CREATED";
	private static final String BUNDLE_NAVIGATION_PROCESS = TAG + ".extra.NAVIGATION_PROCESS";

	private Class<?> mFirstScreenClass;
	private boolean mIsContentWrapped;
	private boolean mIsContentLoaded;
	private boolean mIsActionBarShown;

	// Listener
	private BXOnFragmentResultListener mOnFragmentResultListener;

	// Action bar options handling

	private BXActionBarController mActionBarController;

	// Nav
	private BXNavigator mNavigator;

	private boolean mHasBeenDetached;

	private BXMessageBox mMessageBox;

	/**
	 * Create a new instance for the {@link BoxedDialogFragment} that will display the supplied BXFragment class.
	 * 
	 * @param fragmentDialogClass A class that extends the {@link BXFragment}. An instance of the same class will be created when this dialog is shown.
	 * @param args Arguments to be passed to the {@link BXFragment}.
	 * @param navigationProcess If the dialog contains a navigation process, supply this navigation here. It may be NULL otherwise.
	 */
	public static BoxedDialogFragment newInstance(Class<?> fragmentDialogClass, Bundle args, BXNavigationProcess navigationProcess) {
		BoxedDialogFragment fr = new BoxedDialogFragment();
		if (fragmentDialogClass == null) {
			throw new IllegalArgumentException("Cannot create fragment without fragmentDialogClass");
		}

		if (args == null) {
			args = new Bundle();
		}

		// The caller's bundle is modified in place. The navigation process is stored as a
		// Serializable and may be null.
		args.putString(BUNDLE_FRAGMENT_CLASSNAME, fragmentDialogClass.getName());
		args.putSerializable(BUNDLE_NAVIGATION_PROCESS, navigationProcess);

		fr.setArguments(args);
		return fr;
	}

	/** Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation changes). */
	public BoxedDialogFragment() {

		// Change dismissing behavior
		setCancelable(false);
		setRetainInstance(false);

		// Add actionBar
		setHasOptionsMenu(true);
		// No dialog title bar is drawn, and the layout supplies its own action bar area
		// (R.id.boxed_actionBar).
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		setNavigatorListeners();
	}

	private void setNavigatorListeners() {

		if (mNavigator != null) {

			mNavigator.onAttach();

			// Set holder if is dialog
			Activity activity = getActivity();
			if (activity instanceof BXDialogNavigationController) {
				mNavigator.setDialogController((BXDialogNavigationController) activity);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restoring this flag stops onCreateView from pushing the first screen a second time,
		// because the navigator restores its own stack.
		if (savedInstanceState != null && savedInstanceState.getBoolean(BUNDLE_HAS_BEEN_CREATED)) {
			mIsContentLoaded = true;
		}

		// Parse the dialog first fragment
		if (getArguments() == null || getArguments().getString(BUNDLE_FRAGMENT_CLASSNAME) == null) {
			throw new IllegalArgumentException("No arguments were supplied for the creation of the dialog");
		}

		String firstScreenClassname = getArguments().getString(BUNDLE_FRAGMENT_CLASSNAME);

		try {
			// An unknown class name is reported as IllegalArgumentException, like a missing
			// argument.
			mFirstScreenClass = Class.forName(firstScreenClassname);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("The supplied BXFragment class cannot be found");
		}

		// Parse visual parameters
		mIsContentWrapped = getArguments().getBoolean(EXTRA_WRAP_CONTENT, false);
		// When EXTRA_SHOW_ACTIONBAR is absent, the action bar is shown exactly when the content is
		// not wrapped.
		mIsActionBarShown = getArguments().getBoolean(EXTRA_SHOW_ACTIONBAR, !mIsContentWrapped);

		// Child screens are placed by the child fragment manager into R.id.boxed_placeholder.
		// Saved navigator state is restored straight away.
		mNavigator = new BXNavigator(getActivity().getApplicationContext(), this, getChildFragmentManager(), R.id.boxed_placeholder, false);
		mNavigator.onRestoreInstanceState(savedInstanceState);

		mActionBarController = BXActionBarControllerFactory.createActionBarController(this);

		mMessageBox = new BXMessageBox(getActivity());
		// True whenever state is being restored, so onActivityCreated re-hands the listener to the
		// displayed child. onResume clears it again.
		mHasBeenDetached = (savedInstanceState != null);
		// onAttach runs before onCreate, when mNavigator is still null, so the first wiring of
		// navigator listeners only happens here.
		setNavigatorListeners();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putBoolean(BUNDLE_HAS_BEEN_CREATED, mIsContentLoaded);
		mNavigator.onSaveInstanceState(outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.fragment_boxed_dialog, null);

		// Setup navigator
		mNavigator.setNavigationProcessViewIds((LinearLayout) contentView.findViewById(R.id.navigation_process_container), R.drawable.ic_logo, R.layout.navigation_process_step);

		mActionBarController.setActivity(getSherlockActivity());
		mActionBarController.initWithLayout((ViewGroup) contentView, R.id.boxed_actionBar);
		mActionBarController.onStartControl();

		mMessageBox.init(contentView);

		if (mIsContentWrapped) {

			// Set the dialog estimated content
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.findViewById(R.id.boxed_placeholder).getLayoutParams();

			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			contentView.findViewById(R.id.boxed_placeholder).setLayoutParams(params);
		}

		else {
			// Set the dialog estimated content
			int margins = getActivity().getResources().getDisplayMetrics().heightPixels / 6;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.findViewById(R.id.boxed_placeholder).getLayoutParams();

			params.setMargins(0, 0, 0, margins);
			contentView.findViewById(R.id.boxed_placeholder).setLayoutParams(params);
		}

		if (mIsActionBarShown) {

		}

		// Init only once the content (it may already be loaded from the dialog in a restored instance)
		if (!mIsContentLoaded) {
			navigateTo(mFirstScreenClass, getArguments(), (BXNavigationProcess) getArguments().getSerializable(BUNDLE_NAVIGATION_PROCESS));
			mIsContentLoaded = true;
		}

		getDialog().setOnKeyListener(this);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mNavigator.onCreate();

		// After being reattached, hand the current result listener to the displayed child
		if (mHasBeenDetached) {
			setResultListenerToChilder(getOnFragmentResultListener(false));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mHasBeenDetached = false;
	}

	@Override
	public void onDestroyView() {

		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}

		super.onDestroyView();
	}

	@Override
	public void onDetach() {

		// Clear the child's listener before the navigator is torn down, so the displayed child no
		// longer holds the previous listener.
		setResultListenerToChilder(null);
		mHasBeenDetached = true;
		mNavigator.onDestroy();
		mActionBarController.onActionBarDetached();

		super.onDetach();
	}

	// --------------------------------------------------------------------------------

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		// Notify the action bar controller of the last menu selected
		mActionBarController.setLastSelectedMenuItem(item);
		boolean result = false;

		try {
			Class<?>[] methodParamTypes = { android.view.MenuItem.class };
			// The child FragmentManager's dispatch method takes a platform MenuItem, so the
			// Sherlock item is wrapped and the call is made by reflection. Any failure is logged
			// and reported as not handled (false).
			Method m = getChildFragmentManager().getClass().getMethod("dispatchOptionsItemSelected", methodParamTypes);

			result = (Boolean) m.invoke(getChildFragmentManager(), new BXMenuItemWrapper(item));
		} catch (Exception e) {
			BXLogUtils.LOGE(TAG, "Cannot dispatch onOptionsItemSelected: " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}
	
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
	}
	
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
	}

	// --------------------------------------------------------------------------------

	@Override
	public ScreenType getScreenType() {
		return ScreenType.DIALOG_FRAGMENT;
	}

	@Override
	public SherlockDialogFragment getScreen() {
		return this;
	}

	@Override
	public MenuItem addItemToMenu(com.actionbarsherlock.view.Menu menu, BXMenuItem item) {
		return null;
	}

	// Navigation handling

	public void navigateTo(Class<?> fragmentClass, Bundle data, BXNavigationProcess navigationProcess) {

		// A call with both class and process null does nothing. Otherwise mFirstScreenClass now
		// holds the last requested class, which may be null.
		if (fragmentClass != null || navigationProcess != null) {
			mFirstScreenClass = fragmentClass;

			if (navigationProcess != null) {
				mNavigator.navigateTo(navigationProcess, fragmentClass, data, true);
			} else {
				mNavigator.navigateTo(fragmentClass, data, true);
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

		// Only the key-up acts, so one press moves back one step. Every other key event falls
		// through as unhandled.
		if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {

			// Navigate back through the stack
			return mNavigator.goBack();
		}

		return false;
	}

	private void setResultListenerToChilder(BXOnFragmentResultListener listener) {

		Fragment currentFragment = mNavigator.getDisplayedFragment();

		if (currentFragment instanceof BXFragment) {
			((BXFragment) currentFragment).setOnFragmentResultListener(listener);
		}
	}

	// BXNavigationController methods

	@Override
	public void onNavigationChanged() {

		// Quit the loading state
		if (mActionBarController != null && mActionBarController.canBeModified()) {
			mActionBarController.setProgressBarIndeterminateVisibility(false);
		}

		// Hide any message box
		if (mMessageBox != null) {
			mMessageBox.hideMessage();
		}
	}

	@Override
	public boolean onBackStackEndReached() {

		// Reached when back is pressed on the last screen. The dialog closes itself instead of
		// leaving an empty placeholder.
		dismiss();

		return false;
	}

	@Override
	public BXNavigator getNavigator() {
		return mNavigator;
	}

	@Override
	public BXDrawerLayout getSlidingMenu() {
		// Requires the host activity to be a Boxed, otherwise the cast throws ClassCastException.
		Boxed activity = (Boxed) getActivity();
		return activity.getSlidingMenu();
	}

	@Override
	public BXMessageBox getMessageBox() {
		return mMessageBox;
	}

	@Override
	public FragmentActivity getControllerActivity() {
		return getActivity();
	}

	@Override
	public void setOnFragmentResultListener(BXOnFragmentResultListener listener) {
		mOnFragmentResultListener = listener;
	}

	@Override
	public BXOnFragmentResultListener getOnFragmentResultListener(boolean inTransit) {

		int backStackCount = mNavigator.getBackStackCount();

		// With a restored instance one back-stack entry still leaves results with this dialog's
		// own listener, and only two or more go to the last visible fragment. Otherwise any entry
		// at all (count 1) routes results to that fragment.
		if ((mHasBeenDetached && backStackCount > 1) || (!mHasBeenDetached && backStackCount > 0)) {
			return (BXOnFragmentResultListener) mNavigator.getLastVisibleFragment(inTransit);
		}

		return mOnFragmentResultListener;
	}

	@Override
	public boolean isNavigatorInDialog() {
		return true;
	}

	@Override
	public BXActionBarController getActionBarControls() {
		return mActionBarController;
	}
}
