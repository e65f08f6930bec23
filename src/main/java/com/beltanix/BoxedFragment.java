/*
 * Hosts the app's main screen: a BXNavigator is given the child fragment manager and the
 * boxed_placeholder container, and this fragment supplies it with action-bar views, a message box
 * and back-key handling. Setup follows the lifecycle: onCreate builds the navigator, action-bar
 * controller and message box; onCreateView inflates the cart, search, news and list views;
 * onActivityCreated binds the action bar to the activity's drawer and then starts the navigator.
 * Between onResume and onPause the fragment is registered on the application event bus, and
 * onEventMainThread turns those events into cart badge updates, news counter changes or
 * navigation. First-screen flags survive recreation through the saved state bundle.
 */
package com.beltanix;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltanix.gui.actionbar.BXActionBarController;
import com.beltanix.gui.actionbar.BXActionBarControllerFactory;
import com.beltanix.gui.actionbar.BXActionBarControllerScreen;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.dialog.BXSearchFragment;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.fragments.newsfeed.BXNewsFeedFragment;
import com.beltanix.gui.fragments.product.BXProductDetailsFragment;
import com.beltanix.gui.fragments.product.BXProductsGridFragment;
import com.beltanix.gui.fragments.wishlist.BXWishlistFragment;
import com.beltanix.gui.navigation.BXDialogNavigationController;
import com.beltanix.gui.navigation.BXNavigationController;
import com.beltanix.gui.navigation.BXNavigator;
import com.beltanix.gui.widget.BXDrawerLayout;
import com.beltanix.manager.BXMessageBox;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.newsfeed.BXNewsFeed;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;

/**
 * Main screen container. Wraps the navigation controller, listens for messages from other components and
 * based on those messages makes the child screens and the action bar items change or adjust their visible
 * UI items.
 */
public class BoxedFragment extends SherlockFragment implements BXNavigationController, BXActionBarControllerScreen<SherlockFragment>, Boxed.OnKeyDownListener {

	/**
	 * Screen that loadFirstScreen opens, clearing the navigation stack.
	 */
	private static Class<?> FIRST_SCREEN = BXHomeListFragment.class;
	private static String FIRST_SCREEN_ID = BXHomeListFragment.SCREEN_ID;
	
	private static final String TAG = BoxedFragment.class.getSimpleName();

	// Saved instance state keys
	private static final String BUNDLE_HAS_BEEN_CREATED = TAG + ".extra.HAS_BEEN_CREATED";

	/**
	 * Persisting this flag keeps a recreated fragment from pushing the first screen a second time.
	 */
	private static final String BUNDLE_IS_FIRST_SCREEN_LOADED = TAG
			+ ".extra.IS_FIRST_SCREEN_LOADED";
	
	private static final String BUNDLE_IS_CONTENT_DISPLAYED= TAG
			+ ".extra.IS_CONTENT_DISPLAYED";	

	/**
	 * Null until onCreate, which runs after onAttach; setNavigatorListeners checks for this.
	 */
	private BXNavigator mNavigator;
	private BXMessageBox mMessageBox;
	/**
	 * True whenever the fragment is restored from saved state, because onSaveInstanceState always
	 * writes true under this key.
	 */
	private boolean mHasBeenCreated;
	private boolean mFirstScreenLoaded = false;
	private boolean mIsContentDisplayed;
	
	private BXActionBarController mActionBarController;

	public BoxedFragment() {
		super();
		// Not retained, so a configuration change builds a new instance and all state must come
		// back through the bundle.
		setRetainInstance(false);
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Back-key handling only works when the host is Boxed; with any other activity no key
		// listener is set.
		if (activity instanceof Boxed){
			 ((Boxed)activity).setOnKeyDownListener(this);
		}
		// On a first attach mNavigator is still null and nothing happens; onCreate repeats the
		// call once the navigator exists.
		setNavigatorListeners();		
	}

