/*
 * Shows the stored bookmarks one page at a time in a list, with a footer offering first, previous,
 * next and last page controls. onCreate picks the layouts, reads the bookmark count once to get
 * the page total, wires the footer listeners, then draws the footer and the first page. Each
 * footer click changes currentPageNumber, reloads that page's rows from bookmarkDBHelper and
 * redraws the footer. The listeners and the footer share currentPageNumber and totalPageNumber,
 * and the totals are not re-read while paging.
 */
package com.obdavan.jiuboo.thesonnets;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.db.BookmarkDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.BookmarkListAdapter;
import com.obdavan.jiuboo.thesonnets.ext.DeviceInfo;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;

import java.util.ArrayList;

public class BookmarkActivity extends BaseActivity{
	
	/**
	 * Both totals are set once in initBookmarkInfos and stay fixed while the user pages.
	 */
	private int totalBookmarkNumber=0;
	private int totalPageNumber=0;
	BookmarkDBHelper bookmarkDBHelper= null;
	/**
	 * One-based index of the page shown; only the handle methods change it.
	 */
	private int currentPageNumber=1;
	ListView listView=null;
	/**
	 * Layout ids; onCreate replaces both according to the device check, and LISTVIEW_LAYOUT is
	 * given to the adapter for each row.
	 */
	private int PAGE_LAYOUT=R.layout.bookmark;
	private int LISTVIEW_LAYOUT=R.layout.bookmark_content_list_item;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be chosen before setContentView, because every later findViewById looks
		// in the inflated page.
		if(DeviceInfo.isOneFiveVersion()){
			PAGE_LAYOUT=R.layout.bookmark_onefive;
			LISTVIEW_LAYOUT=R.layout.bookmark_content_list_item_onefive;
		}else{
			PAGE_LAYOUT=R.layout.bookmark;
			LISTVIEW_LAYOUT=R.layout.bookmark_content_list_item;
		}
		setContentView(PAGE_LAYOUT);
		// The helper must exist before initBookmarkInfos and showBookmarkList query it. The footer
		// update must come after initBookmarkInfos, because it reads totalPageNumber.
		bookmarkDBHelper = new BookmarkDBHelper(this);
		initBookmarkInfos();
		initFootMenuListener();
		updateFootMenuInterface();
		showBookmarkList();
	}
	
	@Override
	public void updateThemeImages(String currentTheme){
		
	}
	@Override
	protected void updateTheme(){
		
	}
	private void showBookmarkList(){
 		// from and to are parallel arrays given to the adapter: the key at each index pairs with
 		// the view id at the same index, so "mark_time" pairs with R.id.time_tv.
 		String[] from = {"note","mark_position","mark_time","id"};
 		// Asks the helper for the rows of currentPageNumber only. A new adapter is built on every
 		// call, replacing the list's previous contents.
 		ArrayList bookmarkList = bookmarkDBHelper.getBookmarks(currentPageNumber);
 		
 		int[] to = {R.id.item_title,R.id.percent_tv,R.id.time_tv,R.id.bookmarkID};
 		
 		BookmarkListAdapter adapter = new BookmarkListAdapter(
 				this,bookmarkList,LISTVIEW_LAYOUT,from,to);
 		listView=(ListView) findViewById(R.id.bookmark_item_list); 
		listView.setAdapter(adapter); 
	}
	
    private void initBookmarkInfos(){
     	totalBookmarkNumber=bookmarkDBHelper.getBookmarksNumber();
    	// totalPageNumber can be 0 when there are no bookmarks; updateFootMenuInterface handles
    	// that case.
    	totalPageNumber=JiubooUtils.calculatePageNumber(totalBookmarkNumber);
    }
 
    public void initFootMenuListener(){
    	RelativeLayout firstRL = (RelativeLayout)findViewById(R.id.foot_first_rl);
    	firstRL.setOnClickListener(new FirstPageOnClickListener());   			
    	RelativeLayout preRL = (RelativeLayout)findViewById(R.id.foot_pre_rl);
    	preRL.setOnClickListener(new PrePageOnClickListener());
    	
    	RelativeLayout nextRL = (RelativeLayout)findViewById(R.id.foot_next_rl);
    	nextRL.setOnClickListener(new NextPageOnClickListener());
    	
    	RelativeLayout lastRL = (RelativeLayout)findViewById(R.id.foot_last_rl);
    	lastRL.setOnClickListener(new LastPageOnClickListener());
    }
        
    public void updateFootMenuInterface(){
 	    String send = getString(R.string.foot_page);
 	    
 	    // With no bookmarks, currentPageNumber is still 1 while totalPageNumber is 0, so the
 	    // footer reads "0/0" rather than "1/0".
 	    int actualCurrentPageNumber = currentPageNumber;
 	    if(0==totalPageNumber){
 	    	actualCurrentPageNumber=0;
 	    }
 	    
        TextView contentTV = (TextView)findViewById(R.id.foot_content_tv);
        contentTV.setText(actualCurrentPageNumber+"/"+totalPageNumber +send);
        
        // With zero or one page there is nowhere to move, so all four items look disabled.
        if(totalPageNumber==0||totalPageNumber==1){
 		   enableOrDisableFootMenuFirstPageItem(false);
 		   enableOrDisableFootMenuPrePageItem(false);
 		   enableOrDisableFootMenuNextPageItem(false);
 		   enableOrDisableFootMenuLastPageItem(false);
 	   }else{
 	   
 		   // Each end is drawn on its own. For example, page 3 of 5 enables all four items, while
 		   // page 5 of 5 enables only first and previous.
 		   if(currentPageNumber==1){
 			   //in first page
 			   enableOrDisableFootMenuFirstPageItem(false);
 			   enableOrDisableFootMenuPrePageItem(false);
 		   }else{
 			  enableOrDisableFootMenuFirstPageItem(true);
 			  enableOrDisableFootMenuPrePageItem(true); 	 
 		   }
 		   
 		   if(currentPageNumber==totalPageNumber){
 			   enableOrDisableFootMenuNextPageItem(false);
 			   enableOrDisableFootMenuLastPageItem(false);
 		   }else if(totalPageNumber>currentPageNumber){
 			   enableOrDisableFootMenuNextPageItem(true);
 			   enableOrDisableFootMenuLastPageItem(true);
 		   }
 	   }
    }      
    
    /**
     * Each handle method sets the page, reloads the rows and then redraws the footer; the
     * listeners keep the page number within 1..totalPageNumber.
     */
    protected void handleFirstPage(){	
    	currentPageNumber=1;
        showPageContent();		   
	    updateFootMenuInterface();
    }
    
    protected void handlePrePage(){
        // PrePageOnClickListener calls this only when past page 1.
        currentPageNumber--;
 	    showPageContent();
 	    updateFootMenuInterface(); 
    }
     
    protected void handleNextPage(){
    	// NextPageOnClickListener calls this only when the current page is below
    	// totalPageNumber.
    	currentPageNumber++;
        showPageContent();
	    updateFootMenuInterface();
    }
     
    protected void handleLastPage(){
 	    // The listener calls this only when currentPageNumber is below totalPageNumber, so the
 	    // result is at least 1.
 	    currentPageNumber=totalPageNumber;
 	    showPageContent();	
 	    updateFootMenuInterface();
   }
   
    protected void showPageContent(){
 	   showBookmarkList();
   }
  
    private class FirstPageOnClickListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			// This guard is what blocks a useless reload. The footer items stay clickable even
			// when drawn as disabled, because the enableOrDisable methods only change images and
			// colors.
			if(currentPageNumber!=1){
				handleFirstPage();
			}
		}
    }
    
    private class LastPageOnClickListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			// A click is ignored on the last page, and also when totalPageNumber is 0.
			if(currentPageNumber<totalPageNumber){
				handleLastPage();
			}
		}
    }
    
    private class PrePageOnClickListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Stops the page number from dropping below 1.
			if(currentPageNumber>1){
				handlePrePage();
			}
		}
    }
    
    private class NextPageOnClickListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			if(currentPageNumber<totalPageNumber){
				handleNextPage();
			}
		}
    }
    
    /**
     * Changes only the look of the item: the enabled or disabled drawable, and black or gray text.
     * The view still takes clicks, so the listener guards are what limit navigation.
     */
    public void enableOrDisableFootMenuFirstPageItem(boolean isEnable){
    	ImageView firstIV = (ImageView)findViewById(R.id.foot_first_img);
    	TextView firstTV = (TextView)findViewById(R.id.foot_first_tv);
    	if(isEnable){
    		firstIV.setImageResource(R.drawable.pre_end);	
    		firstTV.setTextColor(Color.BLACK);
    	}else{
    		firstIV.setImageResource(R.drawable.pre_end_disable);
    		firstTV.setTextColor(Color.GRAY);
    	}			
    }
    public void enableOrDisableFootMenuPrePageItem(boolean isEnable){
    	ImageView preIV = (ImageView)findViewById(R.id.foot_pre_img);
    	TextView preTV = (TextView)findViewById(R.id.foot_pre_tv);
    	if(isEnable){
    		preIV.setImageResource(R.drawable.pre);
    		preTV.setTextColor(Color.BLACK);
    	}else{
    		preIV.setImageResource(R.drawable.pre_disable);    
    		preTV.setTextColor(Color.GRAY);
    	}  			
    }
    public void enableOrDisableFootMenuNextPageItem(boolean isEnable){
    	ImageView nextIV = (ImageView)findViewById(R.id.foot_next_img);
    	TextView nextTV = (TextView)findViewById(R.id.foot_next_tv);
    	if(isEnable){
    		nextIV.setImageResource(R.drawable.next);	
    		nextTV.setTextColor(Color.BLACK);
    	}else{
    		nextIV.setImageResource(R.drawable.next_disable);	
    		nextTV.setTextColor(Color.GRAY);
    	}			
    }
    public void enableOrDisableFootMenuLastPageItem(boolean isEnable){
    	ImageView lastIV = (ImageView)findViewById(R.id.foot_last_img);
    	TextView lastTV = (TextView)findViewById(R.id.foot_last_tv);
    	if(isEnable){
    		lastIV.setImageResource(R.drawable.next_end);	
    		lastTV.setTextColor(Color.BLACK);
    	}else{
    		lastIV.setImageResource(R.drawable.next_end_disable);
    		lastTV.setTextColor(Color.GRAY);
    	}		  	
    }  
}
