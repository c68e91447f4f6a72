/*
 * Runs one round: reads the level from the intent, builds four sound players whose volumes come
 * from saved progress bars and mute settings, and derives text size and offsets from the screen.
 * It then stacks the board view, a column of three white labels and an ad strip in a FrameLayout,
 * and starts a countdown. Most fields are static, so other classes can reach the labels, players,
 * vibrator and sizes. Key, menu and lifecycle callbacks move menuState among 0, 1, 2 and 4 and
 * pause or resume the board's ticker to match.
 */
package com.game.classica.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.classica.R;
import com.game.classica.board.ComboView;
import com.game.classica.board.GameBoardView;
import com.game.classica.data.SoundSettingDialog;
import com.game.classica.nbas.AdManager;
import com.game.classica.nbas.callback.ResultListener;
import com.game.classica.state.AppFlags;

import org.json.JSONObject;

public class GameActivity extends Activity implements ResultListener {

	public static CountDownTimer countdown;
	public static boolean isRunning = false;
	public static int level = 0;
	public static MediaPlayer bgmPlayer;
	public static MediaPlayer hitSound;
	public static MediaPlayer effectPlayer;
	public static MediaPlayer missSound;
	public static int endWaitSeconds = 0;
	/**
	 * Set to 0, 1, 2 or 4 in this class; 4 is set while the sound dialog is shown, and it stops
	 * onPause and onOptionsMenuClosed from replacing the state.
	 */
	public static int menuState = 0; //メニューの状態
	public static int metricTextSize;
	GameBoardView gameView; //画面表示レイアウト指定
	public static int screenHeight = 0;
	public static int offsetY = 0;
	public static int offsetX = 0;
	public static int textSize = 28;
	public static TextView scoreLabel;
	public static TextView timeLabel;
	public static TextView levelLabel;
	public static Vibrator vibrator;
	public static FrameLayout rootLayout;
	static LinearLayout adLayout;
	public static ComboView comboView;
	public static float scale = 1;

	Bundle bundle;
	SoundSettingDialog sdDialog;
	public static int screenWidth;

	/**
	 * Vibrates for 100 ms unless vibration is muted; vibrator is assigned in onCreate, so a call
	 * before that throws a NullPointerException.
	 */
	public static void vibrateIfEnabled() {
		if (!SoundSettingDialog.isVibrationMuted()) {
			vibrator.vibrate(100) /*100ms*/;
		}
	}

	public void OnClickListener(View v) {
	}

	@Override
	public void onResult(JSONObject result) {
		// runOnUiThread runs GameAdRunnable on the main thread, whatever thread delivers the
		// result.
		this.runOnUiThread(new GameAdRunnable(this));
	}

	@Override
	public void finish() {
		super.finish();
		bgmPlayer.stop();
		System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra is shifted by 2, so game_level 1 gives level 3 and game_level 4 gives
			// level 6; with no extras at all, level 6 is used.
			level = bundle.getInt("game_level") + 2;
		} else {
			level = 6;
		}

		SharedPreferences preferences = getSharedPreferences("PreferenceActivity", MODE_PRIVATE);

		// Both settings default to 5, which becomes a volume of 0.5 below.
		int effectorProgress = preferences.getInt("Effector_progress_bar", 5);
		int bgmProgress = preferences.getInt("bgm_progress_bar", 5);

		hitSound = MediaPlayer.create(this, R.raw.s5);
		effectPlayer = MediaPlayer.create(this, R.raw.s3);
		missSound = MediaPlayer.create(this, R.raw.oo);
		bgmPlayer = MediaPlayer.create(this, R.raw.bg);

		if (SoundSettingDialog.isEffectorMuted()) {
			hitSound.setVolume(0, 0);
			effectPlayer.setVolume(0, 0);
			missSound.setVolume(0, 0);
		} else {
			// The bars run from 0 to 10; a player's volume runs from 0 to 1.
			hitSound.setVolume(effectorProgress / 10f, effectorProgress / 10f);
			effectPlayer.setVolume(effectorProgress / 10f, effectorProgress / 10f);
			missSound.setVolume(effectorProgress / 10f, effectorProgress / 10f);
		}

		if (SoundSettingDialog.isBgmMuted()) {
			bgmPlayer.setVolume(0, 0);
		} else {
			bgmPlayer.setVolume(bgmProgress / 10f, bgmProgress / 10f);
		}

		bgmPlayer.setLooping(true);
		bgmPlayer.seekTo(0);

		sdDialog = new SoundSettingDialog(this);
		sdDialog.findViewById(R.id.sound_Button_OK).setOnClickListener(new VolumeToggleListener(this));
		sdDialog.findViewById(R.id.sound_Button_Cancel).setOnClickListener(new PauseClickListener(this));
		sdDialog.setOnKeyListener(new BackKeyListener(this));
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		rootLayout = new FrameLayout(this);

		if (level != 6) {
			rootLayout.setBackgroundResource(R.drawable.bg);
		}
		comboView = new ComboView(getApplication());
		scoreLabel = new TextView(this);
		timeLabel = new TextView(this);
		levelLabel = new TextView(this);

		menuState = 0;
		endWaitSeconds = 0;

