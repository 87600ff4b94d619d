/*
 * Checks the question screen opened from the flash card and practice exam buttons: the answer
 * toggles on each click, the right choices take the highlight color once Answer is clicked, and
 * Previous and Next wrap around the question list. A practice question shows radio choices grouped
 * in a RadioGroup, and a flash card question can show check boxes directly in the choice layout.
 * Hints and answer are hidden again when moving to another question.
 */
package org.zalbetro.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    private static int visibility(Question screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static boolean highlighted(Question screen, int choiceId) {
        // A choice counts as highlighted only when its text color is exactly
        // AppSettings.highlightColor.
        return ((TextView) screen.findViewById(choiceId)).getCurrentTextColor() == AppSettings.highlightColor;
    }

    @Test
    public void singleChoiceAnswerToggles() throws Exception {
        Question screen = Screens.open(Screens.mainMenu(), R.id.cmdCEHFlashCard);
        assertEquals("CEH flash cards", screen.getTitle());
        assertEquals("Question 1: What does a TCP SYN/ACK answer to a SYN probe tell?", Screens.text(screen, R.id.txtQuestion));
        assertEquals(View.GONE, visibility(screen, R.id.txtAnswer));
        Screens.click(screen, R.id.cmdQuestionAnswer);
        assertEquals(View.VISIBLE, visibility(screen, R.id.txtAnswer));
        assertEquals("Answers: The port is open.", Screens.text(screen, R.id.txtAnswer));
        // A second click hides the answer again, so the button toggles it.
        Screens.click(screen, R.id.cmdQuestionAnswer);
        assertEquals(View.GONE, visibility(screen, R.id.txtAnswer));
    }

    @Test
    public void radioChoicesHighlightTheRightOneAndShowHints() throws Exception {
        Question screen = Screens.open(Screens.mainMenu(), R.id.cmdCEHExam);
        LinearLayout choices = screen.findViewById(R.id.layChoice);
        // Radio choices sit inside one RadioGroup, the first child of the choice layout.
        RadioGroup group = (RadioGroup) choices.getChildAt(0);
        assertEquals(3, group.getChildCount());
        assertTrue(group.getChildAt(2) instanceof RadioButton);
        assertEquals("RC4", ((RadioButton) group.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, visibility(screen, R.id.txtHints));

        Screens.click(screen, R.id.cmdQuestionAnswer);
        // After Answer, only the view with id 12 takes the highlight color; 10 and 11 keep theirs.
        assertTrue(highlighted(screen, 12));
        assertTrue(!highlighted(screen, 10) && !highlighted(screen, 11));
        assertEquals(View.VISIBLE, visibility(screen, R.id.txtHints));
        assertEquals("Hints: It XORs a keystream with the data.", Screens.text(screen, R.id.txtHints));
    }

    @Test
    public void checkBoxChoicesHighlightEveryRightOneAndNextPreviousWrapAround() throws Exception {
        Question screen = Screens.open(Screens.mainMenu(), R.id.cmdCEHFlashCard);
        // Previous from the first question wraps to question 3.
        Screens.click(screen, R.id.cmdQuestionPrevious);
        assertTrue(Screens.text(screen, R.id.txtQuestion).startsWith("Question 3: Which of these are hash functions?"));
        LinearLayout choices = screen.findViewById(R.id.layChoice);
        assertEquals(View.VISIBLE, choices.getVisibility());
        // Check box choices are direct children of the layout, and there are at least four.
        assertTrue(choices.getChildAt(3) instanceof CheckBox);

        Screens.click(screen, R.id.cmdQuestionAnswer);
        // With check boxes, more than one choice can be highlighted at once.
        assertTrue(highlighted(screen, 10) && highlighted(screen, 12));
        assertTrue(!highlighted(screen, 11) && !highlighted(screen, 13));

        // Next from question 3 wraps back to question 1.
        Screens.click(screen, R.id.cmdQuestionNext);
        assertTrue(Screens.text(screen, R.id.txtQuestion).startsWith("Question 1:"));
        Screens.click(screen, R.id.cmdQuestionNext);
        assertTrue(Screens.text(screen, R.id.txtQuestion).startsWith("Question 2:"));
        // Moving to another question hides the hints and the answer shown for the previous one.
        assertEquals(View.GONE, visibility(screen, R.id.txtHints));
        assertEquals(View.GONE, visibility(screen, R.id.txtAnswer));
    }
}
