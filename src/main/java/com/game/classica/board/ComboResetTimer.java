/*
 * Countdown that, when it finishes, blanks the score, time and level labels that
 * ComboView.showBonus filled with bonus text; its ticks do nothing.
 */
package com.game.classica.board;

import android.os.CountDownTimer;

import com.game.classica.activities.GameActivity;

class ComboResetTimer extends CountDownTimer {
	
	final ComboView owner;
	
	ComboResetTimer (ComboView owner, long countDown, long interval) {
		super(countDown, interval);
		this.owner = owner;
	}
	
	@Override
	public void onFinish() {
		
		if (GameActivity.scoreLabel.getText() != "") {
			GameActivity.scoreLabel.setText("");
			GameActivity.timeLabel.setText("");
			GameActivity.levelLabel.setText("");
		}
	}
	
	@Override
	public void onTick(long millisUntilFinished) {}


}
