/*
 * Launches the package's launcher activity under Robolectric, draws its window into a PNG under
 * target/screens and prints the activity shown, the stored book name and the image path; native
 * graphics mode makes the drawn bitmap hold real pixels.
 */
package com.obdavan.jiuboo.thesonnets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obdavan.jiuboo.thesonnets.db.BookGeneralDBHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher would (README: the start command). Not a test: surefire's
 * default patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// If the manifest declares no launcher activity, launch is null and this throws;
		// asSubclass fails when the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Only a cover screen waits for the book load before the capture; any other launcher is
		// drawn as setup left it.
		if (activity instanceof CoverActivity) {
			waitForBookLoad((CoverActivity) activity);
		}
		File png = new File("target/screens/start.png");
		// Creates target/screens first, because the FileOutputStream below fails when the folder
		// is missing.
		png.getParentFile().mkdirs();
		View root = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view, so setup must already have run layout; a
		// zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Activity shown: " + activity.getClass().getSimpleName());
		System.out.println("Book: " + new BookGeneralDBHelper(activity).getBookGeneral().get("book_name"));
		System.out.println("Screen: " + png.getPath());
	}
}
