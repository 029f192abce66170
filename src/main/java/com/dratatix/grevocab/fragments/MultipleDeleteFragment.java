/*
 * Header fragment holding one select-all checkbox. Each change to its checked state is forwarded
 * to the hosting WordListActivity's setAll.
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

public class MultipleDeleteFragment extends Fragment {
	/**
	 * The CheckBox built here from the application context is replaced by the layout's checkbox in
	 * onCreateView.
	 */
	CheckBox selectAll = new CheckBox(App.getContext());
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.multiple_select_delete_fragment, container, false);
    	
    	selectAll = (CheckBox) view.findViewById(R.id.multiple_item_checkbox);
    	// The cast requires the host activity to be a WordListActivity.
    	selectAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
    			((WordListActivity) getActivity()).setAll(isChecked);
			}
		});

    	return view;
	}
	
}
