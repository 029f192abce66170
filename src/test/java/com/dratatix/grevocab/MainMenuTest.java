/*
 * Starts the app from its manifest's launcher entry and prints the title and the menu buttons. It
 * then checks that the first start copies the GREWords asset byte for byte into both the running
 * database and GREWords_backup. A later start must leave both files alone. Unlike the other tests,
 * it drives Robolectric itself and borrows only the static exec from AppTest.
 */
package com.dratatix.grevocab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app from the launcher entry of its manifest, as a device does, and prints what the
 * main screen shows. It is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The activity class is resolved from the launch intent rather than named, so the test
		// follows whichever activity the manifest marks as launcher. setup runs create, start and
		// resume.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	@Test
	public void firstStartCopiesTheWordDatabaseOnce() throws Exception {
		Activity main = launch();
		System.out.println("Title: " + main.getTitle());
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.btnSession).getParent();
		for (int i = 0; i < menu.getChildCount(); i++) {
			System.out.println("Button: " + ((Button) menu.getChildAt(i)).getText());
		}
		// Every child of the button's parent is cast to Button above, so a child of any other kind
		// fails that cast before this count is checked.
		assertEquals(7, menu.getChildCount());

		File running = main.getDatabasePath("GREWords");
		File backup = new File(running.getParent(), "GREWords_backup");
		byte[] asset = main.getAssets().open("GREWords").readAllBytes();
		assertArrayEquals(asset, Files.readAllBytes(running.toPath()));
		assertArrayEquals(asset, Files.readAllBytes(backup.toPath()));

		// A second start keeps the user's data in both files.
		AppTest.exec("UPDATE AllWords SET Progress=3 WHERE _id=1");
		// After the update, the running file differs from the asset. The relaunch must neither
		// copy the asset over it nor refresh the backup from it.
		byte[] changed = Files.readAllBytes(running.toPath());
		launch();
		assertArrayEquals(changed, Files.readAllBytes(running.toPath()));
		assertArrayEquals(asset, Files.readAllBytes(backup.toPath()));
	}
}
