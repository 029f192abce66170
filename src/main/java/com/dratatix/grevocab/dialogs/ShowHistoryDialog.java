/*
 * Shows a word's study history as plain text built from the WordDetails parcel in the fragment
 * arguments: times studied, last study time, correct and false counts and current streak. OK calls
 * doOkClick on the host, and the second button calls resetHistory with the stored list position,
 * so the host must be a WordListActivity.
 */
package com.dratatix.grevocab.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.activities.WordListActivity;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;

public class ShowHistoryDialog extends DialogFragment {
	
	public static ShowHistoryDialog newInstance(String title, Integer pos, WordDetails word) {
        ShowHistoryDialog frag = new ShowHistoryDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("position", pos);
        args.putParcelable("word", word);
        frag.setArguments(args);
        return frag;        
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        final Integer posActivity = getArguments().getInt("position");
        WordDetails word = getArguments().getParcelable("word");
        
		String msg = "";
		// The counts have toString called on them, so a null count throws NullPointerException,
		// while a null from getLast is concatenated as the text null.
		msg += "Number of times studied: " + word.getNumber().toString()+"\n";
		msg += "Last studied at: " + word.getLast() + "\n";
		msg += "Times Correct: " + word.getCorAns().toString()+"\n";
		msg += "Times False: " + word.getFlsAns().toString()+"\n";
		msg += "Current Streak: " + word.getStreak().toString();
		
        AlertDialog.Builder builder = Utils.getDialogBuilder(getActivity());
        return builder.setTitle(title)
		        .setMessage(msg)
		        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) { 
		            	
		            	((WordListActivity) getActivity()).doOkClick();
		            }
		        })
		        .setNegativeButton(R.string.reset, new DialogInterface.OnClickListener() {
		            // The negative button performs the reset rather than a cancel, using the
		            // position stored in the arguments.
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	
		            	((WordListActivity) getActivity()).resetHistory(posActivity);
		            }
		        })
		        .create();
    }
}
