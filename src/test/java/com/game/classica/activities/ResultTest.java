/*
 * Covers the result screen, name entry, score list and score database together. GameOverActivity
 * is started with a level and a score. Its static buttons, sound thread and SharedPreferences
 * ranking are checked before and after the game screen closes. A record score leads to
 * SaveScoreActivity, whose saved row query() reads back with plain SQL. The expected values rest
 * on a fresh database that already lists ten scores from 1000 down to 100, and on the helper
 * upgrading a version-1 file when it is opened.
 */
package com.game.classica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.classica.R;
import com.game.classica.data.ScoreDatabase;
import com.game.classica.data.SoundSettingDialog;
import com.game.classica.data.TouchMethods;
import com.game.classica.state.AppFlags;
import com.game.classica.state.RankEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ResultTest extends GameHost {

	/**
	 * Builds and resumes the result screen with the level and score extras that a finished game
	 * passes.
	 */
	private static ActivityController<GameOverActivity> result(int gameLevel, int score) {
		Intent intent = new Intent().putExtra("game_level", gameLevel).putExtra("game_score", score);
		return Robolectric.buildActivity(GameOverActivity.class, intent).setup();
	}

	/** Closes the result screen; its sound thread, interrupted, ends at once. */
	private static void close(ActivityController<GameOverActivity> controller) throws InterruptedException {
		controller.pause().stop().destroy();
		controller.get().soundThread.join();
	}

	/**
	 * Goes through the app's own helper, so any upgrade runs before the query. Every column of
	 * every row is joined into one string with '|'. No rows give an empty string, and a null
	 * column appends as the text null.
	 */
	private static String query(String sql, String... args) {
		SQLiteDatabase database = new ScoreDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, args);
		StringBuilder row = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.append(row.length() == 0 ? "" : "|").append(cursor.getString(i));
			}
		}
		cursor.close();
		database.close();
		return row.toString();
	}

	/**
	 * Builds one list row with no view to recycle. Returns its four labels plus a fifth entry
	 * describing the rank label's colour and style, such as red bold or gray.
	 */
	private static String[] row(ListView list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		int[] ids = {R.id.localRanking_coustom_scoreList_Label_Rank, R.id.localRanking_coustom_scoreList_Label_Name,
				R.id.localRanking_coustom_scoreList_Label_Score, R.id.localRanking_coustom_scoreList_Label_Difficulty};
		// Five slots: four label texts and the style description.
		String[] texts = new String[5];
		for (int i = 0; i < 4; i++) {
			texts[i] = ((TextView) view.findViewById(ids[i])).getText().toString();
		}
		TextView rank = view.findViewById(ids[0]);
		texts[4] = (rank.getCurrentTextColor() == Color.RED ? "red" : "gray") + (rank.getTypeface().getStyle() == Typeface.BOLD ? " bold" : "");
		return texts;
	}

	@Test
	public void resultScreenShowsScoreAndRetriesOnceTheGameHasClosed() throws Exception {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("game_level", 2)).setup();
		// The players are captured while the game is alive, so their END state can be checked
		// after it is destroyed.
		MediaPlayer[] players = {GameActivity.bgmPlayer, GameActivity.hitSound, GameActivity.effectPlayer, GameActivity.missSound};
		// Effect progress 5 is expected to set the result player's volume to 0.5.
		SoundSettingDialog.setEffectorProgress(5);
		ActivityController<GameOverActivity> controller = result(2, 100);
		GameOverActivity over = controller.get();
		assertEquals(0.5f, shadowOf(GameOverActivity.resultPlayer).getLeftVolume(), 0);
		assertEquals("100", ((TextView) over.findViewById(R.id.result_label_score)).getText().toString());
		// Retry stays disabled while the game activity lives. After the game is destroyed and 500
		// ms pass, retry and score are enabled and score_open is set.
		assertFalse(GameOverActivity.retryButton.isEnabled());
		SharedPreferences ranking = over.getSharedPreferences("mogura_local_ranking", 0);
		// The key is score_<slot>_<level>, so this is the first slot for level 2.
		assertEquals(100, ranking.getInt("score_0_2", 0));

		game.pause().stop().destroy();
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
		idle(500);
		assertTrue(GameOverActivity.retryButton.isEnabled());
		assertTrue(GameOverActivity.scoreButton.isEnabled());
		assertTrue(ranking.getBoolean("score_open", false));
		// Joining the sound thread ensures the result music has been started before it is checked.
		over.soundThread.join();
		assertTrue(GameOverActivity.resultPlayer.isPlaying());
		// 100 is not a record, so nothing was started before retry is clicked.
		assertNull(shadowOf(over).getNextStartedActivity());

		GameOverActivity.retryButton.performClick();
		Intent retry = shadowOf(over).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), retry.getComponent().getClassName());
		assertEquals(2, retry.getIntExtra("game_level", 0));
		assertTrue(over.isFinishing());
	}

	@Test
	public void newRecordOpensNameEntryAndStoresTheScore() throws Exception {
		ActivityController<GameOverActivity> controller = result(2, 650);
		GameOverActivity over = controller.get();
		// Joining the sound thread and running the main looper lets the name entry start before it
		// is read.
		over.soundThread.join();
		idle(0);
		Intent entry = shadowOf(over).getNextStartedActivity();
		assertEquals(SaveScoreActivity.class.getName(), entry.getComponent().getClassName());
		// 650 is expected to rank 5th among the ten stored rows.
		assertEquals(5, entry.getIntExtra("rank", 0));
		controller.pause().stop();

		ActivityController<SaveScoreActivity> save = Robolectric.buildActivity(SaveScoreActivity.class, entry).setup();
		assertEquals("New record: 5th place!",
				((TextView) save.get().findViewById(R.id.regist_Label_rank2)).getText().toString());
		((EditText) save.get().findViewById(R.id.regist_Edit_Name)).setText("Al");
		save.get().findViewById(R.id.regist_Button_OK).performClick();
		assertTrue(save.get().isFinishing());
		save.pause().stop().destroy();

		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The two-letter name comes back with one trailing space, next to the level name, the
		// default locale's country and today's date.
		assertEquals("Al |Normal|" + Locale.getDefault().getCountry() + "|" + today,
				query("select name, difficulty, nationality, date from scores where score = 650"));
		// Ten rows remain and the minimum is now 200, so the lowest row was removed when the
		// eleventh went in. table_a likewise holds ten rows, gains row 11 and loses row 1.
		assertEquals("10|200", query("select count(*), min(score) from scores"));
		assertEquals("10|" + TouchMethods.mixIndex(683),
				query("select count(*), (select hash_score from table_a where play_row_id = 11) from table_a"));
		assertEquals("", query("select * from table_a where play_row_id = 1"));

		// Back on the result screen, the score button is enabled and opens the score list.
		controller.restart().start().resume();
		assertTrue(GameOverActivity.scoreButton.isEnabled());
		GameOverActivity.scoreButton.performClick();
		assertEquals(ScoreListActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scoreListShowsTopTenAndReloadsOnReturn() {
		ActivityController<ScoreListActivity> controller = Robolectric.buildActivity(ScoreListActivity.class).setup();
		ListView list = controller.get().getListView();
		// Exactly ten rows are shown. The first reads 1st in red bold and the tenth reads 10. in
		// gray.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1st|sun|1000|Hell|red bold", String.join("|", row(list, 0)));
		assertEquals("10.|davik|100|Easy|gray", String.join("|", row(list, 9)));

		ScoreDatabase scores = new ScoreDatabase(RuntimeEnvironment.getApplication());
		scores.openWritableDatabase();
		// A new 1000 ties the top score. After the activity restarts, the reloaded list puts the
		// newer row first and the old top at 2. in gray. 100 falls off and 200 becomes tenth.
		scores.insertScore("scores", "neo", 1000, "Normal", "US", "20260101");
		scores.close();
		controller.pause().stop().restart().start().resume();
		list = controller.get().getListView();
		assertEquals("1st|neo|1000|Normal|red bold", String.join("|", row(list, 0)));
		assertEquals("2.|sun|1000|Hell|gray", String.join("|", row(list, 1)));
		assertEquals("10.|lucy|200|Easy|gray", String.join("|", row(list, 9)));
	}

	@Test
	public void versionOneDatabaseIsUpgraded() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("mogura.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// This is the version-1 layout, with only four columns.
		old.execSQL("create table scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, score INTEGER, difficulty TEXT)");
		// The first name is an ideographic space followed by a space, and it is expected to become
		// --- after the upgrade.
		old.execSQL("insert into scores (name, score, difficulty) values ('\u3000 ', 300, 'Easy'), ('bob', 200, 'Hell')");
		old.setVersion(1);
		old.close();

		// Opening through the helper moves user_version to 2.
		assertEquals("2", query("pragma user_version"));
		// Each added column gets the same fixed value in every old row.
		assertEquals("---|300|OTH|20100414|extraA|extraB|bob|200|OTH|20100414|extraA|extraB",
				query("select name, score, nationality, date, extraA, extraB from scores order by _id"));
		// table_a gets one row per old score, keyed by the old _id.
		assertEquals("1|" + TouchMethods.mixIndex(333) + "|2|" + TouchMethods.mixIndex(233),
				query("select play_row_id, hash_score from table_a order by play_row_id"));
		// world_rank exists after the upgrade but is empty.
		assertEquals("", query("select * from world_rank"));
	}

	@Test
	public void topThreeShiftsDownAndTiesRankAboveOlderScores() throws Exception {
		// Each step is a new level-3 score followed by the expected first three slots. For
		// example, 300 arriving after 500 and 300 gives 500, 300, 300. A following 100 fits
		// nowhere and leaves the slots unchanged.
		int[][] steps = {{300, 300, 0, 0}, {500, 500, 300, 0}, {300, 500, 300, 300}, {100, 500, 300, 300},
				{600, 600, 500, 300}};
		SharedPreferences ranking = RuntimeEnvironment.getApplication().getSharedPreferences("mogura_local_ranking", 0);
		for (int[] step : steps) {
			// Each result screen is closed before the next one, so its sound thread has ended.
			close(result(3, step[0]));
			for (int i = 0; i < 3; i++) {
				assertEquals(step[i + 1], ranking.getInt("score_" + i + "_3", 0));
			}
		}
		// Other levels' slots stay unwritten, and score_temp_lv holds the last level played.
		assertFalse(ranking.contains("score_0_1"));
		assertEquals(3, ranking.getInt("score_temp_lv", 0));
	}

	@Test
	public void newRecordNeedsTopTenAboveTheLowestScore() throws Exception {
		// A record needs a score above the lowest stored 100. 99 and 100 fail, while 101 and 9999
		// succeed.
		int[][] cases = {{99, 0}, {100, 0}, {101, 1}, {9999, 1}};
		for (int[] score : cases) {
			ActivityController<GameOverActivity> controller = result(1, score[0]);
			assertEquals(score[1] == 1, GameOverActivity.isNewRecord);
			close(controller);
		}
		// A record keeps the buttons off when the game screen closes; the name entry comes first.
		ActivityController<GameOverActivity> controller = result(1, 10000);
		// A score of 10000 is expected to be drawn at text size 28.
		TextView label = controller.get().findViewById(R.id.result_label_score);
		assertEquals(28f, label.getTextSize(), 0);
		// A separate game activity is built and destroyed to stand for the game screen closing.
		// pending stays false and retry stays off.
		Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
		idle(500);
		assertFalse(AppFlags.pending);
		assertFalse(GameOverActivity.retryButton.isEnabled());
		// Back finishes the result screen, and closing it leaves the result player in END.
		key(controller.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(controller.get().isFinishing());
		close(controller);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(GameOverActivity.resultPlayer).getState());
	}

	@Test
	public void namesArePaddedAndBlanksStoredAsDashes() {
		// Each pair is the typed name and the stored one. Two-character names come back three
		// characters long, and an empty name or one made only of ASCII or ideographic spaces is
		// stored as ---.
		String[][] names = {{"Al", "Al "}, {"", "---"}, {"  ", "---"}, {"\u3000\u3000\u3000", "---"}, {" a", " a "}};
		for (String[] name : names) {
			Intent intent = new Intent().putExtra("rank", 1).putExtra("game_level", 4).putExtra("game_score", 700);
			SaveScoreActivity save = Robolectric.buildActivity(SaveScoreActivity.class, intent).setup().get();
			((EditText) save.findViewById(R.id.regist_Edit_Name)).setText(name[0]);
			save.findViewById(R.id.regist_Button_OK).performClick();
			// Level 4 is stored as Hell. The row count stays at 10 because each insert removes the
			// lowest row.
			assertEquals(name[1] + "|Hell", query("select name, difficulty from scores where _id = (select max(_id) from scores)"));
			assertEquals("10", query("select count(*) from scores"));
		}
		// isBlank is expected to be false for the empty string itself.
		assertFalse(SaveScoreActivity.isBlank(""));

		// The last name is offered again, and Back leaves without saving.
		String newest = query("select max(_id) from scores");
		// Only the rank extra is passed. The field is expected to offer the last saved name.
		ActivityController<SaveScoreActivity> controller = Robolectric.buildActivity(SaveScoreActivity.class,
				new Intent().putExtra("rank", 3)).setup();
		assertEquals(" a", ((EditText) controller.get().findViewById(R.id.regist_Edit_Name)).getText().toString());
		key(controller.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(controller.get().isFinishing());
		assertEquals(newest, query("select max(_id) from scores"));
	}

	@Test
	public void rankAndLowestRowCountTies() {
		ScoreDatabase scores = new ScoreDatabase(RuntimeEnvironment.getApplication());
		scores.openWritableDatabase();
		// A second 100 is added so that ties can be checked.
		scores.insertScore("scores", "tie", 100, "Easy", "US", "20260101");
		// The rank equals one plus the number of rows scoring strictly higher. 1000 gives 1, 550
		// gives 6, and 100 gives 10, since the two 100s do not count each other.
		assertEquals(1, scores.countHigherScores(1000));
		assertEquals(6, scores.countHigherScores(550));
		assertEquals(10, scores.countHigherScores(100));
		// Of the two rows tied at 100, the newer row, id 11, is reported as the lowest.
		RankEntry lowest = scores.findLowestScore();
		assertEquals(11, lowest.getRowId());
		assertEquals(100, lowest.getScore());
		scores.close();
	}
}
