/*
 * Reads and writes the book's descriptive record in tbl_bookgeneral through the inherited sdb
 * handle. getBookGeneral returns the newest row as a Hashtable keyed by column name, and
 * initBookGeneral inserts one row from such a table; the two calls share no state.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.Hashtable;

public class BookGeneralDBHelper extends DataBaseHelper {

	public BookGeneralDBHelper(Context context) {
		super(context);
	}

	public Hashtable getBookGeneral() {
		Hashtable htable = new Hashtable();
		String tableName = "tbl_bookgeneral";
		String[] columns = new String[] { "id", "cover", "book_name",
				"auther", "version", "publish_time" };
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		// The LIMIT is carried in the order clause, so only the row with the highest id is read;
		// with an empty table the returned Hashtable is empty.
		String orderBy = "id desc limit 1";

		Cursor c = null;
		try {
			c = sdb.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy);

			if (c != null) {
				int columnIndex_id = c.getColumnIndex("id");
				int columnIndex_cover = c.getColumnIndex("cover");
				int columnIndex_book_name = c.getColumnIndex("book_name");
				int columnIndex_auther = c.getColumnIndex("auther");
				int columnIndex_version = c.getColumnIndex("version");
				int columnIndex_publish_time = c.getColumnIndex("publish_time");

				if (c.moveToFirst()) {
					htable.put("id", c.getInt(columnIndex_id));
					htable.put("cover", c.getString(columnIndex_cover));
					htable.put("book_name", c.getString(columnIndex_book_name));
					htable.put("auther", c.getString(columnIndex_auther));
					htable.put("version", c.getString(columnIndex_version));
					htable.put("publish_time", c
							.getString(columnIndex_publish_time));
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
		return htable;
	}

	/**
	 * Missing keys are stored as empty strings; a value that is not a String makes its cast throw,
	 * and then no row is inserted and the message is logged.
	 */
	public void initBookGeneral(Hashtable book_general) {
		try {
			Object cover = book_general.get("cover");
			Object book_name = book_general.get("book_name");
			Object auther = book_general.get("auther");
			Object version = book_general.get("version");
			Object publish_time = book_general.get("publish_time");

			ContentValues cv = new ContentValues();
			cv.put("cover", (cover == null ? "" : (String) cover));
			cv.put("book_name", (book_name == null ? "" : (String) book_name));
			cv.put("auther", (auther == null ? "" : (String) auther));
			cv.put("version", (version == null ? "" : (String) version));
			cv.put("publish_time",
					(publish_time == null ? "" : (String) publish_time));
			// Inserts without checking for existing rows, so repeated calls add rows and
			// getBookGeneral reads the latest one.
			sdb.insert("tbl_bookgeneral", null, cv);
		} catch (Exception e) {
			Log.e("init tbl_bookgeneral", e.getMessage());
		}
	}

}
