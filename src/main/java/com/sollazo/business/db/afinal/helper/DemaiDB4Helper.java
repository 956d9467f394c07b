/*
 * Keeps one shared helper for a database whose tables come from the base onCreate. onUpgrade only
 * calls the base's empty upgrade, so moving to a newer version leaves existing tables unchanged.
 */
package com.sollazo.business.db.afinal.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sollazo.business.db.afinal.sqlite.DemaiMySqliteOpenHelper;

public class DemaiDB4Helper extends DemaiMySqliteOpenHelper {

	private static DemaiDB4Helper instance;

	/**
	 * Synchronized lazy creation; the arguments of any call after the first are ignored.
	 */
	public static synchronized DemaiDB4Helper getInstance (
			Context context,
			String dbName,
			Object [] objects,
			String [] tableNames,
			String createSql) {

		if (instance == null) {
			instance = new DemaiDB4Helper(context, dbName, objects,
					tableNames, createSql);
		}
		return instance;
	}

	public DemaiDB4Helper(Context context, String dbName, Object[] objects,
						  String[] tableNames, String createSql) {
		super(context, dbName, objects, tableNames, createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}
}
