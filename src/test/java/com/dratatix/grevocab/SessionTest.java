/*
 * Plays learning sessions end to end. The flow runs from the main menu's word preview, through the
 * session's phases shown as fragments in fragment_content, to the match recap and the final recap
 * that writes results to AllWords and empties priority.txt. answer finds the right choice by
 * comparing button texts with the phase's word, and pass answers rightly and moves on. Timers are
 * driven by idling the main looper for given durations. Other tests call GameEngine directly to
 * check which words a session draws and in what order.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratatix.grevocab.activities.MatchRecapActivity;
import com.dratatix.grevocab.activities.RecapSessionActivity;
import com.dratatix.grevocab.activities.SessionMainActivity;
import com.dratatix.grevocab.activities.ShowWordsActivity;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordProgress;
import com.dratatix.grevocab.fragments.DefinitionFragment;
import com.dratatix.grevocab.fragments.FillBlankFragment;
import com.dratatix.grevocab.fragments.FindMeaningFragment;
import com.dratatix.grevocab.fragments.GREGameFragment;
import com.dratatix.grevocab.fragments.WriteWordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SessionTest extends AppTest {

	/**
	 * Only these four buttons are searched. When none of them shows the expected text, rbAnswer5
	 * is taken as the right one.
	 */
	private static final int[] ANSWERS = { R.id.rbAnswer1, R.id.rbAnswer2, R.id.rbAnswer3, R.id.rbAnswer4 };

	/** Selects or types the right answer of the shown phase, or a wrong one. */
	private static void answer(SessionMainActivity session, GREGameFragment phase, boolean right) {
		WordDetails word = phase.getWord();
		if (phase instanceof WriteWordFragment) {
			((EditText) session.findViewById(R.id.etvWord)).setText(right ? word.getWord() : "wrong");
			return;
		}
		// Find-meaning buttons show trimmed definitions; the other choice phases show the word
		// itself.
		String expected = phase instanceof FindMeaningFragment ? word.getDef().trim() : word.getWord();
		int correct = R.id.rbAnswer5;
		for (int id : ANSWERS) {
			if (((RadioButton) session.findViewById(id)).getText().toString().equals(expected)) {
				correct = id;
			}
		}
		// A wrong pick is rbAnswer1, or rbAnswer2 when rbAnswer1 is right, so it never equals the
		// right id.
		int pick = right ? correct : (correct == R.id.rbAnswer1 ? R.id.rbAnswer2 : R.id.rbAnswer1);
		session.findViewById(pick).performClick();
	}

	@Test
	public void sessionFromMainMenuToSavedResults() throws Exception {
		// Two prioritized words come first in the session, and leave priority.txt when it is saved.
		// Seen words start at the find-meaning phase and end with writing the word.
		main.openFileOutput("priority.txt", 0).write("5,9,12,".getBytes());
		// No_Rep=1 marks words 5 and 9 as seen before.
		exec("UPDATE AllWords SET No_Rep=1 WHERE _id IN (5,9)");
		click(main, R.id.btnSession);
		ShowWordsActivity show = next(main, ShowWordsActivity.class);
		assertEquals(10, ((android.widget.ListView) show.findViewById(R.id.lvShowWords)).getCount());
		show.startGame(null);
		SessionMainActivity session = next(show, SessionMainActivity.class);
		Button cont = (Button) session.findViewById(R.id.btnCont);
		ProgressBar prog = (ProgressBar) session.findViewById(R.id.progBar);
		assertEquals(41, prog.getMax());
		// Back during a session asks for confirmation; the negative button keeps the session
		// running.
		session.onBackPressed();
		idle();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(session.isFinishing());

		// Each flag records that its branch ran at least once, which is checked once the session
		// ends.
		boolean wrongDone = false, timerDone = false, writeDone = false, soundDone = false;
		while (!session.isFinishing()) {
			GREGameFragment phase = phase(session);
			int before = prog.getProgress();
			writeDone |= phase instanceof WriteWordFragment;
			// A definition phase asks nothing. Its button already reads Continue, and one click
			// moves on.
			if (phase instanceof DefinitionFragment) {
				assertEquals("Continue", cont.getText());
				click(session, R.id.btnSsnShowDefFrag);
				assertTrue(session.findViewById(R.id.tvWordDefFrag).isShown());
				if (!soundDone) {
					// No clip is served here.
					soundDone = true;
					// The sound dialog is checked once only, so later definition phases just
					// continue.
					session.playSound(null);
					idle();
					assertEquals("Sound File", shadowOf(dialog()).getTitle());
				}
				click(session, R.id.btnCont);
			} else if (before == prog.getMax() - 1) {
				// A wrong answer to the last open word still ends the session.
				answer(session, phase, false);
				// The first Continue submits the answer and the second moves on.
				click(session, R.id.btnCont);
				click(session, R.id.btnCont);
				assertTrue(session.isFinishing());
			} else if (!wrongDone) {
				wrongDone = true;
				answer(session, phase, false);
				click(session, R.id.btnCont);
				click(session, R.id.btnCont);
				// A wrong answer leaves the progress bar where it was.
				assertEquals(before, prog.getProgress());
			} else if (!timerDone && phase instanceof FindMeaningFragment) {
				timerDone = true;
				// The answer is chosen but not submitted, so the button still reads Answer.
				answer(session, phase, true);
				assertEquals("Answer", cont.getText());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				// The round timer counts the phase's 10 seconds down; 6 whole seconds are left after 3.
				ProgressBar timer = (ProgressBar) session.findViewById(R.id.progTimer);
				assertEquals(List.of(10, 6), List.of(timer.getMax(), timer.getProgress()));
				// Three plus eight seconds passes the ten-second round. The phase ends by itself
				// with the chosen answer and the button turns to Continue, so one click moves on.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
				assertEquals("Continue", cont.getText());
				click(session, R.id.btnCont);
			} else {
				answer(session, phase, true);
				click(session, R.id.btnCont);
				click(session, R.id.btnCont);
				assertTrue(session.isFinishing() || prog.getProgress() > before);
			}
		}
		assertTrue(wrongDone && timerDone && writeDone && soundDone);

		MatchRecapActivity match = next(session, MatchRecapActivity.class);
		match.onBackPressed();
		idle();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(match.isFinishing());
		RadioGroup words = (RadioGroup) match.findViewById(R.id.rbgWords);
		RadioGroup defs = (RadioGroup) match.findViewById(R.id.rbgDefs);
		// Word and definition are joined with "|" so that one string per row can be looked up for
		// a shown pair.
		List<String> all = column("SELECT Word || '|' || Definition FROM AllWords");
		for (int i = 0; i < words.getChildCount(); i++) {
			RadioButton word = (RadioButton) words.getChildAt(i);
			for (int j = 0; j < defs.getChildCount(); j++) {
				RadioButton def = (RadioButton) defs.getChildAt(j);
				// Only pairs that are a real row of AllWords are matched, and a matched word is
				// disabled.
				if (all.contains(word.getText() + "|" + def.getText())) {
					word.performClick();
					def.performClick();
					click(match, R.id.btnMatch);
					assertFalse(word.isEnabled());
				}
			}
		}
		assertEquals("Continue", ((Button) match.findViewById(R.id.btnMatch)).getText());
		click(match, R.id.btnMatch);

		RecapSessionActivity recap = next(match, RecapSessionActivity.class);
		recap.finishSsn(null);
		assertTrue(recap.isFinishing());
		// Eight new words now have No_Rep=1 and a LastRep, and words 5 and 9 went from 1 to 2. The
		// two wrong answers are the deliberate one and the one on the last step. The timed-out
		// answer is not counted as wrong.
		assertEquals(8, column("SELECT _id FROM AllWords WHERE No_Rep=1 AND LastRep<>''").size());
		assertEquals(2, column("SELECT _id FROM AllWords WHERE No_Rep=2 AND _id IN (5,9)").size());
		assertEquals("2", column("SELECT SUM(FalseAns) FROM AllWords").get(0));
		assertEquals(0, main.openFileInput("priority.txt").available());
	}

	@Test
	public void recreatedRecapShowsItsButtonsAndTheRestoredBackDialogClosesIt() {
		// The session comes from GameEngine directly, and its word list reaches the recap screen
		// as a Parcelable extra.
		GameEngine engine = new GameEngine(main);
		engine.startNewSession(5, "60", "1");
		ActivityController<MatchRecapActivity> controller = Robolectric.buildActivity(MatchRecapActivity.class,
				new Intent(main, MatchRecapActivity.class).putExtra("bundledWordList", (Parcelable) engine.getWords())
						.putExtra("SessionSize", 5)).setup();
		controller.get().onBackPressed();
		idle();
		// The back dialog opened before the recreation must be shown again by the new instance,
		// whose positive button then finishes it.
		controller.recreate();
		idle();
		assertEquals(5, ((RadioGroup) controller.get().findViewById(R.id.rbgWords)).getChildCount());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(controller.get().isFinishing());
	}

	/** Word ids of a new session of 10 words with a review share of 60%. */
	private List<Integer> sessionIds() {
		GameEngine engine = new GameEngine(main);
		// The session size is 10; the "60" is the review share in percent, as sessionIds' doc
		// says.
		engine.startNewSession(10, "60", "1");
		List<Integer> ids = new java.util.ArrayList<Integer>();
		for (WordDetails word : engine.getWords()) {
			ids.add(word.getWordNo());
		}
		return ids;
	}

	@Test
	public void priorityThenReviewThenNewWords() throws Exception {
		main.openFileOutput("priority.txt", 0).write("40,3,".getBytes());
		exec("UPDATE AllWords SET Known=1 WHERE _id=1");
		// Up to 60 seen words give no review share.
		exec("UPDATE AllWords SET No_Rep=1 WHERE _id BETWEEN 41 AND 100");
		// Priority words 40 and 3 come first. Word 1 is known, and 3 is already taken, so the new
		// words are 2 and 4 to 10 in id order.
		assertEquals(List.of(40, 3, 2, 4, 5, 6, 7, 8, 9, 10), sessionIds());

		// With more, the review words follow the priority words up to 60% of the session.
		exec("UPDATE AllWords SET No_Rep=1, LastRep='2020-01-01' WHERE _id BETWEEN 101 AND 110");
		exec("UPDATE AllWords SET Known=1 WHERE _id=101");
		// Seventy seen words now exist, and 101 is known. Six slots (60% of 10) hold the two
		// priority words and four review words 41 to 44; then come new words 2, 4, 5 and 6.
		assertEquals(List.of(40, 3, 41, 42, 43, 44, 2, 4, 5, 6), sessionIds());

		// A prioritized word deleted since is skipped.
		exec("DELETE FROM AllWords WHERE _id=40");
		// With 40 gone, its slot in the 60% share goes to one more review word, 45.
		assertEquals(List.of(3, 41, 42, 43, 44, 45, 2, 4, 5, 6), sessionIds());
	}

	@Test
	public void sessionWithFewerWordsLeftThanItsSizeEnds() {
		// Only six words are left to learn, fewer than the session's ten. The engine reaches the
		// session screen through a parcel, as on a device.
		exec("UPDATE AllWords SET Known=1 WHERE _id>6");
		click(main, R.id.btnSession);
		ShowWordsActivity show = next(main, ShowWordsActivity.class);
		show.startGame(null);
		// Writing the intent to a parcel and reading it back from position 0 makes the engine
		// extra cross as serialized data rather than as the same object.
		Parcel parcel = Parcel.obtain();
		shadowOf(show).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		SessionMainActivity session = Robolectric.buildActivity(SessionMainActivity.class,
				Intent.CREATOR.createFromParcel(parcel)).setup().get();
		idle();
		assertEquals(25, ((ProgressBar) session.findViewById(R.id.progBar)).getMax());
		// At most 40 steps, so a session that never finishes fails the test instead of looping
		// forever.
		for (int i = 0; i < 40 && !session.isFinishing(); i++) {
			pass(session);
		}
		Intent recap = shadowOf(session).getNextStartedActivity();
		assertEquals(MatchRecapActivity.class.getName(), recap.getComponent().getClassName());
		// The recap gets the six words actually played, not the session size of ten.
		assertEquals(6, recap.getIntExtra("SessionSize", 0));
		// A word with no answers yet shows black.
		assertEquals("black", new WordProgress().setPerColor(0, 0));
	}

	/** Starts a session of five words, the prioritized ones first. */
	private SessionMainActivity session(String priority) throws Exception {
		// commit writes the preference before the session starts, so the five-word size is read by
		// it.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("pref_ssnSize", "5").commit();
		main.openFileOutput("priority.txt", 0).write(priority.getBytes());
		click(main, R.id.btnSession);
		ShowWordsActivity show = next(main, ShowWordsActivity.class);
		show.startGame(null);
		return next(show, SessionMainActivity.class);
	}

	private static GREGameFragment phase(SessionMainActivity session) {
		// The current phase is whatever fragment fills fragment_content.
		return (GREGameFragment) session.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	/** Answers the shown phase rightly, if it asks, and moves on to the next. */
	private static void pass(SessionMainActivity session) {
		GREGameFragment phase = phase(session);
		// Phases that ask need one click to submit and one to move on; definition phases need only
		// the second.
		if (!(phase instanceof DefinitionFragment)) {
			answer(session, phase, true);
			click(session, R.id.btnCont);
		}
		click(session, R.id.btnCont);
	}

	@Test
	public void unansweredQuestionIsWrong() throws Exception {
		SessionMainActivity session = session("1,");
		ProgressBar prog = (ProgressBar) session.findViewById(R.id.progBar);
		Set<Class<?>> timedOut = new HashSet<Class<?>>();
		while (!session.isFinishing()) {
			GREGameFragment phase = phase(session);
			int before = prog.getProgress();
			// Each phase class times out once, because add returns false on a repeat. Only steps
			// before max - 3 qualify, and the three classes expected are all reached there.
			if (!(phase instanceof DefinitionFragment) && before < prog.getMax() - 3
					&& timedOut.add(phase.getClass())) {
				// The timer runs out with no answer chosen: the bar stays, as after a wrong answer.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
				click(session, R.id.btnCont);
				assertEquals(before, prog.getProgress());
				continue;
			}
			pass(session);
		}
		assertEquals(3, timedOut.size());
	}

	@Test
	public void fillBlankBlanksAWordStartAndOffersEachWordOnce() throws Exception {
		// "abate" is only inside "unabated", so the shorter "abat" is blanked where a word starts;
		// no prefix of "aberrant" starts a word, so its sentence stays whole.
		exec("UPDATE AllWords SET Sen1='The unabated storm is abating.', Sen2='' WHERE _id=1");
		exec("UPDATE AllWords SET Sen1='Unaberrant ideas spread.', Sen2='' WHERE _id=2");
		// Triples of word, sentence before the answer and sentence after it. A word's index plus 1
		// and plus 2 give its two sentences.
		List<String> shown = List.of("abate", "The unabated storm is ____________ing.", "The unabated storm is abating.",
				"aberrant", "Unaberrant ideas spread.", "Unaberrant ideas spread.");
		// "elucidate" (35) comes before "lucid" (60) and contains it.
		for (int round = 0; round < 2; round++) {
			// A five-word session ordered 35, 60, 1, 2 from the file; the fifth word comes from
			// the engine.
			SessionMainActivity session = session("35,60,1,2,");
			while (!session.isFinishing()) {
				GREGameFragment phase = phase(session);
				TextView sentence = (TextView) session.findViewById(R.id.tvFindWord);
				int at = -1;
				if (phase instanceof FillBlankFragment) {
					Set<String> offered = new HashSet<String>();
					for (int id : new int[] { R.id.rbAnswer1, R.id.rbAnswer2, R.id.rbAnswer3, R.id.rbAnswer4, R.id.rbAnswer5 }) {
						offered.add(((TextView) session.findViewById(id)).getText().toString());
					}
					// Five distinct texts mean no word is offered twice among the choices.
					assertEquals(5, offered.size());
					at = shown.indexOf(phase.getWord().getWord());
					if (at >= 0) {
						assertEquals(shown.get(at + 1), sentence.getText().toString());
					}
				}
				if (!(phase instanceof DefinitionFragment)) {
					answer(session, phase, true);
					click(session, R.id.btnCont);
				}
				if (at >= 0) {
					// Checked after the answer is submitted, when the sentence is shown whole
					// again.
					assertEquals(shown.get(at + 2), sentence.getText().toString());
				}
				click(session, R.id.btnCont);
			}
			// Another clock time draws other buttons.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}
}
