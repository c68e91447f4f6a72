package com.game.classica.activities;

import android.view.View;
import android.view.View.OnClickListener;

class PauseClickListener implements OnClickListener {
	  PauseClickListener(final GameActivity activity) {
			this.activity = activity;
		}
		final GameActivity activity;

		/**
		 * Passes the click to the options dialog, then resumes play.
		 */
		public void onClick(View v) {
			activity.sdDialog.onClick(v);
			activity.menuState = 0;
			activity.gameView.ticker.resume();
		}
}
