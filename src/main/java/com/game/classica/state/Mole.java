package com.game.classica.state;

import com.game.classica.activities.GameActivity;
import com.game.classica.board.BoardResources;

import java.util.Random;

/**
 * One mole slot. tick() steps it through phases 0 to 5, and phase 9 after a hit.
 */
public class Mole {
	public int points = 0; // スコアの点数
	public int placed = 0;
	public int holeHeight = 0;
	public int riseDelay = 4;
	/**
	 * Static, so all moles share one value; each constructor sets it back to 4.
	 */
	public static int phaseLimit = 4; // 各状態で待つティック数
	public boolean isBomb = false; // 爆発するかどうか
	public int phase = 0; // 現在の状態
	public int phaseTicks = 0;
	public int hitFrames;
	public int marginX = 0;
	public int cellHeight = 0; // イメージの高さ
	public int cellWidth = 0; // イメージの幅
	public int originX = 0; // イメージのxオリジン
	public int originY = 0; // イメージのyオリジン
	public int holeWidth = 0;
	public int holeX = -5000;
	public int holeY = -5000;

	public Mole(BoardResources res) {
		phase = 0;
		phaseTicks = 0;
		placed = 0;
		hitFrames = 0;
		holeWidth = res.holeWidth;
		holeHeight = res.holeHeight;
		cellWidth = res.cellWidth;
		cellHeight = res.cellHeight;
		marginX = res.marginX;
		// The result is 0 to 3.
		riseDelay = (int) (4 * Math.random());
		phaseLimit = 4;
	}

	/**
	 * Phase 9 holds the mole for two waits before tick() sends it back to phase 0.
	 */
	public void resetPhase() {
		phase = 9;
		phaseTicks = 0;
	}

	public void addPoints(int addPoint) {
		this.points += addPoint;
	}

	/**
	 * Half-open box: the left and top edges count as hits, the right and bottom edges do not.
	 */
	public boolean contains(int x, int y) {
		return originX <= x && x < originX + cellWidth && originY <= y && y < originY + cellHeight;
	}

	/**
	 * Keeps the next tick() counting instead of advancing the phase, which delays the step by one
	 * tick.
	 */
	public void clampTicks() {
		if (phaseTicks >= phaseLimit) {
			phaseTicks = phaseLimit - 1;
		}
	}

	/**
	 * A level outside 3 to 6 leaves points as they were. Example: level 6 at time 25 gives 160 + 40
	 * = 200.
	 */
	public void spawn(int level, int timeElapsed) {
		// 20回に1回は爆弾になる
		if (new Random().nextInt(20) != 0) {
			isBomb = false;
			switch (level) {
			case 3:
				points = 100;
				break;
			case 4:
				points = 110;
				break;
			case 5:
				points = 120;
				break;
			case 6:
				points = 160;
				break;
			}
			if (timeElapsed < 10) {

			} else {
				if (timeElapsed < 20) {
					addPoints(20);
				} else {
					addPoints(40);
				}
			}
		} else {
			isBomb = true;
			points = 300;
		}
	}

	/**
	 * Each phase step waits until phaseTicks reaches phaseLimit. With a limit of 4, the fifth call
	 * performs the step.
	 */
	public void tick() {
		if (phaseTicks != phaseLimit) {
			++phaseTicks;
			return;
		}

		// phaseTicks stays at the limit during phase 0, so riseDelay counts up on every tick until it
		// reaches 4.
		switch (phase) {
		case 0:
			if (riseDelay != 4) {
				++riseDelay;
			} else {
				++phase;
				phaseTicks = 0;
				riseDelay = 0;
			}
			break;
		case 1:
			++phase;
			phaseTicks = 0;
			break;
		case 2:
			++phase;
			phaseTicks = 0;
			break;
		case 3:
			++phase;
			phaseTicks = 0;
			break;
		case 4:
			++phase;
			phaseTicks = 0;
			break;
		// The mole left without being hit, so the combo is cleared and a new rise delay from 0 to 3
		// is drawn.
		case 5:
			riseDelay = (int) (4 * Math.random());
			phase = 0;
			phaseTicks = 0;
			placed = 0;
			GameActivity.comboView.resetCombo();
			break;
		case 9:
			if (hitFrames >= 1) {
				riseDelay = (int) (4 * Math.random());
				phase = 0;
				phaseTicks = 0;
				placed = 0;
				hitFrames = 0;
			} else {
				hitFrames = 1;
				phaseTicks = 0;
			}
			break;
		}
	}
}
