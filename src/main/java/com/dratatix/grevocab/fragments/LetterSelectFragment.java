/*
 * Builds its view in code rather than inflating a layout: a vertical LinearLayout holding two rows
 * of 13 buttons. Each button passes itself to the hosting WordListActivity's selectLetter.
 */
package com.dratatix.grevocab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dratatix.grevocab.activities.WordListActivity;

/**
 * The letters A to Z in two rows; a letter's button hands itself to
 * WordListActivity.selectLetter, which lists the words starting with its text.
 */
public class LetterSelectFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (char letter = 'A'; letter <= 'Z'; letter++) {
			// A new row starts when the letter's offset is a multiple of 13. That happens at 'A'
			// (offset 0) and 'N' (offset 13), giving the rows A to M and N to Z.
			if ((letter - 'A') % 13 == 0) {
				row = new LinearLayout(getActivity());
				rows.addView(row);
			}
			Button b = new Button(getActivity());
			b.setText(String.valueOf(letter));
			// Both minimum widths and the padding are cleared so that 13 buttons can shrink to fit
			// one row.
			b.setMinWidth(0);
			b.setMinimumWidth(0);
			b.setPadding(0, 0, 0, 0);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((WordListActivity) getActivity()).selectLetter(v);
				}
			});
			// A width of 0 with weight 1 shares the row's width evenly among its buttons.
			row.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return rows;
	}
}
