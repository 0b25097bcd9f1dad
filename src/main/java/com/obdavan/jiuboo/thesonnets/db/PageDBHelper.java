/*
 * Reads and writes rows of tbl_page through the inherited sdb handle, turning each row into a
 * Hashtable keyed by column name. getPage and getPages build the same map shape, with id as an
 * Integer, seat_no as a String and a null content replaced by an empty string. getPageNumber reads
 * back through getPage, and initPreface inserts a map of that shape. Every query closes its cursor
 * in a finally block, and SQL errors are printed and yield an empty or default result rather than
 * being thrown.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageDBHelper extends DataBaseHelper {

	public PageDBHelper(Context context) {
		super(context);
	}
	public int getPageNumber(int pageID) {
		int pageNumber = 0;
		try {
			// When no row has this id, getPage returns an empty map, so the lookup gives null and
			// the concatenation gives the text "null". parseInt then throws and the catch leaves
			// the result at 0.
			Hashtable aPage = getPage(pageID);
			pageNumber = Integer.parseInt(aPage.get("seat_no")+ "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pageNumber;
	}
	/**
	 * Returns an empty Hashtable when no row matches, so callers check for keys rather than for
	 * null.
	 */
	public Hashtable getPage(int pageID) {

		Hashtable aPage = new Hashtable();

		String[] columns = new String[] {
				"id",
				"seat_no", 
				"title",
				"page_auther",
				"content"
		};

		Cursor c = null;
		try {
			c = sdb.query("tbl_page", columns, 
					"id=?",
					new String[] { String.valueOf(pageID) }, null, null,
					"seat_no asc");
			if (c != null) {
				int idColumn = c.getColumnIndex("id");
				int seatNoColumn = c.getColumnIndex("seat_no");
				int titleColumn = c.getColumnIndex("title");
				int pageAutherColumn = c.getColumnIndex("page_auther");
				int contentColumn = c.getColumnIndex("content");
				if (c.moveToFirst()) {
					aPage.put("id", c.getInt(idColumn));
					// seat_no is stored as a String, which is the type initPreface casts it back
					// to.
					aPage.put("seat_no", c
							.getInt(seatNoColumn)+"");
					aPage.put("title", c
							.getString(titleColumn));
					aPage.put("page_auther", c
							.getString(pageAutherColumn));
					String content = c.getString(contentColumn);
					aPage.put("content", content==null?"":content);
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

		return aPage;
	}

	/**
	 * True only when tbl_page holds at least one row; a null cursor or an SQL error both give
	 * false.
	 */
	public boolean hasPage() {

		String[] columns = new String[] {
				"id"
		};

		Cursor c = null;
		try {
			c = sdb.query("tbl_page", columns, 
					null, null, null, null, 
					"seat_no asc");
			if (c == null) {
				return false;
			}

			if (c.moveToFirst()) {
				return true;
			} else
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


	/**
	 * Pages come back in ascending seat_no order, one map per row, and an empty list when the
	 * table is empty or the query fails.
	 */
	public ArrayList getPages() {

		ArrayList aList = new ArrayList();
		String[] columns = new String[] {
				"id",
				"seat_no", 
				"title",
				"page_auther",
				"content"
		};

		Cursor c = null;
		try {
			c = sdb.query("tbl_page", columns, 
					null, null, null, null, 
					"seat_no asc");
			if (c != null) {
				int idColumn = c.getColumnIndex("id");
				int seatNoColumn = c.getColumnIndex("seat_no");
				int titleColumn = c.getColumnIndex("title");
				int pageAutherColumn = c.getColumnIndex("page_auther");
				int contentColumn = c.getColumnIndex("content");

				if (c.moveToFirst()) {
					do {
						Hashtable aPage = new Hashtable();
						aList.add(aPage);
						aPage.put("id", c.getInt(idColumn));
						aPage.put("seat_no", c
								.getInt(seatNoColumn)+ "");
						aPage.put("title", c.getString(titleColumn));
						aPage.put("page_auther",c.getString(pageAutherColumn));
						String content = c.getString(contentColumn);
						aPage.put("content",content==null? "":content);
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
	 * The id key is not copied into the insert, and a missing or null field is written as an empty
	 * string. A non-String value, such as an Integer seat_no, throws ClassCastException, which is
	 * logged and skips the insert.
	 */
	public void initPreface(Hashtable aPage) {

		try {
			String seatNo = (String)aPage.get("seat_no");
			String pageTitle = (String)aPage.get("title");
			String pageAuther = (String)aPage.get("page_auther");
			String pageContent =(String) aPage.get("content");

			ContentValues initialValues = new ContentValues();
			initialValues.put("seat_no", seatNo==null?"":seatNo);
			initialValues.put("title", pageTitle==null?"":pageTitle);
			initialValues.put("page_auther", pageAuther==null?"":pageAuther);
			initialValues.put("content", pageContent==null?"":pageContent);

			sdb.insert("tbl_page", null, initialValues);
		} catch (Exception e) {
			Log.e("init tbl_page", e.getMessage());
		}
	}

}
