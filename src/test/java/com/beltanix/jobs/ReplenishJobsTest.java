package com.beltanix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.DeepLinkDispatch;
import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.replenish.ReplenishItemView;
import com.beltanix.v2.ui.replenish.ReplenishView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: restock suggestions in the replenishment panel. */
@RunWith(RobolectricTestRunner.class)
public class ReplenishJobsTest extends Harness {

    @Test
    public void j32RestockLinkOpensThePanelToAddAndSnoozeSuggestions() {
        ReplenishView panel = orderAndOpenPanel();
        RecyclerView list = panel.findViewById(R.id.recycler);
        CartManager cart = graph().get(CartManager.class);
        click(rows(panel).get(0).findViewById(R.id.new_add_to_cart_button));
        // Which variant sits in the first row is not fixed. The != holds only when exactly one of
        // the two is in the cart, and the adapter then drops from four items to three.
        waitUntil(() -> cart.cartHasVariantId("v-tea-100") != cart.cartHasVariantId("v-chips-30") && list.getAdapter().getItemCount() == 3);
        // For example, if the tea was added, the snoozed id is "rep-v-chips-30", the id that
        // status looks up.
        String snoozed = "rep-" + (cart.cartHasVariantId("v-tea-100") ? "v-chips-30" : "v-tea-100");
        click(rows(panel).get(0).findViewById(R.id.new_not_now_button));
        waitUntil(() -> status(snoozed).equals("VariantReplenishmentStatusSnoozed"));
        waitUntil(() -> rows(panel).isEmpty());
    }

    @Test
    public void j32EmptiedPanelSendsTheChosenFeedbackAndSurveyAnswers() {
        ReplenishView panel = orderAndOpenPanel();
        RecyclerView list = panel.findViewById(R.id.recycler);
        // The wait for one remaining row makes sure the second not-now tap lands on a fresh row
        // and not on the one just removed.
        click(rows(panel).get(0).findViewById(R.id.new_not_now_button));
        waitUntil(() -> rows(panel).size() == 1);
        click(rows(panel).get(0).findViewById(R.id.new_not_now_button));
        // the top bar, the feedback header, a card for each snoozed item and the survey
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // Row 2 is the first snoozed item's card. Tapping the parent of the option's text selects
        // that option.
        click((View) text(row(list, 2), "I buy it elsewhere").getParent());
        // the second card and the second question are left unanswered: they are not sent
        click(((ViewGroup) row(list, 4).findViewById(R.id.survey_options)).getChildAt(0));
        // The answer list opens in a window of its own, taken as the last one registered with
        // WindowManagerGlobal.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        click((View) text(windows.get(windows.size() - 1), "Monthly").getParent());
        // text throws AssertionError when nothing matches, so this call alone is the check.
        text(row(list, 4), "Monthly"); // the question now shows its answer
        click(row(list, 4).findViewById(R.id.survey_submit_button));
        // The frequency reaches the back end some time after the tap, so the test polls for both
        // the folded panel and the stored answer.
        waitUntil(() -> panel.isCollapsed && feedback().getAsJsonObject("personalInfo").getAsJsonObject("boxed").has("frequency"));
        JsonObject feedback = feedback();
        assertEquals("monthly", feedback.getAsJsonObject("personalInfo").getAsJsonObject("boxed").get("frequency").getAsString());
        // No interest key is stored, because the second question was left unanswered.
        assertFalse(feedback.getAsJsonObject("personalInfo").getAsJsonObject("boxed").has("interest"));
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement r : feedback.getAsJsonArray("replenishments")) chosen.add(r.getAsJsonObject().get("userReplenishmentFeedback").getAsInt());
        // The order of replenishments in the answer is not relied on, so the codes are sorted
        // before comparing to [0, 2].
        Collections.sort(chosen);
        assertEquals("[0, 2]", chosen.toString());
    }

    @Test
    public void j32ASlowShortDragLeavesThePanelOpen() {
        ReplenishView panel = orderAndOpenPanel();
        // The panel's own touch listener is taken from its shadow and called directly, with no
        // touch dispatch through the view tree.
        View.OnTouchListener drag = shadowOf(panel).getOnTouchListener();
        // 2 px a frame, 40 px in all: a drag, not a tap that would fold the panel
        drag.onTouch(panel, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // Twenty moves spaced 16 ms apart end at time 320 ms and y 540, and the up follows at 336
        // ms.
        for (int i = 1; i <= 20; i++) drag.onTouch(panel, MotionEvent.obtain(0, 16 * i, MotionEvent.ACTION_MOVE, 100, 500 + 2 * i, 0));
        drag.onTouch(panel, MotionEvent.obtain(0, 336, MotionEvent.ACTION_UP, 100, 540, 0));
        // Idling the main looper for a second lets any delayed fold or animation run before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the slow drag was taken for a tap", panel.isCollapsed);
    }

    private ReplenishView orderAndOpenPanel() {
        // The past order of two variants supplies the rows the panel suggests.
        customer();
        placeOrder("v-tea-100", "v-chips-30");

        // DeepLinkDispatch handles the restock link, finishes, and starts HomeActivity, which next
        // returns.
        Activity dispatch = open(new Intent(Intent.ACTION_VIEW, Uri.parse("beltanix://restock")).setClass(RuntimeEnvironment.getApplication(), DeepLinkDispatch.class));
        waitUntil(dispatch::isFinishing);
        Activity home = next();
        assertTrue(home instanceof HomeActivity);
        ReplenishView panel = home.findViewById(R.id.replenishView);
        RecyclerView list = panel.findViewById(R.id.recycler);
        // the top bar, one urgency header and a row for each ordered variant
        waitUntil(() -> panel.getVisibility() == View.VISIBLE && !panel.isCollapsed && list.getAdapter().getItemCount() == 4 && !rows(panel).isEmpty());
        return panel;
    }

    /**
     * Reads the shopper's replenishment feedback from the back end, unwrapped through data.
     */
    private static JsonObject feedback() {
        return data(call("GET", "/v1/userVariantReplenishments/feedback", null));
    }

    /** The row at the adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds holders only for positions laid out on screen, so the list scrolls
        // first and then waits for the layout pass.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView text(View root, String text) {
        // contentEquals compares against any CharSequence, spanned text included. Only shown
        // TextViews are searched, because views skips hidden ones.
        for (TextView view : views(root, TextView.class)) if (text.contentEquals(view.getText())) return view;
        throw new AssertionError("no \"" + text + "\"");
    }

    private static String status(String id) {
        JsonArray all = feedback().getAsJsonArray("replenishments");
        for (int i = 0; i < all.size(); i++) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (r.get("_id").getAsString().equals(id)) return r.get("userInteractStatus").getAsString();
        }
        // An empty string when the id is absent lets the caller's equals keep polling instead of
        // failing on null.
        return "";
    }

    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        // A shown match is added without searching its children. A hidden match that is a
        // ViewGroup is still searched below.
        if (type.isInstance(view) && view.isShown()) out.add(type.cast(view));
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return out;
    }

    private static List<ReplenishItemView> rows(View view) {
        List<ReplenishItemView> out = new ArrayList<>();
        // The same walk as views but for rows, so hidden rows are left out and
        // rows(panel).isEmpty() means no row is on screen.
        if (view instanceof ReplenishItemView && view.isShown()) out.add((ReplenishItemView) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(rows(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
