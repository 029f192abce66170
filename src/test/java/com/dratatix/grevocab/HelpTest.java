/*
 * Opens the help screen from the main menu and checks its expandable list. Collapsed, the list
 * shows five group titles; expanding a group inserts that group's texts directly after its title.
 * shownTexts makes Robolectric lay out the rows and then reads each row's text.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratatix.grevocab.activities.openHelpActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HelpTest extends AppTest {

	private static List<String> shownTexts(ExpandableListView list) {
		// Robolectric does not lay the list out by itself. Populating the rows here means
		// getChildCount and getChildAt reflect the adapter, including after an expand.
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Group rows and child rows are both read through android.R.id.text1, so both row
			// layouts must carry that id or this cast fails.
			texts.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
		}
		return texts;
	}

	@Test
	public void groupsOpenToTheirTexts() {
		click(main, R.id.btnHelp);
		openHelpActivity help = next(main, openHelpActivity.class);
		ExpandableListView list = (ExpandableListView) help.findViewById(R.id.ExpList);
		assertEquals(List.of("Learning", "Flash Cards", "Word List", "Adding Words",
				"Deleting Words / Resetting Word List"), shownTexts(list));

		// Expanding group 1, Flash Cards, adds its three texts at indices 2 to 4. That gives 5
		// groups + 3 = 8 rows, and Word List moves from index 2 to index 5.
		list.expandGroup(1);
		List<String> texts = shownTexts(list);
		assertEquals(8, texts.size());
		assertEquals("Flash Cards", texts.get(1));
		assertTrue(texts.get(2).startsWith(" - You can choose to change the order"));
		assertTrue(texts.get(4).startsWith(" - You can quickly move through words"));
		assertEquals("Word List", texts.get(5));
	}
}
