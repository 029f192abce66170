/*
 * Reads the parcelled word list from the starting Intent and shows it in a ListView through
 * WordListAdapter. The start button copies every extra of that Intent into the one for
 * SessionMainActivity, then closes this screen.
 */
package com.dratatix.grevocab.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.adapter.WordListAdapter;
import com.dratatix.grevocab.classes.WordDetailsList;

/**
 * Shows the words of the new session before it starts. The start button hands the "engine"
 * extra on to SessionMainActivity.
 */
public class ShowWordsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_words);
		// getExtras is not null-checked, so the starting Intent must carry a "bundledWordList"
		// extra.
		WordDetailsList words = getIntent().getExtras().getParcelable("bundledWordList");
		ListView wordsListView = (ListView) findViewById(R.id.lvShowWords);
		wordsListView.setAdapter(new WordListAdapter(this, R.layout.list_entry_word, words));
	}

	public void startGame(View view) {
		Intent i = new Intent(this, SessionMainActivity.class);
		// putExtras(Intent) copies all extras, so the session gets the same list and "engine"
		// value this screen got.
		i.putExtras(getIntent());
		startActivity(i);
		// Finishing here means back from the session does not return to this preview.
		finish();
	}
}
