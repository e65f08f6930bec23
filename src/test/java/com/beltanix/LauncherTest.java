package com.beltanix;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.beltanix.cart.CartManager;
import com.beltanix.dagger.Injector;
import com.beltanix.dagger.NamedValues;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.account.setup.FtueActivity;
import com.beltanix.v2.ui.account.setup.SetupAccountActivity;
import com.beltanix.v2.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import dagger.ObjectGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher loads the config and the flags, then routes to the welcome, sign-in or home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends Harness {

    @Test
    public void newInstallGoesToTheWelcome() {
        launchWithoutFollowing();
        assertEquals(FtueActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestWhoHasSeenTheWelcomeGoesToSignIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(NamedValues.ShowFtue, false).commit();
        Activity next = launch();
        assertTrue(next instanceof SetupAccountActivity);
    }

    @Test
    public void signedInUserGoesHome() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(NamedValues.ShowFtue, false).commit();
        ObjectGraph graph = Injector.obtain(RuntimeEnvironment.getApplication());
        UserManager users = graph.get(UserManager.class);
        boolean[] done = {false};
        users.createUser("routing@example.com", "secret12", graph.get(CartManager.class))
                .subscribe(user -> done[0] = true, error -> { throw new AssertionError(error); });
        waitUntil(() -> done[0]);
        Activity next = launch();
        assertTrue(next instanceof HomeActivity);
    }

    private void launchWithoutFollowing() {
        org.robolectric.Robolectric.buildActivity(LauncherActivity.class).setup();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
