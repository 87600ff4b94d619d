/*
 * Drives the lesson screens through the app's own menu buttons and row taps, then checks what each
 * screen shows. ListStory rows are read as "title | description" lines straight from the adapter,
 * and a story's content is read back as the HTML last loaded into its WebView. Tapping a row
 * starts DisplayStory for a page entry or another ListStory for a list entry, and the stories'
 * Previous and Next buttons wrap around at both ends. DisplayHTML shows either a URL or an HTML
 * string, depending on its extras.
 */
package org.zalbetro.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    private static String rows(ListStory list) {
        ListView rows = list.findViewById(R.id.lstStory);
        StringBuilder text = new StringBuilder();
        // Row views are built from the adapter, so every adapter entry is counted whether or not
        // it is on screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            text.append(((TextView) row.findViewById(R.id.entry_title)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.entry_description)).getText()).append('\n');
        }
        return text.toString();
    }

    /** Taps a row of the list and starts the screen that the tap asked for. */
    private static <T extends Activity> T tap(ListStory list, int position) throws Exception {
        // Robolectric only records the started intent, so Screens.next builds the screen from it.
        shadowOf((ListView) list.findViewById(R.id.lstStory)).performItemClick(position);
        return Screens.next(list);
    }

    private static String page(Activity story) {
        WebView view = story.findViewById(R.id.wvStoryData);
        // Expects the story to have loaded data; with nothing loaded the shadow returns null and
        // this throws.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listsEveryEntryButTypeNone() throws Exception {
        ListStory list = Screens.open(Screens.mainMenu(), R.id.cmdTutorialLesson);
        assertEquals("Cryptography tutorial", list.getTitle());
        assertEquals("Caesar cipher | Shifting letters: the oldest substitution cipher and why it falls to brute force.\n"
                + "One-time pad | Perfect secrecy with a truly random key used only once.\n"
                + "Stream ciphers | RC4 and the danger of reusing a keystream.\n", rows(list));
    }

    @Test
    public void searchKeepsMatchingRowsTellsTheCountAndClearEmptiesTheField() throws Exception {
        ListStory list = Screens.open(Screens.mainMenu(), R.id.cmdCEHLesson);
        EditText field = list.findViewById(R.id.txtListSearch);
        // Mixed case and surrounding spaces still match, so the search trims the field and ignores
        // case.
        field.setText("  WEB ");
        Screens.click(list, R.id.cmdListSearch);
        assertEquals("Web application attacks | Injection and scripting flaws in web sites.\n", rows(list));
        // Each search reports its number of matches in an alert dialog.
        assertEquals("1 entries found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        field.setText("scanning");
        Screens.click(list, R.id.cmdListSearch);
        assertEquals("Scanning networks | Finding live hosts, open ports and running services.\n", rows(list));

        // Clears the recorded dialog so the final assertNull shows that searching with an empty
        // field opens none.
        ShadowAlertDialog.reset();
        Screens.click(list, R.id.cmdListClearSearch);
        assertEquals("", field.getText().toString());
        Screens.click(list, R.id.cmdListSearch);
        // An empty search brings back all three rows.
        assertEquals(3, rows(list).split("\n").length);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void htmlRowOpensItsStoryAndPreviousNextWrapAround() throws Exception {
        ListStory list = Screens.open(Screens.mainMenu(), R.id.cmdTutorialLesson);
        DisplayStory story = tap(list, 1);
        assertEquals("One-time pad", story.getTitle());
        assertTrue(page(story).contains("<h2>One-time pad</h2>"));

        // Three Next clicks from the second row land on the first row's story.
        Screens.click(story, R.id.cmdStoryNext);
        Screens.click(story, R.id.cmdStoryNext);
        Screens.click(story, R.id.cmdStoryNext);
        assertEquals("Caesar cipher", story.getTitle());
        // Previous from the first story wraps to an entry that the list does not show.
        Screens.click(story, R.id.cmdStoryPrevious);
        assertEquals("Elliptic curves (draft)", story.getTitle());
        assertTrue(page(story).contains("<h2>Elliptic curves (draft)</h2>"));
    }

    @Test
    public void storyWhoseFirstPageFailsToLoadSurvivesPreviousAndNext() throws Exception {
        ListStory list = Screens.open(Screens.mainMenu(), R.id.cmdTutorialLesson);
        shadowOf((ListView) list.findViewById(R.id.lstStory)).performItemClick(1);
        // Replaces extra "2" of the intent the tap produced with 99 before building the story.
        Intent intent = shadowOf(list).getNextStartedActivity().putExtra("2", 99);
        DisplayStory story = Robolectric.buildActivity(DisplayStory.class, intent).setup().get();
        Screens.click(story, R.id.cmdStoryNext);
        Screens.click(story, R.id.cmdStoryPrevious);
        // Neither Next nor Previous loaded any page, and the screen did not throw.
        assertNull(shadowOf((WebView) story.findViewById(R.id.wvStoryData)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void listRowOpensTheNestedList() throws Exception {
        ListStory list = Screens.open(Screens.mainMenu(), R.id.cmdCEHLesson);
        // The third row of this list opens another list rather than a story.
        ListStory nested = tap(list, 2);
        assertEquals("Web application attacks", nested.getTitle());
        assertEquals("SQL injection | When user input becomes part of a database query.\n"
                + "Cross-site scripting | Script from an attacker running in a victim's browser.\n", rows(nested));

        assertTrue(page(tap(nested, 1)).contains("<h2>Cross-site scripting</h2>"));
    }

    @Test
    public void helpShowsThePageOfItsUrlOrTheHtmlOfItsDataExtra() throws Exception {
        DisplayHTML help = Screens.open(Screens.mainMenu(), R.id.cmdHelp);
        WebView view = help.findViewById(R.id.webData);
        // With no "data" extra, help loads the URL given in extra "0".
        assertEquals("file:///android_asset/data/about.htm", shadowOf(view).getLastLoadedUrl());

        // With a "data" extra, that HTML is loaded using extra "1" as its base URL.
        Intent html = new Intent(help, DisplayHTML.class).putExtra("data", "<p>Hello</p>").putExtra("1", "file:///android_asset/data/");
        view = Robolectric.buildActivity(DisplayHTML.class, html).setup().get().findViewById(R.id.webData);
        assertEquals("<p>Hello</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        assertEquals("file:///android_asset/data/", shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
    }
}
