/*
 * Keeps bookmarks in tbl_bookmark through the inherited sdb handle: counting them, reading one by
 * id or a page of them newest first, inserting one and deleting one. Rows travel as Hashtables
 * keyed by column name, with NULL text columns read as empty strings and absent text keys written
 * as empty strings, so a table from getBookmark carries the keys addBookmark reads. The query
 * methods close their cursor in finally and return 0 or an empty collection when the query fails.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.Hashtable;

public class BookmarkDBHelper extends DataBaseHelper {

	public BookmarkDBHelper(Context context) {
		super(context);
	}

	public int getBookmarksNumber() {
		int number = 0;
		Cursor c = null;
		try {
			// count(*) always yields one row, aliased so its column can be looked up by name; on
			// any failure the method returns 0.
			String sql = "select count(*) as my_bookmark_count from tbl_bookmark";
			c = sdb.rawQuery(sql, null);
			if (c == null) {
				return number;
			}

			int columnIndex_my_bookmark_count = c
					.getColumnIndex("my_bookmark_count");
			if (c.moveToFirst()) {
				number = c.getInt(columnIndex_my_bookmark_count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.deactivate();
				c.close();
			}
		}
		return number;
	}

	public Hashtable getBookmark(int bookmarkID) {
		Hashtable htable = new Hashtable();
		String tableName = "tbl_bookmark";
		String[] columns = new String[] { "id", "mark_type", "toc_id",
				"page_id", "note", "mark_content", "mark_position",
				"total_position", "mark_time" };
		String selection = "id=?";
		// The id is sent as a bound string argument; with no matching row the Hashtable comes back
		// empty rather than null.
		String[] selectionArgs = new String[] { "" + bookmarkID };
		String groupBy = null;
		String having = null;
		// The limit is appended to the order clause, so at most one row is read.
		String orderBy = "id desc limit 1";

		Cursor c = null;
		try {
			c = sdb.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy);

			if (c != null) {
				int columnIndex_id = c.getColumnIndex("id");
				int columnIndex_mark_type = c.getColumnIndex("mark_type");
				int columnIndex_toc_id = c.getColumnIndex("toc_id");
				int columnIndex_page_id = c.getColumnIndex("page_id");
				int columnIndex_note = c.getColumnIndex("note");
				int columnIndex_mark_content = c.getColumnIndex("mark_content");
				int columnIndex_mark_position = c
						.getColumnIndex("mark_position");
				int columnIndex_total_position = c
						.getColumnIndex("total_position");
				int columnIndex_mark_time = c.getColumnIndex("mark_time");

				if (c.moveToFirst()) {
					htable.put("id", c.getInt(columnIndex_id));
					htable.put("mark_type", c.getInt(columnIndex_mark_type));
					htable.put("toc_id", c.getInt(columnIndex_toc_id));
					htable.put("page_id", c.getInt(columnIndex_page_id));
					htable
							.put("note", c.getString(columnIndex_note) == null ? ""
									: c.getString(columnIndex_note));
					htable
							.put("mark_content", c
									.getString(columnIndex_mark_content) == null ? ""
									: c.getString(columnIndex_mark_content));
					htable.put("mark_position", c
							.getInt(columnIndex_mark_position));
					htable.put("total_position", c
							.getInt(columnIndex_total_position));
					htable.put("mark_time", c
							.getString(columnIndex_mark_time) == null ? ""
							: c.getString(columnIndex_mark_time));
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

	public ArrayList getBookmarks(int pageNumber) {
		ArrayList aList = new ArrayList();
		String tableName = "tbl_bookmark";
		int limit = 20;
		// Pages are 1-based and 20 rows long: page 1 reads the 20 newest bookmarks, page 3 skips
		// 40 rows and reads the 41st to 60th newest.
		int offset = (pageNumber - 1) * limit;
		String[] columns = new String[] { "id", "mark_type", "toc_id",
				"page_id", "note", "mark_content", "mark_position",
				"total_position", "mark_time" };
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		// Newest bookmarks first, with LIMIT and OFFSET appended to the order clause to cut out
		// one page.
		String orderBy = "id desc limit " + limit + " offset " + offset;

		Cursor c = null;
		try {
			c = sdb.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy);

			if (c != null) {
				int columnIndex_id = c.getColumnIndex("id");
				int columnIndex_mark_type = c.getColumnIndex("mark_type");
				int columnIndex_toc_id = c.getColumnIndex("toc_id");
				int columnIndex_page_id = c.getColumnIndex("page_id");
				int columnIndex_note = c.getColumnIndex("note");
				int columnIndex_mark_content = c.getColumnIndex("mark_content");
				int columnIndex_mark_position = c
						.getColumnIndex("mark_position");
				int columnIndex_total_position = c
						.getColumnIndex("total_position");
				int columnIndex_mark_time = c.getColumnIndex("mark_time");

				if (c.moveToFirst()) {
					do {
						Hashtable htable = new Hashtable();
						// The table is added before it is filled; the list holds the same
						// reference, so the entries put below still appear in it.
						aList.add(htable);

						htable.put("id", c.getInt(columnIndex_id));
						htable.put("mark_type", c.getInt(columnIndex_mark_type));
						htable.put("toc_id", c.getInt(columnIndex_toc_id));
						htable.put("page_id", c.getInt(columnIndex_page_id));
						htable.put("note",
								c.getString(columnIndex_note) == null ? "" : c
										.getString(columnIndex_note));
						htable.put("mark_content", c
								.getString(columnIndex_mark_content) == null ? ""
								: c.getString(columnIndex_mark_content));
						htable.put("mark_position", c
								.getInt(columnIndex_mark_position));
						htable.put("total_position", c
								.getInt(columnIndex_total_position));
						htable.put("mark_time", c
								.getString(columnIndex_mark_time) == null ? ""
								: c.getString(columnIndex_mark_time));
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
	 * Integer fields are cast directly, so they must hold Integers; text fields accept any object
	 * and store its string form, or an empty string when absent.
	 */
	public long addBookmark(Hashtable bookmark) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("mark_type", (Integer) bookmark.get("mark_type"));
			cv.put("toc_id", (Integer) bookmark.get("toc_id"));
			cv.put("page_id", (Integer) bookmark.get("page_id"));
			cv.put("note", bookmark.get("note") == null ? "" : ""
					+ bookmark.get("note"));
			cv.put("mark_content", bookmark.get("mark_content") == null ? ""
					: "" + bookmark.get("mark_content"));
			cv.put("mark_position", (Integer) bookmark.get("mark_position"));
			cv
					.put("total_position", (Integer) bookmark
							.get("total_position"));
			cv.put("mark_time", bookmark.get("mark_time") == null ? "" : ""
					+ bookmark.get("mark_time"));
			// Returns the new row id, or -1 if SQLite rejects the insert; 0 signals an exception
			// such as a field of the wrong type.
			return sdb.insert("tbl_bookmark", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public int deleteBookmark(int markID) {
		int result = 0;
		try {
			// Returns the number of rows removed, which is 0 when no bookmark has that id or the
			// delete throws.
			result = sdb.delete("tbl_bookmark", "id=?", new String[] { ""
					+ markID });
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

	}
}
