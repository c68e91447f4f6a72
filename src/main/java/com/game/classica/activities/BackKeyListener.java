/*
 * Dialog key listener where the Back key sets the game's menuState to 0 and resumes the board
 * ticker. Returning false leaves every key, Back included, to the dialog's own default handling.
 */
package com.game.classica.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class BackKeyListener implements OnKeyListener {
	  BackKeyListener(final GameActivity activity) {
			this.activity = activity;
		}
		final GameActivity activity;
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				activity.menuState = 0;
				activity.gameView.ticker.resume();
			}
			return false;
		}
}
