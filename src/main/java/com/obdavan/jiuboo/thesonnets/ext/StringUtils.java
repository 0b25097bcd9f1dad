/*
 * Turns null into an empty string and returns any other value unchanged.
 */
package com.obdavan.jiuboo.thesonnets.ext;

public class StringUtils {

	public static String notNull(String value) {
		return (value==null)?"":value;
	}
}
