/*
 * Runs the game loop as a chain of delayed Handler messages. startTicking posts the first message,
 * and each handleMessage advances the clock, places any unplaced moles on free holes, ticks the
 * visible moles, invalidates the board and posts the next message. stopTicking removes the pending
 * message and zeroes the delay, which also stops a tick already running from reposting. Background
 * music starts and pauses together with the chain.
 */
package com.game.classica.board;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.game.classica.activities.GameActivity;
import com.game.classica.state.Mole;

public class GameTicker extends Handler {
	public boolean running = false;
	
	private View boardView;
	
	private int tickDelay;
	private int ticksPerSecond;
	
	public GameTicker(View view, int tps) {
		boardView = view;
		ticksPerSecond = tps;
		running = true;
	}
	
	public void startTicking() {
		// Integer division, so 8 ticks per second gives a 125 ms delay.
		tickDelay = 1000 / (ticksPerSecond);
		sendMessageDelayed(obtainMessage(0), tickDelay);
		running = true;
		GameActivity.bgmPlayer.start();
	}
	
	public void stopTicking() {
		removeMessages(0);
		tickDelay = 0;
		running = false;
		GameActivity.bgmPlayer.pause();
	}

	public void pause() {
		stopTicking();
	}

	/**
	 * A second call while running would start a second tick chain, so it is ignored.
	 */
	public void resume() {
		if (!running) {
			startTicking();
		}
	}

	@Override
	public void handleMessage(Message msg) {

		// Game seconds advance on tick 0 and then every 10th tick, so the first tick already makes
		// timeElapsed 1. At 8 ticks per second, one game second lasts 1.25 real seconds.
		if (GameBoardView.tickCounter % 10 == 0) {
			GameBoardView.timeElapsed++;
			// At 10 and 20 seconds, moles stay up for a shorter time (phaseLimit goes 4, then 3,
			// then 2), existing ticks are clamped to the new limit, and one more mole becomes
			// visible.
			if (GameBoardView.timeElapsed == 10 || 
			    GameBoardView.timeElapsed == 20) {
				Mole.phaseLimit--;
				for (int i = 0; i < GameBoardView.moles.size(); i++) {
					
					GameBoardView.moles.get(i).clampTicks();
				}
				GameBoardView.visibleCount += 1;
			}
		}
		
		GameBoardView.tickCounter++;
		
		Mole mole;
		int clearCount;
		for (int i = 0; i < GameBoardView.moles.size(); i++) {
		
			mole = GameBoardView.moles.get(i);
			clearCount = 0;

			if (mole.placed == 0) {
				// Keep picking a random hole until no other mole occupies it.
				int j = 0;
				// Exits only after the picked hole has been compared with every other mole without
				// a clash; there are level moles, hence level - 1 comparisons. A level-by-level
				// grid always has free holes, so the loop can finish.
				while (clearCount != GameBoardView.level - 1) {
					GameBoardView.updateCursor();
					for (; j < GameBoardView.moles.size(); j++) {
						if (i == j) continue;
						if (GameBoardView.moles.get(j).holeX == GameBoardView.cursorX &&
							GameBoardView.moles.get(j).holeY == GameBoardView.cursorY) {
							clearCount = 0;
							j = 0;
							break;
						} else clearCount++;
					}
				}

				mole.holeX = GameBoardView.cursorX;
				mole.holeY = GameBoardView.cursorY;
				// The hole's origin is offset by the mole's marginX on both axes.
				mole.originX = GameBoardView.cursorX - mole.marginX;
				mole.originY = GameBoardView.cursorY - mole.marginX;
				mole.placed = 1;
				mole.spawn(GameBoardView.level, GameBoardView.timeElapsed);
			}
		}

		for (int i = 0; i < GameBoardView.visibleCount; i++)
			GameBoardView.moles.get(i).tick();
		
		if (GameBoardView.timeElapsed == GameBoardView.timeLimit) {
			GameActivity.missSound.seekTo(0);
			GameActivity.missSound.start();
		}
		
		boardView.invalidate();
		
		// Reposts only while tickDelay is nonzero, so a stopTicking call made during this tick
		// ends the chain.
		if (tickDelay != 0)	 sendMessageDelayed(obtainMessage(0), tickDelay);
	}
}
