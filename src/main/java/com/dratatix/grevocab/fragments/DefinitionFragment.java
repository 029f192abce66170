/*
 * One step of the session game that reveals a word in stages. The word shows first, the definition
 * button reveals the definition and the sentence button, and the sentence button reveals the
 * sentences. init builds a fresh instance carrying the word in its arguments, and onCreateView
 * reads it back through getWord before filling the views. There is nothing to answer, so checkAns
 * always passes.
 */
package com.dratatix.grevocab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;

public class DefinitionFragment extends GREGameFragment {
	private TextView wword;
	private TextView wdef;
	private TextView wsens;
	private ImageButton showdef;
	private ImageButton showsens;
	private View divview;
	
	/**
	 * init ignores the instance it is called on and returns a new fragment, so any existing
	 * instance can act as a factory.
	 */
	@Override
	public GREGameFragment init(WordDetails word) {
		DefinitionFragment f = new DefinitionFragment();
		Bundle args = new Bundle();
		args.putParcelable("word", word);
		f.setArguments(args);
		return f;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	final View view = inflater.inflate(R.layout.definition_fragment, container, false);
    	wword = (TextView) view.findViewById(R.id.tvSsnWordDefFrag);
    	wdef = (TextView) view.findViewById(R.id.tvWordDefFrag);
    	wsens = (TextView) view.findViewById(R.id.tvWordSensFrag);
    	showdef = (ImageButton) view.findViewById(R.id.btnSsnShowDefFrag);
    	showsens = (ImageButton) view.findViewById(R.id.btnShowSensFrag);
    	divview = view.findViewById(R.id.divider2);
    	
 		// act and _word are static fields of GREGameFragment that every game fragment shares, so
 		// the view created most recently overwrites them.
 		act = getActivity();
 		_word = getWord(); 
 		act.setTitle("Learn the definition of...");
 		
 		// The handlers only change visibility, so the starting state comes entirely from the
 		// layout.
 		showdef.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wdef.setVisibility(View.VISIBLE);
				showdef.setVisibility(View.INVISIBLE);
				showsens.setVisibility(View.VISIBLE);
				divview.setVisibility(View.VISIBLE);
			}
		});
 		
 		showsens.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wsens.setVisibility(View.VISIBLE);
				showsens.setVisibility(View.INVISIBLE);
			}
		});
		
		Utils.fillWordDetailsActivity(_word, wword, wdef, wsens);
 		return view;
	}

	/**
	 * The session treats this card as correct whenever it is checked.
	 */
	@Override
	public boolean checkAns() {
		return true;
	}
	
}
