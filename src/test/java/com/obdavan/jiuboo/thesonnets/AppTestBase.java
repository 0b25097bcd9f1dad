package com.obdavan.jiuboo.thesonnets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.ext.JiubooUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Gives each test a fresh app: the app's static caches outlive a Robolectric test. */
public abstract class AppTestBase {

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
		waitFor(() -> cover.pd == null || !cover.pd.isShowing());
		return cover;
	}

	static void waitFor(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
