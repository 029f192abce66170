/*
 * Runs a multiple-choice quiz that shows a word and asks for its definition. onCreateView collects
 * five radio buttons, pulls the word and the session word list, and checks whether any two list
 * entries share a trimmed definition. setDefQuestion then places the correct definition on a
 * random button, or on none, and fills the other empty buttons with distinct definitions drawn
 * from the list, removing each entry as it is used. checkAns locks the buttons, grades the checked
 * one and colours the result.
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

/**
 * Shows a word and four definition choices drawn from the session word list, and a fixed
 * "None of the above" choice.
 */
public class FindMeaningFragment extends GREGameFragment {
	private TextView txtWord;
	/**
	 * The list is cleared and refilled on every view creation, so indices 0 to 4 always match
	 * rbAnswer1 to rbAnswer5.
	 */
	private ArrayList<RadioButton> AnswerRb = new ArrayList<RadioButton>();
	/**
	 * This is the index of the correct button, from 0 to 4, where 4 is the "None of the above"
	 * choice.
	 */
	private Integer ansno;
	private WordDetailsList receivedWordList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.find_meaning_fragment, container, false);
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
 		act.setTitle("Select the meaning of...");
 		
 		// The shared-definition check runs before setDefQuestion shrinks the list, so it sees
 		// every entry.
 		setDefQuestion(_word, hasSameMeaning());
 		return view;
	}
	
	public void setDefQuestion(WordDetails word, boolean required) {
 		txtWord.setText(word.getWord().trim());
 		
 		// This holds the trimmed definitions already placed, so that no definition appears on two
 		// buttons.
 		ArrayList<String> answers = new ArrayList<String>(4);
 		int randno;
 		Random random = new Random(System.currentTimeMillis());
 		// When the list has a shared definition and fewer than ten entries, the answer stays on
 		// the first four buttons. Otherwise randno 4 leaves the definition off every button, and
 		// the fifth, "None of the above", counts as correct.
 		if (required && receivedWordList.size() < 10)
 			randno = random.nextInt(4);
 		else
 			randno = random.nextInt(5);
 		if (!(randno == 4)) {
 			AnswerRb.get(randno).setText(word.getDef().trim());
 			answers.add(word.getDef().trim());
 		}
 		// For example, with a list of twelve entries and randno 2, the definition goes on the
 		// third button, ansno is 2, and the first, second and fourth buttons get distractors.
 		ansno = randno;
 		receivedWordList.remove(word);
 		for (int i = 0; i < 5; i++) {
 			if (AnswerRb.get(i).getText().equals("")) {
 				String def;
 				// Drawing repeats until the definition is new and differs from the target's. The
 				// list must therefore still hold enough entries with distinct other definitions,
 				// and nextInt throws if the list is empty.
 				do {
 					randno = random.nextInt(receivedWordList.size());
 					def = receivedWordList.get(randno).getDef().trim();
 				} while (answers.contains(def) || def.equals(word.getDef().trim()));
 				AnswerRb.get(i).setText(def);
 				answers.add(def);
 				// The entry is removed so that the same entry cannot be drawn for another button.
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
 			// If several buttons report checked, the last one wins; the answer stays -1 when none
 			// is checked.
 			if (AnswerRb.get(i).isChecked())
 				answer = i;
 		}
 		
 		if (ansno == answer) {
 			AnswerRb.get(answer).setBackgroundColor(App.getContext().getResources().getColor(R.color.Green));
 			AnswerRb.get(answer).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
 			correct = true;
 		}
 		else if (answer == -1) {
 			AnswerRb.get(ansno).setBackgroundColor(App.getContext().getResources().getColor(R.color.Crimson));
 			AnswerRb.get(ansno).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.crossmark, 0);	
 		}
 		else if (AnswerRb.get(answer).getText().equals(_word.getDef())) {
 			AnswerRb.get(answer).setBackgroundColor(App.getContext().getResources().getColor(R.color.Green));
 			AnswerRb.get(answer).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
 			correct = true;
 		}
 		else {
 			AnswerRb.get(ansno).setBackgroundColor(App.getContext().getResources().getColor(R.color.Crimson));
 			AnswerRb.get(ansno).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.crossmark, 0);
 		}
 			
 		return correct;
	}

	/**
	 * Compares every pair of trimmed definitions, so for example "to lessen" and "to lessen "
	 * count as the same. An empty list or a one-entry list returns false.
	 */
	private boolean hasSameMeaning() {
		for (int i = 0; i < receivedWordList.size() - 1; i++) {
			for (int j = i + 1; j < receivedWordList.size(); j++) {
				if (receivedWordList.get(i).getDef().trim().equals(receivedWordList.get(j).getDef().trim()))
					return true;
			}
		}
		return false;
	}

	@Override
	public GREGameFragment init(WordDetails word) {
		FindMeaningFragment f = new FindMeaningFragment();
		Bundle args = new Bundle();
		args.putParcelable("word", word);
		f.setArguments(args);
		return f;
	}

}
