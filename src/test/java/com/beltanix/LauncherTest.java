/*
 * Checks where the launcher sends the app in three starting states, using Harness.launch to follow
 * the activity it opens.
 */
package com.beltanix;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.beltanix.dagger.NamedValues;
import com.beltanix.v2.ui.account.setup.FtueActivity;
import com.beltanix.v2.ui.account.setup.SetupAccountActivity;
import com.beltanix.v2.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** J1: the launcher loads the config and the flags, then routes to the welcome, sign-in or home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends Harness {

    @Test
    public void newInstallGoesToTheWelcome() {
        // Nothing marks the welcome as seen, so the launcher is expected to open FtueActivity.
        assertTrue(launch() instanceof FtueActivity);
    }

    @Test
    public void guestWhoHasSeenTheWelcomeGoesToSignIn() {
        // Marks the welcome as seen without signing in, which should send the launcher to
        // SetupAccountActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(NamedValues.ShowFtue, false).commit();
        Activity next = launch();
        assertTrue(next instanceof SetupAccountActivity);
    }

    @Test
    public void signedInUserGoesHome() {
        // signUp both marks the welcome as seen and signs the app in, so the launcher should go to
        // HomeActivity.
        signUp();
        Activity next = launch();
        assertTrue(next instanceof HomeActivity);
    }
}
