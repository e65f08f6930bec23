/*
 * Holds a single shared instance that waits for an express-enabled config event and, when asked,
 * opens the welcome-express screen once over the currently started activity. The constructor reads
 * a stored flag and only registers on the event bus and for activity lifecycle callbacks if that
 * flag is false. Receiving an event only stores it. tryShowingNotification checks the flag, a
 * started activity, the FTUE preference and the excluded activity classes, then saves the flag and
 * posts the launch after a delay. Stopping the tracked activity clears it and removes any pending
 * launch.
 */
package com.beltanix.v2.express;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.events.ConfigEvents;
import com.beltanix.util.ActivityLifeCallbacks;
import com.beltanix.util.UiUtil;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.express.WelcomeExpressActivity;
import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Listens for {@link com.beltanix.events.ConfigEvents.ExpressEnabled} event and notifies a user about
 * express delivery.
 *
 * @see WelcomeExpressActivity
 */
@Singleton
public final class ExpressNotifier {

    /**
     * Once this stored boolean is true, later constructions skip all registration.
     */
    private static final String KEY_EXPRESS_DISPLAYED = "express.displayed";

    /**
     * Delay in milliseconds passed to postDelayed before the screen is launched.
     */
    private static final long SHOW_ACTIVITY_DELAY = 500L;

    private static final Handler UI_HANDLER = UiUtil.UI_HANDLER;

    private final Preference<Boolean> prefs;

    /**
     * Keeps the last received express-enabled event until it is handled.
     */
    private ConfigEvents.ExpressEnabled event;

    /**
     * The activity which is most recently started.
     */
    private Activity startedActivity;

    @Inject @Named("ShowFtue")
    BooleanPreference showFtue;

    /**
     * startedActivity is read when the runnable runs, not when it is posted. onActivityStopped
     * removes the runnable before that field becomes null.
     */
    private final Runnable showActivity = new Runnable() {

        @Override
        public void run() {
            WelcomeExpressActivity.start(startedActivity);
        }
    };

    /**
     * isInstance is used, so a started activity of one of these classes or of a subclass blocks
     * the screen.
     */
    private final Class[] filteredActivities = {CheckoutActivity.class};

    private Popup popup;

    @Inject
    public ExpressNotifier(Application app, EventBus bus, RxSharedPreferences sharedPrefs) {
        prefs = sharedPrefs.getBoolean(KEY_EXPRESS_DISPLAYED, false);

        // When the flag is already true, nothing is registered, so no event is ever stored and
        // tryShowingNotification always returns early.
        if (!prefs.get()) {
            bus.register(this);

            setupActivityLifecycleCallbacks(app);
        }
    }

    private void setupActivityLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);

                startedActivity = activity;
                if (event != null) {
                    handleEvent(event);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);

                // Only a stop of the tracked activity clears it. If an older activity stops after
                // a newer one has started, the newer one stays tracked.
                if (startedActivity == activity) {
                    startedActivity = null;

                    unscheduleRunnables();
                }

                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
            }

            @Override
            protected long getDelayForNotify() {
                return 0;
            }

            @Override
            protected void onApplicationEnteredBackground() {}
        });
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ConfigEvents.ExpressEnabled event) {
        handleEvent(event);
    }

    private void handleEvent(ConfigEvents.ExpressEnabled event) {
        this.event = event;
    }

    /**
     * Starts a process of showing the activity if all conditions are satisfied.
     */
    public void tryShowingNotification() {
        // Requires a stored event whose isEnabled is true. A stored event with isEnabled false
        // stays in place but never leads to a launch.
        if (!canShowActivity() || event == null || !event.isEnabled ) {
            return;
        }

        // The flag is saved before posting, so any later call fails canShowActivity even if this
        // posted launch is removed by a stop.
        prefs.set(true);
        unscheduleRunnables();
        UI_HANDLER.postDelayed(showActivity, SHOW_ACTIVITY_DELAY);

        // Clearing the event means another launch needs a fresh event.
        event = null;
    }

    /**
     * @return true if we can start showing the activity
     */
    private boolean canShowActivity() {
        Boolean displayed = prefs.get();
        // A null stored value is treated like already displayed.
        if (displayed == null || displayed) {
            return false;
        }

        if (startedActivity == null) {
            return false;
        }

        if (showFtue.get()) {
            return false;
        }

        for (Class activityClass : filteredActivities) {
            if (activityClass.isInstance(startedActivity)) {
                return false;
            }
        }
        return true;
    }

    private void unscheduleRunnables() {
        UI_HANDLER.removeCallbacks(showActivity);
    }
}
