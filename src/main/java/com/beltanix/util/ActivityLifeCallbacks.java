/*
 * Turns per-activity start and stop callbacks into app-level foreground and background
 * notifications. A count of started activities triggers the foreground hook when it rises to 1 and
 * the background hook when it falls to 0. Each notification is delivered through the Handler after
 * getDelayForNotify, and a pending opposite notification is cancelled. Subclasses override the two
 * hooks and, optionally, the delay.
 */
package com.beltanix.util;

import android.app.Activity;
import android.os.Handler;

public abstract class ActivityLifeCallbacks extends EmptyActivityLifeCallbacks{

    /**
     * A delay below NOTIFY_MIN_DELAY, which means 0 with these values, lets the hook run
     * synchronously when the caller is already on the handler's thread.
     */
    protected static final long NOTIFY_IMMEDIATE = 0;
    protected static final long NOTIFY_MIN_DELAY = 1;
    protected static final long NOTIFY_SHORT_DELAY = 1500;

    private final Handler mHandler;
    /**
     * Set by a stop caused by a configuration change and cleared by the next start. Neither of
     * those two callbacks touches the count, which keeps the count balanced across a rotation.
     */
    private boolean mActivityChangingConfiguration;
    private int mStartedActivitiesCount = 0;
    private Runnable mNotifyActivityStartRunnable = new Runnable() {
        @Override
        public void run() {
            onApplicationEnteredForeground();
        }
    };
    private Runnable mNotifyActivityStopRunnable = new Runnable() {
        @Override
        public void run() {
            onApplicationEnteredBackground();
        }
    };


    public ActivityLifeCallbacks(Handler handler) {
        mHandler = handler;
    }

    public ActivityLifeCallbacks() {
        this(UiUtil.UI_HANDLER);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Rotation trace: the stop sets the flag and returns, then the recreated activity's start
        // clears it and returns. The count stays at 1 and no notification fires.
        if (mActivityChangingConfiguration) {
            mActivityChangingConfiguration = false;
            return;
        }

        mStartedActivitiesCount++;
        if (mStartedActivitiesCount == 1) {
            long delayForNotify = getDelayForNotify();
            // A start within the delay of the last stop cancels the pending background
            // notification.
            mHandler.removeCallbacks(mNotifyActivityStopRunnable);
            // The hook runs inline only with a zero delay on the handler's thread. Otherwise it is
            // posted, even with a zero delay.
            if (delayForNotify < NOTIFY_MIN_DELAY && UiUtil.isOnHandlerThread(mHandler)) {
                onApplicationEnteredForeground();
            } else {
                mHandler.postDelayed(mNotifyActivityStartRunnable, delayForNotify);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations() && !mActivityChangingConfiguration) {
            mActivityChangingConfiguration = true;
            return;
        }

        mStartedActivitiesCount--;
        if (mStartedActivitiesCount == 0) {
            long delayForNotify = getDelayForNotify();
            mHandler.removeCallbacks(mNotifyActivityStartRunnable);
            if (delayForNotify < NOTIFY_MIN_DELAY && UiUtil.isOnHandlerThread(mHandler)) {
                onApplicationEnteredBackground();
            } else {
                mHandler.postDelayed(mNotifyActivityStopRunnable, delayForNotify);
            }
        }
    }

    /**
     * Defaults to 1500 ms.
     */
    protected long getDelayForNotify() {
        return NOTIFY_SHORT_DELAY;
    }

    protected void onApplicationEnteredBackground() {

    }

    protected void onApplicationEnteredForeground() {

    }
}
