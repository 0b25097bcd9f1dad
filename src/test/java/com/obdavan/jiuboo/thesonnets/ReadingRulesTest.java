/*
 * Checks rules that sit below the screens. These are how the next and previous text are chosen in
 * the contents tree, how raw resource names map to ids and text, how the history stack and stored
 * history values behave, how a stored scroll position is rescaled, and how long titles are cut.
 * Most cases call the helper and database classes directly on the test application, without
 * building a screen.
 */
package com.obdavan.jiuboo.thesonnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.db.HistoryDBHelper;
import com.obdavan.jiuboo.thesonnets.db.TocDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.AOAScrollView;
import com.obdavan.jiuboo.thesonnets.ext.HistoryBean;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest extends AppTestBase {

	/**
	 * Inserts a contents entry, under parent only when parent is above 0, and returns the new row
	 * id; in a fresh database the ids run 1, 2, 3 and so on, as the comments below number them.
	 */
	static long toc(DataBaseHelper db, long parent) {
		Hashtable row = new Hashtable();
		row.put("title", "t");
		if (parent > 0) {
			row.put("parent_toc_id", parent);
		}
		return db.insertTblToc(row);
	}

	@Test
	public void nextAndPreviousTextsSkipTheEntriesThatHoldOthers() {
		Application app = RuntimeEnvironment.getApplication();
		DataBaseHelper db = new DataBaseHelper(app);
		toc(db, 0); // 1
		long part = toc(db, 0); // 2 holds 3 and 4
		toc(db, part); // 3
		long sub = toc(db, part); // 4 holds 5
		toc(db, sub); // 5
		toc(db, 0); // 6
		TocDBHelper tocs = new TocDBHelper(app);
		// Entries that hold others (2 and 4) are skipped, so from 1 the next text is 3, and from 3
		// it is 5; -1 means there is none past the last entry.
		assertEquals(3, tocs.getNextContentToc(1));
		assertEquals(5, tocs.getNextContentToc(3));
		assertEquals(6, tocs.getNextContentToc(5));
		assertEquals(-1, tocs.getNextContentToc(6));
		// Before entry 1, or from 0, there is no previous text, so -1 is returned.
		assertEquals(-1, tocs.getPreContentToc(0));
		assertEquals(-1, tocs.getPreContentToc(1));
		assertEquals(1, tocs.getPreContentToc(3));
		assertEquals(3, tocs.getPreContentToc(5));
		assertEquals(5, tocs.getPreContentToc(6));
	}

	@Test
	public void rawNamesLoseTheirEndingAndUnknownNamesGiveNoText() {
		// getRawID trims spaces and drops everything from the first dot, so "themes.tar.gz" finds
		// themes; ".txt" leaves an empty name and gives null, while null itself gives 0.
		assertEquals(Integer.valueOf(R.raw.preface), Constant.getRawID("preface.txt"));
		assertEquals(Integer.valueOf(R.raw.preface), Constant.getRawID(" preface "));
		assertEquals(Integer.valueOf(R.raw.themes), Constant.getRawID("themes.tar.gz"));
		assertNull(Constant.getRawID(".txt"));
		assertEquals(Integer.valueOf(0), Constant.getRawID(null));
		Application app = RuntimeEnvironment.getApplication();
		// An unknown name gives empty text, and a known text is read with its 14 lines.
		assertEquals("", Constant.getContent(app, "nothing.txt"));
		assertEquals(14, Constant.getContent(app, "shashibiyashisihangshi_2_2.txt").split("\n").length);
		// A stream that reports only 100 bytes available must still be read in full, so the text
		// matches the plain read.
		Context partlyAvailable = rawStreams(app, in -> new FilterInputStream(in) {
			@Override
			public int available() {
				return 100;
			}
		});
		assertEquals(Constant.getContent(app, "preface.txt"), Constant.getContent(partlyAvailable, "preface.txt"));
	}

	@Test
	public void historyStackAndStoredValues() {
		// A TocActivity entry alone yields null. After a text, an equal text and a page are added,
		// the call returns the first text, and the next call yields null.
		Constant.addHistory(new HistoryBean(TocActivity.class));
		assertNull(Constant.getLastHistoryAndRemove());
		HistoryBean text = new HistoryBean(ContentActivity.class);
		text.addParam("id", 2);
		Constant.addHistory(text);
		HistoryBean same = new HistoryBean(ContentActivity.class);
		same.addParam("id", 2);
		Constant.addHistory(same);
		HistoryBean page = new HistoryBean(PageActivity.class);
		page.addParam("currentPage", 1);
		Constant.addHistory(page);
		assertEquals(text, Constant.getLastHistoryAndRemove());
		assertNull(Constant.getLastHistoryAndRemove());

		Application app = RuntimeEnvironment.getApplication();
		HistoryDBHelper history = new HistoryDBHelper(app);
		// addOrUpdateParams keeps one value per key, and a value can change type: mark_position
		// goes from 7 to "late", note from "seven" to 8.
		history.addOrUpdateParams("mark_position", 7);
		history.addOrUpdateParams("note", "seven");
		history.addOrUpdateParams("mark_position", "late");
		history.addOrUpdateParams("note", 8);
		assertEquals("late", history.getHistory("mark_position"));
		assertEquals(8, history.getHistory("note"));
		// Two keys give two rows, with mark_position's first.
		ArrayList all = history.getAllHistoryValue();
		assertEquals(2, all.size());
		assertEquals("late", ((Hashtable) all.get(0)).get("object_value"));
		// cleanHistory returns the number of rows it removed.
		assertEquals(2, history.cleanHistory());
		assertNull(history.getHistory("note"));
		// After close, the same helper still reads a value that a new helper writes.
		history.close();
		new HistoryDBHelper(app).addOrUpdateParams("note", "after close");
		assertEquals("after close", history.getHistory("note"));
	}

	@Test
	public void aStoredPositionIsRescaledToTheTextAsItNowStands() {
		startCover();
		// The page's scroll range is read first. A mark at 100 saved when the range was half as
		// long lands at 100 × range / (range / 2) = 200, within 1 pixel for rounding. A total of 0
		// keeps the position as stored.
		PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
		int range = ((AOAScrollView) page.findViewById(R.id.ScrollView)).getTotalVerticalScrollRange();
		Intent halfAsLong = new Intent().putExtra("mark_position", 100).putExtra("total_position", range / 2);
		page = Robolectric.buildActivity(PageActivity.class, halfAsLong).setup().get();
		AOAScrollView twice = page.findViewById(R.id.ScrollView);
		waitFor(() -> Math.abs(twice.getScrollY() - 200) <= 1);
		Intent noRange = new Intent().putExtra("mark_position", 100).putExtra("total_position", 0);
		page = Robolectric.buildActivity(PageActivity.class, noRange).setup().get();
		AOAScrollView kept = page.findViewById(R.id.ScrollView);
		waitFor(() -> kept.getScrollY() == 100);
	}

	@Test
	public void longTitlesAreCutToFifteenCharacters() {
		// Null gives an empty title. Titles of up to 17 characters stay whole; longer ones keep 15
		// characters and add "...".
		assertEquals("", JiubooUtils.formatContentTitle(null));
		assertEquals("Seventeen letters", JiubooUtils.formatContentTitle("Seventeen letters"));
		assertEquals("Eighteen letter...", JiubooUtils.formatContentTitle("Eighteen letters!!"));
	}
}
