/*
 * Base screen for the reader activities, holding setup, theming, touch navigation and the options
 * menu. On creation it reads the text size from the database, fills the static analytics id and
 * root path once, starts the tracker, sets the ad publisher ids and registers itself with
 * Constant. On every resume it rewires the press images of the navigation buttons and applies the
 * stored theme to whichever themed views the current layout contains. Both touch handlers share
 * the oldXTouchValue and oldYTouchValue fields: a tap toggles the top and foot bars, and a mostly
 * horizontal swipe calls the showNext or showPrevious hooks. Menu choices are logged as page views
 * under the root path, and the bookmark dialog saves a position tagged with topicID and prefaceID.
 */
package com.obdavan.jiuboo.thesonnets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.obdavan.jiuboo.thesonnets.db.BookmarkDBHelper;
import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.ext.AOAScrollView;
import com.obdavan.jiuboo.thesonnets.ext.DateUtil;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Hashtable;

public class BaseActivity extends Activity {
	public static final int MESSAGE_INITED_APP = 1;
	public static final int MESSAGE_HIDE_TOP_AND_FOOT_MENU = 2;
	public static final int MESSAGE_LOAD_BOOKMARK = 3;
	/**
	 * Static, so all activities in the process share them; initGoogleTrackerPath fills both on
	 * first use.
	 */
	public static String GOOGLE_TRACKER_ID = null;
	public static String GOOGLE_TRACKER_ROOT_PATH = null;
	public static boolean hasUpgradeVersion = false;
	public static boolean isAlreadyAlertPeople = false;
	/**
	 * Only a starting value; onCreate replaces it with the size stored in the database.
	 */
	public int CURRENT_TEXT_SIZE = 16;
	public int CURRENT_THEME_NO = -1;
	public GoogleAnalyticsTracker tracker;

	/**
	 * Set on ACTION_DOWN and read on ACTION_UP by both onTouchEvent and touchListener.
	 */
	float oldXTouchValue = 0;
	float oldYTouchValue = 0;
	DataBaseHelper dataBaseHelper = null;

