/*
 * Abstract SQLiteOpenHelper at schema version 4 that builds its tables either from one SQL string
 * or by reflecting over entity objects. On first creation, onCreate runs createSql if it is
 * non-empty. Otherwise it pairs entities[i] with tableNames[i] and builds each table through
 * createTableFromObject. Column types come from each declared field's Java type and the primary
 * key from TableInfo's Id; Transient fields are skipped and Unqiue fields get a unique constraint.
 * openDatabase returns the writable database, or null on failure, and subclasses add migrations in
 * onUpgrade.
 */
package com.sollazo.business.db.afinal.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sollazo.business.db.afinal.annotation.sqlite.Transient;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.db.afinal.table.Id;
import com.sollazo.business.db.afinal.table.TableInfo;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.ToastHelper;

import java.lang.reflect.Field;

/**
 * 通过该类操作数据库
 */
public abstract class DemaiMySqliteOpenHelper extends SQLiteOpenHelper {

	/**
	 * When non-empty, onCreate executes only this statement and ignores entities and tableNames.
	 */
	protected String createSql;
	protected Context context;
	/**
	 * Sample objects whose classes define the tables; index i pairs with tableNames[i].
	 */
	protected Object [] entities;
	protected String[] tableNames;

	protected DemaiMySqliteOpenHelper(Context context, String dbName,
			Object[] entities, String[] tableNames,String createSql) {
		// databaseVersion is static, so it already holds 4 when it reaches this constructor.
		super(context, dbName, null, databaseVersion);
		this.context = context;
		this.entities = entities;
		this.tableNames = tableNames;
		this.createSql = createSql;
	}

	/**
	 * A stored database with a lower version number goes through onUpgrade, with oldVersion set to
	 * that stored number.
	 */
	private static int databaseVersion = 4;
	// double类型
	private static String sqlTypeDouble = "DOUBLE";
	// String类型
	private static String sqlTypeString = "VARCHAR(255)";
	// long类型
	private static String sqlTypeLong = "LONG";
	// float类型
	private static String sqlTypeFloat = "FLOAT";
	// boolean类型
	private static String sqlTypeBoolean = "BOOLEAN";
	// Integer类型
	private static String sqlTypeInteger = "INTEGER";

	// 判断是否是临时字段
	private boolean isTransient(Field field) {
		Transient transientAnnotation = field.getAnnotation(Transient.class);
		if (transientAnnotation != null) {
			return true;
		}
		return false;
	}

	// 判断是否是唯一字段
	private boolean isUnique(Field field) {
		Unqiue unqiue = field.getAnnotation(Unqiue.class);
		if (unqiue != null) {
			return true;
		}
		return false;
	}

