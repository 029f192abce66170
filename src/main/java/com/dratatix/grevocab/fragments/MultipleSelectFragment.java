/*
 * Shows one select-all check box and passes every change of its checked state to the hosting
 * WordListActivity through setAll. The activity then decides what checking or unchecking all means
 * for its list.
 */
package com.dratatix.grevocab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.activities.WordListActivity;

public class MultipleSelectFragment extends Fragment {
	
	/**
	 * This check box is built from the application context only as a placeholder, and onCreateView
	 * replaces it with the one in the inflated layout.
	 */
	CheckBox selectAll = new CheckBox(App.getContext());
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    						Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.multiple_select_fragment, container, false);
		selectAll = (CheckBox) view.findViewById(R.id.multiple_item_checkbox);
		// The cast requires the host activity to be a WordListActivity; any other host would throw
		// ClassCastException when the box is toggled.
		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				((WordListActivity) getActivity()).setAll(isChecked);
			}
		});
		return view;
	}
}
