/*
 * Creates the score database through Android's SQLiteOpenHelper, which runs onCreate only when the
 * database does not yet exist, making one table for noise scores and one for entropy scores.
 */
package com.nexus.particlebeat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoresDBHelper extends SQLiteOpenHelper
{

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "PB_SCORES_DB";


	public ScoresDBHelper(Context context)
	{
		super(context,DB_NAME,null,DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Each table is keyed on (hash, isdark), so one hash holds one score per dark setting, and
		// the CHECK limits isdark to 0 or 1.
		String noise_table = "CREATE TABLE noise_scores (score INT NOT NULL,"+
				"hash TEXT NOT NULL, isdark INT NOT NULL "+
				"CHECK(isdark=1 OR isdark=0),PRIMARY KEY(hash,isdark))";
		String entropy_table ="CREATE TABLE entropy_scores (score INT NOT NULL,"+
				"hash TEXT NOT NULL, isdark INT NOT NULL "+
				"CHECK(isdark=1 OR isdark=0),PRIMARY KEY(hash,isdark))";
		db.execSQL(noise_table);
		db.execSQL(entropy_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		//empty
	}

}
