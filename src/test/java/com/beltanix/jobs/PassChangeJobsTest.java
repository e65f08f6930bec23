package com.beltanix.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.beltanix.DeepLinkDispatch;
import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.v2.ui.boxedpass.BoxedPassAccountActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassConfirmationActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassSignupActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassTiersUpdatedEvent;
import com.beltanix.v2.ui.home.DrawerView;
import com.beltanix.v2.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.beltanix.jobs.MembershipJobsTest.addCard;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J69's other two paths: change the pass plan, and reactivate a cancelled pass; J68's waitlist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PassChangeJobsTest extends Harness {

    /** J69: a monthly holder edits the plan from the pass account, picks Annual on the plans page and gets the update. */
    @Test
    public void passHolderChangesThePlan() {
        signUp();
        enrollPass();
        Activity signup = editPlan();
        waitUntil(() -> texts(signup).toString().contains("ending in 1111"));
        assertTrue(texts(signup).toString(), texts(signup).toString().contains("Monthly"));
        click(signup.findViewById(R.id.tier_button));
        Activity landing = next();
        assertTrue(landing instanceof BoxedPassLandingActivity);
        ViewGroup tiers = landing.findViewById(R.id.tiers_content_view);
        waitUntil(() -> tiers.getChildCount() == 2);
        click(tiers.getChildAt(1));
        Activity annual = next();
        assertTrue(annual instanceof BoxedPassSignupActivity);
        waitUntil(() -> texts(annual).toString().contains("ending in 1111"));
        assertTrue(texts(annual).toString(), texts(annual).toString().contains("Annual"));
        assertTrue(texts(annual).toString(), texts(annual).toString().contains("Changes will take effect as of"));
        Activity confirmation = submit(annual);
        assertTrue(texts(confirmation).toString(), texts(confirmation).toString().contains("All Updated!"));
        String user = get("/v1/current_user").toString();
        assertTrue(user, user.contains("\"_id\":\"tier-annual\"") && user.contains("\"creditAmount\":13000"));
    }

    /** J69: a holder who cancelled opens the plan from the pass account and turns auto-renew back on. */
    @Test
    public void passHolderReactivatesACancelledPass() {
        signUp();
        enrollPass();
        call("POST", "/v1/current_user/boxed_pass/cancel", null);
        Activity signup = editPlan();
        waitUntil(() -> texts(signup).toString().contains("ending in 1111"));
        assertFalse(texts(signup).toString().contains("Changes will take effect"));
        Activity confirmation = submit(signup);
        assertTrue(texts(confirmation).toString(), texts(confirmation).toString().contains("All Set!"));
        assertTrue(get("/v1/current_user").toString().contains("\"shouldAutoRenew\":true"));
    }

    /** J68: where the pass is not offered (a Texas zip) its link shows the waitlist; joining it thanks the user and goes home. */
    @Test
    public void userOutsideThePassAreaJoinsTheWaitlist() {
        signUp();
        Tiers tiers = new Tiers();
        graph().get(EventBus.class).register(tiers);
        call("PUT", "/v1/current_user/postal_code", "postalCode=75001");
        launch();
        waitUntil(() -> tiers.loaded != null && tiers.loaded.isEmpty());
        Activity dispatch = open(new Intent(Intent.ACTION_VIEW, Uri.parse("beltanix://boxedpass")).setClass(RuntimeEnvironment.getApplication(), DeepLinkDispatch.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(dispatch::isFinishing);
        Activity landing = next();
        assertTrue(landing instanceof BoxedPassLandingActivity);
        waitUntil(() -> landing.findViewById(R.id.waitlist_button).getVisibility() == View.VISIBLE);
        withText(landing, "JOIN THE WAITLIST");
        click(landing.findViewById(R.id.waitlist_button));
        waitUntil(() -> dialogTexts().toString().contains("You're on the list"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(landing.isFinishing());
        assertTrue(next() instanceof HomeActivity);
    }

    /** The tier list the app loaded last, as its pass manager announces it on the app's bus. */
    public static class Tiers {
        volatile List<BXBoxedPassTier> loaded;

        public void onEventMainThread(BoxedPassTiersUpdatedEvent event) {
            loaded = event.tiers;
        }
    }

    /** Saves a card and starts the monthly pass on the back end, as another device would. */
    private static void enrollPass() {
        addCard("4111111111111111");
        String card = get("/v1/billing_infos").toString().replaceAll("(?s).*?\"_id\":\"([^\"]+)\".*", "$1");
        call("POST", "/v1/current_user/boxed_pass/enroll", "boxedPassTierId=tier-monthly&billingInfoId=" + card);
    }

    /** From the launcher: drawer, pass account, plan edit; returns the review screen. */
    private Activity editPlan() {
        DrawerView drawer = launch().findViewById(R.id.drawerView);
        waitUntil(() -> drawer.getMenu().findItem(R.id.item_boxedpass).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.item_boxedpass, 0);
        idle();
        Activity account = next();
        assertTrue(account instanceof BoxedPassAccountActivity);
        click(account.findViewById(R.id.plan_edit_button));
        return next();
    }

    private Activity submit(Activity signup) {
        click(signup.findViewById(R.id.submit_button));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity confirmation = next();
        assertTrue(confirmation instanceof BoxedPassConfirmationActivity);
        return confirmation;
    }
}
