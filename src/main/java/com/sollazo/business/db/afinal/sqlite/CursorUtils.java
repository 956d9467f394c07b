/*
 * Maps the cursor's current row to a new entity. Each column whose name is a key in the class's
 * property map sets its value on the entity, and all other columns are skipped.
 */
package com.sollazo.business.db.afinal.sqlite;

import android.database.Cursor;

import com.sollazo.business.db.afinal.table.Property;
import com.sollazo.business.db.afinal.table.TableInfo;

/**
 * 把游标的当前行转换成实体
 */
public class CursorUtils {

	public static <T> T getEntity(Cursor cursor, Class<T> clazz) throws Exception {
		TableInfo table = TableInfo.get(clazz);
		// Needs an accessible no-argument constructor; any failure propagates to the caller.
		T entity = clazz.newInstance();
		int columnCount = cursor.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			Property property = table.propertyMap.get(cursor.getColumnName(i));
			if (property != null) {
				property.setValue(entity, cursor, i);
			}
		}
		return entity;
	}
}
