/*
 * Builds explicit Intents for the app's screens and returns them without starting anything. Each
 * builder targets one activity class, adds FLAG_ACTIVITY_CLEAR_TOP in all but newRewardsIntent,
 * and attaches its arguments as extras. Most extras use the keys declared below, and a few use
 * literal keys, so receiving activities must read the same strings. Category screens all receive a
 * Category under EXTRA_ACTIVE_CATEGORY, built from an id, name, link or action reference, or
 * passed in ready-made. The invite and account entries reuse HomeActivity with a selected menu
 * item id.
 */
package com.beltanix.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.model.webslugconfig.BXWebSlugConfig;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.ui.account.order.YourOrdersActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassAccountActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassBonusActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsSummaryActivity;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.cartshared.CartSharedHomeActivity;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.category.brands.FeaturedBrandActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.home.bundles.BundleDetailsActivity;
import com.beltanix.v2.ui.membership.MembershipAccountActivity;
import com.beltanix.v2.ui.membership.MembershipSignupActivity;
import com.beltanix.v2.ui.news.FavoritesActivity;
import com.beltanix.v2.ui.news.NewsActivity;
import com.beltanix.v2.ui.product.pdp.ProductDetailsActivity;
import com.beltanix.v2.ui.webview.WebviewActivity;

public class IntentHelper {

    /**
     * These key strings are what the receiving activities read. Renaming one here breaks any
     * reader still using the old string.
     */
    private static final String EXTRA_VARIANT_ID = "extra.variant_id";
    private static final String EXTRA_VARIANT_GID = "extra.variant_gid";

    private static final String EXTRA_PRODUCT_ID = "extra.product_id";
    private static final String EXTRA_BUNDLE_ID = "extra.bundle.id";

    private static final String EXTRA_ACTIVE_CATEGORY = "extra.active";

    private static final String EXTRA_CARTSHARED_TOKEN = "extra.cartshared.token";

    private static final String EXTRA_HLE_TEXT = "extra.hle.text";

    private static final String EXTRA_SOURCE_OBJECT = "extra.source_object";

    public Intent newVariantActivityIntent(Context context, String variantId, String variantGid) {
        // Passes a null source object, so the four-argument builder adds no source extra.
        return newVariantActivityIntent(context, variantId, variantGid, null);
    }

    public Intent newVariantGidActivityIntent(Context context, String variantGid) {
        // Only the gid is known here. The variant id extra is still written, with a null value.
        return newVariantActivityIntent(context, null, variantGid, null);
    }

    public Intent newVariantActivityIntent(Context context, String variantId, String variantGid, BXAnalytics.AddToCartSourceObject sourceObject) {
        final Intent intent = new Intent(context, ProductDetailsActivity.class);
        // With CLEAR_TOP, an existing ProductDetailsActivity in the task is brought forward and
        // the activities above it are finished, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_VARIANT_ID, variantId);
        intent.putExtra(EXTRA_VARIANT_GID, variantGid);
        // The source extra is present only when given, so readers must treat it as optional.
        if (sourceObject != null) {
            intent.putExtra(EXTRA_SOURCE_OBJECT, sourceObject);
        }
        return intent;
    }

    public Intent newProductDetailsActivityIntent(Context context, String productId) {
        final Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Product-id launches carry only EXTRA_PRODUCT_ID, not the variant keys.
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        return intent;
    }

    public Intent newBundleDetailsActivityIntent(Context context, String bundleId) {
        final Intent intent = new Intent(context, BundleDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_BUNDLE_ID, bundleId);
        return intent;
    }

