/*
 * An info screen that shows a ViewFlipper of pages, two of them WebViews loading bundled HTML in
 * English or Chinese, and changes page on horizontal swipes or taps on each page's top-left and
 * top-right areas. onCreate builds the views and sets a flag. onResume wires the tap listeners and
 * restores the page index kept in the activity's private preferences. recordLastPage saves that
 * index on later resumes and on destroy. Every manual flip first sets an in/out pair from the four
 * static animation factories, so the resource animations set in onCreate only last until the first
 * flip.
 */
package com.obdavan.jiuboo.thesonnets;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class InfoActivity extends BaseActivity {

	/**
	 * Null until onCreate runs, which is why recordLastPage checks it before reading the displayed
	 * child.
	 */
	private ViewFlipper vf;

	/**
	 * X of the last ACTION_DOWN seen by onTouchEvent, kept apart from the coordinates used by the
	 * WebView listener.
	 */
	private float oldTouchValue;

	/**
	 * True from onCreate until the first onResume, so the resume that follows creation restores
	 * the page without first saving over it.
	 */
	private boolean onCreated = false;

	/**
	 * Start point of the current touch on a WebView, set on ACTION_DOWN and compared on ACTION_UP.
	 */
	float oldXTouchValue = 0, oldYTouchValue = 0;

	/**
	 * Attached to both WebViews, whose touches would otherwise not reach onTouchEvent.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View view, MotionEvent touchevent) {

			switch (touchevent.getAction()) {
			// when user first touches the screen we get x and y coordinate
				case MotionEvent.ACTION_DOWN: {
					oldXTouchValue = touchevent.getX();
					oldYTouchValue = touchevent.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					float currentX = touchevent.getX();
					float currentY = touchevent.getY();

					float xSpace = oldXTouchValue - currentX;
					float ySpace = oldYTouchValue - currentY;

					float xSpaceABS = Math.abs(xSpace);
					float ySpaceABS = Math.abs(ySpace);

					// A swipe counts only when its horizontal travel beats its vertical travel;
					// down at (300,100) and up at (100,140) gives 200 against 40, a leftward drag
					// of 200 that flips back if above X_SLIDE_DISTANCE.
					if ((xSpaceABS - ySpaceABS) > 0) {
						//horizontal
						if (xSpace > Constant.X_SLIDE_DISTANCE) {

							vf.setInAnimation(inFromRightAnimation());

							vf.setOutAnimation(outToLeftAnimation());

							vf.showPrevious();

						} else if (xSpaceABS > Constant.X_SLIDE_DISTANCE) {

							// Reached only by rightward drags (xSpace negative) longer than the
							// slide distance, since long leftward ones took the first branch.
							vf.setInAnimation(inFromLeftAnimation());

							vf.setOutAnimation(outToRightAnimation());

							vf.showNext();

						}

					}

					break;
				}

			}

			// Returning false leaves the event unconsumed, so the WebView still scrolls and
			// handles links itself.
			return false;
		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		onCreated = true;

		tracker.trackPageView(GOOGLE_TRACKER_ROOT_PATH + "/InfoAndAbout");

		vf = (ViewFlipper) this.findViewById(R.id.layoutswitcher);
		vf.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
		vf.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));

		WebView webviewAboutJiuboo = (WebView) findViewById(R.id.webview_about_jiuboo);
		if (webviewAboutJiuboo != null) {
			webviewAboutJiuboo.getSettings().setJavaScriptEnabled(true);

			// Any language other than "EN", compared ignoring case, gets the _cn page.
			if (Constant.getLanguage(InfoActivity.this).equalsIgnoreCase("EN"))
				webviewAboutJiuboo.loadUrl("file:///android_asset/res/raw/about_jiuboo.html");
			else
				webviewAboutJiuboo.loadUrl("file:///android_asset/res/raw/about_jiuboo_cn.html");

			webviewAboutJiuboo.setHorizontalScrollBarEnabled(false);

			webviewAboutJiuboo.setOnTouchListener(touchListener);
		}

		WebView webviewAboutThis = (WebView) findViewById(R.id.webview_about_this);
		if (webviewAboutThis != null) {
			webviewAboutThis.getSettings().setJavaScriptEnabled(true);

			if (Constant.getLanguage(InfoActivity.this).equalsIgnoreCase("EN"))
				webviewAboutThis.loadUrl("file:///android_asset/res/raw/allourapps.html");
			else
				webviewAboutThis.loadUrl("file:///android_asset/res/raw/allourapps_cn.html");

			webviewAboutThis.setHorizontalScrollBarEnabled(false);

			webviewAboutThis.setOnTouchListener(touchListener);
		}

		updateInterface();
	}

	@Override
	public void updateThemeImages(String themeName) {
		
	}

	private void updateInterface() {
		// Header texts are swapped for the Chinese strings only for non-English languages;
		// otherwise the layout's own text stays.
		if(!Constant.getLanguage(InfoActivity.this).equalsIgnoreCase("EN")){
			TextView infoUpdate = (TextView)findViewById(R.id.info_update_mid);
			if(infoUpdate!=null){
				infoUpdate.setText(R.string.app_update_cn);
			}
			
			TextView infoAbout = (TextView)findViewById(R.id.info_about_mid);
			if(infoAbout!=null){
				infoAbout.setText(R.string.app_about_jiuboo_title_cn);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
			super.onConfigurationChanged(conf);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes save the shown page and then restore it below.
		if (!onCreated)
			recordLastPage();
		else
			onCreated = false;

		// the top left/right areas of every page flip to the previous/next page
		View.OnClickListener preListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vf.setInAnimation(inFromRightAnimation());

				vf.setOutAnimation(outToLeftAnimation());

				vf.showPrevious();				
			}
		};
		View.OnClickListener nextListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vf.setInAnimation(inFromLeftAnimation());

				vf.setOutAnimation(outToRightAnimation());

				vf.showNext();				
			}
		};
		
		// Each child is cast to LinearLayout, so a page of another type would throw; listeners are
		// set again on every resume, replacing the earlier ones.
		for (int i = 0; i < vf.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) vf.getChildAt(i);
			Object obj =  ll.findViewById(R.id.info_top_left);
			if (obj != null) {
				RelativeLayout leftImg = (RelativeLayout) obj;
				leftImg.setOnClickListener(preListener);
			}
			obj =  ll.findViewById(R.id.info_top_right);
			if (obj != null) {
				RelativeLayout rightImg = (RelativeLayout) obj;
				rightImg.setOnClickListener(nextListener);
			}
		}
		
		try {
			SharedPreferences sp = getPreferences(MODE_PRIVATE);
			if (sp != null) {
				// Index 0, the first page, when nothing has been saved yet.
				vf.setDisplayedChild(sp.getInt("CURRENT_INFO_PAGE", 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, while the flipper field still holds the view and its
		// displayed child.
		recordLastPage();
	}

	/**
	 * Writes the shown page under the key that onResume reads; commit writes before returning, and
	 * any failure is only printed.
	 */
	private void recordLastPage() {
		try {
			if (vf != null) {
				SharedPreferences sp = getPreferences(MODE_PRIVATE);
				if (sp != null) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("CURRENT_INFO_PAGE", vf.getDisplayedChild());
					edit.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets only touches that no view consumed; down at x=200 and up at x=150 gives 50, above the
	 * 5-pixel threshold, so the flipper shows the previous page.
	 */
	public boolean onTouchEvent(MotionEvent touchevent) {

		switch (touchevent.getAction()) {
		// when user first touches the screen we get the x coordinate
		case MotionEvent.ACTION_DOWN: {
			oldTouchValue = touchevent.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float currentX = touchevent.getX();

			// if right to left sweep event on screen
			if ((oldTouchValue - currentX) > 5) {

				vf.setInAnimation(inFromRightAnimation());

				vf.setOutAnimation(outToLeftAnimation());

				vf.showPrevious();

			}

			// if left to right sweep event on screen
			if ((currentX - oldTouchValue) > 5) {

				vf.setInAnimation(inFromLeftAnimation());

				vf.setOutAnimation(outToRightAnimation());

				vf.showNext();

			}

			break;
		}
		}

		return false;
	}

	/**
	 * Slides the view in from one parent width to the right to its place over 350 ms, speeding up
	 * as it goes.
	 */
	public static Animation inFromRightAnimation() {

		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		inFromRight.setDuration(350);

		inFromRight.setInterpolator(new AccelerateInterpolator());

		return inFromRight;

	}

	/**
	 * Moves the outgoing view one parent width to the left over the same 350 ms.
	 */
	public static Animation outToLeftAnimation() {

		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		outtoLeft.setDuration(350);

		outtoLeft.setInterpolator(new AccelerateInterpolator());

		return outtoLeft;

	}

	/**
	 * Mirror of inFromRightAnimation, entering from one parent width on the left.
	 */
	public static Animation inFromLeftAnimation() {

		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		inFromLeft.setDuration(350);

		inFromLeft.setInterpolator(new AccelerateInterpolator());

		return inFromLeft;
	}

	/**
	 * Mirror of outToLeftAnimation, leaving one parent width to the right.
	 */
	public static Animation outToRightAnimation() {

		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		outtoRight.setDuration(350);

		outtoRight.setInterpolator(new AccelerateInterpolator());

		return outtoRight;
	}

}
