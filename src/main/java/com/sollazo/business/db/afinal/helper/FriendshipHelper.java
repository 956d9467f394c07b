/*
 * Keeps one shared helper for a friendship database and migrates it by version. On upgrade it adds
 * pyname to T_CONTACTSFRIENDS for databases older than version 2. For databases older than version
 * 4 it empties T_FRIENDSRELATIONS and adds a mobile column.
 */
package com.sollazo.business.db.afinal.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sollazo.business.db.afinal.sqlite.DemaiMySqliteOpenHelper;

public class FriendshipHelper extends DemaiMySqliteOpenHelper {

	private static FriendshipHelper instance;

	public FriendshipHelper(Context context, String dbName, Object[] objects,
			String[] tableNames, String createSql) {
		super(context, dbName, objects, tableNames, createSql);
	}

	/**
	 * Creates the instance once while holding the class lock; arguments passed after that are
	 * ignored.
	 */
	public static FriendshipHelper getInstance(Context context, String dbName,
			Object[] objects, String[] tableNames, String createSql) {
		if (instance == null) {
			synchronized (FriendshipHelper.class) {
				if (instance == null) {
					instance = new FriendshipHelper(context, dbName, objects,
							tableNames, createSql);
				}
			}
		}
		return instance;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		// Both steps share one try block, so if the first ALTER throws, the version-4 step is
		// skipped.
		try {
			if (oldVersion < 2)
				db.execSQL("ALTER TABLE T_CONTACTSFRIENDS ADD COLUMN pyname VARCHAR(100)");
			if (oldVersion < 4) {
				// Every existing relation row is deleted before the mobile column is added.
				db.execSQL("DELETE FROM T_FRIENDSRELATIONS");
				db.execSQL("ALTER TABLE T_FRIENDSRELATIONS ADD COLUMN mobile VARCHAR(20)");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
