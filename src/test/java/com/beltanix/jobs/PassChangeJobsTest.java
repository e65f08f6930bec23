package com.beltanix.jobs;

import android.app.Activity;
import android.view.ViewGroup;

import com.beltanix.Harness;
import com.beltanix.R;
import com.beltanix.v2.ui.boxedpass.BoxedPassAccountActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassConfirmationActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassSignupActivity;
import com.beltanix.v2.ui.home.DrawerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.beltanix.jobs.MembershipJobsTest.addCard;
import static com.beltanix.jobs.MembershipJobsTest.api;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J69's other two paths: change the pass plan, and reactivate a cancelled pass. */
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
        String user = api("GET", "/v1/current_user", "");
        assertTrue(user, user.contains("\"_id\":\"tier-annual\"") && user.contains("\"creditAmount\":13000"));
    }

    /** J69: a holder who cancelled opens the plan from the pass account and turns auto-renew back on. */
    @Test
    public void passHolderReactivatesACancelledPass() {
        signUp();
        enrollPass();
        api("POST", "/v1/current_user/boxed_pass/cancel", "");
        Activity signup = editPlan();
        waitUntil(() -> texts(signup).toString().contains("ending in 1111"));
        assertFalse(texts(signup).toString().contains("Changes will take effect"));
        Activity confirmation = submit(signup);
        assertTrue(texts(confirmation).toString(), texts(confirmation).toString().contains("All Set!"));
        assertTrue(api("GET", "/v1/current_user", "").contains("\"shouldAutoRenew\":true"));
    }

    /** Saves a card and starts the monthly pass on the back end, as another device would. */
    private static void enrollPass() {
        addCard("4111111111111111");
        String card = api("GET", "/v1/billing_infos", "").replaceAll("(?s).*?\"_id\":\"([^\"]+)\".*", "$1");
        api("POST", "/v1/current_user/boxed_pass/enroll", "boxedPassTierId=tier-monthly&billingInfoId=" + card);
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
