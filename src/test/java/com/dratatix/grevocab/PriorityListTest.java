/*
 * Tests the priority list screen, which lists the words whose ids priority.txt holds as a
 * comma-terminated list such as "12,5,30,". Each test writes the file, then opens the screen from
 * the main menu through a kept ActivityController, so it can pause, resume or recreate the screen.
 * Expected words are looked up in AllWords by id. Multi-select mode puts a
 * MultipleSelectWordListAdapter on the list, whose ticks drive moving, saving and de-prioritizing.
 * Each of these steps is checked against both the list shown and the file.
 */
package com.dratatix.grevocab;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.grevocab.activities.CheckPriorityActivity;
import com.dratatix.grevocab.activities.WordDetailsActivity;
import com.dratatix.grevocab.adapter.MultipleSelectWordListAdapter;
import com.dratatix.grevocab.adapter.WordListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class PriorityListTest extends AppTest {

	/**
	 * Kept so that tests can drive the screen's lifecycle and recreate it. prio and lv always
	 * refer to the instance this controller shows.
	 */
	private ActivityController<CheckPriorityActivity> controller;
	private CheckPriorityActivity prio;
	private ListView lv;

	/** Writes priority.txt (unless ids is null) and opens the priority list from the main menu. */
	private void open(String ids) throws Exception {
		if (ids != null) {
			// Mode 0 is Context.MODE_PRIVATE, which replaces any earlier content. A null ids
			// writes nothing, so whatever file an earlier step left is read unchanged.
			main.openFileOutput("priority.txt", 0).write(ids.getBytes());
		}
		click(main, R.id.btnPrior);
		// The intent the main menu started is replayed through a controller instead of next(), so
		// the test keeps control of the activity's lifecycle.
		controller = Robolectric.buildActivity(CheckPriorityActivity.class, shadowOf(main).getNextStartedActivity());
		take(controller.setup().get());
	}

	/** Takes the activity shown by the controller, at the start or after a recreation. */
	private void take(CheckPriorityActivity activity) {
		// After a recreation the old instance and its views are gone. prio and lv must be taken
		// again, or later calls would act on the dead screen.
		idle();
		prio = activity;
		lv = (ListView) prio.findViewById(R.id.lvPriorityList);
	}

	/** Ticks the given rows of the selection shown and de-prioritizes them. */
	private void deprioritize(int... rows) {
		for (int row : rows) {
			((MultipleSelectWordListAdapter) lv.getAdapter()).setChecked(row, true);
		}
		// Rows ticked before this call stay ticked. With no rows given, the earlier ticks alone
		// decide what is de-prioritized.
		prio.takePriority(null);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private static List<String> wordsOf(String... ids) {
		List<String> words = new ArrayList<String>();
		for (String id : ids) {
			// Only the first row of the query is read; an id missing from AllWords makes get(0)
			// throw.
			words.add(column("SELECT Word FROM AllWords WHERE _id=?", id).get(0));
		}
		return words;
	}

	private MultipleSelectWordListAdapter select(int... rows) {
		return select(prio, lv, R.id.menu_multipleSelect, rows);
	}

	@Test
	public void emptyOrMissingFileShowsMessage() throws Exception {
		// A missing file (null) and an empty file must both give the same empty-list message.
		for (String ids : new String[] { null, "" }) {
			open(ids);
			TextView message = (TextView) prio.findViewById(R.id.tvPriority);
			assertEquals("There are no prioritized words at the moment!", message.getText().toString());
			assertEquals(View.VISIBLE, message.getVisibility());
			assertEquals(0, lv.getCount());
		}
	}

	@Test
	public void listFollowsFileOpensAndRemovesWords() throws Exception {
		open("12,5,30,");
		assertEquals(wordsOf("12", "5", "30"), words(lv));
		assertEquals(View.INVISIBLE, prio.findViewById(R.id.tvPriority).getVisibility());
		// Position 1 of "12,5,30," is word 5, so the details screen must show that word.
		lv.performItemClick(null, 1, 1);
		assertEquals(wordsOf("5").get(0), shown(next(prio, WordDetailsActivity.class)));
		// Item 0 of a row's menu opens the word, like a click. The menu offers exactly two items,
		// and item 1 removes the word.
		pick(lv, 2, 0);
		assertEquals(wordsOf("30").get(0), shown(next(prio, WordDetailsActivity.class)));
		ListAdapter items = dialog().getListView().getAdapter();
		assertEquals(asList("Show Definition", "Remove word from priority list"), asList(items.getItem(0), items.getItem(1)));
		assertEquals(2, items.getCount());

		pick(lv, 1, 1);
		// Removing row 1, word 5, rewrites the file in the old order and keeps the trailing comma.
		assertEquals("12,30,", priority());
		assertEquals(wordsOf("12", "30"), words(lv));
		// Positions follow the shortened list, so position 1 is now word 30.
		lv.performItemClick(null, 1, 1);
		assertEquals(wordsOf("30").get(0), shown(next(prio, WordDetailsActivity.class)));
		pick(lv, 0, 1);
		assertEquals("30,", priority());
		assertEquals(wordsOf("30"), words(lv));
	}

	@Test
	public void selectionMovesSavesAndDeprioritizes() throws Exception {
		open("1,2,3,4,");
		// Rows 2 and 3 are words 3 and 4. Moving up gives 1,3,4,2 and then 3,4,1,2; moving down
		// returns to 1,3,4,2. The ticks follow the words to rows 1 and 2.
		MultipleSelectWordListAdapter adapter = select(2, 3);
		prio.moveUp(null);
		assertEquals(wordsOf("1", "3", "4", "2"), words(lv));
		prio.moveUp(null);
		assertEquals(wordsOf("3", "4", "1", "2"), words(lv));
		prio.moveDown(null);
		assertEquals(wordsOf("1", "3", "4", "2"), words(lv));
		// Read again from the list rather than reused from select, so the check covers whatever
		// adapter the list shows after the moves.
		adapter = (MultipleSelectWordListAdapter) lv.getAdapter();
		assertEquals(asList(false, true, true, false),
				asList(adapter.getChecked(0), adapter.getChecked(1), adapter.getChecked(2), adapter.getChecked(3)));
		// Moving changes only the list shown; the file keeps the old order until saveOrder.
		assertEquals("1,2,3,4,", priority());
		prio.saveOrder(null);
		idle();
		assertEquals("1,3,4,2,", priority());
		// Saving leaves multi-select mode, and a plain WordListAdapter shows the saved order.
		assertTrue(lv.getAdapter() instanceof WordListAdapter);
		assertEquals(wordsOf("1", "3", "4", "2"), words(lv));

		// In 1,3,4,2, rows 1 and 3 are words 3 and 2, so only 1 and 4 remain.
		select(1, 3);
		prio.takePriority(null);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1,4,", priority());
		assertEquals(wordsOf("1", "4"), words(lv));
	}

	/** Ticks exactly the given rows, moves them up or down, and returns the rows ticked after. */
	private List<Integer> move(boolean up, int... rows) {
		MultipleSelectWordListAdapter adapter = (MultipleSelectWordListAdapter) lv.getAdapter();
		// Clears every tick first, so ticks left by an earlier move don't join this one.
		for (int i = 0; i < lv.getCount(); i++) {
			adapter.setChecked(i, false);
		}
		for (int row : rows) {
			adapter.setChecked(row, true);
		}
		if (up) {
			prio.moveUp(null);
		} else {
			prio.moveDown(null);
		}
		adapter = (MultipleSelectWordListAdapter) lv.getAdapter();
		List<Integer> ticked = new ArrayList<Integer>();
		for (int i = 0; i < lv.getCount(); i++) {
			if (adapter.getChecked(i)) {
				ticked.add(i);
			}
		}
		return ticked;
	}

	@Test
	public void tickedRunsAtTheEdgesStayAndKeepTheirTicks() throws Exception {
		// Ticked runs that already touch the edge in the direction of the move stay put. With five
		// words, ticking 3 and 4 and moving up gives 1,2,4,5,3, ticked at 2 and 3. Ticking 0 and 4
		// and moving down moves only row 0, giving 2,1,4,5,3, ticked at 1 and 4.
		open("1,2,3,4,5,");
		// With no rows given, select only enters multi-select mode and ticks nothing.
		select();
		assertEquals(asList(0, 1, 2, 3, 4), move(true, 0, 1, 2, 3, 4));
		assertEquals(asList(0, 1, 2), move(true, 0, 1, 2));
		assertEquals(wordsOf("1", "2", "3", "4", "5"), words(lv));
		assertEquals(asList(2, 3), move(true, 3, 4));
		assertEquals(wordsOf("1", "2", "4", "5", "3"), words(lv));
		assertEquals(asList(0, 1, 2, 3, 4), move(false, 0, 1, 2, 3, 4));
		assertEquals(wordsOf("1", "2", "4", "5", "3"), words(lv));
		assertEquals(asList(1, 4), move(false, 0, 4));
		assertEquals(wordsOf("2", "1", "4", "5", "3"), words(lv));
		prio.saveOrder(null);
		idle();
		assertEquals("2,1,4,5,3,", priority());
	}

	@Test
	public void selectAllAndBackAskToSave() throws Exception {
		open("1,2,3,");
		select(1);
		// Moving row 1 up gives 2,1,3, unsaved. Back asks whether to save; the neutral button
		// closes the question and keeps the screen open.
		prio.moveUp(null);
		prio.onBackPressed();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(prio.isFinishing());
		click(prio, R.id.multiple_priority_checkbox);
		MultipleSelectWordListAdapter adapter = (MultipleSelectWordListAdapter) lv.getAdapter();
		assertEquals(asList(true, true, true), asList(adapter.getChecked(0), adapter.getChecked(1), adapter.getChecked(2)));
		prio.onBackPressed();
		// The positive button saves the moved order and finishes the screen.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prio.isFinishing());
		assertEquals("2,1,3,", priority());

		// The file from above is kept. Moving row 0 down gives 1,2,3, and the negative button
		// finishes the screen without saving, so the file stays "2,1,3,".
		open(null);
		select(0);
		prio.moveDown(null);
		prio.onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prio.isFinishing());
		assertEquals("2,1,3,", priority());
	}

	@Test
	public void selectionKeepsWorkingAfterResumeRemovalRecreationAndSecondChoice() throws Exception {
		open("1,2,3,4,5,6,");
		select(2);
		prio.moveUp(null);
		// A pause-to-resume cycle keeps the unsaved order 1,3,2,4,5,6 and the tick on row 1, word
		// 3. De-prioritizing with no new ticks therefore removes word 3. The file keeps its saved
		// order, not the moved one.
		controller.pause().stop().restart().resume();
		idle();
		assertEquals(wordsOf("1", "3", "2", "4", "5", "6"), words(lv));
		deprioritize();
		assertEquals("1,2,4,5,6,", priority());

		select();
		// Removing word 1 through the row menu works while multi-select is active; the next
		// de-prioritizing of row 0 then removes word 2.
		pick(lv, 0, 1);
		assertEquals("2,4,5,6,", priority());
		deprioritize(0);
		assertEquals("4,5,6,", priority());

		select();
		// After recreation, row 1 of 4,5,6 is word 5, leaving "4,6,".
		take(controller.recreate().get());
		deprioritize(1);
		assertEquals("4,6,", priority());
		assertNull(prio.getSupportFragmentManager().findFragmentById(R.id.prioritylist_fragment_content));

		select(1);
		prio.moveUp(null);
		// Moving row 1 up shows 6,4. Choosing multi-select again starts over from the file's order
		// 4,6, so row 0 is word 4 and only 6 remains.
		select(0);
		deprioritize();
		assertEquals("6,", priority());
		assertNull(prio.getSupportFragmentManager().findFragmentById(R.id.prioritylist_fragment_content));
	}
}
