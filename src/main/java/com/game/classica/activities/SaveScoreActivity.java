/*
 * Name-entry screen that shows the rank label, pre-fills the last saved name and nation, and on OK
 * writes the score to ScoreDatabase. A save pads short names to three characters and stores blank
 * names as "---". It then inserts the new row, deletes the row findLowestScore returns, adds a
 * table_a row keyed by the new score id, and deletes the table_a row tied to the deleted score.
 * Static fields carry score, level, name and nation between instances, and NationSpinnerListener
 * reads and resets savedNation.
 */
package com.game.classica.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.game.classica.R;
import com.game.classica.data.ScoreDatabase;
import com.game.classica.data.TouchMethods;
import com.game.classica.state.Logger;
import com.umeng.analytics.MobclickAgent;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.Locale;

public class SaveScoreActivity extends Activity implements OnClickListener {
	Spinner spNation;
	private final int MIN_NAME_LENGTH=3;
	int selectedNation = 0;
	private int rowId=0;
	/**
	 * Static, so the text typed at the last OK is pre-filled the next time the screen opens.
	 */
	private static String saveName = null;
	ImageView iv;
	private static int gameScore = 0;
	private static int gameLevel;
	/**
	 * Its start value of 1 selects the second spinner item, "HongKong". The value 99 means no
	 * stored choice, so onCreate leaves the spinner's default selection.
	 */
	static int savedNation=1;
	/**
	 * True only for a non-empty string made solely of ASCII spaces or U+3000 ideographic spaces.
	 * For example, "   " gives true, while "" and " a" give false.
	 */
	public static boolean isBlank(String str) {
		boolean judgeSpace=false;
		StringCharacterIterator it = new StringCharacterIterator(str);
		char first = it.first();
		while (first != CharacterIterator.DONE) {
			if ((first != (char) 0x3000) && (first != (char) 0x0020)) {
				return false;
			}
		
			first = it.next();
			judgeSpace=true;
		}
		return judgeSpace;
	}

	/**
	 * Any level outside 1 to 4 falls back to Easy, including 0 from a missing extra.
	 */
	private String difficultyName() {
		String ret = new String();
		switch (gameLevel) {
		case 1:
			ret = "Easy";
			break;
		case 2:
			ret = "Normal";
			break;
		case 3:
			ret = "Hard";
			break;
		case 4:
			ret = "Hell";
			break;
		default:
			ret = "Easy";
			break;
		}
		return ret;
	}

	/**
	 * Ranks 1 to 10 each pick their own label string. Any other rank leaves the layout's text
	 * unchanged.
	 */
	private void label(int rank) {
		TextView tv;
		tv = (TextView) findViewById(R.id.regist_Label_rank2);
		switch (rank) {
		case 1:
			tv.setText(R.string.regist_label1);
			break;
		case 2:
			tv.setText(R.string.regist_label2);
			break;
		case 3:
			tv.setText(R.string.regist_label3);
			break;
		case 4:
			tv.setText(R.string.regist_label4);
			break;
		case 5:
			tv.setText(R.string.regist_label5);
			break;
		case 6:
			tv.setText(R.string.regist_label6);
			break;
		case 7:
			tv.setText(R.string.regist_label7);
			break;
		case 8:
			tv.setText(R.string.regist_label8);
			break;
		case 9:
			tv.setText(R.string.regist_label9);
			break;
		case 10:
			tv.setText(R.string.regist_label10);
			break;
		default:
			break;
		}
	}

