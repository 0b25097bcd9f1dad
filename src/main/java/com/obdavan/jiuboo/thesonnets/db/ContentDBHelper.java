/*
 * Reads and writes the text body attached to a table-of-contents entry in tbl_content, using the
 * inherited sdb handle and Hashtables keyed by column name.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.Hashtable;

public class ContentDBHelper extends DataBaseHelper {

	public ContentDBHelper(Context context) {
		super(context);
	}

	public Hashtable getContentByTocID(int tocID) {
		Hashtable htable = new Hashtable();
		String tableName = "tbl_content";
		String[] columns = new String[] { "id", "toc_id", "content", "note" };
		String selection = "toc_id=?";
		String[] selectionArgs = new String[] { "" + tocID };
		String groupBy = null;
		String having = null;
		// If several rows share the toc id, only the one with the highest id is read; with none,
		// the returned Hashtable is empty, so a missing "content" key means nothing was stored.
		String orderBy = "id desc limit 1";

		Cursor c = null;
		try {
			c = sdb.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy);

			if (c != null) {
				int columnIndex_id = c.getColumnIndex("id");
				int columnIndex_toc_id = c.getColumnIndex("toc_id");
				int columnIndex_content = c.getColumnIndex("content");
				int columnIndex_note = c.getColumnIndex("note");

				if (c.moveToFirst()) {
					htable.put("id", c.getInt(columnIndex_id));
					htable.put("toc_id", c.getInt(columnIndex_toc_id));
					htable.put("content", c.getString(columnIndex_content));
					htable.put("note",
							c.getString(columnIndex_note) == null ? "" : c
									.getString(columnIndex_note));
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
	 * A missing toc_id is stored as 0 and missing text as empty strings; a value of the wrong type
	 * makes its cast throw, and then the row is skipped and the message logged.
	 */
	public void initContent(Hashtable content) {
		try {
			Object toc_id = content.get("toc_id");
			Object content_content = content.get("content");
			Object note = content.get("note");

			ContentValues cv = new ContentValues();
			cv
					.put("toc_id", toc_id == null ? 0
							: (Integer) toc_id);
			cv.put("content", (content_content == null ? ""
					: (String) content_content));
			cv.put("note", (note == null ? "" : (String) note));
			sdb.insert("tbl_content", null, cv);
		} catch (Exception e) {
			Log.e("init tbl_content", e.getMessage());
		}
	}

}
