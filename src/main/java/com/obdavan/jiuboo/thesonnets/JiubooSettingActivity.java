/*
 * Shows a settings screen where the reader picks a theme, a text size and a color scheme, and
 * previews each choice at once on a sample text. onCreate loads the stored values from
 * dataBaseHelper into the current* fields, paints the preview, highlights the chosen buttons and
 * then wires the click listeners. Each listener changes the shared current* fields, repaints only
 * the part it affects and then calls saveSetting, so every click is written to the database
 * straight away. A separate full-screen button shows or hides the surrounding chrome without
 * touching any setting.
 */
package com.obdavan.jiuboo.thesonnets;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Setting.
 */
public class JiubooSettingActivity extends BaseActivity {

	LayoutInflater mInflater = null;
	RelativeLayout previewRL = null;
	TextView contentTV = null;
	/**
	 * Theme index 0 to 3, matching the four theme buttons; 0 is the only theme that uses the
	 * stored color scheme.
	 */
	private int currentThemeNo = 0;
	/**
	 * Text size, 18 unless the settings table holds a value.
	 */
	private int currentTextSize = 18;
	/**
	 * Color scheme 1 to 4, matching the four color buttons.
	 */
	private int currentColorTypeID = 1;
	/**
	 * Color names such as "BLACK" or "LTBROWN", resolved through Constant.getColorNumber and saved
	 * as names; both stay null until initCurrentSetting runs.
	 */
	private String currentTextColor = null;
	private String currentBackGroundColor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiusetting);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		previewRL = (RelativeLayout) findViewById(R.id.previewRL);
		contentTV = (TextView) findViewById(R.id.contentTV);
		contentTV.setText(R.string.theme_prompt_text);

		// Must run first: the calls below read the current* fields it fills.
		initCurrentSetting();
		updateTheme(currentThemeNo, currentBackGroundColor, currentTextColor,
				currentTextSize);
		updateThemeButtonImages();
		updateTextSizeButtonImages();
		updateColorsImages();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Empty override of the base hook; this screen paints its preview through the four-argument
	 * updateTheme instead.
	 */
	@Override
	protected void updateTheme() {

	}

	@Override
	protected void showOrHideNaviBt() {

	}

	/**
	 * Gives only the button for currentThemeNo its selected image; a value outside 0 to 3 leaves
	 * all four images as they were.
	 */
	private void updateThemeButtonImages() {
		ImageView theme1 = (ImageView) findViewById(R.id.theme1);
		ImageView theme2 = (ImageView) findViewById(R.id.theme2);
		ImageView theme3 = (ImageView) findViewById(R.id.theme3);
		ImageView theme4 = (ImageView) findViewById(R.id.theme4);
		if (currentThemeNo == 0) {
			theme1.setImageResource(R.drawable.theme_none_shortcut_u_select);
			theme2.setImageResource(R.drawable.theme_one_shortcut_u);
			theme3.setImageResource(R.drawable.theme_two_shortcut_u);
			theme4.setImageResource(R.drawable.theme_three_shortcut_u);
		} else if (currentThemeNo == 1) {
			theme1.setImageResource(R.drawable.theme_none_shortcut_u);
			theme2.setImageResource(R.drawable.theme_one_shortcut_u_select);
			theme3.setImageResource(R.drawable.theme_two_shortcut_u);
			theme4.setImageResource(R.drawable.theme_three_shortcut_u);
		} else if (currentThemeNo == 2) {
			theme1.setImageResource(R.drawable.theme_none_shortcut_u);
			theme2.setImageResource(R.drawable.theme_one_shortcut_u);
			theme3.setImageResource(R.drawable.theme_two_shortcut_u_select);
			theme4.setImageResource(R.drawable.theme_three_shortcut_u);
		} else if (currentThemeNo == 3) {
			theme1.setImageResource(R.drawable.theme_none_shortcut_u);
			theme2.setImageResource(R.drawable.theme_one_shortcut_u);
			theme3.setImageResource(R.drawable.theme_two_shortcut_u);
			theme4.setImageResource(R.drawable.theme_three_shortcut_u_select);
		}
	}

	/**
	 * Highlights the size button that matches currentTextSize. A stored size of 20 has no button,
	 * so all four are reset to the plain background; any other unlisted size leaves them
	 * untouched.
	 */
	private void updateTextSizeButtonImages() {
		TextView text18 = (TextView) findViewById(R.id.charsize_18);
		TextView text22 = (TextView) findViewById(R.id.charsize_22);
		TextView text24 = (TextView) findViewById(R.id.charsize_24);
		TextView text28 = (TextView) findViewById(R.id.charsize_28);
		if (currentTextSize == 18) {
			text18.setBackgroundResource(R.drawable.textsize_bg_touch);
			text22.setBackgroundResource(R.drawable.textsize_bg);
			text24.setBackgroundResource(R.drawable.textsize_bg);
			text28.setBackgroundResource(R.drawable.textsize_bg);
		} else if (currentTextSize == 20) {
			text18.setBackgroundResource(R.drawable.textsize_bg);
			text22.setBackgroundResource(R.drawable.textsize_bg);
			text24.setBackgroundResource(R.drawable.textsize_bg);
			text28.setBackgroundResource(R.drawable.textsize_bg);
		} else if (currentTextSize == 22) {
			text18.setBackgroundResource(R.drawable.textsize_bg);
			text22.setBackgroundResource(R.drawable.textsize_bg_touch);
			text24.setBackgroundResource(R.drawable.textsize_bg);
			text28.setBackgroundResource(R.drawable.textsize_bg);
		} else if (currentTextSize == 24) {
			text18.setBackgroundResource(R.drawable.textsize_bg);
			text22.setBackgroundResource(R.drawable.textsize_bg);
			text24.setBackgroundResource(R.drawable.textsize_bg_touch);
			text28.setBackgroundResource(R.drawable.textsize_bg);
		} else if (currentTextSize == 28) {
			text18.setBackgroundResource(R.drawable.textsize_bg);
			text22.setBackgroundResource(R.drawable.textsize_bg);
			text24.setBackgroundResource(R.drawable.textsize_bg);
			text28.setBackgroundResource(R.drawable.textsize_bg_touch);
		}
	}

	private void updateColorsImages() {
		ImageView colors1 = (ImageView) findViewById(R.id.colors1);
		ImageView colors2 = (ImageView) findViewById(R.id.colors2);
		ImageView colors3 = (ImageView) findViewById(R.id.colors3);
		ImageView colors4 = (ImageView) findViewById(R.id.colors4);
		if (currentColorTypeID == 1) {
			colors1.setImageResource(R.drawable.setting_colors_1_u_select);
			colors2.setImageResource(R.drawable.setting_colors_2_u);
			colors3.setImageResource(R.drawable.setting_colors_3_u);
			colors4.setImageResource(R.drawable.setting_colors_4_u);
		} else if (currentColorTypeID == 2) {
			colors1.setImageResource(R.drawable.setting_colors_1_u);
			colors2.setImageResource(R.drawable.setting_colors_2_u_select);
			colors3.setImageResource(R.drawable.setting_colors_3_u);
			colors4.setImageResource(R.drawable.setting_colors_4_u);
		} else if (currentColorTypeID == 3) {
			colors1.setImageResource(R.drawable.setting_colors_1_u);
			colors2.setImageResource(R.drawable.setting_colors_2_u);
			colors3.setImageResource(R.drawable.setting_colors_3_u_select);
			colors4.setImageResource(R.drawable.setting_colors_4_u);
		} else if (currentColorTypeID == 4) {
			colors1.setImageResource(R.drawable.setting_colors_1_u);
			colors2.setImageResource(R.drawable.setting_colors_2_u);
			colors3.setImageResource(R.drawable.setting_colors_3_u);
			colors4.setImageResource(R.drawable.setting_colors_4_u_select);
		}
	}

	/**
	 * Fills the current* fields from the database, so onCreate can paint from them. A missing key
	 * falls back to size 18, scheme 1, "BLACK" text and a "WHITE" background. The casts assume the
	 * table stores Integer and String values.
	 */
	private void initCurrentSetting() {
		currentThemeNo = (Integer) dataBaseHelper.getCurrentTheme().get(
				"theme_no");
		Hashtable settingTable = dataBaseHelper.getSettingTable();

		Object textSizeObj = settingTable.get("text_size");
		Object colorTypeObj = settingTable.get("colors_type_id");
		Object textColorObj = settingTable.get("text_color");
		Object backColorObj = settingTable.get("background_color");

		currentTextSize = textSizeObj == null ? 18 : (Integer) textSizeObj;
		currentColorTypeID = colorTypeObj == null ? 1 : (Integer) colorTypeObj;
		currentTextColor = textColorObj == null ? "BLACK" : (String) textColorObj;
		currentBackGroundColor = backColorObj == null ? "WHITE" : (String) backColorObj;
	}

	/**
	 * The listener arguments must stay in step with the index checks in the update*Images methods:
	 * theme buttons pass 0 to 3, size rows pass 18, 22, 24 or 28, and color buttons pass 1 to 4.
	 */
	private void setListeners() {
		ImageView theme1 = (ImageView) findViewById(R.id.theme1);
		theme1.setOnClickListener(new ThemeOnClickListener(0));
		ImageView theme2 = (ImageView) findViewById(R.id.theme2);
		theme2.setOnClickListener(new ThemeOnClickListener(1));
		ImageView theme3 = (ImageView) findViewById(R.id.theme3);
		theme3.setOnClickListener(new ThemeOnClickListener(2));
		ImageView theme4 = (ImageView) findViewById(R.id.theme4);
		theme4.setOnClickListener(new ThemeOnClickListener(3));

		RelativeLayout size18RL = (RelativeLayout) findViewById(R.id.charsize_18_rl);
		size18RL.setOnClickListener(new TextSizeOnClickListener(18));
		RelativeLayout size22RL = (RelativeLayout) findViewById(R.id.charsize_22_rl);
		size22RL.setOnClickListener(new TextSizeOnClickListener(22));
		RelativeLayout size24RL = (RelativeLayout) findViewById(R.id.charsize_24_rl);
		size24RL.setOnClickListener(new TextSizeOnClickListener(24));
		RelativeLayout size28RL = (RelativeLayout) findViewById(R.id.charsize_28_rl);
		size28RL.setOnClickListener(new TextSizeOnClickListener(28));

		ImageView colors1 = (ImageView) findViewById(R.id.colors1);
		colors1.setOnClickListener(new ColorsOnClickListener(1));
		ImageView colors2 = (ImageView) findViewById(R.id.colors2);
		colors2.setOnClickListener(new ColorsOnClickListener(2));
		ImageView colors3 = (ImageView) findViewById(R.id.colors3);
		colors3.setOnClickListener(new ColorsOnClickListener(3));
		ImageView colors4 = (ImageView) findViewById(R.id.colors4);
		colors4.setOnClickListener(new ColorsOnClickListener(4));
		final ImageView fullScreenIV = (ImageView) findViewById(R.id.fullScreenIV);
		// Toggles full screen, using the footer's visibility as the state: visible means hide the
		// footer and title and zero both paddings, otherwise restore them with paddings of 5 and
		// 7. Nothing happens if the footer view is absent.
		fullScreenIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout footButtonsRL = (RelativeLayout) JiubooSettingActivity.this
						.findViewById(R.id.footButtonsRL);
				RelativeLayout titleRL = (RelativeLayout) JiubooSettingActivity.this
						.findViewById(R.id.basic_setting_pageTV);
				RelativeLayout previewBGRL = (RelativeLayout) JiubooSettingActivity.this
						.findViewById(R.id.previewRL_BG);
				RelativeLayout basicRL = (RelativeLayout) JiubooSettingActivity.this
						.findViewById(R.id.basic_setting_RL);
				if (footButtonsRL != null) {
					if (footButtonsRL.getVisibility() == View.VISIBLE) {
						footButtonsRL.setVisibility(View.GONE);
						if (titleRL != null) {
							titleRL.setVisibility(View.GONE);
						}
						if (previewBGRL != null) {
							previewBGRL.setPadding(0, 0, 0, 0);
						}
						if (basicRL != null) {
							basicRL.setPadding(0, 0, 0, 0);
						}
						fullScreenIV.setImageResource(R.drawable.kill_fullscreen);
					} else {
						footButtonsRL.setVisibility(View.VISIBLE);
						if (titleRL != null) {
							titleRL.setVisibility(View.VISIBLE);
						}
						if (previewBGRL != null) {
							previewBGRL.setPadding(5, 5, 5, 5);
						}
						if (basicRL != null) {
							basicRL.setPadding(7, 0, 7, 0);
						}
						fullScreenIV.setImageResource(R.drawable.fullscreen);
					}
				}
			}
		});
	}

	/**
	 * Paints the preview for a theme and sets the sample text size whenever previewRL exists.
	 * Theme 0 uses the given color names, theme 1 sets a black background with black text, and
	 * every other theme uses white with black text. Any exception, such as a null map from
	 * findTheme, is printed and the preview is left part-painted.
	 */
	protected void updateTheme(int themeNo, String backColor, String textColor,
			int textSize) {
		try {
			String themeName = (String) dataBaseHelper.findTheme(themeNo).get(
					"theme_name");
			if (previewRL != null) {
				if (themeNo == 0) {
					updateThemeImages(themeName);
					// Keeps the text readable when both names are equal: "WHITE" on "WHITE" turns
					// the text "BLACK", and any other match, such as "BLACK" on "BLACK", turns it
					// "WHITE". Only the local parameter changes, so the saved currentTextColor
					// keeps its value.
					if (backColor.equals(textColor)) {
						if (backColor.equals("WHITE")) {
							textColor = "BLACK";
						} else {
							textColor = "WHITE";
						}
					}
					previewRL.setBackgroundColor(Constant
							.getColorNumber(backColor));
					contentTV.setTextColor(Constant.getColorNumber(textColor));

					RelativeLayout info_content_RL = (RelativeLayout) findViewById(R.id.info_content_RL);
					info_content_RL.setBackgroundColor(Constant
							.getColorNumber(backColor));

				} else if (themeNo == 1) {
					updateThemeImages(themeName);
					previewRL.setBackgroundColor(Color.BLACK);
					contentTV.setTextColor(Color.BLACK);
				} else {
					updateThemeImages(themeName);
					previewRL.setBackgroundColor(Color.WHITE);
					contentTV.setTextColor(Color.BLACK);
				}

				contentTV.setTextSize(textSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all four color and size fields plus the active theme on every call, whatever changed.
	 */
	private void saveSetting() {
		Hashtable htable = new Hashtable();
		htable.put("text_size", currentTextSize);
		htable.put("text_color", currentTextColor);
		htable.put("background_color", currentBackGroundColor);
		htable.put("colors_type_id", currentColorTypeID);

		dataBaseHelper.updateSetting(htable);
		dataBaseHelper.updateActiveTheme(currentThemeNo);
	}

	class ThemeOnClickListener implements View.OnClickListener {
		private int themeNo = 0;

		public ThemeOnClickListener(int themeNo) {
			this.themeNo = themeNo;
		}

		/**
		 * For themes 1 to 3 only the background name is reset to "WHITE", and the text color keeps
		 * its value. Theme 0 rebuilds both names from the current scheme, using the same pairs as
		 * ColorsOnClickListener.
		 */
		@Override
		public void onClick(View v) {
			if (themeNo != 0) {
				currentBackGroundColor = "WHITE";
			} else {
				if (currentColorTypeID == 1) {
					currentBackGroundColor = "LTGRAY";
					currentTextColor = "BLACK";
				} else if (currentColorTypeID == 2) {
					currentBackGroundColor = "WHITE";
					currentTextColor = "BROWN";
				} else if (currentColorTypeID == 3) {
					currentBackGroundColor = "LTBROWN";
					currentTextColor = "BROWN";
				} else if (currentColorTypeID == 4) {
					currentBackGroundColor = "BLACK";
					currentTextColor = "WHITE";
				}
			}
			// Set before updateThemeButtonImages, which reads the field to pick the selected
			// button.
			currentThemeNo = themeNo;
			updateTheme(themeNo, currentBackGroundColor, currentTextColor,
					currentTextSize);
			updateThemeButtonImages();
			saveSetting();
		}
	}

	class TextSizeOnClickListener implements View.OnClickListener {
		private int textSize = 0;

		public TextSizeOnClickListener(int textSize) {
			this.textSize = textSize;
		}

		/**
		 * Changes only the sample's size, without repainting the colors, and saves straight away.
		 */
		@Override
		public void onClick(View v) {
			currentTextSize = textSize;
			contentTV.setTextSize(textSize);
			updateTextSizeButtonImages();
			saveSetting();
		}
	}

	class ColorsOnClickListener implements View.OnClickListener {
		private int colorType = 0;

		public ColorsOnClickListener(int colorType) {
			this.colorType = colorType;
		}

		@Override
		public void onClick(View v) {
			currentColorTypeID = colorType;
			// Fallback values, used only if colorType is outside 1 to 4; the buttons pass 1 to 4.
			int backColor = Color.BLACK;
			int frontColor = Color.LTGRAY;
			// Each scheme sets two things: the names to save, and exact color values for the
			// preview. Scheme 3, for example, saves "LTBROWN"/"BROWN" and previews with the parsed
			// hex values.
			if (currentColorTypeID == 1) {
				currentBackGroundColor = "LTGRAY";
				currentTextColor = "BLACK";
				backColor = Color.LTGRAY;
				frontColor = Color.BLACK;
			} else if (currentColorTypeID == 2) {
				currentBackGroundColor = "WHITE";
				currentTextColor = "BROWN";
				backColor = Color.WHITE;
				frontColor = Color.parseColor("#3a1208");
			} else if (currentColorTypeID == 3) {
				currentBackGroundColor = "LTBROWN";
				currentTextColor = "BROWN";
				backColor = Color.parseColor("#f5e1cd");
				frontColor = Color.parseColor("#3a1208");
			} else if (currentColorTypeID == 4) {
				currentBackGroundColor = "BLACK";
				currentTextColor = "WHITE";
				backColor = Color.BLACK;
				frontColor = Color.WHITE;
			}
			// The preview is repainted only under theme 0, because other themes ignore the scheme;
			// the choice is still saved. After updateTheme paints from the names, the sample text
			// and preview background are painted again with the exact values above.
			if (currentThemeNo == 0) {
				updateTheme(currentThemeNo, currentBackGroundColor,
						currentTextColor, currentTextSize);
				contentTV.setTextColor(frontColor);
				previewRL.setBackgroundColor(backColor);
			}
			updateColorsImages();
			saveSetting();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held Back key closes the screen; later repeats go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
