/*
 * Opens FlashCardsActivity from the main screen and checks the title counter, the hidden and
 * revealed definition, wrap-around by buttons and by swipes, the pronunciation clip, and the
 * settings and help menu items. A second test sets "pref_flmas" before the cards open and expects
 * them to close at once with a toast.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dratatix.grevocab.activities.FlashCardsActivity;
import com.dratatix.grevocab.activities.SettingsActivity;
import com.dratatix.grevocab.activities.openHelpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class FlashCardsTest extends AppTest {

	@Test
	public void browseRevealSwipeAndPronounce() {
		click(main, R.id.btnFlashC);
		FlashCardsActivity flash = next(main, FlashCardsActivity.class);
		TextView word = (TextView) flash.findViewById(R.id.tvFlashWord);
		TextView def = (TextView) flash.findViewById(R.id.tvWordDef);
		// The words in the order the query returns them, which must match the card order for the
		// indexes used below.
		List<String> words = column("SELECT Word FROM AllWords");
		assertEquals("Flash Cards: 1/110", flash.getTitle());
		assertEquals(words.get(0), word.getText());
		assertFalse(def.isShown());

		click(flash, R.id.btnShowDef);
		assertTrue(def.isShown());
		assertEquals(column("SELECT Definition FROM AllWords WHERE _id=1").get(0), def.getText());

		// Going back from the first card wraps to the last, 110 of 110, and hides the definition
		// again.
		flash.showPrev(null);
		assertEquals("Flash Cards: 110/110", flash.getTitle());
		assertEquals(words.get(109), word.getText());
		assertFalse(def.isShown());
		// Two steps forward from card 110 wrap round to card 2, which is words.get(1).
		flash.showNext(null);
		flash.showNext(null);
		assertEquals(words.get(1), word.getText());
		// A swipe from x 600 to 100 moves left and shows the next card, 3. The two swipes the
		// other way go back to card 1.
		swipe(flash, 600, 100);
		assertEquals("Flash Cards: 3/110", flash.getTitle());
		swipe(flash, 100, 600);
		swipe(flash, 100, 600);
		assertEquals(words.get(0), word.getText());

		// The clip of "abate" is served here; the next word's clip is not.
		String url = flash.getString(R.string.audioSource) + "a/abate_0.wav";
		// Only this URL is registered with the shadow player. The next word's clip is not, which
		// leads to the "Sound File" dialog below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created from here on is recorded, so the test can check that the first
		// one is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		flash.playSound(null);
		// The clip is prepared and started while idle runs, so the check comes after it.
		idle();
		assertTrue(players.get(0).isPlaying());
		flash.showNext(null);
		flash.playSound(null);
		idle();
		assertEquals("Sound File", shadowOf(dialog()).getTitle());

		// The menu items only start activities, so the test checks the class of each started
		// intent.
		menu(flash, R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
		menu(flash, R.id.menu_help);
		assertEquals(openHelpActivity.class.getName(),
				shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void skippingUnlearnedWordsBeforeAnyProgressClosesTheCards() {
		// commit writes the value at once, before the main screen opens the cards.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_flmas", true).commit();
		click(main, R.id.btnFlashC);
		// The cards close during their own start-up, before any card is shown.
		assertTrue(next(main, FlashCardsActivity.class).isFinishing());
		assertEquals("There are no words to show.", ShadowToast.getTextOfLatestToast());
	}
}
