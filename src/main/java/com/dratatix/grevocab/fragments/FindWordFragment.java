/*
 * Runs a multiple-choice quiz that shows a definition and asks for the matching word. onCreateView
 * collects five radio buttons and looks for another list word with the identical definition.
 * setWordQuestion places the word on a random button, or on none, and fills the other empty
 * buttons with words whose definitions differ from the target's, removing each drawn entry.
 * checkAns grades only by the index of the checked button.
 */
package com.dratatix.grevocab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.activities.SessionMainActivity;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;

import java.util.ArrayList;
import java.util.Random;

public class FindWordFragment extends GREGameFragment {
	/**
	 * These fields are static, so all instances share them; the latest onCreateView replaces them
	 * and checkAns acts on that view.
	 */
	private static TextView txtWord;
	private static ArrayList<RadioButton> AnswerRb = new ArrayList<RadioButton>();
	private static Integer ansno;
	private static ArrayList<WordDetails> receivedWordList = new WordDetailsList();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.find_meaning_fragment, container, false);
    	// The static list outlives each instance, so without this clear the indices 0 to 4 would
    	// refer to an earlier view's buttons.
    	AnswerRb.clear();
    	
    	txtWord = (TextView) view.findViewById(R.id.tvFindWord);
    	AnswerRb.add((RadioButton) view.findViewById(R.id.rbAnswer1));
 		AnswerRb.add((RadioButton) view.findViewById(R.id.rbAnswer2));
 		AnswerRb.add((RadioButton) view.findViewById(R.id.rbAnswer3));
 		AnswerRb.add((RadioButton) view.findViewById(R.id.rbAnswer4));
 		AnswerRb.add((RadioButton) view.findViewById(R.id.rbAnswer5));
 		
 		act = getActivity();
 		_word = getWord();
 		receivedWordList = getWordList();
 		act.setTitle("... means ...");
 		
 		// Another word in the list shares this word's definition
 		boolean needsWork = false;
 		for (WordDetails aWord : receivedWordList) {
 			// This comparison uses untrimmed definitions, while the distractor filter below trims
 			// them.
 			if (!aWord.getWord().equals(_word.getWord()) && aWord.getDef().equals(_word.getDef())) {
 				needsWork = true;
 				break;
 			}
 		}
 		
 		setWordQuestion(_word, needsWork);
 		return view;
	}
	
	public void setWordQuestion(WordDetails word, boolean required) {
 		txtWord.setText(word.getDef().trim());
 		
 		int randno;
 		Random random = new Random(System.currentTimeMillis());
 		int limit = 4;
 		// This first draw is always replaced by the branch that follows.
 		randno = random.nextInt(5);
 		// When the list has a shared definition and fewer than ten entries, the answer stays on
 		// the first four buttons. Otherwise randno 4 makes the fifth button, the fixed "None of
 		// the above" choice, the correct one.
 		if (required && receivedWordList.size() < 10)
 			randno = random.nextInt(limit);
 		else
 			randno = random.nextInt(5);
 		if (!(randno == 4)) {
 			AnswerRb.get(randno).setText(word.getWord());
 		}
 		ansno = randno;
 		receivedWordList.remove(word);
 		for (int i = 0; i < 5; i++) {
 			if (AnswerRb.get(i).getText().equals("")) {
 				// Only the target's definition is excluded, so two distractors may share a
 				// definition. Each drawn entry is removed, so no word repeats.
 				do {
 					randno = random.nextInt(receivedWordList.size());
 				} while (receivedWordList.get(randno).getDef().trim().equals(word.getDef().trim()));
 				AnswerRb.get(i).setText(receivedWordList.get(randno).getWord());
 				receivedWordList.remove(randno);
 			}
 			AnswerRb.get(i).setOnClickListener(new View.OnClickListener() {
 				public void onClick(View v) {
 					((SessionMainActivity) getActivity()).enableButton();
 				}
 			});
 		}
 	}
	
	@Override
	public boolean checkAns() {
		int answer = -1;
		boolean correct = false;
		
		for (int i = 0; i < 5; i++) {
 			AnswerRb.get(i).setEnabled(false);
 			if (AnswerRb.get(i).isChecked())
 				answer = i;
 		}
 		
 		// Unlike the definition quiz, a matching text on another button earns no credit here.
 		if (ansno == answer) {
 			AnswerRb.get(answer).setBackgroundColor(App.getContext().getResources().getColor(R.color.Green));
 			AnswerRb.get(ansno).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
 			correct = true;
 		}
 		else if (answer == -1) {
 			AnswerRb.get(ansno).setBackgroundColor(App.getContext().getResources().getColor(R.color.Crimson));
 			AnswerRb.get(ansno).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.crossmark, 0);	
 		}
 		else {
 			AnswerRb.get(ansno).setBackgroundColor(App.getContext().getResources().getColor(R.color.Crimson));
 			AnswerRb.get(ansno).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.crossmark, 0);
 		}
 			
 		return correct;
	}

	@Override
	public GREGameFragment init(WordDetails word) {
		FindWordFragment f = new FindWordFragment();
		Bundle args = new Bundle();
		args.putParcelable("word", word);
		f.setArguments(args);
		return f;
	}
}
