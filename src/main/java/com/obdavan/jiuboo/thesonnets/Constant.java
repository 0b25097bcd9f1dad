/*
 * Holds app-wide static settings and caches for a reader app: bookmark and swipe constants,
 * database name and path, plus app type and language read once from a general settings table, from
 * which a tracker root path and an ad ID are derived. Each lazily loaded value is kept in a static
 * field after its first lookup, so later calls skip the database for the rest of the process. A
 * static list of running activities lets them all be finished together. An in-memory navigation
 * history stack has its top persisted through HistoryDBHelper and restored later. Raw and drawable
 * resource IDs are found by file name through tables built once by reflection over R.raw and
 * R.drawable.
 */
package com.obdavan.jiuboo.thesonnets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.obdavan.jiuboo.thesonnets.db.AppGeneralDBHelper;
import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.db.HistoryDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.HistoryBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Every member is static, so all state here is shared by every caller in the process.
 */
public class Constant {
	//the bookmark type--Table of Contens
	public static final int BOOKMARK_TOC = 1;
	
	//the bookmark type--Preface
	public static final int BOOKMARK_PREFACE = 2;
	
	//the bookmark type -- Content
	public static final int BOOKMARK_CONTENT = 3;
	
	public static final int X_SLIDE_DISTANCE = 100;
	
	public static final int Y_SLIDE_DISTANCE = 20;
	
	//数据库路径
	public static  String DB_PATH = "/data/data/com.obdavan.jiuboo/databases/";
	
	//数据库版本
	public static final int DATABASE_VERSION = 1;
	
	//数据库名称
	public static  String DB_NAME = "jiuboo";
	
	//default Google Tracker ID
	public static final String DEFAULT_GOOGLE_TRACKER_ID = "YOUR_GA_TRACKER_ID";
	
	/**
	 * Null means not yet computed; getTrackRootPath fills it on first call and returns it
	 * unchanged afterwards.
	 */
	private static String DEFAULT_GOOGLE_TRACKER_ROOT_PATH = null;
	
	public static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";
	
	public static final String TEXT_COLOR = "TEXT_COLOR" ;
	
	/**
	 * Built on first use by getRawIdTable; keys look like "R.raw.<field name>" and values are
	 * Integer resource IDs.
	 */
	public static Hashtable RAW_RESOURCE_TABLE = null;
	
	/**
	 * Built on first use by getDrawableIdTable with keys "R.drawable.<field name>".
	 */
	public static Hashtable DRAWABLE_RESOURCE_TABLE = null; 
	
	/**
	 * Navigation stack of HistoryBean objects whose last element is the current page; null until
	 * addHistory runs or after cleanHistory.
	 */
	private static ArrayList historyList = null;
	
	/**
	 * Activities registered through addRunningActivity, finished and emptied by finishActivities.
	 */
	private static ArrayList activityList = null;
	
	/**
	 * Null means not loaded yet; getLanguage fills it once.
	 */
	private static String LANGUAGE = null;
	
	/**
	 * Null means not loaded yet; getAppType fills it once, defaulting to "Jiuboo others".
	 */
	private static String APP_TYPE = null;
	
	private static String ADMOB_ID = null;
	
	/**
	 * Cached user ad ID; an empty string means the setting was looked up and absent, so the
	 * database is not read again.
	 */
	private static String USER_ADMOB_ID = null;
	
	/**
	 * Counts getAdmobID calls; its parity chooses between the built-in and the user ad ID.
	 */
	private static int adTimes = 0;
	
	
	/*get the route path, for google anylist
	 * */
	   
