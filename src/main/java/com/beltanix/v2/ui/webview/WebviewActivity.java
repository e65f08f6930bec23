/*
 * Activity that shows a web page inside the app and connects it to native shopping screens.
 * onCreate reads the page address and title from the intent, binds views, injects managers and
 * calls updateUi. updateUi completes a relative address and, for the shop's own hosts, turns on
 * JavaScript, registers a bridge object under a random page id and sends device and shipping
 * headers. Messages posted by the page arrive through receiveMessage and are dispatched by feature
 * name to cart, favorites, category, product or nested web screens. After favorite and cart
 * actions, hiding the progress popup is delayed until at least MIN_HUD_DISPLAY_MS after the action
 * began.
 */
package com.beltanix.v2.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.product.search.BXSearchProductData;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantRoot;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.favorites.FavoriteAction;
import com.beltanix.v2.product.pdp.ApiDataToVariantMapper;
import com.beltanix.v2.product.pdp.model.Variant;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.common.CartUpdatesSnackbar;
import com.beltanix.v2.ui.cartshared.CartSharedHomeActivity;
import com.beltanix.v2.ui.cartshared.CartSharedUpdatesSnackbar;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.menu.actions.CartMenuAction;
import com.beltanix.v2.ui.product.VariantAction;
import com.beltanix.v2.ui.product.pdp.ProductDetailsActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class WebviewActivity extends BaseActivity {

    /**
     * Intent extra keys, written by start and read in onCreate. A missing url extra leaves the
     * screen showing only its title.
     */
    public static final String EXTRA_WEBVIEW_URL = "extra.webview.url";
    public static final String EXTRA_WEBVIEW_TITLE = "extra.webview.title";
    /**
     * Minimum time in milliseconds, counted from the start of a favorite or cart action, before
     * its progress popup is hidden. Actions that finish sooner schedule the hide for the remaining
     * time.
     */
    private static final int MIN_HUD_DISPLAY_MS = 750;

    private String url;
    private String title;
    /**
     * Random per-screen id, used as the name of the JavaScript bridge object and sent in the
     * app-page-id header.
     */
    private String pageId;

    /**
     * At most one of each popup is held here. The show and hide helpers replace or clear these
     * references.
     */
    private Popup progressPopup;
    private Popup errorPopup;
    private CartUpdatesSnackbar cartUpdatesSnackbar;
    private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;

    @Bind(R.id.myWebView)
    WebView myWebView;

    @Inject
    VariantAction variantAction;
    @Inject
    FavoriteAction favoriteAction;
    @Inject
    ProductsService productsService;
    @Inject
    CartManager cartManager;
    @Inject
    CartSharedManager cartSharedManager;
    @Inject
    CategoryManager categoryManager;
    @Inject
    ZipCode zipCode;
    @Inject
    CheckoutInfo checkoutInfo;
    @Inject
    DeliveryTimeManager deliveryTimeManager;
    @Inject
    MembershipManager membershipManager;
    @Inject
    BXWarehouseManager warehouseManager;

    /**
     * Set once a product lookup has chosen a variant to toggle, so the next favorite status report
     * performs the toggle. It is cleared on start, on stop and when the callback consumes it.
     */
    private Boolean inFavoritesCheck;
    /**
     * Records whether the page loaded by updateUi is on the shop's own hosts. It stays null when
     * no url was given, and the web client reads it to decide where clicked links open.
     */
    private Boolean isInternal;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either extra may be missing. The url is checked in updateUi, and the title is set as
        // given, even when null.
        url = getIntent().getStringExtra(EXTRA_WEBVIEW_URL);
        title = getIntent().getStringExtra(EXTRA_WEBVIEW_TITLE);
        // The prefix makes the id start with letters and the dashes are removed, giving a
        // 35-character name that is a valid JavaScript identifier: ntv followed by 32 hex digits.
        pageId = "ntv" + UUID.randomUUID().toString().replace("-", "");

        setContentView(R.layout.webview_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Views are bound and dependencies injected before any action, snackbar or updateUi uses
        // them. Moving these two lines later would leave myWebView or the managers null.
        ButterKnife.bind(this);
        Injector.inject(getApplication(), this);

        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        addAction(new CartMenuAction(cartManager, cartSharedManager, deliveryTimeManager));

        // The web view itself serves as the snackbar anchor. The cast holds because WebView is a
        // ViewGroup.
        final ViewGroup rootView = (ViewGroup) findViewById(R.id.myWebView);
        cartUpdatesSnackbar = new CartUpdatesSnackbar(rootView, cartManager, deliveryTimeManager, membershipManager);
        cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(rootView, cartSharedManager);

        updateUi();

        BXAnalytics.trackPageView("Web View");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Snackbars and the favorite callback are active only between onStart and onStop, and
        // onStop undoes each of these steps.
        cartUpdatesSnackbar.activate();
        cartSharedUpdatesSnackbar.activate();
        // Cleared so that a favorite check left pending before the activity stopped does not
        // toggle on a later status report.
        inFavoritesCheck = false;
        favoriteAction.resume(favoriteActionCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();

        cartUpdatesSnackbar.deactivate();
        cartSharedUpdatesSnackbar.deactivate();
        favoriteAction.pause(favoriteActionCallback);
        inFavoritesCheck = false;
    }

    @Override
    protected void onDestroy() {
        // Popups are dismissed and their references dropped before the activity is torn down.
        hideProgressDialog();
        hideErrorPopup();

        cartUpdatesSnackbar.destroy();
        cartSharedUpdatesSnackbar.destroy();

        super.onDestroy();
    }

    private void showProgressDialog(final String text) {
        // Any previous progress popup is dismissed first, so a new message replaces it instead of
        // stacking on top. The popup cannot be cancelled by the user.
        hideProgressDialog();
        progressPopup = Popup.createDescriptor()
            .message(text)
            .cancelable(false)
            .showProgress(true)
            .buildPopup()
            .show(this);
    }

    private void hideProgressDialog() {
        if (progressPopup != null) {
            progressPopup.dismiss();
            progressPopup = null;
        }
    }

    private void showErrorPopup(final String text) {
        // A new popup is built only when none is showing. While one is visible it is kept, and the
        // return below ignores the new text.
        if (errorPopup == null || !errorPopup.isShown()) {
            errorPopup = Popup.createDescriptor()
                .message(text)
                .positiveAction(getString(R.string.ok))
                .buildPopup();
        }

        if (errorPopup.isShown()) {
            return;
        }

        // The positive action dismisses the popup, but the field keeps the reference so the next
        // call can check isShown.
        errorPopup.show(this, errorPopup.createActions().positive(() -> errorPopup.dismiss()).build());
    }

    private void hideErrorPopup() {
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    /**
     * Starts without extras, so updateUi sets a null title and loads nothing.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, WebviewActivity.class));
    }

    public static void start(final Context context, final String url, final String title) {
        context.startActivity(new Intent(context, WebviewActivity.class)
                .putExtra(EXTRA_WEBVIEW_URL, url)
                .putExtra(EXTRA_WEBVIEW_TITLE, title));
    }

    private String currentShipZip() {
        // A current shared cart's postal code takes precedence over the stored zip code.
        if (cartSharedManager.haveCurrentCartShared() && cartSharedManager.getCartShared() != null) {
            return cartSharedManager.getCartShared().getPostalCode();
        }

        return zipCode.get();
    }

    private String currentShipState() {
        if (cartSharedManager.haveCurrentCartShared() && cartSharedManager.getCartShared() != null) {
            return cartSharedManager.getCartShared().getShippingState();
        }

        // Without a shared cart, the state comes from the default address in the last checkout
        // info result. An empty string means no state is known, and updateUi then sends no
        // shipping-state header.
        final BXCheckoutInfo info = checkoutInfo.lastValueUpdateResult();
        if (info != null && info.getDefaultAddress() != null) {
            return info.getDefaultAddress().getState();
        }

        return "";
    }

    private void updateUi() {
        setTitle(title);

        if (BXStringUtils.isNullOrEmpty(url)) {
            return;
        }
        // The progress popup stays up until onPageFinished hides it.
        showProgressDialog("Loading...");

        String newUrl = url;
        // Relative addresses get the shop's base site prepended, adding a slash only when one is
        // missing. For example, 'deals' and '/deals' both become the base address followed by
        // '/deals'.
        if (!isFullUrl(newUrl)) {
            if (url.substring(0, 1).equals("/")) {
                newUrl = "https://www.shop.example" + url;
            } else {
                newUrl = "https://www.shop.example/" + url;
            }
        }

        // These headers go only with this first load. Later pages loaded through view.loadUrl in
        // the client below are requested without them.
        final HashMap<String, String> extraHeaders = new HashMap<>();

        // The assignment stores the result for the web client below. Only internal pages get
        // JavaScript, DOM storage, the bridge object and the extra headers, and each optional
        // header is sent only when its value is non-empty.
        if (isInternal = isInternalUrl(newUrl)) {
            extraHeaders.put("device-group", "app");

            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setDomStorageEnabled(true);
            // The bridge is registered under pageId, the same name the injected script calls and
            // the value sent in the app-page-id header.
            myWebView.addJavascriptInterface(new JavaScriptInterface(this, myWebView), pageId);
            extraHeaders.put("app-page-id", pageId);

            final String deviceId = BXAnalytics.getDeviceId();
            if (deviceId != null && deviceId.length() > 0) {
                extraHeaders.put("device-id", deviceId);
            }

            final String postalCode = currentShipZip();
            if (postalCode != null && postalCode.length() > 0) {
                extraHeaders.put("postal-code", postalCode);
            }

            final String shippingState = currentShipState();
            if (shippingState != null && shippingState.length() > 0) {
                extraHeaders.put("shipping-state", shippingState);
            }
        }

        // Kept because inside the anonymous client, this refers to the client rather than the
        // activity.
        final WebviewActivity self = this;
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                handler.proceed("", "");
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // A mailto link becomes a send intent carrying the parsed recipient, subject, cc
                // and body. The page is then reloaded instead of navigating.
                if (url.startsWith("mailto:")) {
                    final MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[] {mt.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc());
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    self.startActivity(i);
                    view.reload();
                    return true;
                } else if (isInternal && !isInternalUrl(url)) {
                    start(self, url, title);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                hideProgressDialog();
                super.onPageFinished(view, url);
                // The bridge script is injected after every finished page, because each newly
                // loaded page starts with a fresh window object.
                injectJavaScriptFunction();
            }
        });

        // With multiple windows supported, links that ask for a new window reach onCreateWindow
        // below.
        myWebView.getSettings().setSupportMultipleWindows(true);
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
                // The address is read from the hit-test result of the last touch and routed by
                // goToUrl. Returning false means no new window is created.
                final String u = view.getHitTestResult().getExtra();
                goToUrl(u, title);
                return false;
            }
        });

        myWebView.loadUrl(newUrl, extraHeaders);
    }

    private String getAbstractedString(final String s) {
        final byte[] data = Base64.decode(s, Base64.DEFAULT);

        // Decode the bytes as UTF-8
        String text = "";
        try {
            final String CODE_NAME = "UTF-8";
            text = new String(data, CODE_NAME);
        } catch (UnsupportedEncodingException e) {}

        return text;
    }

    private boolean isFullUrl(final String url) {
        final String regexPattern = "^https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        return Pattern.matches(regexPattern, url);
    }

    // True for urls that belong to the shop's own site.
    private boolean isInternalUrl(final String url) {
        if (url == null) {
            return false;
        }
        // The host is compared case-insensitively and must be the base host or end in the shop
        // domain preceded by a dot, so any subdomain counts. A string with no host, such as a
        // relative path, is not internal.
        final String host = Uri.parse(url.trim()).getHost();
        if (host == null) {
            return false;
        }
        final String lowerHost = host.toLowerCase();
        return lowerHost.equals("www.shop.example") || lowerHost.endsWith(".shop.example");
    }

    private void injectJavaScriptFunction() {
        // Defines window.webkitAnd.postMessage so page scripts can post a message. Each call is
        // forwarded to the messageFromWeb method of the object registered under pageId.
        myWebView.loadUrl("javascript: " +
            "window.webkitAnd = function (){}; " +
            "window.webkitAnd.postMessage = function(jsonData) { " + pageId + ".messageFromWeb(jsonData) }");
    }

    public void receiveMessage(final JSONObject obj) {
        // The page's message is handled on the UI thread, because handling it shows popups and
        // starts activities.
        runOnUiThread(() -> handleMessage(obj));
    }

    private void handleMessage(final JSONObject obj) {
        // Each field is read separately, and a missing or mistyped field keeps its default: null
        // for the strings and tracking, 1 for quantity.
        String feature = null;
        try {
            feature = obj.getString("feature");
        } catch (JSONException e) {}
        String featureId = null;
        try {
            featureId = obj.getString("id");
        } catch (JSONException e) {}
        String featureTitle = null;
        try {
            featureTitle = obj.getString("title");
        } catch (JSONException e) {}
        JSONObject tracking = null;
        try {
            tracking = obj.getJSONObject("tracking");
        } catch (JSONException e) {}
        int quantity = 1;
        try {
            quantity = obj.getInt("quantity");
        } catch (JSONException e) {}

        // A message without a feature is dropped before any tracking is sent.
        if (BXStringUtils.isNullOrEmpty(feature)) {
            return;
        }

        // Tracking, when present, is reported for any non-empty feature, even one that no case
        // below handles.
        if (tracking != null) {
            BXAnalytics.trackWebSlugConfigEvent(tracking, true);
        }

        switch (feature) {
            case "atc": {
                final ArrayList<String> featureIds = new ArrayList<>();
                if (! BXStringUtils.isNullOrEmpty(featureId)) {
                    // Several variant ids can be joined by '|'. For example, '12|34' adds variants
                    // 12 and 34, each with the same quantity.
                    final String[] arr = featureId.split("\\|");
                    if (arr.length > 0) {
                        for (int i = 0; i < arr.length; i++) {
                            featureIds.add(arr[i]);
                        }
                    }
                }

                if (featureIds.size() > 0) {
                    addVariantsToCart(featureIds, quantity);
                }
            } break;
            case "favorites":
            case "favorite":
                if (!BXStringUtils.isNullOrEmpty(featureId)) {
                    updateFavoriteStatus(featureId);
                }

                break;
            case "cart":
                // The shared cart is shown when one is current, otherwise the regular cart.
                // goToUrl makes the same choice.
                if (cartSharedManager != null && cartSharedManager.haveCurrentCartShared()) {
                    CartSharedHomeActivity.bringToFront(this);
                } else {
                    CartActivity.bringToFront(this);
                }

                break;
            case "category":
            case "productCategory":
                if (!BXStringUtils.isNullOrEmpty(featureId)) {
                    // Ids from page messages are passed as the first, seo argument of the category
                    // lookups. goToUrl passes ids taken from paths as the second, gid argument
                    // instead.
                    goToCategory(featureId, null);
                }

                break;
            case "softCategory":
            case "highlights":
                if (!BXStringUtils.isNullOrEmpty(featureId)) {
                    goToSoftCategory(featureId, null);
                }

                break;
            case "variant":
            case "variants":
                if (!BXStringUtils.isNullOrEmpty(featureId)) {
                    ProductDetailsActivity.showForVariantWithId(this, featureId, null);
                }

                break;
            case "url":
                if (! BXStringUtils.isNullOrEmpty(featureId)) {
                    // The message title is used only if goToUrl falls back to opening a new web
                    // screen.
                    goToUrl(featureId, featureTitle);
                }

                break;
        }
    }

    private HashMap<String, String> infoFromUrl(final String url) {
        final HashMap<String, String> result = new HashMap<>();

        // External full addresses yield an empty map. Internal or relative ones are tried against
        // the paths below in order, and the first match wins. The cart pattern must match the
        // whole string, so a trailing slash or query after /cart fails it, while the id patterns
        // may match anywhere.
        if (! isInternalUrl(url) && isFullUrl(url)) {
            return result;
        }

        // /cart
        if (Pattern.compile(".*?/cart$").matcher(url).matches()) {
            result.put("feature", "cart");
            return result;
        }

        // /product/{id}/
        Matcher matcher = Pattern.compile(".*?/product/([0-9]+)/").matcher(url);
        // For example, '/products/category/45/shoes' fails the cart and product patterns, since
        // 'product' there is followed by 's' rather than a slash. It then matches the category
        // pattern with id 45.
        if (matcher.find()) {
            final MatchResult match = matcher.toMatchResult();
            if (!BXStringUtils.isNullOrEmpty(match.group(1))) {
                result.put("feature", "variant");
                result.put("id", match.group(1));
                return result;
            }
        }

        // /products/category/{id}/
        matcher = Pattern.compile(".*?/products/category/([0-9]+)/").matcher(url);
        if (matcher.find()) {
            final MatchResult match = matcher.toMatchResult();
            if (!BXStringUtils.isNullOrEmpty(match.group(1))) {
                result.put("feature", "category");
                result.put("id", match.group(1));
                return result;
            }
        }

        // /products/highlight/{id}/
        matcher = Pattern.compile(".*?/products/highlight/([0-9]+)/").matcher(url);
        if (matcher.find()) {
            final MatchResult match = matcher.toMatchResult();
            if (!BXStringUtils.isNullOrEmpty(match.group(1))) {
                result.put("feature", "highlights");
                result.put("id", match.group(1));
                return result;
            }
        }

        // This is redundant but can be more readable.
        return result;
    }

    private void goToUrl(final String url, final String title) {
        if (BXStringUtils.isNullOrEmpty(url)) {
            return;
        }

        // Recognized in-app routes open their native screens.
        final HashMap<String, String> urlInfo = infoFromUrl(url);
        // Both values are null when infoFromUrl found no route, which leaves handled false.
        final String feature = urlInfo.get("feature");
        final String id = urlInfo.get("id");

        boolean handled = false;
        if (! BXStringUtils.isNullOrEmpty(feature)) {
            switch (feature) {
                case "variants":
                case "variant":
                    if (!BXStringUtils.isNullOrEmpty(id)) {
                        // Path ids are looked up as gids here, whereas page messages open products
                        // through showForVariantWithId.
                        ProductDetailsActivity.showForVariantWithGid(this, id, null);
                        handled = true;
                    }
                    break;
                case "cart":
                    if (cartSharedManager != null && cartSharedManager.haveCurrentCartShared()) {
                        CartSharedHomeActivity.bringToFront(this);
                        handled = true;
                    } else {
                        CartActivity.bringToFront(this);
                        handled = true;
                    }

                    break;
                case "category":
                case "productCategory":
                    if (!BXStringUtils.isNullOrEmpty(id)) {
                        goToCategory(null, id);
                        handled = true;
                    }

                    break;
                case "softCategory":
                case "highlights":
                    if (!BXStringUtils.isNullOrEmpty(id)) {
                        goToSoftCategory(null, id);
                        handled = true;
                    }

                    break;
            }
        }

        // Anything not routed natively, including external addresses and unmatched internal paths,
        // opens in a new WebviewActivity and is reported with a fixed sourceType.
        if (! handled) {
            // Go to simple webview
            start(this, url, title);

            final JSONObject tracking = new JSONObject();
            try {
                tracking.put("sourceType", 27);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BXAnalytics.trackLaunchWebviewEvent(tracking, url);
        }
    }

    private void goToSoftCategory(final String seo, final String gid) {
        // The lookup runs only after the category list has been fetched. The emitted list itself
        // is not read, and the category is found through categoryManager instead.
        categoryManager.getCategories(null)
            .compose(Observables.ioToMainThread())
            .subscribe(new StubObserver<List<Category>>() {
                @Override
                public void onError(final Throwable e) {
                    super.onError(e);
                    showErrorPopup("Oops. This page could not be found.");
                }

                @Override
                public void onNext(final List<Category> categories) {
                    final BXRootSoftCategory softCategory;
                    // A non-empty seo id takes precedence and gid is used otherwise, so callers
                    // pass exactly one of the two.
                    if (! BXStringUtils.isNullOrEmpty(seo)) {
                        softCategory = categoryManager.getSoftCategoryWithId(seo);
                    } else {
                        softCategory = categoryManager.getSoftCategoryWithGid(gid);
                    }

                    if (softCategory != null) {
                        // A found soft category is turned into a category without children before
                        // its products are shown. A null result shows the same not-found popup.
                        Category c = Category.childlessCategoryFrom(softCategory);
                        if (c != null) {
                            CategoryProductsActivity.showProductsFrom(WebviewActivity.this, c);
                        } else {
                            showErrorPopup("Oops. This page could not be found.");
                        }
                    } else {
                        showErrorPopup("Oops. This page could not be found.");
                    }
                }
            });
    }

    private void goToCategory(final String seo, final String gid) {
        // Same flow as goToSoftCategory, but it looks up a regular category and opens it directly.
        categoryManager.getCategories(null)
            .compose(Observables.ioToMainThread())
            .subscribe(new StubObserver<List<Category>>() {
                @Override
                public void onError(final Throwable e) {
                    super.onError(e);
                    showErrorPopup("Oops. This page could not be found.");
                }

                @Override
                public void onNext(final List<Category> categories) {
                    final Category category;
                    if (! BXStringUtils.isNullOrEmpty(seo)) {
                        category = categoryManager.getCategoryById(seo);
                    } else {
                        category = categoryManager.getCategoryByGid(gid);
                    }

                    if (category != null) {
                        CategoryProductsActivity.showProductsFrom(WebviewActivity.this, category);
                    } else {
                        showErrorPopup("Oops. This page could not be found.");
                    }
                }
            });
    }

    /**
     * Toggles a favorite at most once per product lookup. updateFavoriteStatus sets
     * inFavoritesCheck, and the first status report after that clears the flag, shows the matching
     * progress message and performs the toggle.
     */
    private final FavoriteAction.Callback favoriteActionCallback = new FavoriteAction.Callback() {
        @Override
        public void onFavoriteStatusChanged(final boolean isInFavorites) {
            if (inFavoritesCheck) {
                inFavoritesCheck = false;
                Date timeNow = Calendar.getInstance().getTime();

                hideProgressDialog();
                if (isInFavorites) {
                    showProgressDialog("Removing from Favorites...");
                } else {
                    showProgressDialog("Adding to Favorites...");
                }

                favoriteAction.toggleFavoriteStatus(WebviewActivity.this, null);
                final long end = Calendar.getInstance().getTimeInMillis();
                // Only the duration of the toggleFavoriteStatus call is measured. For example, if
                // it took 200 ms the popup is hidden 550 ms later, and after 750 ms or more it is
                // hidden at once.
                final long diff = end - timeNow.getTime();

                if (diff < WebviewActivity.MIN_HUD_DISPLAY_MS) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() { public void run() { hideProgressDialog(); } },
                            WebviewActivity.MIN_HUD_DISPLAY_MS - diff);
                } else {
                    hideProgressDialog();
                }
            }
        }

        @Override
        public void onFavoriteStatusUnknown() { /* no-op */ }

        @Override
        public void loadingComplete() { /* no-op */ }
    };

    private void updateFavoriteStatus(final String featureId) {
        // The start time is taken here, so the minimum display of the Checking popup counts from
        // before the product request.
        showProgressDialog("Checking...");
        Date timeNow = Calendar.getInstance().getTime();

        productsService.getProductByVariantId(featureId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<BXSearchProductData> () {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void	onError(final Throwable e) {
                    super.onError(e);
                    hideProgressDialog();
                    showErrorPopup("Oops. An error occurred while adding to favorites.");
                }

                @Override
                public void onNext(final BXSearchProductData bxSearchProductData) {
                    super.onNext(bxSearchProductData);

                    // Only the first variant of the returned product is used.
                    final BXVariantRoot variantRoot = bxSearchProductData.getData().getProduct().getVariants().get(0);
                    final BXVariant variant = variantRoot.getVariant();

                    if (variant != null) {
                        // The flag is set before setVariant, so any status report from then on
                        // performs the toggle.
                        inFavoritesCheck = true;
                        favoriteAction.setVariant(variant);

                        final long end = Calendar.getInstance().getTimeInMillis();
                        final long diff = end - timeNow.getTime();
                        if (diff < WebviewActivity.MIN_HUD_DISPLAY_MS) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                      // The delayed hide is skipped if the callback has already
                                      // cleared the flag, because the callback then shows and
                                      // hides its own progress popup.
                                      if (inFavoritesCheck) {
                                          hideProgressDialog();
                                      }
                            }, WebviewActivity.MIN_HUD_DISPLAY_MS - diff);
                        } else {
                            hideProgressDialog();
                        }
                    } else {
                        hideProgressDialog();
                        showErrorPopup("Oops. An error occurred while adding to favorites.");
                    }
                }
            });
    }

    private void addVariantsToCart(final List<String> featureIds, final int quantity) {
        // One start time covers all ids, so the minimum display is measured from the start of the
        // whole request rather than from each result.
        final Date timeNow = Calendar.getInstance().getTime();

        final ArrayList<BXVariant> variants = new ArrayList<>();
        for (final String id: featureIds) {
            // Each id is also recorded in a variant holding only that id. The list is read below
            // just for its size.
            BXVariant variant = new BXVariant();
            variant.setId(id);

            variants.add(variant);
            // Each id is fetched and mapped on its own. Every successful result shows the progress
            // popup again and adds that variant with the same quantity, to the shared cart when
            // one is current, otherwise to the regular cart.
            productsService.getProductByVariantId(id)
                    .map(new ApiDataToVariantMapper(id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<Variant>() {
                        @Override
                        public void onNext(Variant variant) {
                            showProgressDialog("Adding to Cart...");

                            if (variants.size() > 0) {
                                if (cartSharedManager != null && cartSharedManager.haveCurrentCartShared()) {
                                    cartSharedManager.addVariantToCartShared(variant.serverEntity, quantity);
                                } else {
                                    variantAction.addVariantToCart(variant.serverEntity, quantity);
                                }

                                final long end = Calendar.getInstance().getTimeInMillis();
                                final long diff = end - timeNow.getTime();
                                if (diff < WebviewActivity.MIN_HUD_DISPLAY_MS) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            hideProgressDialog();
                                        }
                                    }, WebviewActivity.MIN_HUD_DISPLAY_MS - diff);
                                } else {
                                    hideProgressDialog();
                                }
                            } else {
                                hideProgressDialog();
                                showErrorPopup("Oops. An error occurred while adding to cart.");
                            }
                        }

                        @Override
                        public void onError(final Throwable e) {
                            super.onError(e);
                            // A failed lookup shows only the error popup. No progress popup was
                            // shown for that id, since it is shown only in onNext.
                            showErrorPopup("Oops. An error occurred while adding to cart.");
                        }
                    });
        }
    }
}
