/*
 * Static device queries: the UI language from the current configuration, the telephony device id,
 * and the model and OS version strings from Build.
 */
package com.obdavan.jiuboo.thesonnets.ext;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	
	/**
	 * 判断设备当前语言是否为中文
	 * @param context
	 * @return
	 */
	public static boolean isChineseLanguage(Context context){
		try {
			String lang=context.getResources().getConfiguration().locale.getLanguage();
			// Only the language code is compared, so any Chinese region matches.
			if("zh".equalsIgnoreCase(lang)){
				return true;
			}
		} catch (Exception e) {
			// Any exception while reading the configuration counts as not Chinese.
			return false;
		}
		return false;
	}
	
	/**
	 * 得到IMEI
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		if(context==null){
			return null;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// On Android, getDeviceId requires the READ_PHONE_STATE permission.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 用来获得用户手机的型号
	 * @return
	 */
	public static String getPhoneType(){
		 return Build.MODEL;	
	}

	/**
	 * 获得sdk版本
	 * @return
	 */
	public static String getSDK(){
		return Build.VERSION.SDK;
	}

	/**
	 * 获得android操作系统当前版本
	 * @return
	 */
	public static String getRelease(){
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得android操作系统当前版本 及 版本号
	 * @return
	 */
	public static String getOSVersion(){
		// For example, release "2.2" with SDK level "8" gives "2.2,8".
		String version= getRelease()+","+getSDK();
		return version;
	}
	
	/**
	 * 判断是否为Android版本1.5
	 * @return
	 */
	public static boolean isOneFiveVersion(){
		String version= Build.VERSION.RELEASE;
		// This is a prefix match, so "1.5.1" also counts.
		return version.startsWith("1.5");
	}
}
