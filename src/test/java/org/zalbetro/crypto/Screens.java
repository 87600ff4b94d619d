/*
 * Shared helpers that drive screens as a user would: each screen is built by Robolectric and run
 * through setup(), and each click is followed by running the main looper so posted work finishes
 * before assertions. next builds whatever screen the last action asked for from the intent that
 * was actually sent, so the extras the app puts on its intents are what the built screen receives.
 */
package org.zalbetro.crypto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;

/**
 * Drives the app as a user does: screens are started from the intents that the app itself sends.
 */
final class Screens {

    static MainMenu mainMenu() {
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    /** Starts the screen that the last action on the given screen asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // The given screen must have started an activity since the last read; otherwise this is
        // null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    /** Clicks a view of the screen and starts the screen that the click asked for. */
    static <T extends Activity> T open(Activity from, int viewId) throws ClassNotFoundException {
        click(from, viewId);
        return next(from);
    }

    static void click(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        // Runs queued main-looper work so dialogs and started screens exist when the caller checks
        // them.
        idle();
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    static void idle() {
        // Only the main looper is run; work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
