/*
 * Loads every row of tbl_theme, ordered by id, into a list of Hashtables keyed by column name,
 * with id, theme_no and is_active as Integers and theme_name as a String. A non-null cursor is
 * closed in the finally block, and an SQL error is printed and leaves whatever rows were already
 * read in the returned list.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.Hashtable;

public class SettingDBHelper extends DataBaseHelper {

	public SettingDBHelper(Context context) {
		super(context);

	}


	public ArrayList getThemes(int themeNo) {
		ArrayList aList = new ArrayList();
		String[] columns = new String[] { 
				"id", 
				"theme_no",	 
				"theme_name",
				"is_active" 
		};
		
		Cursor c =null;
		try {
			c = sdb.query("tbl_theme", columns,
					null
					, null,
					null, null, "id asc");
			if (c != null) {
				int idColumn = c.getColumnIndex("id");
				int noColumn = c.getColumnIndex("theme_no");
				int nameColumn = c.getColumnIndex("theme_name");
				int activeColumn = c.getColumnIndex("is_active");
				if (c.moveToFirst()) {
					do {
						Hashtable aTheme = new Hashtable();
						aList.add(aTheme);
						aTheme.put("id", c.getInt(idColumn));
						aTheme.put("theme_no", c.getInt(noColumn));
						aTheme.put("theme_name", c.getString(nameColumn));
						aTheme.put("is_active", c.getInt(activeColumn));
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

}
