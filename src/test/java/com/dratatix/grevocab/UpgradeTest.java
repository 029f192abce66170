/*
 * Simulates a device holding version 1 of GREWords. beforeStart copies the asset into the running
 * file and its backup, adds progress to a few rows, renames word 100 and sets user_version 1. The
 * main screen then starts on that database. One test checks the upgrade message, version 2 with
 * the asset's 110 words and word 100 restored, the kept progress and a working app. The other
 * forces the copy to GREWords2 to fail and checks that nothing changes.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.dratatix.grevocab.activities.GREVocabularyActivity;
import com.dratatix.grevocab.activities.ShowWordsActivity;
import com.dratatix.grevocab.activities.WordListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * A device holds the word database at version 1 with some progress; starting the app upgrades it
 * to the asset's word list and keeps that progress.
 */
public class UpgradeTest extends AppTest {

	private File running;

	@Override
	protected void beforeStart() throws Exception {
		// The upgrade is already done when the test bodies begin, so this setup must place the old
		// files before the main screen starts.
		running = RuntimeEnvironment.getApplication().getDatabasePath("GREWords");
		// The databases directory may not exist before the app has opened any database, and the
		// copy needs it.
		running.getParentFile().mkdirs();
		for (File file : new File[] { running, new File(running.getParent(), "GREWords_backup") }) {
			// Each target gets its own asset stream, and try-with-resources closes it after the
			// copy.
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("GREWords")) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		SQLiteDatabase old = SQLiteDatabase.openDatabase(running.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		old.execSQL("UPDATE AllWords SET No_Rep=4, CorrectAns=3, FalseAns=1, CorStreak=2,"
				+ " LastRep='2014-05-01', Progress=5 WHERE _id=3");
		old.execSQL("UPDATE AllWords SET Mastered=1 WHERE _id=7");
		old.execSQL("UPDATE AllWords SET Known=1 WHERE _id=50");
		old.execSQL("UPDATE AllWords SET Word='oldword' WHERE _id=100");
		// The stored user_version is what marks the file as old.
		old.setVersion(1);
		old.close();
	}

	@Test
	public void upgradeFromVersionOneKeepsProgress() throws Exception {
		idle();
		assertEquals("The Database has been successfully updated!", shadowOf(dialog()).getMessage());
		assertTrue(dialog().isShowing());
		// GREWords2 is the copy made of the old database during the upgrade; after a successful
		// upgrade it no longer exists.
		assertFalse(new File(running.getParent(), "GREWords2").exists());
		// One union query returns, in order, the version, the integrity result, the row count and
		// the name of word 100, restored from the asset.
		assertEquals(Arrays.asList("2", "ok", "110", "urbane"), column("SELECT user_version FROM pragma_user_version"
				+ " UNION ALL SELECT integrity_check FROM pragma_integrity_check"
				+ " UNION ALL SELECT count(*) FROM AllWords UNION ALL SELECT Word FROM AllWords WHERE _id=100"));
		// These are the rows with any progress, in id order. Row 3 keeps every field, 7 only
		// Mastered and 50 only Known, and no other row has progress. The double space is an empty
		// LastRep.
		assertEquals(Arrays.asList("3 4 3 1 2 2014-05-01 5 0 0", "7 0 0 0 0  0 1 0", "50 0 0 0 0  0 0 1"),
				column("SELECT _id||' '||No_Rep||' '||CorrectAns||' '||FalseAns||' '||CorStreak||' '||LastRep"
						+ "||' '||Progress||' '||Mastered||' '||Known FROM AllWords WHERE LastRep<>''"
						+ " OR No_Rep+CorrectAns+FalseAns+CorStreak+Progress+Mastered+Known>0 ORDER BY _id"));

		// The app goes on working: the word list lists the words of letter A, a session starts.
		click(main, R.id.btnWlist);
		WordListActivity list = next(main, WordListActivity.class);
		// Thirteen words of the letter A show in the word list.
		assertEquals(13, ((ListView) list.findViewById(R.id.lvWordList)).getCount());
		click(main, R.id.btnSession);
		ShowWordsActivity show = next(main, ShowWordsActivity.class);
		assertEquals(10, ((ListView) show.findViewById(R.id.lvShowWords)).getCount());
	}

	@Test
	public void upgradeWhoseBackupCannotBeWrittenKeepsTheOldDatabase() throws Exception {
		// Back at version 1, the copy of the old database to GREWords2 fails: the upgrade stops and
		// the old word list keeps its progress.
		idle();
		// Puts back the old name and version so that the next start runs the upgrade again.
		exec("UPDATE AllWords SET Word='oldword' WHERE _id=100");
		exec("PRAGMA user_version=1");
		// A directory named GREWords2 stands where the copy would go, so writing the copy fails.
		new File(running.getParent(), "GREWords2").mkdir();
		Robolectric.buildActivity(GREVocabularyActivity.class).setup();
		idle();
		// The version stays 1, word 100 stays oldword and row 3 keeps No_Rep 4.
		assertEquals(Arrays.asList("1", "oldword", "4"), column("SELECT user_version FROM pragma_user_version"
				+ " UNION ALL SELECT Word FROM AllWords WHERE _id=100 UNION ALL SELECT No_Rep FROM AllWords WHERE _id=3"));
	}
}
