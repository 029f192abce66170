/*
 * Runs a matching round after a session. Each word and each definition from the passed list gets
 * its own radio button, and the two sides are shuffled separately into two groups. A click in
 * either group enables the match button only once a checked pair of still-enabled buttons exists.
 * matchWordDef then looks up the chosen word in wordList and compares its definition, disabling a
 * correct pair. Once every word button is disabled, the same button reads Continue, and its next
 * press hands wordList to RecapSessionActivity; back opens a confirm dialog whose positive answer
 * clears the lists and closes.
 */
package com.dratatix.grevocab.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;
import com.dratatix.grevocab.dialogs.BackPressedDialogFragment;

import java.util.ArrayList;
import java.util.Random;

/**
 * The static lists outlive this activity instance, so every exit path has to clear them. The
 * buttons belong to the instance, so a recreated screen builds its own.
 */
@SuppressLint("NewApi")
public class MatchRecapActivity extends FragmentActivity implements BackPressedDialogFragment.BackPressedDialogListener{
	
	/**
	 * Buttons by index: wordRb.get(i) and defRb.get(i) are built in the same loop pass but hold
	 * unrelated entries, because each side is drawn at random.
	 */
	private ArrayList<RadioButton> wordRb = new ArrayList<RadioButton>();
	private ArrayList<RadioButton> defRb = new ArrayList<RadioButton>();
	/**
	 * Session list from the intent; matchWordDef searches its first ssnSize entries for the chosen
	 * word, and it is passed on to RecapSessionActivity at the end.
	 */
	private static ArrayList<WordDetails> wordList = new WordDetailsList();
	/**
	 * Pools drawn from while the buttons are built; each draw removes its entry, so no word or
	 * definition gets two buttons.
	 */
	private static ArrayList<WordDetails> words = new WordDetailsList(), defs = new  WordDetailsList();
	private RadioGroup rgWord, rgDef;
	private Random random;
	private Integer ssnSize;
	private int randno, marginsInPx, dispWidth, availableWidth;
	private Button matchButton;
	private float scale;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_recap);
		
		scale = getResources().getDisplayMetrics().density;
		// 30 dp of margin in pixels, rounded: at density 2.0 this is (int)(60 + 0.5) = 60, and a
		// 720 px display then leaves availableWidth 660.
		marginsInPx = (int) (30.0f*scale + 0.5f);
		dispWidth = getWindowManager().getDefaultDisplay().getWidth();
		availableWidth = dispWidth - marginsInPx;
		
		//Take intent info!
		Bundle takeBundledData = getIntent().getExtras();
		wordList = (ArrayList<WordDetails>) takeBundledData.getParcelable("bundledWordList");
		
		ssnSize = takeBundledData.getInt("SessionSize");
		words = (ArrayList<WordDetails>) wordList.clone();
		defs = (ArrayList<WordDetails>) wordList.clone();
		
		rgWord = (RadioGroup) findViewById(R.id.rbgWords);
		rgDef = (RadioGroup) findViewById(R.id.rbgDefs);
		matchButton = (Button) findViewById(R.id.btnMatch);
		
		// wordRb is an instance field that starts empty, so each new instance builds its buttons
		// here.
		if(wordRb.size() == 0){
			matchButton.setEnabled(false);
			random = new Random();
			// words and defs need at least ssnSize entries, since nextInt throws once its bound
			// reaches zero.
			for(int i = 0; i<ssnSize; i++){
				//set words
				randno = random.nextInt(words.size());
				wordRb.add(new RadioButton(getBaseContext()));
				wordRb.get(i).setText(words.get(randno).getWord());
				wordRb.get(i).setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Small);
				wordRb.get(i).setTextColor(getResources().getColor(R.color.Black));
				// The word column is narrowed and the definition column widened by the same step:
				// with dispWidth 720 the integer 720/480 is 1, giving widths 330 - 10 = 320 and
				// 330 + 10 = 340.
				wordRb.get(i).setWidth(availableWidth/2 - (dispWidth/480)*10);
				rgWord.addView(wordRb.get(i));
				words.remove(randno);
				
				// set defs
				randno = random.nextInt(defs.size());
				defRb.add(new RadioButton(getBaseContext()));
				defRb.get(i).setText(defs.get(randno).getDef());
				defRb.get(i).setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Small);
				defRb.get(i).setTextColor(getResources().getColor(R.color.Black));
				defRb.get(i).setWidth(availableWidth/2 + (dispWidth/480)*10);
				rgDef.addView(defRb.get(i));
				defs.remove(randno);
				
				// Both listeners run the same test, so the button turns on from whichever group is
				// clicked last to complete a pair.
				wordRb.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isBothNewChecked())
							matchButton.setEnabled(true);
					}
				});
				
				defRb.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isBothNewChecked())
							matchButton.setEnabled(true);
					}
				});
				
			}
		}
		
	}
	
	/**
	 * Takes the first word button that is both checked and enabled, then looks for any checked,
	 * enabled definition; matched pairs are disabled, so a leftover check on them never counts.
	 * Returns false at once if that word has no partner.
	 */
	private Boolean isBothNewChecked(){
		for(int j = 0; j< wordRb.size(); j++)
			if(wordRb.get(j).isChecked() && wordRb.get(j).isEnabled()){
				for(int k = 0; k< defRb.size(); k++)
					if(defRb.get(k).isChecked() && defRb.get(k).isEnabled())
						return true;
				return false;
			}
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// From API 13 the size from getSize replaces the getWidth value; older devices keep
		// getWidth.
		dispWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) 
        {
			Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
             dispWidth = size.x;
        } 
		availableWidth = dispWidth - marginsInPx;
		int multiplier = 1;
		// Landscape widens the gap fourfold: on a 1280 px screen with margin 60, 1280/480 is 2 and
		// availableWidth is 1220, so widths become 610 - 80 = 530 and 610 + 80 = 690.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			multiplier = 4;
		
		for(int i = 0; i<ssnSize; i++){
			wordRb.get(i).setWidth(availableWidth/2 - multiplier*10*(dispWidth/480));
			defRb.get(i).setWidth(availableWidth/2 + multiplier*10*(dispWidth/480));
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back does not leave directly; the dialog's positive callback does the cleanup and
		// closes.
		showNoticeDialog();
	}
	
	public void showNoticeDialog() {
        // Create an instance of the dialog fragment and show it
    	DialogFragment dialog = BackPressedDialogFragment.newInstance(this);
    	dialog.show(getSupportFragmentManager(), "BackPressedDialog");
    }
	
    // Callbacks of the BackPressedDialogFragment.BackPressedDialogListener interface
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // words and defs are static, so they must not leak into the next recap
        wordRb.clear();
        defRb.clear();
        words.clear();
        defs.clear();
        finish();
    }

    /**
     * Keeps the round as it is.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) { }
	

	public void matchWordDef(View view){
		// The same button checks pairs and, after the last match, moves on; isFinished picks
		// which.
		if(!isFinished()){
			clearBackgrounds();
			Integer[] answers = new Integer[2];
			// Radio buttons in one group are mutually exclusive, so at most one index per side is
			// checked; the match button is enabled only once one per side is.
			for(int i = 0; i< ssnSize; i++)
				if(wordRb.get(i).isChecked()){
					answers[0] = i;
					break;
				}
			for(int i = 0; i< ssnSize; i++)
				if(defRb.get(i).isChecked()){
					answers[1] = i;
					break;
				}
			// The word text finds the entry, and its stored definition must equal the chosen
			// definition's text for a hit. A hit disables both buttons so they drop out of later
			// checks; a miss only tints them until the next clearBackgrounds.
			for(int i = 0; i< ssnSize; i++){
				if(wordList.get(i).getWord().equals(wordRb.get(answers[0]).getText())){
					if(wordList.get(i).getDef().equals(defRb.get(answers[1]).getText())){
						wordRb.get(answers[0]).setEnabled(false);
						wordRb.get(answers[0]).setBackgroundColor(getResources().getColor(R.color.Green));
						defRb.get(answers[1]).setEnabled(false);
						defRb.get(answers[1]).setBackgroundColor(getResources().getColor(R.color.Green));
					} else {
						wordRb.get(answers[0]).setBackgroundColor(getResources().getColor(R.color.Cr_Or));
						defRb.get(answers[1]).setBackgroundColor(getResources().getColor(R.color.Cr_Or));
					}
					break;
				}
			}
			
			// Stays disabled until the player checks a new pair, which the listeners detect.
			matchButton.setEnabled(false);
			
			// After the last hit the button comes back as Continue, and all buttons, now disabled,
			// turn LightGreen.
			if(isFinished()){
				((Button) view).setText("Continue");
				((Button) view).setEnabled(true);
				clearBackgrounds();
			}
			
		} else {
			rgWord.removeAllViews();
			rgDef.removeAllViews();
			// The lists are cleared, so the static ones do not leak into the next recap.
			wordRb.clear();
			defRb.clear();
			words.clear();
			defs.clear();
			
			Bundle dataBundle = new Bundle();
			dataBundle.putParcelable("bundledWordList", (WordDetailsList) wordList);
			Intent i = new Intent(MatchRecapActivity.this, RecapSessionActivity.class);
			i.putExtras(dataBundle);
			// This screen closes and RecapSessionActivity opens with the same list.
			MatchRecapActivity.this.finish();
			startActivity(i);
		}
	}

	/**
	 * Resets miss tints: enabled buttons go back to Main, while disabled ones, which only a
	 * correct match produces, stay LightGreen.
	 */
	private void clearBackgrounds(){
		for(int i = 0; i< ssnSize; i++){
			if(wordRb.get(i).isEnabled())
				wordRb.get(i).setBackgroundColor(getResources().getColor(R.color.Main));
			else
				wordRb.get(i).setBackgroundColor(getResources().getColor(R.color.LightGreen));
			if(defRb.get(i).isEnabled())
				defRb.get(i).setBackgroundColor(getResources().getColor(R.color.Main));
			else
				defRb.get(i).setBackgroundColor(getResources().getColor(R.color.LightGreen));
		}
	}	
	
	/**
	 * Checking the word buttons is enough, because every hit disables one word and one definition
	 * together.
	 */
	private boolean isFinished(){
		for(RadioButton rb : wordRb)
			if(rb.isEnabled())
				return false;
		return true;
	}
}
