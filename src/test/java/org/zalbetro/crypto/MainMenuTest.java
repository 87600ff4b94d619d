/*
 * Checks the main menu: each button starts its screen with the expected extras, every screen shows
 * its ad text and offers a share item carrying the store link, and Back, Up and Exit all ask
 * before finishing. click reads the intent that a button started, and the screen is then built
 * from that intent so the started screen is tested as well.
 */
package org.zalbetro.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh menu.
     */
    private final MainMenu menu = Screens.mainMenu();

    private Intent click(int buttonId) {
        Screens.click(menu, buttonId);
        // getNextStartedActivity consumes the intent, so each call returns only the one started by
        // this click.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreenWithItsExtrasAndItsAdRequest() {
        // Columns: button id, expected screen class, expected extra "0", expected extra "1", and
        // the id of that screen's ad view.
        Object[][] buttons = {
                {R.id.cmdTutorialLesson, ListStory.class, "Cryptography tutorial", "crypto/menu.x", R.id.adViewListStory},
                {R.id.cmdCEHLesson, ListStory.class, "CEH lessons", "cehlesson/menu.x", R.id.adViewListStory},
                {R.id.cmdCEHFlashCard, Question.class, "CEH flash cards", "ceh/flashcard.x", R.id.adViewQuestion},
                {R.id.cmdCEHExam, Question.class, "CEH practice exam", "ceh/practice.x", R.id.adViewQuestion},
                {R.id.cmdHashGenerator, HashGenerator.class, null, null, R.id.adViewHashGenerator},
                {R.id.cmdHttpTool, HTTPUtils.class, null, null, R.id.adViewHttpUtils},
                {R.id.cmdHelp, DisplayHTML.class, "file:///android_asset/data/about.htm", null, R.id.adViewWebContent},
        };
        for (Object[] button : buttons) {
            Intent intent = click((Integer) button[0]);
            assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
            assertEquals(button[2], intent.getStringExtra("0"));
            assertEquals(button[3], intent.getStringExtra("1"));
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) button[1], intent).setup().get();
            // The ad view of each screen must show this exact text.
            assertEquals("Ad requested Bundle[{npa=1}]", Screens.text(screen, (Integer) button[4]));
        }
    }

    private void assertAsksBeforeFinishing(Runnable leave) {
        leave.run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Declining first must leave the menu running; accepting the second dialog must finish it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs posted work so that a finish triggered by the click would already have happened.
        Screens.idle();
        assertFalse(menu.isFinishing());
        leave.run();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backAsksBeforeFinishing() {
        assertAsksBeforeFinishing(menu::onBackPressed);
    }

    @Test
    public void upAsksBeforeFinishing() {
        assertAsksBeforeFinishing(() -> menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    public void exitAsksBeforeFinishing() {
        assertAsksBeforeFinishing(() -> menu.findViewById(R.id.cmdExit).performClick());
    }

    @Test
    public void shareItemOfEveryScreenSendsTheStoreLink() throws Exception {
        // Built by hand because no menu button opens DisplayStory directly.
        Intent story = new Intent(menu, DisplayStory.class)
                .putExtra("0", "file:///android_asset/res/").putExtra("1", "crypto/menu.x").putExtra("2", 0);
        Intent[] intents = {menu.getIntent(), click(R.id.cmdTutorialLesson), story, click(R.id.cmdCEHExam),
                click(R.id.cmdHashGenerator), click(R.id.cmdHttpTool), click(R.id.cmdHelp)};
        // ShareActionProvider hands its intent to the chooser model shared under its history file
        Object shared = ReflectionHelpers.callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, menu),
                ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        // An intent with no component is treated as the menu's own.
        for (Intent intent : intents) {
            Class<? extends Activity> screenClass = intent.getComponent() == null
                    ? MainMenu.class : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            // Clears the shared intent first, so the check below sees only what this screen's
            // onCreateOptionsMenu set.
            ReflectionHelpers.callInstanceMethod(shared, "setIntent", ClassParameter.from(Intent.class, null));
            MenuBuilder options = new MenuBuilder(screen);
            screen.onCreateOptionsMenu(options);
            MenuItem item = options.findItem(R.id.menu_item_share);
            assertTrue(MenuItemCompat.getActionProvider(item) instanceof ShareActionProvider);
            // Reads back the intent that the share provider gave the shared model.
            Intent send = ReflectionHelpers.callInstanceMethod(shared, "getIntent");
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=org.zalbetro.crypto",
                    send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
