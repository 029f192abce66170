/*
 * Base class of the Robolectric tests. Before each test it routes AsyncTask work into a queue,
 * lets a subclass prepare the device, then starts GREVocabularyActivity as main. Its helpers
 * click, swipe, pick menu items and press dialog buttons, and each one ends with idle. idle
 * alternates between the main looper and the queued background tasks until both are empty, so
 * every helper returns with the app settled. Other helpers read the GREWords database, list views
 * and priority.txt to check the results.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.grevocab.activities.GREVocabularyActivity;
import com.dratatix.grevocab.adapter.MultipleSelectWordListAdapter;
import com.dratatix.grevocab.classes.WordDetails;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the tests: they drive the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected GREVocabularyActivity main;

	/** Background work of the AsyncTasks, run by idle() once the main thread is idle, as on a device. */
	private static final List<Runnable> background = new ArrayList<Runnable>();

	@Before
	public void startApp() throws Exception {
		// The queue is static, so it is emptied before each test to drop any tasks a failed test
		// left behind.
		background.clear();
		// With this executor, an AsyncTask only queues its background part; nothing runs until
		// idle is called.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// beforeStart runs before the activity is built, so whatever it writes is what the app
		// finds at launch.
		beforeStart();
		main = Robolectric.buildActivity(GREVocabularyActivity.class).setup().get();
	}

	/** What a device holds before the app starts. */
	protected void beforeStart() throws Exception {
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		// Background work can post results to the main thread, and those can start new tasks. The
		// loop therefore runs queued tasks one at a time, in the order they were submitted, until
		// the queue stays empty.
		while (!background.isEmpty()) {
			background.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	/** Clicks the button of the word list's fragment that shows exactly this text. */
	protected static void tap(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// The search can also return views whose text only contains the given text, hence the
		// exact comparison below.
		activity.findViewById(R.id.wordlist_fragment_content).findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().equals(text)) {
				view.performClick();
				idle();
				return;
			}
		}
		fail("no button " + text);
	}

	protected static void menu(Activity activity, int id) {
		// Calls the activity's menu handler directly, so the item does not need to be in a shown
		// menu.
		activity.onOptionsItemSelected(new RoboMenuItem(id));
		idle();
	}

	/** Builds the activity that the given one started last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The intent is built into a new activity that goes through the full create, start and
		// resume cycle.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** A horizontal fling across the screen, to the left when fromX is greater than toX. */
	protected static void swipe(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// The three events are 20 ms apart at a fixed y of 400, so the move is purely horizontal.
		// Going from 600 to 100 covers 500 px in 40 ms, well above SimpleGestureFilter's limits.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
		idle();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected static SQLiteDatabase db() {
		// Opens the GREWords database file by path; every helper opens and closes its own handle.
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("GREWords")
				.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** The first column of every row of the query. */
	protected static List<String> column(String sql, String... args) {
		List<String> values = new ArrayList<String>();
		SQLiteDatabase db = db();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			// getString returns each value as text, so counts come back as strings such as "110".
			values.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return values;
	}

	protected static void exec(String sql, Object... args) {
		SQLiteDatabase db = db();
		db.execSQL(sql, args);
		db.close();
	}

	/** The words a list shows, in order. */
	protected static List<String> words(ListView list) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			words.add(((WordDetails) list.getItemAtPosition(i)).getWord());
		}
		return words;
	}

	/** The word shown by a WordDetailsActivity: the first line of its title. */
	protected static String shown(Activity details) {
		return ((TextView) details.findViewById(R.id.tvConfirmWord)).getText().toString().split("\n")[0];
	}

	/** Long-presses a row of the list and picks an item of the dialog that opens. */
	protected static void pick(ListView list, int row, int item) {
		// Calls the long-click listener directly with a null view, so the list must have such a
		// listener set.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		idle();
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	/** Chooses a selection mode from the menu and checks the given rows. */
	protected static MultipleSelectWordListAdapter select(Activity activity, ListView list, int menuId, int... rows) {
		menu(activity, menuId);
		// The menu item must have switched the list to a MultipleSelectWordListAdapter, or this
		// cast fails.
		MultipleSelectWordListAdapter adapter = (MultipleSelectWordListAdapter) list.getAdapter();
		for (int row : rows) {
			adapter.setChecked(row, true);
		}
		return adapter;
	}

	/** The content of priority.txt, or null if there is none. */
	protected static String priority() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "priority.txt");
		// The file is read as bytes and decoded with the platform's default charset.
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
	}
}
