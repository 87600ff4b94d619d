/*
 * Builds the launcher screen under Robolectric and prints its title and then its text, depth
 * first.
 */
package org.zalbetro.crypto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher screen under Robolectric and prints what it shows (see README); not
 * part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void print(View view) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden group
        // is still printed.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        // Recursion goes into every ViewGroup, whether it is visible or not.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        MainMenu menu = Screens.mainMenu();
        System.out.println(menu.getTitle());
        print(menu.findViewById(android.R.id.content));
    }
}
