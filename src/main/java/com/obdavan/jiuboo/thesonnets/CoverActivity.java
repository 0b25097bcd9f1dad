/*
 * Cover screen that routes the reader onward. On the first run, marked by a missing "app_name"
 * row, it shows a non-cancelable progress dialog and starts LoadBookThread with handler, which
 * closes the dialog on HANDLERMESSAGE_DLG_DISMISS. A tap on the cover or a mostly horizontal swipe
 * either reopens the screen stored in history or, through toNextPage, opens the pages or the table
 * of contents. The back key finishes this activity and calls Constant.finishActivities.
 */
package com.obdavan.jiuboo.thesonnets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obdavan.jiuboo.thesonnets.db.AppGeneralDBHelper;
import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.db.PageDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.HistoryBean;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CoverActivity extends Activity {
	
	/**
	 * Position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
	 */
	float oldXTouchValue = 0f;
	float oldYTouchValue = 0f;

	/**
	 * Stays null unless the first-run load starts, which is why the handler checks it.
	 */
	ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover);
		
		// with extras, go straight on to the last read page
		Bundle bundle = this.getIntent().getExtras();
		// Any extras bundle counts, even an empty one; the jump dialog's cover choice sends an
		// empty bundle, which takes this branch. onCreate still runs to the end after the other
		// activity starts.
		if(bundle != null){
			this.loadLastReader();
		}
		
		//首次进入不显示 最近使用那条记录
		Constant.cleanHistory();
		
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.coverBG);
		ll.setBackgroundResource(JiubooUtils.getCover());
		ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view)
			{
				loadLastReader();
			}
		});

		AppGeneralDBHelper appHelper = new AppGeneralDBHelper(this);
		// The presence of app_name is taken to mean that the book is already in the database.
		Object obj = appHelper.getAppGeneralTable().get("app_name");
		if(obj == null){
			// load 'Book' into sqlite, this should be add in background.
			DataBaseHelper dbhelper = new DataBaseHelper(this);
			pd = new ProgressDialog(this);
			pd.setCancelable(false);
			pd.setMessage(this.getResources().getString(R.string.init_dialog));
			pd.show();
			LoadBookThread lbt = new LoadBookThread(this,dbhelper, handler);
			lbt.start();
		}
		// add listener
		addTouchListener(ll);

		Constant.addRunningActivity(this);
	}
	
	private void loadLastReader(){
		// When the stored class is the cover itself, going back to it would loop, so the reader
		// goes on as from a fresh start. Only Integer and String parameters are copied into the
		// extras; values of any other type are dropped. A stored ContentActivity entry with id 12
		// thus reopens with the Integer extra "id" = 12.
		HistoryBean hb = Constant.getStoredHistory(this);
		if(hb != null){
			if(hb.getLastClass().getName().equals(this.getClass().getName())){
				toNextPage();
			} else {
				//跳转到上次阅读页
				Intent intent = new Intent();
				intent.setClass(this, hb.getLastClass());
				if(hb.getParamsTable() != null){
					Bundle mBundle = new Bundle();
					Hashtable paramTable = hb.getParamsTable();
					Enumeration keys = paramTable.keys();
					while(keys.hasMoreElements()){
						String key = (String)keys.nextElement();
						Object value = paramTable.get(key);
						if(value instanceof Integer){
							mBundle.putInt(key, ((Integer)value).intValue());
						} else if(value instanceof String){
							mBundle.putString(key, (String)value);
						}
					}
					intent.putExtras(mBundle);
				}
				this.startActivity(intent);
			}
		} else {
			toNextPage();
		}
	}
	
	/**
	 * Same recursion as in ContentActivity: only RelativeLayout children are descended into.
	 */
	private void addTouchListener(View view)
	{
		view.setOnTouchListener(coverTouchListener);
		if(view instanceof RelativeLayout)
		{
			RelativeLayout rl = (RelativeLayout)view;
			for(int i = 0; i<rl.getChildCount(); i++)
			{
				View sonView = rl.getChildAt(i);
				this.addTouchListener(sonView);
			}
		}
	}
	View.OnTouchListener coverTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent touchevent) {
			switch (touchevent.getAction()) 
		    {
			    case MotionEvent.ACTION_DOWN: 
			    {
			    	oldXTouchValue = touchevent.getX();
			    	oldYTouchValue = touchevent.getY();
			    	break;
			    }
			    case MotionEvent.ACTION_UP:
			    {
			    	float currentX = touchevent.getX();
			    	float currentY = touchevent.getY();
			    	
			    	float xSpace = oldXTouchValue - currentX;
			    	float ySpace = oldYTouchValue - currentY;
			    	//当x滑动的幅度>y滑动的幅度 移动了2倍以上是，才处理
			    	float xSpaceABS = Math.abs(xSpace), ySpaceABS = Math.abs(ySpace);
		    		// Only a mostly horizontal swipe of more than 100 px counts, where the x distance
		    		// is more than twice the y distance. For example, dx 150 and dy 70 turns the page,
		    		// while dy 80 does not, and a tap that drifts a few px stays a tap. Either
		    		// direction turns the page.
		    		if(xSpaceABS > Constant.X_SLIDE_DISTANCE && xSpaceABS > 2.0f * ySpaceABS)
		    		{
		    			toNextPage();
		    			return true;
		    		}
			    	break;
			    }
		    }
			// Returning false lets the view's own touch handling go on, so a tap still reaches the
			// cover's click listener. A swipe returns true at ACTION_UP, which keeps that click
			// from also firing.
			return false;
		}
	};

	final static int HANDLERMESSAGE_DLG_DISMISS 	= 0x01;
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what) 
			{
			case HANDLERMESSAGE_DLG_DISMISS: 
			{
				// Only the dismiss message is handled; pd is null here if the load was never
				// started.
				if(pd != null){
					pd.dismiss();
				}
				break;
			}
			}
			super.handleMessage(message);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added gives an empty options menu.
		return true;
	}

	public void updateThemeImages(String themeName) {

	}

	/**
	 * show jump to Dialog
	 */
	private void jumpDialog() {
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.dialog_jump, null);

		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.menu_jump_title);
		dialog.setView(view);
		// The cover choice starts a new CoverActivity without finishing this one; the preface and
		// toc choices finish it. The finally block closes the dialog whichever branch runs, even
		// if starting the activity throws.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.jump_radioGroup);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId) {
						try {
							if (radioGroup.getCheckedRadioButtonId() == R.id.menu_jump_cover) {
								Intent intent = new Intent();
								intent.setClass(CoverActivity.this,
										CoverActivity.class);
								Bundle mBundle = new Bundle();
								intent.putExtras(mBundle);
								CoverActivity.this.startActivity(intent);
							} else if (radioGroup.getCheckedRadioButtonId() == R.id.menu_jump_preface) {
								Intent intent = new Intent();
								intent.setClass(CoverActivity.this,
										PageActivity.class);
								CoverActivity.this.startActivity(intent);
								CoverActivity.this.finish();
							} else if (radioGroup.getCheckedRadioButtonId() == R.id.menu_jump_toc) {
								Intent intent = new Intent();
								intent.setClass(CoverActivity.this,
										TocActivity.class);
								CoverActivity.this.startActivity(intent);
								CoverActivity.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				});

		RadioButton subTocRB = (RadioButton) view
				.findViewById(R.id.menu_jump_sub_toc);
		// Hidden because the cover has no sub-toc entry to jump to.
		subTocRB.setVisibility(View.GONE); // this activity cann't go sub toc.

		dialog.show();
	}
	
	//cover page  show start to Preface page (first detail Section), there are
	//two condition:
	//cond 1 ,there are pages, show PageActivity
	//cond 2,there are no pages, go directly to TocActivity.
	private void toNextPage()
	{
		PageDBHelper pdb = new PageDBHelper(this);
		ArrayList aList = pdb.getPages();
		// Neither branch finishes the cover, so it stays in the activity stack below the next
		// screen.
		if(aList.size() > 0)
		{
			Intent intent = new Intent();
			intent.setClass(this, PageActivity.class);
			this.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, TocActivity.class);
			this.startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean result;

		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (msg.getAction() == KeyEvent.ACTION_DOWN
					&& msg.getRepeatCount() == 0) {
				// The back key is consumed on every event, but only the first down event finishes
				// the cover and then calls Constant.finishActivities.
				finish();
				Constant.finishActivities();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, msg);
		}

		return result;
	}
	
}