		Display disp = getWindowManager().getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		// Ten scaled pixels in device pixels; for example, scaledDensity 2 gives 20.
		metricTextSize = (int) (10 * metrics.scaledDensity);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		// Width 320 gives scale 1. Width 720 gives 2.25, softened to 1.25 / 2.5 + 1 = 1.5, so text
		// size is 36; width 240 stays at 0.75 and gives text size 18.
		scale = (float) (screenWidth / 320.0);

		if (scale > 1) {
			scale = ((scale - 1) / 2.5f + 1);
		}

		textSize = (int) (24 * scale);

		// Tall screens shift horizontally, short ones vertically. Both branches set offsetX anew,
		// so the level 6 widening below does not build up over games.
		if (screenHeight > 533) {
			offsetX = 20;
		} else {
			offsetX = 0;
			offsetY = 20;
		}
		if (level == 6)
			offsetX += 5;

		gameView = new GameBoardView(getApplication(), level);
		comboView.setOrientation(LinearLayout.VERTICAL);
		// Each label wraps its text and is centred in the vertical comboView, in the order score,
		// time, level.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		comboView.setGravity(Gravity.CENTER);

		comboView.addView(scoreLabel, params);
		comboView.addView(timeLabel, params);
		comboView.addView(levelLabel, params);

		      scoreLabel.setTextSize(textSize);
		      scoreLabel.setTextColor(Color.WHITE);
		      timeLabel.setTextSize(textSize);
		      timeLabel.setTextColor(Color.WHITE);
		      levelLabel.setTextSize(textSize);
		      levelLabel.setTextColor(Color.WHITE);
		
		// FrameLayout draws later children over earlier ones, so the board sits at the back,
		// comboView lies over it, and the bottom-aligned ad strip added later is on top.
		rootLayout.addView(gameView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		rootLayout.addView(comboView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		setContentView(rootLayout);

		// Kept in the static field so onDestroy can cancel it.
		countdown = new RoundCountdownTimer(this, 1000, 1000);
		countdown.start();

		adLayout = new LinearLayout(this);
		adLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		adLayout.setGravity( Gravity.BOTTOM );

		rootLayout.addView(adLayout);

		AdManager.onCreate( this );
		AdManager.showBanner( this, adLayout );

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		countdown.cancel();

		if (gameView != null) {
			gameView.destroyDrawingCache();
			gameView.release();
		}
		gameView = null;
		bgmPlayer.release();
		hitSound.release();
		effectPlayer.release();
		missSound.release();

		// GameOverActivity.onResume reads this flag to enable its buttons and then clears it.
		AppFlags.pending = true;

		AdManager.onDestroy( this );
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Branches are tested in order. MENU after the time limit has passed pauses even when
		// menuState is 2. Back and D-pad up or down are consumed and do nothing. MENU resumes only
		// in state 2, HOME sets state 2, and every other key goes to super.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_MENU && GameBoardView.timeElapsed > GameBoardView.timeLimit) { 
			gameView.ticker.pause();
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// 何もせずにキーを消費する
		} else if (keyCode == KeyEvent.KEYCODE_MENU && menuState == 2) {
			//既にゲームが中断されている時にMENUボタンがおされたらゲーム再開
			gameView.ticker.resume();
			menuState = 0;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			menuState = 2;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onMenuOpened(final int featureId, final Menu menu) {
		// Opening the menu pauses the ticker; onOptionsMenuClosed resumes it unless state 2 or 4
		// was set in the meantime.
		gameView.ticker.pause();
		menuState = 1;
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.pause_button1: //ゲームリスタート
			// Restart rewinds the music and resets the board; the ticker is resumed later by
			// onOptionsMenuClosed.
			bgmPlayer.seekTo(0);
			gameView.resetBoard();
			break;
		case R.id.pause_button2: //ゲーム再開
			// Resume needs no work here, because closing the menu resumes the ticker while
			// menuState is still 1.
			break;
		case R.id.pause_button3: //ゲームオプション
			// State 4 keeps onOptionsMenuClosed and onPause from resuming the board or changing
			// the state while the dialog is open.
			menuState = 4;
			sdDialog.show();
			break;
		case R.id.pause_button4: //ゲーム終了
			finish();
			break;
		default:
			ret = false;
		}
		return ret;
	}

	@Override
	public void onOptionsMenuClosed(final Menu menu) {
		super.onOptionsMenuClosed(menu);
		// The panel shows again only after its menu is rebuilt.
		invalidateOptionsMenu();
		// Example: after Resume, menuState is 1, so it becomes 0 and the ticker runs; after
		// Options it is 4, and the board stays paused.
		if (menuState != 4 && menuState != 2) {
			menuState = 0;
			gameView.ticker.resume();
		}
	}

	@Override
	public void onPause() {
		AdManager.onPause(this);
		bgmPlayer.pause();
		// Any pause sets state 2, which lets the MENU key resume the ticker in onKeyDown; state 4
		// is left as it is.
		if (4 != menuState) {
			menuState = 2;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Neither the music nor the ticker restarts here; play resumes through the MENU key
		// handled in onKeyDown.
		super.onResume();

		AdManager.onResume(this);
		AdManager.showBanner(this, adLayout);

	}
}
