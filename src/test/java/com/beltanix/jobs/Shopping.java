package com.beltanix.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.account.address.StatePicker;
import com.beltanix.v2.ui.home.HomeActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopper's steps shared by the cart and checkout job tests. */
abstract class Shopping extends Harness {

    protected void addFromProductPage(String variantId) {
        Activity pdp = open(new IntentHelper().newVariantActivityIntent(RuntimeEnvironment.getApplication(), variantId, null));
        View add = pdp.findViewById(R.id.add_button);
        waitUntil(add::isShown);
        CartManager carts = graph().get(CartManager.class);
        int before = carts.latestCart().getVariantQuantity(variantId);
        click(add);
        waitUntil(() -> carts.latestCart().getVariantQuantity(variantId) == before + 1);
        pdp.finish();
    }

    /** The cart row that shows the text. */
    protected static View row(Activity cart, String text) {
        View view = withText(cart, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    protected static void pickQuantity(View row, int quantity) {
        click(row.findViewById(R.id.quantity));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        list.performItemClick(null, quantity, quantity);
        idle();
    }

    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** A signed-in shopper in the given zip, at home after the launcher. */
    protected Activity shopper(String zip) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", zip).commit();
        signUp();
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    protected JsonObject serverCart() {
        return get("/v1/current_user").getAsJsonObject("data").getAsJsonObject("user").getAsJsonObject("cart");
    }

    /** Taps the nearest view that takes taps around the text. */
    protected static void tap(Activity activity, String text) {
        View view = withText(activity, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Fills the add-address form shown in the activity and saves it; a dialog answers. */
    protected static void fillAddress(Activity activity, String line1, String city, String state, String zip) {
        type(activity, R.id.firstName, "Ada");
        type(activity, R.id.lastName, "Lovelace");
        type(activity, R.id.addressLine1, line1);
        type(activity, R.id.city, city);
        ((StatePicker) activity.findViewById(R.id.state)).setSelectedState(state);
        type(activity, R.id.zipcode, zip);
        click(activity.findViewById(R.id.add_address_action_layout));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
