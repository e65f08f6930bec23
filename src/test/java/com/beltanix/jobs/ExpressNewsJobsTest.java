/*
 * Robolectric tests drive the app through the Harness helpers to check the express tab on home,
 * its one-time welcome screen, the express delivery-times screen and the order of the news feed.
 * The express tab is found through home's ViewPager. Three pages mean the zip has express service,
 * two mean it has not, and page index 2 is the express tab. Zip changes go through the real zip
 * screen in setZip. expressTab chains setZip, launch and the tab switch, and waits for express
 * content before it returns.
 */
package com.beltanix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.v2.ui.account.setup.ZipCodeActivity;
import com.beltanix.v2.ui.express.WelcomeExpressActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.home.express.ExpressDeliveryTimesActivity;
import com.beltanix.v2.ui.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J90–J93: the express tab, its welcome and delivery times, and the news feed. */
@RunWith(RobolectricTestRunner.class)
public class ExpressNewsJobsTest extends Harness {

    /** Sets the delivery zip the way the zip screen does. */
    private void setZip(String zip) {
        // Uses the zip screen itself rather than writing the preference, so the app's own confirm
        // path runs and an already open home sees the change, which the tab-count waits in the
        // first test rely on.
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), ZipCodeActivity.class));
        ((EditText) screen.findViewById(R.id.zipCode)).setText(zip);
        click(screen.findViewById(R.id.confirm_action_layout));
        // The zip screen finishes once the zip is confirmed; waiting for that keeps the next steps
        // from running before the change is applied.
        waitUntil(screen::isFinishing);
    }

    /**
     * Home's pager of tabs; its adapter count tells whether the express tab exists.
     */
    private static ViewPager tabs(Activity home) {
        return (ViewPager) home.findViewById(R.id.viewPager);
    }

    /** Home in an express zip, on the express tab. */
    private Activity expressTab() {
        // Defaults to 10011, an express zip in these tests.
        return expressTab("10011");
    }

    private Activity expressTab(String zip) {
        setZip(zip);
        Activity home = launch();
        // The adapter is set only after home loads, so both a null adapter and a count below 3 are
        // waited out; three pages means the express tab is there.
        waitUntil(() -> tabs(home).getAdapter() != null && tabs(home).getAdapter().getCount() == 3);
        // Index 2 is the express tab, the last of the three pages.
        tabs(home).setCurrentItem(2);
        // "Produce" shows only once the express categories have loaded.
        waitUntil(() -> texts(home).contains("Produce"));
        return home;
    }

    // J90, J91
    @Test
    public void expressTabListsExpressCategoriesAndWelcomesOnce() {
        // a start with an express zip saved
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("POSTAL_CODE.postal_code", "11215").commit();
        signUp();
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        waitUntil(() -> tabs(home).getAdapter() != null && tabs(home).getAdapter().getCount() == 3);
        tabs(home).setCurrentItem(2);
        waitUntil(() -> texts(home).contains("Produce"));
        assertTrue(texts(home).toString(), texts(home).contains("Shop All Fresh Express"));

        // the intro opens after a short delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Peeking leaves the intent in the queue, so next() can still open it as the welcome
        // activity.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity welcome = next();
        assertTrue(welcome instanceof WelcomeExpressActivity);
        click(welcome.findViewById(R.id.continue_button));
        // Continue finishes the welcome screen at once, so no wait is needed before the check.
        assertTrue(welcome.isFinishing());
        // outside the express zips home has no express tab
        setZip("60601");
        // The home opened above stays in use and drops its express page after the zip change.
        waitUntil(() -> tabs(home).getAdapter().getCount() == 2);
        // the intro shows once
        setZip("10011");
        waitUntil(() -> tabs(home).getAdapter().getCount() == 3);
        tabs(home).setCurrentItem(2);
        idle();
        // Returning to an express zip and reopening the tab starts nothing: the welcome was
        // already consumed, so the queue of started activities is empty.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // J93
    @Test
    public void newsFeedShowsNewestFirst() {
        signUp();
        Activity news = open(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));
        // Waiting for the older item means the list is filled before the order is compared.
        waitUntil(() -> texts(news).contains("New from Hillside Roasters"));
        List<String> shown = texts(news);
        // indexOf gives each item's place in the text walk, so a smaller index means higher in the
        // feed.
        assertTrue(shown.toString(), shown.indexOf("Spring cleaning sale") < shown.indexOf("New from Hillside Roasters"));
    }

    // J92
    @Test
    public void expressTimesListTheComingSlots() {
        signUp();
        Activity home = expressTab();
        click(withText(home, "More"));
        Activity times = next();
        assertTrue(times instanceof ExpressDeliveryTimesActivity);
        List<String> shown = texts(times);
        // which day and hours come first depends on the time of day
        assertTrue(shown.toString(), shown.contains("Today") || shown.contains("Tomorrow"));
        // At least two hour ranges such as "9 AM - 10 AM" must show, so more than one slot is
        // listed.
        assertTrue(shown.toString(), shown.stream().filter(text -> text.matches("\\d+ [AP]M - \\d+ [AP]M")).count() >= 2);
    }

    // J92: the Bronx express store's only slot (midnight to 1 AM, today) is always past
    @Test
    public void expressTimesExplainWhenNoSlotIsLeft() {
        signUp();
        Activity home = expressTab("10451");
        // When the store has no slot left, the express tab shows "Unavailable" in place of a time.
        waitUntil(() -> texts(home).contains("Unavailable"));
        click(withText(home, "More"));
        waitUntil(() -> dialogTexts().contains("Delivery times unavailable"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No delivery times are available."));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A dialog takes the place of the times screen: either nothing was started, or what was
        // started is not the times screen.
        assertTrue(started == null || !started.getComponent().getClassName().equals(ExpressDeliveryTimesActivity.class.getName()));
    }
}
