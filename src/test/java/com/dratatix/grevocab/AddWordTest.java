/*
 * Drives AddWordActivity through the app's screens and checks both what it shows and what ends up
 * in the AllWords table. The first test covers typing a word by hand: three refused inputs, then a
 * word that is trimmed, lower-cased, confirmed, stored with zeroed counters and listed under Z.
 * The others check that the confirm step and the explorer survive a parcelled restore, that a
 * chosen CSV adds only its valid rows and writes a debrief beside it, and that CSVs with other
 * headers are refused.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.grevocab.activities.AddWordActivity;
import com.dratatix.grevocab.activities.WordListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddWordTest extends AppTest {

	/**
	 * The exact header of an accepted CSV; csvWithOtherHeadersIsRefused changes one name in it to
	 * build a refused file.
	 */
	private static final String HEADER = "Word,Related,Definition,Example Sentence 1,Example Sentence 2\n";
	/**
	 * The ids of the five form fields, in the order submit fills them from its values.
	 */
	private static final int[] FIELDS = { R.id.tvNewWord, R.id.tvNewRelated, R.id.tvNewDef, R.id.tvNewSen1,
			R.id.tvNewSen2 };

	/** Types the five fields of the form and presses the button, which must read "Continue". */
	private static void submit(AddWordActivity add, String... values) {
		// values needs at least five entries, one for each field, or the lookup throws.
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) add.findViewById(FIELDS[i])).setText(values[i]);
		}
		Button next = (Button) add.findViewById(R.id.btnNewWordNext);
		// Checking the label first makes sure the click submits the form rather than confirming an
		// earlier word.
		assertEquals("Continue", next.getText().toString());
		click(add, R.id.btnNewWordNext);
	}

	private static String text(AddWordActivity add, int id) {
		return ((TextView) add.findViewById(id)).getText().toString();
	}

	/** Error dialogs for an empty word, a digits-only definition and a first sentence without the word. */
	private static void assertRefused(AddWordActivity add, int error, String... values) {
		submit(add, values);
		// The error dialog must be open, and its message must be exactly the given string
		// resource.
		assertTrue(dialog().isShowing());
		assertEquals(add.getString(error), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEUTRAL);
		// After the neutral button, the button label shows the form is still on its first step.
		assertEquals("Continue", text(add, R.id.btnNewWordNext));
	}

	private static List<String> shown(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// String.valueOf gives each row's text, because the explorer's adapter holds plain
			// strings.
			items.add(String.valueOf(list.getItemAtPosition(i)));
		}
		return items;
	}

	private static File csv(String folder, String name, String content) throws Exception {
		// Files go under the external storage root, where the explorer starts, so browse can reach
		// them by folder name.
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		// mkdirs does nothing when the folder already exists, so one test can put several files in
		// the same folder.
		dir.mkdirs();
		File file = new File(dir, name);
		FileWriter out = new FileWriter(file);
		out.write(content);
		out.close();
		return file;
	}

	/** Opens the file explorer of a new add screen and clicks the given entries in turn. */
	private static AddWordActivity browse(String... entries) {
		AddWordActivity add = Robolectric.buildActivity(AddWordActivity.class).setup().get();
		// The add-multiple menu item replaces the form with the explorer, and the hidden button
		// shows that this happened.
		menu(add, R.id.menu_addMulti);
		assertEquals(View.INVISIBLE, add.findViewById(R.id.btnNewWordNext).getVisibility());
		ListFragment explorer = (ListFragment) add.getSupportFragmentManager().findFragmentById(R.id.fragLayout);
		for (String entry : entries) {
			ListView list = explorer.getListView();
			// Entries are found by their shown text, such as "vocab/" for a folder or ".." for the
			// parent.
			int position = shown(list).indexOf(entry);
			list.performItemClick(null, position, position);
			// Runs the posted work so the next entry is looked up in the newly shown folder.
			idle();
		}
		return add;
	}

	@Test
	public void wordTypedInTheFormIsConfirmedStoredAndListed() {
		click(main, R.id.btnWlist);
		WordListActivity words = next(main, WordListActivity.class);
		menu(words, R.id.menu_addWords);
		AddWordActivity add = next(words, AddWordActivity.class);

		assertRefused(add, R.string.new_word_error_word, " ", "", "a light breeze", "A zephyr.", "");
		assertRefused(add, R.string.new_word_error_def, "zephyr", "", "1234", "A zephyr.", "");
		assertRefused(add, R.string.new_word_error_sen1, "zephyr", "", "a light breeze", "A soft wind.", "");
		// None of the refused attempts wrote a row, so the table still holds its 110 starting
		// words.
		assertEquals(Arrays.asList("110"), column("SELECT COUNT(*) FROM AllWords"));

		// The surrounding spaces and the capital letter are removed before the confirm step, as
		// the expected "zephyr" below shows.
		submit(add, " Zephyr ", "", "a light breeze", "A zephyr cooled the deck.", "");
		assertEquals("Confirm", text(add, R.id.btnNewWordNext));
		assertEquals("zephyr", text(add, R.id.tvConfirmWord));
		assertEquals("a light breeze", text(add, R.id.tvConfirmDef));
		click(add, R.id.btnNewWordNext);
		assertEquals("zephyr has been successfully added!", ShadowToast.getTextOfLatestToast());
		// The query joins the stored fields with '|': an empty Related, the definition, the first
		// sentence, an empty Sen2, then seven counters that are all 0.
		assertEquals(Arrays.asList("|a light breeze|A zephyr cooled the deck.||0000000"),
				column("SELECT Related||'|'||Definition||'|'||Sen1||'|'||Sen2||'|'||No_Rep||CorrectAns||FalseAns"
						+ "||CorStreak||Progress||Mastered||Known FROM AllWords WHERE Word='zephyr'"));
		// After confirming, the form goes back to its first step with empty fields, ready for
		// another word.
		assertEquals("Continue", text(add, R.id.btnNewWordNext));
		assertEquals("", text(add, R.id.tvNewWord));
		assertEquals("", text(add, R.id.tvNewDef));

		// Finishing the add screen brings the word list back, where tapping Z must now show the
		// new word after zealot.
		add.finish();
		tap(words, "Z");
		assertEquals(Arrays.asList("zealot", "zephyr"), words((ListView) words.findViewById(R.id.lvWordList)));
	}

	@Test
	public void confirmScreenAndExplorerSurviveRecreation() {
		ActivityController<AddWordActivity> controller = Robolectric.buildActivity(AddWordActivity.class).setup();
		submit(controller.get(), "zephyr", "", "a light breeze", "A zephyr cooled the deck.", "");
		// The state is parcelled, as when the system ends the app's process in the background.
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop();
		Parcel parcel = Parcel.obtain();
		// Writing the Bundle to a Parcel and reading it back requires every saved value to be
		// parcelable, which keeping the Bundle in memory would not test.
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		controller = Robolectric.buildActivity(AddWordActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel));
		AddWordActivity add = controller.get();
		// The restored screen is still on the confirm step, and confirming stores the word from
		// the saved state.
		assertEquals("Confirm", text(add, R.id.btnNewWordNext));
		click(add, R.id.btnNewWordNext);
		assertEquals(Arrays.asList("a light breeze"), column("SELECT Definition FROM AllWords WHERE Word='zephyr'"));

		menu(add, R.id.menu_addMulti);
		// A plain recreate while the explorer is open must keep the explorer, not the form, which
		// is why the button stays hidden.
		controller.recreate();
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.btnNewWordNext).getVisibility());
	}

	@Test
	public void csvChosenInAFolderAddsItsValidRowsAndListsTheOthers() throws Exception {
		// There are five rows after the header. wistful and jejune are valid; 12345, nadir without
		// a definition, and the two-field row are not.
		File file = csv("vocab", "words.csv", HEADER
				+ "wistful,wistfully,yearning with sadness,A wistful smile.,She looked back wistfully.\n"
				+ "12345,,a number,12345 is a number.\n"
				+ "jejune,,naive and simplistic,A jejune argument.\n"
				+ "nadir,,,The nadir of his career.\n"
				+ "only,two\n");
		// A .txt file in the same folder, which the explorer must not list.
		csv("vocab", "notes.txt", "not listed");
		// Going into vocab, up with "..", and back in checks that ".." leads to the parent.
		AddWordActivity add = browse("vocab/", "..", "vocab/");
		ListView list = ((ListFragment) add.getSupportFragmentManager().findFragmentById(R.id.fragLayout))
				.getListView();
		assertEquals(Arrays.asList("..", "words.csv"), shown(list));
		// Position 1 is words.csv, right after "..".
		list.performItemClick(null, 1, 1);
		idle();

		String msg = shadowOf(dialog()).getMessage().toString();
		assertTrue(msg, msg.startsWith("Some entries were invalid, but the remaining entries were added"));
		assertTrue(msg, msg.endsWith("\nNumber of entries in csv file: 5\nNumber of valid entries: 2"
				+ "\nNumber of entries added to word list: 2"));
		// Rows after the 110 starting ones are the new words in the order they were inserted.
		// jejune keeps an empty Related and Sen2.
		assertEquals(Arrays.asList("wistful|wistfully|She looked back wistfully.", "jejune||"),
				column("SELECT Word||'|'||Related||'|'||Sen2 FROM AllWords WHERE _id > 110 ORDER BY _id"));
		List<String> debrief = Files.readAllLines(new File(file.getParentFile(), "GREVocab_csvRead_debrief.txt")
				.toPath());
		assertEquals(Arrays.asList("3", "5", "6"), debrief.subList(1, debrief.size()));
		press(DialogInterface.BUTTON_NEUTRAL);
		// Closing the dialog brings back the form, whose button is visible again.
		assertEquals(View.VISIBLE, add.findViewById(R.id.btnNewWordNext).getVisibility());
		// The explorer is left behind, so back from the fresh form closes the screen.
		add.onBackPressed();
		assertTrue(add.isFinishing());
	}

	@Test
	public void csvWithOtherHeadersIsRefused() throws Exception {
		// One file renames a column and the other has only three columns. Both must be refused
		// with a toast.
		csv("csv", "renamed.csv", HEADER.replace("Related", "Synonym") + "wistful,,sad,A wistful smile.\n");
		csv("csv", "short.csv", "Word,Definition,Example\nwistful,sad,A wistful smile.\n");
		for (String name : new String[] { "renamed.csv", "short.csv" }) {
			// Resetting the toasts makes sure the check reads the toast for this file and not the
			// previous one.
			ShadowToast.reset();
			browse("csv/", name);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unrecognized csv file."));
		}
		// Neither refused file added a row.
		assertEquals(Arrays.asList("110"), column("SELECT COUNT(*) FROM AllWords"));
	}
}
