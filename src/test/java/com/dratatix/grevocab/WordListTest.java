/*
 * Tests the word list screen under Robolectric, reaching it through the main menu as the app does.
 * Each test first edits the AllWords table, then open() stores the order and hide-mastered
 * preferences, starts the list and taps a letter. The controller, list and lv fields hold the live
 * screen, and take() resets them after any recreation so that image() and the assertions read the
 * current views. Expected words come from SQL over the same table rather than from fixed strings.
 */
package com.dratatix.grevocab;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.grevocab.activities.GREVocabularyActivity;
import com.dratatix.grevocab.activities.WordDetailsActivity;
import com.dratatix.grevocab.activities.WordListActivity;
import com.dratatix.grevocab.adapter.MultipleSelectWordListAdapter;
import com.dratatix.grevocab.adapter.WordListAdapter;
import com.dratatix.grevocab.classes.WordDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


public class WordListTest extends AppTest {

	private ActivityController<WordListActivity> controller;
	private WordListActivity list;
	private ListView lv;

	/** Opens the word list from the main menu with the given settings and picks a letter. */
	private void open(String order, boolean hideMastered, String letter) {
		// The preferences are written before the main menu button starts the list.
		GREVocabularyActivity.settings.edit().putString("pref_wordList", order)
				.putBoolean("pref_wlmas", hideMastered).commit();
		click(main, R.id.btnWlist);
		// Building the activity from the intent that the main screen started gives the list the
		// same extras the app would pass.
		controller = Robolectric.buildActivity(WordListActivity.class, shadowOf(main).getNextStartedActivity());
		take(controller.setup().get());
		tap(list, letter);
	}

	/** Takes the activity shown by the controller, at the start or after a recreation. */
	private void take(WordListActivity activity) {
		idle();
		list = activity;
		// lv is looked up again on every take(), because after recreate() the old ListView belongs
		// to the destroyed activity.
		lv = (ListView) list.findViewById(R.id.lvWordList);
	}

	/** The drawable of a row's mastered/known image, or 0 if it shows none. */
	private int image(int row) {
		// The row view comes straight from the adapter, so this works even for rows the ListView
		// has not laid out.
		ImageView image = (ImageView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.list_item_extra);
		return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
	}

	private static String flags(int id) {
		// The three columns are joined into one string, so "107" means Mastered 1, Known 0 and
		// Progress 7.
		return column("SELECT Mastered || Known || Progress FROM AllWords WHERE _id=?", "" + id).get(0);
	}

	@Test
	public void letterListOpensWordsAndSwipesBetweenThem() {
		// A sentence holding the word only inside a longer word is shown as it is.
		exec("UPDATE AllWords SET Sen1='Few found his unbelievable calm true.' WHERE Word='belie'");
		open("1", false, "B");
		assertEquals(column("SELECT Word FROM AllWords WHERE Word LIKE 'b%' ORDER BY Word"), words(lv));
		// Position 2 of the alphabetical B list is expected to be benevolent.
		lv.performItemClick(null, 2, 2);
		WordDetailsActivity details = next(list, WordDetailsActivity.class);
		assertEquals("benevolent", shown(details));
		assertEquals(column("SELECT Definition FROM AllWords WHERE Word='benevolent'").get(0),
				((TextView) details.findViewById(R.id.tvConfirmDef)).getText().toString());
		// A swipe from x 600 to 100 moves one word forward (benevolent to bolster), and each swipe
		// from 100 to 600 moves one back, so two of them reach belie.
		swipe(details, 600, 100);
		assertEquals("bolster", shown(details));
		swipe(details, 100, 600);
		swipe(details, 100, 600);
		assertEquals("belie", shown(details));
		assertEquals("Few found his unbelievable calm true.",
				((TextView) details.findViewById(R.id.tvConfirmSen)).getText().toString());
		// Option 0 of row 5's menu also opens details, here for burgeon.
		pick(lv, 5, 0);
		assertEquals("burgeon", shown(next(list, WordDetailsActivity.class)));
	}

