/*
 * Runs a callback when any thread throws an uncaught exception, then passes the exception on to
 * the handler that was the default before. The constructor installs the instance as the
 * process-wide default, so creating one registers it.
 */
package com.beltanix.log;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

final class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final long SLEEP_BEFORE_FORWARD =
            TimeUnit.SECONDS.toMillis(1);

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final Action0 onCrashDo;

    public ExceptionHandler(Action0 onCrashDo) {
        this.onCrashDo = onCrashDo;
        // The previous default is captured before being replaced, so crashes still reach it after
        // the callback.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            onCrashDo.call();
        } catch (Exception ex) {
            // Ignored so the crash is still forwarded to the previous handler
        }

        // Waits one second between the callback and forwarding.
        SystemClock.sleep(SLEEP_BEFORE_FORWARD);
        previousHandler.uncaughtException(thread, throwable);
    }
}
