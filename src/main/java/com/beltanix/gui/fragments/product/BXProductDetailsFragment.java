/*
 * Shows one product and a selected variant: image pager, prices and badges, one row per option
 * type, description and a strip of related variants, with quantity, cart and favorites controls.
 * setData takes content from arguments, saved state or onContentChanged; a serialized entity is
 * used at once, while ids trigger a server request whose result reaches mHandler on the main
 * thread before setVariantForProduct and populateViews run. Adding to the cart copies the product
 * on a worker thread, then continues through the handler to the server or local cart and a brief
 * popup. Bus events are handled only between onResume and onPause.
 */
package com.beltanix.gui.fragments.product;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXGalleryPagerAdapter;
import com.beltanix.gui.adapter.BXProductOptionsAdapter;
import com.beltanix.gui.fragments.BXDisplayTextFragment;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.dialog.BXOptionsFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.fragments.user.BXLoginFragment;
import com.beltanix.gui.navigation.BXDialogNavigationController;
import com.beltanix.gui.widget.BXScrollView;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.clientconfig.BXClientWarehouseConfig;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.product.search.BXSearchProductData;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.util.BXVideo;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantData;
import com.beltanix.model.variant.BXVariantOption;
import com.beltanix.model.variant.BXVariantRoot;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.model.wishlist.BXWishlistData;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXCartRequest;
import com.beltanix.network.request.BXProductRequest;
import com.beltanix.network.request.BXVariantRequest;
import com.beltanix.network.request.BXWishlistRequest;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXNetworkUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.BXUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.holoeverywhere.widget.ListPopupWindow;
import org.holoeverywhere.widget.PopupWindow;

/**
 * Displays information about a product or one of its variants.
 *
 * Parameters:
 * {@link #EXTRA_LIST_ENITITY}: (BXListEntity) Represents the details of a product (or variant we are navigating to)
 * {@link #EXTRA_LIST_ENITITY_VARIANT_ID}: (String) Defines the Variant the user wishes to see more information about.
 *      If the variant is not found on the loaded product, the first variant is used.
 * {@link #EXTRA_LIST_ENITITY_PRODUCT_ID}: (String) Defines the Product the user wishes to see more information about.
 */
public class BXProductDetailsFragment extends BXFragment implements View.OnClickListener {
    /**
     * UNIQUE screen identifier
     */
    public static final String SCREEN_ID = BXProductDetailsFragment.class.getName();

    // The id to the variant to display on first launch
    public static final String EXTRA_LIST_ENITITY_VARIANT_ID = SCREEN_ID + ".extra.LIST_ENITITY_VARIANT_ID";

    // The id to the product to display on first launch
    public static final String EXTRA_LIST_ENITITY_PRODUCT_ID = SCREEN_ID + ".extra.LIST_ENITITY_PRODUCT_ID";

    /**
     * Defines if the fragment should always navigate back home when back is pressed
     */
    public static final String EXTRA_NAVIGATE_BACK_HOME = SCREEN_ID + ".extra.NAVIGATE_BACK_HOME";

    /**
     * The Listentity fragment details belong to
     */
    public static final String EXTRA_LIST_ENITITY = SCREEN_ID + ".extra.LIST_ENITITY";

    /**
     * Keys for the saved instance state; onSaveInstanceState writes them and onCreate reads them
     * back, so both sides must keep using these same constants.
     */
    private final String BUNDLE_PRODUCT = SCREEN_ID + ".extra.DISPLAYED_PRODUCT";
    private final String BUNDLE_SELECTED_VARIANT = SCREEN_ID + ".extra.SELECTED_VARIANT";

    private final String BUNDLE_PRODUCT_QUANTITY = SCREEN_ID + ".extra.PRODUCT_QUANTITY";
    private final String BUNDLE_SELECTED_OPTIONS = SCREEN_ID + ".extra.SELECTED_OPTIONS";
    private final String BUNDLE_RECOMMENDED_VARIANTS = SCREEN_ID + ".extra.RECOMMENDED_VARIANTS";

    /**
     * Request id given to the error dialog built by showLoadVariantError; onFragmentResult
     * compares the dialog's result id against it to decide to leave the screen.
     */
    private final String REQUEST_GO_BACK_PROMPT = SCREEN_ID + ".request.GO_BACK_PROMPT";

    /**
     * Product whose variants, option types and descriptions are shown; null until loaded when the
     * screen is opened by id, and populateViews draws nothing while it is null.
     */
    private BXProduct mProduct;
    /**
     * Related-variants response for the selected variant; kept in saved state so the
     * recommendation strip can be rebuilt after recreation without a new request.
     */
    private BXVariantData mRecommendedVariant;
    /**
     * Variant whose images, prices and options are on screen and which the cart and favorites
     * actions send; most drawing code expects it to be set once mProduct is set.
     */
    private BXVariant mSelectedVariant;
    /**
     * Ids used for the server lookup in requestListEntity; setData compares incoming ids against
     * them to skip reloading the same content, and resetState clears both.
     */
    private String mVariantId;
    private String mProductId;

    private TextView mProductName;
    private TextView mProductExtendedName;
    private TextView mProductPrice;
    private TextView mProductQuantity;
    private TextView mProductUnitPrice;
    private View mProductUnitContainer;
    private View mProductUnitSeparator;
    private TextView mProductRetailUnitPrice;
    private ViewGroup mProductOptionsContainer;
    private View mProductDescriptionSection;
    private LinearLayout mProductDescriptionLayout;
    private TextView mProductDescription;
    private Button mAddToCartButton;
    private ProgressBar mAddToCartPogressBar;
    private ProgressBar mAddToWishlistProgressBar;
    private BXScrollView mScrollView;

    private TextView mProductSavePercent;

    private BXGalleryPagerAdapter mPagerAdapter;

    private LayoutInflater mInflater;
    private ImageFetcher mImageFetcher;

    private LinearLayout mPopupLayout;
    private ImageView mPopupImage;
    private TextView mPopupTitle;
    private TextView mPopupExtended;
    private TextView mPopupAdded;

    private ProgressBar mPopupShippingProgress;
    private TextView mPopupShippingText;

    private ImageView mExpressIcon;

    private LinearLayout mRecommendMainLayout;
    private HorizontalScrollView mRecommendScrollView;

    /**
     * Option type to option value of the selected variant; populateViewsWithVariant rebuilds it
     * from the variant, and the option popup adds the user's pick before asking the product for a
     * matching variant. onCreate makes sure it is non-null.
     */
    private HashMap<String, String> mSelectedVariantOptions;

    /**
     * Option-value popup currently open; its dismiss listener sets this back to null.
     */
    private ListPopupWindow mOptionTypesListPopup;

    /**
     * Quantity sent with cart and favorites requests; starts at 1, grows without a limit on the
     * add button, and never goes below 1 on subtract or when synced from the cart.
     */
    private int mProductQuantityValue;

    private ViewPager mPager;
    private CirclePageIndicator mPagerIndicator;

    /**
     * Set while a cart or favorites request is pending so onResume can restore the button and
     * progress bar; cleared by the request listeners and by onStop.
     */
    private boolean mAddingToCartInProgress;
    private boolean mAddingToWishlistInProgress;

    private ImageButton mAddToWishlistButton;

    private ImageView mSaleImage;

    private Button mAutoPlayVideoButton;

    private static final boolean VIDEO_ENABLED = false;

    /**
     * The list entity the user wishes to view more information about
     */
    private BXListEntity mListEntity;

    /**
     * Should the fragment always navigate home (back) when 'back' in pressed
     * by the user during view time.
     */
    private boolean mNavigateBackToHome;

    /**
     * Created in onCreate, so mHandlerCallback runs on the main thread; worker threads and request
     * listeners post here so their view updates happen on that thread.
     */
    private Handler mHandler;

    /**
     * Message codes understood by mHandlerCallback.
     */
    private static final int MSG_RETRIEVE_LIST_ENTITY_FAIL = 0;
    private static final int MSG_RETRIEVE_LIST_ENTITY_SUCCESS = 1;
    private static final int MSG_ADD_TO_CART = 3;

    /**
     * Request ids passed to the options dialog; onFragmentResult uses them to tell the favorites
     * confirmation apart from the express sign-in prompt.
     */
    private static final int TAG_ADD_FAVORITES = 1;
    private static final int TAG_SIGN_IN = 2;