	/**
	 * Both stay 0 unless changed; the bookmark dialog stores them, and prefaceID above 0 selects
	 * the preface mark type.
	 */
	int topicID = 0;
	int prefaceID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before getTextSize and initGoogleTrackerPath, which both read through it.
		dataBaseHelper = new DataBaseHelper(this);
		CURRENT_TEXT_SIZE = dataBaseHelper.getTextSize();
		initGoogleTrackerPath();
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(GOOGLE_TRACKER_ID, 10, this);
		String admobID = Constant.getAdmobID(this);
		AdManager.setPublisherId(admobID);
		AdManager.setInterstitialPublisherId(admobID);
		// Registering here lets the exit menu item reach this activity through
		// Constant.finishActivities().
		Constant.addRunningActivity(this);
	}

	/**
	 * The body runs only while either static is null, so only the first activity created in the
	 * process reads the database. With a root path of "R/" and an app_name of "Poems", the root
	 * becomes "R/Poems/"; with no app_name it stays "R/".
	 */
	private void initGoogleTrackerPath() {
		if (GOOGLE_TRACKER_ID == null || GOOGLE_TRACKER_ROOT_PATH == null) {
			Hashtable htable = dataBaseHelper.getAppGeneralTable();
			Object obj = htable.get("google_tracker_id");
			if (obj == null) {
				GOOGLE_TRACKER_ID = "UA-000000-0";
			} else {
				GOOGLE_TRACKER_ID = (String) obj;
			}
			GOOGLE_TRACKER_ROOT_PATH = Constant.getTrackRootPath(this);
			obj = htable.get("app_name");
			if (obj != null) {
				GOOGLE_TRACKER_ROOT_PATH = GOOGLE_TRACKER_ROOT_PATH + obj + "/";
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNavBt();
		updateTheme();
	}

	/**
	 * Theme 0 paints the database background colour on page_top and info_content_RL, 1 paints
	 * black, 2 white, and any other number transparent, each after applying the themed images. A
	 * missing theme_no fails when unboxed in the comparison, and this catch logs it so onResume
	 * still finishes.
	 */
	protected void updateTheme() {
		try {
			Hashtable themeTable = dataBaseHelper.getCurrentTheme();
			Integer themeNo = (Integer) themeTable.get("theme_no");
			String themeName = (String) themeTable.get("theme_name");
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.page_top);
			// Layouts without page_top get no theme at all.
			if (rl != null) {
				if (themeNo == 0) {
					updateThemeImages(themeName);
					String bg = dataBaseHelper.getBackgroundColor();
					rl.setBackgroundColor(Constant.getColorNumber(bg));
					RelativeLayout info_content_RL = (RelativeLayout) findViewById(R.id.info_content_RL);
					if(info_content_RL != null) {
						info_content_RL.setBackgroundColor(Constant.getColorNumber(bg));
					}
				} else if (themeNo == 1) {
					updateThemeImages(themeName);
					rl.setBackgroundColor(Color.BLACK);
				} else if (themeNo == 2) {
					updateThemeImages(themeName);
					rl.setBackgroundColor(Color.WHITE);
				} else {
					updateThemeImages(themeName);
					rl.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hooks that the swipe handling calls; a subclass that pages content overrides them.
	 */
	protected void showPrevious() {
	}

	protected void showNext() {
	}

	// A short tap toggles the navigation bars; a mostly horizontal swipe pages forward or back.
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			// touch down code
			oldXTouchValue = touchevent.getX();
			oldYTouchValue = touchevent.getY();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			break;
		}

		case MotionEvent.ACTION_UP: {
			// touch up code
			float currentX = touchevent.getX();
			float currentY = touchevent.getY();
			// Positive when the finger moved left, which is read as a request for the next page.
			float xSpace = oldXTouchValue - currentX;
			float ySpace = oldYTouchValue - currentY;
			float xSpaceABS = Math.abs(xSpace);
			float ySpaceABS = Math.abs(ySpace);
			// A release near the press point counts as a tap and is consumed, so no swipe check
			// follows.
			if (xSpaceABS < Constant.X_SLIDE_DISTANCE && ySpaceABS < Constant.Y_SLIDE_DISTANCE) {
				showOrHideNaviBt();
				return true;
			}
			// The horizontal travel must be more than twice the vertical travel, so diagonal drags
			// are ignored. If X_SLIDE_DISTANCE were 50, moving from (300,40) to (100,60) gives
			// xSpace 200 and ySpace -20; 200 > 40 and 200 > 50, so showNext runs.
			if (xSpaceABS > 2 * ySpaceABS) {
				if (xSpace > Constant.X_SLIDE_DISTANCE) { // right to left
					showNext();
				} else if (xSpaceABS > Constant.X_SLIDE_DISTANCE) { // left to right
					showPrevious();
				}
			}
			break;
		}
		}
		// Only taps report the event as handled; swipes and other actions fall through to the
		// default handling.
		return false;
	}

	/**
	 * Hiding uses GONE, which also frees the bar's layout space; showing brings the bar to the
	 * front so it draws over the content.
	 */
	protected void showOrHideFootMenu(boolean isToHide) {
		RelativeLayout footRL = (RelativeLayout) findViewById(R.id.nav_bt_RL);
		if (footRL == null)
			return;
		if (!isToHide) {
			footRL.setVisibility(View.VISIBLE);
			footRL.bringToFront();
		} else {
			footRL.setVisibility(View.GONE);
		}

	}

	protected void showOrHideTopMenu(boolean isToHide) {
		RelativeLayout topTitleRL = (RelativeLayout) findViewById(R.id.info_top_title_RL);
		if (topTitleRL != null) {
			if (isToHide) {
				topTitleRL.setVisibility(View.GONE);
			} else {
				topTitleRL.setVisibility(View.VISIBLE);
				topTitleRL.bringToFront();
			}
		}
	}

	/**
	 * Each bar is toggled from its own visibility, so if one is shown and the other hidden, a tap
	 * swaps them rather than matching them. Only the foot bar is brought to the front when shown.
	 */
	protected void showOrHideNaviBt() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.nav_bt_RL);
		if (rl != null) {
			if (rl.getVisibility() == View.VISIBLE) {
				rl.setVisibility(View.GONE);
			} else {
				rl.setVisibility(View.VISIBLE);
				rl.bringToFront();
			}
		}
		// top title bar
		RelativeLayout topTitleRL = (RelativeLayout) findViewById(R.id.info_top_title_RL);
		if (topTitleRL != null) {
			if (topTitleRL.getVisibility() == View.VISIBLE) {
				topTitleRL.setVisibility(View.GONE);
			} else {
				topTitleRL.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs on each onResume; setOnTouchListener keeps a single listener per view, so repeated
	 * calls replace the listeners rather than stack them.
	 */
	protected void setNavBt() {
		View preObj = findViewById(R.id.IMG_pre);
		if (preObj != null) {
			final ImageView preIV = (ImageView) preObj;
			preIV.setOnTouchListener(new View.OnTouchListener() {

				// Swaps the image on press and release to give a pressed look, and returns false
				// so the view's click handling still gets the event.
				public boolean onTouch(View v, MotionEvent event) {
					ImageView button = (ImageView) v;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						button.setImageResource(R.drawable.pre_touch_bt);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						button.setImageResource(R.drawable.pre_bt);
					}
					return false;
				}
			});
		}

		View nextObj = findViewById(R.id.IMG_next);
		if (nextObj != null) {
			final ImageView nextIV = (ImageView) nextObj;
			nextIV.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					ImageView button = (ImageView) v;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						button.setImageResource(R.drawable.next_touch_bt);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						button.setImageResource(R.drawable.next_bt);
					}
					return false;
				}
			});
		}

		View mIconObj = findViewById(R.id.mIcon);
		if (mIconObj != null) {
			final ImageView mIconIV = (ImageView) mIconObj;
			mIconIV.setOnTouchListener(new View.OnTouchListener() {

				// This listener and the two below do nothing and return false, so these icons keep
				// their default touch behaviour.
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}

		View footTocIconObj = findViewById(R.id.Topic_IMG);
		if (footTocIconObj != null) {
			final ImageView footTocIconIV = (ImageView) footTocIconObj;
			footTocIconIV.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}

		View coverIconObj = findViewById(R.id.tIcon);
		if (coverIconObj != null) {
			final ImageView coverTocIconIV = (ImageView) coverIconObj;
			coverTocIconIV.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

	/**
	 * Same tap and swipe logic as onTouchEvent, in listener form so it can be set on child views
	 * that receive the touches themselves.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent touchevent) {

			switch (touchevent.getAction()) {
			case MotionEvent.ACTION_DOWN: {

				// touch down code
				oldXTouchValue = touchevent.getX();
				oldYTouchValue = touchevent.getY();
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				break;
			}

			case MotionEvent.ACTION_UP: {
				// touch up code
				float currentX = touchevent.getX();
				float currentY = touchevent.getY();
				float xSpace = oldXTouchValue - currentX;
				float ySpace = oldYTouchValue - currentY;
				float xSpaceABS = Math.abs(xSpace);
				float ySpaceABS = Math.abs(ySpace);
				if (xSpaceABS < Constant.X_SLIDE_DISTANCE && ySpaceABS < Constant.Y_SLIDE_DISTANCE) {
					showOrHideNaviBt();
					return true;
				}
				if (xSpaceABS > 2 * ySpaceABS) {
					if (xSpace > Constant.X_SLIDE_DISTANCE) { // right to left
						showNext();
					} else if (xSpaceABS > Constant.X_SLIDE_DISTANCE) { // left to right
						showPrevious();
					}
				}
				break;
			}
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tracker != null) {
			// Stops the tracker started in onCreate.
			tracker.stop();
		}
	}

	/**
	 * The size goes to setTextSize(float), which reads it as scaled pixels. Colour names outside
	 * the eight listed leave the colour as it was, and a null colour name throws on equals.
	 */
	public void setTextView(TextView tv, int size, String color) {
		tv.setTextSize(size);
		if (color.equals("WHITE")) {
			tv.setTextColor(Color.WHITE);
		} else if (color.equals("BLACK")) {
			tv.setTextColor(Color.BLACK);
		} else if (color.equals("BLUE")) {
			tv.setTextColor(Color.BLUE);
		} else if (color.equals("YELLOW")) {
			tv.setTextColor(Color.YELLOW);
		} else if (color.equals("GRAY")) {
			tv.setTextColor(Color.GRAY);
		} else if (color.equals("LTGRAY")) {
			tv.setTextColor(Color.LTGRAY);
		} else if (color.equals("RED")) {
			tv.setTextColor(Color.RED);
		} else if (color.equals("GREEN")) {
			tv.setTextColor(Color.GREEN);
		}
	}

	/**
	 * Each drawable name is the theme name plus a position suffix, so theme "wood" looks up
	 * "wood_lt", "wood_rt", and so on. When Constant.getDrawableID returns null the background is
	 * cleared with resource 0, except the content area, which turns white. Only info_top_left is
	 * null-checked; the other eight views are used directly, so layouts that reach this method
	 * must contain them.
	 */
	public void updateThemeImages(String themeName) {
		Integer imageId = Constant.getDrawableID(themeName + "_lt");
		RelativeLayout infoTopLeft = (RelativeLayout) findViewById(R.id.info_top_left);
		if(infoTopLeft != null) {
			if (imageId != null) {
				infoTopLeft.setBackgroundResource(imageId.intValue());
			} else {
				infoTopLeft.setBackgroundResource(0);
			}
		}

		imageId = Constant.getDrawableID(themeName + "_rt");
		RelativeLayout infoTopRight = (RelativeLayout) findViewById(R.id.info_top_right);
		if (imageId != null) {
			infoTopRight.setBackgroundResource(imageId.intValue());
		} else {
			infoTopRight.setBackgroundResource(0);
		}

		imageId = Constant.getDrawableID(themeName + "_t");
		RelativeLayout infoTopMid = (RelativeLayout) findViewById(R.id.info_top_mid);
		if (imageId != null) {
			infoTopMid.setBackgroundResource(imageId.intValue());
		} else {
			infoTopMid.setBackgroundResource(0);
		}

		imageId = Constant.getDrawableID(themeName + "_lb");
		RelativeLayout infoFootLeft = (RelativeLayout) findViewById(R.id.info_foot_left);
		if (imageId != null) {
			infoFootLeft.setBackgroundResource(imageId.intValue());
		} else {
			infoFootLeft.setBackgroundResource(0);
		}

		imageId = Constant.getDrawableID(themeName + "_rb");
		RelativeLayout infoFootRight = (RelativeLayout) findViewById(R.id.info_foot_right);
		if (imageId != null) {
			infoFootRight.setBackgroundResource(imageId.intValue());
		} else {
			infoFootRight.setBackgroundResource(0);
		}

		imageId = Constant.getDrawableID(themeName + "_b");
		RelativeLayout infoFootMid = (RelativeLayout) findViewById(R.id.info_foot_mid);
		if (imageId != null) {
			infoFootMid.setBackgroundResource(imageId.intValue());
		} else {
			infoFootMid.setBackgroundResource(0);
		}

		imageId = Constant.getDrawableID(themeName + "_l");
		RelativeLayout infoMidLeftRL = (RelativeLayout) findViewById(R.id.info_mid_left_RL);
		if (imageId != null) {
			infoMidLeftRL.setBackgroundResource(imageId.intValue());
		} else {
			infoMidLeftRL.setBackgroundResource(0);
		}

		imageId = Constant.getDrawableID(themeName + "_r");
		RelativeLayout infoMidRightRL = (RelativeLayout) findViewById(R.id.info_mid_right_RL);
		if (imageId != null) {
			infoMidRightRL.setBackgroundResource(imageId.intValue());
		} else {
			infoMidRightRL.setBackgroundResource(0);
		}

		imageId = Constant.getDrawableID(themeName + "_content");
		RelativeLayout contentRL = (RelativeLayout) findViewById(R.id.info_content_RL);
		if (imageId != null) {
			contentRL.setBackgroundResource(imageId.intValue());
		} else {
			contentRL.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Divides pixels by screen density, so 48 at density 1.5 gives 32; the cast drops any
	 * fraction.
	 */
	public int getDip(float size) {
		float density = this.getResources().getDisplayMetrics().density;
		return (int) (size / density);
	}

	/**
	 * Skipped while there is no tracker, and tracker errors are logged instead of reaching the
	 * caller.
	 */
	public void trackPageView(String content) {
		try {
			if (tracker != null) {
				tracker.trackPageView(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	/**
	 * Keeps the text after the last dot, so "a.b.TocActivity" gives "TocActivity"; a name without
	 * dots comes back whole, because lastIndexOf returns -1.
	 */
	private String getClassShortName() {
		String name = this.getClass().getName();
		int index = name.lastIndexOf(".");
		return name.substring(index + 1);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		MenuItem mt = menu.findItem(R.id.coverM);
		if (mt != null) {
			// The cover item takes its icon from JiubooUtils.
			mt.setIcon(JiubooUtils.getCoverMenuIcon(this));
		}
		return true;
	}

	/**
	 * Each choice logs a page view at the root path plus "Menu/" and a label, then acts. The
	 * method returns true for all items, recognised or not.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.
		int item_id = item.getItemId();
		switch (item_id) {
		case R.id.coverM: {
			tracker.trackPageView(BaseActivity.GOOGLE_TRACKER_ROOT_PATH + "Menu/Cover");
			Intent cintent = new Intent(this, CoverActivity.class);
			startActivity(cintent);
			break;
		}
		case R.id.contentsM: {
			tracker.trackPageView(BaseActivity.GOOGLE_TRACKER_ROOT_PATH + "Menu/Contents");
			Intent contentIntent = new Intent(this, TocActivity.class);
			startActivity(contentIntent);
			break;
		}
		case R.id.bookmarkM: {
			tracker.trackPageView(BaseActivity.GOOGLE_TRACKER_ROOT_PATH + "Menu/Bookmark");
			int scrollY = 0;
			int totalScrollY = 0;
			// Screens without this scroll view bookmark position 0 of 0, and screens without
			// contentTitle pass an empty title.
			AOAScrollView sv = (AOAScrollView) findViewById(R.id.ScrollView);
			if (sv != null) {
				scrollY = sv.getScrollY();
				totalScrollY = sv.getTotalVerticalScrollRange();
			}
			TextView contentTitleTV = (TextView) findViewById(R.id.contentTitle);
			showAddBookMarkDialog(contentTitleTV != null ? contentTitleTV.getText().toString() : "",scrollY,totalScrollY);
			break;
		}
		case R.id.settingM: {
			tracker.trackPageView(BaseActivity.GOOGLE_TRACKER_ROOT_PATH + "Menu/Setting");
			Intent sintent = new Intent(this, JiubooSettingActivity.class);
			startActivity(sintent);
			break;
		}
		case R.id.infoM: {
			tracker.trackPageView(BaseActivity.GOOGLE_TRACKER_ROOT_PATH + "Menu/Info");
			Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
			// The info screen replaces this one rather than stacking on top of it.
			this.finish();
			break;
		}
		case R.id.exitM: {
			tracker.trackPageView(BaseActivity.GOOGLE_TRACKER_ROOT_PATH + "Menu/Finish");
			this.finish();
			// Closes this activity, then the others registered through Constant.addRunningActivity
			// in onCreate.
			Constant.finishActivities();
			break;
		}
		}
		return true;
	}

	/**
	 * OK finishes the activity and ends the process with System.exit(0); Cancel has an empty
	 * handler, so the dialog only closes.
	 */
	private void showExitAlertDialog() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.exit_alert_title).setMessage(R.string.exit_alert_content)
				.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						System.exit(0);
					}
				}).setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	/**
	 * On the info and settings screens the add button is hidden, leaving only list and cancel.
	 */
	public void showAddBookMarkDialog(final String title,final int currentPosition,final int totalPosition) {
		boolean enableAdd = true;
		if (this instanceof InfoActivity || this instanceof JiubooSettingActivity) {
			enableAdd = false;
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.bookmark_dialog, null);
		
		// Created before the buttons are wired so that each click handler can capture it and
		// dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		Button addBT = (Button) itemView.findViewById(R.id.add_bt);
		addBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the contents screen the passed title and positions are not used: it saves the
				// category title, the first visible list row and the row count. tocID comes from
				// the "id" extra, and stays 0 when the intent has no extras.
				if (BaseActivity.this instanceof TocActivity) {
					int tocID = 0;
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						tocID = bundle.getInt("id");
					}

					TextView titleV = (TextView) findViewById(R.id.categoryTitle);
					String title = titleV.getText().toString();
					ListView listView = (ListView) findViewById(R.id.category_list);
					int fv = listView.getFirstVisiblePosition();
					int totalCount = listView.getAdapter().getCount();
					Hashtable htable = new Hashtable();
					htable.put("mark_type", Constant.BOOKMARK_TOC);
					htable.put("toc_id", tocID);
					htable.put("page_id", prefaceID);
					htable.put("note", title);
					htable.put("mark_content", "");
					htable.put("mark_position", fv);
					htable.put("total_position", totalCount);
					htable.put("mark_time", DateUtil.getNowDateTimeStringEn2());
					BookmarkDBHelper bdb = new BookmarkDBHelper(BaseActivity.this);
					bdb.addBookmark(htable);
				} else {
					Hashtable htable = new Hashtable();
					// prefaceID above 0 marks a preface page; otherwise the mark is an ordinary
					// content bookmark.
					if(prefaceID>0)
					  htable.put("mark_type", Constant.BOOKMARK_PREFACE);
					else
					  htable.put("mark_type", Constant.BOOKMARK_CONTENT);
					htable.put("toc_id", topicID);
					htable.put("page_id", prefaceID);
					htable.put("note", title);
					htable.put("mark_content", "");
					// Scroll offset and total range measured by the menu handler, so the reader
					// can be returned to the same place later.
					htable.put("mark_position", currentPosition);
					htable.put("total_position", totalPosition);
					htable.put("mark_time", DateUtil.getNowDateTimeStringEn2());
					BookmarkDBHelper bdb = new BookmarkDBHelper(BaseActivity.this);
					bdb.addBookmark(htable);
				}
				if(dialog != null) {
					dialog.dismiss();
				}
				
			}
		});

		Button listBT = (Button) itemView.findViewById(R.id.list_bt);
		listBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent bintent = new Intent(BaseActivity.this, BookmarkActivity.class);
				startActivity(bintent);
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		});

		Button cancelBT = (Button) itemView.findViewById(R.id.cancel_bt);
		cancelBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		});

		if (!enableAdd && addBT != null) {
			addBT.setVisibility(View.GONE);
		}
		// The inflated layout must be set before show() for the custom buttons to appear.
		dialog.setView(itemView);
		dialog.show();
	}
}