	   public static String getTrackRootPath(Context con){
		   // Both this path and the app type it depends on are cached, so the result is fixed once
		   // computed.
		   if(DEFAULT_GOOGLE_TRACKER_ROOT_PATH != null){
			  return DEFAULT_GOOGLE_TRACKER_ROOT_PATH ;
			}else{
				String appType = Constant.getAppType(con);
				
				// Matching ignores case, so a stored type "jiuboo poem" gives "/Jiuboo/poem/"; any
				// type not listed, including the "Jiuboo others" default, ends at
				// "/Jiuboo/others/".
				if(appType.equalsIgnoreCase("Jiuboo others")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/others/";
				}else if(appType.equalsIgnoreCase("Jiuboo Education")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/Education/";
				}else if(appType.equalsIgnoreCase("Jiuboo exams")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/exams/";
				}else if(appType.equalsIgnoreCase("Jiuboo Foreign Language Learning")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/Foreign/";
				}else if(appType.equalsIgnoreCase("Jiuboo documentation")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/documentation/";
				}else if(appType.equalsIgnoreCase("Jiuboo novel")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/novel/";
				}else if(appType.equalsIgnoreCase("Jiuboo poem")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/poem/";
				}else if(appType.equalsIgnoreCase("Jiuboo opera")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/opera/";
				}else if(appType.equalsIgnoreCase("Jiuboo Life Style")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/LifeStyle/";
				}else if(appType.equalsIgnoreCase("Jiuboo Computer")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/computer/";
				}else if(appType.equalsIgnoreCase("Jiuboo Architecture")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/architecture/";
				}else if(appType.equalsIgnoreCase("Jiuboo Telecomm")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/telecomm/";
				}else if(appType.equalsIgnoreCase("Jiuboo aero")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/arero/";
				}else if(appType.equalsIgnoreCase("Jiuboo energy")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/energy/";
				}else if(appType.equalsIgnoreCase("Jiuboo manufacture")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/manufacture/";
				}else if(appType.equalsIgnoreCase("Jiuboo geology")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/geology/";
				}else if(appType.equalsIgnoreCase("Jiuboo medical")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/medical/";
				}else if(appType.equalsIgnoreCase("Jiuboo econ")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/econ/";
				}else if(appType.equalsIgnoreCase("Jiuboo media")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/media/";
				}else if(appType.equalsIgnoreCase("Jiubo law")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/law/";
				}else if(appType.equalsIgnoreCase("Jiuboo history")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/history/";
				}else if(appType.equalsIgnoreCase("Jiuboo psychology")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/psychology/";
				}else if(appType.equalsIgnoreCase("Jiuboo Language and Culture")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/Language/";
				}else if(appType.equalsIgnoreCase("Jiuboo politics")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/politics/";
				}else if(appType.equalsIgnoreCase("Jiuboo agriculture")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/agriculture/";
				}else if(appType.equalsIgnoreCase("Jiuboo Science")){
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/Science/";
				}else{
					DEFAULT_GOOGLE_TRACKER_ROOT_PATH ="/Jiuboo/others/";
				}
				
				return DEFAULT_GOOGLE_TRACKER_ROOT_PATH;
			}
		  
	}     
	   
/**
	
	AdMob的ID
	
*/

	   public static String getAdmobID(Context con){
		 
		 // The counter is raised before the test, so the first call sees 1 and returns the
		 // built-in ID, the second sees 2 and tries the user ID, and so on alternately.
		 adTimes++;
		 
		 // odd calls use the built-in ID, even calls prefer the user's ID
		 if(adTimes%2 == 1){
			 return getMingSAmobID(con) ;
		 }else{
			String user = getUserAdmobID(con);
			// getUserAdmobID turns a missing setting into "", so an unset user ID falls back to
			// the built-in one on even calls too.
			if(user.equals("")){
				return getMingSAmobID(con) ;
			}else{
				return user ;
			}
		 }
		 
		
	  }
	   
