/*
 * Touch listener for a ListView that tints the row under the finger: transparent while pressed,
 * white once the finger lifts, moves, leaves or the gesture is cancelled. It always returns false,
 * so the list still scrolls and handles clicks. The row is found by turning the touch point into
 * an adapter position and then into a child index.
 */
package com.obdavan.jiuboo.thesonnets;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ListViewTouchEvent implements View.OnTouchListener {
	private ListView listView = null;
	int visiblePosition = 0;
	RelativeLayout currRL = null;
	RelativeLayout crlleft = null;
	RelativeLayout crlmid = null;
	RelativeLayout crlright = null;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		listView = (ListView) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Transparent on press, so the list background shows through; opaque white on
			// release, move and cancel.
			updateColor(event, Color.TRANSPARENT);
			break;
		case MotionEvent.ACTION_UP:
			updateColor(event, Color.WHITE);
			break;
		case MotionEvent.ACTION_MOVE:
			updateColor(event, Color.WHITE);
			break;
		case MotionEvent.ACTION_OUTSIDE:
			updateColor(event, Color.WHITE);
			break;
		case MotionEvent.ACTION_CANCEL:
			updateColor(event, Color.WHITE);
			break;
		default:
			break;
		}
		return false;
	}

	private void updateColor(MotionEvent event, int color) {
		try {
			int fposition = listView.getFirstVisiblePosition();
			int onclickposition = listView.pointToPosition((int) event.getX(),
					(int) event.getY());
			// Child index is adapter position minus first visible position; for example, a touch
			// on position 7 while position 5 is first gives child 2. A miss makes pointToPosition
			// return -1, which gives a negative index.
			visiblePosition = onclickposition - fposition;
			currRL = (RelativeLayout) listView.getChildAt(visiblePosition);
			// getChildAt returns null for an index with no child, as with a touch off any row, so
			// nothing is painted.
			if (currRL != null) {
				currRL.setBackgroundColor(color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
