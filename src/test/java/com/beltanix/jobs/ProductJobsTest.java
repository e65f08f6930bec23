/*
 * Robolectric tests that open product, category-list and favorites screens from IntentHelper
 * intents and assert on their views. Favorites are checked by the heart's drawable resource and
 * then on the favorites screen. The age gate is checked through its dialog's buttons and then
 * through the CartManager taken from graph().
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.v2.ui.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21–J27: product page, gallery, back in stock, favorites, complements, age gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProductJobsTest extends Harness {

    @Test
    public void j21ProductPageShowsVariantPriceAndNutrition() {
        // This first part opens the product page before signUp is called.
        Activity pdp = open(new IntentHelper().newVariantActivityIntent(RuntimeEnvironment.getApplication(), "v-granola-honey", null));
        waitUntil(() -> texts(pdp).contains("Chewy Granola Bars"));
        assertEquals("Trailmix", ((TextView) pdp.findViewById(R.id.brand_text)).getText().toString());
        assertEquals("$16.49", ((TextView) pdp.findViewById(R.id.price)).getText().toString());
        assertEquals("Flavor", ((TextView) pdp.findViewById(R.id.option_name)).getText().toString());
        assertEquals("1 bar (24g)", ((TextView) pdp.findViewById(R.id.serving_size)).getText().toString());
        assertTrue(pdp.findViewById(R.id.serving_size).isShown());
        // related products come from the back end
        waitUntil(() -> texts(pdp).contains("You might also like"));
        // from a list card: the other flavor to pick, and the sale price below the standard one
        signUp();
        launch();
        Activity list = open(new IntentHelper().newCategoryProductsActivityIntent(RuntimeEnvironment.getApplication(), "ALL:WHOLESALE:BEVERAGES:WATER"));
        waitUntil(() -> texts(list).contains("Fizzwell Sparkling Water"));
        Shopping.tap(list, "Fizzwell Sparkling Water");
        Activity sparkling = next();
        // The price view being shown marks the sparkling-water page as loaded before the option
        // and prices are read.
        waitUntil(() -> sparkling.findViewById(R.id.price).isShown());
        assertTrue(sparkling.findViewById(R.id.option_name).isShown());
        assertEquals("$8.99", ((TextView) sparkling.findViewById(R.id.price)).getText().toString());
        // On sale, the price view holds the sale price, $8.99, and original_price holds the
        // standard one, $11.99.
        assertEquals("$11.99", ((TextView) sparkling.findViewById(R.id.original_price)).getText().toString());
    }

    @Test
    public void j24j25FavoriteFromTheProductPageShowsInFavorites() {
        signUp();
        launch();
        for (String variant : new String[]{"v-coffee-2lb", "v-tea-100"}) {
            Activity pdp = open(new IntentHelper().newVariantActivityIntent(RuntimeEnvironment.getApplication(), variant, null));
            // Each page must show its price before the heart is tapped.
            waitUntil(() -> pdp.findViewById(R.id.price).isShown());
            click(pdp.findViewById(R.id.fav_button));
            ImageView heart = pdp.findViewById(R.id.fav_button);
            // The heart counts as on once its drawable was created from the filled-favorite
            // resource.
            waitUntil(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.favorite_filled);
        }
        Activity favorites = open(new IntentHelper().newFavoritesActivityIntent(RuntimeEnvironment.getApplication()));
        // Waiting for the tea, the second one added, comes before checking the coffee on the same
        // screen.
        waitUntil(() -> texts(favorites).contains("Leafwell Green Tea Bags"));
        assertTrue(texts(favorites).contains("Hillside Roasters Whole Bean Coffee"));
    }

    @Test
    public void j27AgeGateNeedsTheBoxTickedBeforeConfirming() {
        signUp();
        launch();
        Activity pdp = open(new IntentHelper().newVariantActivityIntent(RuntimeEnvironment.getApplication(), "v-wine-750", null));
        waitUntil(() -> texts(pdp).contains("Red Wine Blend"));
        click(pdp.findViewById(R.id.add_button));
        // The gate is the latest dialog shown after the add tap.
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        // Confirm stays disabled until the age checkbox is ticked.
        assertFalse(gate.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        click(gate.findViewById(R.id.age_checkbox));
        assertTrue(gate.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        click(gate.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(gate.isShowing());
        // The wine is looked up in the cart through CartManager, and the test waits for it there.
        waitUntil(() -> graph().get(CartManager.class).cartHasVariantId("v-wine-750"));
    }
}
