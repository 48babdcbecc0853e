package com.nexus.particlebeat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps high scores per key and dark flag, in one of two tables chosen by entropy.
 */
public class ScoreManager {
	
	private static ScoresDBHelper helper = null;
	
	private static final String selection = "hash = ? AND isdark = ?";
	private static final String[] columns = new String[] {"score"};
	
	public static void closeHelper() {
		
		helper = null;
		
	}
	
	public static int getScoreOnFile(String key, boolean entropy, boolean dark) {
		
		if (helper == null) {
			helper = new ScoresDBHelper(ParticleBeatGameMain.getContext());
		}
		
		// Gets the data repository in read mode
		SQLiteDatabase db = helper.getReadableDatabase();

		int highScore = 0;
		// isdark is stored as 0 or 1, so the argument must be that same digit as text.
		String[] selectionArgs = new String[] {key, Integer.toString((dark ? 1 : 0))};
		String table = entropy ? "entropy_scores" : "noise_scores";

		Cursor c = db.query(table, columns, selection, selectionArgs, null, null, null);

		// A missing row reads as a high score of 0.
		if (c.getCount() > 0) { // this setlist/level cell already has a score
								// entry
			c.moveToFirst();
			highScore = c.getInt(0);
			
		}

		c.close();
		// The database is closed after every call; the helper stays open until closeHelper().
		db.close();
		return highScore;
	}
	
	/**
	 * Returns the previous high score, or 0 when there is none. The score is written only if it is
	 * higher, or inserted as the first entry.
	 */
	public static int setScoreOnFile(String key, int score, boolean entropy, boolean dark) {
		
		if (helper == null) {
			helper = new ScoresDBHelper(ParticleBeatGameMain.getContext());
		}
		
		// Gets the data repository in write mode
		SQLiteDatabase db = helper.getWritableDatabase();

		int highScore = 0;
		String[] selectionArgs = new String[] {key, Integer.toString((dark ? 1 : 0))};
		String table = entropy ? "entropy_scores" : "noise_scores";

		Cursor c = db.query(table, columns, selection, selectionArgs, null, null, null);

		if (c.getCount() > 0) { // this setlist/level cell already has a score
								// entry
			c.moveToFirst();
			highScore = c.getInt(0);

			if (score > highScore) { // this game's score is higher than the
										// one on file
				ContentValues values = new ContentValues();
				values.put("score", score);
				db.update(table, values, selection, selectionArgs);
			}

		} else { // this cell does not already have a high score
			highScore = 0;
			ContentValues values = new ContentValues();
			values.put("hash", key);
			values.put("isdark", dark ? 1 : 0);
			values.put("score", score);

			// insert the values into this setlist/level's score entry
			db.insert(table, null, values);
		}

		c.close();
		db.close();
		return highScore;
	}

}
