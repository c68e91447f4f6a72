/*
 * Looks up MotionEvent's indexed getX, getY and getPointerId by reflection once, when the class
 * loads, and reports through isAvailable whether all three were found. It also holds mixIndex, the
 * hash that ScoreDatabase writes into table_a.
 */
package com.game.classica.data;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class TouchMethods {
	protected static Method getXMethod = null;
	protected static Method getYMethod = null;
	protected static Method pointerIdMethod = null;

	static {
		loadMethods();
	}

	// Scrambles a value into the check hash stored in table_a.
	public static int mixIndex(int num) {
		int rand = ((((num + 1) + 5 + ((num + 2) * 31 * 6)) | ((((num + 1) + 5 + ((num + 2) * 31 * 6)) >> 2) & 2791)) - 1);
		rand = (rand << 3) ^ (rand >> 0 & 23992);
		return rand;
	}

	public static boolean isAvailable() {

		// A failed lookup leaves that method and every later one null, so this returns false.
		return getXMethod != null && getYMethod != null && pointerIdMethod != null;

	}

	private static void loadMethods() {
		try {
			getXMethod = MotionEvent.class.getMethod("getX", new Class[]{Integer.TYPE});
			getYMethod = MotionEvent.class.getMethod("getY", new Class[]{Integer.TYPE});
			pointerIdMethod = MotionEvent.class.getMethod("getPointerId", new Class[]{Integer.TYPE});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}


	}

}
