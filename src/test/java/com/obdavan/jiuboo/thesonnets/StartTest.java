/*
 * Checks that a first start of the cover screen imports the bundled book, and that parsing a
 * truncated document does not leave the shared database in a transaction.
 */
package com.obdavan.jiuboo.thesonnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obdavan.jiuboo.thesonnets.db.DataBaseHelper;
import com.obdavan.jiuboo.thesonnets.db.TocDBHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void firstStartLoadsTheBookAndDismissesTheDialog() {
		CoverActivity cover = startCover();
		assertFalse(cover.pd.isShowing());
		DataBaseHelper db = new DataBaseHelper(cover);
		assertEquals("The Sonnets", db.getAppGeneralTable().get("app_name"));
		// This is the list of table-of-contents entries for 0; three are expected, and the third
		// is titled Sonnet III.
		ArrayList tocs = new TocDBHelper(cover).getSonTocs(0);
		assertEquals(3, tocs.size());
		assertEquals("Sonnet III", ((Hashtable) tocs.get(2)).get("title"));
		for (int no = 1; no <= 3; no++) {
			assertEquals(0, db.findTheme(no).get("is_active"));
		}
		assertEquals(0, db.getCurrentThemeNo());

		// The supplied function ignores its stream argument and returns only an unclosed root
		// element, and null is passed as the third argument.
		new LoadBookThread(rawStreams(cover, in -> new ByteArrayInputStream("<jiuboo>".getBytes())), db, null).parser();
		assertFalse(DataBaseHelper.sdb.inTransaction());
	}
}
