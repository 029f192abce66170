/*
 * Runs one quiz round that shows a word's definition and asks the user to type the word itself.
 * The view setup takes the word from getWord() and reads the session's word list from
 * SessionMainActivity. The hosting activity's button is enabled once the user types something, and
 * checkAns then grades the typed text. init is a factory that makes a fresh fragment carrying the
 * word in its arguments.
 */
package com.dratatix.grevocab.fragments;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.activities.SessionMainActivity;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;

public class WriteWordFragment extends GREGameFragment {
	private EditText writtenAnswer;
	private ImageView img;
	private TextView txtDef,
					txtAnswer;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.write_word_fragment, container, false);
		
		txtDef = (TextView) view.findViewById(R.id.tvWriteWordFrag);
		txtAnswer = (TextView)view.findViewById(R.id.tvWriteAnswer);
		writtenAnswer = (EditText)view.findViewById(R.id.etvWord);
		img = (ImageView)view.findViewById(R.id.wordEntryImage);
		
		img.setVisibility(View.INVISIBLE);
		// act and _word must be set here, before the title, the definition and the duplicate scan
		// below use them.
		act = getActivity();
		
		_word = getWord();
		// The scan below goes over a clone of the session's list rather than the list the activity
		// returns.
		WordDetailsList receivedWordList = (WordDetailsList) ((SessionMainActivity) act).getWordList().clone();
		
		act.setTitle("Write the word with the definition ...");
		
		// While the field has focus the soft keyboard is shown and the window pans; when focus
		// leaves, the keyboard is hidden.
		writtenAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view, boolean hasFocus){
				if(hasFocus){
					getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				} else {
					getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}
			}
		});
		writtenAnswer.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count > 0 only when characters were inserted, so deleting text never enables the
				// button, and nothing here disables it again.
				if(count > 0) ((SessionMainActivity) getActivity()).enableButton();
			}
		});
		
		txtDef.setText(_word.getDef());
		
		// If another word has the exact same definition, the definition alone can't tell the words
		// apart, so a hint is given. For example, if "laud" and "extol" share a definition, the
		// answer "laud" starts as "l".
		boolean needsWork = false;
		for(WordDetails aWord : receivedWordList){
			if(!aWord.getWord().equals(_word.getWord())){
				if(aWord.getDef().equals(_word.getDef())){
					needsWork = true;
					break;
				}
			}
		}
		if(needsWork) writtenAnswer.setText(_word.getWord().substring(0, 1));
		
		// This runs after the hint, so restored input replaces the prefilled letter.
		if(savedInstanceState != null){
			writtenAnswer.setText(savedInstanceState.getString("written"));
		}
		return view;
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("written", writtenAnswer.getText().toString());
	}
	@SuppressLint("DefaultLocale")
	@Override
	public boolean checkAns(){
		boolean isCorrect = false;
		// The field is disabled so the answer can't change after it is graded.
		writtenAnswer.setEnabled(false);
		// The typed text is lowercased with the default locale but not trimmed, so a trailing
		// space makes the answer wrong.
		if(writtenAnswer.getText().toString().toLowerCase().equals(_word.getWord())){
			img.setImageDrawable(App.getContext().getResources().getDrawable(R.drawable.checkmarkmain));
			img.setVisibility(View.VISIBLE);
			isCorrect = true;
		} else {
			img.setImageDrawable(App.getContext().getResources().getDrawable(R.drawable.crossmarkmain));
			img.setVisibility(View.VISIBLE);
			// On a wrong answer the typed text is struck through and the correct word is shown
			// beneath it.
			writtenAnswer.setPaintFlags(writtenAnswer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			txtAnswer.setText(_word.getWord());
			txtAnswer.setVisibility(View.VISIBLE);
		}
		return isCorrect;
	}
	@Override
	public GREGameFragment init(WordDetails word) {
		// The current instance isn't used; a new fragment gets the word as a Parcelable under
		// "word".
		WriteWordFragment fragment = new WriteWordFragment();
    	Bundle args = new Bundle();
    	args.putParcelable("word", word);
    	fragment.setArguments(args);
    	return fragment;
    }
}
