package com.dratatix.grevocab.fragments;

import android.os.Bundle;
import android.text.Html;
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
import java.util.Locale;
import java.util.Random;

/**
 * Shows a sentence with the word blanked out and five word choices; the blanked prefix is kept in
 * subword for checkAns.
 */
public class FillBlankFragment extends GREGameFragment {
	private TextView txtWord;
	private ArrayList<RadioButton> AnswerRb = new ArrayList<RadioButton>();
	private Integer ansno;
	private WordDetailsList receivedWordList;
	private String subword;
	private String originalSen;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.find_meaning_fragment, container, false);
    	// AnswerRb outlives the view, so it is cleared to keep indices 0 to 4 on rbAnswer1 to
    	// rbAnswer5.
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
 		act.setTitle("Fill in the blank");
 		
 		// fillSentence must run before the filter below, since it sets subword.
 		txtWord.setText(fillSentence());

 		int randno;
 		Random random = new Random(System.currentTimeMillis());
 		randno = random.nextInt(5);
 		// When randno is 4 the word goes on no button, and the fifth button, the fixed "None of
 		// the above" choice, counts as correct.
 		if (!(randno == 4)) {
 			AnswerRb.get(randno).setText(_word.getWord());
 		}
 		ansno = randno;

 		// Drops the target, so it is not drawn as a distractor.
 		for (int i = 0; i < receivedWordList.size(); i++) {
			if (receivedWordList.get(i).getWord().equals(_word.getWord())) {
				receivedWordList.remove(i);
				break;
			}
		}
 		
 		for (int i = 0; i < 5; i++) {
 			if (AnswerRb.get(i).getText().equals("")) {
 				// Each distractor is removed once used, so none repeats; nextInt throws if the
 				// list empties before every blank button is filled.
 				randno = random.nextInt(receivedWordList.size());
 				AnswerRb.get(i).setText(receivedWordList.get(randno).getWord());
 				receivedWordList.remove(randno);
 			}
 			AnswerRb.get(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((SessionMainActivity) getActivity()).enableButton();
				}
			});
 		}
 		
 		return view;
	}
	
	/**
	 * Tries prefixes from the full word down to two characters, e.g. "abate", "abat", "aba", "ab",
	 * and blanks every occurrence of the first one found at a word start. Only the sentence is
	 * lower-cased, so the word must already be lower case.
	 */
	private String fillSentence() {
		String sword;
		String word = _word.getWord();
		String sen = _word.getSen1();
		String temp;
		Random rand;
		Integer index;
		int end;
		int start;
		String remaining;
		
		if (_word.getSen2().equals(null) || _word.getSen2().length() <= 0) {
			sen = _word.getSen1();
		}
		else {
			rand = new Random();
			if (rand.nextBoolean()) {
				sen = _word.getSen1();
			}
			else {
				sen = _word.getSen2();
			}
		}
		
		originalSen = sen;
		
		for (int i = 0; i < (word.length() - 1); i++) {
			temp = "";
			//Drop the last i characters of the word
			sword = word.substring(0, word.length()-i);
			//Search for the word rather than single character
			if (sen.toLowerCase(Locale.US).contains(sword)) {
				index = sen.toLowerCase(Locale.US).indexOf(sword);
				end = 0;
				start = 0;
				remaining = sen;
				// Skip matches not preceded by a space, hyphen or quote
				while (true) {
					// substring throws at index 0 and at -1; the catch ends the scan, keeping a
					// match at the sentence start and leaving -1 when none qualifies.
					try {
						if (!sen.substring(index - 1, index).equals(" ") 
								&& !sen.substring(index - 1, index).equals("-")
								&& !sen.substring(index - 1, index).equals("\"")) {
							index = sen.toLowerCase(Locale.US).indexOf(sword, index + 1);
							continue;
						}					
					} catch (Exception e) {}
					break;
				}
				// None qualifies: a shorter prefix is tried; for the last, the sentence stays whole.
				if (index < 0 && i < word.length() - 2) {
					continue;
				}
				while (index >= 0) {
					// After the first pass index is relative to remaining; adding end makes it a
					// position in sen again.
					index = index + end;
					end = index + sword.length();
					temp = temp + sen.substring(start, index) + "____________";
					//Check the end for boundary characters
					if (sword.endsWith("e") && 
							sen.substring(end, sen.length()).startsWith("d ")) {
						// For "abate" in "it abated quickly", end steps back so remaining starts
						// with "ed", giving "it ____________ed quickly".
						end--;
					}
					remaining = sen.substring(end, sen.length());
					index = remaining.toLowerCase(Locale.US).indexOf(sword);
					while (true) {
						try {
							if (!remaining.substring(index - 1, index).equals(" ") 
									&& !remaining.substring(index - 1, index).equals("-")
									&& !remaining.substring(index - 1, index).equals("\"")) {
								index = remaining.toLowerCase(Locale.US).indexOf(sword, index + 1);
								continue;
							}					
						} catch (Exception e) {}
						break;
					}
					start = end;
				}
				//Append the rest of the sentence after the last match
				temp = temp + remaining;	
				sen = temp;
				subword = sword;
				return sen;
			}
		}
		return sen;
	}

	/**
	 * Rebuilds originalSen with the same scan but bolds each match; for "abated" end moves forward
	 * so the bold also covers the "d".
	 */
	@Override
	public boolean checkAns() {
		int answer = -1;
		boolean correct = false;
		String sword;
		String sen = originalSen;
		int index;
		int end;
		int start;
		String temp;
		String remaining;
		
		for (int i = 0; i < 5; i++) {
 			// Buttons are disabled so the choice stays fixed once checked.
 			AnswerRb.get(i).setEnabled(false);
 			if (AnswerRb.get(i).isChecked())
 				answer = i;
 		}
		
		sword = subword;
		temp = "";
		//Search for the word rather than single character
		index = sen.toLowerCase(Locale.US).indexOf(sword);
		end = 0;
		start = 0;
		remaining = sen;
		// Skip matches not preceded by a space, hyphen or quote
		while (true) {
			try {
				if (!sen.substring(index - 1, index).equals(" ") 
						&& !sen.substring(index - 1, index).equals("-")
						&& !sen.substring(index - 1, index).equals("\"")) {
					index = sen.toLowerCase(Locale.US).indexOf(sword, index + 1);
					continue;
				}					
			} catch (Exception e) {}
			break;
		}
		while (index >= 0) {
			index = index + end;
			end = index + sword.length();
			//Check the end for boundary characters
			if (sword.endsWith("e") && 
					sen.substring(end, sen.length()).startsWith("d ")) {
				end++;
			}
			temp = temp + sen.substring(start, index) + "<b>" + 
			sen.substring(index, end) + "</b>";
			remaining = sen.substring(end, sen.length());
			index = remaining.toLowerCase(Locale.US).indexOf(sword);
			while (true) {
				try {
					if (!remaining.substring(index - 1, index).equals(" ") 
							&& !remaining.substring(index - 1, index).equals("-")
							&& !remaining.substring(index - 1, index).equals("\"")) {
						index = remaining.toLowerCase(Locale.US).indexOf(sword, index + 1);
						continue;
					}					
				} catch (Exception e) {}
				break;
			}
			start = end;
		}
		//Append the rest of the sentence after the last match
		temp = temp + remaining;	
		
		txtWord.setText(Html.fromHtml(temp));

 		if (ansno == answer) {
 			AnswerRb.get(answer).setBackgroundColor(App.getContext().getResources().getColor(R.color.Green));
 			AnswerRb.get(answer).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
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
		FillBlankFragment f = new FillBlankFragment();
		Bundle args = new Bundle();
		args.putParcelable("word", word);
		f.setArguments(args);
		return f;
	}
}
