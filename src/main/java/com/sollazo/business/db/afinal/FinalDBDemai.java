/*
 * Wraps one SQLite database, chosen by file name in the constructor, and maps plain Java objects
 * to rows by reflection over their declared fields. Object writes turn each non-id, non-@Transient
 * field into a text value stored under a column named after the field, and inserts and replaces
 * first ask the helper to create the table when tableExists finds it missing. Reads either build
 * entities through CursorUtils or copy columns back into fields by matching names and simple type
 * names. All database work goes through the single db handle opened in the constructor. Most
 * methods catch and log their own exceptions and report failure as 0, -1, null or an empty list
 * instead of throwing.
 */
package com.sollazo.business.db.afinal;

import com.sollazo.business.R;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sollazo.business.db.afinal.annotation.sqlite.Transient;
import com.sollazo.business.db.afinal.exception.DbException;
import com.sollazo.business.db.afinal.helper.ChatHelper;
import com.sollazo.business.db.afinal.helper.DemaiDB4Helper;
import com.sollazo.business.db.afinal.helper.FriendshipHelper;
import com.sollazo.business.db.afinal.helper.SystemMessageHelper;
import com.sollazo.business.db.afinal.sqlite.CursorUtils;
import com.sollazo.business.db.afinal.sqlite.DemaiMySqliteOpenHelper;
import com.sollazo.business.db.afinal.table.Id;
import com.sollazo.business.db.afinal.table.TableInfo;
import com.sollazo.business.task.DBDataCleanTask;
import com.sollazo.business.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FinalDBDemai {
    /**
     * Chosen by the constructor from the database file name; also creates missing tables from a
     * class or an object.
     */
    private DemaiMySqliteOpenHelper helper;

    /**
     * Opened once from helper in the constructor and shared by every query and write in this
     * class.
     */
    private SQLiteDatabase db;
    /**
     * The trailing and leading spaces let these prefixes be joined directly to a table name and
     * condition, e.g. "SELECT * FROM " + "T" + " WHERE " + "a=1".
     */
    private String selectPrefix = "SELECT * FROM ";
    private String whereKeyword = " WHERE ";
    private String countPrefix = "SELECT COUNT(*) FROM ";

    /**
     * Only the four exact names below are accepted; any other name, null included, throws
     * DbException with a localized message before db is set.
     */
    public FinalDBDemai(Context context, String dbName) {
    	if (TextUtils.equals(dbName, "demaiOne.db")) {  //聊天信息，消息
    		helper = ChatHelper.getInstance(context, "demaiOne.db", null, null, "");
    	} else if (TextUtils.equals(dbName, "demaiTwo.db")) {  //系统消息，消息
    		helper = SystemMessageHelper.getInstance(context, dbName, null, null, "");
    	} else if(TextUtils.equals(dbName, "demaiThree.db")) {  //朋友圈数据
    		helper = FriendshipHelper.getInstance(context, dbName, null, null, "");
    	} else if (TextUtils.equals(dbName, "demaiFour.db")) {
    		helper = DemaiDB4Helper.getInstance(context, dbName, null, null, "");
    	} else {
    		throw new DbException(context.getString(R.string.db_name_unknown));
    	}
        // Runs after the helper is chosen; every other method depends on db being set here.
        db = helper.openDatabase();
    }
    
    
    /**
     * Same name check as the first constructor, but obj and table are forwarded to the helper's
     * getInstance instead of null.
     */
    public FinalDBDemai(Context context, String dbName, Object[] obj, String[] table, String userId) { 
    	if (TextUtils.equals(dbName, "demaiOne.db")) {  //聊天信息，消息
    		helper = ChatHelper.getInstance(context, dbName, obj, table, "");
    	} else if (TextUtils.equals(dbName, "demaiTwo.db")) {  //系统消息，消息
    		helper = SystemMessageHelper.getInstance(context, dbName, obj, table, "");
    	} else if(TextUtils.equals(dbName, "demaiThree.db")) {  //朋友圈数据
    		helper = FriendshipHelper.getInstance(context, dbName, obj, table, "");
    	} else if (TextUtils.equals(dbName, "demaiFour.db")) {
    		helper = DemaiDB4Helper.getInstance(context, dbName, obj, table, "");
    	} else {
    		throw new DbException(context.getString(R.string.db_name_unknown));
    	}
        db = helper.openDatabase();
    }
    
    @SuppressWarnings("rawtypes")
    private boolean isTransient(Field field) {
        return field.getAnnotation(Transient.class) != null ? true : false;
	}
	
	
	/**
	 * Synchronized on this instance, so it serializes only with the other synchronized methods of
	 * the same object, not with delete or the insert methods. Returns the number of rows changed,
	 * or 0 when the update throws.
	 */
	public synchronized int update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		int count = 0;
		try {
			count = db.update(tableName, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		}
		return count;
	}
	
	/**
	 * Not synchronized. Returns the number of deleted rows, or 0 after logging an exception; per
	 * SQLiteDatabase, a null whereClause deletes every row.
	 */
	public int delete(String tableName, String whereClause, String[] whereArgs) {
		int count = 0;
		try {
			count = db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		return count;
	}
	
	
	/**
	 * Same as update with the arguments reordered; updateObject reaches the database through this
	 * method.
	 */
	public synchronized int updateWithValues(String tableName, String whereTerm,
			String[] whereArgs, ContentValues values) {
		int count = 0;
		try {
			count = db.update(tableName, values, whereTerm, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		}
		return count;
	}
	
    public synchronized int updateObject(String tableName, String whereTerm, String[] whereArgs, Object box) {
    	int count = 0;
    	try {
    		ContentValues values = new ContentValues();
    		Field[] fields = box.getClass().getDeclaredFields();
    		// TableInfo supplies the id column name; the field with that name is never written, so
    		// this update cannot change a row's id.
    		Id id = TableInfo.get(box.getClass()).getId();
    		for (Field field : fields) {
                if (!TextUtils.equals(id.getColumn(), field.getName()) && !isTransient(field)) {
                    field.setAccessible(true);
                    String fieldName = field.getName();
                   	if (field.get(box) != null) {
	                    values.put(fieldName, "" + field.get(box));
                   	}
                }
            }
			// Reentrant call: the lock on this object is already held, so updateWithValues does
			// not block here.
			count = updateWithValues(tableName, whereTerm, whereArgs, values);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		}
        return count;
	}
    
    

    /**
     * Insert an object into the given table.
     *
     * @param box
     * @param tableName
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public <T> long insertObject(T box, String tableName) {
		// Stays -1 unless db.insert runs and succeeds; SQLiteDatabase.insert itself returns -1 on
		// a failed insert.
		long id = -1;
		try {
			Id idValue = TableInfo.get(box.getClass()).getId();
			if (box != null) {
				// Creates the table from this instance through the helper when tableExists reports
				// it missing, so the first insert into a new name also defines its columns.
				ensureTable(box, tableName);
				ContentValues values = new ContentValues();
				Field[] fields = box.getClass().getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					if (TextUtils.equals(idValue.getColumn(), field.getName()) || isTransient(field)) {
						continue;
					}
					field.setAccessible(true);
					String fieldName = field.getName();
					// Every value becomes text, so a null field is stored as the four-letter
					// string "null"; insertObjectSkipNull leaves such fields out instead.
					String value = "" + field.get(box);
					// Single quotes are removed from the value, e.g. it's is stored as its.
					if (value.contains("'")) {
						value = value.replace("'", "");
					}

					values.put(fieldName, value);
				}
				id = db.insert(tableName, null, values);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		}

		return id;
	}
    
    
    
    /**
     * 按多个列的值统计行数，如 {"ownerId"},{"12"} 统计 ownerId=12 的行
     */
    public long getCount(String[] where, String[] whereValues, String table) {
		long count = 0;
		Cursor cursor = null;
		// Builds e.g. SELECT COUNT(*) FROM T WHERE ownerId=? and type=? for where {ownerId, type};
		// whereValues must match it in length and order. An empty where leaves the statement
		// ending in WHERE, the query throws, and 0 is returned.
		StringBuffer sql = new StringBuffer(countPrefix + table + whereKeyword);
		for (int i = 0; i < where.length; i++) {
			if (i > 0) {
				sql.append(" and ");
			}
			sql.append(where[i] + "=?");
		}
		try {
			cursor = db.rawQuery(sql.toString(), whereValues);
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

    /**
	 * 自定义的查询方法
	 * 
	 * @param sql
	 *            如：select count(*) from table
	 * @param className
	 */
	public long queryForLong(String sql, String className) {
		// Returns the first column of the first row, read with getInt, or 0 when there are no rows
		// or the query throws.
		long num = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
			num = 0;
		}
		return num;
	}
    
    
    
    /**
     * 插入一个list
     * 
     * @param dataList
     * @param className
     * @return 最后插入的id,插入失败-1
     */
    public <T> long insertList(List<? extends Object> dataList,
			String className) {
		// Holds the row ID of the latest insert, so the result reflects only the last element: a
		// success there gives its row ID even if earlier inserts returned -1.
		long id = -1;
		try {
			if (dataList == null || dataList.size() == 0) {
				return id;
			}
			// 以第一个为标准建表
			int lengthOfList = dataList.size();
			// The table is created only from the first element's class; later elements of other
			// classes are still written with their own fields.
			Class<? extends Object> class1 = dataList.get(0).getClass();
			createTableIfAbsent(class1, className);
			for (int i = 0; i < lengthOfList; i++) {
				// The id column is looked up again per element, since elements may differ in
				// class.
				Id idValue = TableInfo.get(dataList.get(i)
						.getClass()).getId();
				Class<? extends Object> clazz = dataList.get(i).getClass();
				Field[] fields = clazz.getDeclaredFields();
				ContentValues values = new ContentValues();
				for (int j = 0; j < fields.length; j++) {
					Field field = fields[j];
					if (TextUtils.equals(idValue.getColumn(), field.getName()) || isTransient(field)) {
						continue;
					}
					field.setAccessible(true);
					String fieldName = field.getName();
					String value = "" + field.get(dataList.get(i));
					if (value.contains("'")) {
						value = value.replace("'", "");
					}
					values.put(fieldName, value);
				}
				// Each element is inserted separately, so rows written before a failure stay.
				id = db.insert(className, null, values);
			}
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		return id;
	}
    
    
    /**
     * Gives callers the shared handle; work done through it bypasses the synchronized methods
     * here.
     */
    public SQLiteDatabase getDatabase() {
    	return db;
    }
    
    /**
	 * 批量查询数据
	 * 
	 * @param clazz
	 *            类名
	 * @param sql
	 *            查询语句
	 * @param table
	 *            表名
	 * @return 数据集合
	 */
	public <T> List<T> queryList(Class<T> clazz, String sql, String table) {
		Cursor cursor = null;
		// The table is created from clazz first, so a sql over a table name not yet created finds
		// it empty instead of missing.
		createTableIfAbsent(clazz, table);
		try {
			cursor = db.rawQuery(sql, null);

			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T task = CursorUtils.getEntity(cursor, clazz);
				
				list.add(task);
			}

			// An empty list means no rows; null, returned below, means the query or mapping threw,
			// so callers must tell the two apart.
			return list;

		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
    
    public List<String> queryStringColumn(String sql) {
		// rawQuery sits outside the try, so its exceptions reach the caller; only failures while
		// reading rows return null.
		Cursor cursor = db.rawQuery(sql, null);
        try {
            List<String> ttlist = new ArrayList<String>();
            while (cursor.moveToNext()) {

            	// Only the first column of each row is collected, as text.
            	ttlist.add(cursor.getString(0));
            }

            return ttlist;
        } catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
    
    /**
	 * 按where以及value查询数据
	 * 
	 * @param where
	 *            列名
	 * @param whereValue
	 *            查询值
	 * @param clazz
	 *            类名
	 * @return 查询数据
	 */
	public <T> List<T> findByWhere(String where, String whereValue, Class<T> clazz, String table,String sortOrder) {
        Cursor c = null;
        Field[] f=null;
        String[] colume=null;
		List<T> ttlist = new ArrayList<T>();
		try {
			// Every declared field name becomes a requested column, @Transient ones included, so
			// the table needs a column for each; otherwise the query throws and the empty list is
			// returned.
			f = clazz.getDeclaredFields();
			colume=new String[f.length];
            for(int j = 0; j < f.length; j++) {
                f[j].setAccessible(true);
                colume[j]=f[j].getName();
            }
			// 查询数据库
			String selection = where + "=?";
			String[] selectionArgs = new String[] { whereValue };
			// Both empty: every row is read, ordered by sortOrder, which here is the clause body
			// without ORDER BY, e.g. "time DESC".
			if(TextUtils.isEmpty(where)&&TextUtils.isEmpty(whereValue)){
				c = db.query(table, colume, null, null, null, null, sortOrder);
			} else if (!TextUtils.isEmpty(where)&&TextUtils.isEmpty(whereValue)) {
				String search_sql = this.selectPrefix + table + whereKeyword
						+ where;
				if (!TextUtils.isEmpty(sortOrder)) {
					search_sql = search_sql + " " + sortOrder;
				}
				c = db.rawQuery(search_sql, null);
			} else {
				// Otherwise whereValue is bound to where=?, e.g. where "uid" and value "7" select
				// rows with uid = 7.
				c = db.query(table, colume, selection, selectionArgs, null, null, sortOrder);
			}

			
			while (c.moveToNext()) {
				// clazz needs a no-argument constructor that newInstance can call; if that fails,
				// the exception ends the loop and the rows mapped so far are returned.
				T t = clazz.newInstance();
				String b[]=colume;
			    for (int j=0;j<b.length;j++) {		
			    	Object value = null;
			    	String as = b[j];	
			    	// Finds the field named like the column and reads the cursor value by the
			    	// field's simple type name.
			    	for (int i = 0; i < f.length; i++) {
			    		f[i].setAccessible(true);	    			
        				if (f[i].getName().equals(as)) {
        					String s = f[i].getType().getSimpleName();
        			        if (s.equals("String")) {
        			            value = c.getString(c.getColumnIndex(as));
        			        } else if (s.equals("Long")||s.equals("long")) {
        			            value = c.getLong(c.getColumnIndex(as));
        			        } else if (s.equals("Integer")||s.equals("int")) {
        			            value = c.getInt(c.getColumnIndex(as));
        			        } else if (s.equals("boolean")) {
        			            // Booleans are read as text and parsed, matching the
        			            // "true"/"false" strings the insert methods write; any other text
        			            // gives false.
        			            value = Boolean.parseBoolean(c.getString(c.getColumnIndex(as)));
        			        } else if (s.equals("Float")||s.equals("float")) {
        			            value = c.getFloat(c.getColumnIndex(as));
        			        } else if (s.equals("Double")||s.equals("double")) {
        			            value = c.getDouble(c.getColumnIndex(as));
        			        } else if (s.equals("Short")||s.equals("short")) {
        			            value = c.getShort(c.getColumnIndex(as));
        			        }     			
	        		        // For a reference type not listed above, value stays null and the
	        		        // field is set to null.
	        		        f[i].set(t, value);
	        		        break;
                        }
			    	}		        		       		
                }
			    
			    ttlist.add(t);
			}
		} catch (Exception e) {
			LogUtils.e("findItemsByWhereAndWhereValue:" + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ttlist;
	}
    
    public <T> List<T> findByWhereValues(String[] where, String[] whereValues,
			Class<T> clazz, String table, String orderby, String limit) {
		Cursor c = null;
		List<T> ttlist = new ArrayList<T>();
		// Returns an empty list, without querying, when where is null or empty or whereValues does
		// not match it in length.
		if (where == null || where.length == 0) {
			return ttlist;
		}
		if (whereValues == null || whereValues.length != where.length) {
			return ttlist;
		}
		Field[] f = null;
		String[] colume = null;
		try {
			createTableIfAbsent(clazz, table);
			f = clazz.getDeclaredFields();
			colume = new String[f.length];
			for (int j = 0; j < f.length; j++) {
				f[j].setAccessible(true);
				colume[j] = f[j].getName();
			}
			StringBuffer whereBuffer = new StringBuffer();
			// Joins the columns with and, e.g. {uid, type} gives uid=? and type=?, bound to
			// whereValues in the same order.
			for (int i = 0; i < where.length; i++) {
				if (i != where.length - 1) {
					whereBuffer.append(where[i] + "=? and ");
				} else {
					whereBuffer.append(where[i] + "=?");
				}
			}
			// 查询数据库
			String selection = whereBuffer.toString();
			String[] selectionArgs = whereValues;
			// limit is the SQL LIMIT text, e.g. "20" or "10,20"; passing null leaves that clause
			// out.
			c = db.query(table, colume, selection, selectionArgs, null, null,
					orderby, limit);
			while (c.moveToNext()) {
				T t = clazz.newInstance();
				String b[] = colume;
				for (int j = 0; j < b.length; j++) {
					Object value = null;
					String as = b[j];
					for (int i = 0; i < f.length; i++) {
						f[i].setAccessible(true);
						if (f[i].getName().equals(as)) {
							// @Transient fields are still requested as columns but are not set, so
							// they keep what the constructor gave them.
							if (isTransient(f[i])) {
								continue;
							}
							String s = f[i].getType().getSimpleName();
					        if (s.equals("String")) {
					            value = c.getString(c.getColumnIndex(as));
					        } else if (s.equals("Long")||s.equals("long")) {
					            value = c.getLong(c.getColumnIndex(as));
					        } else if (s.equals("Integer")||s.equals("int")) {
					            value = c.getInt(c.getColumnIndex(as));
					        } else if (s.equals("boolean")) {
					            value = Boolean.parseBoolean(c.getString(c.getColumnIndex(as)));
					        } else if (s.equals("Float")||s.equals("float")) {
					            value = c.getFloat(c.getColumnIndex(as));
					        } else if (s.equals("Double")||s.equals("double")) {
					            value = c.getDouble(c.getColumnIndex(as));
					        } else if (s.equals("Short")||s.equals("short")) {
					            value = c.getShort(c.getColumnIndex(as));
					        }
							f[i].set(t, value);
							break;
						}
					}
				}
				ttlist.add(t);
			}
		} catch (Exception e) {
			LogUtils.e("findItemByWhereValues:" + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ttlist;
	}
    
    /**
     * Checks sqlite_master and asks the helper to create the table from clazz only when absent;
     * any exception is printed and swallowed, so callers go on as if the table exists.
     */
    public void createTableIfAbsent(@SuppressWarnings("rawtypes") Class clazz, String class_name) {
		try {
			// 查询该表是否已存在
			boolean isTableExist = tableExists(class_name);
			if (!isTableExist) {
				helper.createTableFromClass(db, class_name, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    /**
     * Same as insertObject, but fields whose value is null are left out of the row, so those
     * columns take their default or NULL instead of the text "null".
     */
    public <T> long insertObjectSkipNull(T box, String tableName){
		long id = -1;
		try {
			Id idValue = TableInfo.get(box.getClass()).getId();
			if (box != null) {
				ensureTable(box, tableName);
				ContentValues values = new ContentValues();
				Field[] fields = box.getClass().getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					if (TextUtils.equals(idValue.getColumn(), field.getName()) || isTransient(field)) {
						continue;
					}
					field.setAccessible(true);
					String fieldName = field.getName();
					if (field.get(box) != null) {
						String value = "" + field.get(box);
						if (value.contains("'")) {
							value = value.replace("'", "");
						}
						values.put(fieldName, value);
					}
				}
				id = db.insert(tableName, null, values);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		}
		return id;
	}
    
    /**
     * Writes each element with INSERT OR REPLACE, e.g. fields name and age give INSERT OR REPLACE
     * INTO T(name,age)VALUES(?,?) with the values bound. Because the id field is left out, whether
     * a row is replaced or added depends on the table's other uniqueness constraints. The method
     * returns -1 on every path.
     */
    public <T> long replaceList(List<? extends Object> dataList,
			String className) {

		try {
			if (dataList == null || dataList.size() == 0) {
				return -1;
			}
			// 以第一个为标准建表
			int lengthOfList = dataList.size();
			Class<? extends Object> class1 = dataList.get(0).getClass();
                createTableIfAbsent(class1, className);
			for (int i = 0; i < lengthOfList; i++) {
				Id idValue = TableInfo.get(dataList.get(i)
						.getClass()).getId();
				Class<? extends Object> clazz = dataList.get(i).getClass();
				Field[] fields = clazz.getDeclaredFields();
				List<String> listKey = new LinkedList<String>();
				List<String> listValues = new LinkedList<String>();
				for (int j = 0; j < fields.length; j++) {
					Field field = fields[j];
					if (TextUtils.equals(idValue.getColumn(), field.getName()) || isTransient(field)) {
						continue;
					}
					field.setAccessible(true);
					String fieldName = field.getName();
					String value = "" + field.get(dataList.get(i));
					listKey.add(fieldName);
					listValues.add(value);
				}
				StringBuffer sb = new StringBuffer("INSERT OR REPLACE INTO "
						+ className + "(");
				for (String string : listKey) {
					sb.append(string).append(",");
				}
				// Removes the trailing comma after the last column name.
				sb.deleteCharAt(sb.toString().length() - 1);
				sb.append(")VALUES(");
				Object[] bindArgs = new Object[listValues.size()];
				int index = 0;
				for (String string : listValues) {
					// Quotes are stripped even though values are bound, so it's is stored as its,
					// matching the insert methods.
					if (string.contains("'")) {
						string = string.replace("'", "");
					}
					sb.append("?,");
					bindArgs[index++] = string;
				}
				// Removes the trailing comma after the last placeholder.
				sb.deleteCharAt(sb.toString().length() - 1);
				sb.append(")");
				String sql = sb.toString();
				// Each element is its own statement; an exception stops the loop, leaving earlier
				// rows written.
				db.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
    
    /**
     * Same steps as queryList: creates the table from clazz when missing, maps rows through
     * CursorUtils, and returns null when anything throws.
     */
    public <T> List<T> queryEntities(Class<T> clazz, String sql, String table) {

        Cursor cursor = null;
        createTableIfAbsent(clazz, table);
        try {
            cursor = db.rawQuery(sql, null);

            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                T task = CursorUtils.getEntity(cursor, clazz);
                list.add(task);
            }

            return list;

        } catch (Exception e) {
        	LogUtils.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Does nothing for a null name or a table tableExists cannot find; errors from the drop are
     * logged and not thrown.
     */
    public void dropTable(String className){
        try{
            if(className==null){
                return;
            }
            if(!tableExists(className)){
                return;
            }

            String sql="drop table "+className;
            db.execSQL(sql);
        }
        catch(Exception e){
        	LogUtils.e(e.getMessage());
        }
    }
    
    /**
     * Searches the stored CREATE text of the entry called tableName with LIKE, so true means the
     * column name appears anywhere in that text, ASCII case ignored, for instance also inside a
     * longer column name.
     */
    public boolean checkColumnExists(String tableName, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", 
                    new String[] { tableName, "%" + column + "%" });
            if (null != cursor && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
        	LogUtils.e("FinalDBDemai", "checkColumnExists..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }
    
    /**
     * Performs the same steps as replaceList and likewise returns -1 on every path.
     */
    public <T> long replaceListOfObjects(List<? extends Object> dataList, String className){

		try {
			if (dataList == null || dataList.size() == 0) {
				return -1;
			}
			// 以第一个为标准建表
			int lengthOfList = dataList.size();
			Class<? extends Object> class1 = dataList.get(0).getClass();
                createTableIfAbsent(class1, className);
			for (int i = 0; i < lengthOfList; i++) {
				Id idValue = TableInfo.get(dataList.get(i)
						.getClass()).getId();
				Class<? extends Object> clazz = dataList.get(i).getClass();
				Field[] fields = clazz.getDeclaredFields();
				List<String> listKey = new LinkedList<String>();
				List<String> listValues = new LinkedList<String>();
				for (int j = 0; j < fields.length; j++) {
					Field field = fields[j];
					if (TextUtils.equals(idValue.getColumn(), field.getName()) || isTransient(field)) {
						continue;
					}
					field.setAccessible(true);
					String fieldName = field.getName();
					String value = "" + field.get(dataList.get(i));
					listKey.add(fieldName);
					listValues.add(value);
				}
				StringBuffer sb = new StringBuffer("INSERT OR REPLACE INTO "
						+ className + "(");
				for (String string : listKey) {
					sb.append(string).append(",");
				}
				sb.deleteCharAt(sb.toString().length() - 1);
				sb.append(")VALUES(");
				Object[] bindArgs = new Object[listValues.size()];
				int index = 0;
				for (String string : listValues) {
					if (string.contains("'")) {
						string = string.replace("'", "");
					}
					sb.append("?,");
					bindArgs[index++] = string;
				}
				sb.deleteCharAt(sb.toString().length() - 1);
				sb.append(")");
				String sql = sb.toString();
				db.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	
	}
    
	/**
	 * Unlike createTableIfAbsent, builds the table from an instance and does not catch exceptions
	 * from the helper.
	 */
	public void ensureTable(Object object, String className) {
		boolean flag = tableExists(className);
		if (!flag) {
			helper.createTableFromObject(db, className, object);
		}
	}
	
	 /**
	    * 判断数据库表是否存在
	    */

	   public boolean tableExists(String tableName) {

	       // Counts sqlite_master rows of type table with this exact name; any error is printed
	       // and reported as false.
	       boolean result = false;

	       Cursor cursor = null;

	       try {

	           String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name = ? ";

	           cursor = db.rawQuery(sql, new String[] { tableName });

	           if (cursor != null && cursor.moveToNext()) {

	               int count = cursor.getInt(0);

	               if (count > 0) {

	                   result = true;

	               }

	           }

	       } catch (Exception e) {

	           e.printStackTrace();

	           return false;

	       } finally {
	    	   if (cursor != null) {
	    		   cursor.close();
	    	   }
	       }

	       return result;

	   }
	   
		/**
		 * Runs one statement without bound arguments; failures are only logged.
		 */
		public void execSql(String sql) {
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			}
		}
		
		/**
		 * Only the execSQL call holds the DBDataCleanTask class monitor, so it serializes with
		 * other code that synchronizes on that class object, not with this object's synchronized
		 * methods.
		 */
		public void execSqlSynchronized(String sql) {
			try {
				synchronized (DBDataCleanTask.class) {
					db.execSQL(sql);
				}
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			}
		}
		
		
		   /**
		    * Returns the names of tables whose name contains CHAT, ASCII case ignored by LIKE, and
		    * whose CREATE text does not contain exKey; an error leaves the list with whatever was
		    * read before it.
		    */
		   public List<String> findChatTableNames(String exKey) {
		       List<String> uuids = new ArrayList<String>();

		       Cursor cursor = null;

		       try {
		           String sql = "select name from sqlite_master where type ='table' and name like ? and sql not like ?";
		           cursor = db.rawQuery(sql, new String[] { "%CHAT%", "%" + exKey + "%" });
		           while (cursor.moveToNext()) {
		               uuids.add(cursor.getString(0));
		           }
		       } catch (Exception e) {
		           e.printStackTrace();
		       } finally {
		           if (null != cursor) {
		               cursor.close();
		           }
		       }

		       return uuids;
		   }
    
    
    /**
     * Declares no methods.
     */
    public interface DataCallBack {
	}
    
    
}
