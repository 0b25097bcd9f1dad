/*
 * Shows the child entries of one table-of-contents node as a list; the node comes from the
 * intent's "id" extra, and 0, the default, means the top level. onCreate loads the rows through
 * TocDBHelper, binds them to a ListAdapter and records history and last-read state. onResume
 * restyles the title from stored settings and, when a "mark_position" extra was given, scrolls to
 * it once through a worker thread, the handler and a post to the list. updateTheme recolors the
 * rows, and the back key walks up to the top list, then on to the page or cover screen.
 */
package com.obdavan.jiuboo.thesonnets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.db.PageDBHelper;
import com.obdavan.jiuboo.thesonnets.db.TocDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.DeviceInfo;
import com.obdavan.jiuboo.thesonnets.ext.HistoryBean;

import java.util.ArrayList;
import java.util.Hashtable;

// 这是一个目录列表页。在android 1.5的手机上使用单独的列表布局。
public class TocActivity extends BaseActivity {
	private int currentPreface = 0;
	private ArrayList aList = null;
	float oldTouchValue = 0;

	TocDBHelper tocdb = null;
	TextView tv = null;
	/**
	 * Parent node whose children are listed; 0 selects the top level, and it also decides which
	 * page view is tracked and where the back key leads.
	 */
	int id = 0;
	ListAdapter adapter = null;
	ListView listView = null;
	/**
	 * Set only when the intent carries "mark_position"; onResume clears it, so the scroll runs on
	 * the first resume only.
	 */
	boolean loadPosition = false;
	int position = 0;
	/**
	 * Created on the thread that builds the activity, so the worker thread in onResume can hand
	 * the scroll back to that thread by message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_LOAD_BOOKMARK:
				// Posted to the view, so the list moves once its rows have been laid out.
				listView.post(new Runnable() {
					public void run() {
						reloadPosition();
					}
				});
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id"))
				id = bundle.getInt("id");
			if (bundle.containsKey("mark_position")) {
				position = bundle.getInt("mark_position");
				loadPosition = true;
			}
		}

		tocdb = new TocDBHelper(this);
		// Each row is a Hashtable; the first row's "toc_title" becomes the screen title, so with
		// no rows tv stays null and onResume skips styling.
		aList = tocdb.getSonTocs(id);

		if (aList.size() > 0) {
			Hashtable htable = (Hashtable) aList.get(0);
			tv = (TextView) findViewById(R.id.categoryTitle);
			tv.setText((String) htable.get("toc_title"));
		}

		// Rows are bound by their "title" key to the category_title view of each list item.
		String[] tempFrom = new String[] { "title" };
		int[] tempTo = new int[] { R.id.category_title };
		
		if (DeviceInfo.isOneFiveVersion()) {
			adapter = new ListAdapter(this, aList,
					R.layout.category_list_table_onefive, tempFrom,
					tempTo, this);
		} else {
			adapter = new ListAdapter(this, aList,
					R.layout.category_list_table, tempFrom,
					tempTo, this);			
		}

		listView = (ListView) findViewById(R.id.category_list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setClickable(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Nested lists and the top level are reported under different page names.
		if (id > 0) {
			tracker.trackPageView(GOOGLE_TRACKER_ROOT_PATH + "BookList");
		} else {
			tracker.trackPageView(GOOGLE_TRACKER_ROOT_PATH + "Toc");
		}

		HistoryBean hb = new HistoryBean(TocActivity.class);
		Constant.addHistory(hb);

		Constant.recordLastRead(this);
	}

	protected void onResume() {
		super.onResume();
		try {
			if (tv != null) {
				// The title is drawn 2 larger than the stored text size, e.g. a stored size of 16
				// gives 18.
				tv.setTextSize(dataBaseHelper.getTextSize() + 2);
				String textColor = dataBaseHelper.getFormattedTextColor();
				int color = Constant.getColorNumber(textColor);
				tv.setTextColor(color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (loadPosition) {
			loadPosition = false;
			// The worker thread only sends MESSAGE_LOAD_BOOKMARK; the handler does the list work
			// on its own thread.
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = MESSAGE_LOAD_BOOKMARK;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	private void reloadPosition() {
		if (listView != null) {
			try {
				// Places row position 3 pixels below the top of the list; any failure is ignored
				// and the list stays where it was.
				listView.setSelectionFromTop(position, 3);
			} catch (Exception e) {
			}
		}
	}

	protected void updateTheme() {
		super.updateTheme();
		updateAdapterBG();
		// The adapter is notified after the color is set, so the rows redraw with it.
		adapter.notifyDataSetChanged();
	}

	private void updateAdapterBG() {
		// Any failure here, such as a missing "theme_no", is printed and leaves the background as
		// it was.
		try {
			if (adapter != null) {
				Hashtable currentTheme = dataBaseHelper.getCurrentTheme();
				Integer themeNo = (Integer) currentTheme.get("theme_no");
				if (themeNo == 0) {
					// theme 0 takes its background from the chosen color type
					Hashtable settingTable = dataBaseHelper.getSettingTable();
					Object colors_type_id = settingTable
							.get("colors_type_id");
					int currentColorTypeID = 1;
					// A missing color type counts as 1, light gray; a type outside 1 to 4 leaves
					// the background unchanged.
					if (colors_type_id == null) {
						currentColorTypeID = 1;
					} else {
						currentColorTypeID = ((Integer) colors_type_id)
								.intValue();
					}
					switch (currentColorTypeID) {
					case 1:
						adapter.setCurrentBG(Color.LTGRAY);
						break;
					case 2:
						adapter.setCurrentBG(Color.WHITE);
						break;
					case 3:
						adapter.setCurrentBG(Color.parseColor("#f5e1cd"));
						break;
					case 4:
						adapter.setCurrentBG(Color.BLACK);
						break;
					}
				} else if (themeNo == 1
						|| themeNo == 2) {
					adapter.setCurrentBG(Color.WHITE);
				} else {
					adapter.setCurrentBG(Color.TRANSPARENT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Acts only on the first down event; up events and repeats are still consumed by the
			// return below, so the default back handling never runs.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// At the top level, back opens the page view if any pages are stored, otherwise
				// the cover.
				if (id == 0) {
					PageDBHelper pdb = new PageDBHelper(this);
					ArrayList aList = pdb.getPages();
					if (aList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(TocActivity.this, PageActivity.class);
						this.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(TocActivity.this, CoverActivity.class);
						this.startActivity(intent);
					}
				} else {
					// A nested list goes back by starting a fresh TocActivity with no extras,
					// which means id 0, the top level, however deep this one was.
					Intent intent = new Intent();
					intent.setClass(TocActivity.this, TocActivity.class);
					this.startActivity(intent);
				}
				// Finishing removes this list, so the new screen replaces it rather than stacking
				// on it.
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	 
}