	   /**
	    * Reads "user_ad_id" through DataBaseHelper rather than AppGeneralDBHelper and caches the
	    * result, including the empty string for a missing value.
	    */
	   private static String getUserAdmobID(Context con ){
		   if(USER_ADMOB_ID!=null){
			   return USER_ADMOB_ID ;
		   }else{
			    DataBaseHelper appHelper = new DataBaseHelper(con);
				Hashtable ht = appHelper.getAppGeneralTable();
				Object obj = ht.get("user_ad_id");
				
				if(obj!=null){
					// Concatenating with "" turns whatever type the table holds into its string
					// form.
					USER_ADMOB_ID = obj+"";
				}else{
					USER_ADMOB_ID = "";
				}
				
				return USER_ADMOB_ID;
		   }
		 
	   }
	   /**
	    * Picks the built-in ad ID from the app type with the same name matching as
	    * getTrackRootPath, caching it in ADMOB_ID; unknown types get the "others" ID.
	    */
	   private static String getMingSAmobID(Context con ){
		  
		   if(ADMOB_ID != null){
			   return ADMOB_ID ;
		   }else{
			   String appType = getAppType(con);
			   
			   if(appType.equalsIgnoreCase("Jiuboo others")){
				   ADMOB_ID = "YOUR_ADMOB_ID_OTHERS";
				}else if(appType.equalsIgnoreCase("Jiuboo Education")){
					ADMOB_ID = "YOUR_ADMOB_ID_EDUCATION";
				}else if(appType.equalsIgnoreCase("Jiuboo exams")){
					ADMOB_ID = "YOUR_ADMOB_ID_EXAMS";
				}else if(appType.equalsIgnoreCase("Jiuboo Foreign Language Learning")){
					ADMOB_ID ="YOUR_ADMOB_ID_FOREIGN";
				}else if(appType.equalsIgnoreCase("Jiuboo documentation")){
					ADMOB_ID ="YOUR_ADMOB_ID_DOCUMENTATION";
				}else if(appType.equalsIgnoreCase("Jiuboo novel")){
					ADMOB_ID ="YOUR_ADMOB_ID_NOVEL";
				}else if(appType.equalsIgnoreCase("Jiuboo poem")){
					ADMOB_ID ="YOUR_ADMOB_ID_POEM";
				}else if(appType.equalsIgnoreCase("Jiuboo opera")){
					ADMOB_ID ="YOUR_ADMOB_ID_OPERA";
				}else if(appType.equalsIgnoreCase("Jiuboo Life Style")){
					ADMOB_ID ="YOUR_ADMOB_ID_LIFESTYLE";
				}else if(appType.equalsIgnoreCase("Jiuboo Computer")){
					ADMOB_ID ="YOUR_ADMOB_ID_COMPUTER";
				}else if(appType.equalsIgnoreCase("Jiuboo Architecture")){
					ADMOB_ID ="YOUR_ADMOB_ID_ARCHITECTURE";
				}else if(appType.equalsIgnoreCase("Jiuboo Telecomm")){
					ADMOB_ID ="YOUR_ADMOB_ID_TELECOMM";
				}else if(appType.equalsIgnoreCase("Jiuboo aero")){
					ADMOB_ID ="YOUR_ADMOB_ID_AERO";
				}else if(appType.equalsIgnoreCase("Jiuboo energy")){
					ADMOB_ID ="YOUR_ADMOB_ID_ENERGY";
				}else if(appType.equalsIgnoreCase("Jiuboo manufacture")){
					ADMOB_ID ="YOUR_ADMOB_ID_MANUFACTURE";
				}else if(appType.equalsIgnoreCase("Jiuboo geology")){
					ADMOB_ID ="YOUR_ADMOB_ID_GEOLOGY";
				}else if(appType.equalsIgnoreCase("Jiuboo medical")){
					ADMOB_ID ="YOUR_ADMOB_ID_MEDICAL";
				}else if(appType.equalsIgnoreCase("Jiuboo econ")){
					ADMOB_ID ="YOUR_ADMOB_ID_ECON";
				}else if(appType.equalsIgnoreCase("Jiuboo media")){
					ADMOB_ID ="YOUR_ADMOB_ID_MEDIA";
				}else if(appType.equalsIgnoreCase("Jiubo law")){
					ADMOB_ID ="YOUR_ADMOB_ID_LAW";
				}else if(appType.equalsIgnoreCase("Jiuboo history")){
					ADMOB_ID ="YOUR_ADMOB_ID_HISTORY";
				}else if(appType.equalsIgnoreCase("Jiuboo psychology")){
					ADMOB_ID ="YOUR_ADMOB_ID_PSYCHOLOGY";
				}else if(appType.equalsIgnoreCase("Jiuboo Language and Culture")){
					ADMOB_ID ="YOUR_ADMOB_ID_LANGUAGE";
				}else if(appType.equalsIgnoreCase("Jiuboo politics")){
					ADMOB_ID ="YOUR_ADMOB_ID_POLITICS";
				}else if(appType.equalsIgnoreCase("Jiuboo agriculture")){
					ADMOB_ID ="YOUR_ADMOB_ID_AGRICULTURE";
				}else if(appType.equalsIgnoreCase("Jiuboo Science")){
					ADMOB_ID ="YOUR_ADMOB_ID_SCIENCE";
				}else{
					ADMOB_ID = "YOUR_ADMOB_ID_OTHERS";
				}
			   
			   return ADMOB_ID;
		   }
	   }
	   
