/*
 * Stand-in for the analytics library's tracker: it sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	/**
	 * Drops the name; the library's tracker keeps it.
	 */
	public void setScreenName(String name) {
	}

	public void send(Map<String, String> hit) {
	}
}
