/*
 * Takes a WordDetailsList and a start index from the Intent extras and fills three TextViews with
 * that word through Utils.fillWordDetailsActivity. Every touch goes through dispatchTouchEvent to
 * a SimpleGestureFilter, which calls onSwipe back on this activity. onSwipe moves the index one
 * step and redraws.
 */
package com.dratatix.grevocab.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.SimpleGestureFilter;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetailsList;

/**
 * Shows one word of the list it was given ("allwords" at "position"). A swipe to the left shows
 * the next word and a swipe to the right the previous one; both wrap around.
 */
public class WordDetailsActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener {

	private WordDetailsList words;
	private int position;
	private SimpleGestureFilter detector;
	private TextView txtWord;
	private TextView txtDef;
	private TextView txtSen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_new_word_fragment);
		txtWord = (TextView) findViewById(R.id.tvConfirmWord);
		txtDef = (TextView) findViewById(R.id.tvConfirmDef);
		txtSen = (TextView) findViewById(R.id.tvConfirmSen);
		Bundle takeBundledData = getIntent().getExtras();
		words = takeBundledData.getParcelable("allwords");
		position = takeBundledData.getInt("position");
		detector = new SimpleGestureFilter(this, this);
		showWord();
	}

	private void showWord() {
		Utils.fillWordDetailsActivity(words.get(position), txtWord, txtDef, txtSen);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		detector.onTouchEvent(me);
		// The event still reaches the views after the detector sees it, so normal touch handling
		// is kept.
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onSwipe(int direction) {
		int step = (direction == SimpleGestureFilter.SWIPE_LEFT) ? 1 : -1;
		// Adding the size before the modulo keeps the index non-negative. With 10 words, a right
		// swipe at 0 gives (0 - 1 + 10) % 10 = 9, and a left swipe at 9 gives (9 + 1 + 10) % 10 =
		// 0.
		position = (position + step + words.size()) % words.size();
		showWord();
	}

	/**
	 * Required by the listener interface; a double tap does nothing on this screen.
	 */
	@Override
	public void onDoubleTap() {}
}
