/*
 * Shows the logged-in user's wishlist in a list and lets the user open a product, delete an entry,
 * add one or all entries to the cart, and edit entries in an action mode. onActivityCreated builds
 * the image fetcher and adapter, and onStart, which runs after it, fills the adapter from the user
 * manager's cached list or from a GET_ALL request. Each change goes through the application's
 * content manager: wishlist edits and deletes send the whole list as a REPLACE request, the
 * add-all path sends a REPLACE cart request, and a single add sends a CHANGE request. On success
 * the server's returned list replaces the adapter data and the cached copy. The fragment is
 * registered on the event bus only between onResume and onPause, so a logout event sends the user
 * back to the home list only while this screen is resumed.
 */
package com.beltanix.gui.fragments.wishlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.adapter.BXWishlistAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.product.BXProductDetailsFragment;
import com.beltanix.gui.widget.BXTextView;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXRootCartVariant;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.wishlist.BXRootWishlistVariant;
import com.beltanix.model.wishlist.BXWishlistData;
import com.beltanix.model.wishlist.BXWishlistVariant;
import com.beltanix.network.gallery.ImageCache;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXCartRequest;
import com.beltanix.network.request.BXWishlistRequest;
import com.beltanix.network.request.type.BXCartRequestAccessType;
import com.beltanix.network.request.type.BXWishlistRequestAccessType;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.widget.PopupMenu;

public class BXWishlistFragment extends BXFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, BXWishlistAdapter.OnWishlistUpdateListener {

    /**
     * fully qualified name of the class
     */
    public static final String SCREEN_ID = BXWishlistFragment.class.getName();

    private static final String TAG = BXWishlistFragment.class.getSimpleName();

    /**
     * Title that the edit action item must carry for onActionItemSelected to start edit mode.
     */
    private static final String EDIT_MENU_ITEM_TEXT = "EditWishlist";

    /**
     * Item ids for the long-press popup. buildMenu adds only the Delete item, but its click
     * listener handles all three ids.
     */
    private static final int MENU_ITEM_DETAILS = 1;
    private static final int MENU_ITEM_ADD_TO_CART = 2;
    private static final int MENU_ITEM_DELETE = 3;

    /**
     * Set to true when createActionBarProperties builds the Favorites bar.
     */
    private boolean mIsEditActionShown = false;

    private ListView mListView;

    private BXTextView mNoWishlistText;

    private Button mAddAllButton;

    /**
     * Holds the rows shown and edited on screen. It is created in onActivityCreated, and the
     * lifecycle callbacks that use it, onStart and onResume, run after that.
     */
    private BXWishlistAdapter mAdapter;

    /**
     * Shared with the adapter. createImageFetcher creates it once, the scroll listener pauses it
     * during flings, onPause flushes it, and onDestroy closes it and clears the field.
     */
    private ImageFetcher mImageFetcher;

    /**
     * Non-null only while the edit action mode is open. onItemsUpdated writes its title, and
     * onDestroyActionMode clears it.
     */
    private ActionMode mActionMode;

    public static BXWishlistFragment newInstance() {
        return new BXWishlistFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_wish_list, null);
        // Views are only cached here. The adapter is wired in onActivityCreated because the image
        // fetcher needs the activity from the navigation listener.
        mListView = (ListView) contentView.findViewById(R.id.wishlist_list);
        mNoWishlistText = (BXTextView) contentView.findViewById(R.id.wishlist_no_result);
        mAddAllButton = (Button) contentView.findViewById(R.id.wishlist_add_all_button);

