/*
 * Opens the settings from the main menu and checks the preference keys in order and the summaries
 * of the default values. It then sets the session size to 5 and ticks pref_flmas. Reopened
 * settings must show the new size, the session preview must list five words, and flash cards must
 * show only words with progress.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.grevocab.activities.FlashCardsActivity;
import com.dratatix.grevocab.activities.SettingsActivity;
import com.dratatix.grevocab.activities.ShowWordsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTest {

	private SettingsActivity openSettings() {
		click(main, R.id.btnSett);
		return next(main, SettingsActivity.class);
	}

	/**
	 * The preference screen is read through the deprecated PreferenceActivity list and
	 * findPreference.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void changedSettingsAreKeptAndTakeEffect() {
		SettingsActivity settings = openSettings();
		ListAdapter shown = settings.getListView().getAdapter();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < shown.getCount(); i++) {
			keys.add(((Preference) shown.getItem(i)).getKey());
		}
		assertEquals(List.of("pref_ssnSize", "pref_revRat", "pref_enSel", "pref_wordList", "pref_wlmas",
				"pref_flashshow", "pref_flmas"), keys);
		// A summary shows the preference's current value: 10 words and a 60% review share.
		assertEquals("10", ((Preference) shown.getItem(0)).getSummary());
		assertEquals("60%", ((Preference) shown.getItem(1)).getSummary());

		// What a choice in the preference dialogs does.
		((ListPreference) settings.findPreference("pref_ssnSize")).setValue("5");
		((CheckBoxPreference) settings.findPreference("pref_flmas")).setChecked(true);
		// A new settings instance is opened after finishing, so the summary shown comes from the
		// stored value.
		settings.finish();
		assertEquals("5", ((Preference) openSettings().getListView().getAdapter().getItem(0)).getSummary());

		click(main, R.id.btnSession);
		ShowWordsActivity show = next(main, ShowWordsActivity.class);
		assertEquals(5, ((ListView) show.findViewById(R.id.lvShowWords)).getCount());

		// Flash cards skip the words without progress.
		exec("UPDATE AllWords SET Progress=2 WHERE _id IN (4,8)");
		click(main, R.id.btnFlashC);
		FlashCardsActivity flash = next(main, FlashCardsActivity.class);
		// Only words 4 and 8 have progress, so the title counts the first card of two.
		assertEquals("Flash Cards: 1/2", flash.getTitle());
		assertTrue(column("SELECT Word FROM AllWords WHERE _id IN (4,8)")
				.contains(((TextView) flash.findViewById(R.id.tvFlashWord)).getText().toString()));
	}
}