    /**
     * Returns a fragment without arguments; the caller must set arguments carrying an entity, a
     * product id or a variant id, or onCreate throws.
     */
    public static BXProductDetailsFragment newInstance() {
        return new BXProductDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default quantity; later replaced by saved state or by the cart quantity in
        // setVariantForProduct.
        mProductQuantityValue = 1;

        // Restoring after recreation: saved state takes precedence over the original arguments.
        if (savedInstanceState != null) {
            mNavigateBackToHome = savedInstanceState.getBoolean(EXTRA_NAVIGATE_BACK_HOME);
            mListEntity = (BXListEntity) savedInstanceState.getSerializable(BUNDLE_PRODUCT);

            // onSaveInstanceState always writes both id keys, even with null values, so when no
            // product was saved the restore goes through setData and reloads from the server.
            if (mListEntity == null &&
                (savedInstanceState.containsKey(EXTRA_LIST_ENITITY_PRODUCT_ID) ||
                 savedInstanceState.containsKey(EXTRA_LIST_ENITITY_VARIANT_ID))) {
                setData(savedInstanceState);
            } else {
                // Otherwise the saved entity is restored with its selected variant, quantity and
                // option map instead of being reloaded; this branch reads the entity, so one must
                // have been saved.
                mSelectedVariant = (BXVariant) savedInstanceState.getSerializable(BUNDLE_SELECTED_VARIANT);
                mProduct = mListEntity.getEntityProduct();
                mProductQuantityValue = savedInstanceState.getInt(BUNDLE_PRODUCT_QUANTITY, 1);
                mSelectedVariantOptions = (HashMap<String, String>) savedInstanceState
                        .getSerializable(BUNDLE_SELECTED_OPTIONS);
                BXLogUtils.LOGV("click", mSelectedVariant + " clickedItem:" + mListEntity.getEntityName());
            }

            // Restored on both paths so the recommendation strip can be drawn without waiting for
            // a new related-variants request.
            mRecommendedVariant = (BXVariantData) savedInstanceState.getSerializable(BUNDLE_RECOMMENDED_VARIANTS);
        } else if (getArguments() != null) {
            // First creation: the arguments go through the same setData path that onContentChanged
            // uses.
            setData(getArguments());
        }
        // Both restore paths can leave the map null, and later code puts into and clears it
        // without checking.
        if (mSelectedVariantOptions == null) {
            mSelectedVariantOptions = new HashMap<String, String>(3);
        }

        // Make sure the user didn't forget to send parameter
        if (mListEntity == null && mVariantId == null && mProductId == null) {
            // The check runs after setData, so an id-only launch passes even though its product is
            // still loading.
            throw new IllegalArgumentException(
                    "This Fragment cannot be displayed if no product, productId or variantId is sent to it when initialized");
        }

        // Setup handler
        mHandler = new Handler(mHandlerCallback);
    }

