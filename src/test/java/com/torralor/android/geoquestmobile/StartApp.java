/*
 * Resolves the launcher activity through the package manager instead of naming it, builds it and
 * runs the looper long enough for it to start its next screen. That next activity is then built
 * from the splash's own intent. Its rows are printed by asking the adapter for a fresh view per
 * position, and its laid-out window is drawn into a bitmap and written as a PNG.
 */
package com.torralor.android.geoquestmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: starts the app the way Robolectric hosts it (README: "Start the app"). It starts the
 * manifest's launcher activity, lets the splash hand over, prints the root list's titles and saves
 * the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity matching the launcher intent is taken. The manifest must declare one,
		// or get(0) throws.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity splash = Robolectric.buildActivity(launcherClass, main).setup().get();
		// 600 ms of looper time is enough for the splash's delayed handover to post its intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> rootClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// The next activity is built from the splash's own intent, so it receives whatever extras
		// the splash put there.
		Activity root = Robolectric.buildActivity(rootClass, next).setup().get();
		ListView list = TestSupport.waitForList(root);

		System.out.println("Root list of " + rootClass.getSimpleName() + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a new row for every position, so rows off
			// screen are printed too.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.text)).getText());
		}
		View screen = root.getWindow().getDecorView();
		// waitForList has laid the window out at 480 by 800, which gives the bitmap its size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		// Quality 100 has no effect for PNG, which is lossless.
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/start-screen.png");
	}
}
