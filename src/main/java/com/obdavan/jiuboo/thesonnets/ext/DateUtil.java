/*
 * Static helpers that format Date and Calendar values into fixed-pattern strings, parse dash- or
 * dot-separated date strings, shift dates by days and measure differences. Each formatting call
 * builds its own SimpleDateFormat in the default time zone and locale, so no formatter state is
 * shared between calls. Parsing is done by hand with StringTokenizer and GregorianCalendar. The
 * string-based helpers chain getStrDateToDate with the Calendar-based ones, for example
 * differenceInStrDays into differenceInDays.
 */
package com.obdavan.jiuboo.thesonnets.ext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 日期操作
 */
public final class DateUtil {

	/**
	 * 将毫秒数的string型值转换成java.util.Date格式。失败时返回<strong>null</strong>。
	 * 
	 * @param value
	 *            毫秒数
	 * @return java.util.Date 型日期
	 */
	public static Date formatLongDate(String value) {
		// A null input returns null. A non-numeric string falls into the catch below and also
		// returns null.
		if (value == null) {
			return null;
		} else {
			Date d = null;
			try {
				// The value is taken as milliseconds since the epoch, so "0" gives the epoch
				// instant and "1000" one second later.
				Long dvalue=Long.parseLong(value);
				d= new Date(dvalue);
			} catch (Exception ignore) {				
			}
			return d;
		}
	}
	
