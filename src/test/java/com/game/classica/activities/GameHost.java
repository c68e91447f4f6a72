package com.game.classica.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.game.classica.board.GameBoardView;
import com.game.classica.state.AppFlags;
import com.game.classica.state.Mole;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The host's part of a run: media for MediaPlayer, the clock, and the drawing a device does after
 * each invalidate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

	@Before
	public void host() {
		// A long duration keeps the looping music from ending inside a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		GameActivity.isRunning = false;
		AppFlags.pending = false;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static GameActivity startGame(int gameLevel) {
		Intent intent = new Intent().putExtra("game_level", gameLevel);
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/** Runs one tick and draws the window, as a device draws after every invalidate. */
	static void tick(Activity activity) {
		idle(125);
		View decor = activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Ticks until a visible mole is fully up. */
	static Mole moleUp(GameActivity game) {
		while (true) {
			tick(game);
			for (int i = 0; i < GameBoardView.visibleCount; i++) {
				Mole mole = GameBoardView.moles.get(i);
				if (mole.phase == 3) {
					return mole;
				}
			}
		}
	}

	static void touch(GameActivity game, int x, int y) {
		game.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static void key(Activity activity, int keyCode) {
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(0);
	}

	private static int windows(Activity activity) {
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().size();
	}

	/** Opens the options panel with the MENU key and taps an item. */
	static void menu(Activity activity, int itemId) {
		int windows = windows(activity);
		key(activity, KeyEvent.KEYCODE_MENU);
		assertEquals("options panel shown", windows + 1, windows(activity));
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
		idle(20);
	}
}
