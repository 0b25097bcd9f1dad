/*
 * Binds table-of-contents rows through SimpleAdapter, then restyles each row with the text size
 * and color stored in the database and with an icon chosen from the entry. Each bound row gets a
 * touch listener that shows a pressed background, and a click listener that opens the entry. The
 * entry opens as content when it has no child entries, or as another table of contents when it has
 * some. The row background comes from currentBG, which callers can change through setCurrentBG.
 */
package com.obdavan.jiuboo.thesonnets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.db.TocDBHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ListAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> dataMap = null;
	private int currentPosition = 0;
	DataBaseHelper dataBaseHelper = null;
	Activity act = null;
	private int currentBG = Color.LTGRAY;

	public ListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, Activity act) {
		super(context, data, resource, from, to);
		this.dataMap = data;
		dataBaseHelper = new DataBaseHelper(context);
		this.act = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The text size and color are read from the database each time a row is bound, so rows
		// bound after a settings change pick up the new values.
		View view = super.getView(position, convertView, parent);
		// sets the attribute
		int textSize = dataBaseHelper.getTextSize();
		String textColor = dataBaseHelper.getFormattedTextColor();
		int color = Constant.getColorNumber(textColor);
		try {
			final RelativeLayout rl = (RelativeLayout) view;
			rl.setBackgroundColor(currentBG);
			
			TextView titleTV = (TextView) rl.findViewById(R.id.category_title);
			titleTV.setTextSize(textSize);
			titleTV.setTextColor(color);
			// Each data entry is cast to Hashtable; an entry of any other Map type throws, and the
			// exception handler below returns the row without its listeners.
			final Hashtable hmap = (Hashtable) dataMap.get(position);
			String icon = (String) hmap.get("icon");
			ImageView image = (ImageView) rl.findViewById(R.id.category_icon);
			// Rows with a null or empty icon get the row's own icon back, not a recycled row's.
			if (!(null == icon || "".equals(icon))) {
				Integer id = Constant.getRawID(icon);
				image.setImageResource(id);
			} else {
				image.setImageResource(R.drawable.toc_content);
			}
		
			// Returning false leaves the event to the row's normal handling, so the click listener
			// below still fires. The released state reads currentBG when the event happens, so it
			// picks up a later setCurrentBG.
			rl.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						rl.setBackgroundResource(R.drawable.topic_bg);
						break;
					case MotionEvent.ACTION_UP:
						rl.setBackgroundColor(currentBG);
						break;
					case MotionEvent.ACTION_OUTSIDE:
						rl.setBackgroundColor(currentBG);
						break;
					case MotionEvent.ACTION_CANCEL:
						rl.setBackgroundColor(currentBG);
						break;
					default:
						break;
					}
					return false;
				}
			});
			
			// Opens the content page, or the sub-TOC when the entry has children
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "id" extra carries the entry id to whichever screen opens.
					TocDBHelper tocdb = new TocDBHelper(ListAdapter.this.act);
					Integer id = (Integer) hmap.get("id");
					ArrayList aList = tocdb.getSonTocs(id);
					if (aList.isEmpty()) {
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putInt("id", id);
						intent.putExtras(mBundle);
						intent.setClass(ListAdapter.this.act, ContentActivity.class);
						ListAdapter.this.act.startActivity(intent);
					} else {
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putInt("id", id);
						intent.putExtras(mBundle);
						intent.setClass(ListAdapter.this.act, TocActivity.class);
						ListAdapter.this.act.startActivity(intent);
					}
				}
			});
	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Affects rows bound after the call and any later touch release; rows already on screen keep
	 * their painted color until they are bound again.
	 */
	public void setCurrentBG(int currentBG) {
		this.currentBG = currentBG;
	}
}
