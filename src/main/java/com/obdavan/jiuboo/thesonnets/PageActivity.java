/*
 * Shows one page of the book, chosen by a 1-based page number from the launching intent. It moves
 * between pages by starting a new instance of itself with that number one lower or higher.
 * onCreate loads all pages through PageDBHelper, finds the views and records the page in the
 * history. onResume applies the saved text size and colour and fills the views. When the intent
 * carries a bookmark, onResume sends a message from a short-lived thread, and the handler posts
 * reloadPosition to the scroll view, which rescales the saved offset to the current scroll range.
 */
package com.obdavan.jiuboo.thesonnets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.db.PageDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.AOAScrollView;
import com.obdavan.jiuboo.thesonnets.ext.HistoryBean;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;
import com.obdavan.jiuboo.thesonnets.ext.ScrollViewListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows one page from the page table. currentPage is 1-based, with 0 clamped to the first page.
 */
public class PageActivity  extends BaseActivity implements ScrollViewListener{

	
	private TextView titleTV = null;
	private TextView autherTV = null;
	private TextView contentTV = null;
	/**
	 * Stays 1 only when the intent has no extras. Extras without this key give 0 from getInt.
	 */
	private int currentPage = 1;
	private ArrayList aList = null;
	float oldTouchValue = 0;
	Hashtable htable = null;
	AOAScrollView scrollView = null;
	/**
	 * The saved scroll offset from a bookmark, together with the total scroll range it was
	 * measured against. reloadPosition scales the first by the second.
	 */
	int position = 0;
	int totalPosition = 0;
	/**
	 * Set when the intent carries a bookmark and cleared on first use in onResume, so later
	 * resumes keep the user's own scroll.
	 */
	boolean loadPosition = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page);
		try{
	        Bundle rBundle = this.getIntent().getExtras();
	        if(rBundle != null){
	        currentPage = rBundle.getInt("currentPage");
	        	if(rBundle.containsKey("mark_position")){
	        		position = rBundle.getInt("mark_position");
	        		totalPosition = rBundle.getInt("total_position");
	        		loadPosition = true;
	        	}
	        
	        }
			PageDBHelper pdb = new PageDBHelper(this);
			aList = pdb.getPages();
			int pageSeatNo = currentPage-1;
			if(pageSeatNo < 0)pageSeatNo = 0;
			htable = (Hashtable)aList.get(pageSeatNo);
	
			titleTV = (TextView)findViewById(R.id.contentTitle);
			autherTV = (TextView)findViewById(R.id.contentAuther);
			contentTV = (TextView)findViewById(R.id.contentTV);
			scrollView = (AOAScrollView) findViewById(R.id.ScrollView);
			scrollView.setScrollViewListener(this);
			setNavBt();
			RelativeLayout topRL = (RelativeLayout) findViewById(R.id.page_top);
			// The touch listener goes on the top layout and, recursively, on views nested in it
			// through RelativeLayouts.
			addTouchListener(topRL);
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e("PageActivity onCreate", ""+ex.getMessage());
		}finally{
			// Runs in finally, so the page view is tracked under the Preface path even when
			// loading failed.
			tracker.trackPageView(GOOGLE_TRACKER_ROOT_PATH + "Preface"); 
		}
		
		// Reads htable, which the try above sets.
		updateTopMenu();
		
		HistoryBean hb = new HistoryBean(PageActivity.class);
		// The history entry stores only the page number, not the scroll offset.
		hb.addParam("currentPage", currentPage);
		Constant.addHistory(hb);
		Constant.recordLastRead(this);
    }
    
    /**
     * Recurses only into RelativeLayout children. Other container types get the listener on the
     * container alone.
     */
    private void addTouchListener(View view){
    	view.setOnTouchListener(touchListener);
    	if(view instanceof RelativeLayout){
    		RelativeLayout rl = (RelativeLayout)view;
    		for(int i = 0; i < rl.getChildCount(); i++){
    			View sonView = rl.getChildAt(i);
    			addTouchListener(sonView);
    		}
    	}
    	
    }
    
    protected void onResume(){
		super.onResume();
		
			// Size, colour and text are reapplied on every resume. The title is drawn two units
			// larger than the body.
			int textSize = dataBaseHelper.getTextSize();
			titleTV.setTextSize(textSize+2);
			autherTV.setTextSize(textSize);
			contentTV.setTextSize(textSize);
	
			String textColor = dataBaseHelper.getFormattedTextColor();
			int color = Constant.getColorNumber(textColor);
			titleTV.setTextColor(color);
			autherTV.setTextColor(color);
			contentTV.setTextColor(color);
			
			updatePage();
			
			// The flag is cleared first so the bookmark is applied only once. The message goes
			// through handler, which runs on the thread that created it.
			if(this.loadPosition){
				this.loadPosition = false;
				new Thread(){
					public void run(){
						Message msg = new Message();
						msg.what = MESSAGE_LOAD_BOOKMARK;
						handler.sendMessage(msg);
					}
				}.start();
				
			}
	}
	
	
	/**
	 * When the scroll range differs from the one saved with the bookmark, the offset is scaled in
	 * proportion and rounded to a whole number. For example, 600 of a saved 2000, with a current
	 * range of 3000, gives 900. When the ranges match, the saved offset is used as it is.
	 */
	private  void reloadPosition (){
		if(scrollView != null ){
			int currentTotal =  scrollView.getTotalVerticalScrollRange();
			if(this.totalPosition != currentTotal){
				double total = 1.0 * currentTotal;
				// A saved total of 0 makes the quotient infinite or NaN, so the formatted text
				// fails to parse and the unscaled position is kept.
				try{
					double newPosition = (total*this.position/this.totalPosition);
					DecimalFormat df= new DecimalFormat("0");//去掉小数点
					this.position = Integer.parseInt(df.format(newPosition));
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			scrollView.scrollTo(0, position);
		}
		
		
	}

	/**
	 * Runs the 4-second menu timer. showOrHideNaviBt posts and removes the same runnable on it.
	 */
	private Handler timerHandler = new Handler();

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MESSAGE_LOAD_BOOKMARK:
					// Posted to the view, so the scroll runs once the text has been laid out.
					scrollView.post(new Runnable(){
						public void run(){
							reloadPosition();
						}
					});
					break;
					
			}
			super.handleMessage(msg);
			
		}
	};
	
	@Override
	protected void setNavBt(){
		super.setNavBt();
    	ImageView coverIV = (ImageView)findViewById(R.id.tIcon);
    	coverIV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PageActivity.this, CoverActivity.class);
				startActivity(intent);
			}
    		
    	});
    	ImageView preIV = (ImageView)findViewById(R.id.IMG_pre);
    	preIV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showPrevious();
			}
    		
    	});
    	
    	ImageView nextIV = (ImageView)findViewById(R.id.IMG_next);
    	nextIV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showNext();
			}
    		
    	});
    	
    	ImageView topIV = (ImageView)findViewById(R.id.Topic_IMG);
    	topIV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				// The current page number is sent under the key mark_position. This activity
				// finishes, so back from the contents does not return here.
				mBundle.putInt("mark_position", currentPage);
				intent.putExtras(mBundle);
				
				intent.setClass(PageActivity.this, TocActivity.class);
				startActivity(intent);
				PageActivity.this.finish();
				
			}
    		
    	});
	}
	
	protected void showPrevious() {
		// The page before is sent, and the new activity is stacked on this one without finishing
		// it, so this one keeps its own page.
		if (currentPage > 1) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("currentPage", currentPage - 1);
			intent.putExtras(mBundle);
			intent.setClass(this,PageActivity.class);
			startActivity(intent);
		}else{
			
			Intent intent = new Intent();
			intent.setClass(this,CoverActivity.class);
			Bundle mBundle = new Bundle();
			intent.putExtras(mBundle);
			startActivity(intent);
		}
		
	}
	
	protected void showNext() {
		// Next is offered while another page follows the 1-based currentPage. Otherwise it goes to
		// the table of contents.
		if (aList.size() > currentPage) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("currentPage", currentPage + 1);
			intent.putExtras(mBundle);
			intent.setClass(this,PageActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, TocActivity.class);
			startActivity(intent);
		}
	}
	
	private void updatePage(){
		int pageSeatNo = currentPage-1;
		if(pageSeatNo < 0)pageSeatNo = 0;
		htable = (Hashtable)aList.get(pageSeatNo);
		// prefaceID takes the page's row id, read as an Integer.
		this.prefaceID = (Integer)htable.get("id");
		
		String title = (String)htable.get("title");
		String auther = (String)htable.get("page_auther");
		// A page with no title or author collapses that view so it takes no space.
		if(title == null){
			titleTV.setVisibility(View.GONE);
		}else{
			titleTV.setText(title);
		}
		if(auther == null){
			autherTV.setVisibility(View.GONE);
		}else{
			autherTV.setText(auther);
		}
		String content = (String)htable.get("content");
		// A content value ending in .txt is replaced by what Constant.getContent returns for it.
		// Any other value is shown as the text itself.
		if(content.endsWith(".txt")) content = Constant.getContent(this,content);
		contentTV.setText(content);
	}
	
	/**
	 * Chooses arrow visibility from the position: with 5 pages, page 1 shows only next, page 3
	 * shows both and page 5 shows only previous. A single page shows neither. Each call then
	 * toggles the footer and the top title, arming the 4-second runnable when the footer appears
	 * and cancelling it when the footer hides.
	 */
	protected void showOrHideNaviBt(){
		ImageView preImg = (ImageView) findViewById(R.id.IMG_pre);
		ImageView nextImg = (ImageView) findViewById(R.id.IMG_next);
		
		if(aList.size() == 1){
			preImg.setVisibility(View.GONE);
			nextImg.setVisibility(View.GONE);
		}else{
			if(currentPage  <= 1){
				preImg.setVisibility(View.GONE);
				nextImg.setVisibility(View.VISIBLE);
			}else if(currentPage > 1 && currentPage < aList.size()){
				preImg.setVisibility(View.VISIBLE);
				nextImg.setVisibility(View.VISIBLE);
			}else if(currentPage == aList.size() ){
				preImg.setVisibility(View.VISIBLE);
				nextImg.setVisibility(View.GONE);
			}
		}
		
    	RelativeLayout footRL = (RelativeLayout) findViewById(R.id.nav_bt_RL);
    	if(footRL.getVisibility() == View.VISIBLE){
    		footRL.setVisibility(View.GONE);
    		timerHandler.removeCallbacks(runnable);
    	}else{
    		timerHandler.postDelayed(runnable, 4000L);
	    	footRL.setVisibility(View.VISIBLE);
	    	footRL.bringToFront();
    	}
    	RelativeLayout topTitleRL = (RelativeLayout) findViewById(R.id.info_top_title_RL);
    	if(topTitleRL != null){
    		if (topTitleRL.getVisibility() == View.VISIBLE){
    			topTitleRL.setVisibility(View.GONE);
    			
        	} else {
        		topTitleRL.setVisibility(View.VISIBLE);
        		topTitleRL.bringToFront();
        	}
    	}
    	
    	ImageView bookmarkIcon = (ImageView) findViewById(R.id.mIcon);
    	
    	if(bookmarkIcon != null){
    		// Set again on every toggle, replacing the earlier listener. At click time it reads
    		// the scroll offset and total range and passes them with the page title to
    		// showAddBookMarkDialog.
    		bookmarkIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					AOAScrollView sv = (AOAScrollView)findViewById(R.id.ScrollView);
					int scrollY = sv.getScrollY() ;
					int totalScrollY = sv.getTotalVerticalScrollRange();
					String s = "";
					if (titleTV != null){
						 s = titleTV.getText().toString();
					} else {
						 s = "";
					}
					showAddBookMarkDialog(s,scrollY,totalScrollY);
				}
    		});
    	}
	}
	
	protected void updateTopMenu(){
		ImageView ticon = (ImageView) findViewById(R.id.tIcon);
    	if(ticon != null){
    		ticon.setImageDrawable(JiubooUtils.getCoverMenuIcon(this));
    	}
    	
    	// This local titleTV is the top bar's title, a different view from the field of the same
    	// name.
    	TextView titleTV = (TextView) findViewById(R.id.tTitle);
    	if(titleTV != null){
    		String title = (String)htable.get("title");
    		titleTV.setText(title);
    	}
	}
	
	/**
	 * The delayed task armed in showOrHideNaviBt. It calls both menu helpers with true.
	 */
	private  Runnable runnable =new   Runnable(){ 
        public   void  run() { 
        	showOrHideFootMenu(true);
        	showOrHideTopMenu(true);
        } 
	};
	
	@Override
	public void onScrollChanged(AOAScrollView scrollView, int x, int y,
			int oldx, int oldy) {
	}

	public boolean onKeyDown(int keyCode ,KeyEvent event){
		// Back opens the cover and finishes this page on the first key-down only. Every back
		// event, including repeats and key-up, is consumed by returning true.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			if(event.getAction()==KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0){
				Intent intent = new Intent();
				intent.setClass(this,CoverActivity.class);
				startActivity(intent);
				finish();
			}
			return  true;
		}else{
			return super .onKeyDown(keyCode,event);
		}
	}
}
