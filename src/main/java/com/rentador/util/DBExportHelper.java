/*
 * Opens or creates an SQLite file named data.db in a caller-given directory at schema version 1.
 * This helper creates and migrates no tables itself.
 */
package com.rentador.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class DBExportHelper extends SQLiteOpenHelper {
	//数据库目录的路径
	private static final String DBDIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath()+"/金华掌上法律顾问V1.0/数据导出目录/";
	//数据库的名称
	private static final String DBNAME = "data.db";
	private static final int VERSION = 1;

	public DBExportHelper(Context context,String dbpath) {
		// dbpath is joined directly to the name, so it must end with a separator: "/sdcard/out/"
		// yields "/sdcard/out/data.db".
		super(context, dbpath + DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
