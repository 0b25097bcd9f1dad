/*
 * Adds nothing beyond passing the context to the DataBaseHelper constructor.
 */
package com.obdavan.jiuboo.thesonnets.db;

import android.content.Context;

public class AppGeneralDBHelper extends DataBaseHelper {

	public AppGeneralDBHelper(Context context) {
		super(context);
	}

}
