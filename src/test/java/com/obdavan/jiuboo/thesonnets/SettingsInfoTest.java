/*
 * Checks the settings screen, the info screen and the theme and colour rules kept by
 * DataBaseHelper and Constant. Settings are changed by clicking the settings screen's views. The
 * stored rows are then read back, and screens built or resumed afterwards are checked for the new
 * theme, text size and colours. Image checks compare the resource a drawable came from through
 * Robolectric's shadow.
 */
package com.obdavan.jiuboo.thesonnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsInfoTest extends AppTestBase {

	/** True when the drawable was made from the given resource. */
	static boolean from(Drawable drawable, int resource) {
		// Robolectric records the source resource of a drawable it loaded; a missing drawable
		// counts as false.
		return drawable != null && shadowOf(drawable).getCreatedFromResId() == resource;
	}

	static boolean shows(Activity screen, int view, int resource) {
		return from(((ImageView) screen.findViewById(view)).getDrawable(), resource);
	}

	static int background(Activity screen, int view) {
		// A background that is not a plain colour throws ClassCastException here, which fails the
		// test.
		return ((ColorDrawable) screen.findViewById(view).getBackground()).getColor();
	}

	@Test
	public void settingsSwitchThemeSizeAndColoursAndTheReadingScreensFollow() {
		startCover();
		JiubooSettingActivity settings = Robolectric.buildActivity(JiubooSettingActivity.class).setup().get();
		// At start the first theme and the first colour scheme are selected, and the preview shows
		// the prompt text.
		assertTrue(shows(settings, R.id.theme1, R.drawable.theme_none_shortcut_u_select));
		assertTrue(shows(settings, R.id.colors1, R.drawable.setting_colors_1_u_select));
		TextView preview = settings.findViewById(R.id.contentTV);
		assertEquals(settings.getString(R.string.theme_prompt_text), preview.getText().toString());

		// Theme 2 stores theme number 1, selects its icon, frames the preview with that theme's
		// pieces and gives the preview a black ground.
		settings.findViewById(R.id.theme2).performClick();
		assertTrue(shows(settings, R.id.theme2, R.drawable.theme_one_shortcut_u_select));
		assertTrue(shows(settings, R.id.theme1, R.drawable.theme_none_shortcut_u));
		assertTrue(from(settings.findViewById(R.id.info_top_left).getBackground(), R.drawable.theme_one_lt));
		assertEquals(Color.BLACK, background(settings, R.id.previewRL));
		DataBaseHelper db = new DataBaseHelper(settings);
		assertEquals(1, db.getCurrentThemeNo());
		// Built before the settings change back, so that resuming it later shows whether it
		// follows.
		ActivityController<ContentActivity> reading = Robolectric
				.buildActivity(ContentActivity.class, new Intent().putExtra("id", 1)).setup();
		ContentActivity framed = reading.get();
		assertTrue(from(framed.findViewById(R.id.info_foot_right).getBackground(), R.drawable.theme_one_rb));
		assertEquals(Color.BLACK, background(framed, R.id.page_top));

		// Size 22 changes the preview at once and highlights its button.
		settings.findViewById(R.id.charsize_22_rl).performClick();
		assertEquals(22f, preview.getTextSize(), 0.01f);
		assertTrue(from(settings.findViewById(R.id.charsize_22).getBackground(), R.drawable.textsize_bg_touch));
		// Back to no theme (number 0), then colour scheme 4: white text on black.
		settings.findViewById(R.id.theme1).performClick();
		settings.findViewById(R.id.colors4).performClick();
		assertEquals(Color.WHITE, preview.getCurrentTextColor());
		assertEquals(Color.BLACK, background(settings, R.id.previewRL));
		assertTrue(shows(settings, R.id.colors4, R.drawable.setting_colors_4_u_select));
		assertEquals(0, db.getCurrentThemeNo());

		// A text opened afterwards takes the new size and colours.
		ContentActivity text = open(ContentActivity.class, "id", 1);
		TextView words = text.findViewById(R.id.contentTV);
		assertEquals(22f, words.getTextSize(), 0.01f);
		assertEquals(Color.WHITE, words.getCurrentTextColor());
		assertEquals(Color.BLACK, background(text, R.id.info_content_RL));
		// The text screen built under theme 2 loses that theme's pieces once it is resumed.
		reading.pause().resume();
		assertNull(framed.findViewById(R.id.info_foot_right).getBackground());
		TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
		View row = ((ListView) toc.findViewById(R.id.category_list)).getChildAt(0);
		// Contents rows take the background colour too.
		assertEquals(Color.BLACK, ((ColorDrawable) row.getBackground()).getColor());

		ImageView full = settings.findViewById(R.id.fullScreenIV);
		// Full screen hides the footer buttons and page label and swaps the icon; a second click
		// brings them back, with paddings of 7 and 5.
		full.performClick();
		assertEquals(View.GONE, settings.findViewById(R.id.footButtonsRL).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.basic_setting_pageTV).getVisibility());
		assertTrue(from(full.getDrawable(), R.drawable.kill_fullscreen));
		full.performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.footButtonsRL).getVisibility());
		assertEquals(7, settings.findViewById(R.id.basic_setting_RL).getPaddingLeft());
		assertEquals(5, settings.findViewById(R.id.previewRL_BG).getPaddingTop());

		// From settings, the bookmark dialog offers no add button.
		shadowOf(settings).clickMenuItem(R.id.bookmarkM);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.add_bt).getVisibility());
		back(settings);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void infoShowsItsPagesFlipsAndRemembersThePage() throws Exception {
		startCover();
		ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
		InfoActivity info = controller.get();
		WebView about = info.findViewById(R.id.webview_about_jiuboo);
		// The about page is loaded from the packaged asset, and that asset mentions the book.
		assertEquals("file:///android_asset/res/raw/about_jiuboo.html", shadowOf(about).getLastLoadedUrl());
		try (InputStream page = info.getAssets().open("res/raw/about_jiuboo.html")) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("The Sonnets"));
		}
		assertEquals("About this book", text(info, R.id.info_about_mid));
		ViewFlipper pages = info.findViewById(R.id.layoutswitcher);
		// The top right button flips to page 1, a swipe 150 to the left on the web view flips back
		// to page 0, and the top left button flips to page 1 again.
		pages.getChildAt(0).findViewById(R.id.info_top_right).performClick();
		assertEquals(1, pages.getDisplayedChild());
		touch(info, info.findViewById(R.id.webview_about_this), -150, 10);
		assertEquals(0, pages.getDisplayedChild());
		pages.getChildAt(0).findViewById(R.id.info_top_left).performClick();
		assertEquals(1, pages.getDisplayedChild());

		shadowOf(info).clickMenuItem(R.id.bookmarkM);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.add_bt).getVisibility());
		// After the screen is destroyed, a new info screen opens on page 1, the page last shown.
		controller.pause().stop().destroy();
		InfoActivity again = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals(1, ((ViewFlipper) again.findViewById(R.id.layoutswitcher)).getDisplayedChild());
	}

	@Test
	public void anotherLanguageGetsTheChinesePages() {
		CoverActivity cover = startCover();
		ContentValues chinese = new ContentValues();
		chinese.put("language", "CN");
		// With the language set to CN, the info screen loads the _cn page and the Chinese strings.
		DataBaseHelper.sdb.update("tbl_appgeneral", chinese, null, null);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("file:///android_asset/res/raw/allourapps_cn.html",
				shadowOf((WebView) info.findViewById(R.id.webview_about_this)).getLastLoadedUrl());
		assertEquals(cover.getString(R.string.app_update_cn),
				text(info, R.id.info_update_mid));
		assertEquals(cover.getString(R.string.app_about_jiuboo_title_cn),
				text(info, R.id.info_about_mid));
	}

	@Test
	public void eachSchemeSavesItsColourNames() {
		startCover();
		JiubooSettingActivity settings = Robolectric.buildActivity(JiubooSettingActivity.class).setup().get();
		DataBaseHelper db = new DataBaseHelper(settings);
		// Each scheme stores the background then the text colour name, with colors_type_id 1 to 4,
		// and each background name maps back to its colour.
		String[] saved = { "LTGRAY BLACK", "WHITE BROWN", "LTBROWN BROWN", "BLACK WHITE" };
		int[] back = { Color.LTGRAY, Color.WHITE, 0xfff5e1cd, Color.BLACK };
		int[] ids = { R.id.colors1, R.id.colors2, R.id.colors3, R.id.colors4 };
		for (int i = 0; i < 4; i++) {
			settings.findViewById(ids[i]).performClick();
			Hashtable row = db.getSettingTable();
			assertEquals(saved[i], row.get("background_color") + " " + row.get("text_color"));
			assertEquals(i + 1, row.get("colors_type_id"));
			assertEquals(back[i], Constant.getColorNumber((String) row.get("background_color")));
		}
		// Names match whatever their case, so "brown" works; an unknown name or null gives black.
		assertEquals(0xff3a1208, Constant.getColorNumber("brown"));
		assertEquals(Color.BLACK, Constant.getColorNumber("PURPLE"));
		assertEquals(Color.BLACK, Constant.getColorNumber(null));
	}

	@Test
	public void textColourContrastsWithItsGroundAndThemesForceBlack() {
		DataBaseHelper db = new DataBaseHelper(startCover());
		// Each case is text, ground, expected: a text colour equal to its ground is replaced by
		// one that contrasts (white on white gives black, gray on gray gives white); otherwise it
		// is kept.
		String[][] cases = { { "WHITE", "WHITE", "BLACK" }, { "GRAY", "GRAY", "WHITE" }, { "BROWN", "WHITE", "BROWN" } };
		for (String[] c : cases) {
			Hashtable setting = new Hashtable();
			setting.put("text_color", c[0]);
			setting.put("background_color", c[1]);
			db.updateSetting(setting);
			assertEquals(c[2], db.getFormattedTextColor());
		}
		// While a theme is active the text is black whatever the setting.
		db.updateActiveTheme(3);
		assertEquals("BLACK", db.getFormattedTextColor());
	}

	@Test
	public void themesFindTheirPiecesByNameAndOneStaysActive() {
		startCover();
		ContentActivity text = open(ContentActivity.class, "id", 1);
		// Pieces are found as the theme name plus a suffix such as _r or _content; a piece with no
		// drawable leaves its view with no background, and theme_one's content area is plain
		// white.
		text.updateThemeImages("theme_one");
		assertNull(text.findViewById(R.id.info_mid_left_RL).getBackground());
		assertTrue(from(text.findViewById(R.id.info_mid_right_RL).getBackground(), R.drawable.theme_one_r));
		assertEquals(Color.WHITE, background(text, R.id.info_content_RL));
		text.updateThemeImages("theme_three");
		assertTrue(from(text.findViewById(R.id.info_content_RL).getBackground(), R.drawable.theme_three_content));
		assertNull(text.findViewById(R.id.info_foot_left).getBackground());
		assertNotNull(Constant.getDrawableID("theme_two_l.png"));

		DataBaseHelper db = new DataBaseHelper(text);
		// Activating theme 2 leaves exactly one theme with is_active set to 1.
		db.updateActiveTheme(2);
		ArrayList themes = db.getThemes();
		int active = 0;
		for (Object theme : themes) {
			active += (Integer) ((Hashtable) theme).get("is_active");
		}
		assertEquals(1, active);
		assertEquals("theme_two", db.getCurrentTheme().get("theme_name"));
		// A number with no theme gives an empty current theme.
		db.updateActiveTheme(9);
		assertTrue(db.getCurrentTheme().isEmpty());
	}
}
