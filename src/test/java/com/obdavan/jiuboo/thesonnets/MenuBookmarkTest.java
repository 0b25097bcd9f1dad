/*
 * Checks the options menu and the bookmark feature. Menu items on the reading screens must start
 * the expected screens, and exit must finish the open ones. The bookmark dialog adds marks from
 * the contents list, a page and a text; the bookmark list shows them twenty to a page with a
 * footer that greys the moves that can't be made, and each row reopens its mark's place.
 * BookmarkDBHelper is also called directly, both to seed rows and to read back what the screens
 * stored.
 */
package com.obdavan.jiuboo.thesonnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.db.BookmarkDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.AOAScrollView;
import com.obdavan.jiuboo.thesonnets.ext.DateUtil;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuBookmarkTest extends AppTestBase {

	/**
	 * The latest dialog Robolectric saw, cast to AlertDialog; the bookmark dialog is expected to
	 * be the last one shown.
	 */
	static AlertDialog bookmarkDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Adds count marks of type 3 on entry 1, with mark i stored at position i of 100, so that mark
	 * i shows as i percent in the list.
	 */
	static void addMarks(Activity context, int count) {
		BookmarkDBHelper marks = new BookmarkDBHelper(context);
		for (int i = 1; i <= count; i++) {
			Hashtable mark = new Hashtable();
			mark.put("mark_type", 3);
			mark.put("toc_id", 1);
			mark.put("page_id", 0);
			mark.put("note", "mark " + i);
			mark.put("mark_position", i);
			mark.put("total_position", 100);
			marks.addBookmark(mark);
		}
	}

	@Test
	public void menuOpensEachScreenAndExitClosesThemAll() {
		startCover();
		PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
		TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
		ContentActivity text = open(ContentActivity.class, "id", 1);
		Menu menu = new RoboMenu(text);
		text.onCreateOptionsMenu(menu);
		// Six items are expected on the text screen's menu.
		assertEquals(6, menu.size());
		assertEquals("Exit", menu.findItem(R.id.exitM).getTitle());
		// On each screen the cover and contents items must start those screens (follow checks the
		// class), settings must start the settings screen and the bookmark item must show the
		// dialog.
		for (Activity screen : new Activity[] { page, toc, text }) {
			shadowOf(screen).clickMenuItem(R.id.coverM);
			follow(screen, CoverActivity.class);
			shadowOf(screen).clickMenuItem(R.id.contentsM);
			follow(screen, TocActivity.class);
			shadowOf(screen).clickMenuItem(R.id.settingM);
			assertEquals(JiubooSettingActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			shadowOf(screen).clickMenuItem(R.id.bookmarkM);
			assertTrue(bookmarkDialog().isShowing());
			bookmarkDialog().dismiss();
		}
		// Opening info from the contents list finishes that list, while the page stays open until
		// exit is chosen.
		shadowOf(toc).clickMenuItem(R.id.infoM);
		assertEquals(InfoActivity.class.getName(),
				shadowOf(toc).getNextStartedActivity().getComponent().getClassName());
		assertTrue(toc.isFinishing());
		assertFalse(page.isFinishing());
		// Exit from the text screen finishes the page screen too.
		shadowOf(text).clickMenuItem(R.id.exitM);
		assertTrue(page.isFinishing() && text.isFinishing());
	}

	@Test
	public void marksAddedOnEachScreenAreListedAndReopenTheirPlace() {
		startCover();
		TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
		shadowOf(toc).clickMenuItem(R.id.bookmarkM);
		// Adding a mark closes the dialog.
		bookmarkDialog().findViewById(R.id.add_bt).performClick();
		assertFalse(bookmarkDialog().isShowing());

		PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
		AOAScrollView scroll = page.findViewById(R.id.ScrollView);
		// Scrolls the page to 150 and taps the text; the mark added next must record this 150.
		scroll.scrollTo(0, 150);
		touch(page, scroll, 0, 0);
		page.findViewById(R.id.mIcon).performClick();
		bookmarkDialog().findViewById(R.id.add_bt).performClick();

		ContentActivity text = open(ContentActivity.class, "id", 2);
		text.findViewById(R.id.mIcon).performClick();
		// Cancel closes the dialog without saving, so only three marks exist below.
		bookmarkDialog().findViewById(R.id.cancel_bt).performClick();
		assertFalse(bookmarkDialog().isShowing());
		shadowOf(text).clickMenuItem(R.id.bookmarkM);
		bookmarkDialog().findViewById(R.id.add_bt).performClick();

		// Page 1 of the list holds the newest marks first: the text's, then the page's, then the
		// contents list's.
		ArrayList marks = new BookmarkDBHelper(text).getBookmarks(1);
		assertEquals(3, marks.size());
		Hashtable onText = (Hashtable) marks.get(0), onPage = (Hashtable) marks.get(1),
				onList = (Hashtable) marks.get(2);
		assertEquals(3, onText.get("mark_type"));
		assertEquals(2, onText.get("toc_id"));
		assertEquals("Sonnet II", onText.get("note"));
		assertEquals(2, onPage.get("mark_type"));
		assertEquals(1, onPage.get("page_id"));
		assertEquals(150, onPage.get("mark_position"));
		// A page mark keeps the full scroll range next to its position, so the position can later
		// be rescaled when the text's length differs.
		assertEquals(scroll.getTotalVerticalScrollRange(), onPage.get("total_position"));
		assertEquals(1, onList.get("mark_type"));
		assertEquals("The Sonnets", onList.get("note"));
		assertEquals(3, onList.get("total_position"));
		// mark_time is stored as text in year.month.day hour:minute:second form.
		assertTrue(((String) onText.get("mark_time")).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		Date saturday = DateUtil.getStrDateToDateToSeconds("2026.01.03 10:00:00");
		// getTimeSpace gives seconds between the later date (first argument) and the earlier one:
		// one day apart is 86400.
		assertEquals(86400, DateUtil.getTimeSpace(DateUtil.getStrDateToDateToSeconds("2026.01.04 10:00:00"), saturday));

		shadowOf(text).clickMenuItem(R.id.bookmarkM);
		bookmarkDialog().findViewById(R.id.list_bt).performClick();
		BookmarkActivity list = follow(text, BookmarkActivity.class);
		ListView rows = list.findViewById(R.id.bookmark_item_list);
		assertEquals(3, rows.getChildCount());
		// Row 0, the text mark, starts text 2 and finishes the list.
		rows.getChildAt(0).performClick();
		Intent reopen = shadowOf(list).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals(2, reopen.getIntExtra("id", 0));
		assertTrue(list.isFinishing());
		rows.getChildAt(1).performClick();
		PageActivity reopened = follow(list, PageActivity.class);
		AOAScrollView back = reopened.findViewById(R.id.ScrollView);
		// The page scrolls back to 150 only after it is laid out, so the test polls for it.
		waitFor(() -> back.getScrollY() == 150);
		rows.getChildAt(2).performClick();
		// The contents list mark reopens the top list, with no id extra.
		assertFalse(follow(list, TocActivity.class).getIntent().hasExtra("id"));
	}

	/**
	 * Builds, for example, "2/3 pages on on on on": the page label, then for first, previous, next
	 * and last whether its text is black (on) or not (off).
	 */
	static String footer(Activity list) {
		StringBuilder states = new StringBuilder(((TextView) list.findViewById(R.id.foot_content_tv)).getText());
		for (int id : new int[] { R.id.foot_first_tv, R.id.foot_pre_tv, R.id.foot_next_tv, R.id.foot_last_tv }) {
			states.append(((TextView) list.findViewById(id)).getCurrentTextColor() == Color.BLACK ? " on" : " off");
		}
		return states.toString();
	}

	@Test
	public void footerGreysWhatCannotMove() {
		startCover();
		BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
		// With no marks there are no pages and every move is greyed.
		assertEquals("0/0 pages off off off off", footer(list));
		addMarks(list, 41);
		// Rebuilt so the list reads the marks just added.
		list = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
		// 41 marks at twenty a page make three pages; on the first page, first and previous are
		// greyed.
		assertEquals("1/3 pages off off on on", footer(list));
		ListView rows = list.findViewById(R.id.bookmark_item_list);
		// Newest first: mark 41, stored at position 41 of 100, shows as 41.00%.
		assertEquals("41.00%", ((TextView) rows.getChildAt(0).findViewById(R.id.percent_tv)).getText());
		list.findViewById(R.id.foot_next_rl).performClick();
		assertEquals("2/3 pages on on on on", footer(list));
		list.findViewById(R.id.foot_last_rl).performClick();
		assertEquals("3/3 pages on on off off", footer(list));
		// The last page holds the one mark left over: 41 - 2 × 20 = 1.
		assertEquals(1, rows.getAdapter().getCount());
		list.findViewById(R.id.foot_pre_rl).performClick();
		list.findViewById(R.id.foot_first_rl).performClick();
		assertEquals("1/3 pages off off on on", footer(list));
	}

	@Test
	public void marksComeNewestFirstTwentyAPage() {
		// calculatePageNumber rounds up by twenty: 0 gives 0, 20 gives 1, 21 gives 2.
		assertEquals(0, JiubooUtils.calculatePageNumber(0));
		assertEquals(1, JiubooUtils.calculatePageNumber(20));
		assertEquals(2, JiubooUtils.calculatePageNumber(21));
		CoverActivity cover = startCover();
		addMarks(cover, 21);
		BookmarkDBHelper marks = new BookmarkDBHelper(cover);
		assertEquals(21, marks.getBookmarksNumber());
		ArrayList first = marks.getBookmarks(1), second = marks.getBookmarks(2);
		// Page 1 runs from mark 21 down to mark 2; page 2 holds only mark 1.
		assertEquals(20, first.size());
		assertEquals("mark 21", ((Hashtable) first.get(0)).get("note"));
		assertEquals("mark 2", ((Hashtable) first.get(19)).get("note"));
		assertEquals(1, second.size());
		assertEquals("mark 1", ((Hashtable) second.get(0)).get("note"));
	}
}
