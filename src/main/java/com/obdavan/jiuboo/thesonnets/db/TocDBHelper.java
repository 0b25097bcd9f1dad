/*
 * Walks the table of contents stored in tbl_toc, where each row points to its parent through
 * parent_toc_id. Previous and next navigation is done by id arithmetic, which relies on ids
 * following reading order with a heading's children placed right after it. getTocByID and
 * hasSonTocs supply the row data and child checks that this arithmetic consults. Each query closes
 * its cursor in a finally block and turns an SQL error into an empty or false result.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.Hashtable;

public class TocDBHelper extends DataBaseHelper {

	public TocDBHelper(Context context) {
		super(context);
	}

	/* 从指定目录ID，取得前一节内容的ID
	 * 
	 *	没有上一节:返回-1
	 */
	public int getPreContentToc(int currentTocID) {
		if (currentTocID <= 0) {
			return -1;
		} else {
			// Example: for current id 5 whose parent_toc_id is 4, row 4 is its heading, so 3 is
			// returned; with any other parent the result is 4.
			Hashtable aToc = getTocByID(currentTocID);
			Integer pid = (Integer)aToc.get("parent_toc_id");
			if(pid.intValue()==currentTocID -1){
				//如果上一节是当前节点的父节点，则跳过前一节
				return currentTocID -2;
			}else{
				return currentTocID-1;
			}
		}
	}
	
	/* 从指定目录ID，取得下一节内容的ID
	 * 
	 *	没有下一节:返回-1
	 */
	public int getNextContentToc(int currentTocID) {
		//检查"下一节"是否是"有子节"
		//如果"下一节"有子节，则再检查子节的子节
		//直到"下一节没有子节"，则返回此节ID
		if(hasSonTocs(currentTocID + 1)){
			// Example: from id 3, if row 4 has children the call repeats from 4 and tests row 5.
			// If row 5 has none and exists, 5 is returned, so a row with children is never landed
			// on.
			return getNextContentToc(currentTocID + 1);
		}else{
			Hashtable aToc = getTocByID(currentTocID + 1);
			
			// getTocByID returns an empty map for a missing row, so an absent id key means the end
			// of the contents.
			Object id = aToc.get("id");
			if(id==null){
				return -1;
			}else{
				return currentTocID + 1;
			}
		}
	}

	
	/*	检查当前目录ID是否有子节内容
	 * 
	 *	没有子节:返回false
	 * 	有子节:返回true
	 */
	public boolean hasSonTocs(int currentTocID){
		// Only the existence of a first row matters here; the selected columns are never read.
		String[] columns = new String[] { 
				"id", 
				"icon",	 
				"title", 
				"note",	 
				"toc_title", 
				"parent_toc_id" 
		};

		Cursor c = null;
		try {
			c = sdb.query("tbl_toc", columns,
					"parent_toc_id=?"
					, new String[] { currentTocID + "" },
					null, null, "id asc");
			if (c == null)
			{
				return false;
			}
			if (c.moveToFirst())
				return true;
			else 
				return false;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.deactivate();
				c.close();
			}
		}
		return false;
	}	
	
	/*	返回指定目录ID的子节列表
	 * 	
	 *	没有子节:返回new ArrayList()
	 *	有子节:返回ArrayList
	 */
	public ArrayList getSonTocs(int currentTocID){
		ArrayList aList = new ArrayList();
		String[] columns = new String[] { 
				"id", 
				"icon",	 
				"title", 
				"note",	 
				"toc_title", 
				"parent_toc_id" 
		};

		Cursor c = null;
		try {
			c = sdb.query("tbl_toc", columns,
					"parent_toc_id=?"
					, new String[] { currentTocID + "" },
					null, null, "id asc");
			if (c != null) {

				int idColumn = c.getColumnIndex("id");
				int iconColumn = c.getColumnIndex("icon");
				int titleColumn = c.getColumnIndex("title");
				int noteColumn = c.getColumnIndex("note");
				int tocTitleColumn = c.getColumnIndex("toc_title");
				int parentTocIDColumn = c
						.getColumnIndex("parent_toc_id");

				if (c.moveToFirst()) {
					do {
						Hashtable aTOCEntry = new Hashtable();
						aList.add(aTOCEntry);
						aTOCEntry.put("id", c.getInt(idColumn));
						// icon is read as a String here, whereas getTocByID stores it as an
						// Integer, so code that uses both must expect either type.
						aTOCEntry.put("icon", c.getString(iconColumn));
						aTOCEntry.put("title", c
								.getString(titleColumn));
						aTOCEntry.put("note",c.getString(noteColumn)==null ? "" :c.getString(noteColumn));
						aTOCEntry.put("toc_title", c
								.getString(tocTitleColumn)==null? "":c.getString(tocTitleColumn));
						aTOCEntry.put("parent_toc_id", c
								.getInt(parentTocIDColumn));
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
	 * Takes a long id and returns an empty Hashtable when no row matches. title, toc_title and
	 * note have null replaced by an empty string, and icon and parent_toc_id are Integers.
	 */
	public Hashtable getTocByID(long tocid){

		Hashtable aToc = new Hashtable();

		String[] columns = new String[] { 
				"id", 
				"icon",	 
				"title", 
				"note",	 
				"toc_title", 
				"parent_toc_id" 
		};

		Cursor c = null;
		try {
			c = sdb.query("tbl_toc", columns,
					"id=?",
					new String[] { tocid + "" }, null, null, null);
			if (c != null) {
				int idColumn = c.getColumnIndex("id");
				int iconColumn = c.getColumnIndex("icon");
				int titleColumn = c.getColumnIndex("title");
				int noteColumn = c.getColumnIndex("note");
				int tocTitleColumn = c.getColumnIndex("toc_title");
				int parentTocIDColumn = c
						.getColumnIndex("parent_toc_id");

				if (c.moveToFirst()) {
					aToc.put("id", c.getInt(idColumn));
					aToc.put("icon", c
							.getInt(iconColumn));
					aToc.put("title",
							c.getString(titleColumn)==null? "":c.getString(titleColumn));
					aToc.put("toc_title",
							c.getString(tocTitleColumn)==null ? "":c.getString(tocTitleColumn));
					aToc.put("note",
							c.getString(noteColumn)==null ? "":c.getString(noteColumn));
					aToc.put("parent_toc_id",
							c.getInt(parentTocIDColumn));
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

		return aToc;
	}

}
