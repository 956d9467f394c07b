/*
 * Keeps one shared helper for a chat database and extends the base upgrade step. The base
 * onUpgrade does nothing, so the only migration is adding a lastId column to T_MESSAGELIST when
 * upgrading from version 1.
 */
package com.sollazo.business.db.afinal.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sollazo.business.db.afinal.sqlite.DemaiMySqliteOpenHelper;

public class ChatHelper extends DemaiMySqliteOpenHelper {
    private static ChatHelper instance;

    public ChatHelper(Context context, String dbName, Object[] objects, String[] tableNames, String createSql) {
        super(context, dbName, objects, tableNames, createSql);
    }

    /**
     * Synchronized lazy creation: the first call's arguments build the instance, and later calls
     * ignore their arguments.
     */
    public static synchronized ChatHelper getInstance(Context context, String dbName, Object[] objects, String[] tableNames, String createSql) {
        if (instance == null) {
            instance = new ChatHelper(context, dbName, objects, tableNames, createSql);
        }
        return instance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        if (oldVersion < 2)
            try {
                // A failing ALTER is printed and swallowed, so the upgrade still completes.
                db.execSQL("ALTER TABLE T_MESSAGELIST ADD COLUMN lastId VARCHAR(100)");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
