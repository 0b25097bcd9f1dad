/*
 * Stores named values in tbl_history through the sdb handle inherited from DataBaseHelper, each
 * row holding either an integer or a string. Integers go to int_value with an empty string_value;
 * strings go to string_value with -999 in int_value, and both readers use -999 to decide which
 * column holds the value. addOrUpdateParams asks getHistory first so that an existing name is
 * updated instead of inserted again.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.Hashtable;

public class HistoryDBHelper extends DataBaseHelper {

	public HistoryDBHelper(Context context) {
		super(context);
	}

	/**
	 * 清除历史记录
	 * 
	 * @return
	 */
	public int cleanHistory() {
		int delete = 0;
		try {
			// A null where-clause deletes every row and returns how many were removed.
			delete = sdb.delete("tbl_history", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delete;
	}

	/**
	 * 保存历史记录，如果存在则更新，否则添加
	 * 
	 * @param paramsName
	 * @param paramsValue
	 */
	public void addOrUpdateParams(String paramsName, Object paramsValue) {
		// A null result, including a stored null string, leads to the insert branch.
		Object obj = getHistory(paramsName);
		if (obj != null) {
			ContentValues args = new ContentValues();
			args.put("name", paramsName);
			// Example: 42 stores int_value 42 and string_value ""; "abc" stores -999 and "abc". A
			// value that is neither Integer nor String throws ClassCastException, and storing the
			// integer -999 reads back as the string "".
			if (paramsValue instanceof Integer) {
				args.put("int_value", (Integer) paramsValue);
				args.put("string_value", "");

			} else {
				args.put("int_value", -999);
				args.put("string_value", (String) paramsValue);
			}
			// Updates every row with this name, so duplicates all receive the new value.
			sdb.update("tbl_history", args, "name=?",
					new String[] { paramsName });
		} else {
			ContentValues args = new ContentValues();
			args.put("name", paramsName);
			if (paramsValue instanceof Integer) {
				args.put("int_value", (Integer) paramsValue);
				args.put("string_value", "");

			} else {
				args.put("int_value", -999);
				args.put("string_value", (String) paramsValue);
			}
			sdb.insert("tbl_history", null, args);
		}
	}

	/**
	 * 获取所有历史记录
	 * 
	 * @return
	 */
	public ArrayList getAllHistoryValue() {
		ArrayList aList = new ArrayList();
		String[] cols = { "id", "name", "string_value", "int_value" };
		Cursor c = null;
		try {
			c = sdb.query("tbl_history", cols, null, null, null, null,
					"id asc");
			if (c != null) {
				int idIndex = c.getColumnIndex("id");
				int nameIndex = c.getColumnIndex("name");
				int svalueIndex = c.getColumnIndex("string_value");
				int ivalueIndex = c.getColumnIndex("int_value");
				if (c.moveToFirst()) {
					do {
						Hashtable htable = new Hashtable();
						aList.add(htable);
						htable.put("id", c.getInt(idIndex));
						htable.put("name", c.getString(nameIndex));
						htable.put("string_value", c.getString(svalueIndex));
						htable.put("int_value", c.getInt(ivalueIndex));
						Integer ivalue = c.getInt(ivalueIndex);
						// object_value carries whichever column holds the real value, next to the
						// raw columns.
						if (ivalue == -999) {
							htable.put("object_value", c.getString(svalueIndex));
						} else {
							htable.put("object_value", ivalue);
						}
					} while (c.moveToNext());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.deactivate();
				c.close();
			}
		}
		return aList;
	}

	/**
	 * 获取历史记录
	 * 
	 * @param paramsName
	 * @return
	 */
	public Object getHistory(String paramsName) {
		String[] cols = { "id", "name", "string_value", "int_value" };
		Cursor c = null;
		try {
			// Only the lowest-id row for the name is used; no row gives null.
			c = sdb.query("tbl_history", cols, "name=?",
					new String[] { paramsName }, null, null, "id asc");
			if (c != null) {
				int idIndex = c.getColumnIndex("id");
				int nameIndex = c.getColumnIndex("name");
				int svalueIndex = c.getColumnIndex("string_value");
				int ivalueIndex = c.getColumnIndex("int_value");
				if (c.moveToFirst()) {
					Integer ivalue = c.getInt(ivalueIndex);
					if (ivalue == -999) {
						// Returning here still runs the finally block, so the cursor is closed.
						return c.getString(svalueIndex);
					} else {
						return ivalue;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.deactivate();
				c.close();
			}
		}
		return null;
	}
}
