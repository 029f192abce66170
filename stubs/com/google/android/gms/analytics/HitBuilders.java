/*
 * Stand-in for the analytics library's hit builders: a screen view hit is an empty map, since
 * the stand-in Tracker sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
