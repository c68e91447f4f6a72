/*
 * Plays rounds through GameActivity and also exercises Mole and ComboView directly. One test runs
 * from the title's Hard choice through to the result intent. Others step a single mole through its
 * phases, check its points by level and elapsed time, try touches in every phase along with the
 * combo bonuses, and score a hit from a second pointer. The tests read and set statics kept by
 * GameBoardView, Mole and ComboView, such as the mole list, the visible count, the time values,
 * the phase limit and the combo count, to force each case.
 */
package com.game.classica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.game.classica.R;
import com.game.classica.board.ComboView;
import com.game.classica.board.GameBoardView;
import com.game.classica.state.Mole;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RoundTest extends GameHost {

	@Test
	public void roundFromTitleToResult() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.title_RButton_Hard).performClick();
		main.findViewById(R.id.title_Button_Start).performClick();
		Intent start = shadowOf(main).getNextStartedActivity();
		GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
		// Hard gives five columns and five moles, and the result later carries level 3.
		assertEquals(5, GameBoardView.resources.columns);
		assertEquals(5, GameBoardView.moles.size());

		// Hitting a fully raised mole adds its points and moves it to phase 9.
		Mole mole = moleUp(game);
		int points = mole.points;
		touch(game, mole.originX, mole.originY);
		assertEquals(points, game.gameView.score);
		assertEquals(9, mole.phase);

		Intent result = null;
		// Ticks until the game starts the result screen. By then timeElapsed equals timeLimit,
		// phaseLimit is 2 and five moles are visible.
		while (result == null) {
			tick(game);
			result = shadowOf(game).getNextStartedActivity();
		}
		assertEquals(GameBoardView.timeLimit, GameBoardView.timeElapsed);
		assertEquals(2, Mole.phaseLimit);
		assertEquals(5, GameBoardView.visibleCount);
		assertEquals(GameOverActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(3, result.getIntExtra("game_level", 0));
		assertEquals(points, result.getIntExtra("game_score", 0));
		assertTrue(game.isFinishing());
		// A new install keeps vibration muted, so the hit did not vibrate.
		assertEquals(0, shadowOf(GameActivity.vibrator).getMilliseconds());
	}

	@Test
	public void hellOffsetDoesNotGrowAcrossGames() {
		// Two Hell games in a row both leave offsetX at 5.
		for (int game = 0; game < 2; game++) {
			Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("game_level", 4)).setup().pause().stop().destroy();
		}
		assertEquals(5, GameActivity.offsetX);
	}

	/**
	 * Calls Mole.tick directly, without the looper or any drawing.
	 */
	private static void ticks(Mole mole, int count) {
		for (int i = 0; i < count; i++) {
			mole.tick();
		}
	}

	@Test
	public void moleStepsThroughItsPhases() {
		startGame(1);
		Mole mole = new Mole(GameBoardView.resources);
		// With riseDelay 3 the mole stays in phase 0 for five ticks and moves to 1 on the sixth.
		// Each later phase up to 5 takes five ticks.
		mole.riseDelay = 3;
		ticks(mole, 5);
		assertEquals(0, mole.phase);
		mole.tick();
		assertEquals(1, mole.phase);
		for (int phase = 2; phase <= 5; phase++) {
			ticks(mole, 5);
			assertEquals(phase, mole.phase);
		}
		// A mole that rises and sinks without being hit returns to phase 0, clears placed, and
		// resets the combo to 0.
		ComboView.comboCount = 3;
		ticks(mole, 5);
		assertEquals(0, mole.phase);
		assertEquals(0, mole.placed);
		assertEquals(0, ComboView.comboCount);

		// A hit mole waits twice before it goes back to phase 0, and the combo stays.
		mole.resetPhase();
		ComboView.comboCount = 3;
		ticks(mole, 5);
		assertEquals(9, mole.phase);
		ticks(mole, 5);
		assertEquals(0, mole.phase);
		assertEquals(3, ComboView.comboCount);

		// A lower limit clamps a mole that had already counted past it.
		mole.phaseTicks = 4;
		// phaseTicks 4 under a limit of 3 is expected to become 2.
		Mole.phaseLimit = 3;
		mole.clampTicks();
		assertEquals(2, mole.phaseTicks);
	}

	@Test
	public void spawnPointsFollowLevelTimeAndBomb() {
		startGame(1);
		Mole mole = new Mole(GameBoardView.resources);
		// Base points for levels 3 to 6 are 100, 110, 120 and 160. Elapsed time adds 0 below 10,
		// 20 from 10 to 19, and 40 from 20 on, so level 5 at time 31 gives 160. A bomb mole scores
		// 300 instead.
		int[] base = {100, 110, 120, 160};
		int[][] times = {{0, 0}, {9, 0}, {10, 20}, {19, 20}, {20, 40}, {31, 40}};
		for (int level = 3; level <= 6; level++) {
			for (int[] time : times) {
				mole.spawn(level, time[0]);
				assertEquals(mole.isBomb ? 300 : base[level - 3] + time[1], mole.points);
			}
		}
	}

	@Test
	public void onlyRaisedMolesScoreAndCombosPayOnTheirTargets() {
		GameActivity game = startGame(1);
		Mole mole = moleUp(game);
		int points = mole.points;
		// Only phases 2 to 4 score. Touching one cellWidth right of the origin misses, while
		// cellWidth minus one hits.
		int[] scoring = {2, 3, 4};
		int[] missing = {0, 1, 5, 9};
		for (int phase : missing) {
			mole.phase = phase;
			touch(game, mole.originX, mole.originY);
		}
		mole.phase = 3;
		touch(game, mole.originX + mole.cellWidth, mole.originY);
		assertEquals(0, game.gameView.score);

		int expected = 0;
		// Each hit adds the mole's points. At combos 5, 10, 20 and 40 a bonus of 100 per combo
		// step is added, so hit 40 adds 4000 on top.
		for (int hit = 1; hit <= 40; hit++) {
			mole.phase = scoring[hit % 3];
			touch(game, mole.originX + mole.cellWidth - 1, mole.originY + mole.cellHeight - 1);
			expected += points;
			if (hit == 5 || hit == 10 || hit == 20 || hit == 40) {
				expected += hit * 100;
			}
			assertEquals(expected, game.gameView.score);
		}
		assertEquals("40 Combo!", GameActivity.scoreLabel.getText().toString());
		assertEquals("4000 pts.", GameActivity.levelLabel.getText().toString());
		// After 1500 ms the combo label and the time label are expected to be cleared.
		idle(1500);
		assertEquals("", GameActivity.scoreLabel.getText().toString());
		assertEquals("", GameActivity.timeLabel.getText().toString());

		ComboView combo = GameActivity.comboView;
		// After a reset, advanceCombo returns 0 for the first four hits and 5 on the fifth.
		combo.resetCombo();
		for (int hit = 1; hit < 5; hit++) {
			assertEquals(0, combo.advanceCombo());
		}
		assertEquals(5, combo.advanceCombo());
	}

	@Test
	public void secondFingerScoresARaisedMole() {
		GameActivity game = startGame(1);
		Mole mole = moleUp(game);
		int points = mole.points;
		// A single touch at the bottom-left corner misses the mole.
		touch(game, 0, game.gameView.getHeight() - 1);
		assertEquals(0, game.gameView.score);

		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		fingers[1].id = 2;
		at[0].y = game.gameView.getHeight() - 1;
		at[1].x = mole.originX;
		at[1].y = mole.originY;
		// POINTER_DOWN with pointer index 1 in the index bits, so the second finger, id 2, is the
		// one going down on the mole.
		int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		game.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(points, game.gameView.score);
		assertEquals(9, mole.phase);
	}
}
