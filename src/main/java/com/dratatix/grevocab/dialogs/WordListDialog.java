/*
 * Builds a menu of actions for one word whose items depend on the host activity and the word's
 * mastered and known flags. In a WordListActivity it offers definition, mastered toggle, known
 * toggle, priority, delete and history, dropping the mastered toggle for known words; in any other
 * host it offers definition and removal from the priority list, sent to CheckPriorityActivity. The
 * click handler maps the tapped index back to an action, so item order and case numbers must
 * change together.
 */
package com.dratatix.grevocab.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.activities.CheckPriorityActivity;
import com.dratatix.grevocab.activities.WordListActivity;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;

import java.util.ArrayList;
import java.util.List;

public class WordListDialog extends DialogFragment {
	
	public static WordListDialog newInstance(String title, Integer pos, WordDetails word) {
		WordListDialog f = new WordListDialog();

        // Supply title, position and word as arguments.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("position", pos);
        args.putParcelable("word", word);
        f.setArguments(args);

        return f;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        // Final so the anonymous listener can capture the position.
        final Integer posActivity = getArguments().getInt("position");
        final WordDetails word = getArguments().getParcelable("word");
        List<String> words = new ArrayList<String>();
        
        final Activity act = getActivity();
        if (act instanceof WordListActivity){
        	words.add("Show Definition");
        	// Index 1 holds the mastered toggle, worded from the word's current mastered flag.
        	if (word.getMas()) 
        		words.add("Reset word to NOT mastered");  
        	else 
        		words.add("Set word as mastered");
        	// For a known word the list is first Show, mastered toggle, Reset unknown; remove(1)
        	// drops the toggle and the three later adds give five items instead of six, which the
        	// known branch of the click handler relies on.
        	if (word.getKnown()) {
        		words.add("Reset word to unknown");
        		// Known words don't offer the mastered option
        		words.remove(1);
        	}
        	else
        		words.add("Set word as already known");
        	words.add("Add word to priority list");
        	words.add("Delete word");
        	words.add("History");
        }
        else {
        	words.add("Show Definition");
        	words.add("Remove word from priority list");
        }

        // Forces each row's text to the Black color resource; rows are inflated with the
        // application context rather than the activity.
        ListAdapter lAdapter = new ArrayAdapter<String>(App.getContext(), android.R.layout.simple_list_item_1, words){
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView = (TextView) view.findViewById(android.R.id.text1);
               
                textView.setTextColor(getResources().getColor(R.color.Black));
                return view;
            }
        };
        
        
		AlertDialog.Builder builder = Utils.getDialogBuilder(getActivity());
        
        return builder.setTitle(title).setAdapter(lAdapter, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	if (act instanceof WordListActivity){
		    		 
		    	// The flags come from the parcel captured when the dialog was built, so this test
		    	// always agrees with the item list shown.
		    	if (word.getKnown()) {
		    	// Menu without the mastered option
		    	switch (which){
		    	
		    	case 0: 
		    		((WordListActivity) act).showDef(posActivity) ;
		    		break;
		    	case 1:
		    		// Inside this branch getKnown() is true, so only setWordUnKnown runs.
		    		if (word.getKnown()) ((WordListActivity) act).setWordUnKnown(posActivity);
		    		else ((WordListActivity) act).setWordKnown(posActivity);
		    		break;
		    	case 2:
		    		((WordListActivity) act).giveSinglePriority(posActivity);
		    		break;
		    	case 3:
		    		((WordListActivity) act).deleteDialog(posActivity);
		    		break;
		    	case 4:
		    		((WordListActivity) act).getHistory(posActivity);
		    		break;
		    	}
		    	} else {
		    	// Six-item layout: tapping index 2, Set word as already known, calls setWordKnown.
		    	switch (which){
		    	
		    	case 0: 
		    		((WordListActivity) act).showDef(posActivity) ;
		    		break;
		    	case 1:
		    		if (word.getMas()) ((WordListActivity) act).setUnMastered(posActivity);
		    		else ((WordListActivity) act).setMastered(posActivity);
		    		break;
		    	case 2:
		    		if (word.getKnown()) ((WordListActivity) act).setWordUnKnown(posActivity);
		    		else ((WordListActivity) act).setWordKnown(posActivity);
		    		break;
		    	case 3:
		    		((WordListActivity) act).giveSinglePriority(posActivity);
		    		break;
		    	case 4:
		    		((WordListActivity) act).deleteDialog(posActivity);
		    		break;
		    	case 5:
		    		((WordListActivity) act).getHistory(posActivity);
		    		break;
		    	}
		    	}
		    	}else {
		    		// Any host other than WordListActivity is cast to CheckPriorityActivity with
		    		// only the two items offered; a host of another type throws ClassCastException
		    		// on click.
		    		switch (which){
			    	
			    	case 0: 
			    		((CheckPriorityActivity) act).showDef(posActivity);
			    		break;
			    	case 1:
			    		((CheckPriorityActivity) act).takeSinglePriority(posActivity);
			    		break;
			    	}
		    		}
		    	
		    }
		}).create();
    }
}