    public Intent newProductRootCategoryActivityIntent(Context context, String categoryId) {
        final Intent intent = new Intent(context, CategoryProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Builds a childless category from the id, with the fixed "Shop Boxed" as the second
        // argument.
        intent.putExtra(EXTRA_ACTIVE_CATEGORY, Category.childlessCategoryFromId(
                categoryId, "Shop Boxed"));
        return intent;
    }

    public Intent newChildlessSoftCategoryActivityIntent(Context context, String categoryName) {
        final Intent intent = new Intent(context, CategoryProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same construction as newSoftCategoryProductsActivityIntent; the argument goes to
        // childlessSoftCategory unchanged.
        intent.putExtra(EXTRA_ACTIVE_CATEGORY, Category.childlessSoftCategory(categoryName, "Shop Boxed"));
        return intent;
    }

    public Intent newSoftCategoryProductsActivityIntent(Context context, String link) {
        final Intent intent = new Intent(context, CategoryProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The link string is used directly as the soft category's first argument.
        intent.putExtra(EXTRA_ACTIVE_CATEGORY, Category.childlessSoftCategory(link, "Shop Boxed"));
        return intent;
    }

    public Intent newCategoryProductsActivityIntent(Context context, String link) {
        final Intent intent = new Intent(context, CategoryProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This overload takes a link string. The one below takes a prepared Category.
        intent.putExtra(EXTRA_ACTIVE_CATEGORY, Category.childlessCategory(link, "Shop Boxed"));
        return intent;
    }

    public Intent newActionReferenceCategoryActivityIntent(Context context, String actionReference, String name) {
        final Intent intent = new Intent(context, CategoryProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The argument order flips here: actionReference takes the name first, then the reference.
        intent.putExtra(EXTRA_ACTIVE_CATEGORY, Category.actionReference(name, actionReference));
        return intent;
    }

    public Intent newCategoryProductsActivityIntent(Context context, Category category) {
        final Intent intent = new Intent(context, CategoryProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The given Category is stored as-is.
        intent.putExtra(EXTRA_ACTIVE_CATEGORY, category);
        return intent;
    }

    public Intent newCategoryProductsSamplesActivityIntent(Context context) {
        Category category = Category.freeSamples();
        final Intent intent = new Intent(context, CategoryProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_ACTIVE_CATEGORY, category);
        // Only the samples builder also sets EXTRA_HLE_TEXT, copying the free-samples category's
        // own name.
        intent.putExtra(EXTRA_HLE_TEXT, category.name);
        return intent;
    }

    public Intent newHomeActivityIntent(Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newFavoritesActivityIntent(Context context) {
        final Intent intent = new Intent(context, FavoritesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newCartActivityIntent(Context context) {
        final Intent intent = new Intent(context, CartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newCartSharedActivityIntent(Context context, String token) {
        final Intent intent = new Intent(context, CartSharedHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_CARTSHARED_TOKEN, token);
        return intent;
    }

    public Intent newInviteActivityIntent(Context context) {
        // Invite and account both open HomeActivity through newHome, differing only in the menu
        // item id. For example, account puts R.id.item_account.
        return newHome(context, R.id.item_invite);
    }

    public Intent newAccountActivityIntent(Context context) {
        return newHome(context, R.id.item_account);
    }

    private Intent newHome(Context context, int itemId) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is added only for these home-tab intents, which lets them be started from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The selected tab uses a literal key rather than one of the constants above.
        intent.putExtra("selected.item", itemId);
        return intent;
    }

    public Intent newMembershipAccountIntent(Context context) {
        final Intent intent = new Intent(context, MembershipAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newMembershipSignupIntent(Context context) {
        final Intent intent = new Intent(context, MembershipSignupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newBoxedPassAccountIntent(Context context) {
        final Intent intent = new Intent(context, BoxedPassAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newBoxedPassLandingIntent(Context context) {
        final Intent intent = new Intent(context, BoxedPassLandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newBoxedPassBonusIntent(Context context) {
        final Intent intent = new Intent(context, BoxedPassBonusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newFeaturedBrandActivityIntent(Context context, BXFeaturedBrand item) {
        final Intent intent = new Intent(context, FeaturedBrandActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // The brand travels as a Serializable inside a separate Bundle under "featuredBrand",
        // merged into the intent's extras.
        bundle.putSerializable("featuredBrand", item);
        intent.putExtras(bundle);
        return intent;
    }

    public Intent newBoxTopsSummaryIntent(Context context) {
        final Intent intent = new Intent(context, BoxTopsSummaryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newWebSlugConfigIntent(Context context, BXWebSlugConfig item) {
        final Intent intent = new Intent(context, WebviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the slug is sent as the url. Unlike newWebviewIntent, no title extra is set.
        intent.putExtra("extra.webview.url", item.getSlug());
        return intent;
    }

    public Intent newWebviewIntent(Context context, String url, String title) {
        final Intent intent = new Intent(context, WebviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.webview.url", url);
        // Url and title use literal keys that the web view screen reads.
        intent.putExtra("extra.webview.title", title);
        return intent;
    }

    public Intent newRewardsIntent(Context context, Boolean shouldShowSecondTab) {
        // No flags are added here, unlike every other builder, and the tab choice goes under the
        // literal key showSecondTab.
        final Intent intent = new Intent(context, MembershipAccountActivity.class);
        intent.putExtra("showSecondTab", shouldShowSecondTab);
        return intent;
    }

    public Intent newNewsIntent(Context context) {
        final Intent intent = new Intent(context, NewsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent newOrdersIntent(Context context) {
        final Intent intent = new Intent(context, YourOrdersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
