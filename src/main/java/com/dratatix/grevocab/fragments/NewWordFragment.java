package com.dratatix.grevocab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;

import java.util.Locale;

/**
 * When a user tries to add a new word to the list, he uses the NewWordFragment. This enables
 * orientation changes.
 */
public class NewWordFragment extends Fragment {
	
	/* The EditText fields that we will be using later. */
	private EditText 	txtWord,
						txtRel,
						txtDef,
						txtSen1,
						txtSen2;
	
	/**
	 * CheckValidity returns with this enumeration. If there is no error, we proceed with creating
	 * the word and adding it to the list.
	 */
	public enum NewWordError{
		NO_ERROR,
		WORD,
		RELATED,
		DEFINITION,
		EXAMPLE_1,
		EXAMPLE_2;
	}
	
	private String 	word,
					rel,
					def,
					sen1,
					sen2;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.enter_new_word_fragment, container, false);
		
		/* Initialize the EditText fields. */
		txtWord = (EditText) view.findViewById(R.id.tvNewWord);
		txtRel = (EditText) view.findViewById(R.id.tvNewRelated);
		txtDef = (EditText) view.findViewById(R.id.tvNewDef);
		txtSen1 = (EditText) view.findViewById(R.id.tvNewSen1);
		txtSen2 = (EditText) view.findViewById(R.id.tvNewSen2);
		
		// Restores unsubmitted input after recreation such as rotation; the keys must match those
		// written in onSaveInstanceState.
		if(savedInstanceState != null){
			txtWord.setText(savedInstanceState.getString("word"));
			txtRel.setText(savedInstanceState.getString("rel"));
			txtDef.setText(savedInstanceState.getString("def"));
			txtSen1.setText(savedInstanceState.getString("sen1"));
			txtSen2.setText(savedInstanceState.getString("sen2"));
		}
		return view;
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		// Saves the raw text, untrimmed and in its original case; trimming and lowercasing happen
		// only at validation.
		outState.putString("word", txtWord.getText().toString());
		outState.putString("rel", txtRel.getText().toString());
		outState.putString("def", txtDef.getText().toString());
		outState.putString("sen1", txtSen1.getText().toString());
		outState.putString("sen2", txtSen2.getText().toString());
	}
	/**
	 * Checks if the entered fields are formatted and are not empty.
	 * @return returns the appropriate error
	 */
    private NewWordError checkValidity(){
    	// Checks run in the order word, related, definition, example 1, example 2, and the first
    	// failure is returned. Members are filled only as far as the checks got, so after an error
    	// the later ones may still hold values from an earlier call.
    	NewWordError e;
    	// Locale.US keeps lowercasing independent of the device language, for example the Turkish
    	// dotless i.
    	word = txtWord.getText().toString().trim().toLowerCase(Locale.US);
    	if(!Utils.checkWordRelDefValidity(word)){
    		e = NewWordError.WORD;
    	} else {
    		rel = txtRel.getText().toString().trim().toLowerCase(Locale.US);
    		// The related word is optional. When empty it is stored as "" and not checked;
    		// otherwise it must pass the same rule as the word.
    		if(!(rel.length() <= 0)){
    			if(!Utils.checkWordRelDefValidity(rel)){
    				e = NewWordError.RELATED;
    			} else {
    				// The definition is trimmed but keeps its case, unlike the word and the
    				// related word.
    				def = txtDef.getText().toString().trim();
        			if(!Utils.checkWordRelDefValidity(def)){
        				e = NewWordError.DEFINITION;
        			} else {
        				sen1 = txtSen1.getText().toString().trim();
        				// The first example is required and is validated against the already
        				// lowercased word.
        				if(!Utils.checkSentenceValidity(sen1, word)){
        					e = NewWordError.EXAMPLE_1;
        				} else {
        					sen2 = txtSen2.getText().toString().trim();
        					// The second example is optional and is only validated when non-empty.
        					if(!(sen2.length() <= 0) && !Utils.checkSentenceValidity(sen2, word)){
        						e = NewWordError.EXAMPLE_2;
        					} else {
        						e = NewWordError.NO_ERROR;
        					}
        				}
        			}
    			}
    		} else {
    			def = txtDef.getText().toString().trim();
    			if(!Utils.checkWordRelDefValidity(def)){
    				e = NewWordError.DEFINITION;
    			} else {
    				sen1 = txtSen1.getText().toString().trim();
    				if(!Utils.checkSentenceValidity(sen1, word)){
    					e = NewWordError.EXAMPLE_1;
    				} else {
    					sen2 = txtSen2.getText().toString().trim();
    					if(!(sen2.length() <= 0) && !Utils.checkSentenceValidity(sen2, word)){
    						e = NewWordError.EXAMPLE_2;
    					} else {
    						e = NewWordError.NO_ERROR;
    					}
    				}
    			}
    		}
    	}
    	return e;
    }
    /**
	 * Sets the input word to an word.
	 * @param emptyWord the empty word that we received from {@link #WordListActivity WordListActivity}
	 * @return an error if the syntax is wrong
	 */
    public NewWordError getWord(WordDetails emptyWord){
    	// emptyWord is filled only on NO_ERROR; on any error it is left untouched.
    	NewWordError isValid = checkValidity();
    	if(isValid == NewWordError.NO_ERROR){
    		emptyWord.setWord(word);
    		emptyWord.setRel(rel);
    		emptyWord.setDef(def);
    		emptyWord.setSen1(sen1);
    		emptyWord.setSen2(sen2);
    	}
    	return isValid;
    }
}