    /**
     * Inflates the layout, keeps references to every view the rest of the fragment updates and
     * routes clicks to onClick; content is filled later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;

        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // at this point.
        contentView = inflater.inflate(R.layout.fragment_product_details, null);

        mProductName = (TextView) contentView.findViewById(R.id.product_tv_name);
        mProductExtendedName = (TextView) contentView.findViewById(R.id.product_tv_extended_name);
        mProductPrice = (TextView) contentView.findViewById(R.id.product_tv_price);
        mProductQuantity = (TextView) contentView.findViewById(R.id.product_tv_quantity);
        mProductUnitPrice = (TextView) contentView.findViewById(R.id.product_tv_unitprice);
        mProductRetailUnitPrice = (TextView) contentView.findViewById(R.id.product_tv_unitprice_old);
        mProductUnitContainer = contentView.findViewById(R.id.product_perunit_container);
        mProductOptionsContainer = (ViewGroup) contentView.findViewById(R.id.product_options_container);
        mProductDescriptionSection = contentView.findViewById(R.id.product_tv_description_section);
        mProductDescriptionLayout = (LinearLayout) contentView.findViewById(R.id.product_tv_description_layout);
        mProductDescription = (TextView) contentView.findViewById(R.id.product_tv_description);
        mProductUnitSeparator = contentView.findViewById(R.id.product_perunit_separator);
        mAddToCartButton = (Button) contentView.findViewById(R.id.product_bt_addToCart);
        mPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        mPagerIndicator = (CirclePageIndicator) contentView.findViewById(R.id.viewPagerIndicator);
        mProductSavePercent = (TextView) contentView.findViewById(R.id.product_tv_promosave);
        mScrollView = (BXScrollView) contentView.findViewById(R.id.product_scrollview);
        mExpressIcon = (ImageView) contentView.findViewById(R.id.product_bt_express_icon);

        mAutoPlayVideoButton = (Button) contentView.findViewById(R.id.auto_play_video_button);
        mAutoPlayVideoButton.setOnClickListener(this);

        mSaleImage = (ImageView) contentView.findViewById(R.id.grid_item_sale_image);

        mAddToCartPogressBar = (ProgressBar) contentView.findViewById(R.id.product_details_progress_bar);
        mAddToWishlistProgressBar = (ProgressBar) contentView.findViewById(R.id.product_details_wishlist_progress_bar);

        // These views share onClick, which dispatches on the view id.
        mProductDescriptionLayout.setOnClickListener(this);
        mAddToCartButton.setOnClickListener(this);

        contentView.findViewById(R.id.product_bt_quantity_add).setOnClickListener(this);
        contentView.findViewById(R.id.product_bt_quantity_subtract).setOnClickListener(this);

        mAddToWishlistButton = (ImageButton) contentView.findViewById(R.id.product_bt_addToWishlist);

        // Signed-out users get no favorites button and no listener for it; the favorites branch of
        // onClick checks sign-in again before sending.
        if (BXUserManager.isUserLoggedIn(BXApplication.getInstance()) == true) {
            mAddToWishlistButton.setVisibility(View.VISIBLE);
            mAddToWishlistButton.setOnClickListener(this);
        } else {
            mAddToWishlistButton.setVisibility(View.GONE);
        }

        mRecommendMainLayout = (LinearLayout) contentView.findViewById(R.id.product_recommendation);
        mRecommendScrollView = (HorizontalScrollView) contentView.findViewById(R.id.recommend_scroll_view);

        // Add-to-cart confirmation popup; tapping it opens the secondary menu, and addItemToDb
        // shows it and hides it again after a delay.
        mPopupLayout = (LinearLayout) contentView.findViewById(R.id.product_popup_layout);
        mPopupLayout.setOnClickListener(this);
        mPopupImage = (ImageView) contentView.findViewById(R.id.product_popup_image);
        mPopupTitle = (TextView) contentView.findViewById(R.id.product_popup_title);
        mPopupExtended = (TextView) contentView.findViewById(R.id.product_popup_extended);
        mPopupAdded = (TextView) contentView.findViewById(R.id.product_popup_added);
        mPopupShippingProgress = (ProgressBar) contentView.findViewById(R.id.product_popup_shipping_progress);
        mPopupShippingText = (TextView) contentView.findViewById(R.id.product_popup_shipping_text);

        // The retail unit price is drawn struck through so it reads as a crossed-out comparison
        // next to the unit price.
        mProductRetailUnitPrice.setPaintFlags(mProductRetailUnitPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        return contentView;
    }

    /**
     * Needs the host activity, so the image fetcher, inflater and pager adapter are created here,
     * and then any content already loaded in onCreate is drawn.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context appContext = mNavigationChangeListener.getActivity().getApplicationContext();
        mImageFetcher = BXUtils.getImageFetcher(mNavigationChangeListener.getActivity(), null);
        // Images are fetched at size 512 with a placeholder until loaded; the same fetcher serves
        // the pager, the popup thumbnail and the recommendation images.
        mImageFetcher.setImageSize(512);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);

        // Inflater built from the application context, used for the option rows and the
        // recommendation items.
        mInflater = LayoutInflater.from(appContext);

        mPagerAdapter = new BXGalleryPagerAdapter(mImageFetcher, getResources().getBoolean(R.bool.atLeast600dpWidth), false, true);
        mPagerAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a pager image opens the full gallery for the selected variant, titled
                // with the entity name when one is loaded.
                Bundle args = new Bundle();
                // Copied into an ArrayList because putSerializable needs a Serializable value,
                // which the returned List type does not promise.
                ArrayList<BXImage> images = new ArrayList<BXImage>(mSelectedVariant.getImages());
                args.putSerializable(BXGalleryFragment.EXTRA_PHOTO_LIST, images);
                args.putString(BXGalleryFragment.EXTRA_TITLE, mListEntity != null ? mListEntity.getEntityName() : null);
                mNavigationChangeListener.navigateTo(BXGalleryFragment.class, args, false);
            }
        });
        // Image height must match the pager's measured height, known only after layout; the
        // adapter is attached on each pre-draw until a non-zero height is seen, then the listener
        // removes itself. Returning true lets the draw proceed.
        mPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mPagerAdapter.setImageHeight(mPager.getMeasuredHeight());
                mPager.setAdapter(mPagerAdapter);
                mPagerIndicator.setViewPager(mPager);
                if (mPager.getMeasuredHeight() > 0)
                    mPager.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // Any page change hides the auto-play video button; the scroll callbacks need no work.
        mPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mAutoPlayVideoButton.setVisibility(View.GONE);
            }
        });

        // Draws content loaded in onCreate from a serialized entity or saved state; id-based loads
        // are drawn later from the handler callback.
        populateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the image fetcher run its work normally again in case it was paused or told to exit
        // early.
        mImageFetcher.setExitTasksEarly(false);
        mImageFetcher.setPauseWork(false);

        // We subscribe to bus events since the cart can change
        BXApplication.getInstance().getEventBus().register(this);

        // Button availability
        mAddToCartButton.setEnabled(!mAddingToCartInProgress);
        // Restores the button and progress state for requests still marked as running; onStop
        // clears the flags, so after a stop the buttons return enabled.
        mAddToWishlistButton.setEnabled(!mAddingToWishlistInProgress);
        mAddToCartPogressBar.setVisibility(mAddingToCartInProgress ? View.VISIBLE : View.INVISIBLE);
        mAddToWishlistProgressBar.setVisibility(mAddingToWishlistInProgress ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // We unsubscribe from the BUS when paused
        BXApplication.getInstance().getEventBus().unregister(this);
        // Flushes the image fetcher's cache when the screen is left.
        mImageFetcher.flushCache();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reset the in-progress flags of both requests
        mAddingToCartInProgress = false;
        mAddingToWishlistInProgress = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The ids are written even when null so onCreate's containsKey test can route an entity-less
     * restore through setData; the product itself is stored under BUNDLE_PRODUCT and read back as
     * the list entity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_PRODUCT, mProduct);
        outState.putSerializable(BUNDLE_SELECTED_VARIANT, mSelectedVariant);
        outState.putInt(BUNDLE_PRODUCT_QUANTITY, mProductQuantityValue);
        outState.putSerializable(BUNDLE_SELECTED_OPTIONS, mSelectedVariantOptions);
        outState.putString(EXTRA_LIST_ENITITY_PRODUCT_ID, mProductId);
        outState.putString(EXTRA_LIST_ENITITY_VARIANT_ID, mVariantId);
        outState.putSerializable(BUNDLE_RECOMMENDED_VARIANTS, mRecommendedVariant);
        outState.putBoolean(EXTRA_NAVIGATE_BACK_HOME, mNavigateBackToHome);
        super.onSaveInstanceState(outState);
    }

    /**
     * Title is the entity name, or null while an id-based load is still running; updateActionBar
     * sets it again once content arrives.
     */
    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties(mListEntity != null ? mListEntity.getEntityName() : null);
        mActionBarProperties.addMenuItem(BXMenuItem.MENU_ITEM_MY_CART);
        return mActionBarProperties;
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        boolean handled = true;
        // Only the home item is handled here; returning false leaves other items, such as the
        // cart, to be handled elsewhere.
        if (isActionBarHome(item)) {

            // If defined, always navigate back to the main home page
            if (mNavigateBackToHome) {
                mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, true);
            } else {
                mNavigationChangeListener.goBack();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Updates the action bar based on the current state of the data
     */
    private void updateActionBar() {
        if (mActionBarProperties == null) {
            createActionBarProperties();
        }
        String entityName = mListEntity != null ? mListEntity.getEntityName() : null;
        mActionBarProperties.setScreenTitle(entityName);
        updateTitle(entityName);
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    /**
     * Single click dispatcher for the cart, quantity, description, popup, favorites and auto-play
     * views, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (R.id.product_bt_addToCart == viewId) {
            // Disabled at once so repeated taps cannot queue several adds; addItemToDb, the
            // request listeners and the express sign-in prompt turn it back on.
            mAddToCartButton.setEnabled(false);
            processVariant();
        } else if (R.id.product_bt_quantity_add == viewId) {
            // Pre-increment changes the field before it is shown, so 1 becomes 2 on screen and in
            // later cart requests.
            mProductQuantity.setText(String.valueOf(++mProductQuantityValue));
        } else if (R.id.product_bt_quantity_subtract == viewId) {
            // Quantity never drops below 1: at 1 the tap does nothing.
            if (mProductQuantityValue > 1) {
                mProductQuantity.setText(String.valueOf(--mProductQuantityValue));
            }
        } else if (R.id.product_tv_description_layout == viewId) {
            // Opens the long description in a dialog-style text screen; the same non-empty test
            // decides whether populateViews shows the section at all.
            if (mProduct.getLongDescription() != null && !mProduct.getLongDescription().isEmpty()) {
                Bundle args = new Bundle();
                args.putBoolean(BXDialogNavigationController.EXTRA_WRAP_CONTENT, true);
                args.putBoolean(BXDialogNavigationController.EXTRA_SHOW_ACTIONBAR, true);
                args.putString(BXDisplayTextFragment.EXTRA_DESCRIPTION, mProduct.getLongDescription());
                mNavigationChangeListener.navigateTo(BXDisplayTextFragment.class, args, false);
            }
        } else if (R.id.product_popup_layout == viewId) {
            // Tapping the add-to-cart popup opens the secondary menu.
            mNavigationChangeListener.openSecondaryMenu();
        } else if (R.id.product_bt_addToWishlist == viewId) {
            // Favorites need a selected variant and a signed-in user; otherwise the tap does
            // nothing.
            if (mSelectedVariant != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("variantId", mSelectedVariant.getId());
                params.put("quantity", String.valueOf(mProductQuantityValue));

                if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
                    mAddToWishlistButton.setEnabled(false);
                    mAddToWishlistProgressBar.setVisibility(View.VISIBLE);
                    // The flag lets onResume keep the button disabled if the screen is paused and
                    // resumed before the reply arrives.
                    mAddingToWishlistInProgress = true;

                    BXWishlistRequest<BXWishlistData> wishlistRequest = new BXWishlistRequest<BXWishlistData>(
                            getActivity().getApplicationContext(),
                            params,
                            BXWishlistRequest.WishlistRequestType.ADD,
                            null,
                            BXWishlistData.class);
                    // Both outcomes re-enable the button; success also stores the returned
                    // wishlist in the user manager and opens a confirmation whose answer comes
                    // back through onFragmentResult with TAG_ADD_FAVORITES.
                    BXApplication.getInstance().getContentManager().execute(wishlistRequest,
                            new RequestListener<BXWishlistData>() {
                                @Override
                                public void onRequestFailure(SpiceException exception) {
                                    mAddToWishlistButton.setEnabled(true);
                                    mAddToWishlistProgressBar.setVisibility(View.INVISIBLE);
                                    mAddingToWishlistInProgress = false;
                                }

                                @Override
                                public void onRequestSuccess(BXWishlistData wishlist) {
                                    // We re-enable the button after we have handled the REST service request
                                    mAddToWishlistButton.setEnabled(true);
                                    mAddToWishlistProgressBar.setVisibility(View.INVISIBLE);
                                    mAddingToWishlistInProgress = false;
                                    // put user's list in the manager
                                    BXApplication.getInstance().getUserManager().setWishlistItems(wishlist.getData().getWishlist().getListVariants());
                                    Bundle args = new Bundle();
                                    args.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_DESCRIPTION, mSelectedVariant.getName()
                                            + " has been added to your favorites!");
                                    args.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_TITLE, "Yay!");
                                    args.putString(
                                            BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_POSITIVE_TITLE,
                                            "View Favorites");
                                    args.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE, "Ok");
                                    args.putInt(BXOptionsFragmentDialog.EXTRA_REQUEST_ID, TAG_ADD_FAVORITES);
                                    args.putBoolean(BXOptionsFragmentDialog.EXTRA_IS_EDIT_FIELD_ENABLED, false);
                                    mNavigationChangeListener.openDialog(BXOptionsFragmentDialog.class, args);
                                };
                            });
                    // Analytics is recorded when the request is sent, before its result is known.
                    BXAnalytics.trackAddToFavorites(mSelectedVariant);
                }
            }
        } else if (R.id.auto_play_video_button == viewId) {
            // Flips the stored auto-play preference and labels the button with the new state.
            if (BXApplication.getInstance().getUserManager().getAutoPlayVideo() == true) {
                BXApplication.getInstance().getUserManager().setAutoPlayVideo(false);
                mAutoPlayVideoButton.setText("Auto Play Off");
            } else {
                BXApplication.getInstance().getUserManager().setAutoPlayVideo(true);
                mAutoPlayVideoButton.setText("Auto Play On");
            }
        }
    }

    /**
     * @param variant
     *            the variant to navigate to
     */
    private void navigateToRecommended(BXVariant variant) {
        // New recommendation has been selected, notify analytics
        HashMap<String, String> props = new HashMap<String, String>();
        // Logs the recommendation tap with the source and target ids and names, then opens another
        // instance of this fragment; mSelectedVariant must be set.
        props.put("sourceVariantId", mSelectedVariant.getId());
        props.put("recommendedVariantId", variant.getId());
        props.put("sourceVariantName", mSelectedVariant.getName());
        props.put("recommendedVariantName", variant.getName());
        BXAnalytics.track("Recommendation Selected", props, false);
        BXAnalytics.trackTapRecommendedVariant(mSelectedVariant, variant);

        Bundle args = new Bundle();
        // Passed as the entity, so the new screen draws it directly without an id lookup, and
        // setVariantForProduct selects this variant as it is.
        args.putSerializable(EXTRA_LIST_ENITITY, variant);
        mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, args, false);
    }

    /**
     * Captures the variant and product in locals so the worker thread uses the values from tap
     * time even if the selection changes meanwhile.
     */
    private void processVariant() {
        final BXVariant variant = mSelectedVariant;
        final BXProduct product = mProduct;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ObjectMapper mapper = new ObjectMapper();

                try {
                    // The variant's product link is cleared first, so writing the product does not
                    // pass back through this variant; reading the JSON back yields a separate
                    // BXProduct that is then attached to the variant.
                    variant.setProduct(null);
                    String productString = mapper.writeValueAsString(product);
                    BXProduct newProduct = mapper.readValue(productString,
                            BXProduct.class);
                    variant.setProduct(newProduct);

                } catch (JsonGenerationException e1) {
                    // Any failure is only printed: the variant then keeps a null product and the
                    // add still continues through the handler.
                    e1.printStackTrace();
                } catch (JsonMappingException e2) {
                    e2.printStackTrace();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }

                // The item is put in the cart on the handler's thread
                mHandler.sendEmptyMessage(MSG_ADD_TO_CART);
            }
        }).start();
    }

    /**
     * Adds the selected variant to the cart, through the server when the user is logged in,
     * otherwise locally. Express items require the user to sign in first.
     */
    private void onAddToCartClick() {

        // If the user is Logged in, we send a request to the server adding items that way
        // otherwise will do in localstorage
        if (BXUserManager.isUserLoggedIn(BXApplication.getInstance()))
            addItemToServer();
        else {
            // If the user is currently trying to add an express item to the cart, prompt
            // they must sign-in to order it
            BXInventory inventory = mSelectedVariant.getVariantInventory();
            // Signed-out users can add only non-express items; express stock opens a sign-in
            // dialog answered through onFragmentResult with TAG_SIGN_IN, and the button is
            // re-enabled because no add takes place.
            if (inventory != null && BXApplication.getInstance().getWarehouseManager().isWarehouseIdExpress(inventory.getWarehouse())) {
                Bundle args = new Bundle();
                args.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_DESCRIPTION, "You must sign in to use express services.");
                args.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_TITLE, "Wait!");
                args.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_POSITIVE_TITLE, "Sign In");
                args.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE, "Cancel");
                args.putInt(BXOptionsFragmentDialog.EXTRA_REQUEST_ID, TAG_SIGN_IN);
                args.putBoolean(BXOptionsFragmentDialog.EXTRA_IS_EDIT_FIELD_ENABLED, false);
                mNavigationChangeListener.openDialog(BXOptionsFragmentDialog.class, args);
                mAddToCartButton.setEnabled(true);
            } else
                addItemToDb(null, new BXCartVariant(mProductQuantityValue, mSelectedVariant));
        }
    }

    /**
     * Sends the selected variant to the server cart, then stores the result locally
     */
    private void addItemToServer() {
        // The request callbacks update views, so nothing is sent once the fragment's view is gone.
        if (getView() == null) { // Fragment View doesn't exist!
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("variantId", mSelectedVariant.getId());
        params.put("quantity", String.valueOf(mProductQuantityValue));

        if (mSelectedVariant.getVariantInventory() != null) {
            // if variant has inventory, send it, otherwise default
            params.put("warehouse", mSelectedVariant.getVariantInventory().getWarehouse());
        }

        // Make the request, then put it in the cart
        BXCartRequest<BXCartData> request = new BXCartRequest<BXCartData>(
                getActivity().getApplicationContext(),
                params,
                BXCartRequest.CartRequestType.CHANGE,
                null,
                BXCartData.class);

        // enable it here, disable it in onStop,onResult
        mAddToCartPogressBar.setVisibility(View.VISIBLE);
        // Busy state is shown before the request starts; each listener below reverses it.
        mAddToCartButton.setEnabled(false);
        mAddingToCartInProgress = true;

        // Success and failure both end in addItemToDb: success passes the server cart, failure
        // passes null so the item is added to the local cart instead.
        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXCartData>() {

            @Override
            public void onRequestFailure(SpiceException exception) {
                mAddingToCartInProgress = false;
                mAddToCartPogressBar.setVisibility(View.INVISIBLE);
                mAddToCartButton.setEnabled(true);
                addItemToDb(null, new BXCartVariant(mProductQuantityValue, mSelectedVariant));
            }

            @Override
            public void onRequestSuccess(BXCartData cart) {
                mAddingToCartInProgress = false;
                mAddToCartPogressBar.setVisibility(View.INVISIBLE);
                mAddToCartButton.setEnabled(true);
                addItemToDb(cart, new BXCartVariant(mProductQuantityValue, mSelectedVariant));
            };
        });
    }

    /**
     * Takes information regarding the item that was just added to the cart via the server and
     * saves it to localstorage to be replaced with the information that was sent to us by the server
     * as a response to the ADD TO CART request, there might not be any information from the server
     * if the network is down, so the information is just based off of itself.
     *
     * @param cart the cart returned by the server, or null
     * @param cartItem the item that was added
     */
    private void addItemToDb(BXCartData cart, BXCartVariant cartItem) {

        // A null item skips the cart update and analytics but still re-enables the button and
        // shows the popup.
        if (cartItem != null) {

            // Selected warehouse Item
            if ((cartItem.getWarehouse().getId() == null || cartItem.getWarehouse().getId().isEmpty()) && cartItem.getVariant().getVariantInventory() != null) {
                // With no warehouse id on the item, the variant's inventory warehouse is used
                // while the store is kept; the result of withWarehouse replaces the local item.
                cartItem = cartItem.withWarehouse(new BXWarehouse(cartItem.getVariant().getVariantInventory().getWarehouse(), cartItem.getWarehouse().getStore()));
            }
            // Read before the cart changes so analytics can tell a first add, with 0 before, from
            // a repeat add.
            int countBefore = BXApplication.getInstance().getCartManager().getVariantQuantity(cartItem.getVariant().getId());
            // Use the server's cart when available, otherwise add the item locally
            if (cart != null && cart.getData() != null)
                BXApplication.getInstance().getCartManager().replaceItemsToCart(cart.getData().getCart().getCartVariants());
            else {
                // Without a server cart, only this single item is added to the local cart.
                ArrayList<BXCartVariant> items = new ArrayList<BXCartVariant>();
                items.add(cartItem);
                BXApplication.getInstance().getCartManager().addItemsToCart(items, false);
            }
            // Refreshes the button label, which now reads Update Quantity because the variant is
            // in the cart.
            updateForCartQuantityChange();

            // inform Analytics tool that an item has been added to cart.
            BXAnalytics.trackAddToCart(cartItem, countBefore > 0);
        }
        // Re-enabled whatever happened to the cart update above.
        mAddToCartButton.setEnabled(true);

        // Confirmation popup with the variant's names, the quantity, a thumbnail and free-shipping
        // progress.
        if (mSelectedVariant != null) {
            mPopupLayout.setVisibility(View.VISIBLE);
            mPopupTitle.setText(mSelectedVariant.getEntityName());
            mPopupExtended.setText(mSelectedVariant.getEntityExtendedName());
            // For example, a quantity of 3 reads 3x Added to Cart.
            mPopupAdded.setText(mProductQuantityValue + "x Added to Cart");

            // Thumbnail uses the first image at height 50; a variant without images leaves
            // whatever image the popup already had.
            if (mSelectedVariant.getImages().size() > 0) {
                mImageFetcher.loadImage(mSelectedVariant.getImages().get(0).getOptimalImageByHeight(50), mPopupImage);
            }

            // An empty message means no shipping hint; below, it also hides the text and zeroes
            // the bar.
            String shippingMsg = "";
            int progressPercent = 0;
            BXInventory inventory = mSelectedVariant.getVariantInventory();
            // Express stock compares the express cart total with the first express warehouse's
            // free-shipping price; other stock uses the wholesale total and the ground threshold.
            if (inventory != null && BXApplication.getInstance().getWarehouseManager().isWarehouseIdExpress(inventory.getWarehouse())) {
                double price = BXApplication.getInstance().getCartManager().getTotalExpressSummary();
                double shippingPrice = 0;
                boolean freeShipping = false;
                BXClientWarehouseConfig expressConfig = BXApplication.getInstance().getClientConfig().getExpress().getFirstWarehouseConfig();
                if (expressConfig != null) {
                    shippingPrice = expressConfig.getImmediateShippingInfo().getFreeShippingPrice();
                    freeShipping = expressConfig.doesExpressHaveFreeShipping();
                }
                // Percentage toward free shipping, capped at 100: a total of 30 against a
                // threshold of 50 gives 60, and 80 against 50 gives 100. Without an express config
                // the threshold stays 0, so the ratio is infinite and casts to 100, or NaN for a 0
                // total, which casts to 0.
                progressPercent = (int) Math.min(100, (price / shippingPrice) * 100);

                // Messages are chosen in order: first-order free shipping wins, then an express
                // warehouse without free shipping shows nothing, then the remaining amount, then
                // the free message.
                if (BXApplication.getInstance().getUserManager().qualifiesForFreeFirstOrderShipping()) {
                    shippingMsg = "Your first order ships free!";
                } else if (freeShipping == false) {
                    shippingMsg = "";
                    // Also covers the missing express config, since freeShipping then stays false,
                    // so neither hint nor progress is shown.
                    progressPercent = 0;
                } else if (price < shippingPrice) {
                    // With 30 against a threshold of 50, the text asks for the formatted 20 more.
                    shippingMsg = "Add $" + BXStringUtils.formatDoubleForDisplay(shippingPrice - price) + " for free delivery!";

                } else {
                    shippingMsg = "Your items will delivered for free!";
                }

            } else if (BXApplication.getInstance().getClientConfig() != null && BXApplication.getInstance().getClientConfig().isFreeShippingAvaiable()) {
                // Non-express items show progress only when a client config exists and offers free
                // ground shipping; otherwise the message stays empty.
                double price = BXApplication.getInstance().getCartManager().getTotalWholesaleSummary();
                double shippingPrice = BXApplication.getInstance().getClientConfig().getFreeGroundShippingPrice();
                // Same capped ratio against the ground threshold, e.g. 45 of 60 gives 75.
                progressPercent = (int) Math.min(100, (price / shippingPrice) * 100);

                if (BXApplication.getInstance().getUserManager().qualifiesForFreeFirstOrderShipping()) {
                    shippingMsg = "Your first order ships free!";
                } else if (price < shippingPrice) {
                    shippingMsg = "Add $" + BXStringUtils.formatDoubleForDisplay(shippingPrice - price) + " for free shipping!";
                } else {
                    shippingMsg = "Your items will ship for free!";
                }
            }

            mPopupShippingText.setText(shippingMsg);

            // An empty message hides the text and resets the bar to 0; the bar view itself keeps
            // its layout visibility.
            if (shippingMsg.isEmpty()) {
                mPopupShippingText.setVisibility(View.GONE);
                mPopupShippingProgress.setProgress(0);
            } else {
                mPopupShippingText.setVisibility(View.VISIBLE);
                mPopupShippingProgress.setProgress(progressPercent);
            }

            // The Handler is bound to the calling thread's looper; the popup is hidden 3500 ms
            // after it is shown.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPopupLayout != null) {
                        mPopupLayout.setVisibility(View.GONE);
                    }
                }
            }, 3500);
        }

    }

    /**
     * Routes results from dialogs this screen opened, using the sender's screen id and the request
     * id carried in the result.
     */
    @Override
    public void onFragmentResult(Bundle data) {
        if (data != null) {
            String screenId = data.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID);
            if (BXOptionsFragmentDialog.SCREEN_ID.equals(screenId)) {
                int dialogId = data.getInt(BXOptionsFragmentDialog.EXTRA_REQUEST_ID);
                // Favorites confirmation: the positive button asks, through the event bus, for the
                // wishlist to be shown; any other button only closes the dialog.
                if (dialogId == TAG_ADD_FAVORITES) {
                    int id = data.getInt(BXOptionsFragmentDialog.RESULT_CLICKED_BUTTON_ID);
                    switch (id) {
                        case BXOptionsFragmentDialog.BUTTON_POSITIVE:
                            // ask for the wish list to be shown
                            BXBundle<?> bundle = new BXBundle<Object>(BXBundle.Action.SHOW_WISH_LIST, null);
                            BXApplication.getInstance().getEventBus().post(bundle);
                            break;

                        default:
                            break;
                    }
                } else if (dialogId == TAG_SIGN_IN) {
                    // Express sign-in prompt: the positive button closes the menu and opens the
                    // login screen.
                    int id = data.getInt(BXOptionsFragmentDialog.RESULT_CLICKED_BUTTON_ID);
                    switch (id) {
                        case BXOptionsFragmentDialog.BUTTON_POSITIVE:
                            mNavigationChangeListener.closeMenu();
                            mNavigationChangeListener.navigateTo(BXLoginFragment.class, null, false);
                            break;

                        default:
                            break;
                    }
                } else {
                    // Options dialogs with any other request id: negative opens the secondary
                    // menu, positive reports this screen's id to the result listener and goes
                    // back.
                    int id = data.getInt(BXOptionsFragmentDialog.RESULT_CLICKED_BUTTON_ID);
                    switch (id) {
                        case BXOptionsFragmentDialog.BUTTON_NEGATIVE:
                            mNavigationChangeListener.openSecondaryMenu();
                            break;

                        case BXOptionsFragmentDialog.BUTTON_POSITIVE:
                            Bundle bundle = new Bundle();
                            bundle.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
                            sendFragmentResult(bundle);
                            mNavigationChangeListener.goBack();
                            break;

                        default:
                            break;
                    }
                }

            } else if (BXLoadingFragmentDialog.SCREEN_ID.equals(screenId)
                    && REQUEST_GO_BACK_PROMPT.equals(data.getString(BXLoadingFragmentDialog.RESULT_REQUEST_ID))) {
                // The load-error dialog leaves the screen, going home instead of back when the
                // launch asked for it.
                if (mNavigateBackToHome) {
                    mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, true);
                } else {
                    mNavigationChangeListener.goBack();
                }

            }
        }
    }

    /**
     * Reuses this screen for new content; only when setData reports a change are the views
     * redrawn, the title set, the scroll reset to the top and the pager moved to its first image.
     * With id-only content the redraw here finds no product and the handler draws later.
     */
    @Override
    public void onContentChanged(Bundle data) {
        if (setData(data)) {

            populateViews();
            updateActionBar();

            // Some data has changed, so we make sure that the data fields are up and visible
            // if the product has a majority of data changed
            if (mScrollView != null) {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }

            if (mPager != null)
                mPager.setCurrentItem(0);
        }
    }

    /**
     * Label: Update Quantity when the cart already holds this variant, otherwise Add To Express
     * for express-warehouse stock or Add To Cart.
     */
    private void updateForCartQuantityChange() {
        boolean changeToUpdate = false;
        if (BXApplication.getInstance().getCartManager() != null && mSelectedVariant != null) {
            int count = BXApplication.getInstance().getCartManager().getVariantQuantity(mSelectedVariant.getId());
            if (count > 0) {
                mAddToCartButton.setText("Update Quantity");
                changeToUpdate = true;
            }
        }

        if (changeToUpdate == false) {
            BXInventory inventory = mSelectedVariant != null ? mSelectedVariant.getVariantInventory() : null;
            if (inventory != null && BXApplication.getInstance().getWarehouseManager().isWarehouseIdExpress(inventory.getWarehouse())) {
                mAddToCartButton.setText("Add To Express");

            } else {
                mAddToCartButton.setText("Add To Cart");
            }
        }
    }

    /**
     * Fills in the view components with the information held in the product
     */
    private void populateViews() {
        // Nothing to draw until a product is loaded or while detached; the handler callback calls
        // this again after an id-based load.
        if (mProduct == null || getActivity() == null) {
            return;
        }

        mProductQuantity.setText(String.valueOf(mProductQuantityValue));
        // The short description is preferred, with the long one as fallback.
        String description;
        if (BXStringUtils.isNullOrEmpty(mProduct.getShortDescription())) {
            description = mProduct.getLongDescription();
        } else {
            description = mProduct.getShortDescription();
        }

        // On screens where the atLeast600dpWidth flag is false, line breaks are removed from the
        // shown text.
        if (description != null && getActivity().getResources().getBoolean(R.bool.atLeast600dpWidth) == false) {
            description = description.replace("\n", "");
        }

        // The section depends on the long description because tapping it opens that text; a
        // product with only a short description shows no section.
        if (mProduct.getLongDescription() != null && !mProduct.getLongDescription().isEmpty()) {
            mProductDescriptionSection.setVisibility(View.VISIBLE);
            mProductDescription.setText(description);
        } else {
            mProductDescriptionSection.setVisibility(View.GONE);
        }

        // Resets the buttons and progress bars for the newly drawn content.
        mAddToCartButton.setEnabled(true);
        mAddToCartPogressBar.setVisibility(View.INVISIBLE);
        mAddToWishlistProgressBar.setVisibility(View.INVISIBLE);
        // Option rows must exist before populateViewsWithVariant fills them by index.
        populateOptionsContainer();

        populateViewsWithVariant();

        // setup recommended items
        populateRecommendedViews();
    }

    /**
     * Builds one clickable row per option type, in the product's option-type order, which
     * populateViewsWithVariant relies on when it pairs row i with option type i.
     */
    private void populateOptionsContainer() {
        mProductOptionsContainer.removeAllViews();

        final List<String> optionTypes = mProduct.getVariantOptionTypes();
        // Products without option types or without variants get an empty container.
        if (optionTypes == null || mProduct.getVariants() == null || mProduct.getVariants().size() == 0) {
            return; // there is no such variant
        }
        for (String optionType : optionTypes) {
            final View v = mInflater.inflate(R.layout.product_option_type, null);
            v.setOnClickListener(mOptionTypesClickHandler);
            // Row id is the option type's hash code; the rows are located by index, not by this
            // id, in the code that fills them.
            v.setId(optionType.hashCode());
            mProductOptionsContainer.addView(v);
        }
    }

    /**
     * Draws the selected variant: images, unit and retail prices, names, price, option rows,
     * badges, express icon and button label. mSelectedVariant must be set.
     */
    private void populateViewsWithVariant() {
        final BXVariant variant = mSelectedVariant;

        // 1. Reset the pager
        mPagerAdapter.setData(variant.getImages(), (List<BXVideo>) null);

        // The dot indicator appears only when there is more than one image to page through.
        if (variant.getImages() != null && variant.getImages().size() > 1) {
            mPagerIndicator.setVisibility(View.VISIBLE);
        } else {
            mPagerIndicator.setVisibility(View.INVISIBLE);
        }

        mAutoPlayVideoButton.setVisibility(View.GONE);

        // The unit price block shows only for a positive unit price; for example 2.5 with unit
        // type oz becomes a dollar sign, the formatted 2.5, a space and oz.
        boolean hasUnitPrice = variant.getUnitPrice() > 0.0d;
        if (hasUnitPrice) {
            String unitPriceStr = "$" + BXStringUtils.formatDoubleForDisplay(variant.getUnitPrice());
            if (variant.getUnitType() != null && !variant.getUnitType().isEmpty()) {
                unitPriceStr += " " + variant.getUnitType();
            }
            mProductUnitContainer.setVisibility(View.VISIBLE);
            mProductUnitPrice.setText(unitPriceStr);

            // The retail unit price is cleared when absent so an earlier variant's value is not
            // left struck through on screen.
            if (variant.getRetailUnitPrice() > 0.0d) {
                final String retailPrice = "$" + BXStringUtils.formatDoubleForDisplay(variant.getRetailUnitPrice())
                        + " retail";
                mProductRetailUnitPrice.setText(retailPrice);
            } else {
                mProductRetailUnitPrice.setText("");
            }
        } else {
            mProductUnitContainer.setVisibility(View.GONE);
        }

        mProductName.setText(variant.getEntityName());
        mProductName.setTypeface(null, Typeface.BOLD);
        mProductExtendedName.setText(variant.getEntityExtendedName());
        mProductPrice.setText("$" + BXStringUtils.formatDoubleForDisplay(variant.getPrice()));

        // clear variant options for the new values
        mSelectedVariantOptions.clear();

        // 2. Reset options container
        boolean hasVariantOptions = mProduct.hasVariantOptions();
        // The cast needs the option-type list to be an ArrayList. hasVariantOptions is tested
        // first in the loop condition, so the list is not read when the product has no options.
        ArrayList<String> optionTypes = (ArrayList<String>) mProduct.getVariantOptionTypes();
        for (int i = 0; hasVariantOptions && i < optionTypes.size(); ++i) {
            final String optionType = optionTypes.get(i);
            final BXVariantOption variantOption = variant.getVariantOptionByType(optionType);
            // Row i was created for option type i by populateOptionsContainer; a row whose option
            // is missing on this variant keeps its old text.
            final View view = mProductOptionsContainer.getChildAt(i);
            populateOptionView(mNavigationChangeListener.getActivity(), view, variantOption);
            if (variantOption != null) {
                // Only options the variant actually has enter the map, so the map mirrors the new
                // variant.
                mSelectedVariantOptions.put(variantOption.getOptionType(), variantOption.getOptionValue());
            }
        }

        // 3. Savings and sale badges
        if (Math.round(variant.getSaveAndSalePercent()) > 0) {
            // Shown only when the rounded percentage is above 0: 12.4 shows Save 12%, while 0.4
            // rounds to 0 and hides the badge.
            mProductSavePercent.setVisibility(View.VISIBLE);
            mProductSavePercent.setText(" Save " + Math.round(variant.getSaveAndSalePercent()) + "% ");
        } else {
            mProductSavePercent.setVisibility(View.GONE);
        }

        // The sale badge follows a positive sale price, independently of the save percentage.
        if (variant.getSalePrice() > 0d) {
            mSaleImage.setVisibility(View.VISIBLE);
        } else {
            mSaleImage.setVisibility(View.GONE);
        }

        BXInventory inventory = variant.getVariantInventory();
        // The express icon marks variants whose inventory warehouse the warehouse manager reports
        // as express.
        if (inventory != null && BXApplication.getInstance().getWarehouseManager().isWarehouseIdExpress(inventory.getWarehouse())) {
            mExpressIcon.setVisibility(View.VISIBLE);
        } else {
            mExpressIcon.setVisibility(View.GONE);
        }

        // The label depends on the new variant's cart quantity and warehouse.
        updateForCartQuantityChange();
    }

    /**
     * Populates the data held in the variant option type to the actual view
     *
     * @param context
     * @param v
     * @param option
     */
    private static void populateOptionView(Context context, View v, BXVariantOption option) {
        // A missing row, option or text view leaves the row unchanged.
        if (v != null && option != null) {
            final TextView type = (TextView) v.findViewById(R.id.product_tv_option_type);
            final TextView value = (TextView) v.findViewById(R.id.product_tv_option_value);
            if (type != null && value != null) {
                type.setText(option.getOptionType());
                value.setText(option.getOptionValue());
            }
        }
    }

    /**
     * Holder Class for Views
     */
    class RecommendViewHolder {
        /**
         * Views of one recommended item, filled by fillRecommendItem; the item view's tag holds
         * the variant, not this holder.
         */
        String id;
        ImageView image;
        TextView extended;
        TextView title;
        TextView price;
    }

    /**
     * Fills the horizontal strip of recommended variants, or hides it when there are none
     */
    private void populateRecommendedViews() {
        // Hidden when there is no response, no variants, or the first variant has no images; only
        // the first variant's images are checked.
        if (mRecommendedVariant == null || mRecommendedVariant.getData().getVariants().size() <= 0
                || mRecommendedVariant.getData().getVariants().get(0).getImages().size() <= 0) {
            mRecommendMainLayout.setVisibility(View.GONE);

        } else {
            Context context = getActivity();
            // Skipped while detached; the strip then keeps its previous state.
            if (context != null) {
                mRecommendMainLayout.setVisibility(View.VISIBLE);
                // Old items are removed so each call rebuilds the strip from mRecommendedVariant.
                mRecommendScrollView.removeAllViews();
                final LinearLayout topLinearLayout = new LinearLayout(getActivity().getApplicationContext());
                // Row height is 130 dp converted to pixels, e.g. 260 px at a display density of 2.
                topLinearLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        130,
                                        getActivity().getApplicationContext().getResources().getDisplayMetrics())));
                topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int i = 0; i < mRecommendedVariant.getData().getVariants().size(); i++) {
                    final BXVariant variant = mRecommendedVariant.getData().getVariants().get(i);

                    final RecommendViewHolder holder = new RecommendViewHolder();

                    final View recommendItem = mInflater.inflate(R.layout.product_details_recommend_item,
                            null);
                    holder.title = (TextView) recommendItem.findViewById(R.id.recommend_item_title);
                    holder.extended = (TextView) recommendItem.findViewById(R.id.recommend_item_extended);
                    holder.price = (TextView) recommendItem.findViewById(R.id.recommend_item_price);
                    holder.image = (ImageView) recommendItem.findViewById(R.id.recommend_item_image);
                    // The variant is stored as the tag so the touch listener can tell which
                    // variant was tapped.
                    recommendItem.setTag(variant);

                    fillRecommendItem(variant, holder);

                    topLinearLayout.addView(recommendItem);
                }

                mRecommendScrollView.addView(topLinearLayout);
                // Taps are detected by hand: the touch position is matched against the items'
                // bounds, and the parent is told whether it may take over the gesture.
                mRecommendScrollView.setOnTouchListener(new View.OnTouchListener() {

                    // Per-gesture state, reset on each ACTION_DOWN.
                    int startingX = 0;
                    int startingY = 0;
                    boolean canClick = false;
                    boolean touchThrough = false;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int eventX = Math.round(event.getX());
                        final int eventY = Math.round(event.getY());
                        final int scrollX = mRecommendScrollView.getScrollX();
                        // The scroll offset maps the touch into the row's coordinates: scrolled
                        // 200 px and touched at x 50 gives 250, which falls inside a child
                        // spanning 240 to 400.
                        final int clickedX = scrollX + eventX;

                        // A release counts as a tap only if the finger did not move more than 10
                        // px sideways; the strict comparisons mean a touch exactly on an item edge
                        // selects nothing.
                        if (event.getAction() == MotionEvent.ACTION_UP && canClick) {
                            for (int i = 0; i < topLinearLayout.getChildCount(); i++) {

                                final View child = topLinearLayout.getChildAt(i);
                                if (clickedX > child.getLeft() && clickedX < child.getRight()) {
                                    final BXVariant variant = (BXVariant) child.getTag();
                                    if (variant != null) {
                                        navigateToRecommended(variant);
                                    }
                                }
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // A press starts a new gesture: it remembers the start point and
                            // allows a tap.
                            startingX = eventX;
                            startingY = eventY;
                            canClick = true;
                            touchThrough = false;
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // More than 10 px sideways turns the gesture into a scroll and cancels
                            // the tap.
                            if (eventX > startingX + 10 || eventX < startingX - 10) {
                                startingX = 0;
                                canClick = false;
                            } else
                                if (canClick && eventY > startingY + 15 || eventY < startingY - 15)
                                    touchThrough = true;
                        }
                        // Vertical travel past 15 px sets touchThrough, letting the parent
                        // intercept the gesture; otherwise the parent is kept from intercepting so
                        // the strip keeps it.
                        if (touchThrough) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // Returns false so the scroll view still processes every event itself.
                        return false;
                    }
                });
            }
        }

    }

    /**
     * Fills one item's texts and a thumbnail at size 50; a null variant leaves the inflated
     * defaults, and images load only once the fetcher exists.
     */
    private void fillRecommendItem(BXVariant variant, RecommendViewHolder holder) {
        if (variant != null) {
            holder.id = variant.getId();
            holder.title.setText(variant.getName());
            holder.extended.setText(variant.getExtendedName());
            holder.price.setText("$" + BXStringUtils.formatDoubleForDisplay(variant.getPrice()));
            if (mImageFetcher != null) {
                mImageFetcher.loadImage(variant.getEntityThumbImage(50), holder.image);
            }
        }
    }

    /**
     * @return returns the variant type held in the container view, this assumes there are only one
     *         type per container
     */
    private static String getVariantType(View container) {
        // The option popup uses this to learn which option type a tapped row stands for.
        return getStringFromTextView(container, R.id.product_tv_option_type);
    }

    /**
     * @return returns the variant value held in the container view, this assumes there are only one
     *         value per container
     */
    private static String getVariantValue(View container) {
        // Reads the row's value text; null when the row or its text view is missing.
        return getStringFromTextView(container, R.id.product_tv_option_value);
    }

    /**
     * @param container
     *            the container that may contain holder of the information
     * @param textViewId
     *            the id to the textview found in the layout via container
     * @return returns the string associated with the container and id relation on the inflated xml
     */
    private static String getStringFromTextView(View container, final int textViewId) {
        // Null when the container or the text view is missing; otherwise the view's text as a
        // String.
        String type = null;
        if (container != null) {
            TextView textView = (TextView) container.findViewById(textViewId);
            if (textView != null) {
                type = String.valueOf(textView.getText());
            }
        }
        return type;
    }

    /**
     * Opens a popup listing the values of the clicked option type that are supported
     * by the currently selected variant
     */
    private View.OnClickListener mOptionTypesClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Critical
            if (mProduct == null || mSelectedVariant == null) {
                return;
            }
            // Layout
            mOptionTypesListPopup = new ListPopupWindow(getActivity());
            // A fully transparent selector, since color 0 has zero alpha, so the tapped list row
            // shows no highlight.
            mOptionTypesListPopup.setListSelector(new ColorDrawable(0));
            mOptionTypesListPopup.setOnItemClickListener(mOnOptionsTypeItemClickListener);
            // Modal, so the popup takes all touch input while it is shown.
            mOptionTypesListPopup.setModal(true);
            // Dropping the reference on dismiss marks that no popup is open.
            mOptionTypesListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mOptionTypesListPopup = null;
                }
            });

            // ListAdapter
            final String variantOptionType = getVariantType(v);
            // Reads the option type from the tapped row's text, then lists the values of that type
            // the product supports for the current variant, passing the current value as the
            // selection.
            final BXProductOptionsAdapter adapter = new BXProductOptionsAdapter(getActivity());
            adapter.setData(
                    mProduct.getSupportedVariantOptionsByType(mSelectedVariant, variantOptionType),
                    mSelectedVariant.getVariantOptionByType(variantOptionType));
            mOptionTypesListPopup.setAdapter(adapter);
            mOptionTypesListPopup.setAnchorView(v);
            mOptionTypesListPopup.show();
        }
    };

    /**
     * Selects the variant matching the chosen option value
     */
    private AdapterView.OnItemClickListener mOnOptionsTypeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Dismiss popup
            mOptionTypesListPopup.dismiss();

            // Update selected product
            BXVariantOption selectedOption = (BXVariantOption) adapterView.getItemAtPosition(position);
            if (selectedOption != null) {
                // The pick is merged into the current options before the product is asked for a
                // variant, together with the chosen option itself.
                mSelectedVariantOptions.put(selectedOption.getOptionType(), selectedOption.getOptionValue());
                mSelectedVariant = mProduct.getVariantForOptions(mSelectedVariantOptions, selectedOption);

                // Redrawing rebuilds the option map from the variant actually found, so the map
                // does not keep a value that the new variant lacks.
                populateViewsWithVariant();

                // Forces the imagepager to reset its current position
                if (mPager != null)
                    mPager.setCurrentItem(0);
            }
        }
    };

    /**
     * Chooses mSelectedVariant from mListEntity, sets the quantity from the cart and starts the
     * related-variants request. Needs mListEntity, and mProduct when the entity is not a variant.
     */
    private void setVariantForProduct() {
        // True for variant entities, whether or not they arrive wrapped in a product list entity.
        final boolean isEntityVariant = (BXListEntity.Type.VARIANT == mListEntity.getEntityType());

        // A variant entity may come wrapped in a product list entity, unwrap it
        boolean setVariant = false;
        if (isEntityVariant) {
            if (mListEntity instanceof BXProductListEntity) {
                mListEntity = ((BXProductListEntity) mListEntity).getVariant();
            }
            // From here mListEntity is the unwrapped variant, so the title and later id
            // comparisons use it.
            mSelectedVariant = (BXVariant) mListEntity;
            setVariant = true;
        }

        // Fallback, if the entity is not a variant we get it via
        // the default handler
        if (!setVariant) {
            mSelectedVariant = mProduct.getVariantForOptions(null, null);
        }

        // Reset the quantity for the item
        if (BXApplication.getInstance().getCartManager() != null && mSelectedVariant != null) {
            // Quantity starts at what the cart already holds for the variant, e.g. 4 in the cart
            // shows 4; 0 or less becomes 1.
            mProductQuantityValue = BXApplication.getInstance().getCartManager().getVariantQuantity(mSelectedVariant.getId());
            if (mProductQuantityValue <= 0)
                mProductQuantityValue = 1;
        } else {
            mProductQuantityValue = 1;
        }

        // Get recommended items via the server
        if (mSelectedVariant != null && getActivity() != null) {
            // Related variants are requested for the selected variant id; a failure leaves the
            // strip as it is.
            final BXVariantRequest<BXVariantData> variantRequest = new BXVariantRequest<BXVariantData>(
                    getActivity().getApplicationContext(), mSelectedVariant.getId(),
                    BXVariantRequest.VariantRequestType.RELATED,
                    BXVariantData.class);

            BXApplication.getInstance().getContentManager().execute(variantRequest, new RequestListener<BXVariantData>() {

                @Override
                public void onRequestFailure(SpiceException exception) {

                }

                @Override
                public void onRequestSuccess(BXVariantData variant) {
                    // Related variants
                    if (variant == null || variant.getData() == null) {
                        // server issue
                    } else if (variant.getData().getVariants().size() == 0) {

                        // An empty list hides the strip; a null response or null data changes
                        // nothing.
                        mRecommendMainLayout.setVisibility(View.GONE);

                    } else {
                        // Stored before drawing so it is also written to saved state later.
                        mRecommendedVariant = variant;
                        populateRecommendedViews();
                    }
                }
            });
        }
    }

    /**
     * Simple callback to handle messages to retrieve/load various list entity
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // A failure message, sent only by the cache search, falls back to a server request.
            if (msg.what == MSG_RETRIEVE_LIST_ENTITY_FAIL) {
                requestListEntity(false);
            } else if (MSG_RETRIEVE_LIST_ENTITY_SUCCESS == msg.what) {

                // A result that is not a list entity triggers another server request.
                if (!(msg.obj instanceof BXListEntity)) {
                    requestListEntity(false);
                } else {
                    final BXListEntity item = (BXListEntity) msg.obj;
                    // The entity's product supplies the variants and option types for the screen.
                    mProduct = item.getEntityProduct();

                    // With no product id the lookup was by variant id: the variant with that id is
                    // chosen, with the first variant kept as fallback. For variants A, B, C and id
                    // B, A is set on the first pass and replaced by B, which ends the loop; if
                    // nothing matches, A stays. This relies on mListEntity being null before the
                    // loop, as resetState leaves it.
                    if (BXStringUtils.isNullOrEmpty(mProductId)) {
                        for (BXVariantRoot rootVariant : mProduct.getVariants()) {
                            final BXVariant variant = rootVariant.getVariant();
                            if (variant.getId().equals(mVariantId)) {
                                mListEntity = variant;
                                break;
                            }
                            if (mListEntity == null) {
                                mListEntity = variant;
                            }
                        }
                    } else {
                        mListEntity = item; // we found the product, we care about the entity
                    }

                    // Reached only when the product has no variants to fall back on.
                    if (mListEntity == null) {
                        // Show error, we couldn't get the variant
                        showLoadVariantError();
                    } else {
                        final Context context = getActivity();
                        // Drawing needs an attached activity; the loading dialog from
                        // requestListEntity is closed afterwards. A product-id load passes the
                        // product entity, so setVariantForProduct picks the product's default
                        // variant.
                        if (context != null) {
                            setVariantForProduct();
                            populateViews();
                            updateActionBar();
                            mNavigationChangeListener.closeDialog();
                        }
                    }
                }

            } else if (MSG_ADD_TO_CART == msg.what) {
                // Continues the add started by processVariant, now on the main thread.
                onAddToCartClick();
            }
            // Every message is reported as handled.
            return true;
        }
    };

    /**
     * Bus subscriber, registered in onResume and unregistered in onPause, that reacts to cart
     * changes made elsewhere in the app.
     */
    public void onEventMainThread(BXBundle<?> data) {
        if (data != null) {

            // if the cart quantity has changed due to a sign-in from another UI element on the screen
            // update the cart quantity accordingly
            final BXBundle.Action dataAction = data.getAction();
            // Syncs the shown quantity with the cart: the variant's cart count, or 1 when it is
            // absent or no variant is selected.
            if (BXBundle.Action.CART_UPDATED == dataAction) {
                if (BXApplication.getInstance().getCartManager() != null && mSelectedVariant != null) {
                    mProductQuantityValue = BXApplication.getInstance().getCartManager().getVariantQuantity(mSelectedVariant.getId());
                    if (mProductQuantityValue <= 0)
                        mProductQuantityValue = 1;
                }

                else {
                    mProductQuantityValue = 1;
                }
                mProductQuantity.setText(String.valueOf(mProductQuantityValue));
                updateForCartQuantityChange();
            } else if (BXBundle.Action.CART_VERIFY_DIFFS == dataAction) {
                // Reloads the product so items that vanished or changed in the cart are checked
                // against fresh server data.
                if (getActivity() != null && mSelectedVariant != null) {
                    //handle disappearing/changed items by retrieving again the product and making sure we handle them just in case
                    final String variantId = mSelectedVariant.getId();
                    // Taken before resetState clears the fields; the product id is still sent with
                    // the request even though the field stays null.
                    final String productId = mProductId;
                    resetState();
                    // Only the variant id is kept, so the reload below looks the selected variant
                    // up by id instead of taking the product's default one.
                    mVariantId = variantId;

                    BXProductRequest request = new BXProductRequest(getActivity().getApplicationContext(), productId, variantId);
                    BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXSearchProductData>() {

                        @Override
                        public void onRequestFailure(SpiceException e) {
                            // A failed reload shows the go-back error dialog.
                            showLoadVariantError();
                        }

                        @Override
                        public void onRequestSuccess(BXSearchProductData result) {

                            // A result that is not a list entity falls back to requestListEntity,
                            // which now asks the server by variant id only.
                            if (!(result.getData().getProduct() instanceof BXListEntity)) {
                                requestListEntity(false);
                                return;
                            }

                            final BXListEntity item = (BXListEntity) result.getData().getProduct();
                            mProduct = item.getEntityProduct();

                            // set list entity if it is null
                            if (BXStringUtils.isNullOrEmpty(mProductId)) {
                                // Same lookup as in mHandlerCallback: the matching variant, else
                                // the first variant.
                                for (BXVariantRoot rootVariant : mProduct.getVariants()) {
                                    final BXVariant variant = rootVariant.getVariant();
                                    if (variant.getId().equals(mVariantId)) {
                                        mListEntity = variant;
                                        break;
                                    }
                                    if (mListEntity == null) {
                                        mListEntity = variant;
                                    }
                                }
                            } else {
                                mListEntity = item;
                            }

                            // should always have a list entity 
                            if (mListEntity != null) {
                                // Unlike the handler path, no loading dialog was opened here, so
                                // none is closed.
                                setVariantForProduct();
                                populateViews();
                                updateActionBar();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * if the data parameter exist checks if our current content is valid,
     * if defined and not as valid content sets it (clears previous content)
     *
     * @param data
     */
    private boolean setData(Bundle data) {
        // Installs new content from a bundle and returns true only when something changed; the
        // navigate-home flag is read from every non-null bundle.
        boolean fieldsUpdated = false;
        if (data != null) {
            mNavigateBackToHome = data.getBoolean(EXTRA_NAVIGATE_BACK_HOME);

            /**
             * We switch list entities, it may contain on off the following information
             * {@link #EXTRA_LIST_ENITITY_VARIANT_ID}
             * {@link #EXTRA_LIST_ENITITY_PRODUCT_ID}
             * {@link #EXTRA_LIST_ENITITY}
             */
            final BXListEntity listEntity = (BXListEntity) data.getSerializable(EXTRA_LIST_ENITITY);
            // An incoming entity with the same id as the current one is ignored; a missing
            // incoming entity, no current entity or a current entity without an id lets the ids
            // decide.
            if (listEntity == null
                    || mListEntity == null
                    || BXStringUtils.isNullOrEmpty(mListEntity.getEntityId())
                    || !mListEntity.getEntityId().equals(listEntity.getEntityId())) {

                final String variantId = data.getString(EXTRA_LIST_ENITITY_VARIANT_ID);
                final String productId = data.getString(EXTRA_LIST_ENITITY_PRODUCT_ID);
                // No entity and no ids: nothing to load, so false is returned.
                if (listEntity == null && variantId == null && productId == null) {
                    return fieldsUpdated;
                }

                // Reloads only when both the product id and the variant id differ from the current
                // ones, a null current id counting as different. For example, a current variant V1
                // and an incoming variant V1 keep the screen as it is.
                if ((mProductId == null || !mProductId.equals(productId))
                        && (mVariantId == null || !mVariantId.equals(variantId))) {

                    // The old content is cleared before the new ids are stored.
                    resetState();
                    mVariantId = variantId;
                    mProductId = productId;
                    // No ids means the entity itself was passed, and the earlier return makes it
                    // non-null here, so it is drawn without a request and the title is set at
                    // once.
                    if (mVariantId == null && mProductId == null) {
                        mListEntity = listEntity;
                        mProduct = mListEntity.getEntityProduct();
                        if (mActionBarProperties == null) {
                            createActionBarProperties();
                        }
                        String screenTitle = mListEntity != null ? mListEntity.getEntityName() : null;
                        mActionBarProperties.setScreenTitle(screenTitle);

                        // Picks the variant and quantity synchronously and starts the
                        // related-variants request.
                        setVariantForProduct();
                    } else {
                        // Ids given: the content loads asynchronously behind a loading dialog, and
                        // mHandlerCallback finishes the job.
                        requestListEntity(true);
                    }
                    // Counts as a change even before an id-based load finishes.
                    fieldsUpdated = true;
                }
            }
        }
        return fieldsUpdated;
    }

    /**
     * Resets the state of the fragment, clears any loaded item and state for them
     */
    private void resetState() {
        // Called before installing new content and before a cart-difference reload.
        mListEntity = null;
        mProduct = null;
        mSelectedVariant = null;
        mVariantId = null;
        mProductId = null;
        // The map is cleared rather than replaced, so it stays non-null.
        if (mSelectedVariantOptions != null) {
            mSelectedVariantOptions.clear();
        }
    }

    /**
     * Shows a loading dialog and retrieves the variant/product referenced by the id fields
     * from the server.
     *
     * @param searchLocally
     */
    private void requestListEntity(boolean searchLocally) {
        // The dialog stays open until mHandlerCallback closes it after a successful load.
        showLoadingDialogMessage(null, "Loading product...", null);
        // The local cache lookup is disabled, the product is always requested from the server
        if (false) {
            searchForListEntityInCache();
        } else {
            // Sends whichever ids are set; either one may be null.
            BXProductRequest request = new BXProductRequest(getActivity().getApplicationContext(), mProductId, mVariantId);
            BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXSearchProductData>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    showLoadVariantError();
                }

                @Override
                public void onRequestSuccess(BXSearchProductData result) {
                    // The product goes to the handler as the message object, so choosing the
                    // entity and drawing happen in mHandlerCallback.
                    Message msg = new Message();
                    msg.what = MSG_RETRIEVE_LIST_ENTITY_SUCCESS;
                    msg.obj = result.getData().getProduct();
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Simple displays a loading dialog indicating that the item could not be retrieved
     * at the moment.
     */
    private void showLoadVariantError() {
        // Title and text depend on connectivity; offline, the dialog reads No network connection
        // and asks the user to connect.
        final boolean isOnline = BXNetworkUtils.isOnline(getActivity());
        final String errorMsg = isOnline ? "Could not load the product, retry later" : "Connect to a network and try again";
        Bundle args = getLoadingDialogBundle(
                isOnline ? "Oops" : "No network connection",
                        errorMsg, "Go back");
        // The request id routes the dialog's result to onFragmentResult, which leaves the screen;
        // the dialog can also be cancelled.
        args.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, REQUEST_GO_BACK_PROMPT);
        args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
        showLoadingDialog(args);
    }

    /**
     * searches locally for a variant such as the variant id or information about it
     * Since the object itself was not persisted rather put directly into this screen without
     * being saved, the information has to be assessed by going through all values within cache
     */
    private void searchForListEntityInCache() {
        // The cache lookup works only by variant id; without one the handler is told to fall back
        // to the server.
        if (BXStringUtils.isNullOrEmpty(mVariantId)) {
            mHandler.sendEmptyMessage(MSG_RETRIEVE_LIST_ENTITY_FAIL);
            return;
        }
        // Start a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ensure we have started the spice service
                BXApplication.getInstance().startSpiceService();

                // Get all the cache
                SpiceManager spice = BXApplication.getInstance().getContentManager();
                try {
                    // Blocks this worker thread until all cached product-list responses are read.
                    Future<List<BXProductListEntityData>> cachedItems = spice
                            .getAllDataFromCache(BXProductListEntityData.class);
                    List<BXProductListEntityData> items = cachedItems.get();

                    BXVariant resultVariant = null;
                    // Scans every cached response and each entity in it; the first match ends the
                    // thread after sending one success message.
                    for (BXProductListEntityData item : items) {
                        final List<BXProductListEntity> listEntities = item != null && item.getData() != null ? item
                                .getData().getProductListEntities() : null;

                        // Skip any nulls, or empty data
                        if (listEntities == null || listEntities.size() == 0) {
                            continue;
                        }

                        // Check the cached variants
                        for (BXProductListEntity listEntity : listEntities) {

                            // Variant
                            if ((listEntity.getEntityId().equals(mVariantId))
                                    && (listEntity.getEntityType() == BXListEntity.Type.VARIANT)) {
                                // An entity that is itself the wanted variant is sent as its
                                // variant.
                                final Message msg = new Message();
                                msg.what = MSG_RETRIEVE_LIST_ENTITY_SUCCESS;
                                msg.obj = listEntity.getVariant();

                                mHandler.sendMessage(msg);
                                return;
                            }

                            // search in the variants coming from their respective parent products
                            final List<BXVariantRoot> variants = listEntity.getEntityProduct() != null ? listEntity
                                    .getEntityProduct().getVariants() : null;
                            // Otherwise the entity's product variants are searched; entities
                            // without a product or without variants are skipped.
                            if (variants == null || variants.size() == 0) {
                                continue;
                            }
                            for (BXVariantRoot variant : variants) {
                                if (variant.getVariant().getId().equals(mVariantId)) {
                                    resultVariant = variant.getVariant();

                                    ObjectMapper mapper = new ObjectMapper();

                                    try {
                                        // Same copy as in processVariant: the product is detached,
                                        // written to JSON and read back, then attached to the
                                        // variant.
                                        resultVariant.setProduct(null);
                                        BXProduct resultProduct = listEntity.getEntityProduct();
                                        String productString = mapper.writeValueAsString(resultProduct);
                                        final BXProduct newProduct = mapper.readValue(productString,
                                                BXProduct.class);
                                        resultVariant.setProduct(newProduct);
                                    } catch (Exception e) {
                                        // the variant is still delivered without its product copy
                                    }

                                    final Message msg = new Message();
                                    msg.what = MSG_RETRIEVE_LIST_ENTITY_SUCCESS;
                                    msg.obj = resultVariant;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any error while reading or scanning the cache sends a failure message, which
                    // makes the handler ask the server.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_RETRIEVE_LIST_ENTITY_FAIL);
                }
                mHandler.sendEmptyMessage(MSG_RETRIEVE_LIST_ENTITY_FAIL); // not found in cache, search online
            }
        }).start();
    }
}