	public void onClick(View arg0) {
		EditText eT = (EditText) findViewById(R.id.regist_Edit_Name);
		String name = eT.getText().toString();
		Logger.log("eT.length()/"+eT.length());
		// saveName keeps the raw text, before any padding or "---" swap.
		saveName = name;
		// Pads with spaces up to three characters. "ab" becomes "ab ", and an empty field becomes
		// three spaces, which isBlank then turns into "---".
		if(eT.length()<MIN_NAME_LENGTH) {
			for(int i =eT.length();i!=MIN_NAME_LENGTH;i++) {
				name=name+" ";
			}
		}
		
		if(isBlank(name)==true) {
			name="---";
		}
		String mode = difficultyName();
		int nation = spNation.getSelectedItemPosition();
		// The stored country comes from the device locale. The spinner choice only updates
		// savedNation.
		String country = Locale.getDefault().getCountry();
		savedNation=nation;
		ScoreDatabase scoreDatabase = new ScoreDatabase(getApplicationContext());
		scoreDatabase.openWritableDatabase();
		// Builds yyyyMMdd from Date fields: getYear counts from 1900 and getMonth from 0. For
		// example, month index 2 and day 5 append "03" then "05".
		Date d = new Date();
		String today = "";
		StringBuffer date = new StringBuffer();
		date.append(d.getYear() + 1900);
		if (d.getMonth() + 1 < 10)
			date.append(0);
		date.append(d.getMonth() + 1);
		if (d.getDate() < 10)
			date.append(0);
		date.append(d.getDate());
		today = date.toString();

		// Inserting and then deleting one row leaves the scores table the same size. rowId keeps
		// the id of the removed row for the table_a cleanup below.
		scoreDatabase.insertScore("scores", name, gameScore, mode, country, today);
		rowId = scoreDatabase.findLowestScore().getRowId();
		scoreDatabase.deleteScore(rowId);
		scoreDatabase.close();
		// Reopens the database read-only to find the new row's id by name, score and mode.
		scoreDatabase.openReadableDatabase();
		int scoreId = scoreDatabase.findScoreId(name, gameScore, mode);
		scoreDatabase.close();
			int hash = TouchMethods.mixIndex(gameScore+33);
			scoreDatabase.openWritableDatabase();
			scoreDatabase.insertHashRow("table_a", scoreId,hash);
			// Removes the table_a row that findByPlayRowId ties to the deleted score row.
			scoreDatabase.deleteRow("table_a", scoreDatabase.findByPlayRowId(rowId));
			scoreDatabase.close();

		// Finishes only after every database handle opened here has been closed.
		finish();
	}
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savescore_activity);
		Button okButton;
		EditText eT;
		int savedRank = 0;
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Activity呼び出し元からRank取得
		
		Bundle extras = this.getIntent().getExtras();
		// Requires the starting intent to carry extras. If rank, game_score or game_level is
		// absent, getInt gives 0.
		savedRank = extras.getInt("rank");
		label(savedRank);

		gameScore = extras.getInt("game_score");
		gameLevel = extras.getInt("game_level");
		iv = (ImageView)findViewById(R.id.nationalFlag);
		spNation = (Spinner) findViewById(R.id.spinNation);
		String[] items = new String[] { "China", "HongKong", "TaiWan" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spin_list, items);
		spNation.setAdapter(adapter);
		// The stored choice is applied before the listener is attached. The listener's first
		// callback then copies savedNation and marks it 99.
		if (savedNation != 99) {
			spNation.setSelection(savedNation);
		}
		spNation.setOnItemSelectedListener(new NationSpinnerListener(
				this));
		if (saveName != null) {
			eT = (EditText) findViewById(R.id.regist_Edit_Name);
			eT.setText(saveName);
		}
		okButton = (Button) findViewById(R.id.regist_Button_OK);
		okButton.setOnClickListener(this);
		// Configures the MobclickAgent analytics session: debug mode off, a one-minute session
		// continuation and no automatic location.
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setSessionContinueMillis(1000 * 60);
		MobclickAgent.onError(this);
		MobclickAgent.setAutoLocation(false);
		MobclickAgent.updateOnlineConfig(this);

	}

	public void onDestroy() {
		super.onDestroy();
		
		iv.destroyDrawingCache();
		iv = null;
	}

	/**
	 * Back only finishes, so nothing is written to the database.
	 */
	public boolean onKeyDown(int code, KeyEvent e) {
		if (code == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(code, e);
		}
	}

	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);

	}
}
