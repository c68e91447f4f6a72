/*
 * Shows the result of a finished round: takes game_score and game_level from the intent, animates
 * the labels, plays a result sound through GameOverSoundThread and starts banner ads. The score is
 * checked against ScoreDatabase for a top 10 place and merged into three best scores per level,
 * kept in the mogura_local_ranking preferences. The retry and score buttons start disabled; a
 * message reaches GameOverButtonHandler after 500 ms, and onResume enables both buttons when
 * AppFlags.pending is set. Retry relaunches GameActivity with the same game_level, and the score
 * button opens ScoreListActivity; both finish this screen.
 */
package com.game.classica.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.classica.R;
import com.game.classica.data.ScoreDatabase;
import com.game.classica.data.SoundSettingDialog;
import com.game.classica.nbas.AdManager;
import com.game.classica.nbas.callback.ResultListener;
import com.game.classica.state.AppFlags;
import com.game.classica.state.PrefsManager;
import com.game.classica.state.RankEntry;

import org.json.JSONObject;

public class GameOverActivity extends Activity implements View.OnClickListener, ResultListener {
	static Button retryButton;
	static Button scoreButton;
	TextView subLabel;
	TextView scoreLabel;
	public static MediaPlayer resultPlayer;
	private static Handler uiHandler;
	/**
	 * These are static, set in onCreate and read later by saveRank and onClick.
	 */
	private static int finalScore, gameLevel;

	static int rank = 0;
	static boolean isNewRecord = false;
	static int unusedCounter = 0;
	private final int maxRank = 10;
	private final int noRank = 9999;
	RankEntry[] rankEntries = null;
	Animation scoreAnim;
	Animation rotate2Anim;
	Animation rotate3Anim;
	GameOverSoundThread soundThread;
	LinearLayout adLayout;

	private void closeScreen() {
		finish();
	}

	@Override
	public void onResult(JSONObject result) {
		this.runOnUiThread(new GameOverAdRunnable(this));
	}

	//上位10位以内かチェックするメソッド
	public boolean checkNewRecord() {
		// Cleared first, because the field is static and would otherwise keep a true value from a
		// previous screen.
		isNewRecord = false;
		ScoreDatabase scoreDatabase = new ScoreDatabase(getApplicationContext());
		scoreDatabase.openReadableDatabase();
		rank = scoreDatabase.countHigherScores(finalScore);
		RankEntry minimumRow = scoreDatabase.findLowestScore();
		scoreDatabase.close();
		// Both tests must hold: with rank 3, a lowest stored score of 500 and a final score of 800
		// the result is true, but a final score equal to 500 gives false whatever the rank.
		if (rank <= maxRank && minimumRow.getScore() !=  finalScore) {
			isNewRecord =  true;
		}
		return isNewRecord;
	}