	   /**
	    * Looks up "app_type" in the general settings table; a null table or missing key both give
	    * "Jiuboo others", and a stored value must be a String for the cast to succeed.
	    */
	   public static String getAppType(Context con){
		   if(APP_TYPE != null){
			   return APP_TYPE ;
		   }else{
			   AppGeneralDBHelper appHelper = new AppGeneralDBHelper(con);
			   Hashtable ht =appHelper.getAppGeneralTable();
			   
			   if(ht != null){
				   Object obj =ht.get("app_type"); 
				   if(obj != null){ 
					   APP_TYPE = (String)obj;
				   }else{
					   APP_TYPE = "Jiuboo others";
				   }
			   }else{
				   APP_TYPE = "Jiuboo others"; 
			   }
			 
			   return APP_TYPE;
		   }
	   } 
	   
	   
	   /*
		 * 得到程序的语言
		 * */
		public static String getLanguage(Context con) {
			// Same pattern as getAppType for the "language" key, with "EN" as the default when the
			// table or key is missing.
			if (LANGUAGE != null) {
				return LANGUAGE;
			} else {
				AppGeneralDBHelper appHelper = new AppGeneralDBHelper(con);
				Hashtable ht = appHelper.getAppGeneralTable();

				if (ht != null) {
					Object obj = ht.get("language");
					if (obj != null) {
						LANGUAGE = (String) obj;
					} else {
						LANGUAGE = "EN";
					}
				} else {
					LANGUAGE = "EN";
				}

				return LANGUAGE;
			}
		}
		
		
		
		/**
		 * No duplicate check is made, so an activity added twice has finish called once per entry.
		 */
		public static void addRunningActivity(Activity act){
			if(activityList==null){
				activityList = new ArrayList();
			}
			activityList.add(act);
		}
		
		public static void finishActivities(){
			// The list is emptied once its activities are finished, so none is finished twice or
			// kept after Exit.
			if(activityList!=null){
				Iterator it = activityList.iterator();
				while(it.hasNext()){
					// Finishing proceeds in registration order.
					Activity act = (Activity)it.next();
					act.finish();
				}
				activityList.clear();
			}
		} 
		
