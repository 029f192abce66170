/*
 * Checks ContactActivity's send action. Without a subject it shows a toast and starts nothing.
 * After a subject is picked and the screen turns to landscape, the choice and the message carry
 * over to the landscape views, and sending opens a chooser that wraps a mail intent with the
 * address, the subject and the message.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dratatix.grevocab.activities.ContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ContactTest extends AppTest {

	@Test
	public void sendAsksForASubjectAndKeepsInputWhenTurned() {
		click(main, R.id.btnContact);
		ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ContactActivity contact = controller.get();
		((EditText) contact.findViewById(R.id.etMessage)).setText("Great app");
		// sendEmail is called directly with a null view, so it must not depend on its argument.
		contact.sendEmail(null);
		assertEquals("Please select a subject", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(contact).getNextStartedActivity());

		((RadioButton) contact.findViewById(R.id.rbBug)).setChecked(true);
		Configuration landscape = new Configuration(contact.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration is changed in place. The next line checks that the same instance
		// remains, so the activity handled the turn itself instead of being rebuilt.
		controller.configurationChange(landscape);
		assertTrue(contact == controller.get());
		// The landscape views have their own ids ending in l, and they must receive what was
		// chosen and typed in portrait.
		assertTrue(((RadioButton) contact.findViewById(R.id.rbBugl)).isChecked());
		assertEquals("Great app", ((EditText) contact.findViewById(R.id.etMessagel)).getText().toString());

		contact.sendEmail(null);
		Intent chooser = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent in EXTRA_INTENT, which is where the address, subject
		// and text are checked.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "developer@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("GRE Vocab Bug Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Great app", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}
}
