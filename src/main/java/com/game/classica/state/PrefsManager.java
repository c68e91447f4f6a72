package com.game.classica.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * One shared preferences file for the whole process; the last open call decides which file
 * is used.
 */
public class PrefsManager {

	private static SharedPreferences prefs = null;

	/**
	 * Must be called before any save. loadInt returns the default until then.
	 */
	public static void open(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void saveInt(String key, int value) {
		if (prefs == null) {
			Log.e("DataManager", "save error int!");
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);

		// commit writes synchronously, so the value is on disk before the method returns.
		editor.commit();
	}

	public static void saveBoolean(String key, boolean value) {
		if (prefs == null) {
			Log.e("DataManager", "save error int!");
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);

		editor.commit();
	}

	/**
	 * Returns defaultValue when open has not been called yet.
	 */
	public static int loadInt(String key, int defaultValue) {
		return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
	}

}
