/*
 * Robolectric tests that drive the product screens against the harness's back end: the page's
 * video and photo gallery, the expiration date dialog, a back-in-stock request, removing and
 * replacing favorites, and complements shown after an add. Each test opens a screen through
 * IntentHelper, waits with waitUntil for text or views to appear, taps with click, and then checks
 * either the screen through texts and dialogTexts or the back end through get. One test calls
 * FavoritesManager directly, with no screen. Two private helpers build a bare variant from an id
 * and climb from a text to the ProductCardView that holds it, so taps reach that card's own
 * buttons.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.manager.FavoritesManager;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.wishlist.BXWishlistVariant;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.product.ProductCardView;
import com.beltanix.v2.ui.product.pdp.gallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J21 (expiration), J22, J23, J25 (remove, replace), J26: expiration date, gallery and video, back in stock, favorites, complements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProductMoreJobsTest extends Harness {

    /**
     * The pager fills its children only after the page loads, so the test waits for more than one
     * child before it reads page 0 and page 1. Tapping a photo must start GalleryActivity with a
     * single full-size page titled with the variant's full name.
     */
    @Test
    public void j22TappingTheProductPhotoOpensTheGallery() {
        Activity pdp = open(new IntentHelper().newVariantActivityIntent(RuntimeEnvironment.getApplication(), "v-granola-honey", null));
        waitUntil(() -> texts(pdp).contains("Chewy Granola Bars"));
        ViewPager pager = pdp.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getChildCount() > 1);
        // The bars have a video: it takes page 0, paused behind its play control until tapped.
        View play = pager.getChildAt(0).findViewById(R.id.play);
        assertTrue(play.isShown());
        click(play);
        // Playing hides the play control, so a control still shown means the tap never reached the
        // video.
        assertFalse(play.isShown());
        // Page 1 is the first still photo, because the video sits on page 0.
        click(pager.getChildAt(1));
        Activity gallery = next();
        assertTrue(gallery instanceof GalleryActivity);
        ViewPager full = gallery.findViewById(R.id.viewPager);
        assertEquals(1, full.getAdapter().getCount());
        assertTrue(texts(gallery).toString(), texts(gallery).contains("Chewy Granola Bars, Oat & Honey"));
    }

    @Test
    public void j21TheExpirationButtonShowsTheDateTheBackEndEstimates() {
        // Locale.US keeps the month abbreviations in English whatever the JVM's default locale is.
        SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        // 86400000 ms is one day, so this is the date 270 days from now, taken before the page
        // opens.
        String before = day.format(new Date(System.currentTimeMillis() + 270 * 86400000L));
        Activity pdp = open(new IntentHelper().newVariantActivityIntent(RuntimeEnvironment.getApplication(), "v-granola-honey", null));
        View button = pdp.findViewById(R.id.expiration_button);
        waitUntil(button::isShown);
        click(button);
        // The same date is taken again after the tap. If the run crosses midnight the two dates
        // differ by one day, and the assertion accepts either one.
        String after = day.format(new Date(System.currentTimeMillis() + 270 * 86400000L));
        String message = String.join(" ", dialogTexts());
        assertTrue(message, message.contains(before) || message.contains(after));
    }

    @Test
    public void j23NotifyMeOnASoldOutProductIsRemembered() {
        signUp();
        launch();
        Activity again = open(new IntentHelper().newCategoryProductsActivityIntent(RuntimeEnvironment.getApplication(), "ALL:WHOLESALE:PANTRY:COOKING"));
        waitUntil(() -> texts(again).contains("Notify me"));
        // While the rice is sold out, the card's second action reads "Notify me". Tapping it opens
        // an AlertDialog, and its title is checked against the app's string resource rather than a
        // literal.
        click(card(again, "Golden Field Jasmine Rice").findViewById(R.id.action2));
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.notify_me_popup_title)));
        click(popup.getButton(DialogInterface.BUTTON_POSITIVE));
        // Pending work runs before the restock, so the request sent on confirm is recorded first.
        idle();
        // The back end tells the shopper once the rice is back.
        backend.setStock("v-rice-25lb", "wh-east", 5);
        try {
            assertTrue(get("/v1/current_user/news_feed_entities").toString().contains("Jasmine Rice is available again."));
        } finally {
            backend.setStock("v-rice-25lb", "wh-east", 0);
        }
    }

    @Test
    public void j25RemovingAFavoriteFromTheFavoritesList() {
        signUp();
        launch();
        // Both favorites are seeded through the back end rather than the UI, so this test
        // exercises only removal.
        call("POST", "/v1/wish_list/add", "variantId=v-coffee-2lb");
        call("POST", "/v1/wish_list/add", "variantId=v-tea-100");
        Activity favorites = open(new IntentHelper().newFavoritesActivityIntent(RuntimeEnvironment.getApplication()));
        waitUntil(() -> texts(favorites).contains("Leafwell Green Tea Bags"));
        // On a favorites card, action1 removes the item. The test waits first for the back end's
        // list to drop the tea while it keeps the coffee, then for the screen to follow.
        click(card(favorites, "Leafwell Green Tea Bags").findViewById(R.id.action1));
        waitUntil(() -> !get("/v1/wish_list").toString().contains("v-tea-100"));
        assertTrue(get("/v1/wish_list").toString().contains("v-coffee-2lb"));
        waitUntil(() -> !texts(favorites).contains("Leafwell Green Tea Bags"));
        assertTrue(texts(favorites).contains("Hillside Roasters Whole Bean Coffee"));
    }

    @Test
    public void j25ReplacingAFavoriteThatIsNotDeliveredToTheZip() {
        // The postal code 07094 decides which items are delivered. It is written with commit,
        // which is synchronous, before signUp and launch, so both already see it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", "07094").commit();
        signUp();
        launch();
        // the coconut water is stocked in the city only; the coffee ships to this zip
        call("POST", "/v1/wish_list/add", "variantId=v-coconut-12");
        call("POST", "/v1/wish_list/add", "variantId=v-coffee-2lb");
        Activity favorites = open(new IntentHelper().newFavoritesActivityIntent(RuntimeEnvironment.getApplication()));
        // Only a card for an item not delivered to this zip shows a replace button, so the wait
        // targets the coconut water's card.
        waitUntil(() -> card(favorites, "Island Grove Coconut Water").findViewById(R.id.replace_button).isShown());
        click(card(favorites, "Island Grove Coconut Water").findViewById(R.id.replace_button));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // The popup lists three replacement rows, and two brand names are checked among them.
        // Tapping replace on row 0 must swap v-coconut-12 for v-water-40, first on the back end
        // and then on screen.
        waitUntil(() -> rows.getChildCount() == 3);
        assertTrue(dialogTexts().containsAll(List.of("Clearbrook", "Fizzwell")));
        click(rows.getChildAt(0).findViewById(R.id.replace));
        waitUntil(() -> get("/v1/wish_list").toString().contains("v-water-40"));
        assertFalse(get("/v1/wish_list").toString().contains("v-coconut-12"));
        waitUntil(() -> texts(favorites).contains("Clearbrook Spring Water"));
        assertFalse(texts(favorites).contains("Island Grove Coconut Water"));
    }

    @Test
    public void j25EditsGoOnAndLeaveAListTakenEarlierAsItWas() {
        signUp();
        // The manager is built from the graph's services, so the test bypasses every screen.
        FavoritesManager favorites = new FavoritesManager(graph().get(ProductsService.class), graph().get(UserManager.class));
        // toBlocking().first() waits for the add to finish, so the list read next holds only the
        // coffee.
        favorites.addToFavorites(variant("v-coffee-2lb"), 1).toBlocking().first();
        List<BXWishlistVariant> shown = favorites.getFavoriteVariants().toBlocking().first();
        BXVariant tea = variant("v-tea-100");
        // The second add runs on the io scheduler while the test polls isInFavorites until the tea
        // shows up.
        favorites.addToFavorites(tea, 1).subscribeOn(Schedulers.io()).subscribe();
        waitUntil(() -> favorites.isInFavorites(tea).toBlocking().first());
        // the list taken before the second edit stays as it was
        assertEquals(1, shown.size());
    }

    @Test
    public void j26AddingFromACategoryShowsComplements() {
        signUp();
        launch();
        Activity list = open(new IntentHelper().newCategoryProductsActivityIntent(RuntimeEnvironment.getApplication(), "ALL:WHOLESALE:PANTRY:COOKING"));
        waitUntil(() -> texts(list).contains("Olivara Extra Virgin Olive Oil"));
        // On a category card, action2 adds the oil. The complements then appear under a "You might
        // also like" header.
        click(card(list, "Olivara Extra Virgin Olive Oil").findViewById(R.id.action2));
        // Others from the pantry, not from the same aisle, come back from the back end.
        waitUntil(() -> texts(list).contains("You might also like"));
        assertTrue(texts(list).containsAll(List.of("Hillside Roasters Whole Bean Coffee", "Leafwell Green Tea Bags")));
        // Exactly one text equal to the rice's name, which is its own card, shows that the
        // same-aisle rice was not offered again as a complement.
        assertEquals(1, texts(list).stream().filter("Golden Field Jasmine Rice"::equals).count());
    }

    /**
     * Sets only the id; every other field keeps BXVariant's defaults.
     */
    private static BXVariant variant(String id) {
        BXVariant variant = new BXVariant();
        variant.setId(id);
        return variant;
    }

    /** The product card that shows the text. */
    private static View card(Activity activity, String text) {
        // Climbs parent by parent from the view showing the text until it reaches the enclosing
        // ProductCardView, whose buttons can then be found by id.
        View view = withText(activity, text);
        while (!(view instanceof ProductCardView)) view = (View) view.getParent();
        return view;
    }
}
