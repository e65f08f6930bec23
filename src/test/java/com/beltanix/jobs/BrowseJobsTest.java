/*
 * Tests browsing the app: the home feed and its strips, the Shop tab's category tree, product
 * lists with sort and filter, search, featured brand pages, samples, a bundle and the in-app web
 * page. Most tests sign up, launch home and wait for feed or category text before going on. Others
 * open a screen directly from an IntentHelper intent. Assertions read the visible view tree: shown
 * and collectById gather the texts of one view id in layout order, strip finds the picture row
 * under a heading, and tap, menu and byTitle find the view that takes a tap. The tall
 * w400dp-h3000dp configuration lets long lists lay out more rows at once.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.category.brands.FeaturedBrandActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.webview.WebviewActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12–J20: home feed, Shop tab, category lists, sort/filter, search, brand, samples, bundle, web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class BrowseJobsTest extends Harness {

    @Test
    public void j12HomeFeaturedTabShowsTheFeedSections() {
        signUp();
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        // The feed is waited for by its heading. The shown texts are then read once for all the
        // checks below.
        waitUntil(() -> texts(home).contains("Our Top Picks for You!"));
        List<String> shown = texts(home);
        // banner, product strips (several cards each), highlights from the home feed
        assertTrue(shown.toString(), shown.contains("Free shipping on your first order!"));
        assertTrue(shown.toString(), shown.contains("Orchard Valley Roasted Almonds"));
        assertTrue(shown.toString(), shown.contains("Crunch Co. Sea Salt Kettle Chips"));
        assertTrue(shown.toString(), shown.containsAll(List.of("Top Picks", "On Sale", "Our most loved products")));
        // tap walks up from the heading text to the tappable row, and that row opens a product
        // list.
        tap(withText(home, "Our most loved products"));
        Activity list = next();
        assertTrue(list instanceof CategoryProductsActivity);
        waitUntil(() -> texts(list).contains("Crunch Co. Sea Salt Kettle Chips"));
        // the fixed popular categories and brands: names under the category pictures, lists on taps
        waitUntil(() -> texts(home).contains("Popular Brands"));
        assertTrue(texts(strip(home, "Popular Categories")).containsAll(List.of("Meals", "Paper Products")));
        // Child 0 of the categories strip opens the first category, Meals. Child 1 of the brands
        // strip opens the second brand.
        click(strip(home, "Popular Categories").getChildAt(0));
        Activity meals = next();
        waitUntil(() -> texts(meals).contains("Kraft Macaroni & Cheese Dinner"));
        click(strip(home, "Popular Brands").getChildAt(1));
        Activity brand = next();
        waitUntil(() -> texts(brand).contains("Frito-Lay Classic Potato Chips"));
    }

    @Test
    public void j13ShopTabListsTheCategoryTree() {
        signUp();
        Activity home = launch();
        waitUntil(() -> texts(home).contains("Personal Care"));
        // Tapping a top category lists its subcategories, including an "All" entry. Tapping a
        // subcategory then opens its product list.
        tap(withText(home, "Pantry"));
        assertTrue(texts(home).containsAll(List.of("All Pantry", "Coffee & Tea", "Snacks", "Cooking & Baking")));
        tap(withText(home, "Snacks"));
        Activity list = next();
        assertTrue(list instanceof CategoryProductsActivity);
        waitUntil(() -> texts(list).contains("Orchard Valley Roasted Almonds"));
        assertTrue(texts(list).contains("Crunch Co. Sea Salt Kettle Chips"));
        // The list holds only the chosen subcategory, so a product from another category is
        // absent.
        assertFalse(texts(list).contains("Clearbrook Spring Water"));
    }

    @Test
    public void j14ActionListShowsItsProductsInAGrid() {
        signUp();
        Activity home = launch();
        waitUntil(() -> texts(home).contains("Personal Care"));
        // The action list is opened by its id and title directly, not through the feed.
        Activity list = open(new IntentHelper().newActionReferenceCategoryActivityIntent(
                RuntimeEnvironment.getApplication(), "act-hle-movie", "Movie Night Picks"));
        waitUntil(() -> texts(list).contains("Popco Classic Cola"));
        // Comparing whole lists checks both which products are shown and their order in the grid.
        assertEquals(List.of("Crunch Co. Sea Salt Kettle Chips", "Fizzwell Sparkling Water", "Popco Classic Cola",
                "Orchard Valley Roasted Almonds"), shown(list, R.id.brand_name));
    }

    @Test
    public void j15SortAndFilterAProductList() {
        signUp();
        Activity home = launch();
        waitUntil(() -> texts(home).contains("Shop all products"));
        click(withText(home, "Shop all products"));
        Activity list = next();
        waitUntil(() -> texts(list).contains("Popco Classic Cola"));
        // a later page of fewer than 16 products keeps the sort/filter button
        RecyclerView grid = list.findViewById(R.id.recycler);
        // The test relies on scrolling to the last item to load the next page. More than 18 items
        // means that page arrived, and the button must still be visible afterwards.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitUntil(() -> grid.getAdapter().getItemCount() > 18);
        assertEquals(View.VISIBLE, list.findViewById(R.id.sort_filter_button).getVisibility());
        click(list.findViewById(R.id.sort_filter_button));
        // The sort and the brand filter are chosen in one panel and applied together by Apply.
        click(withText(list, "Sort by"));
        click(withText(list, "Price: Low to High"));
        click(withText(list, "Brands"));
        // The checkbox is found in the brand's row, the parent of its name text.
        View brandRow = (View) withText(list, "SoftLeaf").getParent();
        click(brandRow.findViewById(R.id.checkbox));
        click(withText(list, "Apply"));
        waitUntil(() -> !texts(list).contains("Popco Classic Cola"));
        // only that brand, cheapest first, with both choices shown as tags
        assertEquals(List.of("SoftLeaf Paper Towels", "SoftLeaf Bath Tissue", "SoftLeaf Paper Towels"), shown(list, R.id.brand_name));
        // The two towel rows share a name and are told apart by their prices, which line up with
        // the names row for row.
        assertEquals(List.of("$21.99", "$26.99", "$39.99"), shown(list, R.id.product_price));
        // Each applied choice shows as a tag whose text ends in three spaces and an X.
        assertTrue(texts(list).containsAll(List.of("Price: Low to High   X", "SoftLeaf   X")));
    }

    @Test
    public void j16SearchSuggestsAndListsResults() {
        signUp();
        Activity home = launch();
        menu(home, "Search");
        Activity search = next();
        // The search screen shows suggestions such as "paper towels" before anything is typed.
        waitUntil(() -> texts(search).contains("paper towels"));
        EditText query = search.findViewById(R.id.query);
        // the search key with nothing typed opens nothing
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Results appear as the text changes, with no key press.
        query.setText("coffee");
        waitUntil(() -> texts(search).contains("Hillside Roasters Whole Bean Coffee"));
        assertTrue(texts(search).contains("Leafwell Green Tea Bags"));
        click(withText(search, "View all results"));
        Activity results = next();
        assertTrue(results instanceof CategoryProductsActivity);
        waitUntil(() -> texts(results).contains("Leafwell Green Tea Bags"));
        // The full results list shows four products.
        assertEquals(4, shown(results, R.id.brand_name).size());
    }

    @Test
    public void j17FeaturedBrandPageFromTheShopTab() {
        signUp();
        Activity home = launch();
        waitUntil(() -> texts(home).contains("Personal Care"));
        tap(withText(home, "Pantry"));
        // a tap on the logo row beside the logos opens nothing
        tap(home.findViewById(R.id.horizontalBrandLogosContentView));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // the brand logo row under the category
        click(((ViewGroup) home.findViewById(R.id.horizontalBrandLogosContentView)).getChildAt(0));
        Activity brand = next();
        assertTrue(brand instanceof FeaturedBrandActivity);
        waitUntil(() -> shown(brand, R.id.brand_name).size() == 2);
        assertTrue(texts(brand).containsAll(List.of("Roasted this week", "Shop Hillside")));
        assertEquals(List.of("$19.99", "$44.99"), shown(brand, R.id.product_price));
    }

    @Test
    public void j17BrandRowsKeepTheirShopLinksAsTheListScrolls() {
        signUp();
        Activity home = launch();
        waitUntil(() -> texts(home).contains("Personal Care"));
        // rows of two products (no link) above a linked row without a subtitle, reached by scrolling down
        StringBuilder rows = new StringBuilder();
        // Eleven product rows go first, so the linked hero row is reached only by scrolling.
        for (int i = 0; i < 11; i++) {
            rows.append("{\"layout\":\"one\",\"modules\":[[{\"type\":\"3\",\"title\":\"Shop Hillside\",\"subTitle\":\"Fresh every week\",\"softCategoryId\":\"sc-hillside\"}]]},");
        }
        rows.append("{\"layout\":\"one\",\"modules\":[[{\"type\":\"hero\",\"title\":\"Our story\",\"linkText\":\"read our story\",\"href\":\"/hillside\"}]]}");
        // The brand is parsed from this JSON with Gson and handed to the page through its intent.
        BXFeaturedBrand brand = new Gson().fromJson("{\"name\":\"Hillside Roasters\",\"webSlugConfig\":{\"rows\":[" + rows + "]}}", BXFeaturedBrand.class);
        Activity page = open(new IntentHelper().newFeaturedBrandActivityIntent(RuntimeEnvironment.getApplication(), brand));
        RecyclerView list = page.findViewById(R.id.featured_list_view);
        waitUntil(() -> shown(page, R.id.brand_name).size() > 2);
        // Scrolls 50 pixels at a time until the list cannot go further down, so rows are bound on
        // the way.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 50);
        }
        idle();
        // The link text "read our story" shows as "Read Our Story >". With no subTitle in the
        // JSON, the subtitle view is empty.
        assertTrue(texts(page).toString(), texts(page).contains("Read Our Story >"));
        View story = (View) withText(page, "Our story").getParent();
        assertEquals("", ((TextView) story.findViewById(R.id.subtitle_text_view)).getText().toString());
        // a tap on the row as a product load rebinds the rows opens its link
        list.getAdapter().notifyDataSetChanged();
        // The click goes to the item view that holds the row. The relative href "/hillside" opens
        // as a full https address on the shop's host.
        click(list.findContainingItemView(story));
        assertEquals("https://shop.example/hillside",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void j18FreeSamplesListOnlySamples() {
        signUp();
        Activity home = launch();
        // the category tree is in before the list opens; a later one sets the list's picker to its root
        waitUntil(() -> texts(home).contains("Personal Care"));
        Activity samples = open(new IntentHelper().newCategoryProductsSamplesActivityIntent(RuntimeEnvironment.getApplication()));
        waitUntil(() -> texts(samples).contains("Trailmix Protein Bar Sample"));
        // The samples list shows one product, priced FREE.
        assertEquals(List.of("Trailmix Protein Bar Sample"), shown(samples, R.id.brand_name));
        assertEquals(List.of("FREE"), shown(samples, R.id.product_price));
    }

    @Test
    public void j19BundleShowsItsItemsAndDiscount() {
        // No sign-up here: the bundle screen is opened straight from its intent.
        Activity bundle = open(new IntentHelper().newBundleDetailsActivityIntent(RuntimeEnvironment.getApplication(), "bundle-movie-night"));
        waitUntil(() -> texts(bundle).contains("3 items"));
        assertEquals("Movie Night Bundle", ((CollapsingToolbarLayout) bundle.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals(List.of("Sea Salt Kettle Chips", "Sparkling Water", "Classic Cola"), shown(bundle, R.id.name_text));
        // 10% off the three items' $34.47
        assertTrue(texts(bundle).containsAll(List.of("$34.47", "$31.02")));
    }

    @Test
    public void j20WebPageLoadsWithAppHeadersOnlyForOwnHosts() {
        // An address on the shop's own host loads with the extra device-group header set to app
        // and with JavaScript on.
        Activity own = open(new IntentHelper().newWebviewIntent(RuntimeEnvironment.getApplication(), "https://www.shop.example/blog/stock-up", "Stock-up tips"));
        WebView page = own.findViewById(R.id.myWebView);
        assertEquals("https://www.shop.example/blog/stock-up", shadowOf(page).getLastLoadedUrl());
        assertEquals("app", shadowOf(page).getLastAdditionalHttpHeaders().get("device-group"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(texts(own).contains("Stock-up tips"));

        // An address on another host loads with no extra headers and with JavaScript off.
        Activity other = open(new IntentHelper().newWebviewIntent(RuntimeEnvironment.getApplication(), "https://news.example.org/story", "Story"));
        WebView outside = other.findViewById(R.id.myWebView);
        assertEquals("https://news.example.org/story", shadowOf(outside).getLastLoadedUrl());
        assertTrue(shadowOf(outside).getLastAdditionalHttpHeaders().isEmpty());
        assertFalse(outside.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void j20WebPageErrorsShowTheirOwnMessageAndNoSpinnerStays() throws Exception {
        WebviewActivity own = open(new IntentHelper().newWebviewIntent(RuntimeEnvironment.getApplication(), "https://www.shop.example/blog/stock-up", "Stock-up tips"));
        // receiveMessage takes a message as the page would send it. Here it names a category id
        // that does not exist, and the answer is a not-found dialog.
        own.receiveMessage(new JSONObject("{\"feature\":\"category\",\"id\":\"no-such-category\"}"));
        waitUntil(() -> dialogTexts().contains("Oops. This page could not be found."));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // a favorite for a variant the shop no longer has
        own.receiveMessage(new JSONObject("{\"feature\":\"favorite\",\"id\":\"no-such-variant\"}"));
        // Waiting on an "OK" text means the error dialog is up. Every dialog shown so far is then
        // checked, so that none still showing is the Checking... spinner.
        waitUntil(() -> dialogTexts().contains("OK"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Oops. An error occurred while adding to favorites."));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("the Checking... spinner stays", d.isShowing() && texts(d).contains("Checking..."));
        }
    }

    @Test
    public void j20WebPageWithoutAddressShowsNoBlockingSpinner() {
        // An empty address opens the screen with no dialog at all.
        open(new IntentHelper().newWebviewIntent(RuntimeEnvironment.getApplication(), "", "Stock-up tips"));
        assertTrue(dialogTexts().toString(), dialogTexts().isEmpty());
    }

    /** The picture strip under a heading of the home feed. */
    private static RecyclerView strip(Activity home, String heading) {
        // The heading's grandparent holds both the heading and its strip, so the strip is found by
        // id within it.
        return ((View) withText(home, heading).getParent().getParent()).findViewById(R.id.featuredCategoriesBrandsRecycler);
    }

    /** The texts of the shown views with the given id, in screen order. */
    private static List<String> shown(Activity activity, int id) {
        // Collects all matches, not only the first, in depth-first child order.
        List<String> out = new java.util.ArrayList<>();
        collectById(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collectById(View v, int id, List<String> out) {
        // A hidden view skips its subtree as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with the id that is not a text view is passed over, but its children are still
        // searched.
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectById(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Taps the toolbar action with the given title. */
    private static void menu(Activity activity, String title) {
        // Searches the whole window for an action item with this title. A missing action fails the
        // test and names the title.
        View item = byTitle(activity.getWindow().getDecorView(), title);
        if (item == null) {
            throw new AssertionError("no action " + title);
        }
        click(item);
    }

    private static View byTitle(View v, String title) {
        // contentEquals compares the characters of the item's title, so a styled title still
        // matches. Unlike the other lookups, visibility is not checked here.
        if (v instanceof ActionMenuItemView && title.contentEquals(((ActionMenuItemView) v).getItemData().getTitle())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byTitle(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or card that holds the view, as a finger on it would. */
    private static void tap(View view) {
        // Walks up from the view until it meets either a child of an AdapterView or a view with a
        // click listener. The walk stops at the root, whose parent is not a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                // The item click is the one a tap on that row would fire. The idle lets its
                // handler run.
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            if (v.hasOnClickListeners()) {
                click(v);
                return;
            }
        }
        // Reaching the root with neither means nothing above the view takes a tap.
        throw new AssertionError("nothing to tap");
    }

}
