/*
 * Keeps the app's SQLite store: a SQLiteOpenHelper subclass that creates nine tables on first
 * open, seeds one reading-setting row and one active theme row, and offers insert and query
 * helpers that pass rows as Hashtables keyed by column name. The constructor opens the database
 * into the static sdb handle shared by every instance and subclass, so the instance methods rely
 * on some constructor having run first. Reading settings are cached in static fields:
 * updateSetting writes both the table and the cache, while the getters fill the cache lazily from
 * the single tbl_setting row. Theme activation clears is_active on every row before setting it on
 * the rows with the chosen theme number.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdavan.jiuboo.thesonnets.Constant;

import java.util.ArrayList;
import java.util.Hashtable;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Cached text size; -1 means not loaded, so getTextSize reads tbl_setting on first use, and
	 * updateSetting overwrites it whenever text_size is given.
	 */
	public static int TEXT_SIZE = -1;
	/**
	 * Cached colors; null means not loaded. getTextColor and getBackgroundColor fill them from
	 * tbl_setting, and updateSetting replaces them when the matching keys are given.
	 */
	public static String TEXT_COLOR = null;
	public static String BACKGROUND_COLOR = null;
	public static String LANGUAGE = null;
	/**
	 * This handle is set by the first instance that opens it, and again by the first one after it
	 * was closed. Later instances reuse it even if they were built with another Context.
	 */
	public static SQLiteDatabase sdb = null;
	// 下面都是各个表的创建语句
	private static String SQL_CREATE_TBL_APPGENERAL = "CREATE TABLE IF NOT EXISTS tbl_appgeneral (id integer primary key autoincrement, google_tracker_id varchar,  app_name varchar, app_type varchar, language varchar, user_ad_id varchar, user_ad_percent integer)";
	private static String SQL_CREATE_TBL_SETTING = "CREATE TABLE IF NOT EXISTS tbl_setting (id integer primary key autoincrement, text_size integer, text_color varchar, background_color varchar, colors_type_id integer)";
	private static String SQL_CREATE_TBL_THEME = "CREATE TABLE IF NOT EXISTS tbl_theme (id integer primary key autoincrement, theme_no integer, theme_name varchar, is_active integer)";
	private static String SQL_CREATE_TBL_BOOKGENERAL = "CREATE TABLE IF NOT EXISTS tbl_bookgeneral (id integer primary key autoincrement, cover varchar, book_name varchar, auther varchar, version varchar, publish_time datetime )";
	private static String SQL_CREATE_TBL_PAGE = "CREATE TABLE IF NOT EXISTS tbl_page (id integer primary key autoincrement, seat_no integer, title varchar, page_auther varchar, content text)";
	private static String SQL_CREATE_TBL_TOC = "CREATE TABLE IF NOT EXISTS tbl_toc (id integer primary key autoincrement, icon varchar, title varchar, note varchar, toc_title varchar, parent_toc_id integer)";
	/**
	 * toc_id has text affinity here, so the long passed by insertTblContent is stored as text.
	 */
	private static String SQL_CREATE_TBL_CONTENT = "CREATE TABLE IF NOT EXISTS tbl_content (id integer primary key autoincrement, toc_id varchar, content text, note varchar)";
	private static String SQL_CREATE_TBL_HISTORY = "CREATE TABLE IF NOT EXISTS tbl_history (id integer primary key autoincrement, name varchar, string_value varchar, int_value integer)";
	private static String SQL_CREATE_TBL_BOOKMARK = "CREATE TABLE IF NOT EXISTS tbl_bookmark (id integer primary key autoincrement, mark_type integer, toc_id integer, page_id integer,note varchar, mark_content text, mark_position integer, total_position integer, mark_time datetime)";
	// 定义上下文
	private Context context = null;
	/**
	 * 构造方法传入上下文
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {
		// The name and version from Constant decide which file is opened and whether onCreate or
		// onUpgrade runs; null selects the default cursor factory.
		super(context, Constant.DB_NAME, null, Constant.DATABASE_VERSION);
		this.context = context;
		// Opening here makes sdb ready before any helper method runs; on a new file this call
		// triggers onCreate.
		getDatabaseConnection();
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public synchronized void close() {
		// myDataBase is never assigned in this class, so this branch does not run. The shared sdb
		// handle stays in the static field after super.close(), and the next helper created
		// reopens it.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * 获取数据库连接对象
	 * 
	 * @return
	 */
	public SQLiteDatabase getDatabaseConnection() {
		// If the open fails, sdb stays null. Later calls try again, but the methods that use sdb
		// directly will throw NullPointerException. A handle closed by close() is opened anew.
		if (sdb == null || !sdb.isOpen()) {
			try {
				// getReadableDatabase returns a writable handle unless the disk cannot be written,
				// in which case it opens read-only and the insert and update methods would fail.
				sdb = this.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sdb;
	}

	/**
	 * 自动执行建表语句，保证所有的表都是存在的
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS, so a file that already holds some tables does not
		// fail. The seeding below happens only here, when SQLiteOpenHelper creates the database.
		db.execSQL(SQL_CREATE_TBL_SETTING);
		db.execSQL(SQL_CREATE_TBL_THEME);
		db.execSQL(SQL_CREATE_TBL_APPGENERAL);
		db.execSQL(SQL_CREATE_TBL_BOOKGENERAL);
		db.execSQL(SQL_CREATE_TBL_PAGE);
		db.execSQL(SQL_CREATE_TBL_TOC);
		db.execSQL(SQL_CREATE_TBL_CONTENT);
		db.execSQL(SQL_CREATE_TBL_HISTORY);
		db.execSQL(SQL_CREATE_TBL_BOOKMARK);
		// 初始化读书设置信息
		initSetting(db);
		// 初始化主题
		initTheme(db);
	}

	/**
	 * 插入一行app配置信息
	 * 
	 * @param htable
	 * @return
	 */
	public long insertTblAppGeneral(Hashtable htable) {
		// Stays 0 only if an SQLException is caught; SQLiteDatabase.insert reports its own
		// failures as -1, so callers may see either value.
		long id = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("google_tracker_id", (String) htable.get("google_tracker_id"));
			cv.put("app_name", (String) htable.get("app_name"));
			cv.put("app_type", (String) htable.get("app_type"));
			cv.put("language", (String) htable.get("language"));
			cv.put("user_ad_id", (String) htable.get("user_ad_id"));
			// Each value must already have the cast type; a wrong type throws ClassCastException,
			// which this handler does not catch.
			cv.put("user_ad_percent", (Integer) htable.get("user_ad_percent"));
			id = sdb.insert("tbl_appgeneral", null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 获取软件配置信息，只有一行数据
	 * 
	 * @return
	 */
	public Hashtable getAppGeneralTable() {
		Hashtable htable = new Hashtable();
		String[] cols = { "id", "google_tracker_id", "app_name", "app_type",
				"language", "user_ad_id", "user_ad_percent" };
		Cursor c = null;
		try {
			// "limit 1" rides on the ORDER BY argument, so only the lowest-id row is read; an
			// empty table gives an empty Hashtable.
			c = sdb.query("tbl_appgeneral", cols, null, null, null, null,
					"id asc limit 1");
			if (c != null) {
				int idIndex = c.getColumnIndex("id");
				int trackIDIndex = c.getColumnIndex("google_tracker_id");
				int nameIndex = c.getColumnIndex("app_name");
				int appTypeIndex = c.getColumnIndex("app_type");
				int languageIndex = c.getColumnIndex("language");
				int userAdIDIndex = c.getColumnIndex("user_ad_id");
				int userAdPerIndex = c.getColumnIndex("user_ad_percent");
				if (c.moveToFirst()) {
					htable.put("id", c.getInt(idIndex));
					htable.put("google_tracker_id", c.getString(trackIDIndex));
					htable.put("app_name", c.getString(nameIndex));
					htable.put("app_type", c.getString(appTypeIndex));
					htable.put("language", c.getString(languageIndex));
					htable.put("user_ad_id", c.getString(userAdIDIndex));
					htable.put("user_ad_percent", c.getInt(userAdPerIndex));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				// Runs in finally, so the cursor is released even when reading threw.
				c.deactivate();
				c.close();
			}
		}
		return htable;
	}

	/**
	 * 获取读书配置信息，只有一行数据
	 * 
	 * @return
	 */
	public Hashtable getSettingTable() {
		Hashtable htable = new Hashtable();
		String[] cols = { "id", "text_size", "text_color", "background_color",
				"colors_type_id" };
		Cursor c = null;
		try {
			// Same lowest-id single-row read as getAppGeneralTable; initSetting seeds that row
			// when the database is created, so the map normally holds all five keys.
			c = sdb.query("tbl_setting", cols, null, null, null, null,
					"id asc limit 1");
			if (c != null) {
				int idIndex = c.getColumnIndex("id");
				int csizeIndex = c.getColumnIndex("text_size");
				int ccolorIndex = c.getColumnIndex("text_color");
				int cbgcolorIndex = c.getColumnIndex("background_color");
				int cTypeIndex = c.getColumnIndex("colors_type_id");
				if (c.moveToFirst()) {
					htable.put("id", c.getInt(idIndex));
					htable.put("text_size", c.getInt(csizeIndex));
					htable.put("text_color", c.getString(ccolorIndex));
					htable.put("background_color", c.getString(cbgcolorIndex));
					htable.put("colors_type_id", c.getInt(cTypeIndex));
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
	 * 初始化数据中的读书配置信息
	 * 
	 * @param db
	 */
	private void initSetting(SQLiteDatabase db) {
		try {
			ContentValues cv = new ContentValues();
			// Defaults are size 16, BLACK text on LIGHTGRAY, color type 1. The db argument is used
			// instead of sdb because sdb is not yet assigned while onCreate runs inside
			// getReadableDatabase.
			cv.put("text_size", 16);
			cv.put("text_color", "BLACK");
			cv.put("background_color", "LIGHTGRAY");
			cv.put("colors_type_id", 1);
			db.insert("tbl_setting", null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新阅读配置信息
	 * 
	 * @param htable
	 * @return
	 */
	public int updateSetting(Hashtable htable) {
		ContentValues args = new ContentValues();
		// Only keys present with non-null values are written, so a map holding just text_color
		// leaves the other columns unchanged.
		if ((htable.get("text_size") != null)) {
			// 文字大小可能是Integer，也可能是String
			Object obj = htable.get("text_size");
			Integer textSize = null;
			// Example: Integer 18 is used as is, String "18" parses to 18, and a non-numeric
			// string throws NumberFormatException before anything is written.
			if (obj instanceof Integer) {
				textSize = (Integer) obj;
			} else {
				textSize = Integer.parseInt((String) obj);
			}
			args.put("text_size", textSize);
			// The static caches change before the database write below, so they hold the new
			// values even if that write affects no rows.
			TEXT_SIZE = textSize;
		}
		if ((htable.get("text_color") != null)) {
			String textColor = (String) htable.get("text_color");
			args.put("text_color", textColor);
			TEXT_COLOR = textColor;
		}
		if ((htable.get("background_color") != null)) {
			String bkColor = (String) htable.get("background_color");
			args.put("background_color", bkColor);
			BACKGROUND_COLOR = bkColor;
		}
		if ((htable.get("colors_type_id") != null)) {
			// Unlike text_size, this must be an Integer, and it is not cached in a static field.
			Integer colorsTypeID = (Integer) htable.get("colors_type_id");
			args.put("colors_type_id", colorsTypeID);
		}
		// 表中只有一行数据
		return sdb.update("tbl_setting", args, null, null);
	}

	/**
	 * 向数据库添加主题
	 * 
	 * @param htable
	 */
	public void insertTheme(Hashtable htable) {
		try {
			// theme_no and is_active are both expected as Strings; is_active "1" stores 1 and any
			// other string stores 0.
			String isActive = (String) htable.get("is_active");
			int themeNo = Integer.parseInt((String) htable.get("theme_no"));
			ContentValues cv = new ContentValues();
			cv.put("theme_no", themeNo);
			cv.put("theme_name", (String) htable.get("theme_name"));
			cv.put("is_active", (isActive.equals("1") ? 1 : 0));
			sdb.insert("tbl_theme", null, cv);
			// 如果插入是激活状态，则激活主题
			if (isActive.equals("1")) {
				updateActiveTheme(themeNo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化主题
	 * 
	 * @param db
	 */
	private void initTheme(SQLiteDatabase db) {
		try {
			ContentValues cv = new ContentValues();
			// Theme number 0 is seeded as active; getFormattedTextColor uses the stored text color
			// only while theme 0 is active.
			cv.put("theme_no", 0);
			cv.put("theme_name", "theme_none");
			cv.put("is_active", 1);
			db.insert("tbl_theme", null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Raising Constant.DATABASE_VERSION reaches this empty handler, so existing tables and rows
	 * are kept and onCreate is not rerun.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private SQLiteDatabase myDataBase;

	/**
	 * 插入新的目录
	 * 
	 * @param htable
	 * @return 当返回0时表示出现异常
	 */
	public long insertTblToc(Hashtable htable) {
		long id = 0;
		try {
			Object obj = htable.get("parent_toc_id");
			ContentValues cv = new ContentValues();
			cv.put("icon", (String) htable.get("icon"));
			cv.put("title", (String) htable.get("title"));
			cv.put("toc_title", (String) htable.get("toc_title"));
			// parent_toc_id must be a Long; an Integer throws ClassCastException. A missing key
			// makes this a root entry with parent 0.
			cv.put("parent_toc_id", obj == null ? 0 : ((Long) obj).longValue());
			// The returned row id can be passed as tocID to insertTblContent, or wrapped as a Long
			// parent_toc_id for a child entry.
			id = sdb.insert("tbl_toc", null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 向内容表添加内容
	 * 
	 * @param tocID
	 * @param content
	 * @return 当返回0时表示出现异常
	 */
	public long insertTblContent(long tocID, String content) {
		long id = 0;
		try {
			ContentValues cv = new ContentValues();
			// toc_id ties the content to a tbl_toc row; the note column is left null.
			cv.put("toc_id", tocID);
			cv.put("content", content);
			id = sdb.insert("tbl_content", null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 向数据库添加页码
	 * 
	 * @param htable
	 * @return 如返回0表示出现异常
	 */
	public long insertTblPage(Hashtable htable) {
		long id = 0;
		try {
			ContentValues cv = new ContentValues();
			// seat_no arrives as a String; a missing or non-numeric value throws
			// NumberFormatException, which the SQLException handler does not catch.
			cv.put("seat_no", Integer
					.parseInt((String) htable.get("seat_no")));
			cv.put("title", (String) htable.get("title"));
			cv.put("page_auther", (String) htable.get("page_auther"));
			cv.put("content", (String) htable.get("content"));
			id = sdb.insert("tbl_page", null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 插入图书简介
	 * 
	 * @param htable
	 * @return
	 */
	public long insertTblBookGeneral(Hashtable htable) {
		long id = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("cover", (String) htable.get("cover"));
			cv.put("book_name", (String) htable.get("book_name"));
			cv.put("auther", (String) htable.get("auther"));
			cv.put("version", (String) htable.get("version"));
			cv.put("publish_time", (String) htable.get("publish_time"));
			id = sdb.insert("tbl_bookgeneral", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 获取文字大小
	 * 
	 * @return
	 */
	public int getTextSize() {
		// The unboxing cast throws NullPointerException if tbl_setting has no row, since
		// getSettingTable then returns an empty map.
		if (TEXT_SIZE == -1) {
			TEXT_SIZE = (Integer) getSettingTable().get("text_size");
		}
		return TEXT_SIZE;
	}

	/**
	 * 获取文字颜色
	 * 
	 * @return
	 */
	private String getTextColor() {
		// When stored text and background match, the text is forced to contrast: WHITE background
		// gives BLACK, any other gives WHITE. The adjusted value is what is cached.
		if (TEXT_COLOR == null) {
			Hashtable htable = getSettingTable();
			String backColor = (String) htable.get("background_color");
			TEXT_COLOR = (String) htable.get("text_color");
			if (backColor.equals(TEXT_COLOR)) {
				TEXT_COLOR = backColor.equals("WHITE") ? "BLACK" : "WHITE";
			}
		}
		return TEXT_COLOR;
	}

	/**
	 * 获取设置中的文字颜色
	 * 
	 * @return
	 */
	public String getFormattedTextColor() {
		// The equality check repeats here because updateSetting can set both caches to the same
		// value without adjusting. Example: theme 0 with GRAY text on GRAY gives WHITE; any theme
		// other than 0 gives BLACK whatever is stored.
		String textColor = getTextColor();
		String backColor = getBackgroundColor();
		Hashtable currentTheme = getCurrentTheme();
		Integer themeNo = (Integer) currentTheme.get("theme_no");
		if (themeNo.intValue() != 0) {
			textColor =  "BLACK";
		}else if (backColor.equals(textColor)) {
			if (backColor.equals("WHITE")) {
				textColor =  "BLACK";
			} else {
				textColor =  "WHITE";
			}
		}
		return textColor;
	}

	/**
	 * 获取背景颜色
	 * 
	 * @return
	 */
	public String getBackgroundColor() {
		// Filled once from the setting row; later changes arrive only through updateSetting.
		if (BACKGROUND_COLOR == null) {
			Hashtable htable = getSettingTable();
			BACKGROUND_COLOR = (String) htable.get("background_color");
		}
		return BACKGROUND_COLOR;
	}

	/**
	 * 获取当前主题Id
	 * 
	 * @return
	 */
	public int getCurrentThemeNo() {
		// Throws NullPointerException when no theme is active, because getCurrentTheme then
		// returns an empty map.
		return (Integer) getCurrentTheme().get("theme_no");
	}

	/**
	 * 查找主题
	 * 
	 * @param themeNo
	 * @return
	 */
	public Hashtable findTheme(int themeNo) {
		Hashtable htable = new Hashtable();
		String[] cols = { "id", "theme_no", "theme_name", "is_active" };
		Cursor c = null;
		try {
			// themeNo is bound as text, and the integer affinity of theme_no lets "3" match 3. No
			// matching row gives an empty map.
			c = sdb.query("tbl_theme", cols, "theme_no=?",
					new String[] { themeNo + "" }, null, null, "id asc limit 1");
			if (c != null) {
				int idIndex = c.getColumnIndex("id");
				int noIndex = c.getColumnIndex("theme_no");
				int nameIndex = c.getColumnIndex("theme_name");
				int isActiveIndex = c.getColumnIndex("is_active");
				if (c.moveToFirst()) {
					htable.put("id", c.getInt(idIndex));
					htable.put("theme_no", c.getInt(noIndex));
					htable.put("theme_name", c.getString(nameIndex));
					htable.put("is_active", c.getInt(isActiveIndex));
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
	 * 获取当前激活主题
	 * 
	 * @return
	 */
	public Hashtable getCurrentTheme() {
		Hashtable htable = new Hashtable();
		String[] cols = { "id", "theme_no", "theme_name", "is_active" };
		Cursor c = null;
		try {
			// If several rows are flagged active, only the lowest-id one is returned.
			c = sdb.query("tbl_theme", cols, "is_active=?",
					new String[] { "1" }, null, null, "id asc limit 1");
			if (c != null) {
				int idIndex = c.getColumnIndex("id");
				int noIndex = c.getColumnIndex("theme_no");
				int nameIndex = c.getColumnIndex("theme_name");
				int isActiveIndex = c.getColumnIndex("is_active");
				if (c.moveToFirst()) {
					htable.put("id", c.getInt(idIndex));
					htable.put("theme_no", c.getInt(noIndex));
					htable.put("theme_name", c.getString(nameIndex));
					htable.put("is_active", c.getInt(isActiveIndex));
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
	 * 获取所有主题
	 * 
	 * @return
	 */
	public ArrayList getThemes() {
		ArrayList aList = new ArrayList();
		String[] cols = { "id", "theme_no", "theme_name", "is_active" };
		Cursor c = null;
		try {
			// Every theme in id order, each as its own Hashtable; an empty table gives an empty
			// list.
			c = sdb.query("tbl_theme", cols, null, null, null, null,
					"id asc");
			if (c != null) {
				int idIndex = c.getColumnIndex("id");
				int noIndex = c.getColumnIndex("theme_no");
				int nameIndex = c.getColumnIndex("theme_name");
				int isActiveIndex = c.getColumnIndex("is_active");
				if (c.moveToFirst()) {
					do {
						Hashtable htable = new Hashtable();
						aList.add(htable);
						htable.put("id", c.getInt(idIndex));
						htable.put("theme_no", c.getInt(noIndex));
						htable.put("theme_name", c.getString(nameIndex));
						htable.put("is_active", c.getInt(isActiveIndex));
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
	 * 激活制定主题
	 * 
	 * @param themeNo
	 * @return
	 */
	public int updateActiveTheme(int themeNo) {
		ContentValues args = new ContentValues();
		// Two separate updates without a transaction: the first clears every row, the second
		// reuses the same values with is_active overwritten to 1. Returns the number of rows
		// activated; 0 means no theme has this number, leaving none active.
		args.put("is_active", 0);
		sdb.update("tbl_theme", args, null, null);
		args.put("is_active", 1);
		return sdb.update("tbl_theme", args, "theme_no=?", new String[] { "" + themeNo });
	}
}
