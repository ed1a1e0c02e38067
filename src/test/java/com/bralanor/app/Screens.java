/*
 * Shared test helpers. Before each test, NewsServer is started on the port in Const.SERVER_URL and
 * the static HandApplication state is reset. waitFor drives the main looper while background work
 * finishes. The other helpers read text, started intents and rows, switch the network on or off,
 * and count threads started since a snapshot.
 */
package com.bralanor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.concurrent.Callable;

import newsserver.NewsServer;

/** Test helpers: the server stand-in on Const.SERVER_URL, a fresh app state, and waiting for worker threads. */
public abstract class Screens {

	@Before
	public void startServer() {
		// The port is the text after the last colon of SERVER_URL.
		NewsServer.start(Integer.parseInt(Const.SERVER_URL.substring(Const.SERVER_URL.lastIndexOf(':') + 1)));
		// HandApplication fields are static, so login and config would otherwise leak from one
		// test into the next.
		HandApplication.appConfigDao = null;
		HandApplication.user = null;
		HandApplication.isOpen = false;
		HandApplication.appConfigId = 0;
	}

	/** Runs the main looper until the condition holds (worker threads post their results to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The loop makes up to 200 rounds of 50 ms, about 10 s, before failing.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// A final check after the last round makes a timeout fail with "timed out".
		assertTrue("timed out", condition.call());
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks the row of a list as a user does. */
	public static void clickRow(ListView list, int position) {
		shadowOf(list).performItemClick(position);
	}

	/** Sets the device's network (null: none) and returns the one it had. */
	public static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** Counts the timer and worker threads started since the snapshot (Thread.getAllStackTraces) that still run. */
	public static long newThreads(Set<Thread> before) {
		// Only threads missing from the snapshot that carry the default names of java.util.Timer
		// threads (Timer-n) or unnamed threads (Thread-n) are counted.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().matches("(Timer|Thread)-\\d+")).count();
	}
}
