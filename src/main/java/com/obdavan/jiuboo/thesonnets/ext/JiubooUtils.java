/*
 * Shared UI helpers: a page count at 20 records per page, a choice of cover image resource, square
 * icons scaled from that cover, and title shortening. The scaled bitmaps and drawables are kept in
 * public static fields, so they are shared across the whole process.
 */
package com.obdavan.jiuboo.thesonnets.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obdavan.jiuboo.thesonnets.Constant;
import com.obdavan.jiuboo.thesonnets.R;

import java.util.Hashtable;

public class JiubooUtils {
	public static int menuSize=48;
	public static int topIconSize=28;
	public static Bitmap coverMenuIconBT=null; 
	public static Drawable coverMenuIcon=null;
	public static Bitmap topMenuIconBT=null; 
	public static Drawable topIcon=null;
	
	public static int calculatePageNumber(int recordNumber){
		// This is ceiling division, so 41 records give 3 pages, 40 give 2 and 0 give 0.
		int pageNumber=recordNumber/20;
		int rest=recordNumber%20;
		if(rest>0)pageNumber++;
		return pageNumber;
	}
	
	/**
	 * 根据可用的资源选取封面
	 * @return
	 */
	public static int getCover(){
		int cover;
		Hashtable rawTable=Constant.getRawIdTable();
		// Preference order: the raw "R.raw.cover" entry, then "R.raw.cover_en", then the bundled
		// drawable.
		if(rawTable.get("R.raw.cover")!=null){
			Integer id=(Integer)rawTable.get("R.raw.cover");
			cover=id;
		}else if(rawTable.get("R.raw.cover_en")!=null){
			Integer id=(Integer)rawTable.get("R.raw.cover_en");
			cover=id;
		}else{
			cover=R.drawable.cover;
		}
		return cover;
	}
	
	/**
	 * 利用封面获得选择菜单的图标
	 * @param context
	 * @return
	 */
	public static Drawable getCoverMenuIcon(Context context){
		// The cover is decoded and scaled to menuSize pixels square only on the first call. Later
		// calls reuse the cached bitmap.
		if(coverMenuIcon==null){
			int cover=getCover();
			Bitmap coverMap = BitmapFactory.decodeResource(context.getResources(), cover);
			coverMenuIconBT=Bitmap.createScaledBitmap(coverMap, menuSize, menuSize, true);	
		}
		// A new BitmapDrawable wraps the cached bitmap on every call.
		coverMenuIcon = new BitmapDrawable(coverMenuIconBT);
		return coverMenuIcon;
	}

	/**
	 * 返回topMenuIcon图片
	 * @param context
	 * @return
	 */
	public static Drawable getTopMenuIcon(Context context){
		// The same caching as getCoverMenuIcon, at topIconSize pixels square.
		if(topIcon==null){
			int cover=getCover();
			Bitmap coverMap = BitmapFactory.decodeResource(context.getResources(), cover);
			topMenuIconBT=Bitmap.createScaledBitmap(coverMap, topIconSize, topIconSize, true);	
		}
		topIcon = new BitmapDrawable(topMenuIconBT);
		return topIcon;
	}
	
	/**
	 * 格式化标题，18个字符及以上时截取前15个字符并加"..."
	 * @param title
	 * @return
	 */
	public static String formatContentTitle(String title){
		if(title==null){
			return "";
		}
		// Titles of up to 17 characters are returned whole. Longer ones keep 15 characters plus
		// "...", so a 20-character title becomes 18.
		if(title.length()<18){
			return title;
		}
		title=title.substring(0,15)+"...";
		return title;
	}
}
