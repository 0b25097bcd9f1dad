package com.obdavan.jiuboo.thesonnets.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obdavan.jiuboo.thesonnets.db.HistoryDBHelper;

/**
 * Custom scroll view that reports scroll changes to an optional listener and persists the vertical
 * position through a background thread.
 */
public class AOAScrollView extends ScrollView {
	
    private ScrollViewListener scrollViewListener = null;
    private Context context=null;
    
    HistoryDBHelper hisDB=null;
    RecordThread rthread=null;
      
    // Written on the UI thread and read by the recording thread.
    private volatile int currentPosition=0;
    private volatile int totalPosition=0;
    private int lastPosition=0;
    private volatile boolean recording=true;
    
    public AOAScrollView(Context context) {
        super(context);
        this.context=context;
        // Each constructor starts its own recording thread, which ends once the view leaves its
        // window.
        rthread=new RecordThread();
        rthread.start();
    }
  
    public AOAScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        rthread=new RecordThread();
        rthread.start();
    }
  
    public AOAScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        rthread=new RecordThread();
        rthread.start();
    }
   
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
    
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged( this, x, y, oldx, oldy);
        // The helper is created lazily on the first scroll, so the recording thread only reaches
        // the database after a scroll has moved currentPosition away from zero.
        if(hisDB==null){
        	hisDB=new HistoryDBHelper(context);
        }
        // The total range is stored with the position so a reader can turn the saved offset into a
        // fraction of the content height. It is set first, so the recording thread sees it with
        // the position.
        totalPosition=getTotalVerticalScrollRange();
        currentPosition=y;
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recording=false;
    }
    
    public int getTotalVerticalScrollRange(){  
    	return super.computeVerticalScrollRange();  
	}
    
    // Saves the scroll position every 500 ms when it has changed, until the view is detached
    class RecordThread extends Thread{
    	 @Override
		public void run() {
    		 while(recording){
	    		 try{
	    			 Thread.sleep(500);
	    		 }catch(Exception e){
	    			 e.printStackTrace();
	    		 }
	    		 // Writes happen only when the position changed since the last tick, so an idle
	    		 // view causes no database traffic.
	    		 if(lastPosition!=currentPosition){
	    			 lastPosition=currentPosition;
	    			 hisDB.addOrUpdateParams("mark_position", currentPosition);
	    			 hisDB.addOrUpdateParams("total_position", totalPosition);
	    		 }
    		 }
    	 }
    }
}