	@Test
	public void lettersFollowOrderAndHideMasteredSettings() {
		// Progress becomes (_id*5)%7, so for example id 14 gets 0 and id 15 gets 5, which makes
		// the Progress order differ from the Word order. The IN test gives 1 for ids 15 and 17 and
		// 0 for the rest.
		exec("UPDATE AllWords SET Progress=(_id*5)%7, Mastered=(_id IN (15,17)) WHERE Word LIKE 'b%'");
		for (String order : new String[] { "1", "2" }) {
			for (boolean hide : new boolean[] { false, true }) {
				open(order, hide, "B");
				// The message, such as "2true", names the combination that failed. Order "1" sorts
				// by Word and "2" by Progress.
				assertEquals(order + hide, column("SELECT Word FROM AllWords WHERE Word LIKE 'b%'"
						+ (hide ? " AND Mastered=0" : "") + " ORDER BY " + (order.equals("1") ? "Word" : "Progress")),
						words(lv));
			}
		}
	}

	@Test
	public void longPressFlagsPrioritizesResetsHistoryAndDeletes() throws Exception {
		// Word 2 gets a study history here so that the reset below has values to clear.
		exec("UPDATE AllWords SET No_Rep=5, CorrectAns=4, FalseAns=1, CorStreak=3, LastRep='x', Progress=2 WHERE _id=2");
		open("1", false, "A");
		// Option 1 toggles mastered: first "107", then "002", which restores the earlier progress
		// of 2.
		pick(lv, 1, 1);
		assertEquals("107", flags(2));
		assertEquals(R.drawable.masteredword, image(1));
		pick(lv, 1, 1);
		assertEquals("002", flags(2));
		assertEquals(0, image(1));
		// Option 2 sets Known together with Mastered and Progress 7. Option 1 then clears all
		// three, giving "000".
		pick(lv, 0, 2);
		assertEquals("117", flags(1));
		assertEquals(R.drawable.knownword, image(0));
		pick(lv, 0, 1);
		assertEquals("000", flags(1));
		assertEquals(0, image(0));

		pick(lv, 0, 3);
		assertEquals("abate has been Prioritized", ShadowToast.getTextOfLatestToast());
		pick(lv, 0, 3);
		assertEquals("abate was already Prioritized", ShadowToast.getTextOfLatestToast());
		// The priority file lists ids ending in commas, and id 1 appears only once despite the
		// second request.
		assertEquals("1,", priority());

		pick(lv, 1, 5);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("Number of times studied: 5"));
		press(DialogInterface.BUTTON_NEGATIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		// Five zeros are expected, so LastRep must become an empty string; a NULL would make the
		// whole concatenation NULL.
		assertEquals(asList("00000"), column(
				"SELECT No_Rep || CorrectAns || FalseAns || CorStreak || Progress || LastRep FROM AllWords WHERE _id=2"));

		pick(lv, 0, 4);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(column("SELECT Word FROM AllWords WHERE _id=1").isEmpty());
		assertEquals(column("SELECT Word FROM AllWords WHERE Word LIKE 'a%'"), words(lv));
		// Deleting id 1 leaves 12 words under A.
		assertEquals(12, lv.getCount());
	}