        return contentView;
    }

    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties("Favorites");
        mIsEditActionShown = true;
        return mActionBarProperties;
    }

    private void setDrawerLocked(boolean locked) {
        // Locking the drawer means disabling the navigation menu, so the flag is inverted.
        mNavigationChangeListener.setIsMenuEnabled(!locked, true);
    }

    /**
     * Ends edit mode and sends the adapter's edited list to the server only when the adapter
     * reports changes. The only caller in this class passes (false, true).
     */
    private void setEditModeEnable(final boolean enable, final boolean applyChanges) {
        final boolean isUserLoggedIn = BXUserManager.isUserLoggedIn(getActivity());
        // With enable true or no logged-in user, the adapter leaves edit mode with applyChanges
        // true and no request is sent.
        if (enable || !isUserLoggedIn) {
            mAdapter.enableEditMode(false, true);

        } else {
            if (mAdapter.hasChanges()) {
                final BXWishlistRequestAccessType wishlist = new BXWishlistRequestAccessType();

                wishlist.setAccessToken(BXSharedPreferencesManager
                        .getAccessToken(getActivity().getApplicationContext()));
                BXRootWishlistVariant root = new BXRootWishlistVariant();
                root.setListVariants(mAdapter.getWishlist());
                wishlist.setWishlist(root);

                // Params are null because REPLACE carries the whole list in the body built above.
                BXWishlistRequest<BXWishlistData> wishlistRequest = new BXWishlistRequest<BXWishlistData>(
                        getActivity().getApplicationContext(),
                        null, BXWishlistRequest.WishlistRequestType.REPLACE, wishlist, BXWishlistData.class);

                Bundle bundle = new Bundle();
                bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Updating wish list...");
                // The dialog is opened before execute so that closeDialog in the success callback
                // has a dialog to close.
                mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, bundle);
                BXApplication.getInstance().getContentManager().execute(wishlistRequest, new RequestListener<BXWishlistData>() {
                    @Override
                    public void onRequestFailure(SpiceException arg0) {
                        Bundle args = getLoadingDialogBundle("Oops",
                                "An error has occurred.  Please try again later.", "Ok");
                        args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
                        showLoadingDialog(args);
                        // On failure the adapter leaves edit mode with applyChanges false, so its
                        // edits are not applied, and the error dialog replaces the progress
                        // dialog.
                        mAdapter.enableEditMode(false, false);
                    }

                    @Override
                    public void onRequestSuccess(BXWishlistData wishlist) {
                        mNavigationChangeListener.closeDialog();
                        // On success the caller's own flags are passed through to the adapter.
                        mAdapter.enableEditMode(enable, applyChanges);
                    }
                });
            } else {
                mAdapter.enableEditMode(false, true);
            }


        }
    }

    /**
     * Every branch leaves the add-all button gone with no click listener. The only visible
     * difference is the empty-state text, which shows only when the adapter's list is non-null and
     * empty. For example, show false with 0 items shows the text, while show true with 3 items
     * leaves it hidden.
     */
    private void showAddAllButton(final boolean show) {
        mNoWishlistText.setVisibility(View.GONE);
        if (mAdapter.getWishlist() != null && show && mAdapter.getWishlist().size() > 0) {
            mAddAllButton.setVisibility(View.GONE);
            mAddAllButton.setOnClickListener(null);
        } else {
            mAddAllButton.setVisibility(View.GONE);
            mAddAllButton.setOnClickListener(null);
            if (mAdapter.getWishlist() != null && mAdapter.getWishlist().size() == 0) {
                mNoWishlistText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        boolean flag = true;
        // Item clicks are detached before the action mode starts, so taps made while editing do
        // not open product details. onDestroyActionMode attaches them again.
        if (item.getItemId() == R.id.ab_action_cart_edit && item.getTitle() == EDIT_MENU_ITEM_TEXT) {
            mListView.setOnItemClickListener(null);
            mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);
            mAdapter.enableEditMode(true, false);
        } else if (isActionBarHome(item)) {
            mNavigationChangeListener.openMenu();
        } else if (item.getItemId() == -1) {
            mNavigationChangeListener.toggleSecondaryMenu();
        } else {
            // False tells the caller that the item was not consumed here.
            flag = false;
        }
        return flag;
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    @Override
    public void onContentChanged(Bundle data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible rows each time the fragment resumes.
        mAdapter.notifyDataSetChanged();
        // Paired with the unregister in onPause, so onEventMainThread receives events only while
        // the fragment is resumed.
        BXApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The image cache is flushed on every pause, not only on destroy.
        mImageFetcher.flushCache();
        BXApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but loadWishlistItems reuses the user manager's cached list when
        // there is one, so the network is used only when that cache is null.
        loadWishlistItems();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fetcher is created only in onActivityCreated, and onDestroy clears the field, so it
        // can be null here.
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }
    }

    /**
     * Returns the existing fetcher so repeated calls share one cache. Otherwise it builds a
     * fetcher with cache params from the application context, compression quality 100 and a
     * loading placeholder.
     */
    private ImageFetcher createImageFetcher() {
        if (mImageFetcher != null) {
            return mImageFetcher;
        }
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mNavigationChangeListener
                .getActivity().getApplicationContext());
        cacheParams.compressQuality = 100;

        mImageFetcher = BXUtils.getImageFetcher(mNavigationChangeListener.getActivity(), cacheParams);
        mImageFetcher.setLoadingImage(R.drawable.home_list_loading);
        return mImageFetcher;
    }

    /**
     * Does nothing when no user is logged in. A non-empty server result fills both the adapter and
     * the user manager cache. An empty or missing result leaves the cache null, so the next
     * onStart requests the list again. For example, a response with 0 variants shows the empty
     * text and sets no cache.
     */
    private void loadWishlistItems() {
        if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
            if (BXApplication.getInstance().getUserManager().getWishlistItems() == null) {
                // This dialog is closed by closeDialog on success or replaced by the error dialog
                // on failure.
                showLoadingDialogMessage(null, "Loading...", null);
                BXWishlistRequest<BXWishlistData> wishlistRequest = new BXWishlistRequest<BXWishlistData>(
                        getActivity().getApplicationContext(),
                        null, BXWishlistRequest.WishlistRequestType.GET_ALL, null, BXWishlistData.class);

                BXApplication.getInstance().getContentManager().execute(wishlistRequest, new RequestListener<BXWishlistData>() {
                    @Override
                    public void onRequestFailure(SpiceException arg0) {
                        Bundle args = getLoadingDialogBundle("Oops",
                                "An error has occurred.  Please try again later.", "Ok");
                        args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
                        showLoadingDialog(args);
                        showAddAllButton(false);
                    }

                    @Override
                    public void onRequestSuccess(BXWishlistData wishlist) {
                        mNavigationChangeListener.closeDialog();
                        if (wishlist.getData().getWishlist() != null && wishlist.getData().getWishlist().getListVariants() != null
                                && wishlist.getData().getWishlist().getListVariants().size() > 0) {
                            mAdapter.setData(wishlist.getData().getWishlist().getListVariants());
                            BXApplication.getInstance().getUserManager()
                                    .setWishlistItems(wishlist.getData().getWishlist().getListVariants());
                            showAddAllButton(true);
                        } else {
                            showAddAllButton(false);
                        }
                    }
                });
            } else {
                // A cached but empty list skips setData, so the adapter keeps whatever list it
                // already holds.
                if (BXApplication.getInstance().getUserManager().getWishlistItems().size() > 0) {
                    mAdapter.setData(BXApplication.getInstance().getUserManager().getWishlistItems());
                    showAddAllButton(true);
                } else {
                    showAddAllButton(false);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createImageFetcher();
        // The adapter starts with an empty list. The fragment passes itself as the adapter's
        // update listener, so the adapter can call back into it.
        mAdapter = new BXWishlistAdapter(
                getActivity().getApplicationContext(), new ArrayList<BXWishlistVariant>(), mImageFetcher, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // Image work is paused only during a fling and resumed for any other scroll state, so
        // loading does not compete with fast scrolling.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (mImageFetcher != null) {
                    if (scrollState == SCROLL_STATE_FLING) {
                        mImageFetcher.setPauseWork(true);
                    } else {
                        mImageFetcher.setPauseWork(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Sets the initial empty-state visibility before loadWishlistItems runs in onStart.
        showAddAllButton(true);
    }

    @Override
    public void onClick(View v) {
        // Only the add-all button is handled here, and showAddAllButton removes this listener from
        // that button.
        if (R.id.wishlist_add_all_button == v.getId()) {
            addAllVariantsToCart();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        BXWishlistVariant variant = mAdapter.getItem(position);
        // Taps on out-of-stock entries are ignored: there is no navigation and no analytics.
        if (!variant.isOutOfStock()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, variant.getVariant());
            mNavigationChangeListener.closeMenuWithDelay();
            mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, bundle, false);
            BXAnalytics.trackTapFavoriteVariant(variant.getVariant());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, final View v, final int position, long id) {
        buildMenu(position, v);
        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }

    private void buildMenu(final int position, View v) {
        // The popup is anchored to the pressed row. The position is looked up in the adapter again
        // when the item is clicked, so it refers to whatever entry sits at that index at that
        // moment.
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenu().add(0, MENU_ITEM_DELETE, 2, "Delete");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (MENU_ITEM_DELETE == itemId) {
                    deleteVariant(mAdapter.getItem(position), true);
                } else if (MENU_ITEM_ADD_TO_CART == itemId) {
                    addVariantToCart(mAdapter.getItem(position));
                } else if (MENU_ITEM_DETAILS == itemId) {
                    BXWishlistVariant variant = mAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, variant.getVariant());
                    mNavigationChangeListener.closeMenuWithDelay();
                    mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, bundle, false);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Does nothing when the cached wishlist is null. A copy of the cached list is edited before the
     * request, and the remaining list is then sent as a REPLACE. When showDialog is false no
     * progress dialog is shown, but a failure still shows the error dialog.
     */
    private void deleteVariant(BXWishlistVariant variant, boolean showDialog) {
        ArrayList<BXWishlistVariant> cachedItems = BXApplication.getInstance()
                .getUserManager().getWishlistItems();
        if (cachedItems != null) {
            // A copy is edited so that the cached list stays unchanged until the server answers.
            // On success the cache is replaced with the server's list.
            ArrayList<BXWishlistVariant> wishlistItems = new ArrayList<BXWishlistVariant>(cachedItems);
            HashMap<String, String> params = new HashMap<String, String>();
            // The variant id is sent as a request parameter alongside the full remaining list in
            // the body.
            params.put("variantId", variant.getVariant().getId());

            // Only the first entry with a matching variant id is removed. TextUtils.equals treats
            // two null ids as equal. If no entry matches, the full list is sent unchanged.
            for (int i=0; i < wishlistItems.size(); i++) {
               if (TextUtils.equals(wishlistItems.get(i).getVariant().getId(), variant.getVariant().getId())) {
                  wishlistItems.remove(i);
                  break;
               }
            }

            if (showDialog) {
                showLoadingDialogMessage(null, "Deleting...", null);
            }

            final BXWishlistRequestAccessType wishlist = new BXWishlistRequestAccessType();

            wishlist.setAccessToken(BXSharedPreferencesManager.getAccessToken(getActivity().getApplicationContext()));
            BXRootWishlistVariant root = new BXRootWishlistVariant();
            root.setListVariants(wishlistItems);
            wishlist.setWishlist(root);

            BXWishlistRequest<BXWishlistData> wishlistRequest = new BXWishlistRequest<BXWishlistData>(getActivity()
                    .getApplicationContext(),
                    params, BXWishlistRequest.WishlistRequestType.REPLACE, wishlist, BXWishlistData.class);
            BXApplication.getInstance().getContentManager().execute(wishlistRequest, new RequestListener<BXWishlistData>() {
                @Override
                public void onRequestFailure(SpiceException arg0) {
                    Bundle args = getLoadingDialogBundle("Oops",
                            "An error has occurred.  Please try again later.", "Ok");
                    args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
                    showLoadingDialog(args);
                }

                @Override
                public void onRequestSuccess(final BXWishlistData wishlist) {
                    // The update is posted to the UI thread because it changes the adapter and
                    // views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNavigationChangeListener.closeDialog();
                            mAdapter.setData(wishlist.getData().getWishlist().getListVariants());
                            mAdapter.notifyDataSetChanged();
                            BXApplication.getInstance().getUserManager()
                                    .setWishlistItems(wishlist.getData().getWishlist().getListVariants());
                            // The remaining count decides the empty state. For example, deleting
                            // the last item gives size 0 and shows the no-wishlist text.
                            if (wishlist.getData().getWishlist().getListVariants().size() > 0) {
                                showAddAllButton(true);
                            } else {
                                showAddAllButton(false);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a complete new cart from a copy of the current cart lines. Each in-stock wishlist
     * entry either increases the matching line, matched by variant id, or is appended as a new
     * line. For example, a cart with A×2 and a wishlist with A×1 and B×3 give A×3 and B×3, with A
     * recorded as updated and B as added. The whole cart is then sent as a REPLACE.
     */
    private void addAllVariantsToCart() {
        if (mAdapter.getWishlist() != null) {
            ArrayList<BXCartVariant> newCart = new ArrayList<BXCartVariant>();
            for (BXCartVariant cartVariant : BXApplication.getInstance().getCartManager().getAllItemsFromCart()) {
                newCart.add(cartVariant);
            }

            final ArrayList<BXCartVariant> addedVariants = new ArrayList<BXCartVariant>();
            final ArrayList<BXCartVariant> updatedVariants = new ArrayList<BXCartVariant>();
            for (BXWishlistVariant variant : mAdapter.getWishlist()) {
                if (!variant.isOutOfStock()) {
                    boolean existInCart = false;
                    for (int i = 0; i < newCart.size(); i++) {
                        BXCartVariant cartVariant = newCart.get(i);
                        // The loop breaks after the first match, so if the cart holds two lines
                        // for one variant only the first is increased.
                        if (cartVariant.getVariant().getId().equals(variant.getVariant().getId())) {
                            // BXCartVariant is immutable, so the line is replaced by a copy.
                            cartVariant = cartVariant.withQuantity(cartVariant.getQuantity() + variant.getQuantity());
                            newCart.set(i, cartVariant);
                            existInCart = true;
                            updatedVariants.add(cartVariant);
                            break;
                        }
                    }
                    if (!existInCart) {
                        BXCartVariant newVariant = new BXCartVariant(variant.getQuantity(), variant.getVariant());
                        newCart.add(newVariant);
                        addedVariants.add(newVariant);
                    }
                }
            }

            BXCartRequestAccessType cart = new BXCartRequestAccessType();
            cart.setAccessToken(BXSharedPreferencesManager.getAccessToken(getActivity().getApplicationContext()));
            BXRootCartVariant root = new BXRootCartVariant();
            root.setCartVariants(newCart);
            cart.setCart(root);

            BXCartRequest<BXCartData> request = new BXCartRequest<BXCartData>(getActivity(), null,
                    BXCartRequest.CartRequestType.REPLACE, cart, BXCartData.class);

            Bundle bundle = new Bundle();
            bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Updating cart...");
            mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, bundle);
            BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXCartData>() {
                @Override
                public void onRequestFailure(SpiceException arg0) {
                    Bundle args = getLoadingDialogBundle("Oops",
                            "An error has occurred.  Please try again later.", "Ok");
                    args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
                    showLoadingDialog(args);
                }

                @Override
                public void onRequestSuccess(BXCartData cart) {
                    // The local cart takes the server's returned list, not the list built above.
                    BXApplication.getInstance().getCartManager()
                            .replaceItemsToCart(cart.getData().getCart().getCartVariants());
                    Bundle args = getLoadingDialogBundle("Success", "All items added to cart", "Ok");
                    args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
                    showLoadingDialog(args);
                    // Analytics are sent only after the server accepts the cart. Appended lines
                    // are tracked as new and increased lines as updates.
                    for (BXCartVariant addedVariant : addedVariants) {
                        BXAnalytics.trackAddToCart(addedVariant, false);
                    }
                    for (BXCartVariant updatedVariant : updatedVariants) {
                        BXAnalytics.trackAddToCart(updatedVariant, true);
                    }
                }
            });
        }
    }

    /**
     * Sends a CHANGE request whose quantity is the total: the wishlist quantity plus the quantity
     * already in the local cart. For example, wishlist 2 and cart 3 send quantity "5". The
     * warehouse parameter is added only when the variant has inventory data. Out-of-stock entries
     * are ignored without a dialog.
     */
    @Override
    public void addVariantToCart(final BXWishlistVariant variant) {
        if (!variant.isOutOfStock()) {
            showLoadingDialogMessage(null, "Adding to cart...", null);
            final BXVariant selectedVariant = variant.getVariant();
            int dbQuantity = BXApplication.getInstance()
                    .getCartManager().getVariantQuantity(selectedVariant.getId());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("variantId", selectedVariant.getId());
            params.put("quantity", "" + (variant.getQuantity() + dbQuantity));
            if (selectedVariant.getVariantInventory() != null) {
                params.put("warehouse", selectedVariant.getVariantInventory().getWarehouse());
            }
            BXCartRequest<BXCartData> request = new BXCartRequest<BXCartData>(
                    getActivity().getApplicationContext(), params,
                    BXCartRequest.CartRequestType.CHANGE, null, BXCartData.class);
            BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXCartData>() {
                @Override
                public void onRequestFailure(SpiceException arg0) {
                    Bundle args = getLoadingDialogBundle("Oops",
                            "An error has occurred.  Please try again later.", "Ok");
                    args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
                    showLoadingDialog(args);
                }

                @Override
                public void onRequestSuccess(BXCartData cart) {
                    // The variant is built with only the wishlist quantity, which is used for
                    // analytics. The cart itself comes from the server response.
                    addItemToDb(cart,
                            new BXCartVariant(variant.getQuantity(), selectedVariant));
                    Bundle args = getLoadingDialogBundle("Success", "Item added to cart", "Ok");
                    args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
                    showLoadingDialog(args);
                }
            });
        }
    }

    @Override
    public void onItemsUpdated(int updatedItemsCount, int removedItemsCount) {
        if (mActionMode != null) {
            StringBuilder title = new StringBuilder();
            if (updatedItemsCount > 0) {
                title.append(updatedItemsCount).append(" updated");
            }
            if (removedItemsCount > 0) {
                if (updatedItemsCount > 0) {
                    title.append(", ");
                }
                title.append(removedItemsCount).append(" removed");
            }
            mActionMode.setTitle(title);
        }
    }

    /**
     * The local quantity is read before the cart is replaced, so a count above 0 marks the add as
     * an update of an existing line. When the response has no data, the local cart is left as it
     * is but the add is still tracked.
     */
    private void addItemToDb(BXCartData cart, BXCartVariant variant) {
        if (variant != null) {
            int count = BXApplication.getInstance()
                    .getCartManager().getVariantQuantity(variant.getVariant().getId());
            if (cart.getData() != null) {
                BXApplication.getInstance().getCartManager()
                        .replaceItemsToCart(cart.getData().getCart().getCartVariants());
            }
            BXAnalytics.trackAddToCart(variant, count > 0);
        }
    }

    /**
     * Called by the event bus registered in onResume. A logout navigates to the home list with the
     * action-bar refresh flag set, and all other actions are ignored.
     */
    public void onEventMainThread(final BXBundle<?> data) {
        if (data != null) {
            BXBundle.Action dataAction = data.getAction();
            if (BXBundle.Action.USER_LOGGED_OUT == dataAction) {
                Bundle args = new Bundle();
                args.putBoolean(BXHomeListFragment.EXTRA_REFRESH_ACTION_BAR, true);
                mNavigationChangeListener.navigateTo(BXHomeListFragment.class, args, true);
            }
        }
    }

    /**
     * Creating the mode locks the drawer and resets the saved flag. Any action item unlocks the
     * drawer and finishes the mode, and the save item first starts the save. Destroying the mode,
     * including closing it without an item, restores item clicks and discards the edits unless
     * they were saved.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        private boolean areChangesSaved;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            setDrawerLocked(true);
            showAddAllButton(false);
            areChangesSaved = false;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            setDrawerLocked(false);
            if (R.id.ab_action_cart_save == item.getItemId()) {
                // The flag is set before mode.finish, so that onDestroyActionMode does not discard
                // the edits while the save request is still running. That request's callbacks then
                // end edit mode.
                areChangesSaved = true;
                setEditModeEnable(false, true);
            }
            showAddAllButton(true);
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            setDrawerLocked(false);
            mActionMode = null;
            mListView.setOnItemClickListener(BXWishlistFragment.this);
            if (!areChangesSaved) {
                // Closed without saving: the adapter leaves edit mode without applying its
                // changes.
                mAdapter.enableEditMode(false, false);
            }
            showAddAllButton(true);
        }
    };
}
