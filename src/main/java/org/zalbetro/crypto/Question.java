/*
 * Quiz screen that shows one question at a time from an encrypted JSON array asset whose path
 * arrives as intent extra "1". showQuestion decrypts and parses the whole asset on each call,
 * stores the current question's type and answer string in fields, and builds the choice widgets.
 * The Answer button then toggles the answer text for "scq" questions or highlights the correct
 * choices for "mcq" and "mmcq" ones. Next and Previous move questionIndex around the array and
 * redraw, and they rely on questionCount having been set by an earlier showQuestion.
 */
package org.zalbetro.crypto;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question extends AppCompatActivity implements View.OnClickListener {


    /**
     * Zero-based position in the JSON array; it wraps in both directions.
     */
    private int questionIndex = 0;
    private int questionCount;
    private String questionType;
    private String assetPath;
    /**
     * Semicolon-separated 1-based choice numbers, such as "1;3", taken from the question's
     * "answer" field.
     */
    private String correctAnswers;
    private AQuery aq;
    private AdView adView;


    private void setupViews(){
        aq = new AQuery(this);
        aq.id(R.id.cmdQuestionPrevious).clicked(this);
        aq.id(R.id.cmdQuestionNext).clicked(this);
        aq.id(R.id.cmdQuestionAnswer).clicked(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The keys match AppHelper.startActivityWithExtras: "0" is the title and "1" is the asset
        // path.
        String theLabel = getIntent().getStringExtra("0");
        assetPath = getIntent().getStringExtra("1");

        this.setTitle(theLabel);
    }

    private void showQuestion() {

        int i = 0;
        try {
            aq.id(R.id.txtHints).gone();
            // The asset is read and decrypted again on every navigation; no parsed array is kept
            // between calls.
            String jsonChar = AppHelper.loadDecryptedAsset(this, assetPath);
            JSONArray myQuestion = new JSONArray(jsonChar);
            questionCount = myQuestion.length();
            Spanned question = AppHelper.fromHtmlCompat(String.format("<u>Question %d</u>: ", questionIndex+1) + myQuestion.getJSONObject(questionIndex).getString("question"));
            questionType = myQuestion.getJSONObject(questionIndex).getString("question_type");
            Spanned answers = AppHelper.fromHtmlCompat("<b><u>Answers</u></b>: " + myQuestion.getJSONObject(questionIndex).getString("answer"));
            correctAnswers = myQuestion.getJSONObject(questionIndex).getString("answer");
            LinearLayout choices = (LinearLayout) findViewById(R.id.layChoice);
            // Only choice-based types build widgets. An "scq" question shows just its text and a
            // hidden answer.
            if (questionType.equals("mmcq") || questionType.equals("mcq")) {
                JSONArray myChoices = myQuestion.getJSONObject(questionIndex).getJSONArray("choice");

                Spanned hints = AppHelper.fromHtmlCompat("<u>Hints</u>: " + myQuestion.getJSONObject(questionIndex).getString("hints"));
                aq.id(R.id.txtHints).text(hints);

                // Clears the previous question's choices before the new ones are added.
                choices.removeAllViewsInLayout();
                RadioGroup myChoicesRadioGroup = new RadioGroup(this);
                myChoicesRadioGroup.setOrientation(LinearLayout.VERTICAL);
                myChoicesRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                for (i = 0; i < myChoices.length(); i++) {
                    JSONObject choice = myChoices.getJSONObject(i);
                    // Each choice object stores its text under its own 1-based position, so the
                    // element at i = 1 is read with key "2".
                    Spanned choiceText = AppHelper.fromHtmlCompat(choice.getString(i + 1 + ""));
                    switch (questionType) {
                        case "scq":
                            choices.setVisibility(View.GONE);
                            break;
                        case "mcq":
                            RadioButton rb = new RadioButton(this);
                            rb.setText(choiceText);
                            // Ids start at 10 so that highlightAnswers can map answer number n to
                            // id 10 + n - 1. For example, answer "2" maps to id 11.
                            rb.setId(10 + i);
                            myChoicesRadioGroup.addView(rb);
                            break;
                        case "mmcq":
                            CheckBox cb = new CheckBox(this);
                            cb.setText(choiceText);
                            cb.setId(10 + i);
                            // Checkboxes go straight into the layout rather than into the radio
                            // group, so several can be ticked. The empty group is still appended
                            // below them.
                            choices.addView(cb);
                            break;
                    }
                }
                choices.addView(myChoicesRadioGroup);
            }
            aq.id(R.id.txtQuestion).text(question).animate(android.R.anim.fade_in);
            switch(questionType){
                case "scq":
                    choices.setVisibility(View.GONE);
                    break;
                case "mcq":
                case "mmcq":
                    aq.id(choices.getId()).visible().animate(android.R.anim.slide_in_left);
                    aq.id(R.id.txtAnswer).gone();
            }
            // For "scq", the answer text is set but stays hidden until the Answer button toggles
            // it.
            if (questionType.equals("scq")) aq.id(R.id.txtAnswer).text(answers).gone();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void highlightAnswers(){
        String[] correct = correctAnswers.trim().split(";");
        int id;
        for (String s: correct){
            // Example: correctAnswers "1;3" yields ids 10 and 12, the first and third choices.
            // Only the whole string is trimmed, not each part.
            id = 10 + Integer.parseInt(s) - 1;
            aq.id(id).textColor(AppSettings.highlightColor).animate(R.anim.shake);
        }
        // The hints, which showQuestion sets for choice questions, are revealed together with the
        // highlight.
        aq.id(R.id.txtHints).visible().animate(android.R.anim.slide_in_left);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cmdQuestionAnswer:
                switch (questionType){
                    case "scq":
                        // Toggles the answer text: it is shown if hidden and hidden otherwise.
                        if (aq.id(R.id.txtAnswer).getView().getVisibility() == View.GONE){
                            aq.id(R.id.txtAnswer).visible().animate(android.R.anim.slide_in_left);
                        }else{
                            aq.id(R.id.txtAnswer).gone().animate(android.R.anim.slide_out_right);
                        }
                        break;
                    case "mcq":
                    case "mmcq":
                        highlightAnswers();
                        break;
                }
                break;
            case R.id.cmdQuestionNext:
                // The pre-increment writes questionIndex before the modulo is taken, and the
                // result is then assigned back. With 5 questions, index 4 becomes 0.
                questionIndex = ++questionIndex % questionCount;
                showQuestion();
                break;
            case R.id.cmdQuestionPrevious:
                // Adding questionCount keeps the left operand non-negative, so index 0 wraps to
                // the last question: (0 + 5 - 1) % 5 = 4.
                questionIndex = (questionIndex + questionCount - 1) % questionCount;
                showQuestion();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        setupViews();
        showQuestion();

        Bundle extras = new Bundle();
        // "npa" set to "1" is passed as an AdMob network extra, which asks for non-personalized
        // ads.
        extras.putString("npa", "1");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView = (AdView) findViewById(R.id.adViewQuestion);
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mnushare, menu);
        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider((menu.findItem(R.id.menu_item_share)));
        shareActionProvider.setShareIntent(AppHelper.createShareIntent(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the superclass teardown. The null check covers an
        // onCreate that did not reach the lookup.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up finishes this screen without confirmation and returns to the screen that
                // started it.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
