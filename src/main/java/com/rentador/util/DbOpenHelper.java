/*
 * Opens data.db in a fixed folder on external storage at schema version 1, the path being built
 * once from the storage root when the class loads. onCreate and onUpgrade do nothing, so only
 * tables already in that file exist.
 */
package com.rentador.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class DbOpenHelper extends SQLiteOpenHelper {
	private final static int VERSION = 1;
	private static final String DBNAME = "data.db";  
	private static final String DBDIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/金华掌上法律顾问V1.0/数据库文件勿删/";
	
	public DbOpenHelper(Context context) {		
		super(context, DBDIR + DBNAME, null, VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
