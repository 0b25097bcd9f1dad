/*
 * Shows the text of one table-of-contents entry. onCreate reads the entry "id", and optionally a
 * bookmark's "mark_position" and "total_position", from the intent extras. It loads the body from
 * the content database and the title and parent from the toc database, then wires the navigation
 * icons. onResume reapplies the text size and color from settings and, when a bookmark was passed,
 * sends a message through handler so that reloadPosition scrolls once layout is done. Previous,
 * next, the topic icon and the back key each start another activity and finish this one, so each
 * entry is shown by its own activity instance.
 */
package com.obdavan.jiuboo.thesonnets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.db.ContentDBHelper;
import com.obdavan.jiuboo.thesonnets.db.TocDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.AOAScrollView;
import com.obdavan.jiuboo.thesonnets.ext.HistoryBean;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;
import com.obdavan.jiuboo.thesonnets.ext.ScrollViewListener;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class ContentActivity extends BaseActivity implements ScrollViewListener {
	float oldTouchValue = 0f;
	int parentTocID = 0;

	ContentDBHelper comDB = null;
	TocDBHelper tocDB = null;
	AOAScrollView scrollView = null;
	TextView contentTitle = null;
	TextView contentTV = null;
	Hashtable tocTable = null;
	/**
	 * Scroll offset saved with a bookmark, and the total scroll range at the time it was saved;
	 * reloadPosition needs both to rescale the offset to the current layout.
	 */
	int position = 0;
	int totalPosition = 0;
	/**
	 * True only from onCreate until the first onResume clears it, so the bookmark jump happens
	 * once.
	 */
	boolean loadPosition = false;

	@Override
	public void onCreate(Bundle savedInstanceState) // loads the content of the
													// toc item given by "id"
													// and sets its contentView.
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);

		Bundle bundle = this.getIntent().getExtras();
		// Without extras nothing here sets topicID, and the bookmark fields keep their defaults.
		if (bundle != null) {
			this.topicID = bundle.getInt("id");
			// total_position is read only together with mark_position, so loadPosition is set only
			// when both can be read.
			if (bundle.containsKey("mark_position")) {
				this.position = bundle.getInt("mark_position");
				this.totalPosition = bundle.getInt("total_position");
				this.loadPosition = true;
			}
		}

		this.comDB = new ContentDBHelper(this);
		Hashtable htable = comDB.getContentByTocID(topicID);
		// then we need get title from db
		tocDB = new TocDBHelper(this);
		tocTable = tocDB.getTocByID(this.topicID);
		// The toc row is expected to carry parent_toc_id, since the cast unboxes it and a null
		// Integer cannot be unboxed.
		parentTocID = (Integer) tocTable.get("parent_toc_id");

		scrollView = (AOAScrollView) findViewById(R.id.ScrollView);
		scrollView.setScrollViewListener(this);
		contentTitle = (TextView) findViewById(R.id.contentTitle);
		contentTitle.setText((String) tocTable.get("title"));
		contentTV = (TextView) findViewById(R.id.contentTV);
		String content = (String) htable.get("content");

		// A body ending in ".txt" names a file rather than holding the text, and
		// Constant.getContent swaps in that file's text.
		if (content.endsWith(".txt")) // this is a external book
		{
			content = Constant.getContent(this,content);
		}

		contentTV.setText(content);
		this.setNavBt();

		RelativeLayout topRL = (RelativeLayout) findViewById(R.id.page_top);
		// Attaches the inherited touchListener to the top bar and, through the recursion, to every
		// view nested in it.
		this.addTouchListener(topRL);

		this.tracker.trackPageView(GOOGLE_TRACKER_ROOT_PATH + "Content");

		updateTopMenu();

		// The history entry keeps the class and the id, so CoverActivity.loadLastReader can reopen
		// this same entry with an "id" Integer extra.
		HistoryBean hb = new HistoryBean(ContentActivity.class);
		hb.addParam("id", topicID);
		Constant.addHistory(hb);

		Constant.recordLastRead(this);
	}

	/**
	 * Recurses only into RelativeLayout children; a child of any other container type gets the
	 * listener, but its own children do not.
	 */
	private void addTouchListener(View view) {
		view.setOnTouchListener(touchListener);
		if (view instanceof RelativeLayout) {
			RelativeLayout rl = (RelativeLayout) view;
			for (int i = 0; i < rl.getChildCount(); i++) {
				View sonView = rl.getChildAt(i);
				addTouchListener(sonView);
			}
		}
	}

	@Override
	protected void onResume() // when this activity is active, we should update ui
						// immediately
	{
		super.onResume();
		// Read on every resume rather than once, so a size or color changed elsewhere takes effect
		// when this screen returns to the front.
		int textSize = this.dataBaseHelper.getTextSize();
		contentTitle.setTextSize(textSize);
		contentTV.setTextSize(textSize);

		String textColor = this.dataBaseHelper.getFormattedTextColor();
		int color = Constant.getColorNumber(textColor);
		contentTitle.setTextColor(color);
		contentTV.setTextColor(color);

		// restore the bookmarked scroll position through the handler
		if (loadPosition) {
			// Cleared before sending, so later resumes do not jump back to the bookmark.
			loadPosition = false;
			// The thread only sends the message; handler was created on the main thread, so
			// handleMessage and the scroll run on the UI thread.
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = HANDLERMESSAGE_LOAD_POSITION;
					handler.sendMessage(msg);
				}
			}.start();
		}

	}

	final static int HANDLERMESSAGE_LOAD_POSITION = 0x03;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case HANDLERMESSAGE_LOAD_POSITION:
				// Posted to the view, so the scroll runs once the text has been laid out.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						reloadPosition();
					}
				});
				break;
			}
			super.handleMessage(message);
		}
	};

	/**
	 * Rescales the saved offset when the total range changed, for example after a text size
	 * change. Saved at 600 of 2000, now 3000 in total: 3000 * 600 / 2000 = 900, so the same share
	 * of the text is shown. DecimalFormat "0" rounds to a whole number before parsing. If
	 * totalPosition is 0, the division gives Infinity or NaN, parseInt throws, the exception is
	 * caught, and position is used unscaled.
	 */
	private void reloadPosition() {
		if (scrollView != null) {
			int currentTotal = scrollView.getTotalVerticalScrollRange();
			if (totalPosition != currentTotal) { // 文本屏幕显示有所改变
				double d = 1d * currentTotal;
				try {
					double dvalue = d * position / totalPosition;
					DecimalFormat df = new DecimalFormat("0");
					position = Integer.parseInt(df.format(dvalue));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			scrollView.scrollTo(0, position);
		}
	}

	@Override
	protected void setNavBt() // set the nav icon and their event.
	{
		super.setNavBt();
		ImageView coverIV = (ImageView) this.findViewById(R.id.tIcon);
		coverIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ContentActivity.this, CoverActivity.class);
				ContentActivity.this.startActivity(intent);

			}
		});

		ImageView preIV = (ImageView) this.findViewById(R.id.IMG_pre);
		preIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPrevious();
			}
		});

		ImageView nextIV = (ImageView) this.findViewById(R.id.IMG_next);
		nextIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showNext();
			}
		});

		ImageView topIV = (ImageView) this.findViewById(R.id.Topic_IMG);
		topIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The parent id is added only when present; the mark_position sent is topicID
				// minus one, so entry 5 sends 4.
				Hashtable htable = tocDB.getTocByID(topicID);
				Bundle mBundle = new Bundle();
				if (htable.get("parent_toc_id") != null) {
					int parentID = (Integer) htable.get("parent_toc_id");
					mBundle.putInt("id", parentID); // this is parent title
													// item.
				}
				mBundle.putInt("mark_position",topicID - 1);
				intent.putExtras(mBundle);
				intent.setClass(ContentActivity.this, TocActivity.class);
				ContentActivity.this.startActivity(intent);
				ContentActivity.this.finish();

			}
		});
		
		ImageView bookmarkIcon = (ImageView)this.findViewById(R.id.mIcon);
		if(bookmarkIcon != null){
			bookmarkIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Stores the current offset with the total range, which is the pair that
					// onCreate and reloadPosition later use to restore and rescale it.
					AOAScrollView sv = (AOAScrollView)findViewById(R.id.ScrollView);
					int scrollY = sv.getScrollY();
					int totalScrollY = sv.getTotalVerticalScrollRange();
					String s = "";
					if(contentTitle != null){
						s = contentTitle.getText().toString();
					}
					showAddBookMarkDialog(s, scrollY, totalScrollY);
				}
			});
		}
	}

	@Override
	protected void showPrevious() {
		int id = this.tocDB.getPreContentToc(topicID);
		// Both -1 and 0 count as no previous entry, and TocActivity is then opened with no extras.
		if (id == -1 || id == 0) // 是第一项文本
		{
			Intent intent = new Intent();
			intent.setClass(this, TocActivity.class);
			this.startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("id", id); // this is sub title item.
			intent.putExtras(mBundle);
			intent.setClass(this, ContentActivity.class);
			this.startActivity(intent);
			finish();
		}
	}

	@Override
	protected void showNext() {
		int id = this.tocDB.getNextContentToc(topicID);
		// At the last entry the tap does nothing; showOrHideNaviBt also hides the next icon there
		// and shows nextPromptTV instead.
		if (id != -1) // have next contentToc
		{
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("id", id); // this is sub title item.
			intent.putExtras(mBundle);
			intent.setClass(this, ContentActivity.class);
			this.startActivity(intent);
			finish();
		}
	}

	/**
	 * 导航条处理
	 */
	final private int TIMER_RUNNABLE = 4000;
	/**
	 * Posted with a 4000 ms delay when the foot bar is shown, and removed when the bar is hidden
	 * by a tap, so a hidden bar gets no late call from runnable.
	 */
	private Handler timerHandler = new Handler();

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ContentActivity.this.showOrHideFootMenu(true);
			ContentActivity.this.showOrHideTopMenu(true);
		}
	};

	@Override
	protected void showOrHideNaviBt() {
		// determine whether show next button.
		if (tocDB.getNextContentToc(topicID) == -1) // no next p
		{
			TextView nextPromptTV = (TextView) findViewById(R.id.nextPromptTV);
			nextPromptTV.setVisibility(View.VISIBLE);
			ImageView iMG_next = (ImageView) findViewById(R.id.IMG_next);
			iMG_next.setVisibility(View.GONE);
		} else {
			TextView nextPromptTV = (TextView) findViewById(R.id.nextPromptTV);
			nextPromptTV.setVisibility(View.GONE);
			ImageView iMG_next = (ImageView) findViewById(R.id.IMG_next);
			iMG_next.setVisibility(View.VISIBLE);
		}

		RelativeLayout footRL = (RelativeLayout) findViewById(R.id.nav_bt_RL);
		if (footRL.getVisibility() == View.VISIBLE) {
			footRL.setVisibility(View.GONE);
			this.timerHandler.removeCallbacks(this.runnable);
		} else {
			this.timerHandler.postDelayed(this.runnable, TIMER_RUNNABLE);
			footRL.setVisibility(View.VISIBLE);
			// The bar is brought in front of its siblings, so the text cannot cover it.
			footRL.bringToFront();
		}

		/* 头部标题部分 */
		RelativeLayout topTitleRL = (RelativeLayout) findViewById(R.id.info_top_title_RL);
		// The title bar may be absent from the layout, hence the null check; it toggles along with
		// the foot bar.
		if (topTitleRL != null) {
			if (topTitleRL.getVisibility() == View.VISIBLE) {
				topTitleRL.setVisibility(View.GONE);
			} else {
				topTitleRL.setVisibility(View.VISIBLE);
				topTitleRL.bringToFront();
			}
		}
	}

	protected void updateTopMenu() {
		ImageView ticon = (ImageView) findViewById(R.id.tIcon);
		if (ticon != null) {
			ticon.setImageDrawable(JiubooUtils.getCoverMenuIcon(this));
		}
		TextView titleTV = (TextView) findViewById(R.id.tTitle);
		if (titleTV != null) {
			// Uses the same toc title as contentTitle, passed through
			// JiubooUtils.formatContentTitle for the top bar.
			titleTV.setText(JiubooUtils.formatContentTitle((String) tocTable.get("title")));
		}
	}

	@Override
	public void onScrollChanged(AOAScrollView scrollView, int x, int y,
			int oldx, int oldy) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean result;
		// Only the first down event of the back key navigates, since a held key repeats with a
		// count above 0. Every back event still returns true, so the default back handling never
		// runs here.
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (msg.getAction() == KeyEvent.ACTION_DOWN
					&& msg.getRepeatCount() == 0) {
				Intent intent = new Intent();
				Hashtable htable = tocDB.getTocByID(topicID);
				Bundle mBundle = new Bundle();
				if (htable.get("parent_toc_id") != null) {
					int parentID = (Integer) htable.get("parent_toc_id");
					mBundle.putInt("id", parentID); // this is parent title
													// item.
				}
				mBundle.putInt("mark_position", topicID - 1);
				intent.putExtras(mBundle);
				intent.setClass(this, TocActivity.class);
				this.startActivity(intent);
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, msg);
		}
		return result;
	}

}