	/**
	 * 在模式的最后一个y之后再加上yy
	 * 
	 * @param df
	 *            DateFormat
	 * @return
	 */
	private static DateFormat modifyDateFormat(DateFormat df) {
		SimpleDateFormat sdf = null;
		try {
			// A format that is not a SimpleDateFormat has no pattern to edit and is returned
			// unchanged.
			sdf = (SimpleDateFormat) df;
		} catch (ClassCastException ex) {
			return df;
		}

		String sTemp = sdf.toPattern();
		int iLen = sTemp.length();
		// i is the index just past the last 'y', or 0 when there is none. So "yy/MM/dd" becomes
		// "yyyy/MM/dd", and "MM/dd" becomes "yyMM/dd".
		int i = sTemp.lastIndexOf('y') + 1;
		sTemp = sTemp.substring(0, i) + "yy" + (i < iLen ? sTemp.substring(i, iLen) : "");
		// The pattern is applied to the same object that was passed in, so the caller's formatter
		// is changed as well.
		sdf.applyPattern(sTemp);
		return sdf;
	}
	
	
	/**
	 * 日期型转文本型 yyyy-MM-dd HH:mm:ss
	 * @param day
	 * @return String
	 */
	public static String getDateTimeString(Date day) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(day);
		return dateString.trim();
	}
	
	/**
	 * 得到当前系统时间
	 * 
	 * @param sign
	 *            年月日间的分割符
	 * @return yyyymmdd
	 */
	public static String getNowDateString(String sign) {
		// The separator is placed inside the pattern, so letters in it are read as pattern
		// letters. For example, "/" gives yyyy/MM/dd.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + sign + "MM" + sign + "dd");
		String dateString = formatter.format(new Date());
		return dateString.trim();
	}
	
	/**
	 *  yyyy.MM.dd.HH.mm.ss
	 */
	public static String getNowDateTimeStringEn() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
		Date currentTime_1 = new Date();
		String dateString = formatter.format(currentTime_1);
		return dateString.trim();
	}
	
	/**
	 * yyyy.MM.dd HH:mm:ss
	 */
	public static String getNowDateTimeStringEn2() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Date currentTime_1 = new Date();
		String dateString = formatter.format(currentTime_1);
		return dateString.trim();
	}
	
	/**
	 *  yyyy-MM-dd-HH-mm-ss
	 */
	public static String getNowDateTimeStringM() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date currentTime_1 = new Date();
		String dateString = formatter.format(currentTime_1);
		return dateString.trim();
	}
	
	/**
	 *  yyyyMMdd_HHmmss
	 */
	public static String getNowDateTimeStringForFile() {
		// Only digits and one underscore, with the largest unit first, so the strings sort in time
		// order.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date currentTime_1 = new Date();
		String dateString = formatter.format(currentTime_1);
		return dateString.trim();
	}
		
	/**
	 * 得到Date的时间字符串
	 * 
	 * @param date
	 * @return String HH:mm:ss
	 */
	public static String getTimeValue(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		String dateString = formatter.format(date);
		return dateString.trim();
	}

	/**
	 * 得到当前时间
	 * 
	 * @return String
	 */
	public static String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date currentTime_1 = new Date();
		String dateString = formatter.format(currentTime_1);
		return dateString.trim();
	}

	/**
	 * 利用Calendar得到时间字符串
	 * 
	 * @param cal
	 * @return String HH:mm:ss
	 */
	public static String getTimeShow(Calendar cal) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date currentTime_1 = cal.getTime();
		String dateString = formatter.format(currentTime_1);
		return dateString.trim();
	}

	/**
	 * 取得当前日期
	 * 
	 * @return Date
	 */
	public static Date getNowDate() {
		return new Date();
	}

	/**
	 * 得到当前系统日期，以"-"分割
	 * 
	 * @return String
	 */
	public static String getNowDateString() {
		return getNowDateString("-");
	}

	/**
	 * date往后指定一天
	 * 
	 * @return Date
	 */
	public static Date addAday(Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		// Calendar.add rolls over month and year, so the last day of a month moves to the first of
		// the next.
		cal.add(Calendar.DATE, 1);
		return cal.getTime();
	}

	/**
	 * 判断两日期相差天数
	 * 
	 * @return long
	 */
	public static long differenceInDays(Calendar date1, Calendar date2) {
		// The daylight-saving offset is added, so a span across a clock change still counts whole
		// days. Integer division truncates toward zero, so 36 hours apart counts as 1 day and -36
		// hours as -1.
		long date1Milliseconds = date1.getTime().getTime() + date1.get(Calendar.DST_OFFSET);
		long date2Milliseconds = date2.getTime().getTime() + date2.get(Calendar.DST_OFFSET);
		// The divisor is 86,400,000 milliseconds, one day.
		long result = (date1Milliseconds - date2Milliseconds) / (1000 * 60 * 60 * 24);
		return result;
	}

	/**
	 * 判断两日期相差天数
	 * 
	 * @return long
	 */
	public static long differenceInStrDays(String dateStr1, String dateStr2) {
		// Both strings must be in yyyy-MM-dd form. Each is parsed to local midnight, so days 29
		// and 1 of the same month give 28.
		Date date1 = getStrDateToDate(dateStr1);
		Date date2 = getStrDateToDate(dateStr2);
		Calendar cal1 = new GregorianCalendar();
		cal1.setTime(date1);
		Calendar cal2 = new GregorianCalendar();
		cal2.setTime(date2);
		return differenceInDays(cal1, cal2);
	}

	/**
	 * 判断两时期之间相差的时间
	 * 
	 * @return long
	 */
	public static long difference(Date date1, Date date2) {
		// The result is in milliseconds. It is positive when date1 is later.
		return date1.getTime() - date2.getTime();
	}

	/**
	 * 初始时间的前后加几天的时间值
	 * 
	 * @return Date
	 */
	public static Date addDays(Date date, int days) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		// A negative count moves the date back.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * 初始时间的前后加几天的时间值
	 * 
	 * @param dateStr
	 *            要求2008-01-29格式 ，返回也是2008-01-29格式
	 * @return String
	 */
	public static String addDays(String dateStr, int days) {
		Date date = getStrDateToDate(dateStr);
		date = addDays(date, days);
		// The result is zero-padded yyyy-MM-dd, whatever padding the input had.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString.trim();
	}

	/**
	 * 将要求格式为YYYY-MM-DD的日期变成Date变量
	 * 
	 * @return Date
	 */
	public static Date getStrDateToDate(String dateStr) {
		// Empty tokens are skipped, so "--" acts as one separator. A missing part throws
		// NoSuchElementException, and a non-numeric part throws NumberFormatException. Nothing
		// here catches them.
		StringTokenizer filter = new StringTokenizer(dateStr, "-");
		int year = Integer.parseInt(filter.nextToken());
		// Calendar months start at 0. The default lenient calendar rolls a month of 13 into
		// January of the next year.
		int mon = Integer.parseInt(filter.nextToken()) - 1;
		int day = Integer.parseInt(filter.nextToken());
		Calendar cal = new GregorianCalendar(year, mon, day);
		return cal.getTime();
	}

	/**
	 * 取日期中的今日
	 * 
	 * @return String
	 */
	public static String getDateDay(String date) {
		StringTokenizer filter = new StringTokenizer(date, "-");
		filter.nextToken();
		filter.nextToken();
		// The third dash-separated token is returned as written, so "05" keeps its leading zero.
		return filter.nextToken();
	}

	/**
	 * 取日期中的月份
	 * 
	 * @return String
	 */
	public static String getDateMonth(String date) {
		StringTokenizer filter = new StringTokenizer(date, "-");
		filter.nextToken();
		return filter.nextToken();
	}

	/**
	 * 取日期中的年份
	 * 
	 * @return String
	 */
	public static String getDateYear(String date) {
		StringTokenizer filter = new StringTokenizer(date, "-");
		return filter.nextToken();
	}

	/**
	 * 建立月列表（1-12月）
	 * 
	 * @return Vector
	 */
	public static Vector getMonthVector() {
		// Month numbers without padding, from "1" to "12".
		Vector v = new Vector<Object>();
		v.add("1");
		v.add("2");
		v.add("3");
		v.add("4");
		v.add("5");
		v.add("6");
		v.add("7");
		v.add("8");
		v.add("9");
		v.add("10");
		v.add("11");
		v.add("12");
		return v;
	}

	/**
	 * 建立两位数的月列表（01-12月）
	 * 
	 * @return Vector
	 */
	public static Vector getMonth2Vector() {
		// Two-digit month strings, from "01" to "12".
		Vector v = new Vector<Object>();
		v.add("01");
		v.add("02");
		v.add("03");
		v.add("04");
		v.add("05");
		v.add("06");
		v.add("07");
		v.add("08");
		v.add("09");
		v.add("10");
		v.add("11");
		v.add("12");
		return v;
	}

	

	/**
	 * 得到yyyy-MM-dd格式的日期
	 * 
	 * @return String
	 */
	public static String getDateStringFromDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString.trim();
	}
	
	/**
	 * 得到yyyy-MM-dd-HH-mm-ss格式的日期
	 * 
	 * @return String
	 */
	public static String getTimeStringFromDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String dateString = formatter.format(date);
		return dateString.trim();
	}

	/**
	 * 得到当前时间与00:00:00的秒值之差
	 * 
	 * @return long
	 */
	public static long getNowTime() {
		Date date = new Date();
		// The deprecated getters read local time, so 01:02:03 gives 3600 + 120 + 3 = 3723 seconds.
		return date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();
	}

	/**
	 * 得到两个时间的时间差（秒）
	 * 
	 * @return long
	 */
	public static long getTimeSpace(Date date1, Date date2) {
		// Elapsed whole seconds, across any number of days.
		return difference(date1, date2) / 1000;
	}

	/**
	 * 得到两个时间的时间差（毫秒）
	 * 
	 * @param date1
	 * @param date2
	 * @return long
	 */
	public static long getTimeSpace2(Date date1, Date date2) {
		// The same result as difference, in milliseconds.
		return (date1.getTime() - date2.getTime());
	}

	/**
	 * 将yyyy.MM.dd HH:mm:ss格式的字符串变成Date，失败时返回null
	 * 
	 * @param dateStr
	 * @return Date
	 */
	public static Date getStrDateToDateToSeconds(String dateStr) {
		Date date = null;
		// The date and time halves are split at the first space, and input with no space returns
		// null. dateStr must not be null, because indexOf is called before the try.
		int local = dateStr.indexOf(" ");
		if (local<0){
			return null;
		}
		try {
			String dayValue = dateStr.substring(0, local).trim();
			// The substring still starts with the space, so it is trimmed.
			String minValue = dateStr.substring(local).trim();
			StringTokenizer dayFilter = new StringTokenizer(dayValue, ".");
			int year = Integer.parseInt(dayFilter.nextToken());
			int mon = Integer.parseInt(dayFilter.nextToken()) - 1;
			int day = Integer.parseInt(dayFilter.nextToken());
			StringTokenizer minFilter = new StringTokenizer(minValue, ":");

			int hour = Integer.parseInt(minFilter.nextToken());
			int min = Integer.parseInt(minFilter.nextToken());
			int second = Integer.parseInt(minFilter.nextToken());
			Calendar cal = new GregorianCalendar(year, mon, day, hour, min, second);
			date = cal.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 返回分钟
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long getDifferenceMinutes(Date date1, Date date2) {
		 // Division truncates toward zero, so 90 seconds gives 1 minute and -90 seconds gives -1.
		 return DateUtil.difference(date1, date2)/(60*1000);
	}
	
}
