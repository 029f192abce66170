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
import com.dratatix.grevocab.activities.CheckPriorityActivity;

/**
 * This is the fragment that includes the CheckBox to select/deselect all the words at once in
 * the {@link #CheckPriorityActivity CheckPriorityActivity}.
 */
public class PriorityMultipleFragment extends Fragment {
    
	/**
	 * Replaced by the inflated checkbox in onCreateView, and only that checkbox gets the listener.
	 */
	CheckBox selectAll = new CheckBox(App.getContext());
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    						Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.priority_multiple_fragment, 
									container, false);
		//To add the button logic (call back) in activity to check all the checkboxes
		selectAll = (CheckBox) view.findViewById(R.id.multiple_priority_checkbox);
		// The host must be a CheckPriorityActivity, or the cast throws on toggle. The listener
		// also fires when the checked state is changed from code, not only by a tap.
		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				((CheckPriorityActivity) getActivity()).setAll(isChecked);
			}
		});
		return view;
	}
}
