/*
 * Drives the options menu, key handling and sound dialog on the game screen and the title screen.
 * Each test checks the static menuState on GameActivity, whether the game view's ticker is
 * running, and the volumes and preferences that the sound dialog writes. Every test builds its own
 * activity on top of GameHost's set-up, which clears the running and pending flags first. Results
 * are read back through Robolectric shadows: each MediaPlayer's left volume, the vibrator's last
 * duration, and the most recently shown dialog.
 */
package com.game.classica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.game.classica.R;
import com.game.classica.board.GameBoardView;
import com.game.classica.data.SoundSettingDialog;
import com.game.classica.state.Mole;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends GameHost {

	/**
	 * Fills the latest dialog's two seek bars and its check box, then returns the dialog still
	 * open so the caller can choose OK or Cancel. The dialog must already be showing.
	 */
	private static Dialog setSound(int bgm, int effects, boolean vibration) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((SeekBar) dialog.findViewById(R.id.SoundSetting_BGM_MSeekBar)).setProgress(bgm);
		((SeekBar) dialog.findViewById(R.id.SoundSetting_Effector_SeekBar)).setProgress(effects);
		((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(vibration);
		return dialog;
	}

	/**
	 * Reads only the left channel. The tests expect a progress of n to appear here as n / 10, so 7
	 * gives 0.7f.
	 */
	private static float volume(MediaPlayer player) {
		return shadowOf(player).getLeftVolume();
	}

	@Test
	public void gameMenuResumesRestartsSetsSoundAndQuits() {
		GameActivity game = startGame(2);
		// A fresh game is expected to start the hit sound at 0.5 before any setting changes.
		assertEquals(0.5f, volume(GameActivity.hitSound), 0);
		idle(2000);
		// MENU moves menuState to 1 and stops the ticker. The panel is then driven directly, not
		// through menu(), because it is already open. Choosing pause_button2 returns to state 0
		// and restarts the ticker.
		key(game, KeyEvent.KEYCODE_MENU);
		assertEquals(1, GameActivity.menuState);
		assertFalse(game.gameView.ticker.running);
		game.getWindow().performPanelIdentifierAction(android.view.Window.FEATURE_OPTIONS_PANEL, R.id.pause_button2, 0);
		idle(20);
		assertEquals(0, GameActivity.menuState);
		assertTrue(game.gameView.ticker.running);

		// The score is set by hand so the restart item has something to clear. Restart is expected
		// to zero the score and timeElapsed, rewind the music to under 100 ms, and keep ticking.
		game.gameView.score = 700;
		menu(game, R.id.pause_button1);
		assertEquals(0, game.gameView.score);
		assertEquals(0, GameBoardView.timeElapsed);
		assertTrue(GameActivity.bgmPlayer.getCurrentPosition() < 100);
		assertTrue(game.gameView.ticker.running);

		// pause_button3 opens the sound dialog with menuState 4 and the ticker stopped. OK then
		// stores 7, 3 and vibration off, applies them as volumes 0.7 and 0.3, and resumes play.
		menu(game, R.id.pause_button3);
		assertEquals(4, GameActivity.menuState);
		assertFalse(game.gameView.ticker.running);
		Dialog dialog = setSound(7, 3, false);
		dialog.findViewById(R.id.sound_Button_OK).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, GameActivity.menuState);
		assertTrue(game.gameView.ticker.running);
		SharedPreferences prefs = game.getSharedPreferences("PreferenceActivity", 0);
		assertEquals(7, prefs.getInt("bgm_progress_bar", 0));
		assertEquals(3, prefs.getInt("Effector_progress_bar", 0));
		// The default here is true, so a false result proves that false was actually written.
		assertFalse(prefs.getBoolean("Vibration_mute", true));
		assertEquals(0.7f, volume(GameActivity.bgmPlayer), 0);
		assertEquals(0.3f, volume(GameActivity.hitSound), 0);
		// With vibration now on, hitting a raised mole and running one tick is expected to vibrate
		// for 100 ms.
		Mole mole = moleUp(game);
		touch(game, mole.originX, mole.originY);
		tick(game);
		assertEquals(100, shadowOf(GameActivity.vibrator).getMilliseconds());

		menu(game, R.id.pause_button4);
		assertTrue(game.isFinishing());
	}

	/**
	 * On the title screen the panel items are addressed by plain numbers: 3 for sound settings, 1
	 * for share, 5 for exit.
	 */
	@Test
	public void titleMenuSettingsShareAndExit() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu(main, 3);
		setSound(8, 2, true).findViewById(R.id.sound_Button_OK).performClick();
		// The second dialog is cancelled, so the values saved by the first OK (8, 2, muted) must
		// survive.
		menu(main, 3);
		setSound(1, 1, false).findViewById(R.id.sound_Button_Cancel).performClick();
		// The statics are overwritten, then a new MainActivity is built. This shows that start-up
		// reloads the values saved by OK rather than keeping what is in memory.
		SoundSettingDialog.setBgmProgress(0);
		SoundSettingDialog.setVibrationMuted(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(8, SoundSettingDialog.getBgmProgress());
		assertEquals(2, SoundSettingDialog.getEffectorProgress());
		assertTrue(SoundSettingDialog.isVibrationMuted());

		// Share is expected to wrap a SEND intent in a chooser, with the app's label as the text.
		menu(main, 1);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("Classica", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Back opens the exit dialog and No leaves the activity running. Exit item 5 followed by
		// Yes finishes it. idle(0) lets the click's posted work run before each check.
		key(main, KeyEvent.KEYCODE_BACK);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(main.isFinishing());
		menu(main, 5);
		exit = (AlertDialog) ShadowDialog.getLatestDialog();
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void keysAndPanelFollowMenuState() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("game_level", 1)).setup();
		GameActivity game = controller.get();
		// Pausing the activity sets menuState to 2 and stops the music. Resuming alone does not
		// restart the ticker, which the unchanged tickCounter after a full second shows.
		controller.pause();
		assertEquals(2, GameActivity.menuState);
		assertFalse(GameActivity.bgmPlayer.isPlaying());
		controller.resume();
		tick(game);
		int ticks = GameBoardView.tickCounter;
		idle(1000);
		assertEquals(ticks, GameBoardView.tickCounter);
		// In state 2, MENU resumes play instead of opening the panel. Eight ticks in 1060 ms of
		// clock is the count for a single running chain.
		key(game, KeyEvent.KEYCODE_MENU);
		assertEquals(0, GameActivity.menuState);
		idle(1060);
		assertEquals(ticks + 8, GameBoardView.tickCounter);

		// During play, Back and DPAD_UP neither finish the activity nor stop the ticker.
		key(game, KeyEvent.KEYCODE_BACK);
		key(game, KeyEvent.KEYCODE_DPAD_UP);
		assertFalse(game.isFinishing());
		assertTrue(game.gameView.ticker.running);

		// Back in the sound dialog resumes one tick chain, though it comes on key down and up.
		menu(game, R.id.pause_button3);
		// Back sent to the game's window leaves the dialog showing. Only Back sent to the dialog's
		// own window closes it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		key(game, KeyEvent.KEYCODE_BACK);
		assertTrue(dialog.isShowing());
		dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertEquals(0, GameActivity.menuState);
		// Counting from this point isolates the ticks started by closing the dialog.
		ticks = GameBoardView.tickCounter;
		idle(1060);
		assertEquals(ticks + 8, GameBoardView.tickCounter);

		// Once time has run out, MENU is expected to leave menuState at 0 and the ticker stopped.
		GameBoardView.timeElapsed = GameBoardView.timeLimit + 1;
		key(game, KeyEvent.KEYCODE_MENU);
		assertFalse(game.gameView.ticker.running);
		assertEquals(0, GameActivity.menuState);
	}

	@Test
	public void soundDialogCancelKeepsMutesAndOkClearsThem() {
		// Both mutes are set before the game starts, so the players begin at volume 0 even though
		// progress is 4 and 6.
		SoundSettingDialog.setBgmMuted(true);
		SoundSettingDialog.setEffectorMuted(true);
		SoundSettingDialog.setBgmProgress(4);
		SoundSettingDialog.setEffectorProgress(6);
		GameActivity game = startGame(1);
		assertEquals(0f, volume(GameActivity.bgmPlayer), 0);
		assertEquals(0f, volume(GameActivity.missSound), 0);

		menu(game, R.id.pause_button3);
		// Cancel after moving the bars to 9 keeps the mute, keeps progress 4 and volume 0, writes
		// no preference, and resumes the ticker.
		setSound(9, 9, false).findViewById(R.id.sound_Button_Cancel).performClick();
		assertTrue(SoundSettingDialog.isBgmMuted());
		assertEquals(4, SoundSettingDialog.getBgmProgress());
		assertEquals(0f, volume(GameActivity.effectPlayer), 0);
		assertFalse(game.getSharedPreferences("PreferenceActivity", 0).contains("bgm_progress_bar"));
		assertTrue(game.gameView.ticker.running);

		// The reopened dialog shows the kept progress 4. OK with the bars untouched clears both
		// mutes and applies 4 and 6 as 0.4 and 0.6.
		menu(game, R.id.pause_button3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(4, ((SeekBar) dialog.findViewById(R.id.SoundSetting_BGM_MSeekBar)).getProgress());
		dialog.findViewById(R.id.sound_Button_OK).performClick();
		assertFalse(SoundSettingDialog.isBgmMuted());
		assertFalse(SoundSettingDialog.isEffectorMuted());
		assertEquals(0.4f, volume(GameActivity.bgmPlayer), 0);
		assertEquals(0.6f, volume(GameActivity.effectPlayer), 0);
	}
}