	/**
	 * 上位10位以内ならランキング入力画面に移るメソッド
	 */
	public void saveRank() {
		// Runs the same query and test as checkNewRecord rather than reading isNewRecord; on
		// success, SaveScoreActivity gets the rank, level and score.
		ScoreDatabase scoreDatabase = new ScoreDatabase(getApplicationContext());
		scoreDatabase.openReadableDatabase();
		rank = scoreDatabase.countHigherScores(finalScore);
		RankEntry minimumRow = scoreDatabase.findLowestScore();
		scoreDatabase.close();
		if (rank <= maxRank && minimumRow.getScore() !=  finalScore) {
			Intent intent = new Intent(getApplicationContext(), SaveScoreActivity.class);
			intent.putExtra("rank", rank);
			intent.putExtra("game_level", gameLevel);
			intent.putExtra("game_score", finalScore);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.result_button_retry: //リトライ
			Intent intent = new Intent(this, GameActivity.class);
			intent.putExtra("game_level", gameLevel);
			startActivity(intent);
			// Finishing after starting the next screen takes this one off the back stack.
			finish();
			break;
		case R.id.result_button_score: //スコア一覧に移動
			startActivity(new Intent(this, ScoreListActivity.class));
			finish();
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setContentView(R.layout.gameover_activity);
		// PrefsManager keeps one static SharedPreferences, so this open must run before the saves
		// and loads below, and any later open elsewhere redirects them.
		PrefsManager.open(this, "mogura_local_ranking");
		// Set true again in onResume once the buttons are enabled.
		PrefsManager.saveBoolean("score_open", false);
		int effectorProgress;
		if (SoundSettingDialog.isEffectorMuted()) {
			effectorProgress = 0;
		} else {
			effectorProgress = SoundSettingDialog.getEffectorProgress();
		}
		resultPlayer = MediaPlayer.create(this, R.raw.go);
		// Progress 0 to 10 becomes volume 0 to 1, so 7 plays at 0.7 and a muted setting plays at
		// 0.
		resultPlayer.setVolume(effectorProgress / 10f, effectorProgress / 10f);
		
		final Bundle bundle = getIntent().getExtras();
		finalScore = bundle.getInt("game_score");

		scoreLabel = (TextView) findViewById(R.id.result_label_score);
		// Scores above 9999, that is five digits or more, get a smaller fixed size of 28.
		if (finalScore > 9999)
			scoreLabel.setTextSize(28);

		scoreAnim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
		scoreLabel.setText(String.valueOf(finalScore));
		scoreLabel.startAnimation(scoreAnim);
		gameLevel = bundle.getInt("game_level"); 
		rotate2Anim = AnimationUtils.loadAnimation(this, R.anim.rotate2);
		rotate3Anim = AnimationUtils.loadAnimation(this, R.anim.rotate3);
		subLabel = (TextView) findViewById(R.id.r2);
		subLabel.startAnimation(rotate3Anim);
		retryButton = (Button) findViewById(R.id.result_button_retry);
		scoreButton = (Button) findViewById(R.id.result_button_score);
		//上位10位以内に入っているかを取得しisNewRecordへセット
		isNewRecord = checkNewRecord();

		retryButton.setEnabled(false);
		scoreButton.setEnabled(false);
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		uiHandler = new GameOverButtonHandler( this );
		uiHandler.sendMessageDelayed( new Message() , 500);
		retryButton.setOnClickListener(this);
		scoreButton.setOnClickListener(this);

		// レベルごとの上位3件のスコアを更新する
		int[] score = new int[3];
		// pos becomes the first slot whose stored score is at or below finalScore; missing keys
		// read as 0, so on a level's first game any non-negative score takes slot 0.
		int pos = -1;
		for (int i = 0; i < 3; ++i) {
			score[i] = PrefsManager.loadInt("score_" + i + "_" + gameLevel, 0);
			if (finalScore >= score[i] && pos < 0) {
				pos = i;
			}
		}
		// Example: stored 900, 500, 300 and a final score of 600 give pos 1 and save 900, 600,
		// 500, dropping 300. A tie with 500 also lands in slot 1. If pos is still -1, nothing is
		// written.
		switch (pos) {
		case 0:
			PrefsManager.saveInt("score_0_" + gameLevel, finalScore);
			PrefsManager.saveInt("score_1_" + gameLevel, score[0]);
			PrefsManager.saveInt("score_2_" + gameLevel, score[1]);
			break;

		case 1:
			PrefsManager.saveInt("score_0_" + gameLevel, score[0]);
			PrefsManager.saveInt("score_1_" + gameLevel, finalScore);
			PrefsManager.saveInt("score_2_" + gameLevel, score[1]);
			break;

		case 2:
			PrefsManager.saveInt("score_0_" + gameLevel, score[0]);
			PrefsManager.saveInt("score_1_" + gameLevel, score[1]);
			PrefsManager.saveInt("score_2_" + gameLevel, finalScore);
			break;
		}

		// Records the level just played under one fixed key.
		PrefsManager.saveInt("score_temp_lv", gameLevel);

		soundThread = new GameOverSoundThread(this);
		// The thread is interrupted on Back, on Home and in onDestroy.
		soundThread.start();

		AdManager.onCreate(this);
		AdManager.showBanner(this, adLayout);

		AdManager.onGameOver(this);

	}

	@Override
	public void onDestroy() {

		AdManager.onDestroy(this);

		// Cleared so the flag does not carry into the next screen that reads it.
		AppFlags.pending = false;
		uiHandler = null;
		soundThread.interrupt();
		resultPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = true;
		// Back finishes the screen, stops the sound thread and consumes the key; Home only
		// interrupts the thread before passing the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			closeScreen();
			soundThread.interrupt();

		} else {
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				soundThread.interrupt();
			}
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {

		// Returning true without calling super swallows menu selections.
		return true;
	}

	@Override
	public void onPause() {

		 AdManager.onPause( this );

		resultPlayer.stop();
		// Setting pending here makes the next onResume enable both buttons and mark score_open
		// true.
		AppFlags.pending = true;
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {

		return true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		AdManager.onResume(this);
		AdManager.showBanner(this, adLayout);

		if (AppFlags.pending) {
			AppFlags.pending = false;
			retryButton.setEnabled(true);
			scoreButton.setEnabled(true);
			PrefsManager.saveBoolean("score_open", true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