	/**
	 * 实例化SQLiteDatabase对象(线程安全的)
	 */
	public synchronized SQLiteDatabase openDatabase() {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			// If null comes back, the helper is closed and asked once more. Any exception is
			// logged and turned into a null return, so callers must check the result.
			sqLiteDatabase = getWritableDatabase();
			if (sqLiteDatabase == null) {
				close();
				sqLiteDatabase = getWritableDatabase();
			}
		} catch (Exception e) {
			LogUtils.d("SQLiteDatabase创建失败：" + e.getMessage());
			sqLiteDatabase = null;
			e.printStackTrace();
		}
		return sqLiteDatabase;
	}

	/**
	 * 创建一个表
	 * 
	 * @param sqliteDb
	 * @param tableName
	 * @param clazz
	 * @return 建表语句
	 */
	public String createTableFromClass(SQLiteDatabase sqliteDb,
			String tableName, Class<?> clazz) {
		String sql = "";
		StringBuffer columnValueBuff = new StringBuffer();
		// Errors are logged, not thrown. If TableInfo fails, only the "CREATE TABLE IF NOT EXISTS
		// name" prefix is returned; if execSQL fails, the full statement is returned.
		try {
			sql = "CREATE TABLE IF NOT EXISTS " + tableName;
			Id idEntity = TableInfo.get(clazz).getId();
			Class<?> idType = idEntity.getDataType();
			// Only an int or Integer id becomes an autoincrement integer key. For example, a long
			// id in column "id" yields "\"id\" TEXT PRIMARY KEY,".
			if (idType == int.class || idType == Integer.class) {
				columnValueBuff.append("\"" + idEntity.getColumn() + "\" ").append(
						"INTEGER PRIMARY KEY AUTOINCREMENT,");
			} else {
				columnValueBuff.append("\"" + idEntity.getColumn() + "\" ").append(
						"TEXT PRIMARY KEY,");
			}
			for (Field field : clazz.getDeclaredFields()) {
				field.setAccessible(true);

				// 排除id字段
				if (TextUtils.equals(idEntity.getColumn(), field.getName())) {
					continue;
				}
				// 排除临时字段
				if (isTransient(field)) {
					continue;
				}
				// This string is "int" for a primitive and "class java.lang.Long" for a boxed
				// type; any type matched by no branch keeps the VARCHAR(255) default.
				String columnType = field.getGenericType().toString();
				String preColumnWithType = field.getName() + " ";

				String columnSqlType = sqlTypeString;

				if (TextUtils.equals("string", columnType)
						|| TextUtils.equals("class java.lang.String", columnType)) {
					columnSqlType = sqlTypeString;
				} else if (TextUtils.equals("long", columnType)
						|| TextUtils.equals("class java.lang.Long", columnType)) {
					columnSqlType = sqlTypeLong;
				} else if (TextUtils.equals("int", columnType)
						|| TextUtils.equals("class java.lang.Integer",
								columnType)) {
					columnSqlType = sqlTypeInteger;
				} else if (TextUtils.equals("boolean", columnType)
						|| TextUtils.equals("class java.lang.Boolean",
								columnType)) {
					columnSqlType = sqlTypeBoolean;
				} else if (TextUtils.equals("double", columnType)
						|| TextUtils.equals("class java.lang.Double",
								columnType)) {
					columnSqlType = sqlTypeDouble;
				} else if (TextUtils.equals("float", columnType)
						|| TextUtils.equals("class java.lang.Byte", columnType)) {
					columnSqlType = sqlTypeFloat;
				}

				if (isUnique(field)) {
					columnSqlType += " unique";
				}
				// Produces a double space after the name, for example "age  INTEGER," or "phone
				// VARCHAR(255) unique,".
				preColumnWithType += (" " + columnSqlType + ",");
				columnValueBuff.append(preColumnWithType);
			}

			// Removes the trailing comma. The id column always appended one, so lastIndexOf cannot
			// return -1 here.
			columnValueBuff.deleteCharAt(columnValueBuff.lastIndexOf(","));
			sql += ("(" + columnValueBuff.toString() + ")");

			LogUtils.d("socket", "create tableName:" + tableName + "\n" + sql);
			// IF NOT EXISTS makes a repeat call leave an existing table untouched, and it adds no
			// new columns to it.
			sqliteDb.execSQL(sql);
		} catch (Exception e) {
			LogUtils.d("socket", "create table:" + tableName + "-error");
			e.printStackTrace();
		}
		return sql;
	}

	/**
	 * 创建一个表
	 * 
	 * @param sqliteDb
	 * @param tableName
	 * @param obj
	 * @return 建表语句
	 */
	public String createTableFromObject(SQLiteDatabase sqliteDb,
			String tableName, Object obj) {
		String sql = "";
		StringBuffer columnValueBuff = new StringBuffer();
		// Same steps as createTableFromClass, with the class taken from obj. A null obj throws
		// inside the try and is only logged, so that table is not created.
		try {
			sql = "CREATE TABLE IF NOT EXISTS " + tableName;
			Id idEntity = TableInfo.get(obj.getClass()).getId();
			Class<?> idType = idEntity.getDataType();
			if (idType == int.class || idType == Integer.class) {
				columnValueBuff.append("\"" + idEntity.getColumn() + "\" ").append(
						"INTEGER PRIMARY KEY AUTOINCREMENT,");
			} else {
				columnValueBuff.append("\"" + idEntity.getColumn() + "\" ").append(
						"TEXT PRIMARY KEY,");
			}
			// getDeclaredFields covers only fields declared on the class itself, not inherited
			// ones.
			for (Field field : obj.getClass().getDeclaredFields()) {
				field.setAccessible(true);

				// 排除id字段
				if (TextUtils.equals(idEntity.getColumn(), field.getName())) {
					continue;
				}
				// 排除临时字段
				if (isTransient(field)) {
					continue;
				}
				String columnType = field.getGenericType().toString();
				String preColumnWithType = field.getName() + " ";

				String columnSqlType = sqlTypeString;

				if (TextUtils.equals("string", columnType)
						|| TextUtils.equals("class java.lang.String", columnType)) {
					columnSqlType = sqlTypeString;
				} else if (TextUtils.equals("long", columnType)
						|| TextUtils.equals("class java.lang.Long", columnType)) {
					columnSqlType = sqlTypeLong;
				} else if (TextUtils.equals("int", columnType)
						|| TextUtils.equals("class java.lang.Integer",
								columnType)) {
					columnSqlType = sqlTypeInteger;
				} else if (TextUtils.equals("boolean", columnType)
						|| TextUtils.equals("class java.lang.Boolean",
								columnType)) {
					columnSqlType = sqlTypeBoolean;
				} else if (TextUtils.equals("double", columnType)
						|| TextUtils.equals("class java.lang.Double",
								columnType)) {
					columnSqlType = sqlTypeDouble;
				} else if (TextUtils.equals("float", columnType)
						|| TextUtils.equals("class java.lang.Byte", columnType)) {
					columnSqlType = sqlTypeFloat;
				}

				if (isUnique(field)) {
					columnSqlType += " unique";
				}
				preColumnWithType += (" " + columnSqlType + ",");
				columnValueBuff.append(preColumnWithType);
			}

			columnValueBuff.deleteCharAt(columnValueBuff.lastIndexOf(","));
			sql += ("(" + columnValueBuff.toString() + ")");

			LogUtils.d("socket", "create tableName:" + tableName + "\n" + sql);
			sqliteDb.execSQL(sql);
		} catch (Exception e) {
			LogUtils.d("socket", "create tableName:" + tableName + "-error");
			e.printStackTrace();
		}
		return sql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.d("DemaiMySqliteOpenHelper", getClass().getCanonicalName());
		// A non-empty createSql takes precedence. execSQL runs a single statement, so it must hold
		// one CREATE.
		if (!TextUtils.isEmpty(createSql)) {
			db.execSQL(createSql);
		} else if (entities != null && tableNames != null) {
			// On a length mismatch no table is created, and only a toast is shown.
			if (entities.length == tableNames.length) {
				for (int i = 0; i < entities.length; i++) {
					createTableFromObject(db, tableNames[i], entities[i]);
				}
			} else {
				ToastHelper.makeToastText(context, "建表数量与实体数量不一致",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Does nothing here; subclasses call super and then run their own ALTER statements keyed on
	 * oldVersion.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
