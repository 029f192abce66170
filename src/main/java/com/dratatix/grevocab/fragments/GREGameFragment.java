/*
 * Abstract base for the session's quiz screens. Subclasses supply init, a factory that returns a
 * fresh instance carrying the word, and checkAns, which grades the screen; getWord and getWordList
 * read the word and the session list.
 */
package com.dratatix.grevocab.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dratatix.grevocab.activities.SessionMainActivity;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;

public abstract class GREGameFragment extends Fragment {
	/**
	 * Each subclass's onCreateView sets these static fields, and the fields are shared by every
	 * instance.
	 */
	protected static WordDetails _word;
	protected static Activity act;
	
	public abstract GREGameFragment init(WordDetails word);
	
	public abstract boolean checkAns();
	
	public WordDetails getWord() {
		return getArguments().getParcelable("word");
	}
	
	public WordDetailsList getWordList() {
		// act must already be set and must be a SessionMainActivity; otherwise this call throws.
		return ((SessionMainActivity) act).getWordList();
	}
}
