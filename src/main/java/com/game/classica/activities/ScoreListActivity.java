/*
 * Local ranking screen. onCreate reads preferences and initialises AdManager, and every onResume
 * rebuilds the list from ScoreDatabase's top scores through ScoreListAdapter. If both a progress
 * dialog and an HTTP connection exist at resume, the dialog is dismissed and the connection is
 * dropped. As a Runnable, run dismisses the progress dialog and shows dialog 0, a message dialog
 * whose OK button sets RESULT_OK. Back finishes the activity.
 */
package com.game.classica.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.game.classica.R;
import com.game.classica.data.ScoreDatabase;
import com.game.classica.data.ScoreListAdapter;
import com.game.classica.nbas.AdManager;
import com.game.classica.state.RankingEntry;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class ScoreListActivity extends ListActivity implements OnClickListener,
		OnItemClickListener,Runnable {
	String errorMessage = null;
	private int retryCount = 0;
	private int pageIndex=0;
	private String appId = "2010614";
	private String rankUrl = "";
	private String rankMessage = "";
	private int rowCount = 0;
	private int lastRowIndex = 0;
	private Handler uiHandler = new Handler();
	private static int page = 0;
	private String defaultMacError = "error";
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	ScoreDatabase scoreDatabase;
	ProgressDialog progressDialog;
	private String macAddress;
	private boolean connecting = false;
	private boolean cancelled = false;
	private HttpURLConnection connection = null;
	private ScoreListAdapter adapter = null;
	private ArrayList<RankingEntry> rankingList = null;
	static public void prepareActivity(Activity act) {
	}

	public Dialog buildMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message);

		builder.setPositiveButton("OK", new ResultOkListener(this));
		return builder.create();
	}

	/**
	 * Reloads the top scores into a new list on every resume. The adapter is replaced only when
	 * the cursor has at least one row. The cursor is released once its rows are copied, so
	 * reloads do not pile up open cursors.
	 */
	private void loadScores() {
		// A new ScoreDatabase is created on each load and kept in the field so that onDestroy can
		// close it.
		scoreDatabase = new ScoreDatabase(getApplicationContext());
		Cursor scoreCursor = null;
		scoreDatabase.openReadableDatabase();

		scoreCursor = scoreDatabase.loadTopScores();

		// The database is closed right after the query, before any rows are read from the cursor.
		scoreDatabase.close();

		if (scoreCursor != null) {
			startManagingCursor(scoreCursor);

			if (rankingList != null) {
				rankingList.clear();
				rankingList = null;
			}
			rankingList = new ArrayList<RankingEntry>();

			int i = 0;

			if (scoreCursor.moveToFirst()) {

				do {
					// Column indexes are looked up for each row. i counts rows from 1 and becomes
					// the shown rank, so the third row displays "3".
					final int columnRowId = scoreCursor.getColumnIndex("_id");
					i++;
					final int columnName = scoreCursor.getColumnIndex("name");

					final int columnNationality = scoreCursor
							.getColumnIndex("nationality");

					final int columnScore = scoreCursor.getColumnIndex("score");

					final int columnDifficulty = scoreCursor
							.getColumnIndex("difficulty");

					final int rowId = scoreCursor.getInt(columnRowId);
					final String index = Integer.toString(i);
					final String name = scoreCursor.getString(columnName);
					final String nationality = scoreCursor.getString(columnNationality);
					// The score is read as text, for display only.
					final String score = scoreCursor.getString(columnScore);
					final String mode = scoreCursor.getString(columnDifficulty);

					rankingList.add(new RankingEntry(rowId, index, name, nationality,
							score, mode));

				} while (scoreCursor.moveToNext());

				adapter = new ScoreListAdapter(this, R.layout.list_row_score,
						rankingList);
				setListAdapter(adapter);
			}
			stopManagingCursor(scoreCursor);
			scoreCursor.close();
		}
	}

	



	public void onItemClick(AdapterView parent, View v, int position, long id) {
	}

	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.score_activity);
		// macAddress falls back to "error" when the preference file has no stored value.
		pref = this.getSharedPreferences("PokeAMoleFile",
				Context.MODE_PRIVATE);
		edit = pref.edit();
		macAddress = pref.getString("MACAddress", defaultMacError);
		AdManager.init(this);
		prepareActivity(this);

	}
	/**
	 * Every dialog id gets the same message dialog, with defaultMacError as its text.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		return this.buildMessageDialog(defaultMacError);
		}

	public void onDestroy() {

		// Relies on loadScores, run from onResume, having set scoreDatabase.
		scoreDatabase.close();
		AdManager.onActivityDestroy(this);
		super.onDestroy();

	}

	public boolean onKeyDown(int code, KeyEvent e) {

		boolean ret;
		switch (code) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(code, e);
		}

		return ret;
	}

	protected void onPause() {
		AdManager.onActivityPause(this);
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		AdManager.onActivityResume(this);
		this.loadScores();

		// Dismisses and disconnects only when both exist, then clears the connection so a later
		// resume skips this.
		if (progressDialog != null && (connection != null)) {

			progressDialog.dismiss();
			connection.disconnect();
			connection = null;
		}
	}

	
	/**
	 * Touches dialogs, so it must run on the UI thread, and progressDialog must already be set.
	 */
	public void run() {
		progressDialog.dismiss();
showDialog(0);
		
	}
	 
	 
}
