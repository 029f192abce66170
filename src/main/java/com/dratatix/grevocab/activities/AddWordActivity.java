/*
 * Adds vocabulary words, one at a time through a form and a confirm screen or in bulk from a CSV
 * file, and stores them with DatabaseHelper. One button serves both steps: its text, "Continue" on
 * the form or "Confirm" on the confirm screen, is the state showNext switches on, and it is hidden
 * while the file explorer shows. The form is the base screen and stays off the back stack, while
 * the confirm screen and explorer are pushed onto it, so onBackPressed pops one and resets the
 * button for the screen beneath, or leaves from the form.
 */
package com.dratatix.grevocab.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.DatabaseHelper;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.CSVFile;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;
import com.dratatix.grevocab.fragments.ConfirmNewWordFragment;
import com.dratatix.grevocab.fragments.FileExplorerFragment;
import com.dratatix.grevocab.fragments.NewWordFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public class AddWordActivity extends FragmentActivity {

    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Fragment last put into or found in fragLayout; showNext casts it to NewWordFragment while
     * the button reads Continue.
     */
    private Fragment fragment;
    // Counters are set, so the word the confirm screen keeps can be parcelled when the screen stops.
    private WordDetails newWord = new WordDetails(0, null, null, null, null, null, "", 0, false, 0, 0, 0, 0, false);
    /**
     * Its text is compared with literal strings in showNext and onBackPressed, so a new label has
     * to be changed in each place.
     */
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_word);
        // Get tracker.
        Tracker t = ((App)getApplication()).getTracker(
                App.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Add Word");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        btn = (Button) findViewById(R.id.btnNewWordNext);
        fm = getSupportFragmentManager();
        fragment = fm.findFragmentById(R.id.fragLayout);
        if (fragment == null) {
            showAddWordFragment();
        } else if (fragment instanceof ConfirmNewWordFragment) {
            // Recreated on the confirm screen: the button and newWord follow the word it shows.
            btn.setText("Confirm");
            newWord = fragment.getArguments().getParcelable("word");
        } else if (fragment instanceof FileExplorerFragment) {
            btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On Continue, getWord fills newWord from the form and returns an error kind, shown in a
     * dialog unless NO_ERROR, in which case the confirm screen is pushed with newWord. On Confirm,
     * newWord is stored and a fresh form shown. Any other text throws IllegalArgumentException.
     */
    public void showNext(View view) {
        if (btn.getText().equals("Continue")) {
            NewWordFragment.NewWordError isValid = ((NewWordFragment) fragment).getWord(newWord);
            String errorMsg = "";
            switch (isValid) {
                case WORD:
                    errorMsg = getResources().getString(R.string.new_word_error_word);
                    break;
                case EXAMPLE_1:
                    errorMsg = getResources().getString(R.string.new_word_error_sen1);
                    break;
                case EXAMPLE_2:
                    errorMsg = getResources().getString(R.string.new_word_error_sen2);
                    break;
                case DEFINITION:
                    errorMsg = getResources().getString(R.string.new_word_error_def);
                    break;
                case RELATED:
                    errorMsg = getResources().getString(R.string.new_word_error_rel);
                default:
                    break;
            }
            if (isValid != NewWordFragment.NewWordError.NO_ERROR) {
                Utils.getDialogBuilder(this).setTitle("Add New Word").setMessage(errorMsg)
                        .setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                btn.setText("Confirm");
                ft = fm.beginTransaction();
                fragment = ConfirmNewWordFragment.newInstance(newWord);
                ft.replace(R.id.fragLayout, fragment).addToBackStack("addWord")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            }
        } else if (btn.getText().equals("Confirm")) {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            dbHelper.addEntry(newWord);
            // The confirm screen is popped right away, before the fresh form replaces the base
            // screen. newWord is reassigned only by a recreated confirm screen, so the same object
            // is reused for every word.
            fm.popBackStackImmediate();
            showAddWordFragment();
            // newWord still holds the stored word here, since only getWord in the Continue branch
            // refills it.
            Toast.makeText(this, newWord.getWord() + " has been successfully added!",
                    Toast.LENGTH_SHORT).show();
        } else {
            throw new IllegalArgumentException("Unrecognized text for button.");
        }
    }

    @Override
    public void onBackPressed() {
        // A count of 0 means the form is showing, so back leaves the activity.
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {
            fm.popBackStackImmediate();
            // Looked up again after the immediate pop, since the field may still point at the
            // popped screen.
            fragment = fm.findFragmentById(R.id.fragLayout);
            if (fragment instanceof NewWordFragment) {
                btn.setVisibility(View.VISIBLE);
                btn.setText("Continue");
            } else if (fragment instanceof ConfirmNewWordFragment) {
                btn.setVisibility(View.VISIBLE);
                btn.setText("Confirm");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_add_words, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Utils.showSettings(this);
                break;
            case R.id.menu_help:
                Utils.showHelp(this);
                break;
            case R.id.menu_addMulti:
                loadFileExplorer();
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * Reports three counts: rows read, rows giving a valid word, and words the database took. The
     * four messages follow how they compare; for example 10 rows, 8 valid and 8 stored picks the
     * "some invalid" case and writes the debrief file. With no valid word, nothing is shown and
     * the explorer stays open.
     */
    public void addMultipleFromCSV(CSVFile reader) {
        WordDetailsList readList = reader.read();
        int linesRead, wordsAdded, dbAdded;
        if (readList.size() > 0) {
            linesRead = reader.getLinesRead();
            wordsAdded = reader.getWordsAdded();
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            dbAdded = dbHelper.addEntries(readList);
            String msg;
            if ((dbAdded == wordsAdded) && (wordsAdded == linesRead)) {
                msg = "All words successfully added to word list!";
            } else if (dbAdded == wordsAdded) {
                writeFaultyEntries(reader.getMissedRows(), reader.getPath());
                msg = "Some entries were invalid, but the remaining entries were " +
                        "added to the word list! Please read the Help section for more details.";
            } else if (wordsAdded == linesRead) {
                msg = "All entries were valid, but some couldn't be added to the word list! " +
                        "Please read the Help section for more details.";
            } else {
                writeFaultyEntries(reader.getMissedRows(), reader.getPath());
                msg = "Some entries were invalid, and some of the remaining entries couldn't " +
                        "be added to the word list! Please read the Help section for more details.";
            }
            msg += "\nNumber of entries in csv file: " + linesRead
                    + "\nNumber of valid entries: " + wordsAdded
                    + "\nNumber of entries added to word list: " + dbAdded;
            Utils.getDialogBuilder(this).setTitle("Add words from csv").setMessage(msg)
                    .setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            // The explorer is popped first, as the confirm screen is, so back closes the form.
            fm.popBackStackImmediate();
            showAddWordFragment();
        }
    }

    /**
     * Writes GREVocab_csvRead_debrief.txt into the directory path, one line per missed row index
     * plus one, so index 0 becomes row 1. The inner finally closes the writer after a failed
     * write, and any error, opening included, is printed to standard error and not passed on.
     */
    private void writeFaultyEntries(List<Integer> list, String path) {
        try {
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(path +
                    "/GREVocab_csvRead_debrief.txt"));
            try {
                osw.write("The entries witht the following row indices contained invalid values:\n");
                for (int row : list) {
                    osw.write(String.valueOf(row + 1) + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            } finally {
                osw.close();
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * This function opens up the file explorer to select the csv file to
     * add words from.
     */
    private void loadFileExplorer() {
        // Shown again by showAddWordFragment, or by onBackPressed when a screen using the button
        // returns.
        btn.setVisibility(View.INVISIBLE);
        fragment = new FileExplorerFragment();
        ft = fm.beginTransaction();
        ft.replace(R.id.fragLayout, fragment).addToBackStack("addWord")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    /**
     * Puts a fresh, empty form into fragLayout without a back stack entry and resets the button;
     * callers pop a pushed screen first.
     */
    private void showAddWordFragment() {
        btn.setVisibility(View.VISIBLE);
        btn.setText("Continue");
        fragment = new NewWordFragment();
        ft = fm.beginTransaction();
        ft.replace(R.id.fragLayout, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }
}
