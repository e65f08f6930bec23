package com.beltanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.cart.CartManager;
import com.beltanix.dagger.Injector;
import com.beltanix.dagger.NamedValues;
import com.beltanix.user.UserManager;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import de.greenrobot.event.EventBus;
import dagger.ObjectGraph;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one back-end replacement a test class, the app pointed at it, and the
 * steps a person takes (start from the launcher, follow the activity that opens, wait for the
 * answers).
 */
public abstract class Harness {

    protected static Backend backend;
    private static int accounts;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(0);
        System.setProperty("beltanix.api.url", backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void clearRealtimeDatabase() {
        FirebaseDatabase.getInstance().getReference("").removeValue();
    }

    /**
     * Each test is a new start of the app, as a new process would be: the default EventBus and
     * the tracked ApplicationState of the last one go with it.
     */
    @After
    public void dropTheDefaultBus() throws Exception {
        for (Field field : new Field[] {EventBus.class.getDeclaredField("defaultInstance"),
                ApplicationState.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Creates an account through the app's own UserManager, which signs the app in, and marks the
     * welcome as seen. Returns the e-mail address.
     */
    protected String signUp() {
        String email = "user" + (++accounts) + "." + System.nanoTime() + "@example.com";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(NamedValues.ShowFtue, false).commit();
        ObjectGraph graph = Injector.obtain(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        graph.get(UserManager.class).createUser(email, "secret12", graph.get(CartManager.class))
                .subscribe(user -> done[0] = true, error -> { throw new AssertionError(error); });
        waitUntil(() -> done[0]);
        return email;
    }

    /** The signed-in shopper's access token, where the app keeps it. */
    protected static String token() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("clusrtacstnk", null);
    }

    protected static JsonObject get(String path) {
        return call("GET", path, null);
    }

    /** A call to the back end with the shopper's token, as another device of the shopper makes it. */
    protected static JsonObject call(String method, String path, String body) {
        return call(method, path, body, token());
    }

    /**
     * A call to the back end with the given token (none when null): a JSON body where it starts
     * with "{", else a form. The answer must be a success.
     */
    protected static JsonObject call(String method, String path, String body, String token) {
        try {
            String url = backend.getUrl() + path + (token == null ? "" : (path.contains("?") ? "&" : "?") + "accessToken=" + token);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (body != null && !body.isEmpty()) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(method + " " + path + " -> " + c.getResponseCode() + " " + answer, c.getResponseCode() < 400);
                return answer.isEmpty() ? new JsonObject() : JsonParser.parseString(answer).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static JsonObject data(JsonObject answer) {
        assertTrue(answer.toString(), answer.has("data"));
        return answer.getAsJsonObject("data");
    }

    protected String addressId;
    protected String cardId;

    /** A signed-in shopper in Chicago with a delivery address and a card on file, made through the back end's API. */
    protected void customer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", "60601").commit();
        signUp();
        addressId = data(call("POST", "/v1/addresses", "firstName=Ada&lastName=Lovelace&addressLine1=1+Main+St&city=Chicago&state=IL"
                + "&postalCode=60601&country=US")).getAsJsonObject("address").get("_id").getAsString();
        cardId = data(call("POST", "/v1/billing_infos", "{\"card\":{\"ccNumber\":\"4111111111111111\",\"expirationMonth\":\"12\","
                + "\"expirationYear\":\"2030\",\"cvv\":\"123\"}}")).getAsJsonObject("billingInfo").get("_id").getAsString();
    }

    /** Places an order of three of each variant with the customer's address and card; returns the order. */
    protected JsonObject placeOrder(String... variants) {
        for (String v : variants) call("POST", "/v1/carts/add", "variantId=" + v + "&quantity=3");
        double tax = data(call("GET", "/v1/checkout_infos", null)).getAsJsonObject("checkoutInfo")
                .getAsJsonObject("pricingInfo").get("taxAmount").getAsDouble();
        JsonObject result = data(call("POST", "/v1/orders", "{\"shippingAddressId\":\"" + addressId + "\",\"billingInfoId\":\"" + cardId
                + "\",\"paymentMethod\":0,\"taxAmount\":" + tax + ",\"creditDeduction\":0}")).getAsJsonObject("orderCreationResult");
        assertTrue(String.valueOf(result.get("mainErrorMessage")) + result.get("overallDiffs"), result.has("order"));
        return result.getAsJsonObject("order");
    }

    /** The object graph of the app, as its activities obtain it. */
    protected static ObjectGraph graph() {
        return Injector.obtain(RuntimeEnvironment.getApplication());
    }

    /** Starts the app from its launcher and returns the activity that the launcher opens. */
    protected Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        waitUntil(() -> launcher.isFinishing());
        return next();
    }

    /** Opens the activity that the app started last, as the system would. */
    protected Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        return open(intent);
    }

    protected <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued and background work settle for a moment. */
    protected static void idle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The shown view whose text is the given one; fails when there is none. */
    public static View withText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view shows \"" + text + "\" in " + texts(activity));
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and lets the app answer. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The texts that the activity shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that the dialog shows. */
    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts that the view and the views in it show. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The texts of the dialog on top, none when no dialog shows. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog) : new ArrayList<>();
    }

    /** Taps a button of the alert on top once it shows. */
    protected static void dialogButton(int which) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
