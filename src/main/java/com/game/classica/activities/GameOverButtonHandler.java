/*
 * Polls AppFlags.pending by sending itself an empty message every 500 ms. Once the flag is set, it
 * clears it. For an ordinary result it enables the retry and score buttons and stores score_open
 * as true. For a new record it keeps both buttons disabled.
 */
package com.game.classica.activities;

import android.os.Handler;
import android.os.Message;

import com.game.classica.state.AppFlags;
import com.game.classica.state.PrefsManager;

 class GameOverButtonHandler extends Handler {
	  GameOverButtonHandler(final GameOverActivity activity) {
			this.activity = activity;
		}

		final GameOverActivity activity;

		public void handleMessage(Message msg) {
			if (!AppFlags.pending){
				sendMessageDelayed(new Message(), 500);
			} else {
				AppFlags.pending = false;
				if (!activity.isNewRecord) {
					activity.retryButton.setEnabled(true);
					activity.scoreButton.setEnabled(true);
					PrefsManager.saveBoolean("score_open", true);
				}	
				else {
					activity.retryButton.setEnabled(false);
					activity.scoreButton.setEnabled(false);
				}
			}
		}
	}
