/*
 * Transparent routing Activity that turns Branch links, push extras and custom-scheme URIs into a
 * target screen, then closes itself. onCreate injects the managers. onStart first lets a logged-in
 * user's URI match a fixed path pattern, and otherwise opens a Branch session whose callback
 * passes Branch metadata to deepLinkWithMap or falls back to checkIntentAndGoToApp. That fallback
 * sends push JSON to dispatchRichPush, sends a push URI (converted to a map) to deepLinkWithMap,
 * or has resolveURIScheme turn a scheme URI into the same key map. Most paths end by sending a
 * TaskStackBuilder PendingIntent and finishing, or in proceedToAppTransparent, which opens the
 * launcher for logged-out users and home otherwise.
 */
package com.beltanix;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.model.brands.BXFeaturedBrandData;
import com.beltanix.model.category.BXCategory;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.webslugconfig.BXWebSlugConfig;
import com.beltanix.model.webslugconfig.BXWebSlugConfigData;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.account.order.details.OrderDetailsActivity;
import com.beltanix.v2.ui.product.VariantAction;
import com.rallelio.merchant.ButtonMerchant;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeepLinkDispatch extends Activity {

    /**
     * Values compared with the integer "type" of a rich-push payload. Any value without a case
     * here, such as 4 or 7, reaches the default branch and opens home.
     */
    private static final int VARIANT_TYPE = 0;
    private static final int ORDER_TYPE = 1;
    private static final int PRODUCT_CATEGORY_TYPE = 2;
    private static final int SOFT_CATEGORY_TYPE = 3;
    private static final int PRODUCT_LIST_TYPE = 5;
    private static final int PROMO_CODE_TYPE = 6;
    private static final int RESTOCK_TYPE = 10;

    private static final String PROVIDER_CARNIVAL = "data";
    /**
     * Used both as the intent extra name that holds the push content and as the key of the nested
     * JSON object inside a rich-push payload.
     */
    private static final String PAYLOAD_KEY = "data";
    private static final String TYPE_KEY = "type";
    private static final String VARIANT_ID_KEY = "variantId";
    private static final String ACTION_ID_KEY = "actionId";
    private static final String CATEGORY_ID_KEY = "categoryId";
    private static final String ORDER_ID_KEY = "orderId";
    private static final String TITLE_KEY = "title";
    private static final String ENDPOINT_ID_KEY = "endpointId";
    private static final String CATEGORY_PATH_KEY = "categoryName";

    /**
     * Branch metadata may carry the feature and id under either the "~" key or the plain key.
     * deepLinkWithMap reads the plain key first and falls back to the "~" form. gid and ids exist
     * only in plain form.
     */
    private static final String BRANCH_FEATURE_NEW = "~feature";
    private static final String BRANCH_FEATURE = "feature";
    private static final String BRANCH_ID_NEW = "~id";
    private static final String BRANCH_ID= "id";
    private static final String BRANCH_GID = "gid";
    private static final String BRANCH_IDS = "ids";

    /**
     * Used together with the "$3p" key to decide whether a link should open in a browser instead
     * of in the app.
     */
    private static final String ORIGINAL_URL = "$original_url";
    private static final String OPEN_WEB_BROWSER = "open_web_browser";


    /**
     * Feature names that deepLinkWithMap switches on. resolveURIScheme passes an unrecognised
     * first path item through as the feature, so a scheme link whose first item is "cart" reaches
     * the cart case directly.
     */
    private static final String HOST_VARIANTS = "variants";
    private static final String HOST_PRODUCTS = "products";
    private static final String HOST_CATEGORIES = "categories";
    private static final String HOST_HIGHLIGHTS = "highlights";
    private static final String HOST_FAVORITES = "favorites";
    private static final String HOST_INVITE = "invite";
    private static final String HOST_ACCOUNT = "account";
    private static final String HOST_CART = "cart";
    private static final String HOST_ORDERS = "orders";
    private static final String HOST_NEWS = "news";
    private static final String HOST_MEMBERSHIP = "boxedup";
    private static final String HOST_BOXTOPS = "boxtops";
    private static final String HOST_BOXTOPS_SETTINGS = "boxtops-settings";
    private static final String HOST_BRAND = "brand";
    private static final String HOST_CARTSHARED = "sharedcart";
    private static final String HOST_ADDTOCART = "atc";
    private static final String HOST_RESTOCK = "restock";
    private static final String HOST_BUNDLES = "bundles";
    private static final String HOST_REWARDS = "rewards";
    private static final String HOST_BOXED_PASS = "boxedpass";
    private static final String HOST_BOXED_PASS_BONUS = "boxedpassbonus";
    private static final String HOST_BLOG = "blog";
    private static final String HOST_SAMPLES = "samples";
    private static final String HOST_SLUG = "slug";

    /**
     * Boolean extra that marks the PAYLOAD_KEY extra as rich-push JSON (true) or as a URI string
     * to convert into a map (false or absent).
     */
    private static final String ISPAYLOAD = "isPayload";

    private static final int HOME_FEATURE = -1;

    private IntentHelper mIntents = new IntentHelper();
    /**
     * Set to this Activity in onCreate. The asynchronous callbacks use it to build and send
     * intents after network work completes.
     */
    Context mContext;

    /**
     * These fields are filled by Injector.inject in onCreate. onStart and every routing method
     * read them, so they depend on onCreate having run first.
     */
    @Inject UserManager mUserManager;
    @Inject InterstitialManager interstitialManager;
    @Inject ReplenishmentManager replenishmentManager;
    @Inject VariantAction variantAction;
    @Inject ProductsService productsService;
    @Inject CategoryManager categoryManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject MembershipManager membershipManager;
    @Inject ProductsService service;
    @Inject BoxedPassManager boxedPassManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any manager is used. onStart calls mUserManager and
        // interstitialManager right away.
        Injector.inject(getApplication(), this);
        mContext = this;

        ButtonMerchant.trackIncomingIntent(this, this.getIntent());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Begin analytics session
        BXAnalytics.setSessionStartParams(null);

        interstitialManager.setIsNotification(true);
        // Only logged-in users get the path-segment match. A match has already started the screen
        // and finished, so the Branch session is skipped.
        if (mUserManager.isUserLoggedIn()) {
            Uri intentUri = getIntent().getData();
            boolean match = resolveButtonIntent(intentUri);
            if (match) return;
        }

        // The Branch callback runs later with the link's metadata object. A null object means
        // Branch found no link for this intent, so routing falls back to the intent's own extras
        // or data.
        Branch.getInstance().initSession(new Branch.BranchUniversalReferralInitListener(){
            @Override
            public void onInitFinished(final BranchUniversalObject branchUniversalObject, final LinkProperties linkProperties, BranchError error) {
                // Dispatch to launcher if deeplink session not found
                if (branchUniversalObject == null) {
                    checkIntentAndGoToApp();
                } else {
                    dispatchDeepLink(branchUniversalObject);
                }
            }
        }, getIntent().getData(), this);
    }

    /**
     * Checks the push extra first. Only when it is absent does the intent's data URI get parsed as
     * a custom-scheme link, and if that also fails the user goes to the launcher or home.
     */
    private void checkIntentAndGoToApp() {

        // A push carries its link or payload as an extra; any other intent may hold a scheme link.
        if (getIntent().getSerializableExtra(PAYLOAD_KEY) != null) {
            // With isPayload true, the extra's string form is parsed as JSON. Otherwise it is
            // treated as a URI and converted into a key map for deepLinkWithMap.
            boolean isPayload = getIntent().getBooleanExtra(ISPAYLOAD, false);
            if (isPayload) {
                // GCM Payload
                if (getIntent().getSerializableExtra(PAYLOAD_KEY) != null) {
                    try {
                        // Any failure, including malformed JSON or an exception raised while
                        // dispatching, drops to the default launcher or home route.
                        dispatchRichPush(new JSONObject(getIntent().getSerializableExtra(PAYLOAD_KEY).toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        proceedToAppTransparent();
                    }
                } else {
                    proceedToAppTransparent();
                }
            } else {
                // GCM json
                if (getIntent().getSerializableExtra(PAYLOAD_KEY) != null) {
                    try {
                        HashMap<String, String> pushData = MyFireBaseMessagingService.URIToHashMap(getIntent().getSerializableExtra(PAYLOAD_KEY).toString());
                        // A null or empty map falls back here instead of being routed, so
                        // deepLinkWithMap only receives maps with at least one key.
                        if (pushData == null) {
                            proceedToAppTransparent();
                            return;
                        }else if (pushData.isEmpty()) {
                            proceedToAppTransparent();
                            return;
                        }
                        deepLinkWithMap(pushData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        proceedToAppTransparent();
                    }
                } else {
                    proceedToAppTransparent();
                }            }

        } else {
            // resolveURIScheme returns true only after it has handed a map to deepLinkWithMap,
            // which then owns the navigation and the finish.
            boolean match = resolveURIScheme(getIntent().getData());
            if (match) return;

            proceedToAppTransparent();
        }
    }

    /**
     * Default route when a link cannot be resolved. Logged-out users get LauncherActivity and
     * logged-in users get the home screen. Both branches finish this Activity so it leaves no
     * blank screen behind.
     */
    private void proceedToAppTransparent() {
        if (!mUserManager.isUserLoggedIn()) {
            Intent loginIntent = new Intent(this, LauncherActivity.class);
            startActivity(loginIntent);
            finish();
        } else {
            startActivity(mIntents.newHomeActivityIntent(mContext));
            finish();
        }
    }

    /**
     * Reads the integer "type" and the nested "data" object from a rich push, picks a target
     * intent per type, launches it with a parent stack, records analytics, and finishes. If "type"
     * is missing, it stays -1 and the default branch opens home. If only "data" is missing, it
     * stays an empty object, so the isNull checks below yield null ids. Example:
     * {"type":0,"data":{"variantId":"v1","actionId":"a1","title":"T"}} opens variant v1, with rich
     * push as the add-to-cart source, "T" as the screen name and "a1" as the source id.
     */
    public void dispatchRichPush(JSONObject payload) {

        int type = -1;
        JSONObject data = new JSONObject();
        try {
            type = payload.getInt(TYPE_KEY);
            data = payload.getJSONObject(PAYLOAD_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = null;
        switch (type) {
            case VARIANT_TYPE: {
                try {
                    String variantId = data.isNull(VARIANT_ID_KEY) ? null : data.getString(VARIANT_ID_KEY);
                    String actionId = data.isNull(ACTION_ID_KEY) ? null : data.getString(ACTION_ID_KEY);
                    // The title uses has() rather than isNull(), so a missing title becomes an
                    // empty string for the analytics source name, not null.
                    String title = data.has(TITLE_KEY) ? data.getString(TITLE_KEY) : "";

                    BXAnalytics.AddToCartSourceObject addToCartSourceObject = new BXAnalytics.AddToCartSourceObject();
                    addToCartSourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_RICH_PUSH_SOURCE;
                    addToCartSourceObject.sourceScreenName = title;
                    addToCartSourceObject.sourceId = actionId;

                    intent = mIntents.newVariantActivityIntent(mContext, variantId, null, addToCartSourceObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Starts the order screen directly and leaves intent null, so the PendingIntent launch
            // and push analytics below are skipped. The Activity still finishes at the end.
            case ORDER_TYPE:
                try {
                    String orderId = data.isNull(ORDER_ID_KEY) ? null : data.getString(ORDER_ID_KEY);
                    OrderDetailsActivity.start(mContext, orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Opens home and raises the replenishment manager's launch flag, which is set before
            // the home intent is sent.
            case RESTOCK_TYPE:
                intent = mIntents.newHomeActivityIntent(mContext);
                replenishmentManager.openReplenishOnLaunch = true;
                break;
            // Produces no intent, so nothing is launched, no analytics are sent, and the Activity
            // just finishes.
            case PROMO_CODE_TYPE:
                break;
            case PRODUCT_CATEGORY_TYPE:
                try {
                    String categoryPath = data.isNull(CATEGORY_PATH_KEY) ? null : data.getString(CATEGORY_PATH_KEY);
                    intent = mIntents.newCategoryProductsActivityIntent(mContext, categoryPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SOFT_CATEGORY_TYPE:
                try {
                    String softCategoryId = data.isNull(CATEGORY_ID_KEY) ? null : data.getString(CATEGORY_ID_KEY);
                    intent = mIntents.newChildlessSoftCategoryActivityIntent(mContext, softCategoryId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case PRODUCT_LIST_TYPE:
                try {
                    String actionId = data.isNull(ACTION_ID_KEY) ? null : data.getString(ACTION_ID_KEY);
                    String actionTitle = data.isNull(TITLE_KEY) ? null : data.getString(TITLE_KEY);
                    intent = mIntents.newActionReferenceCategoryActivityIntent(mContext, actionId, actionTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Also catches the -1 left behind when the type could not be read.
            default:
                intent = mIntents.newHomeActivityIntent(mContext);
        }

        // If dispatching, cancel default routing
        if (intent != null) {
            // CLEAR_TOP, combined with a TaskStackBuilder parent stack, gives the target screen
            // its declared parents for back navigation. FLAG_UPDATE_CURRENT with request code 0
            // reuses one PendingIntent slot and replaces its extras each time. FLAG_IMMUTABLE is
            // required for PendingIntents on recent Android versions.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent =
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(intent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                try {
                    // Sent with result code -1 and no fill-in intent. If the PendingIntent was
                    // cancelled, routing falls back to launcher or home.
                    pendingIntent.send(mContext, -1, null);
                } catch (PendingIntent.CanceledException e) {
                    proceedToAppTransparent();
                }
            }

            // Analytics
            try {
                // Analytics run only when an intent was dispatched. A JSONException here only
                // skips the tracking and does not affect navigation.
                String actionId = data.isNull(ACTION_ID_KEY) ? null : data.getString(ACTION_ID_KEY);
                String endpointId = data.isNull(ENDPOINT_ID_KEY) ? null : data.getString(ENDPOINT_ID_KEY);
                BXAnalytics.trackOpenPushNotificationWithActionId(actionId, type);
                BXAnalytics.InteractActionSourceObject interactActionSourceObject = new BXAnalytics.InteractActionSourceObject();
                interactActionSourceObject.endpointType =
                        BXAnalytics.ActionEndpointSourceType.ACTION_ENDPOINT_PUSH_NOTIFICATION;
                interactActionSourceObject.actionId = actionId;
                interactActionSourceObject.intentType = 2;
                interactActionSourceObject.endpointId = endpointId;
                BXAnalytics.trackInteractiveActionSelected(interactActionSourceObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every path through this method, including the no-intent types, so this Activity
        // never stays open after a rich push.
        finish();
    }

    /**
     * Branch metadata already uses the same keys as the scheme and push maps, so it goes straight
     * to the shared router.
     */
    public void dispatchDeepLink(BranchUniversalObject universalObject) {
        HashMap<String, String> metaMap = universalObject.getMetadata();
        deepLinkWithMap(metaMap);
    }

    /**
     * Central router for all key maps. It may bounce to a browser, records attribution, then
     * routes by login state and feature name. The map is changed in place: when only "~feature" is
     * present, its value is copied under "feature", and the tracking call at the end sees that
     * copy. Synchronous cases set intent for the common launch at the end, while asynchronous
     * cases launch and finish from their own callbacks.
     */
    public void deepLinkWithMap(HashMap<String, String> metaMap) {

        // If Branch thinks the deeplink is going to the web, open the URL with a normal intent.
        if (metaMap.containsKey("$3p") && metaMap.containsKey(OPEN_WEB_BROWSER) && "true".equals(metaMap.get(OPEN_WEB_BROWSER))) {
            // All three conditions must hold, and the original URL must be present. Otherwise
            // routing continues in the app even if the link asked for a browser.
            if (metaMap.containsKey(ORIGINAL_URL)) {
                String originalUrl = metaMap.get(ORIGINAL_URL);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
                startActivity(browserIntent);
                finish();
                return;
            }
        }

        // Analytics - Attribution
        {
            // Only these ten attribution keys are copied, and the loop bound of 10 matches the
            // array length. Session parameters are replaced only when at least one key is present.
            // A link that carries only "utm_source" sets a one-entry map.
            String Keys[] = {"utm_source","utm_medium","utm_campaign","utm_term","utm_content","utm_purpose","utm_target","utm_experiment","utm_ad_id","web_deviceid"};
            HashMap<String, String> newMap = new HashMap<String, String>();

            int i = 0;
            for (i = 0; i < 10; i++) {
                String key = Keys[i];
                if (metaMap.containsKey(key))
                    newMap.put(key, metaMap.get(key));
            }
            if (newMap.size()>0){
                BXAnalytics.setSessionStartParams(newMap);
            }
        }

        String id = null;
        String gid = null;

        Intent intent = null;

        // A logged-out user can only have a shared-cart token saved for after login; every other
        // feature is dropped and the launcher always opens. Example:
        // {"~feature":"sharedcart","~id":"abc"} copies the feature under "feature", takes "abc"
        // from "~id", stores it as the pending token, then opens LauncherActivity.
        if (!mUserManager.isUserLoggedIn()) {
            // If not logged in, only verify most basic feature (CartShared)
            // and then push user to login
            if ((metaMap.containsKey(BRANCH_FEATURE)||metaMap.containsKey(BRANCH_FEATURE_NEW))&&(metaMap.containsKey(BRANCH_ID)||metaMap.containsKey(BRANCH_ID_NEW)||metaMap.containsKey(BRANCH_GID)
            )){
                id = metaMap.get(BRANCH_ID);
                gid = metaMap.get(BRANCH_GID);
                // The plain "id" wins over "~id", and gid is read only from the plain "gid" key.
                if (id == null) id = metaMap.get(BRANCH_ID_NEW);

                String feature_name = metaMap.get(BRANCH_FEATURE);
                if (feature_name == null) {
                    feature_name = metaMap.get(BRANCH_FEATURE_NEW);
                    metaMap.put(BRANCH_FEATURE,feature_name);
                }

                switch (feature_name) {
                    case HOST_CARTSHARED: {
                        if (id != null) {
                            cartSharedManager.setPendingCartSharedToken(id);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Send the user to the launcher
            Intent loginIntent = new Intent(this, LauncherActivity.class);
            startActivity(loginIntent);
            finish();
        } else if (mUserManager.isUserLoggedIn()) {
            // If logged in and deeplink session exists, check if
            // - to handle it here
            // - launch the WebSlug View
            // - use the default routing delegate method
        if ((metaMap.containsKey(BRANCH_FEATURE)||metaMap.containsKey(BRANCH_FEATURE_NEW))&&(metaMap.containsKey(BRANCH_ID)||metaMap.containsKey(BRANCH_ID_NEW)||metaMap.containsKey(BRANCH_GID))){
                    // Start to read the metatags from branch
                    id = metaMap.get(BRANCH_ID);
                    // Either id or gid may be null here, since the guard above needs only one of
                    // "id", "~id" or "gid".
                    gid = metaMap.get(BRANCH_GID);
                    if (id == null) id = metaMap.get(BRANCH_ID_NEW);


                    // Get feature from the meta data
                    String feature_name = metaMap.get(BRANCH_FEATURE);
                    if (feature_name == null) {
                        feature_name = metaMap.get(BRANCH_FEATURE_NEW);
                        metaMap.put(BRANCH_FEATURE,feature_name);
                    }

                    // Cases that set intent are launched by the common block after the switch. The
                    // category, highlight, membership, brand, boxed-pass and slug cases leave
                    // intent null and do their own launch and finish later, so for them the code
                    // after the switch only records the deep-link analytics.
                    switch (feature_name) {
                        case HOST_VARIANTS: {
                            // An id of "0" is treated as no id
                            if (id!=null)
                                if (id.equals("0"))
                                    id=null;
                            // Passes both identifiers, so a link with only a gid, or with an id of
                            // "0", can still open the variant through the gid.
                            intent = mIntents.newVariantActivityIntent(mContext, id, gid);
                            break;
                        }
                        case HOST_PRODUCTS: {
                            intent = mIntents.newProductDetailsActivityIntent(mContext, id);
                            break;
                        }
                        case HOST_CATEGORIES: {
                            // id and gid are reassigned above, so they are not effectively final.
                            // These copies let the anonymous observer capture them.
                            String categoryId = id;
                            String categoryGid = gid;
                            // Loads the category list off the main thread and delivers it on the
                            // main thread, then looks the category up by id first and by gid only
                            // if that fails. Example: id "12" not found and gid "g7" found means
                            // the gid match is opened; if neither matches, the user goes home or
                            // to the launcher.
                            categoryManager.getCategories(null)
                                    .compose(Observables.<List<Category>>ioToMainThread())
                                    .subscribe(new StubObserver<List<Category>>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            proceedToAppTransparent();
                                        }

                                        @Override
                                        public void onNext(List<Category> categories) {
                                            Category category = null;
                                            Intent intent = null;
                                            if (categoryId!=null) {
                                                category = categoryManager.getCategoryById(categoryId);
                                                if (category != null) {
                                                    intent = mIntents.newCategoryProductsActivityIntent(mContext, category);
                                                }
                                            }
                                            if ((intent == null) && (categoryGid!=null)) {
                                                category = categoryManager.getCategoryByGid(categoryGid);
                                                if (category != null) {
                                                    intent = mIntents.newCategoryProductsActivityIntent(mContext, category);
                                                }
                                            }

                                            if (intent != null) {
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                // Same launch sequence as the common block: parent
                                                // stack, a single updatable immutable PendingIntent,
                                                // and a finish only after a successful send. If the
                                                // send is cancelled, the fallback runs from this
                                                // still-open Activity.
                                                PendingIntent pendingIntent =
                                                        TaskStackBuilder.create(mContext).addNextIntentWithParentStack(intent)
                                                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                                if (pendingIntent != null) {
                                                    try {
                                                        pendingIntent.send(mContext, -1, null);
                                                        finish();
                                                    } catch (PendingIntent.CanceledException e) {
                                                        proceedToAppTransparent();
                                                    }
                                                } else {
                                                    proceedToAppTransparent();
                                                }
                                            } else {
                                                proceedToAppTransparent();
                                            }
                                        }
                                    });
                            break;
                        }
                        case HOST_HIGHLIGHTS:
                        {
                            // Copied for capture by the observer, for the same reason as in the
                            // categories case.
                            String softCatId = id;
                            String softCatGid = gid;
                            // Refreshes the soft categories, then looks up a root soft category by
                            // id or, failing that, by gid. The match is wrapped as a childless
                            // Category before the products screen opens.
                            categoryManager.refreshSoftCategory()
                                    .compose(Observables.<BXCategory>ioToMainThread())
                                    .subscribe(new StubObserver<BXCategory>() {
                                @Override
                                public void onError(Throwable e) {
                                    proceedToAppTransparent();
                                }

                                @Override
                                public void onNext(BXCategory BXCategory) {
                                    Category category = null;
                                    Intent intent = null;
                                    if (softCatId!=null) {
                                        BXRootSoftCategory rootSoftCategory = categoryManager.getSoftCategoryWithId(softCatId);
                                        if (rootSoftCategory != null) {
                                            category = Category.childlessCategoryFrom(rootSoftCategory);
                                            if (category != null) {
                                                intent = mIntents.newCategoryProductsActivityIntent(mContext, category);
                                            }
                                        }
                                    }
                                    if ((intent == null) && (softCatGid!=null)) {
                                        BXRootSoftCategory rootSoftCategory = categoryManager.getSoftCategoryWithGid(softCatGid);
                                        if (rootSoftCategory != null) {
                                            category = Category.childlessCategoryFrom(rootSoftCategory);
                                            if (category != null) {
                                                intent = mIntents.newCategoryProductsActivityIntent(mContext, category);
                                            }
                                        }
                                    }

                                    if (intent != null) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent pendingIntent =
                                                TaskStackBuilder.create(mContext).addNextIntentWithParentStack(intent)
                                                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                        if (pendingIntent != null) {
                                            try {
                                                pendingIntent.send(mContext, -1, null);
                                                finish();
                                            } catch (PendingIntent.CanceledException e) {
                                                proceedToAppTransparent();
                                            }
                                        }
                                    } else {
                                        proceedToAppTransparent();
                                    }
                                }
                            });

                            break;
                        }
                        case HOST_FAVORITES: {
                            intent = mIntents.newFavoritesActivityIntent(mContext);
                            break;
                        }
                        case HOST_INVITE: {
                            intent = mIntents.newInviteActivityIntent(mContext);
                            break;
                        }
                        case HOST_ACCOUNT: {
                            intent = mIntents.newAccountActivityIntent(mContext);
                            break;
                        }
                        case HOST_CART: {
                            intent = mIntents.newCartActivityIntent(mContext);
                            break;
                        }
                        case HOST_ORDERS: {
                            intent = mIntents.newOrdersIntent(mContext);
                            break;
                        }

                        case HOST_NEWS: {
                            intent = mIntents.newNewsIntent(mContext);
                            break;
                        }
                        case HOST_MEMBERSHIP: {

                            // Fetches membership on an IO thread. Enrolled or on-hold members get
                            // the membership account screen, and everyone else gets the signup
                            // screen. A fetch error falls back to launcher or home.
                            membershipManager.getMembership()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new StubObserver<BXMembership>() {
                                        @Override
                                        public void onNext(BXMembership BXMembership) {
                                            Intent intent;
                                            if (membershipManager.isEnrolled() || membershipManager.isOnHold()) {
                                                intent = mIntents.newMembershipAccountIntent(mContext);
                                            } else {
                                                intent = mIntents.newMembershipSignupIntent(mContext);
                                            }
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            PendingIntent pendingIntent =
                                                    TaskStackBuilder.create(mContext).addNextIntentWithParentStack(intent)
                                                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                            if (pendingIntent != null) {
                                                try {
                                                    pendingIntent.send(mContext, -1, null);
                                                    finish();
                                                } catch (PendingIntent.CanceledException e) {
                                                    proceedToAppTransparent();
                                                }
                                            } else {
                                                proceedToAppTransparent();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            proceedToAppTransparent();
                                        }
                                    });

                            break;
                        }
                        case HOST_REWARDS: {
                            intent = mIntents.newRewardsIntent(mContext, true);
                            // Reads the cached latest membership synchronously so the rewards flow
                            // can be tracked with the member's status and auto-renew setting.
                            BXMembership membership = membershipManager.getLatestMembership();
                            BXAnalytics.trackMembershipFlow(12, membership.getMemberStatus(), membership.isWillAutoRenew());
                            break;
                        }
                        case HOST_BOXTOPS: {
                            // Uses a fixed brand id rather than the link's id, so every such link
                            // opens the same featured brand. A response without a brand falls back
                            // to launcher or home.
                            service.getFeaturedBrandById("5512fe423253ad8f08000088", 2)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new StubObserver<BXFeaturedBrandData>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            proceedToAppTransparent();
                                        }

                                        @Override
                                        public void onNext(BXFeaturedBrandData bxFeaturedBrandData) {
                                            if (bxFeaturedBrandData.getData().getBrand() != null) {
                                                BXFeaturedBrand brand = bxFeaturedBrandData.getData().getBrand();
                                                Intent i = mIntents.newFeaturedBrandActivityIntent(mContext, brand);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                PendingIntent pendingIntent =
                                                        TaskStackBuilder.create(mContext).addNextIntentWithParentStack(i)
                                                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                                if (pendingIntent != null) {
                                                    try {
                                                        pendingIntent.send(mContext, -1, null);
                                                        finish();
                                                    } catch (PendingIntent.CanceledException e) {
                                                        proceedToAppTransparent();
                                                    }
                                                } else {
                                                    proceedToAppTransparent();
                                                }
                                            } else {
                                                proceedToAppTransparent();
                                            }
                                        }
                                    });

                            break;
                        }
                        case HOST_BOXTOPS_SETTINGS: {
                            intent = mIntents.newBoxTopsSummaryIntent(mContext);
                            break;
                        }
                        case HOST_BRAND: {
                            // Same flow as the fixed-brand case above, but the brand is looked up
                            // by the id carried in the link.
                            service.getFeaturedBrandById(id, 2)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new StubObserver<BXFeaturedBrandData>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            proceedToAppTransparent();
                                        }

                                        @Override
                                        public void onNext(BXFeaturedBrandData bxFeaturedBrandData) {
                                            if (bxFeaturedBrandData.getData().getBrand() != null) {
                                                BXFeaturedBrand brand = bxFeaturedBrandData.getData().getBrand();
                                                Intent i = mIntents.newFeaturedBrandActivityIntent(mContext, brand);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                PendingIntent pendingIntent =
                                                        TaskStackBuilder.create(mContext).addNextIntentWithParentStack(i)
                                                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                                if (pendingIntent != null) {
                                                    try {
                                                        pendingIntent.send(mContext, -1, null);
                                                        finish();
                                                    } catch (PendingIntent.CanceledException e) {
                                                        proceedToAppTransparent();
                                                    }
                                                } else {
                                                    proceedToAppTransparent();
                                                }
                                            } else {
                                                proceedToAppTransparent();
                                            }
                                        }
                                    });
                            break;
                        }
                        case HOST_CARTSHARED: {
                            // When joining is allowed, the token is stored before the shared cart
                            // screen opens. When it is not, the user just goes home and the token
                            // is discarded.
                            if (cartSharedManager.joinIsAllowed()) {
                                cartSharedManager.setPendingCartSharedToken(id);
                                intent = mIntents.newCartSharedActivityIntent(mContext, id);
                            } else {
                                intent = mIntents.newHomeActivityIntent(mContext);
                            }
                            break;
                        }
                        case HOST_BUNDLES: {
                            intent = mIntents.newBundleDetailsActivityIntent(mContext, id);
                            break;
                        }
                        case HOST_ADDTOCART:

                            // A pipe-separated "ids" value takes precedence over the single id.
                            // The regex escapes "|" because an unescaped pipe means alternation.
                            // Example: "v1|v2|v3" adds three variants; without "ids", only a
                            // non-null id is added.
                            ArrayList<String> variants = new ArrayList<String>();

                            String ids = metaMap.get(BRANCH_IDS);
                            if (ids != null) {
                                String[] splitIdsArray = ids.split("\\|");
                                if (splitIdsArray != null) {
                                    if (splitIdsArray.length > 0) {
                                        for (int i = 0; i < splitIdsArray.length; i++) {
                                            variants.add(splitIdsArray[i]);
                                        }
                                    }
                                }
                            } else {
                                if (id != null) {
                                    variants.add(id);
                                }
                            }

                            if (variants.size() > 0) {
                                // Variants are queued through variantAction, and home always opens
                                // next, even when the list is empty.
                                variantAction.addAllVariants(variants);
                            }
                            intent = mIntents.newHomeActivityIntent(mContext);
                            break;

                        case HOST_RESTOCK: {
                            intent = mIntents.newHomeActivityIntent(mContext);
                            replenishmentManager.openReplenishOnLaunch = true;
                            break;
                        }

                        case HOST_BLOG: {
                            // A relative web path opened in the in-app webview with a fixed title.
                            String url = "/blog";
                            intent = mIntents.newWebviewIntent(mContext, url, "Shop Blog");
                            break;
                        }
                        case HOST_BOXED_PASS_BONUS: {
                            // Handler() attaches to the looper of the calling thread, which is the
                            // main thread here, and the check runs after 1500 ms. An inactive pass
                            // produces no PendingIntent, so the user goes to launcher or home.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PendingIntent pendingIntent = null;
                                    if (boxedPassManager.isActive()){
                                        Intent i = mIntents.newBoxedPassBonusIntent(mContext);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        pendingIntent =
                                                TaskStackBuilder.create(mContext).addNextIntentWithParentStack(i)
                                                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    }
                                    if (pendingIntent != null) {
                                        try {
                                            pendingIntent.send(mContext, -1, null);
                                            finish();
                                        } catch (PendingIntent.CanceledException e) {
                                            proceedToAppTransparent();
                                        }
                                    } else {
                                        proceedToAppTransparent();
                                    }
                                }
                            },1500);
                            break;
                        }
                        case HOST_BOXED_PASS: {
                            // After the same 1500 ms delay, an active pass opens the pass account
                            // screen, and an inactive one opens the landing screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i;
                                    if (boxedPassManager.isActive()){
                                        i = mIntents.newBoxedPassAccountIntent(mContext);
                                    } else {
                                        i = mIntents.newBoxedPassLandingIntent(mContext);
                                    }

                                    PendingIntent pendingIntent = null;
                                    if (i != null) {
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        pendingIntent =
                                                TaskStackBuilder.create(mContext).addNextIntentWithParentStack(i)
                                                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    }
                                    if (pendingIntent != null) {
                                        try {
                                            pendingIntent.send(mContext, -1, null);
                                            finish();
                                        } catch (PendingIntent.CanceledException e) {
                                            proceedToAppTransparent();
                                        }
                                    } else {
                                        proceedToAppTransparent();
                                    }
                                }
                            },1500);
                            break;
                        }
                        case HOST_SAMPLES: {
                            intent = mIntents.newCategoryProductsSamplesActivityIntent(mContext);
                            break;
                        }
                        case HOST_SLUG: {
                                // Fetches the web-slug configuration for the link id. Missing data
                                // or config falls back. After a successful send, a webview-launch
                                // event is tracked with a deep-link source and the config's slug.
                                service.getWebSlugConfigById(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXWebSlugConfigData>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        proceedToAppTransparent();
                                    }

                                    @Override
                                    public void onNext(BXWebSlugConfigData bxWebSlugConfigData) {
                                        if (bxWebSlugConfigData.getData() != null) {
                                            if (bxWebSlugConfigData.getData().getWebSlugConfig() != null) {
                                                BXWebSlugConfig webSlugConfig = bxWebSlugConfigData.getData().getWebSlugConfig();
                                                Intent i = mIntents.newWebSlugConfigIntent(mContext, webSlugConfig);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                PendingIntent pendingIntent = TaskStackBuilder.create(mContext).addNextIntentWithParentStack(i).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                                if (pendingIntent != null) {
                                                    try {
                                                        pendingIntent.send(mContext, -1, null);
                                                        finish();

                                                        JSONObject properties = new JSONObject();
                                                        try {
                                                            properties.put("sourceType", BXAnalytics.AddToCartSourceType.ADD_FROM_DEEP_LINK);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        BXAnalytics.trackLaunchWebviewEvent(properties, webSlugConfig.getSlug());

                                                    } catch (PendingIntent.CanceledException e) {
                                                        proceedToAppTransparent();
                                                    }
                                                } else {
                                                    proceedToAppTransparent();
                                                }
                                            } else {
                                                proceedToAppTransparent();
                                            }
                                        } else {
                                            proceedToAppTransparent();
                                        }
                                    }
                                });
                            break;
                        }
                        // An unknown feature name opens home instead of failing.
                        default:
                            intent = mIntents.newHomeActivityIntent(mContext);
                            break;
                    }
            } else {
                // Reached when the map has no feature key, or no id or gid key, so a logged-in
                // user with an incomplete link still lands on home.
                intent = mIntents.newHomeActivityIntent(mContext);
            }
        }

        // Runs for every call that passes the browser check, including logged-out users and the
        // asynchronous cases, with the map as changed above.
        BXAnalytics.trackDeeplinkOpen(metaMap);

        // If dispatching, cancel default routing
        if (intent != null) {
            // Common launch for synchronous cases. The Activity finishes only after a successful
            // send, and a cancelled PendingIntent falls back to launcher or home.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent =
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(intent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                try {
                    pendingIntent.send(mContext, -1, null);
                    finish();
                } catch (PendingIntent.CanceledException e) {
                    proceedToAppTransparent();
                }
            }
        }
    }

    /**
     * Matches a URI whose first path segment is a resource type and whose second segment is its
     * identifier, and starts the screen directly, without a parent stack. Non-opaque URIs, and the
     * one named host, are accepted only for logged-in users. Example: a path of /products_id/123
     * opens product details for "123". The method returns true only after it has started the
     * screen and finished; unknown types and paths with fewer than two segments return false.
     */
    public boolean resolveButtonIntent(final Uri intentData) {

        boolean shouldOpenAnywhere = false;

        // Permit non-opaque URL's but also force the user to be logged in first
        shouldOpenAnywhere = (intentData != null) && (!intentData.isOpaque() || "merchant.links.example".equals(intentData.getHost()));

        // Check that it has data
        if (!shouldOpenAnywhere) {
            return false;
        }

        if (!mUserManager.isUserLoggedIn()) {
            return false;
        }

        List<String> pathSegments = intentData.getPathSegments();
        Intent intent = null;

        // There should be at least two components
        if (pathSegments.size() >= 2) {
            String resourceId;
            String resource;

            resource = pathSegments.get(0);
            resourceId = pathSegments.get(1);


            // We only support a single resource tree
            switch (resource) {
                case "variants_id":
                    if (resourceId != null) {
                        intent = mIntents.newVariantActivityIntent(mContext, resourceId, null);
                    }
                    break;
                case "products_id":
                    if (resourceId != null) {
                        intent = mIntents.newProductDetailsActivityIntent(mContext, resourceId);
                    }
                    break;
                case "product":
                    if (resourceId != null) {
                        // A "product" segment is treated as a variant gid, unlike "products_id",
                        // which opens product details by id.
                        intent = mIntents.newVariantGidActivityIntent(mContext, resourceId);
                    }
                    break;
                case "categories_id":
                    if (resourceId != null) {
                        intent = mIntents.newProductRootCategoryActivityIntent(mContext, resourceId);
                    }
                    break;
                case "bundles_id":
                    if (resourceId != null) {
                        intent = mIntents.newBundleDetailsActivityIntent(mContext, resourceId);
                    }
                    break;
                case "highlights_id":
                    if (resourceId != null) {
                        intent = mIntents.newSoftCategoryProductsActivityIntent(mContext, resourceId);
                    }
                    break;
                default:
                    break;
            }

            if (intent != null) {
                startActivity(intent);
                finish();
                return true;
            }
        }

        return false;
    }

    /**
     * Converts an app-scheme URI into the key map used by deepLinkWithMap. The scheme string comes
     * from resources and must be followed by "://". The remainder is split on "/", "?" and "&".
     * The first item picks the feature, the second supplies an id or gid for the known "_id" and
     * "_gid" forms, and every later item is parsed as key=value. Example:
     * "<scheme>://variants_id/42?utm_source=push" gives feature "variants", id "42" and utm_source
     * "push".
     */
    public boolean resolveURIScheme(final Uri intentData) {

            boolean shouldOpenAnywhere = false;

            shouldOpenAnywhere = (intentData != null) && (intentData.toString()!=null) && !intentData.isOpaque() && (intentData.toString()).contains(getString(R.string.uri_scheme)+"://");

            // Check that it has data
            if (!shouldOpenAnywhere) {
                return false;
            }

            String subStr = intentData.toString();
            // Removes every occurrence of the scheme prefix, not only the leading one, before
            // splitting.
            subStr = subStr.replace(getString(R.string.uri_scheme)+"://","");
            String items[] = subStr.split("/|\\?|\\&");

            // String.split drops trailing empty strings, so a remainder made only of separators
            // yields an empty array and is rejected here.
            if (items.length<1) return false;

            HashMap<String, String> metaMap = new HashMap<String, String>();
            String mapValue ="";
            String firstMapKey = items[0];
            // With a single item the value stays empty, so "variants_id" alone maps to an empty
            // id.
            if (items.length>= 2)
            {
                mapValue = items[1];
            }

        // We only support a single resource tree
        int firstMapKeyFound = 0;
        // For the known forms, parsing of extra pairs starts at item 2, because item 1 is the
        // identifier. Any other first item becomes the feature with an empty id, and pairs are
        // read from item 1. Example: "<scheme>://cart?x=1" gives feature "cart", id "" and x=1.
        switch (firstMapKey) {
            case "variants_id":
                metaMap.put(BRANCH_FEATURE, HOST_VARIANTS);
                metaMap.put(BRANCH_ID,mapValue);
                firstMapKeyFound = 2;
                break;
            case "products_id":
                metaMap.put(BRANCH_FEATURE, HOST_PRODUCTS);
                metaMap.put(BRANCH_ID,mapValue);
                firstMapKeyFound = 2;
                break;
            case "categories_id":
                metaMap.put(BRANCH_FEATURE, HOST_CATEGORIES);
                metaMap.put(BRANCH_ID,mapValue);
                firstMapKeyFound = 2;
                break;
            case "highlights_id":
                metaMap.put(BRANCH_FEATURE, HOST_HIGHLIGHTS);
                metaMap.put(BRANCH_ID,mapValue);
                firstMapKeyFound = 2;
                break;
            case "products_gid":
                metaMap.put(BRANCH_FEATURE, HOST_PRODUCTS);
                metaMap.put(BRANCH_GID,mapValue);
                firstMapKeyFound = 2;
                break;
            case "variants_gid":
                metaMap.put(BRANCH_FEATURE, HOST_VARIANTS);
                metaMap.put(BRANCH_GID,mapValue);
                firstMapKeyFound = 2;
                break;
            case "categories_gid":
                metaMap.put(BRANCH_FEATURE, HOST_CATEGORIES);
                metaMap.put(BRANCH_GID,mapValue);
                firstMapKeyFound = 2;
                break;
            case "highlights_gid":
                metaMap.put(BRANCH_FEATURE, HOST_HIGHLIGHTS);
                metaMap.put(BRANCH_GID,mapValue);
                firstMapKeyFound = 2;
                break;
            default:
                metaMap.put(BRANCH_FEATURE, firstMapKey);
                metaMap.put(BRANCH_ID,"");
                firstMapKeyFound = 1;
                break;
            }

            if (firstMapKeyFound>0&&items.length>firstMapKeyFound) {
                for (int cter=firstMapKeyFound;cter<items.length;cter++){
                    String nextMapKey = items[cter];
                    String optMapData[] = nextMapKey.split("=");
                    // Only items that split into exactly two parts are kept. "a=b=c" and "flag"
                    // are ignored, and a later duplicate key overwrites an earlier one, including
                    // "feature" or "id".
                    if (optMapData.length==2) {
                        metaMap.put(optMapData[0],optMapData[1]);
                    }
                }

            }

            // Every branch of the switch adds the feature key, so this check passes whenever it is
            // reached, and the method returns true after routing.
            if (metaMap.size()>0) {
                deepLinkWithMap(metaMap);
                return true;
            }

            return false;
        }
}
