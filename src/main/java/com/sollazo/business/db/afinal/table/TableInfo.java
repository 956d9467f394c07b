/*
 * Builds the column map of an entity class by reflection once per class name and caches it in a
 * static map. get is synchronized, so concurrent first calls cannot both build and store an entry
 * for the same class. Each non-static declared field becomes a Property keyed by its column name,
 * and a field with the Id annotation becomes an Id.
 */
package com.sollazo.business.db.afinal.table;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 实体类对应的表信息：主键与各列
 */
public class TableInfo {

	private static final HashMap<String, TableInfo> tableInfoMap = new HashMap<String, TableInfo>();

	private Id id;
	public final HashMap<String, Property> propertyMap = new HashMap<String, Property>();

	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo tableInfo = tableInfoMap.get(clazz.getName());
		if (tableInfo == null) {
			tableInfo = new TableInfo();
			for (Field field : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				com.sollazo.business.db.afinal.annotation.sqlite.Id idAnnotation = field
						.getAnnotation(com.sollazo.business.db.afinal.annotation.sqlite.Id.class);
				Property property = idAnnotation != null ? new Id() : new Property();
				property.setField(field);
				// An Id whose columnName is empty falls back to the field name, as plain
				// properties do.
				if (idAnnotation != null && !TextUtils.isEmpty(idAnnotation.columnName())) {
					property.setColumn(idAnnotation.columnName());
				} else {
					property.setColumn(field.getName());
				}
				// If several fields carry Id, the last one visited is kept.
				if (property instanceof Id) {
					tableInfo.id = (Id) property;
				}
				tableInfo.propertyMap.put(property.getColumn(), property);
			}
			tableInfoMap.put(clazz.getName(), tableInfo);
		}
		return tableInfo;
	}

	public Id getId() {
		return id;
	}
}
