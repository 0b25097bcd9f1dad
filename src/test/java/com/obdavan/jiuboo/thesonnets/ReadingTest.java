/*
 * Drives the reading screens the way a reader would: the cover, the preface pages, the contents
 * list and the text screen. For each it checks what is shown and which screen a tap, swipe or back
 * press starts. Each screen is built with the base class helpers, and follow turns the intent it
 * started into the next screen. A restart is simulated with freshApp to check that the last screen
 * and its scroll position come back.
 */
package com.obdavan.jiuboo.thesonnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.db.HistoryDBHelper;
import com.obdavan.jiuboo.thesonnets.ext.AOAScrollView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends AppTestBase {

	/**
	 * True only when the view is VISIBLE; INVISIBLE and GONE both count as hidden.
	 */
	static boolean shown(android.app.Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void coverOpensThePrefaceOrTheRecordedScreenAndBackClosesAll() {
		CoverActivity cover = startCover();
		// With nothing read yet, a tap on the cover opens the preface, and a swipe of 150 to the
		// left does the same.
		cover.findViewById(R.id.coverBG).performClick();
		PageActivity page = follow(cover, PageActivity.class);
		touch(cover, cover.findViewById(R.id.coverBG), -150, 20);
		follow(cover, PageActivity.class);

		// After text 2 has been opened, both a tap and a 2-pixel move on the cover reopen that
		// text.
		ContentActivity text = open(ContentActivity.class, "id", 2);
		cover = startCover();
		cover.findViewById(R.id.coverBG).performClick();
		assertEquals(2, follow(cover, ContentActivity.class).topicID);
		touch(cover, cover.findViewById(R.id.coverBG), 2, 0);
		assertEquals(2, follow(cover, ContentActivity.class).topicID);

		// Back on the cover finishes the screens opened so far as well as the cover.
		back(cover);
		assertTrue(cover.isFinishing());
		assertTrue(page.isFinishing());
		assertTrue(text.isFinishing());
	}

	@Test
	public void prefaceShowsItsTextBarsAndControls() {
		CoverActivity cover = startCover();
		cover.findViewById(R.id.coverBG).performClick();
		PageActivity page = follow(cover, PageActivity.class);
		assertEquals("Preface", text(page, R.id.contentTitle));
		assertEquals("William Shakespeare", text(page, R.id.contentAuther));
		assertTrue(text(page, R.id.contentTV).startsWith("A note before the poems."));
		assertTrue(text(page, R.id.contentTV).endsWith("Turn the page.\n"));

		View words = page.findViewById(R.id.contentTV);
		// The first tap shows both bars and the second hides them; a third tap shows them again
		// and they hide themselves within 4 seconds.
		touch(page, words, 0, 0);
		assertTrue(shown(page, R.id.nav_bt_RL) && shown(page, R.id.info_top_title_RL));
		touch(page, words, 0, 0);
		assertFalse(shown(page, R.id.nav_bt_RL) || shown(page, R.id.info_top_title_RL));
		touch(page, words, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(shown(page, R.id.nav_bt_RL) || shown(page, R.id.info_top_title_RL));

		// A swipe 150 to the left goes on to the contents list, 150 to the right goes back to the
		// cover; tIcon opens the cover and Topic_IMG the contents list.
		touch(page, words, -150, 0);
		follow(page, TocActivity.class);
		touch(page, words, 150, 0);
		follow(page, CoverActivity.class);
		page.findViewById(R.id.tIcon).performClick();
		follow(page, CoverActivity.class);
		page.findViewById(R.id.Topic_IMG).performClick();
		follow(page, TocActivity.class);
		assertTrue(page.isFinishing());

		page = Robolectric.buildActivity(PageActivity.class).setup().get();
		// Back from a page started with no extras returns to the cover without a currentPage
		// extra.
		back(page);
		assertFalse(follow(page, CoverActivity.class).getIntent().hasExtra("currentPage"));
		assertTrue(page.isFinishing());
	}

	/**
	 * Checks the title, taps the text to bring up the bars, then checks whether the previous and
	 * next arrows are shown.
	 */
	static PageActivity showsPage(PageActivity page, String title, boolean previous, boolean next) {
		assertEquals(title, text(page, R.id.contentTitle));
		touch(page, page.findViewById(R.id.contentTV), 0, 0);
		assertEquals(previous, shown(page, R.id.IMG_pre));
		assertEquals(next, shown(page, R.id.IMG_next));
		return page;
	}

	@Test
	public void prefaceOfSeveralPagesStepsThroughEachAndAMarkReopensItsPage() {
		CoverActivity cover = startCover();
		DataBaseHelper db = new DataBaseHelper(cover);
		// Replaces the preface rows with three pages numbered by seat_no, so the page screens have
		// three pages to step through.
		DataBaseHelper.sdb.delete("tbl_page", null, null);
		String[] titles = { "Page One", "Page Two", "Page Three" };
		for (int i = 0; i < titles.length; i++) {
			Hashtable row = new Hashtable();
			row.put("seat_no", "" + (i + 1));
			row.put("title", titles[i]);
			row.put("page_auther", "Anon");
			row.put("content", "Words of " + titles[i]);
			db.insertTblPage(row);
		}
		cover.findViewById(R.id.coverBG).performClick();
		// The first page shows only a next arrow, the middle both, the last only a previous arrow.
		PageActivity one = showsPage(follow(cover, PageActivity.class), "Page One", false, true);
		one.findViewById(R.id.IMG_next).performClick();
		PageActivity two = showsPage(follow(one, PageActivity.class), "Page Two", true, true);
		// Resuming the first page after it started the second still shows Page One.
		one.onResume();
		assertEquals("Page One", text(one, R.id.contentTitle));
		shadowOf(two).clickMenuItem(R.id.bookmarkM);
		// Marks Page Two for the check at the end.
		MenuBookmarkTest.bookmarkDialog().findViewById(R.id.add_bt).performClick();
		touch(two, two.findViewById(R.id.contentTV), -150, 0);
		PageActivity three = showsPage(follow(two, PageActivity.class), "Page Three", true, false);
		// A swipe left on the last page goes on to the contents list.
		touch(three, three.findViewById(R.id.contentTV), -150, 0);
		follow(three, TocActivity.class);
		three.findViewById(R.id.IMG_pre).performClick();
		two = follow(three, PageActivity.class);
		assertEquals("Page Two", text(two, R.id.contentTitle));
		three.onResume();
		assertEquals("Page Three", text(three, R.id.contentTitle));
		// A swipe right steps back one page, and from the first page back to the cover.
		touch(two, two.findViewById(R.id.contentTV), 150, 0);
		one = follow(two, PageActivity.class);
		assertEquals("Page One", text(one, R.id.contentTitle));
		touch(one, one.findViewById(R.id.contentTV), 150, 0);
		follow(one, CoverActivity.class);

		// The only mark, on Page Two, reopens that page.
		BookmarkActivity marks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
		((ListView) marks.findViewById(R.id.bookmark_item_list)).getChildAt(0).performClick();
		assertEquals("Page Two", text(follow(marks, PageActivity.class), R.id.contentTitle));
	}

	@Test
	public void contentsListOpensTextsAndSubListsAndScrollsToTheMark() {
		startCover();
		TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
		assertEquals("The Sonnets", text(toc, R.id.categoryTitle));
		ListView list = toc.findViewById(R.id.category_list);
		// The top list shows the three sonnets.
		assertEquals(3, list.getChildCount());
		assertEquals("Sonnet II", ((TextView) list.getChildAt(1).findViewById(R.id.category_title)).getText());
		list.getChildAt(1).performClick();
		assertEquals(2, follow(toc, ContentActivity.class).topicID);

		DataBaseHelper db = new DataBaseHelper(toc);
		// Thirty sub-entries under entry 3 make it hold a list of its own, long enough that row 20
		// needs scrolling.
		for (int i = 0; i < 30; i++) {
			Hashtable row = new Hashtable();
			row.put("icon", "");
			row.put("title", "Part " + i);
			row.put("toc_title", "Sonnet III");
			row.put("parent_toc_id", 3L);
			db.insertTblToc(row);
		}
		toc = Robolectric.buildActivity(TocActivity.class).setup().get();
		((ListView) toc.findViewById(R.id.category_list)).getChildAt(2).performClick();
		TocActivity parts = follow(toc, TocActivity.class);
		assertEquals("Sonnet III", text(parts, R.id.categoryTitle));
		// Back from the sub-list returns to the top list with no id; back from the top list goes
		// to the preface page.
		back(parts);
		assertFalse(follow(parts, TocActivity.class).getIntent().hasExtra("id"));
		back(toc);
		follow(toc, PageActivity.class);

		Intent marked = new Intent().putExtra("id", 3).putExtra("mark_position", 20);
		parts = Robolectric.buildActivity(TocActivity.class, marked).setup().get();
		ListView partList = parts.findViewById(R.id.category_list);
		// Row 20 must end up 3 pixels below the list's top; children are counted from the first
		// visible row, so the row may not exist until the list has scrolled.
		waitFor(() -> {
			View row = partList.getChildAt(20 - partList.getFirstVisiblePosition());
			return row != null && row.getTop() == 3;
		});
	}

	@Test
	public void textShowsItsEntryAndMovesBetweenEntries() {
		startCover();
		ContentActivity first = open(ContentActivity.class, "id", 1);
		assertEquals("Sonnet I", text(first, R.id.contentTitle));
		assertTrue(text(first, R.id.contentTV).startsWith("The first of these stands here in place,"));
		TextView words = first.findViewById(R.id.contentTV);
		// With the stored settings, text is 16 in size and black.
		assertEquals(16f, words.getTextSize(), 0.01f);
		assertEquals(Color.BLACK, words.getCurrentTextColor());
		// Next from text 1 opens text 2; text 1 has no earlier text, so previous opens the
		// contents list.
		first.findViewById(R.id.IMG_next).performClick();
		assertEquals(2, follow(first, ContentActivity.class).topicID);
		first.findViewById(R.id.IMG_pre).performClick();
		follow(first, TocActivity.class);

		ContentActivity last = open(ContentActivity.class, "id", 3);
		// Text 3 is the last: next starts nothing, and after a tap a prompt is shown in place of
		// the next arrow.
		last.findViewById(R.id.IMG_next).performClick();
		assertNull(shadowOf(last).getNextStartedActivity());
		touch(last, last.findViewById(R.id.contentTV), 0, 0);
		assertTrue(shown(last, R.id.nextPromptTV));
		assertFalse(shown(last, R.id.IMG_next));
		last.findViewById(R.id.IMG_pre).performClick();
		assertEquals(2, follow(last, ContentActivity.class).topicID);

		// The contents icon opens the top list (id 0) and asks it to scroll to row 2, where text 3
		// sits; back does the same.
		last.findViewById(R.id.Topic_IMG).performClick();
		Intent toList = shadowOf(last).getNextStartedActivity();
		assertEquals(0, toList.getIntExtra("id", -1));
		assertEquals(2, toList.getIntExtra("mark_position", -1));
		back(last);
		assertEquals(2, follow(last, TocActivity.class).getIntent().getIntExtra("mark_position", -1));
	}

	@Test
	public void aNewStartReopensTheLastScreenAtItsPosition() throws Exception {
		CoverActivity cover = startCover();
		cover.findViewById(R.id.coverBG).performClick();
		PageActivity page = follow(cover, PageActivity.class);
		AOAScrollView scroll = page.findViewById(R.id.ScrollView);
		// The page itself saves the scroll to history as mark_position, so the test polls until
		// 300 is stored.
		scroll.scrollTo(0, 300);
		HistoryDBHelper history = new HistoryDBHelper(page);
		waitFor(() -> Integer.valueOf(300).equals(history.getHistory("mark_position")));

		// freshApp clears the statics but the stored history stays, so the cover's tap reopens the
		// page at 300.
		freshApp();
		cover = startCover();
		cover.findViewById(R.id.coverBG).performClick();
		PageActivity again = follow(cover, PageActivity.class);
		AOAScrollView reopened = again.findViewById(R.id.ScrollView);
		waitFor(() -> reopened.getScrollY() == 300);

		ActivityController<ContentActivity> text = Robolectric.buildActivity(ContentActivity.class,
				new Intent().putExtra("id", 1)).setup();
		// rthread is read by reflection so the test can check that destroying the text screen ends
		// that scroll view's thread.
		Field recorder = AOAScrollView.class.getDeclaredField("rthread");
		recorder.setAccessible(true);
		Thread recording = (Thread) recorder.get(text.get().findViewById(R.id.ScrollView));
		text.destroy();
		waitFor(() -> !recording.isAlive());
	}
}
