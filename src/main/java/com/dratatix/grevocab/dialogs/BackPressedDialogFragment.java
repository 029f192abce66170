package com.dratatix.grevocab.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.Utils;

/**
 * Confirmation shown on back press; the button choice goes to the host activity through the
 * listener.
 */
public class BackPressedDialogFragment extends DialogFragment {
	
	/**
	 * The host activity must implement this, or newInstance throws a ClassCastException.
	 */
	public interface BackPressedDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    BackPressedDialogListener mListener;
	
    /**
     * The listener is the activity the fragment is attached to, so a dialog restored with a
     * recreated activity delivers its clicks to that activity.
     */
    static public BackPressedDialogFragment newInstance(Activity activity) {
    	 // Verify that the host activity implements the callback interface
        try {
            BackPressedDialogListener.class.cast(activity);
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement BackPressedDialogListener");
        }
    	BackPressedDialogFragment frag = new BackPressedDialogFragment();
    	return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keep the host activity as the BackPressedDialogListener so we can send events to it
        mListener = (BackPressedDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = Utils.getDialogBuilder(getActivity());

        // Neither button does any work here; both only report the click, together with this
        // fragment, to the listener.
        builder.setMessage(R.string.back_pressed)
               .setPositiveButton(R.string.back_exit, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Send the positive button event back to the host activity
                       mListener.onDialogPositiveClick(BackPressedDialogFragment.this);
                   }
               })
               .setNegativeButton(R.string.back_return, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Send the negative button event back to the host activity
                       mListener.onDialogNegativeClick(BackPressedDialogFragment.this);
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
