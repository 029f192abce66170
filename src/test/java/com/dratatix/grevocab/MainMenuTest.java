package com.dratatix.grevocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Starts the app from its launcher entry and prints the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<Activity> controller = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
		Activity main = controller.get();
		System.out.println("Title: " + main.getTitle());
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.btnSession).getParent();
		for (int i = 0; i < menu.getChildCount(); i++) {
			System.out.println("Button: " + ((Button) menu.getChildAt(i)).getText());
		}
		File running = context.getDatabasePath("GREWords");
		File backup = new File(running.getParent(), "GREWords_backup");
		System.out.println(running + " " + running.length() + " " + backup.length());
		for (String f : running.getParentFile().list()) System.out.println(" - " + f);
		assertTrue(running.exists());
	}
}
