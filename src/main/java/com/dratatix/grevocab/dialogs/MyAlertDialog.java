/*
 * Builds a yes/no confirmation whose message and yes-action are chosen by a Style kept in the
 * fragment arguments along with the title and list position. Yes calls deleteHistory or
 * deleteEntry with that position, or resetList, on the host; no calls doNegativeClick. Both
 * buttons cast getActivity() to WordListActivity, so the host must be one.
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

/**
 * Dialog used for the wordlist to remove words, delete history or reset the list.
 */

public class MyAlertDialog extends DialogFragment {

	public static enum Style {
		HISTORY, DELETE, RESET;
	}

	public static MyAlertDialog newInstance(String title, Integer pos,
			final Style style) {
		MyAlertDialog frag = new MyAlertDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("position", pos);
		args.putSerializable("style", style);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		final Integer posActivity = getArguments().getInt("position");
		final Style style = (Style) getArguments().getSerializable("style");

		String msg = "";
		// A null style passed to newInstance makes this switch throw NullPointerException.
		switch (style) {
		case HISTORY:
			msg = getResources().getString(R.string.reset_history);
			break;
		case DELETE:
			msg = getResources().getString(R.string.delete_word);
			break;
		case RESET:
			msg = getResources().getString(R.string.reset_list);
			break;
		}
		// A null title would throw here; an empty one falls back to the fixed caption.
		if (title.equalsIgnoreCase(""))
			title = "Delete Words";
		AlertDialog.Builder builder = Utils.getDialogBuilder(getActivity());

		return builder
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(R.string.alert_dialog_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// style and posActivity are final locals captured by the listener,
								// so the action is the one fixed when the dialog was built; RESET
								// ignores the position.
								switch (style) {
								case HISTORY:
									((WordListActivity) getActivity())
											.deleteHistory(posActivity);
									break;
								case DELETE:
									((WordListActivity) getActivity())
											.deleteEntry(posActivity);
									break;
								case RESET:
									((WordListActivity) getActivity())
											.resetList();
									break;
								}
							}
						})
				.setNegativeButton(R.string.alert_dialog_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								((WordListActivity) getActivity())
										.doNegativeClick();
							}
						}).create();

	}
}
