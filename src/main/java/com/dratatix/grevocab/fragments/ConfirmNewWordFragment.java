/*
 * Shows one word for confirmation before it is added. newInstance stores the WordDetails as a
 * parcelable under the "word" key, and onCreateView unpacks it and passes it, with the three text
 * views found in the inflated layout, to Utils.fillWordDetailsActivity.
 */
package com.dratatix.grevocab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;

public class ConfirmNewWordFragment extends Fragment {
	private TextView txtWord;
    private TextView txtDef;
    private TextView txtSen;
    
    public static ConfirmNewWordFragment newInstance(WordDetails newWord) {
    	ConfirmNewWordFragment frag = new ConfirmNewWordFragment();
    	Bundle args = new Bundle();
    	args.putParcelable("word", newWord);
    	frag.setArguments(args);
    	return frag;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.confirm_new_word_fragment, container, false);
    	txtWord = (TextView) view.findViewById(R.id.tvConfirmWord);
    	txtDef = (TextView) view.findViewById(R.id.tvConfirmDef);
    	txtSen = (TextView) view.findViewById(R.id.tvConfirmSen);
    	
    	// The fragment must be created through newInstance; with a bare constructor getArguments()
    	// returns null and this lookup throws.
    	WordDetails _word = getArguments().getParcelable("word");
    	Utils.fillWordDetailsActivity(_word, txtWord, txtDef, txtSen);
 		return view;
	}
}
