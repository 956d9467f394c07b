/*
 * Maps one entity field to a database column and copies a value from a cursor row into that field
 * by reflection. setField must run before setValue, because it records both the Field and the type
 * that setValue switches on. The column name is set separately.
 */
package com.sollazo.business.db.afinal.table;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 实体类字段与数据库列的对应
 */
public class Property {

	private String column;
	private Class<?> dataType;
	private Field field;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public void setField(Field field) {
		this.field = field;
		this.dataType = field.getType();
	}

	/**
	 * 把游标当前行第index列的值按字段类型写入实体
	 */
	public void setValue(Object entity, Cursor cursor, int index) throws IllegalAccessException {
		Object value = null;
		if (dataType == String.class) {
			value = cursor.getString(index);
		} else if (dataType == int.class || dataType == Integer.class) {
			value = cursor.getInt(index);
		} else if (dataType == long.class || dataType == Long.class) {
			value = cursor.getLong(index);
		} else if (dataType == boolean.class || dataType == Boolean.class) {
			// Booleans are read as text: Boolean.parseBoolean gives true only for "true" in any
			// letter case, so null, "1" or "yes" all give false.
			value = Boolean.parseBoolean(cursor.getString(index));
		} else if (dataType == float.class || dataType == Float.class) {
			value = cursor.getFloat(index);
		} else if (dataType == double.class || dataType == Double.class) {
			value = cursor.getDouble(index);
		} else if (dataType == short.class || dataType == Short.class) {
			value = cursor.getShort(index);
		} else {
			// Types not listed above, such as dates, byte arrays or nested objects, leave the
			// entity field as it was instead of setting it to null.
			return;
		}
		// Lets private entity fields be written.
		field.setAccessible(true);
		field.set(entity, value);
	}
}