		/*记录上次读到的位置
		 * */
		public static void recordLastRead(Context context){
			 // Only the top of the in-memory stack is stored; with an empty or null stack nothing
			 // is written and the stored history is left as it was.
			 HistoryBean last = getCurrentHistory();
			 if(last!=null){
				 HistoryDBHelper hdb = new HistoryDBHelper(context);
				 // Stored rows are cleared first so parameters from an earlier page cannot mix
				 // into the restored one.
				 hdb.cleanHistory();
				 // The fully qualified class name saved here is what getStoredHistory later passes
				 // to Class.forName.
				 hdb.addOrUpdateParams("ActivityName", last.getLastClass().getName());
				 if(last.getParamsTable()!=null){
					 Hashtable ht = last.getParamsTable();
					 Enumeration e = ht.keys();
					 while(e.hasMoreElements()){
						    String key = (String)e.nextElement();
						    Object value = ht.get(key);
						    hdb.addOrUpdateParams(key, value);
					 }
				 }
			 }
		}
		
		
		/**
		 * Rebuilds a HistoryBean from stored rows; returns null when no ActivityName is stored,
		 * when it is empty, or when loading the class or reading the rows throws.
		 */
		public static HistoryBean getStoredHistory(Context context){
			HistoryDBHelper hdb = new HistoryDBHelper(context);
			String activityName = (String)hdb.getHistory("ActivityName");
			if(activityName == null||"".equals(activityName)){
				return null ;
			}
			
			HistoryBean hb = null;
			try{
			 hb = new HistoryBean(Class.forName(activityName)); 
			 ArrayList aList = hdb.getAllHistoryValue();
			 Iterator iter = aList.iterator();
			 while(iter.hasNext()){
				 // Each row is a Hashtable holding the parameter under "name" and its value under
				 // "object_value".
				 Hashtable next = (Hashtable)iter.next();
				 String key = (String)next.get("name");
				 // The ActivityName row gives the class, not a parameter, so it is skipped here.
				 if(!key.equals("ActivityName")){
					 Object kvalue = next.get("object_value");
				 
					 // Only Integer and String values are restored; values of any other type are
					 // dropped silently.
					 if(kvalue instanceof Integer){
						 hb.addParam(key, kvalue);
					 }else if(kvalue instanceof String){
						 hb.addParam(key, kvalue);
					 }
				 }
			 }
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			
			return hb ;
			
		}
		
		
		/**
		 * Clears only the in-memory stack; rows saved by recordLastRead stay in the database.
		 */
		public static void cleanHistory(){
			historyList = null ;
		}
		
		public static void addHistory(HistoryBean hb){
			if(historyList==null){
			   historyList = new ArrayList();	
			}
			HistoryBean last = getLastHistory();
			// A page whose key matches the current top is not pushed again, so reopening the same
			// page does not stack copies; equal pages separated by another page are still both
			// kept.
			if(last==null||!last.getHistoryBeanKey().equals(hb.getHistoryBeanKey())){
				historyList.add(hb);
			}
			
		}
		
		
		/**
		 * Pops the current page and the one before it and returns the earlier one: with [A, B, C]
		 * it returns B and leaves [A]. With fewer than two entries it returns null and leaves the
		 * stack unchanged.
		 */
		public static HistoryBean getLastHistoryAndRemove(){
			HistoryBean last = null;
			if(historyList!=null&&historyList.size()>1){
				last = (HistoryBean)historyList.get(historyList.size()-2);
				historyList.remove((historyList.size()-1));
				historyList.remove((historyList.size()-1));
			}
			
		    return last;
		}
		
		
		/**
		 * Returns the top of the stack without removing it, or null when the stack is empty or
		 * null; addHistory uses it for its duplicate check.
		 */
		private static HistoryBean getLastHistory(){
			HistoryBean last = null;
			if(historyList!=null&&historyList.size()>0){
				last = (HistoryBean)historyList.get(historyList.size()-1);
			}
			
		    return last;
		}
		
		
		/*得到当前页面的Bean
		 * */
		private static HistoryBean getCurrentHistory(){
			// Same result as getLastHistory: the top entry, or null if there is none.
			HistoryBean current = null;
			if(historyList!=null&&historyList.size()>0){
				current = (HistoryBean)historyList.get(historyList.size()-1);
			}
			return current;
		}
		
		
		/*根据字符串得到颜色
		 * @param textColor the color string
		 * */
	public static int getColorNumber(String textColor) {
			// Names match ignoring case; null or unrecognised names fall through to black, because
			// equalsIgnoreCase on a literal returns false for null.
			if ("WHITE".equalsIgnoreCase(textColor)) {
				return Color.WHITE; 
			} else if ("BLACK".equalsIgnoreCase(textColor)) {
				return Color.BLACK;
			} else if ("BROWN".equalsIgnoreCase(textColor)) {
				return Color.parseColor("#3a1208");
			} else if ("LTBROWN".equalsIgnoreCase(textColor)) {
				return Color.parseColor("#f5e1cd");
			} else if ("BLUE".equalsIgnoreCase(textColor)) {
				return Color.BLUE;
			} else if ("YELLOW".equalsIgnoreCase(textColor)) {
				return Color.YELLOW;
			} else if ("GRAY".equalsIgnoreCase(textColor)) {
				return Color.GRAY;
			} else if ("LTGRAY".equalsIgnoreCase(textColor)) {
				return Color.LTGRAY;
			} else if ("RED".equalsIgnoreCase(textColor)) {
				return Color.RED;
			} else if ("GREEN".equalsIgnoreCase(textColor)) {
				return Color.GREEN;
			}else{
				return Color.BLACK;
			}

		}

	
	 /*得到文本文件
     * @param fileName the name of the raw resource file
     * */

       public static String getContent(Context context,String fileName){
        	
        	// Stays null only if an exception escapes the block below; every other path sets a
        	// string.
        	String content = null;
			try {
				// getRawID returns null for an unknown name, which gives "". It returns 0 if the
				// lookup throws, and readContent then catches the failed open and returns "". Only
				// an exception here leaves content as null.
				Integer id  = Constant.getRawID(fileName);
				if(id!=null){
					content = Constant.readContent(context, id) ;
				}else{
					content = "" ;
				}
			} catch (Exception e) {   
				e.printStackTrace() ;
			}
        	
        	return content ;
        }
	
	
	  /**
	   * Reads a whole raw resource into a String, returning "" on any failure, including an
	   * unknown or zero ID that makes openRawResource throw.
	   */
	  static String readContent(Context context, Integer id) {
	    	
	    	String content = "" ;
	    	InputStream inputStream = null ;
	    	try{
	    		inputStream = context.getResources().openRawResource(id);
	    		// Each chunk read is appended until end of stream, whatever available() reports.
	    		// The String uses the platform default charset.
	    		ByteArrayOutputStream out = new ByteArrayOutputStream();
	    		byte[] buffer = new byte[1024];
	    		int count;
	    		while((count = inputStream.read(buffer)) != -1){ out.write(buffer, 0, count); }
	    		content = new String(out.toByteArray());
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		Log.e("Read Init Date Error" , "id="+id +" Messsage:"+e.getMessage());
	    		content = "" ;
	    	}
	    	finally{
	    		// The stream is null when opening failed, so close is attempted only on an opened
	    		// stream.
	    		if(inputStream != null){
	    			try{
	    				inputStream.close();
	    			}catch(IOException e){
	    				Log.e("Read Init Date Error", e.getMessage());
	    			}
	    		}
	    	}
	    	return content;
	    }
	   
	   /**
	     * Get the ID of file id in the System
	     * 
	     * @param fileName
	     *            The name of file
	     * @return id  in the System
	     */
		public static Integer getRawID(String fileName) {
			// Null means the name is not in the table; 0 means the lookup threw, for example on a
			// null fileName.
			Integer rawId = null;
			try {
				Hashtable rawIDHt = Constant.getRawIdTable();
				String fname = fileName;
				// Text is cut at the first dot, so "intro.txt" gives "R.raw.intro" and "a.b.txt"
				// gives "R.raw.a"; a name starting with a dot is kept whole because dot must be
				// above 0.
				int dot = fileName.indexOf(".");
				if (dot > 0) {
					fname = fname.substring(0, dot);
				}

				String key = "R.raw." + fname.trim();

				rawId = (Integer) rawIDHt.get(key);

			} catch (Exception ex) {
				ex.printStackTrace();
				rawId = 0 ;
			}
			return rawId;
		}
		
		
		/*The method gets the Raw resource Table
		 * */
		public static Hashtable getRawIdTable(){
			
			
			// Built once and then reused for every lookup.
			if(RAW_RESOURCE_TABLE != null){
				return RAW_RESOURCE_TABLE ;
			}
			
	        // Every field declared on R.raw is read by reflection; getInt reads each static int,
	        // so the R.raw instance passed in is not used for the value.
	        Class rclass = R.raw.class;
	        R.raw rids = new R.raw();
	        // The table is assigned before filling, so an exception part way through leaves the
	        // entries read so far, and that partial table is cached and returned.
	        RAW_RESOURCE_TABLE = new Hashtable();
	        Field[] rClassIdList = rclass.getDeclaredFields();
	        try{
	        	for(int i = 0; i<rClassIdList.length; i++){
				     Field curRawId = rClassIdList[i];
			         String curIdName = "R.raw."+curRawId.getName();
			         int curIdValue = curRawId.getInt(rids);
			         RAW_RESOURCE_TABLE.put(curIdName, new Integer(curIdValue));
	        	}
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
			
			return RAW_RESOURCE_TABLE;
		}
	   
		/*Get the ID of Drawable
		 * 
		 * */
		
		public static Integer getDrawableID(String filename){
			// Same name handling as getRawID: "icon.png" becomes the key "R.drawable.icon", and a
			// name absent from the table gives null.
			Integer drawId = null;
			
			try{
				Hashtable rawIDHt = Constant.getDrawableIdTable();
				String fname = filename;
				int dot = fname.indexOf(".");
			
				if (dot > 0) {
					// drop the file extension
					fname = fname.substring(0, dot);
				}

		      String key = "R.drawable."+fname.trim();
		      drawId = (Integer)rawIDHt.get(key);
			  
		  }catch (Exception ex) {
				ex.printStackTrace();
				// Unlike getRawID, a failed lookup here gives null rather than 0.
				drawId = null ;
			}
			return drawId;
		}
		
		/*Get the Table of Drawable ID
		 * 
		 * */
		
		public static Hashtable getDrawableIdTable(){
			
			// Built once by reflection over R.drawable in the same way as the raw table, including
			// keeping a partial table if reading a field throws.
			if(DRAWABLE_RESOURCE_TABLE != null){
				return DRAWABLE_RESOURCE_TABLE ;
			}
			
	        Class rclass = R.drawable.class;
	        R.drawable rids = new R.drawable();
	        DRAWABLE_RESOURCE_TABLE = new Hashtable();
	        Field[] rClassIdList = rclass.getDeclaredFields();
	        try{
	        	for(int i = 0; i<rClassIdList.length; i++){
				     Field curRawId = rClassIdList[i];
			         String curIdName = "R.drawable."+curRawId.getName();
			         int curIdValue = curRawId.getInt(rids);
			         DRAWABLE_RESOURCE_TABLE.put(curIdName, new Integer(curIdValue));
	        	}
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
			
			return DRAWABLE_RESOURCE_TABLE; 
		}
		
}
