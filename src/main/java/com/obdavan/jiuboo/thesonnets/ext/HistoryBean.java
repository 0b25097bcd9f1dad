/*
 * Records a screen class with named parameters. The table is created on the first addParam, so
 * getParamsTable returns null until then. getHistoryBeanKey joins the class string with the
 * parameter values.
 */
package com.obdavan.jiuboo.thesonnets.ext;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * 历史记录：界面类型及其参数
 * 
 */
public class HistoryBean {
	private Class lastClass = null;
	private Hashtable paramsTable = null;

	/**
	 * 历史对象
	 * 
	 * @param cname
	 *            包含的界面类型
	 */
	public HistoryBean(Class cname) {
		lastClass = cname;
	}

	public void addParam(String paramName, Object paramValue) {
		if (paramsTable == null) {
			paramsTable = new Hashtable();
		}
		paramsTable.put(paramName, paramValue);
	}

	public String getHistoryBeanKey() {
		if (paramsTable == null) {
			return lastClass.toString();
		}
		StringBuffer sb = new StringBuffer();
		sb.append(lastClass.toString());
		// Only values are appended, without their names, in the Hashtable's iteration order.
		for (Iterator e = paramsTable.values().iterator(); e.hasNext();) {
			sb.append("" + e.next());
		}
		return sb.toString();
	}

	public Class getLastClass() {
		return lastClass;
	}

	public Hashtable getParamsTable() {
		return paramsTable;
	}
}
