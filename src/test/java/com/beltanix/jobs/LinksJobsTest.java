/*
 * Robolectric tests feed pushes, https and custom-scheme links, merchant links and deferred
 * install links into the app, and check which screen each one leads to, mostly through
 * DeepLinkDispatch. pushAndTap hands a built FCM message to the messaging service, fires the one
 * notification it posts and returns the dispatcher intent. dispatch then opens such an intent,
 * waits for the dispatcher to finish and returns the intent it started. Other tests cover the push
 * token in the Iterable SDK, links that fill the cart, the abandoned-cart alarm, the sold-out
 * popup at app start, foreground timing and the crash-report tree. Tests that change back-end
 * features or stock restore them in finally.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.beltanix.ApplicationState;
import com.beltanix.BXApplication;
import com.beltanix.DeepLinkDispatch;
import com.beltanix.Harness;
import com.beltanix.LauncherActivity;
import com.beltanix.MyFireBaseMessagingService;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.news.NewsActivity;
import com.beltanix.v2.ui.product.pdp.ProductDetailsActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableApi;
import com.rallelio.merchant.ButtonMerchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J94–J102, J104, J105: pushes, deep links (also deferred after install), merchant and scheme links, links that fill the cart, the abandoned-cart reminder, the cart check at app start, crash reporting and foreground tracking. */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest extends Harness {

    /**
     * The Robolectric application, used for system services and for building intents.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers an FCM message to the app's messaging service, taps the notification it shows and opens what that starts. */
    private Intent pushAndTap(String... keyValues) throws Exception {
        // create() runs the service's onCreate, so it is set up before a message arrives.
        MyFireBaseMessagingService service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // keyValues must hold key, value pairs: i steps by two, so ("title", "Tea") adds title=Tea
        // to the message data.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted, so the tap goes to the message just delivered.
        assertEquals(1, shown.size());
        // Sending the notification's PendingIntent acts as the tap; the activity it starts is
        // recorded by the shadow application, not shown.
        shown.get(0).contentIntent.send();
        idle();
        // getNextStartedActivity removes the intent from the queue, so later checks see only what
        // starts after it.
        Intent dispatch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkDispatch.class.getName(), dispatch.getComponent().getClassName());
        return dispatch;
    }

    /** Opens DeepLinkDispatch with the intent and returns the intent of the screen it routes to. */
    private Intent dispatch(Intent intent) {
        Activity dispatch = open(intent);
        // The dispatcher routes and then finishes itself; once it has finished, the next started
        // intent is the screen it chose, and null means it started nothing.
        waitUntil(dispatch::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        return next;
    }

    private Intent link(String query) {
        // isPayload false has the data read as a link URL, unlike the JSON payloads sent with
        // isPayload true in the rich-push test.
        return new Intent(app(), DeepLinkDispatch.class).putExtra("data", "https://links.example/?" + query).putExtra("isPayload", false);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private Intent scheme(String link) {
        // setClass sends the VIEW intent straight to the dispatcher instead of resolving it
        // through the manifest.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app(), DeepLinkDispatch.class);
    }

    private static CartManager cart() {
        return graph().get(CartManager.class);
    }

    // J94
    @Test
    public void tappedPushOpensItsLink() throws Exception {
        signUp();
        // The itbl value carries the default action and its URL; title and body fill the
        // notification.
        Intent dispatch = pushAndTap("itbl", "{\"defaultAction\":{\"type\":\"openUrl\",\"data\":\"https://links.example/?feature=products&id=p-tea\"}}",
                "title", "Tea", "body", "Back in stock");
        Intent next = dispatch(dispatch);
        assertOpens(ProductDetailsActivity.class, next);
        // The id is found by value, so the check holds whatever extra key carries it.
        assertEquals("p-tea", findExtra(next, "p-tea"));
    }

    private static String findExtra(Intent intent, String value) {
        for (String key : intent.getExtras().keySet()) {
            // String.valueOf lets non-string extras match too, so an Integer 5 equals "5"; with no
            // match the method returns null.
            if (value.equals(String.valueOf(intent.getExtras().get(key)))) {
                return value;
            }
        }
        return null;
    }

    // J95
    @Test
    public void newTokenRegistersTheDeviceForPush() throws Exception {
        MyFireBaseMessagingService service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
        // A new FCM token must reach the Iterable SDK as its device token and mark the device as
        // registered for push.
        service.onNewToken("token-1");
        assertEquals("token-1", field("deviceToken"));
        assertEquals(true, field("registeredForPush"));
    }

    private static Object field(String name) throws Exception {
        Field f = IterableApi.class.getDeclaredField(name);
        // The field is private in IterableApi, so setAccessible is needed before reading it from
        // the singleton.
        f.setAccessible(true);
        return f.get(IterableApi.getInstance());
    }

    // J96
    @Test
    public void deepLinksRouteByFeature() {
        signUp();
        // Each feature value picks a screen; keys with a leading ~ and an empty id are taken as
        // well.
        assertOpens(ProductDetailsActivity.class, dispatch(link("feature=variants&gid=3003")));
        assertOpens(CategoryProductsActivity.class, dispatch(link("feature=categories&id=5be228a09b66a90100c3f8b2")));
        assertOpens(NewsActivity.class, dispatch(link("~feature=news&~id=1")));
        assertOpens(CartActivity.class, dispatch(link("feature=cart&id=")));
        // a campaign name with an encoded space still opens the product
        assertOpens(ProductDetailsActivity.class, dispatch(link("feature=variants&gid=3003&utm_campaign=spring%20sale")));
        // an unknown category goes home
        assertOpens(HomeActivity.class, dispatch(link("feature=categories&id=cat-none")));
    }

    // J96: a link by gid to an express category opens that category
    @Test
    public void deepLinkByGidOpensAnExpressCategory() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("POSTAL_CODE.postal_code", "10011").commit();
        signUp();
        // The express zip is saved before sign-up, because the category this gid names is an
        // express one.
        assertOpens(CategoryProductsActivity.class, dispatch(link("feature=categories&gid=21")));
    }

    // J96, logged out
    @Test
    public void guestLinkToASharedCartIsKeptForAfterSignIn() {
        Intent next = dispatch(link("feature=sharedcart&id=tok-42"));
        // With no signed-in user the dispatcher sends the shopper to the launcher and keeps the
        // shared-cart token pending for after sign-in.
        assertOpens(LauncherActivity.class, next);
        assertEquals("tok-42", BXApplication.getInstance().getCartSharedManager().getPendingCartSharedToken());
    }

    // J97
    @Test
    public void merchantLinkOpensTheProductAndKeepsTheReferrer() {
        signUp();
        // the system finds the app for the link
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://merchant.links.example/variants_id/v-almonds-3lb?btn_ref=srctok-7"));
        // CATEGORY_BROWSABLE matches the way a browser resolves the link; exactly one activity of
        // the app must declare this host.
        List<ResolveInfo> handlers = app().getPackageManager().queryIntentActivities(link.addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertEquals(1, handlers.size());
        // Opening the resolved activity by name tests the manifest's choice rather than a class
        // picked here.
        assertOpens(ProductDetailsActivity.class, dispatch(link.setClassName(app(), handlers.get(0).activityInfo.name)));
        // The btn_ref query value must be stored as the referrer token.
        assertEquals("srctok-7", BXAnalytics.getButtonReferrerToken());
        // a path the merchant links don't have opens the app
        assertOpens(HomeActivity.class, dispatch(scheme("https://merchant.links.example/stores/12")));
    }

    // J98
    @Test
    public void deferredLinkOpensAfterHome() {
        // The pending link is set before the launcher starts, as if it had been waiting since
        // install.
        ButtonMerchant.setPendingLink(Uri.parse("beltanix://products_id/p-coffee"));
        signUp();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // started activities come back last first: the link opens on top of home
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction()));
        // The queue returns the latest start first, so the deferred link comes out before home.
        Intent deferred = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The deferred intent carries only its URI, so its component is taken from the package
        // manager before it is dispatched.
        deferred.setComponent(app().getPackageManager().resolveActivity(deferred, 0).getComponentInfo().getComponentName());
        Intent next = dispatch(deferred);
        assertOpens(ProductDetailsActivity.class, next);
        assertEquals("p-coffee", findExtra(next, "p-coffee"));
    }

    // J99
    @Test
    public void customSchemeLinksRoute() {
        signUp();
        Intent product = scheme("beltanix://products_id/p-coffee");
        Intent next = dispatch(product);
        assertOpens(ProductDetailsActivity.class, next);
        assertEquals("p-coffee", findExtra(next, "p-coffee"));
        // A scheme link with no id, such as cart, maps straight to its screen.
        assertOpens(CartActivity.class, dispatch(scheme("beltanix://cart")));
    }

    // J100
    @Test
    public void richPushOpensItsTarget() throws Exception {
        signUp();
        // With defaultAction richPush the action JSON is passed on as the payload; type 2 with a
        // categoryName leads to the category screen.
        Intent dispatch = pushAndTap("itbl", "{\"defaultAction\":{\"type\":\"richPush\"}}", "title", "Snacks",
                "action", "{\"type\":2,\"data\":{\"categoryName\":\"ALL:WHOLESALE:PANTRY:SNACKS\",\"actionId\":\"a-1\"}}");
        // isPayload true marks the data extra as JSON action data rather than a URL.
        assertTrue(dispatch.getBooleanExtra("isPayload", false));
        assertOpens(CategoryProductsActivity.class, dispatch(dispatch));
        // a promo-code push opens nothing
        Activity promo = open(new Intent(app(), DeepLinkDispatch.class).putExtra("data", "{\"type\":6,\"data\":{}}").putExtra("isPayload", true));
        waitUntil(promo::isFinishing);
        // Type 6 data leads to no screen: the dispatcher finishes and the queue of started
        // activities stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // J101
    @Test
    public void addToCartLinkAddsEveryVariant() {
        signUp();
        launch();
        // Variant ids are separated by |; v-none matches no product, so two of the three are added
        // and home opens.
        assertOpens(HomeActivity.class, dispatch(scheme("beltanix://atc/ids=v-tea-100|v-cola-24|v-none")));
        waitUntil(() -> cart().latestCart().variantsInCart() == 2);
        assertEquals(1, cart().latestCart().getVariantQuantity("v-tea-100"));
        assertEquals(1, cart().latestCart().getVariantQuantity("v-cola-24"));
    }

    // J102
    @Test
    public void abandonedCartReminderShowsAndOpensHome() throws Exception {
        signUp();
        launch();
        dispatch(scheme("beltanix://atc/ids=v-chips-30|v-tp-30"));
        waitUntil(() -> cart().latestCart().variantsInCart() == 2);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Filling the cart schedules an alarm, which must use elapsed-realtime wakeup.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Firing the alarm's PendingIntent runs the reminder, which posts notification id 1.
        alarm.operation.send();
        idle();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(1);
        assertNotNull(reminder);
        assertEquals("Your cart misses you!", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The reminder is posted to the app's default notification channel.
        assertEquals(app().getString(R.string.default_notification_channel_id), reminder.getChannelId());
        reminder.contentIntent.send();
        assertOpens(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // emptying the cart cancels the reminder
        cart().cartUpdater().remove(cart().latestCart().variants());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    // J104
    @Test
    public void cartCheckAtAppStartShowsWhatSoldOut() {
        // The cart check moves to app start; finally puts back checkout placement and the stock so
        // later tests see the defaults.
        backend.setFeature("cartResolverPlacement", "appstart");
        try {
            signUp();
            // The account's cart already holds the items, as from another device: the refresh that
            // the link's foreground entry starts replaces the device cart, and may land after the add.
            for (String variant : new String[] {"v-olive-2l", "v-detergent-150"}) call("POST", "/v1/carts/add", "variantId=" + variant);
            dispatch(scheme("beltanix://atc/ids=v-olive-2l|v-detergent-150"));
            waitUntil(() -> cart().latestCart().variantsInCart() == 2);
            idle();
            // Zero stock at wh-east leaves the olive oil sold out for the next check.
            backend.setStock("v-olive-2l", "wh-east", 0);
            Activity home = launch();
            assertTrue(home instanceof HomeActivity);
            String title = app().getString(R.string.cart_diff_popup_title);
            waitUntil(() -> dialogTexts().contains(title));
            // Olive oil must be listed exactly once; the detergent is still in stock and does not
            // show.
            assertEquals(dialogTexts().toString(), 1, dialogTexts().stream().filter(text -> text.contains("Olive")).count());
        } finally {
            backend.setFeature("cartResolverPlacement", "checkout");
            backend.setStock("v-olive-2l", "wh-east", 20);
        }
    }

    // J105
    @Test
    public void foregroundAndBackgroundAreTracked() {
        signUp();
        ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class).setup();
        assertTrue(ApplicationState.get().hasActivityInForeground());
        // Setting up the screen brings the app to the foreground; the entry time is kept to
        // compare after the return.
        long entered = ApplicationState.get().getLastApplicationEnterForegroundTime();
        idle();
        // Pausing and stopping the only activity sends the app to the background.
        screen.pause().stop();
        assertFalse(ApplicationState.get().hasActivityInForeground());
        assertTrue(ApplicationState.get().getTimeSpentInForeground(TimeUnit.MILLISECONDS) >= 300);
        // Starting and resuming it again is a new entry, so the app counts as having been in the
        // background after the saved time.
        screen.start().resume();
        assertTrue(ApplicationState.get().hasBeenInBackgroundAfter(entered));
    }

    // J105, crash reporting
    @Test
    public void crashReportTreeIsPlantedAndGetsTheSignedInUser() {
        signUp();
        launch();
        // The crash-report tree must be among Timber's planted trees.
        assertTrue(Timber.forest().contains((Timber.Tree) BXApplication.CRASH_REPORT));
        String id = graph().get(UserManager.class).loggedInUser().getId();
        // Once a user is signed in, the tree logs user_id=<id> under the CrashReport tag.
        waitUntil(() -> ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(log -> log.msg.equals("user_id=" + id)));
    }
}