	private void setNavigatorListeners(){
		if (mNavigator != null){
			mNavigator.onAttach();
			Activity activity = getActivity();
			if (activity instanceof BXDialogNavigationController){
				mNavigator.setDialogController((BXDialogNavigationController) activity);
			}
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring saved instance if any exist
		if (savedInstanceState != null) {
			mHasBeenCreated = savedInstanceState.getBoolean(BUNDLE_HAS_BEEN_CREATED);
			mIsContentDisplayed = savedInstanceState.getBoolean(BUNDLE_IS_CONTENT_DISPLAYED);
			mFirstScreenLoaded = savedInstanceState.getBoolean(BUNDLE_IS_FIRST_SCREEN_LOADED);
		}
		// The boolean resource tells the navigator whether the screen is at least 600dp wide.
		mNavigator = new BXNavigator(getActivity().getApplicationContext() , this, getChildFragmentManager(), R.id.boxed_placeholder, getResources().getBoolean(R.bool.atLeast600dpWidth));
		// Done right after construction so the navigator can rebuild its own stack;
		// savedInstanceState is null on a fresh start.
		mNavigator.onRestoreInstanceState(savedInstanceState); 	
		mActionBarController = BXActionBarControllerFactory.createActionBarController(this);
		mMessageBox = new BXMessageBox(getActivity());
		setNavigatorListeners();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Always true, so any restore marks the fragment as created before.
		outState.putBoolean(BUNDLE_HAS_BEEN_CREATED, true);
		outState.putBoolean(BUNDLE_IS_CONTENT_DISPLAYED, mIsContentDisplayed);
		outState.putBoolean(BUNDLE_IS_FIRST_SCREEN_LOADED, mFirstScreenLoaded);
		// The navigator writes its own keys into the same bundle it later reads in onCreate.
		mNavigator.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, inflate returns the layout root, which the fragment manager
		// attaches to the container.
		View contentView = inflater.inflate(R.layout.fragment_boxed, container, false);
		// Only API level 10 gets the gray window background set here.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1){
			contentView.setBackgroundResource(R.color.window_background_gray);
		}		
		mNavigator.setNavigationProcessViewIds((LinearLayout)contentView.findViewById(R.id.navigation_process_container), R.drawable.ic_logo, R.layout.navigation_process_step);
		
		// Inflated without a parent; addItemToMenu hands these views to the action-bar controller
		// as custom views.
		mCartView = inflater.inflate(R.layout.ab_cart_item, null);
		mCartTextView = (TextView) mCartView.findViewById(R.id.ab_cart_view_count);
		mCartImageView = (ImageView)mCartView.findViewById(R.id.ab_cart_image);
		mCartView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cart view does not open a cart screen; it toggles the navigator's secondary
				// menu.
				mNavigator.toggleSecondaryMenu();
			}
		});
		
		mSearchView = (ImageView)inflater.inflate(R.layout.ab_item, null);
		mSearchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any open menu is closed first so the search dialog is not shown over it.
				mNavigator.closeMenu();
				BXSearchFragment searchFragment = new BXSearchFragment();
				searchFragment.show(getChildFragmentManager(), BXSearchFragment.class.getSimpleName());
				searchFragment.setOnFragmentResultListener(mSearchResultListener);
			}
		});
		
		mNewsLayout = (RelativeLayout)inflater.inflate(R.layout.ab_news_item, null);
		mNewsImage = (ImageView) mNewsLayout.findViewById(R.id.ab_news_item_image);
		mNewsImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mNavigator.closeMenu();
				// Passing false keeps the current stack, so back returns to the previous screen.
				mNavigator.navigateTo(BXNewsFeedFragment.class, null, false);

			}
		});
		
		mNewsCounter =  (TextView) mNewsLayout.findViewById(R.id.ab_news_item_counter); 
		
		mListView = (ImageView)inflater.inflate(R.layout.ab_list_item, null);
		mListView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mNavigator.closeMenu();
				mNavigator.navigateTo(BXWishlistFragment.class, null, false);
			}
		});
		// The message box is bound to this layout; it is dropped in onDetach.
		mMessageBox.init(contentView);
		return contentView;
	}


	/**
	 * Left empty, as is onCreateOptionsMenu, so this fragment adds nothing to the options menu by
	 * itself.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	
	}

	/**
	 * One-shot per fragment state: after a restore with both flags true nothing is navigated, and
	 * if content is already displayed the flag is set without navigating.
	 */
	public void loadFirstScreen(){
		if (!mFirstScreenLoaded){
			mFirstScreenLoaded = true;
			if (!mIsContentDisplayed){
				Class<?> firstScreen = FIRST_SCREEN;
				String firstScreenId = FIRST_SCREEN_ID;
				mNavigator.navigateTo(firstScreen, null, true);
				mIsContentDisplayed = true;				
			}

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration lasts only while resumed, so bus events arriving while paused are not
		// delivered here.
		BXApplication.getInstance().getEventBus().register(this);
		// onStartControl is also called from onStart, so it runs twice on a normal start.
		mActionBarController.onStartControl();
	}

	@Override
	public void onPause() {
		super.onPause();
		BXApplication.getInstance().getEventBus().unregister(this);
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupActionBar();	
		// The navigator is started only after the action bar has its activity and drawer.
		mNavigator.onCreate();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		mActionBarController.onStartControl();	
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActionBarController.onActionBarDetached();
		mNavigator.onDestroy();
		// Nulled here, which is why onNavigationChanged and other users check it for null.
		mMessageBox = null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The item is recorded before the controller handles it, so the handler can read it.
		mActionBarController.setLastSelectedMenuItem(item);
		BXLogUtils.LOGI(TAG, "Item: "+item.getItemId());
		return mActionBarController.onOptionsItemSelected(item);
	}
	private void setupActionBar(){
		mActionBarController.setActivity(getSherlockActivity());
		// getSlidingMenu casts the activity to Boxed and throws ClassCastException for any other
		// host.
		mActionBarController.initWithDrawerLayout(getSlidingMenu());
	}

	private TextView mCartTextView;
	/**
	 * A variant id wins over a query: variant id "" with query "shoes" opens the product grid with
	 * EXTRA_QUERY and clears the stack, while a variant id opens product details on top of the
	 * stack; with neither, nothing happens.
	 */
	private BXOnFragmentResultListener mSearchResultListener = new BXOnFragmentResultListener() {
		
		@Override
		public void onFragmentResult(Bundle data) {
			if (data != null) {
						boolean clearNavigationStackOnNavigate = false;
						Class<?> screen;
						String screenID;
						String variantId = data.getString(BXSearchFragment.RESULT_LIST_ENITITY_VARIANT_ID);
						String query = data.getString(BXSearchFragment.RESULT_QUERY);
						Bundle args = new Bundle();
						if (!BXStringUtils.isNullOrEmpty(variantId)) {
							args.putString(BXProductDetailsFragment.EXTRA_LIST_ENITITY_VARIANT_ID, variantId);
							screen = BXProductDetailsFragment.class;
							screenID = BXProductDetailsFragment.SCREEN_ID;
						} else if (!BXStringUtils.isNullOrEmpty(query)) {
							args.putString(BXProductsGridFragment.EXTRA_QUERY, query);
							screen = BXProductsGridFragment.class;
							screenID = BXProductsGridFragment.SCREEN_ID;
							clearNavigationStackOnNavigate = true;
						} else {
							return;
						}
						mNavigator.navigateTo(screen, args, clearNavigationStackOnNavigate);
				
			}
		}
	};
	
	
	@Override
	public BXActionBarControllerScreen.ScreenType getScreenType(){
		return BXActionBarControllerScreen.ScreenType.FRAGMENT;
	}

	@Override
	public SherlockFragment getScreen() {
		return this;
	}

	@Override
	public MenuItem addItemToMenu(Menu menu, BXMenuItem item) {
		// Always returns null; each known item type is shown as a custom view added through the
		// controller, and an unknown type adds nothing.
		MenuItem  menuItem = null;
		if (mActionBarController != null) {
			if (BXMenuItem.ItemType.MY_CART == item.itemType) {
				mActionBarController.addCustomView(mCartView, item.title, true);
				// Reading the cart count here sets the badge as soon as the cart view is placed.
				int quantity = BXApplication.getInstance().getCartManager().getItemsCountInCart();
				setItemsInCartActionText(quantity);
			}else if (BXMenuItem.ItemType.SEARCH == item.itemType){
				mActionBarController.addCustomView(mSearchView, item.title, true);
			}else if (BXMenuItem.ItemType.NEWS == item.itemType){
				mActionBarController.addCustomView(mNewsLayout, item.title, true);
			} else if (BXMenuItem.ItemType.LIST == item.itemType){
				mActionBarController.addCustomView(mListView, item.title, true);
			}
		}

		return menuItem;
	}

	@Override
	public BXActionBarController getActionBarControls() {
		return mActionBarController;
	}	

	@Override
	public BXNavigator getNavigator() {
		return mNavigator;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Key-down is never consumed; back is handled on key-up instead.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if (KeyEvent.KEYCODE_BACK !=  keyCode){
			return false;
		}
		// The navigator's result tells the activity whether the back press was handled.
		return mNavigator.goBack();
	}		

	@Override
	public void onNavigationChanged() {
		// The progress indicator is hidden only when the controller allows changes.
		if (mActionBarController != null && mActionBarController.canBeModified()){
			mActionBarController.setProgressBarIndeterminateVisibility(false);
		}
		if (mMessageBox != null){
			mMessageBox.hideMessage();
		}
	}
	@Override
	public boolean onBackStackEndReached() {
		// Called when back has nothing left to pop, so the whole activity closes.
		getActivity().finish();	 
		return false;
	}		

	@Override
	public BXDrawerLayout getSlidingMenu() {
		return ((Boxed)getActivity()).getSlidingMenu();
	}

	/**
	 * For example 3 shows "3"; 0 sets the text "0" but hides it.
	 */
	private void setItemsInCartActionText(int itemsCount){
		// -1 means the cart count is unknown and the badge is left as it is
		if (itemsCount != -1 && mCartTextView != null){
			mCartTextView.setText(itemsCount+"");
			mCartTextView.setVisibility(itemsCount==0? View.INVISIBLE : View.VISIBLE);
		}					
	}
	@Override
	public void setOnFragmentResultListener(BXOnFragmentResultListener l) {
		// Not in use
		
	}

	@Override
	public BXOnFragmentResultListener getOnFragmentResultListener(boolean ignoreContainer) {
		// The last visible fragment is cast to the listener type; one that does not implement it
		// throws ClassCastException, and null passes through.
		return ((BXOnFragmentResultListener)mNavigator.getLastVisibleFragment(ignoreContainer));
	}

	@Override
	public BXMessageBox getMessageBox() {
		
		return mMessageBox;
	}	
	
	/**
	 * cartItemsQuantity starts at -1, so news events reach setItemsInCartActionText without
	 * changing the badge; EMPTY_CART gives 0, which hides it, and UNHANDLED_NAVIGATION returns
	 * before the badge step.
	 */
	public void onEventMainThread(BXBundle<?> data) {
		if (data != null) {
			BXBundle.Action dataAction = data.getAction();
			int cartItemsQuantity = -1;
			if (BXBundle.Action.CART_UPDATED == dataAction || BXBundle.Action.WAREHOUSE_RETRIEVED == dataAction) {
				cartItemsQuantity = BXApplication.getInstance().getCartManager().getItemsCountInCart();
			} else if (BXBundle.Action.EMPTY_CART == dataAction) {
				cartItemsQuantity = 0;
			} else if (BXBundle.Action.UNHANDLED_NAVIGATION == dataAction){
				// The event data must be a Bundle whose entry under this key holds the screen
				// class.
				Bundle dataBundle = (Bundle) data.getData();
				Class<?> frClass = (Class<?>) dataBundle
							.get("BXBundle.extra.NAVIGATE_TO_CLASS");
				 if (frClass != null){
					 // The stack is cleared and the whole event bundle becomes the new screen's
					 // arguments.
					 mNavigator.navigateTo(frClass, dataBundle, true);
				 }
					
				 return;
			}else if (BXBundle.Action.NEWS_ITEM_LOADED == dataAction){
				updateNewsCounter();
			} else if (BXBundle.Action.NEWS_ITEM_READ == dataAction){
				clearNewsCounter();
			}
			setItemsInCartActionText(cartItemsQuantity);
			
		}
		
	}

	private TextView mNewsCounter;
	private ImageView mNewsImage;
	
	
	/**
	 * Counts feed items newer than the stored timestamp: with stored 150 and items at 100, 200 and
	 * 300 the counter shows 2. If parsing fails, newsDate stays 0 and every item with a positive
	 * timestamp counts; when nothing is newer, the counter is left as it was.
	 */
	private void updateNewsCounter(){
		long newsDate = 0;
		int counter = 0;
		if (BXApplication.getInstance().getUserManager().getmNewsFeedItems() != null && BXApplication.getInstance().getUserManager().getmNewsFeedItems().size() > 0){
			try{
				newsDate = Long.parseLong(BXApplication.getInstance().getUserManager().getNewsTimeStampFromDb());				
			}catch (NumberFormatException nfe){
			}catch (Exception e){
			}
			for (BXNewsFeed feed : BXApplication.getInstance().getUserManager().getmNewsFeedItems()){
				if (feed.getPublishUtcTimestamp() > newsDate){
					counter++;
				}
			}
			if (counter > 0){
				mNewsCounter.setText(counter+"");
				mNewsCounter.setVisibility(View.VISIBLE);
			}
		}else{
			mNewsCounter.setVisibility(View.INVISIBLE);
		}			
	}
	
	private void clearNewsCounter(){
		mNewsCounter.setText("");
		mNewsCounter.setVisibility(View.INVISIBLE);
	}
	private View mCartView;
	private ImageView mCartImageView;
	private ImageView mSearchView;
	private ImageView mListView;
	private RelativeLayout mNewsLayout;

	@Override
	public FragmentActivity getControllerActivity() {
		// Returns null while the fragment is being removed, so callers must handle a missing
		// activity.
		return isRemoving()? null : getActivity();
	}
	
	@Override
	public boolean isNavigatorInDialog() {
		
		// Always false: this navigator runs in the main screen, not inside a dialog.
		return false;
	}
}
