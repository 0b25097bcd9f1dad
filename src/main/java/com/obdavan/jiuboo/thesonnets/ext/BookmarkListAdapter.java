/*
 * Binds bookmark rows and turns each row into a link back to where the bookmark was made. The
 * superclass fills the row's text from the constructor list, and this class adds a click handler
 * and a percentage label from its own list. On a click, the row's Hashtable is read for the
 * bookmark type, ids and saved scroll values, and the matching reading screen is started with
 * them; the current activity then finishes. Each row must be a Hashtable holding mark_type,
 * toc_id, page_id, mark_position and total_position.
 */
package com.obdavan.jiuboo.thesonnets.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.Constant;
import com.obdavan.jiuboo.thesonnets.ContentActivity;
import com.obdavan.jiuboo.thesonnets.PageActivity;
import com.obdavan.jiuboo.thesonnets.R;
import com.obdavan.jiuboo.thesonnets.TocActivity;
import com.obdavan.jiuboo.thesonnets.db.PageDBHelper;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BookmarkListAdapter extends SimpleAdapter{
	private List<? extends Map<String, ?>> dataMap = null;
	private int currentPosition=0;
	private Hashtable hmap=null;
	private Activity activity=null;
	String title=null;
	 
	public BookmarkListAdapter(Activity c, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(c, data, resource, from, to);
		activity=c;
		dataMap=data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The cast means each row map must be a Hashtable. The lookups below depend on this.
		final Hashtable markTable=(Hashtable)dataMap.get(position);
		
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Integer markType=(Integer)markTable.get("mark_type");
				Integer tocID=(Integer)markTable.get("toc_id");
				Integer prefaceID=(Integer)markTable.get("page_id");
				Integer position=(Integer)markTable.get("mark_position");
				// Concatenating with "" before parseInt accepts the value whether it was stored as
				// an Integer or as a numeric String.
				Integer totalPosition=Integer.parseInt(""+markTable.get("total_position"));
				if(markType==Constant.BOOKMARK_TOC){
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					// The id extra is only added for a positive table-of-contents id, so for zero
					// or less the activity receives no id at all.
					if(tocID>0){
						mBundle.putInt("id", tocID);
					}
		        	mBundle.putInt("mark_position", position);
		        	mBundle.putInt("total_position", totalPosition);
					intent.putExtras(mBundle);
		        	intent.setClass(activity, TocActivity.class);
		        	activity.startActivity(intent);
		        	activity.finish();
		        	
				}else if(markType==Constant.BOOKMARK_PREFACE){
					// A preface bookmark stores a page id, which is turned here into the page
					// number that PageActivity reads as currentPage.
					PageDBHelper pdb=new PageDBHelper(v.getContext());
					int seatNo=pdb.getPageNumber(prefaceID);
					
					Intent intent = new Intent();
		        	Bundle mBundle = new Bundle();
		        	mBundle.putInt("currentPage", seatNo);
		        	mBundle.putInt("mark_position", position);
		        	mBundle.putInt("total_position", totalPosition);
		        	intent.putExtras(mBundle);
		        	intent.setClass(activity, PageActivity.class);
		        	activity.startActivity(intent);
		        	activity.finish();
		        	
				}else if(markType==Constant.BOOKMARK_CONTENT){
					Intent intent = new Intent();
		        	Bundle mBundle = new Bundle();
		        	mBundle.putInt("id", tocID);
		        	mBundle.putInt("mark_position", position);
		        	mBundle.putInt("total_position", totalPosition);
		        	intent.putExtras(mBundle);
		        	intent.setClass(activity, ContentActivity.class);
		        	activity.startActivity(intent);
		        	activity.finish();
				}
			}
			
		});
		Integer mp=Integer.parseInt(""+markTable.get("mark_position"));
        Integer tp=Integer.parseInt(""+markTable.get("total_position"));
        
        // The saved offset as a percentage of the content range recorded with it; for example,
        // 1200 of 4800 gives 25.0.
        double dvalue=100.0*mp/tp;
    	// The pattern gives two decimals, so 33.333 becomes "33.33" and 25.0 becomes "25.00".
    	DecimalFormat df = new DecimalFormat("0.00");
        TextView ptv=(TextView)view.findViewById(R.id.percent_tv);
        ptv.setText(df.format(dvalue)+"%");
		return view;
	}
	
	/**
	 * getView reads click and percentage data from this list but row text from the list the
	 * superclass got at construction, so both must describe the same rows in the same order.
	 */
	public void setDataMap(List<? extends Map<String, ?>> dataMap) {
		this.dataMap=dataMap;
	}
}
