/*
 * Home screen activity that routes each button to another screen. onClick maps a button id to a
 * target activity and a positional argument list, which AppHelper.startActivityWithExtras turns
 * into extras "0", "1", and so on. The lesson and quiz screens receive a title and then an
 * encrypted asset path. Back, the Up arrow and the exit button all go through a confirmation
 * dialog, and the share menu item offers the app's store link.
 */
package org.zalbetro.crypto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

public class MainMenu extends AppCompatActivity implements View.OnClickListener {

    private AQuery aq;

    /**
     * AQuery binds the click listeners by id, so every button here is handled by onClick below.
     */
    private void bindButtons() {
        aq = new AQuery(this);
        aq.id(R.id.cmdCEHLesson).clicked(this);
        aq.id(R.id.cmdCEHFlashCard).clicked(this);
        aq.id(R.id.cmdCEHExam).clicked(this);
        aq.id(R.id.cmdTutorialLesson).clicked(this);
        aq.id(R.id.cmdHashGenerator).clicked(this);
        aq.id(R.id.cmdHttpTool).clicked(this);
        aq.id(R.id.cmdHelp).clicked(this);
        aq.id(R.id.cmdExit).clicked(this);
    }

    /**
     * Only the Yes button finishes the activity. No has a null listener, so it just dismisses the
     * dialog.
     */
    private void confirmExit() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getString(R.string.lblCloseApp))
                .setMessage(getString(R.string.lblConfirmClose))
                .setPositiveButton(getString(R.string.lblYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainMenu.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.lblNo), null)
                .show();
    }


    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        Class<?> targetClass = null;
        // The list stays empty unless a case fills it, so HashGenerator and HTTPUtils open with no
        // extras.
        Object[] params = {};
        switch (v.getId()) {
            case R.id.cmdTutorialLesson:
                targetClass = ListStory.class;
                params = new Object[]{getString(R.string.cmdCryptographyTutorial), "crypto/menu.x"};
                break;
            case R.id.cmdCEHLesson:
                targetClass = ListStory.class;
                params = new Object[]{getString(R.string.cmdCEHLesson), "cehlesson/menu.x"};
                break;
            case R.id.cmdCEHFlashCard:
                targetClass = Question.class;
                // Order matters: Question reads extra "0" as its screen title and "1" as the asset
                // path, so the title must come first.
                params = new Object[]{getString(R.string.cmdCEHFlashCard), "ceh/flashcard.x"};
                break;
            case R.id.cmdCEHExam:
                targetClass = Question.class;
                params = new Object[]{getString(R.string.cmdCEHExam), "ceh/practice.x"};
                break;
            case R.id.cmdHashGenerator:
                targetClass = HashGenerator.class;
                break;
            case R.id.cmdHttpTool:
                targetClass = HTTPUtils.class;
                break;
            case R.id.cmdHelp:
                targetClass = DisplayHTML.class;
                // DisplayHTML gets a single extra "0" holding an asset URL rather than an
                // encrypted asset path.
                params = new Object[]{"file:///android_asset/data/about.htm"};
                break;
            case R.id.cmdExit:
                confirmExit();
                // Returns without starting an activity; the dialog decides whether to finish.
                return;
            default:
                // Unknown ids return here, before targetClass, which is still null, is used.
                return;
        }

        AppHelper.startActivityWithExtras(this, targetClass, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindButtons();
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
        super.onDestroy();
        // The AQuery cache is cleaned only when this activity is the root of its task.
        if(isTaskRoot()){
            AQUtility.cleanCacheAsync(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // There is no break. After the dialog is shown, the item still goes to the superclass
            // handler, and the dialog alone decides whether to finish.
            case android.R.id.home:
                confirmExit();
        }
        return super.onOptionsItemSelected(item);
    }
}
