/*
 * Keeps the local high-score list in an SQLite file. The file has a scores table seeded with ten
 * rows, a world_rank table, and table_a, which holds one mixIndex-derived check value per score
 * row. onCreate or onUpgrade builds the schema. Callers must call openReadableDatabase or
 * openWritableDatabase before any query, insert or delete, because all of them go through the _db
 * field, and call close afterwards. In the methods that catch SQLException, the error is logged
 * and the database is closed, so a later call needs a fresh open.
 */
package com.game.classica.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.game.classica.activities.SaveScoreActivity;
import com.game.classica.state.RankEntry;

public class ScoreDatabase extends SQLiteOpenHelper {
	/**
	 * Handle set by the open methods and used by every query and write below; it is null until one
	 * of them runs.
	 */
	private SQLiteDatabase _db;

	static final String DBFILE_NAME = "mogura.db";
	static final String TABLE_NAME = "scores";
	static final String TABLE_NAME_NET = "world_rank";
	static final String TABLE_NAME_TA = "table_a";


	/**
	 * Next explicit _id for table_a rows written during schema setup; it starts at 1 on each new
	 * helper and rises by one per row.
	 */
	int _tAId = 1;
	int _count = 0;

	public ScoreDatabase(Context context) {
		// Version 2 makes the framework call onUpgrade for files created at version 1 and onCreate
		// for new files.
		super(context, DBFILE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "name TEXT, score INTEGER, difficulty TEXT, nationality TEXT, date TEXT, extraA TEXT, extraB TEXT"
						+ ");");

		// Ten seed rows with explicit ids 1 to 10 and scores 100 to 1000, spread over four
		// difficulties.
		db.execSQL("insert into " + TABLE_NAME + " values( 1,'davik', 100,'Easy','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values( 2,'lucy', 200,'Easy','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values( 3,'jackson', 300,'Easy','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values( 4,'mike', 400,'Normal','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values( 5,'bruce', 500,'Normal','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values( 6,'batu', 600,'Normal','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values( 7,'kitty', 700,'Hard','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values( 8,'andy', 800,'Hard','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values( 9,'rubby', 900,'Hard','OTH','20100714','extra1','extra2')");
		db.execSQL("insert into " + TABLE_NAME + " values(10,'sun',1000,'Hell','OTH','20100714','extra1','extra2')");
	
		
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_NET + " ("
								+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, rank INTEGER, "
								+ "name TEXT, score INTEGER, difficulty TEXT, user_id TEXT ,nationality TEXT, date TEXT, extra1 TEXT, extra2 TEXT"
								+ ");");

