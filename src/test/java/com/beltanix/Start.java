package com.beltanix;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command: runs StartScreen, which starts the back-end replacement on this machine and
 * the app from its launcher under Robolectric.
 */
public final class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartScreen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
