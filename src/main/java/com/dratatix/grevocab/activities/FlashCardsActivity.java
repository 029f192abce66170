package com.dratatix.grevocab.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.DatabaseHelper;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.PronunciationPlayer;
import com.dratatix.grevocab.classes.SimpleGestureFilter;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * This class controls the flash cards behavior and shows the flash cards for the words. It makes it easier for the user
 * to briefly look over a word.
 */
public class FlashCardsActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener{

	private ImageButton showdef;
	private TextView def;
	private TextView wrd;
	private Integer pos = 0;
	private Cursor cursor;
	private SQLiteDatabase sqliteDatabase;
	private PronunciationPlayer mediaPlayer;
	String order;
	private ArrayList<WordDetails> WordsList = new ArrayList<WordDetails>();
	AdView mAdView;
	private SimpleGestureFilter detector;
	SharedPreferences settings;


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_cards);
		/* Gesture detector for swipes */
		detector = new SimpleGestureFilter(this, this);
		/* Opening database */
		DatabaseHelper db = new DatabaseHelper(this);
		/* Taking arguments from previous activity */
		Bundle takeBundledData = getIntent().getExtras();
		// The extras "wordOrder" and "skipUnlearned" come from GREVocabularyActivity.startFlash;
		// order "1" selects the queries below with no ORDER BY, and any other value shuffles the
		// rows with RANDOM().
		order = takeBundledData.getString("wordOrder");
		sqliteDatabase = db.getReadableDatabase();
		/* Checks if the user wants to skip unlearned words or not */
		if(takeBundledData.getBoolean("skipUnlearned")) {
			/* Checks for the user's word order preference; Alphabetic or random*/
			if(order.equals("1")){
				// Progress>0 keeps only words with some recorded progress, so this list can be
				// shorter than the full table.
				cursor = sqliteDatabase.rawQuery("SELECT * FROM AllWords WHERE Progress>0", new String[] {});
			} else {
				cursor = sqliteDatabase.rawQuery("SELECT * FROM AllWords WHERE Progress>0 ORDER BY RANDOM()", new String[] {});
			}
		} else {
			if (order.equals("1")) {
				cursor = sqliteDatabase.rawQuery("SELECT * FROM AllWords", new String[] {});
			} else {
				cursor = sqliteDatabase.rawQuery("SELECT * FROM AllWords ORDER BY RANDOM()", new String[] {});								
			}
		}
		this.startManagingCursor(cursor);
		/* Adding words to an array list */
		while(cursor.moveToNext()) {
			Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
			String word = cursor.getString(cursor.getColumnIndex("Word"));
			String def = cursor.getString(cursor.getColumnIndex("Definition"));
			WordDetails newword = new WordDetails(id, word, def);
			WordsList.add(newword);
		}
		/* Changing the action bar title */
		setTitle("Flash Cards: " + String.valueOf(pos + 1) + "/" + String.valueOf(WordsList.size()));
		/* Calling layout elements */
		showdef = (ImageButton) findViewById(R.id.btnShowDef);
		def = (TextView) findViewById(R.id.tvWordDef);
		wrd = (TextView) findViewById(R.id.tvFlashWord);
		mAdView = (AdView) findViewById(R.id.adFlash);
		
		AdRequest adRequest = new AdRequest.Builder()
		.addKeyword("language")
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("80A4CA1F6AA96A5248A9375E72DAFE35")
		.addTestDevice("51FF77B619E031745A92EADCF3A9198A")
		.build();

		mAdView.loadAd(adRequest);

		/* Showing the word; with none to show, e.g. none has progress while unlearned words are skipped, the screen closes */
		if (WordsList.isEmpty()) {
			Toast.makeText(this, "There are no words to show.", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			showWord();
		}
		sqliteDatabase.close();
		stopManagingCursor(cursor);
		cursor.close();
		Tracker t = ((App)this.getApplication()).getTracker(App.TrackerName.APP_TRACKER);
		t.setScreenName("Flash Cards");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/* Nothing happens on double tap */
	@Override
	public void onDoubleTap() {}

	/* Passing touch events to the gesture detector */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// Call onTouchEvent of SimpleGestureFilter class
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	/* Which direction is the swipe going? Determines with the direction code */
	@Override
	public void onSwipe(int direction) {
		// A swipe to the left moves to the next card and one to the right to the previous one; any
		// other code is ignored.
		switch (direction) {
		case SimpleGestureFilter.SWIPE_LEFT : moveNext();
		break;
		case SimpleGestureFilter.SWIPE_RIGHT : movePrev();
		break;
		}
	}

	/*  This method moves to the next word in the list */
	private void moveNext() {
		pos += 1;
		// The index wraps around: with 5 words, moving forward from pos 4 gives 5, which resets to
		// 0.
		if (pos == WordsList.size()) {
			pos = 0;
		}
		showWord();
		// This releases the previous word's player so the next playSound builds a new one for the
		// new word; the NullPointerException is swallowed when nothing has been played yet.
		try {
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (NullPointerException e) {}
		setTitle("Flash Cards: " + String.valueOf(pos + 1) + "/" + String.valueOf(WordsList.size()));
		startAnimationSwipeLeft();
	}

	/* This method moves back to the previous word */
	private void movePrev() {
		pos -= 1;
		// Moving back from the first card wraps to the last: with 5 words, pos 0 becomes -1 and
		// then 4.
		if(pos == -1) {
			pos = WordsList.size() - 1;
		}
		showWord();
		try {
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (NullPointerException e) {}
		setTitle("Flash Cards: " + String.valueOf(pos + 1) + "/" + String.valueOf(WordsList.size()));
		startAnimationSwipeRight();
	}

	/* This is the method which plays the pronunciation of a word. */
	public void playSound(View view){
		try {
			// When no player exists, this call throws NullPointerException and the first catch
			// builds a player for the current word; an existing player resumes with start().
			if (mediaPlayer.equals(null)) {
				mediaPlayer = new PronunciationPlayer(WordsList.get(pos).getWord(), this);
				mediaPlayer.playSoundFirst();
			} else {
				mediaPlayer.start();
			}
		} catch (NullPointerException e) {
			mediaPlayer = new PronunciationPlayer(WordsList.get(pos).getWord(), this);
			mediaPlayer.playSoundFirst();
		} catch (IllegalStateException e) {
			mediaPlayer.playSoundFirst();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("DB:", "Leaving Activity");
		// The player is released whenever the activity stops, so the next play after returning
		// builds a new one.
		try {
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (NullPointerException e) {}
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null)
			mAdView.resume();
	}

	@Override
	public void onPause() {
		if (mAdView != null)
			mAdView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mAdView != null)
			mAdView.destroy();
		super.onDestroy();
	}

	/* Method to show the definition */
	public void showDef(View view){
		// The definition is filled in only when asked for; showWord hides it again on every move.
		showdef.setVisibility(View.INVISIBLE);
		def.setVisibility(View.VISIBLE);
		def.setText(WordsList.get(pos).getDef());	
	}

	/* Declaring button functionalities. */
	public void showPrev(View view) {
		movePrev();
	}

	public void showNext(View view) {
		moveNext();	
	}

	/* Shows the word, hides the definition */
	private void showWord() {
		showdef.setVisibility(View.VISIBLE);
		def.setVisibility(View.INVISIBLE);
		wrd.setText(WordsList.get(pos).getWord());	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_flash_cards, menu);
		return true;
	}

	/* Handle actions when the menu is pressed */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.menu_settings: Utils.showSettings(this);
		return true;
		case R.id.menu_help: Utils.showHelp(this);
		return true;
		default: return super.onOptionsItemSelected(item);
		}
	}

	/* Method to start swipe left animation */
	private void startAnimationSwipeLeft() {
		final RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.flash_layout);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {}
		});
		// Clearing first cancels a slide that is still running, so rapid swipes restart the
		// animation.
		myLayout.clearAnimation();
		myLayout.startAnimation(animation);
	}

	/* Method to start swipe right animation */
	private void startAnimationSwipeRight() {
		final RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.flash_layout);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {}
		});
		myLayout.clearAnimation();
		myLayout.startAnimation(animation);
	}
}
