package com.game.classica.activities;

import android.content.Intent;
import android.os.CountDownTimer;

import com.game.classica.board.GameBoardView;

class RoundCountdownTimer extends CountDownTimer {
	  RoundCountdownTimer(final GameActivity activity, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}
		final GameActivity activity;
	@Override
		public void onFinish() {
			if (GameBoardView.timeElapsed < GameBoardView.timeLimit) {
			    start();
			} else {
			    if (activity.endWaitSeconds<=2) {
			    	activity.endWaitSeconds++;
			    	start();
			    }
			    else {
				final Intent intent = new Intent(activity.getApplication(),
					GameOverActivity.class);
				intent.putExtra("game_level", activity.bundle.getInt("game_level"));
				intent.putExtra("game_score", activity.gameView.score);
				activity.startActivity(intent);
				activity.finish();
			    }
			}		
		}
	
	@Override
		public void onTick(long millisUntilFinished) {
			
		}

}
