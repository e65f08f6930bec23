package com.beltanix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.DeepLinkDispatch;
import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.replenish.ReplenishItemView;
import com.beltanix.v2.ui.replenish.ReplenishView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.beltanix.jobs.OrdersJobsTest.call;
import static com.beltanix.jobs.OrdersJobsTest.data;
import static org.junit.Assert.assertTrue;

/** J32: restock suggestions in the replenishment panel. */
@RunWith(RobolectricTestRunner.class)
public class ReplenishJobsTest extends Harness {

    @Test
    public void j32RestockLinkOpensThePanelToAddAndSnoozeSuggestions() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", "60601").commit();
        signUp();
        String address = data(call("POST", "/v1/addresses", "firstName=Ada&lastName=Lovelace&addressLine1=1+Main+St&city=Chicago&state=IL"
                + "&postalCode=60601&country=US", false)).getAsJsonObject("address").get("_id").getAsString();
        String card = data(call("POST", "/v1/billing_infos", "{\"card\":{\"ccNumber\":\"4111111111111111\",\"expirationMonth\":\"12\","
                + "\"expirationYear\":\"2030\",\"cvv\":\"123\"}}", true)).getAsJsonObject("billingInfo").get("_id").getAsString();
        for (String v : new String[]{"v-tea-100", "v-chips-30"}) call("POST", "/v1/carts/add", "variantId=" + v + "&quantity=3", false);
        double tax = data(call("GET", "/v1/checkout_infos", null, false)).getAsJsonObject("checkoutInfo")
                .getAsJsonObject("pricingInfo").get("taxAmount").getAsDouble();
        assertTrue(data(call("POST", "/v1/orders", "{\"shippingAddressId\":\"" + address + "\",\"billingInfoId\":\"" + card
                + "\",\"paymentMethod\":0,\"taxAmount\":" + tax + ",\"creditDeduction\":0}", true)).getAsJsonObject("orderCreationResult").has("order"));

        Activity dispatch = open(new Intent(Intent.ACTION_VIEW, Uri.parse("beltanix://restock")).setClass(RuntimeEnvironment.getApplication(), DeepLinkDispatch.class));
        waitUntil(dispatch::isFinishing);
        Activity home = next();
        assertTrue(home instanceof HomeActivity);
        ReplenishView panel = home.findViewById(R.id.replenishView);
        RecyclerView list = panel.findViewById(R.id.recycler);
        // the top bar, one urgency header and a row for each ordered variant
        waitUntil(() -> panel.getVisibility() == View.VISIBLE && !panel.isCollapsed && list.getAdapter().getItemCount() == 4 && !rows(panel).isEmpty());
        CartManager cart = graph().get(CartManager.class);
        click(rows(panel).get(0).findViewById(R.id.new_add_to_cart_button));
        waitUntil(() -> cart.cartHasVariantId("v-tea-100") != cart.cartHasVariantId("v-chips-30") && list.getAdapter().getItemCount() == 3);
        String snoozed = "rep-" + (cart.cartHasVariantId("v-tea-100") ? "v-chips-30" : "v-tea-100");
        click(rows(panel).get(0).findViewById(R.id.new_not_now_button));
        waitUntil(() -> status(snoozed).equals("VariantReplenishmentStatusSnoozed"));
        waitUntil(() -> rows(panel).isEmpty());
    }

    private static String status(String id) {
        JsonArray all = data(call("GET", "/v1/userVariantReplenishments/feedback", null, false)).getAsJsonArray("replenishments");
        for (int i = 0; i < all.size(); i++) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (r.get("_id").getAsString().equals(id)) return r.get("userInteractStatus").getAsString();
        }
        return "";
    }

    private static List<ReplenishItemView> rows(View view) {
        List<ReplenishItemView> out = new ArrayList<>();
        if (view instanceof ReplenishItemView && view.isShown()) out.add((ReplenishItemView) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(rows(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