	@Test
	public void multipleSelectionPrioritizesMastersKnowsAndSelectsAll() throws Exception {
		// Because 15 is already in the file, prioritizing rows 0 and 1 (ids 14 and 15) adds only
		// 14.
		main.openFileOutput("priority.txt", 0).write("15,".getBytes());
		open("1", false, "B");
		select(list, lv, R.id.menu_multipleSelect, 0, 1);
		tap(list, "Prioritize");
		assertEquals("15,14,", priority());
		assertEquals("Words have been prioritized", ShadowToast.getTextOfLatestToast());
		assertTrue(lv.getAdapter() instanceof WordListAdapter);

		select(list, lv, R.id.menu_multipleSelect, 0, 1);
		tap(list, "Master");
		select(list, lv, R.id.menu_multipleSelect, 1, 2);
		tap(list, "Master");
		// Id 15 was mastered twice, and the second Master turned it off again.
		assertEquals(asList("14", "16"), column("SELECT _id FROM AllWords WHERE Mastered=1"));
		select(list, lv, R.id.menu_multipleSelect, 3);
		tap(list, "Know");
		select(list, lv, R.id.menu_multipleSelect, 2, 3);
		tap(list, "Know");
		assertEquals(asList("14:10", "16:11", "17:00"),
				column("SELECT _id || ':' || Mastered || Known FROM AllWords WHERE _id IN (14,16,17)"));
		assertEquals(R.drawable.knownword, image(2));

		MultipleSelectWordListAdapter adapter = select(list, lv, R.id.menu_multipleSelect);
		shadowOf(lv).populateItems();
		// Clicking the first checkbox with this id is expected to check every row.
		click(list, R.id.multiple_item_checkbox);
		for (int i = 0; i < lv.getCount(); i++) {
			assertTrue(adapter.getChecked(i));
		}
		assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.multiple_item_checkbox)).isChecked());
		// The first back press leaves selection mode but keeps the activity open, and tapping A
		// then lists 13 words. A second back press finishes it.
		list.onBackPressed();
		idle();
		assertFalse(list.isFinishing());
		tap(list, "A");
		assertEquals(13, lv.getCount());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void resetBringsBackDeletedWordsWithProgressAndDropsAddedOnes() {
		// azimuth is a word added by the user, which the reset must drop.
		new DatabaseHelper(main).addEntry(new WordDetails(0, "azimuth", "a direction"));
		exec("UPDATE AllWords SET No_Rep=3, Progress=2 WHERE _id=1");
		open("1", false, "A");
		assertTrue(words(lv).contains("azimuth"));
		select(list, lv, R.id.menu_deleteWords, 0, 1);
		tap(list, "Delete");
		press(DialogInterface.BUTTON_POSITIVE);
		// Ids 1 and 2 are rows 0 and 1 of the alphabetical A list.
		assertTrue(column("SELECT _id FROM AllWords WHERE _id IN (1,2)").isEmpty());
		assertEquals(column("SELECT Word FROM AllWords WHERE Word LIKE 'a%'"), words(lv));
		assertEquals(12, lv.getCount());

		menu(list, R.id.menu_resetWords);
		press(DialogInterface.BUTTON_POSITIVE);
		// After the reset there are 110 rows with a highest id of 110, so azimuth is gone and ids
		// 1 and 2 are back. Id 1 also keeps the No_Rep and Progress it had before it was deleted.
		assertEquals(asList("110,110"), column("SELECT COUNT(*) || ',' || MAX(_id) FROM AllWords"));
		assertEquals(asList("3,2"), column("SELECT No_Rep || ',' || Progress FROM AllWords WHERE _id=1"));
		assertEquals(column("SELECT Word FROM AllWords WHERE Word LIKE 'a%' ORDER BY Word"), words(lv));
	}

	@Test
	public void selectionKeepsWorkingAfterResumeAndRecreation() throws Exception {
		open("1", false, "B");
		select(list, lv, R.id.menu_multipleSelect, 0, 1);
		// The selection has to survive a full pause and resume cycle.
		controller.pause().stop().restart().resume();
		idle();
		tap(list, "Prioritize");
		assertEquals("14,15,", priority());

		select(list, lv, R.id.menu_multipleSelect);
		// After recreation the letter must be tapped again before a new selection. Row 2 (id 16)
		// is then appended after 14 and 15.
		take(controller.recreate().get());
		tap(list, "B");
		select(list, lv, R.id.menu_multipleSelect, 2);
		tap(list, "Prioritize");
		assertEquals("14,15,16,", priority());
	}
}