				db.execSQL(
						"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TA + " ("
								+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "play_row_id INTEGER,"
								+ "hash_score INTEGER"
								+ ");");
		
				Cursor c;
				 // Reads up to ten rows, lowest score first and ties by lower _id, then writes one
				 // table_a row linking each row's _id to a hash; with the seed data, every seed
				 // row gets one.
				 c = db.query( 
						ScoreDatabase.TABLE_NAME,
						new String[] {"_id", "name", "score", "difficulty", "nationality"},
						null,
						null,
						null,
						null,
						"score ASC,_id ASC","10");
				if( c.moveToFirst() ){
					int colNum1 = c.getColumnIndex("_id");
					int colNum3 = c.getColumnIndex("score");
					do{
						// The hash input is the score plus 33; for seed score 100 this is
						// mixIndex(133), which gives 204192.
						int hash = TouchMethods.mixIndex(c.getInt(colNum3) + 33);
		
						db.execSQL("insert into " + TABLE_NAME_TA + " values("+_tAId+	","+ c.getInt(colNum1) +","+hash+")");
						_tAId++;
				
					}while( c.moveToNext() );
				}
				c.close();
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Only the step from 1 to 2 is handled; any other version pair leaves the file untouched.
	if (oldVersion == 1 && newVersion == 2) {
		// The new columns get defaults so that rows from version 1 receive values for them.
		db.execSQL("ALTER TABLE scores ADD nationality TEXT DEFAULT 'OTH'");
		db.execSQL("ALTER TABLE scores ADD date TEXT DEFAULT '20100414'");
		db.execSQL("ALTER TABLE scores ADD extraA TEXT DEFAULT 'extraA'");
		db.execSQL("ALTER TABLE scores ADD extraB TEXT DEFAULT 'extraB'");

		Cursor c;
		c = db.query(
				ScoreDatabase.TABLE_NAME,
				new String[]{"_id", "name", "score", "difficulty", "nationality"},
				null,
				null,
				null,
				null,
				"score ASC,_id ASC", "10");
		if (c.moveToFirst()) {
			int colNum1 = c.getColumnIndex("_id");
			int colNum2 = c.getColumnIndex("name");
			do {
				String nameBlank = c.getString(colNum2);
				// Among the ten lowest scores, blank names are replaced with '---'.
				if (SaveScoreActivity.isBlank(nameBlank)) {
					db.execSQL("update scores set name = '---' where _id = " + c.getInt(colNum1) + ";");
				}
			} while (c.moveToNext());
		}
		c.close();
		
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_NET + " ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, rank INTEGER, "
						+ "name TEXT, score INTEGER, difficulty TEXT, user_id TEXT ,nationality TEXT, date TEXT, extra1 TEXT, extra2 TEXT"
						+ ");");

		db.execSQL(
				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TA + " ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "play_row_id INTEGER,"
						+ "hash_score INTEGER"
						+ ");");

		Cursor c2;
		// Runs the same hash pass as onCreate over the ten lowest scores, after the name cleanup
		// and table creation.
		c2 = db.query(
				ScoreDatabase.TABLE_NAME,
				new String[]{"_id", "name", "score", "difficulty", "nationality"},
				null,
				null,
				null,
				null,
				"score ASC,_id ASC", "10");
		if (c2.moveToFirst()) {
			int colNum1 = c2.getColumnIndex("_id");
			int colNum3 = c2.getColumnIndex("score");
			do {
				int hash = TouchMethods.mixIndex(c2.getInt(colNum3) + 33);

				db.execSQL("insert into " + TABLE_NAME_TA + " values(" + _tAId + "," + c2.getInt(colNum1) + "," + hash + ")");
				_tAId++;

			} while (c2.moveToNext());
		}
		c2.close();
	}
}

	/**
	 * Both open methods only store the handle and always return 0.
	 */
	public int openReadableDatabase() {
		this._db = this.getReadableDatabase();
		return 0;
	}

	public int openWritableDatabase() {
		this._db = this.getWritableDatabase();
		return 0;
	}

	@Override
	public void close() {
		// Closes only the stored handle, so one of the open methods must have run first.
		this._db.close();
	}
	/**
	 * Returns the _id of the last row in cursor order matching score, name and difficulty, or 0
	 * when none match or the query fails; the score is written into the SQL text, while name and
	 * difficulty are bound.
	 */
	public int findScoreId(String name, int score, String difficulty) {
		int id = 0;
		try {
			Cursor c;
			String[] str = new String[1];
			str[0] = "_id";
			c = _db.query("scores", str, "score = " + score + " AND name = ? AND difficulty = ?",
					new String[]{String.valueOf(name), String.valueOf(difficulty)}, null, null, null);
			if (c.moveToFirst()) {
				int colNum1 = 0;
				do {
					id = c.getInt(colNum1);
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			Log.e("err", e.toString());
			close();
		}
		return id;
	}

	/**
	 * Returns the table_a _id whose play_row_id equals playRowId (the last one if there are
	 * several), or 0 if none match.
	 */
	public int findByPlayRowId(int playRowId) {
		int id = 0;
		try {
			Cursor c;
			String[] str = new String[1];
			str[0] = "_id";
			c = _db.query(TABLE_NAME_TA, str, "play_row_id = " + playRowId, null, null, null, null);
			if (c.moveToFirst()) {
				int colNum1 = 0;
				do {
					id = c.getInt(colNum1);
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			Log.e("err", e.toString());
			close();
		}
		return id;
	}


	/**
	 * Returns the rank a score would take: the number of strictly higher scores plus one. With
	 * seed scores 100 to 1000, a score of 550 has five higher and yields 6. COUNT always returns
	 * one row, so 0 comes back only on failure.
	 */
	public int countHigherScores(int score) {
		int cnt = 0;
		try {
			Cursor c;
			String[] str = new String[1];
			str[0] = "COUNT(score)";
			c = _db.query(TABLE_NAME, str, "score > " + score, null, null, null, null);
			if (c.moveToFirst()) {
				int colNum1 = 0;
				do {
					cnt = c.getInt(colNum1) + 1;
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			Log.e("err", e.toString());
			close();
		}
		return cnt;
	}


	/**
	 * Picks the row with the minimum score, using MAX(_id) to take the newest on ties; with the
	 * seed data this is score 100 at row 1.
	 */
	public RankEntry findLowestScore() {
		RankEntry entry = new RankEntry();
		try {
			Cursor c;
			String[] str = new String[2];
			str[0] = "MAX(_id)";
			str[1] = "score";
			c = _db.query(TABLE_NAME, str, "score = (select MIN(score) from scores)", null, null, null, null);
			if (c.moveToFirst()) {
				int score = 0;
				int id = 0;
				do {
					score =  c.getInt(1);
					id = c.getInt(0);
					entry.setScore(score);
					entry.setRowId(id);
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			Log.e("err", e.toString());
			close();
		}
		return entry;
	}


	/**
	 * Deletes from scores by _id; deleteRow does the same for any named table.
	 */
	public void deleteScore(int _id) {
		this._db.delete(TABLE_NAME, "_id = " + _id, null);
	}

	public void deleteRow(String tableName, int _id) {
		this._db.delete(tableName, "_id = " + _id, null);
	}


	/**
	 * The _id is left to AUTOINCREMENT, so rows added here follow those written during schema
	 * setup.
	 */
	public void insertHashRow(String tableName, int play_row_id, int hash_score) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("play_row_id", play_row_id);
			cv.put("hash_score", hash_score);
			_db.insert(tableName, null, cv);
		} catch (SQLException e) {
			Log.e("err", e.toString());
			close();
		}
	}


	/**
	 * Only five columns are set, so extraA and extraB take the table's defaults.
	 */
	public void insertScore(String tableName, String name, int score, String difficulty, String nationality, String date) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("score", score);
			cv.put("difficulty", difficulty);
			cv.put("nationality", nationality);
			cv.put("date", date);
			_db.insert(tableName, null, cv);
		} catch (SQLException e) {
			Log.e("err", e.toString());
			close();
		}
	}


	/**
	 * Returns up to ten rows, highest score first and newest _id first on ties, already moved to
	 * the first row; the caller must close the cursor and keep _db open while reading it.
	 */
	public Cursor loadTopScores() {
		Cursor c;
		c = _db.query(
				TABLE_NAME,
				new String[]{"_id", "name", "score", "difficulty", "nationality"},
				null,
				null,
				null,
				null,
				"score DESC,_id DESC", "10");
		if (c != null) c.moveToFirst();
		return c;
	}

}
