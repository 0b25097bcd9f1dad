/*
 * Keeps the file name given at construction in a private field for parsing.
 */
package com.obdavan.jiuboo.thesonnets;

import java.util.Hashtable;

public class BookXmlParser {

	private String fileName = null;
	Hashtable appGeneralTable = null;

	public BookXmlParser(String file) {
		fileName = file;
	}

	private void parseXML(String path) {
	}
}
