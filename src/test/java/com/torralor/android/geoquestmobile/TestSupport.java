package com.torralor.android.geoquestmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

/**
 * Waits for work the app does on its own threads, then lays the screen out.
 */
class TestSupport {

	/** Runs the main looper until the condition holds (10 s at most). */
	static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep, about 10 s. Each round idles the main looper so
		// results posted from other threads land.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final check, so a condition met on the last round still passes.
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** The root list once its adapter is set, laid out so its rows exist. */
	static ListView waitForList(Activity activity) throws InterruptedException {
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null);
		layout(activity);
		return list;
	}

	/** Starts the root screen and taps the row with the title; the intent it starts. */
	static android.content.Intent openFromRoot(String title) throws InterruptedException {
		Activity root = org.robolectric.Robolectric.buildActivity(TourRootActivity.class).setup().get();
		// the settings object outlives a test's preferences: read them again as a new process does
		com.torralor.android.geoquestmobilebase.TorraLorAppSettings.reloadSettings(root);
		ListView list = waitForList(root);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// rootContent is index-aligned with the adapter. The first title that matches wins.
			if (com.torralor.android.geoquestmobilebase.TorraLorApplication.rootContent.get(i).getTitle().equals(title)) {
				// setSelection brings the row on screen. After layout its child index is its
				// position minus the first visible position.
				list.setSelection(i);
				layout(root);
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				return shadowOf(root).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Starts the activity that the intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(android.content.Intent intent) throws Exception {
		// The intent must name a component, whose class is loaded by name.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = org.robolectric.Robolectric.buildActivity(c, intent).setup().get();
		// Idling before layout runs what creation posted. Idling after it runs what layout posted.
		shadowOf(Looper.getMainLooper()).idle();
		layout(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Serves a folder of stubs/ over HTTP on a loopback port with Python's http.server. */
	static Process serve(String folder, int port) throws Exception {
		// Binds only localhost and serves stubs/<folder>, relative to the working directory.
		return start(port, "python3", "-m", "http.server", String.valueOf(port), "--bind", "localhost", "--directory", "stubs/" + folder);
	}

	/** Starts a server command and waits until its loopback port answers. */
	static Process start(int port, String... command) throws Exception {
		// Output is discarded, so a full pipe cannot stall the server.
		Process server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Up to 100 tries, 100 ms apart, about 10 s. The first connection that opens means the
		// server is ready, and the socket closes at once.
		for (int i = 0; i < 100; i++) {
			try (java.net.Socket s = new java.net.Socket("localhost", port)) {
				return server;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
		// On timeout the process is destroyed, so it does not outlive the failure.
		server.destroy();
		throw new AssertionError("no server on " + port);
	}

	/** A shipped item's location.plist, to change for a test. */
	static java.util.HashMap<String, Object> itemPlist(String item) throws Exception {
		// The path is relative to the working directory.
		return com.torralor.android.geoquestmobilebase.plist.Plist.load("src/main/assets/" + item + "/location.plist");
	}

	/** Enters content under a path, as the content manager does once it has read the path's plist. */
	static void putContent(String path, com.torralor.android.geoquestmobilebase.LocationContent content) {
		// Content reads its files through this asset manager.
		com.torralor.android.geoquestmobilebase.ContentUtilities.assetManager = org.robolectric.RuntimeEnvironment.getApplication().getAssets();
		Class<?> manager = com.torralor.android.geoquestmobilebase.LocationContentManager.class;
		// sLocations may still be null if nothing has loaded yet. It is then created and stored,
		// so later lookups share it.
		java.util.Map<String, Object> locations = org.robolectric.util.ReflectionHelpers.getStaticField(manager, "sLocations");
		if (locations == null) {
			locations = new java.util.HashMap<String, Object>();
			org.robolectric.util.ReflectionHelpers.setStaticField(manager, "sLocations", locations);
		}
		// Putting the same path again replaces the earlier content.
		locations.put(path, content);
	}

	/** An intent that opens the content at the path in the given activity. */
	static android.content.Intent open(Class<? extends Activity> activity, String path) {
		return new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity).putExtra("contentPath", path);
	}

	/**
	 * Measures and lays out at exactly 480×800, so pixel positions in the tests stay the same from
	 * run to run.
	 */
	static void layout(Activity activity) {
		android.view.View decor = activity.getWindow().getDecorView();
		decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}
}
