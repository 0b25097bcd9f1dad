/*
 * Fills the database from two bundled XML resources on a worker thread, then tells the UI side it
 * is done. run calls themeParser, which inserts one row per theme element outside any transaction,
 * and then parser, which reads the book resource inside a single transaction. parser hands each
 * tag's node list to its parse method in a fixed order: app general, setting, book general, pages,
 * table of contents. Each parse method copies attributes into a Hashtable keyed by column name and
 * passes it to a DataBaseHelper insert or update call.
 */
package com.obdavan.jiuboo.thesonnets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.ext.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Worker thread that loads the bundled raw XML resources into the database, then notifies the
 * handler with CoverActivity.HANDLERMESSAGE_DLG_DISMISS.
 */
public class LoadBookThread  extends Thread{
	
	/**
	 * Supplies the insert and update calls, and also its sdb database, whose transaction parser
	 * opens and closes.
	 */
	DataBaseHelper dbhelper = null;
	Context context = null; 
	/**
	 * Receives the dismiss message when run ends, sent from this worker thread.
	 */
	Handler handler = null;
	
	public LoadBookThread(Context context,DataBaseHelper dbhelper,Handler handler){
		this.dbhelper = dbhelper;
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// The two loads run in order. A failure in the first is caught inside themeParser and does
		// not stop the second.
		try{
			themeParser();
			parser();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Sent in finally, so the waiting dialog is dismissed on success and after any
			// exception alike.
			Message msg = new Message();
			msg.what = CoverActivity.HANDLERMESSAGE_DLG_DISMISS;
			handler.sendMessage(msg);		
		}
	}
	
	
	
	
	/**
	 * Theme rows are inserted before parser opens its transaction, so a later rollback of the book
	 * load does not cover them. A parse or insert failure skips the remaining themes, and the
	 * stream is closed either way.
	 */
	public void themeParser(){
		InputStream in = null;
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
			DocumentBuilder builder = factory.newDocumentBuilder();  
			in = context.getResources().openRawResource(R.raw.themes);
			Document doc = builder.parse(in);
			NodeList themeNodesList = doc.getElementsByTagName("theme"); 
			parseTheme(themeNodesList);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(in != null){
				try{in.close();}catch(IOException e){ e.printStackTrace(); }
			}
		}
	}
	
	/**
	 * A missing attribute becomes an empty string through getStringedNodeValue rather than null.
	 */
	public void parseTheme(NodeList nodeList){
		for(int i=0;i<nodeList.getLength();i++){
			Node node = nodeList.item(i);
			NamedNodeMap attribute = node.getAttributes();
			String themeNo = getStringedNodeValue(attribute.getNamedItem("theme_no"));
			String themeName = getStringedNodeValue(attribute.getNamedItem("theme_name"));
			String isActive = getStringedNodeValue(attribute.getNamedItem("is_active"));
			Hashtable htable = new Hashtable();
			htable.put("theme_no", themeNo);
			htable.put("theme_name", themeName);
			htable.put("is_active", isActive);
			dbhelper.insertTheme(htable);
		}
	}
	
	
	
	public void parser(){  
	InputStream in = null;
	try { 
		// Every insert below shares one transaction. It is ended in finally, so an exception rolls
		// it back instead of leaving it open.
		dbhelper.sdb.beginTransaction();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
		DocumentBuilder builder = factory.newDocumentBuilder();  
		in = context.getResources().openRawResource(R.raw.jiuboo);
		Document doc = builder.parse(in);
		
		// Each tag is looked up anywhere in the document. An absent tag gives an empty list, for
		// which every parse method inserts nothing.
		NodeList appGeneralList = doc.getElementsByTagName("tbl_appgeneral");        
		parseAppGeneral(appGeneralList);
		
		NodeList settingList = doc.getElementsByTagName("tbl_setting");        
		parseSetting(settingList);
		
		NodeList bookGeneralList = doc.getElementsByTagName("tbl_bookgeneral");        
		parseBookGeneral(bookGeneralList);
		
		NodeList pageList = doc.getElementsByTagName("tbl_page");        
		parsePage(pageList);
		
		
		NodeList tocList = doc.getElementsByTagName("tbl_toc");        
		parseToc(tocList);

		// Must stay the last step in the try, so that every section above has finished before the
		// rows are committed.
		dbhelper.sdb.setTransactionSuccessful();  
	} catch (Exception e) {  
		e.printStackTrace();  
	} finally {
		dbhelper.sdb.endTransaction();
		if(in != null){
			try{in.close();}catch(IOException e){ e.printStackTrace(); }
		}
	}
  
	}
	
	/**
	 * Only the first tbl_toc element is read. Its toc_title becomes the toc_title column of each
	 * direct toc child, and those children get no parent id.
	 */
	public void parseToc(NodeList list){
		if(list.getLength() > 0){
			Node node = list.item(0);
			String topToc = getStringedNodeValue(node.getAttributes().getNamedItem("toc_title"));
			NodeList sonTOCList = node.getChildNodes() ;
			parseSonToc(sonTOCList, null, topToc);
		}
		
	}
	
	/**
	 * Walks child nodes depth first, skipping text nodes and any node not named toc. Each toc
	 * row's id becomes the parent id of its own toc children, and its toc_title attribute becomes
	 * the toc_title they store. Example: root titled A, child B with toc_title C, grandchild D. B
	 * stores A with no parent, and D stores C with B's row id as parent.
	 */
	public void parseSonToc(NodeList list,Long supID,String supTocTitle){
		for(int i=0;i<list.getLength();i++){
			Node node = list.item(i);
			if("toc".equals(node.getNodeName())){
				NamedNodeMap attribute = node.getAttributes();
				// The first child's text, trimmed, is the content saved through initContent. An
				// element with no children gives an empty string.
				String value = getStringedNodeValue(node.getFirstChild()).trim();
				String icon = getStringedNodeValue(attribute.getNamedItem("icon"));
				String title = getStringedNodeValue(attribute.getNamedItem("title"));
				String note = getStringedNodeValue(attribute.getNamedItem("note"));
				String type = getStringedNodeValue(attribute.getNamedItem("type"));
				// Unlike the other attributes, a missing toc_title stays null, so its children
				// then get no toc_title entry at all.
				String tocTitle = (attribute.getNamedItem("toc_title") == null)?null:attribute.getNamedItem("toc_title").getNodeValue();
				Hashtable htable = new Hashtable();
				htable.put("icon", icon);
				htable.put("title", title);
				htable.put("note", note);
				htable.put("type", type);
				if(supID != null)htable.put("parent_toc_id",supID);
				if(supTocTitle != null)htable.put("toc_title", supTocTitle);
				// The row id must exist before recursing, since children store it as
				// parent_toc_id.
				long rowid = dbhelper.insertTblToc(htable);
				initContent(rowid, value.trim(),type);
				parseSonToc(node.getChildNodes(), rowid, tocTitle);
			}
		}
	}
	
	public void parsePage(NodeList list){
		for(int i=0;i<list.getLength();i++){
			Node node = list.item(i);
			NamedNodeMap attribute = node.getAttributes();
			String content = getStringedNodeValue(node.getFirstChild()).trim();
			String seatNo = getStringedNodeValue(attribute.getNamedItem("seat_no"));
			String title = getStringedNodeValue(attribute.getNamedItem("title"));
			String pageAuther = getStringedNodeValue(attribute.getNamedItem("page_auther"));
			int seatNoInt = 0;
			// A missing or non-numeric seat_no is stored as "0".
			try{seatNoInt = Integer.parseInt(seatNo);}catch(Exception ex){}
			Hashtable htable = new Hashtable();
			// The parsed number is stored back as a string, so a seat_no of "07" is saved as "7".
			htable.put("seat_no", seatNoInt+"");
			htable.put("title", title);
			htable.put("page_auther", pageAuther);
			htable.put("content", content);
			dbhelper.insertTblPage(htable);
		}
		
	}
	
	public void parseBookGeneral(NodeList list){
		
		// Only the first tbl_bookgeneral element is used, and later ones are ignored.
		if(list.getLength() > 0){
			Node node = list.item(0);
			NamedNodeMap attribute = node.getAttributes();
			String cover = getStringedNodeValue(attribute.getNamedItem("cover"));
			String bookName = getStringedNodeValue(attribute.getNamedItem("book_name"));
			String auther = getStringedNodeValue(attribute.getNamedItem("auther"));
			String version = getStringedNodeValue(attribute.getNamedItem("version"));
			String publishTime = getStringedNodeValue(attribute.getNamedItem("publish_time"));
			Hashtable htable = new Hashtable();
			htable.put("cover", cover);
			htable.put("book_name", bookName);
			htable.put("auther", auther);
			htable.put("version", version);
			htable.put("publish_time", publishTime);
			dbhelper.insertTblBookGeneral(htable);
			
		}
	}	
	
	public void parseSetting(NodeList list){
		if(list.getLength() > 0){
			Node node = list.item(0);
			NamedNodeMap attribute = node.getAttributes();
			String textSize = getStringedNodeValue(attribute.getNamedItem("text_size"));
			String textColor = getStringedNodeValue(attribute.getNamedItem("text_color"));
			String backgroundColor = getStringedNodeValue(attribute.getNamedItem("background_color"));
			String language = StringUtils.notNull(getStringedNodeValue(attribute.getNamedItem("language")));
			
			// 16 is kept when text_size is missing or not a number: an empty attribute gives 16,
			// while "18" gives 18. The size goes in as an Integer, while the other values stay
			// strings.
			int textSizeInt = 16;
			try{textSizeInt = Integer.parseInt(textSize);}catch(Exception ex){}
			Hashtable htable = new Hashtable();
			htable.put("text_size", textSizeInt);
			htable.put("text_color", textColor);
			htable.put("background_color", backgroundColor);
			htable.put("language", language);
			
			// This section updates the existing setting rather than inserting a row like the
			// others.
			dbhelper.updateSetting(htable);
		}
	}
	
	public void parseAppGeneral(NodeList list){
		if(list.getLength() > 0){
			Node node = list.item(0);
			NamedNodeMap attribute = node.getAttributes();
			String tracker_id = getStringedNodeValue(attribute.getNamedItem("google_tracker_id"));
			String app_name = getStringedNodeValue(attribute.getNamedItem("app_name"));
			String app_type = getStringedNodeValue(attribute.getNamedItem("app_type"));
			String language = getStringedNodeValue(attribute.getNamedItem("language"));
			String user_ad_id = getStringedNodeValue(attribute.getNamedItem("user_ad_id"));
			String user_ad_percent = getStringedNodeValue(attribute.getNamedItem("user_ad_percent"));
			
			Integer userAdPercent = 0;
			// A missing or non-numeric user_ad_percent is stored as 0.
			try{userAdPercent = new Integer(user_ad_percent);}catch(Exception ex){}
			Hashtable htable = new Hashtable();
			htable.put("google_tracker_id", tracker_id);
			htable.put("app_name",app_name);
			// Missing attributes read as empty strings, so an absent app_type or language also
			// takes these defaults.
			htable.put("app_type",app_type.equals("")?"Jiuboo others":app_type);
			htable.put("language",language.equals("")?"En":language);
			htable.put("user_ad_id",user_ad_id);
			htable.put("user_ad_percent",userAdPercent);
			
			dbhelper.insertTblAppGeneral(htable);	
					
		}
	}
	private String getStringedNodeValue(Node node){
		// A missing node reads as an empty string, which callers rely on before calling trim and
		// equals.
		if(node == null)return "";
		return node.getNodeValue();
	}
	
	private void initContent(long rowid,String value,String type){
		// Exceptions are caught here, so a failed content insert leaves the toc row in place and
		// the transaction can still commit.
		try{
			if("file".equals(type)){
				dbhelper.insertTblContent(rowid, value);
			} else {
				dbhelper.insertTblContent(rowid, value);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	private String readContent(Integer resourceId){
		return Constant.readContent(context, resourceId);
	}
	
	
	
}
