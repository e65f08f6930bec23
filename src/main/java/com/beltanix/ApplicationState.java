/*
 * Tracks whether any of the app's activities is visible, sums the time spent in the foreground and
 * announces each switch between foreground and background. trackApplicationState creates the
 * single instance, which registers lifecycle callbacks on the application. Those callbacks update
 * the shared timestamp, flag and running total, emit on an Rx subject and post an event on the
 * bus. Other code reads the state through get(), which returns null until trackApplicationState
 * has run.
 */
package com.beltanix;

import android.app.Activity;
import android.app.Application;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.log.CrashReport;
import com.beltanix.util.ActivityLifeCallbacks;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class ApplicationState {

    private static final CrashReport CRASH_REPORT = BXApplication.CRASH_REPORT;
    private static final boolean TRACK_TIME_IN_FOREGROUND = true;
    private static ApplicationState instance;

    private final EventBus bus;
    private long lastAppEnterForegroundTime;
    private boolean isAtLeastOneActivityInForeground;
    private long timeSpentInForeground;
    private PublishSubject<Boolean> foregroundEntersStream;

    /**
     * The construction time serves as the last foreground entry until the first real one, so
     * hasBeenInBackgroundAfter compares against it until then.
     */
    private ApplicationState(BXApplication app, EventBus bus) {
        this.bus = bus;
        lastAppEnterForegroundTime = System.currentTimeMillis();
        foregroundEntersStream = PublishSubject.create();
        app.registerActivityLifecycleCallbacks(activityLifeCallbacks);
    }

    public static ApplicationState get() {
        return instance;
    }

    /**
     * A call that finds the instance already set returns it without entering the lock; the
     * exception is thrown only when the outer check saw null but the inner check did not.
     */
    static ApplicationState trackApplicationState(BXApplication app, EventBus bus) {
        if (instance == null) {
            synchronized (ApplicationState.class) {
                if (instance == null) {
                    instance = new ApplicationState(app, bus);
                } else {
                    throw new IllegalStateException("Application state already being tracked.");
                }
            }
        }
        return instance;
    }

    public Observable<Boolean> foregroundEnters() {
        return foregroundEntersStream;
    }

    /**
     * An example: a time of 1000 ms against a last entry at 1500 ms gives true.
     */
    public boolean hasBeenInBackgroundAfter(long timeInMs) {
        return timeInMs < lastAppEnterForegroundTime;
    }

    public long getLastApplicationEnterForegroundTime() {
        return lastAppEnterForegroundTime;
    }

    public boolean hasActivityInForeground() {
        return isAtLeastOneActivityInForeground;
    }

    /**
     * @param unit time unit to represent returned value in.
     * @return time spent in foreground, including the current foreground session if any.
     */
    public long getTimeSpentInForeground(TimeUnit unit) {
        // If the total is 5000 ms and the current session began 2000 ms ago, the result is 7000
        // ms, or 7 in SECONDS because convert truncates.
        long spentTimeNow = timeSpentInForeground;
        if (isAtLeastOneActivityInForeground) {
            spentTimeNow += (System.currentTimeMillis() - lastAppEnterForegroundTime);
        }
        return unit.convert(spentTimeNow, TimeUnit.MILLISECONDS);
    }

    private final Application.ActivityLifecycleCallbacks activityLifeCallbacks = new ActivityLifeCallbacks() {
        @Override
        protected void onApplicationEnteredForeground() {
            // The state is updated before notifying, so subscribers that read the getters see the
            // new session.
            lastAppEnterForegroundTime = System.currentTimeMillis();
            isAtLeastOneActivityInForeground = true;
            // The stream emits only true and has no emission on entering the background.
            foregroundEntersStream.onNext(true);
            bus.post(AppVisibilityEvent.FOREGROUND);
        }

        @Override
        protected void onApplicationEnteredBackground() {
            // This closes the session before the flag clears, because getTimeSpentInForeground
            // adds the live span only while the flag is true.
            timeSpentInForeground += System.currentTimeMillis() - lastAppEnterForegroundTime;
            isAtLeastOneActivityInForeground = false;
            bus.post(AppVisibilityEvent.BACKGROUND);
            BXAnalytics.trackSessionStop();
        }

        @Override
        protected long getDelayForNotify() {
            return 0;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Records the simple class name of each resumed activity for crash reports.
            CRASH_REPORT.setActiveScreen(activity.getClass().getSimpleName());
        }
    };

    public static class AppVisibilityEvent {
        /**
         * Both events are shared constants, so every post for a given state carries the same
         * object.
         */
        static final AppVisibilityEvent FOREGROUND = new AppVisibilityEvent(true);
        static final AppVisibilityEvent BACKGROUND = new AppVisibilityEvent(false);

        public final boolean isVisibleToUser;

        private AppVisibilityEvent(boolean isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
        }
    }
}
