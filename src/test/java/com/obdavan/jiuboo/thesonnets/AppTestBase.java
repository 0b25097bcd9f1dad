/*
 * Resets the app's static fields before each test and offers helpers that the Robolectric tests
 * share. The helpers start screens, follow the intent a screen started into the next screen, send
 * touches and back presses, and poll until a condition holds. Every screen built here goes through
 * Robolectric's setup(), so it is created, started and resumed before a test sees it. waitFor
 * drives both the paused main looper and real time, so work on background threads that posts back
 * to the main thread can finish.
 */
package com.obdavan.jiuboo.thesonnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.UnaryOperator;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Gives each test a fresh app: the app's static caches outlive a Robolectric test. */
public abstract class AppTestBase {

	/**
	 * Puts each static back to its starting value, so a database handle or setting loaded by an
	 * earlier test is not seen by the next one.
	 */
	@Before
	public void freshApp() throws Exception {
		DataBaseHelper.sdb = null;
		DataBaseHelper.TEXT_SIZE = -1;
		DataBaseHelper.TEXT_COLOR = null;
		DataBaseHelper.BACKGROUND_COLOR = null;
		BaseActivity.GOOGLE_TRACKER_ID = null;
		BaseActivity.GOOGLE_TRACKER_ROOT_PATH = null;
		JiubooUtils.coverMenuIcon = null;
		JiubooUtils.topIcon = null;
		// setAccessible lets the test write these fields even where they are not visible from this
		// package; for a static field the object argument of set is ignored, so null is passed.
		for (String name : new String[] { "historyList", "activityList", "LANGUAGE", "APP_TYPE",
				"ADMOB_ID", "USER_ADMOB_ID", "DEFAULT_GOOGLE_TRACKER_ROOT_PATH" }) {
			Field field = Constant.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Starts the cover as the launcher does and waits until the book load has finished. */
	static CoverActivity startCover() {
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		waitForBookLoad(cover);
		return cover;
	}

	static void waitForBookLoad(CoverActivity cover) {
		// Done when pd is null or no longer showing.
		waitFor(() -> cover.pd == null || !cover.pd.isShowing());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the screen that the given one started last, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Robolectric removes the intent from its queue, so each call sees the next screen
		// started; if nothing was started the null intent makes the test fail.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen, String key, int value) {
		Intent intent = new Intent().putExtra(key, value);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A finger put down on the middle of the view and lifted dx, dy away. */
	static void touch(Activity activity, View view, float dx, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Example: a view at (0, 100) in the window that is 200 wide and 40 high is touched at
		// (100, 120).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 80 ms after the down, and the looper is idled so that handlers posted
		// by the touch run before the test checks anything.
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The context with every raw resource stream it opens passed through the given change. */
	static Context rawStreams(Context base, UnaryOperator<InputStream> change) {
		Resources res = base.getResources();
		// Shares the base's assets, metrics and configuration, so only openRawResource behaves
		// differently.
		Resources changed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return change.apply(super.openRawResource(id));
			}
		};
		// Only getResources is overridden; every other call goes to base.
		return new ContextWrapper(base) {
			@Override
			public Resources getResources() {
				return changed;
			}
		};
	}

	static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void waitFor(java.util.function.BooleanSupplier done) {
		// Fails the test after 10 seconds of wall time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Moves the main looper's clock on by 10 ms, then sleeps 10 ms of real time so
			// background threads get to run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
