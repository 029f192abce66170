package com.dratatix.grevocab.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dratatix.grevocab.DatabaseHelper;
import com.dratatix.grevocab.GameEngine;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetailsList;

import java.io.IOException;

/**
 * This is the main activity where the menu with the options is shown.
 * This activity enables the user to manage the application. Start a new session, change settings, check priority list.
 */
@SuppressLint("NewApi")
public class GREVocabularyActivity extends Activity {

	/**
	 * This is static and set in onCreate; every button handler below reads preferences through it.
	 */
	public static SharedPreferences settings;
	private boolean isSet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// With false, default values are written only if they have never been applied, so the
		// user's choices are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/*
	 * On every start, the database helper class is called. It creates the database if needed
	 * and opens it once.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The database is created if needed, opened once and closed on every start; an IOException
		// becomes an Error and stops the app.
		DatabaseHelper db = new DatabaseHelper(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			db.openDataBase(DatabaseHelper.Database.RUNNING);
		} catch (SQLException sqle) {
			throw sqle;
		}
		db.close();
		try {
			db.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Changes the margins of the buttons according to the size of the screen
	 * in order to keep everything inline.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// Inflating a view requires some time. That is why I call onWindowFocusChanged, as this method is called
		// right before the application is shown. Otherwise buttons are inflated with 0 height.
		if(hasFocus && !isSet){
			// The flag makes the margin adjustment run only on the first focus gain, not each time
			// focus returns.
			isSet = true;

			int height; 
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				height = getWindowManager().getDefaultDisplay().getHeight();
			} else {
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				height = size.y;
			}
			// I have already adjusted my buttons' paddings of this value, so I don't need to work with that
			if(height != 800){
				// One percent of the height, scaled by density: 1280 px with scale 2 gives 12,
				// then 24 px.
				int marg = height/100;
				// Get the screen's density scale
				float scale = getResources().getDisplayMetrics().density;
				// Cap the density scale at 2
				if(scale > 2) scale = 2;
				// Convert the dps to pixels, based on density scale
				marg = (int) (marg * scale + 0.5f);
				LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams marginfirst = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Will design the code as if every main button needs a margin.
				margins.bottomMargin = marg;
				margins.topMargin = marg;
				margins.leftMargin = (int) (20 * scale + 0.5f);
				margins.rightMargin = (int) (20 * scale + 0.5f);

				marginfirst.bottomMargin = marg;
				// The first button gets three margins on top, so the seven buttons use 16 margin
				// units in total (3+1 plus 2 for each of the other six).
				marginfirst.topMargin = marg * 3;
				marginfirst.leftMargin = (int) (20 * scale + 0.5f);
				marginfirst.rightMargin = (int) (20 * scale + 0.5f);
				//---------------------populating the buttons-----------------------
				Button[] btnsMain = new Button[7]; 
				btnsMain[0] = (Button) findViewById(R.id.btnSession);
				btnsMain[1] = (Button) findViewById(R.id.btnPrior);
				btnsMain[2] = (Button) findViewById(R.id.btnWlist);
				btnsMain[3] = (Button) findViewById(R.id.btnFlashC);
				btnsMain[4] = (Button) findViewById(R.id.btnSett);
				btnsMain[5] = (Button) findViewById(R.id.btnHelp); 	
				btnsMain[6] = (Button) findViewById(R.id.btnContact);
				//-------------------------------------------------------------------
				btnsMain[0].setLayoutParams(marginfirst);
				for(int i = 1; i < btnsMain.length; i++){
					btnsMain[i].setLayoutParams(margins);
				}
				// Checking the free space available at the bottom
				if(height - btnsMain[btnsMain.length-1].getBottom() > marg){
					int space = height - btnsMain[btnsMain.length-1].getBottom();
					// Large free space is shared across all 16 margin units: with marg 12 and
					// space 400, marg becomes 12 + 25 = 37.
					if(space > marg * 16){
						marg += space/16;
						// we have to recalculate all of the margins
						if(marg > (int) (18 * scale + 0.5f)){ // we want about 1 finger space for one button
							// The margin above the limit is given to the button heights instead
							space = (marg - (int) (18 * scale + 0.5f)) * 8/7;
							marg = (int) (18 * scale + 0.5f);
							margins = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									btnsMain[0].getHeight() + space);
							marginfirst = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									btnsMain[0].getHeight() + space);
							margins.leftMargin = (int) (20 * scale + 0.5f);
							margins.rightMargin = (int) (20 * scale + 0.5f);
							marginfirst.leftMargin = (int) (20 * scale + 0.5f);
							marginfirst.rightMargin = (int) (20 * scale + 0.5f);
						}

						marginfirst.topMargin = 3 * marg;
						margins.bottomMargin = marg;
						margins.topMargin = marg;
						marginfirst.bottomMargin = marg;
						btnsMain[0].setLayoutParams(marginfirst);
						for(int i = 1; i < btnsMain.length; i++){
							btnsMain[i].setLayoutParams(margins);
						}
					} else {
						// For moderate space, only the first button's top margin grows, which
						// pushes the whole stack down. With marg 12 and space 120 it becomes 24 +
						// 20 = 44.
						marginfirst.topMargin = marg * 2 + space/6;
						btnsMain[0].setLayoutParams(marginfirst);
					}
				}
			}
		}	
	}
	// ------------------------------------------------------------------------------------------------
	/**
	 * --------
	 * -------- Buttons on the screen
	 * --------
	 */
	public void startSession(View view){ // Gets random words and starts a  NEW SESSION
		GameEngine newGame = new GameEngine(this);
		newGame.startNewSession(
				Integer.parseInt(settings.getString("pref_ssnSize", "10")),
				settings.getString("pref_revRat", "60"),
				settings.getString("pref_enSel",
						getResources().getString(R.string.pref_enSel_default))
				);
		WordDetailsList words = newGame.getWords();
		Bundle dataBundle = new Bundle();
		dataBundle.putParcelable("bundledWordList", words);
		dataBundle.putParcelable("engine", newGame);
		Intent i = new Intent(this, ShowWordsActivity.class);
		i.putExtras(dataBundle);		
		startActivity(i);
	}

	public void openList(View view){ // Opens the list of all the words.
		Bundle dataBundle = new Bundle();
		dataBundle.putString("wordOrder", settings.getString("pref_wordList",
				getResources().getString(R.string.pref_wordList_default)));
		dataBundle.putBoolean("hideMastered", settings.getBoolean("pref_wlmas", false));
		Intent intent = new Intent(this, WordListActivity.class);
		intent.putExtras(dataBundle);
		startActivityForResult(intent, 2);
	}

	public void startFlash(View view){ // Starts the flash cards for quick revisions.
		Bundle dataBundle = new Bundle();
		dataBundle.putString("wordOrder",
				settings.getString("pref_flashshow",
						getResources().getString(R.string.pref_flashshow_default)));
		dataBundle.putBoolean("skipUnlearned", settings.getBoolean("pref_flmas", false));
		Intent intent = new Intent(this, FlashCardsActivity.class);
		intent.putExtras(dataBundle);
		startActivity(intent);
	}

	public void checkPriority(View view){ // Shows the priority list of the words
		Intent intent = new Intent(this, CheckPriorityActivity.class);
		startActivity(intent);
	}

	public void openSettings(View view){ // Shows settings menu
		Utils.showSettings(this);
	}

	public void openHelp(View view){ // Opens help menu
		Utils.showHelp(this);
	}

	public void openContact(View view){ // Opens contact activity
		Intent intent = new Intent(this, ContactActivity.class);
		startActivity(intent);
	}
}
