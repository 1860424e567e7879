package com.ku6.xmsy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.ku6.downloader.DownloadManager;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.stubserver.StubServer;
import com.ku6.xmsy.ui.SlidingPage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the job tests: the server stand-in, started once per JVM, and waiting for work
 * that runs on other threads (requests, image loads, downloads) while the main looper keeps going.
 */
public final class Jobs {

	private Jobs() {
	}

	/**
	 * Turns a start failure into an AssertionError, so the test fails with the cause attached.
	 */
	public static void startServer() {
		try {
			StubServer.start();
		} catch (Exception e) {
			throw new AssertionError("server stand-in did not start", e);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		// The condition is checked before the deadline, so one that holds at the deadline still
		// passes.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				// Runs what other threads posted to the main looper. Without it, callbacks that
				// the condition depends on never run.
				shadowOf(Looper.getMainLooper()).idle();
				// Gives the background threads real time between checks.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// Keeps the timeout failure as it is instead of wrapping it as a condition error.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** Moves the main looper's clock on, running the delayed work that falls due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Captured when the class loads, so offline(false) always restores the selector that was in
	 * place before any offline(true).
	 */
	private static final ProxySelector NETWORK = ProxySelector.getDefault();

	/**
	 * Cuts the app off the network (every socket goes through a SOCKS proxy on a host nobody
	 * knows, so requests fail at once) or, with false, connects it again.
	 */
	public static void offline(boolean off) {
		ProxySelector.setDefault(!off ? NETWORK : new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// The proxy host has an unresolved .invalid name, so connecting fails without any
				// network traffic.
				return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("offline.invalid", 1080)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/**
	 * Static and shared by all tests in the JVM. closeMainScreens empties it.
	 */
	private static final List<ActivityController<SlidingPage>> MAIN_SCREENS = new ArrayList<ActivityController<SlidingPage>>();

	/** The main screen showing section tag (-1: none); closeMainScreens closes it. */
	public static ActivityController<SlidingPage> mainScreen(int tag) {
		return mainScreen(new Intent().putExtra(SlidingPage.SELECTED_TAG_DATA, tag));
	}

	/** The main screen that intent starts; closeMainScreens closes it. */
	public static ActivityController<SlidingPage> mainScreen(Intent intent) {
		ActivityController<SlidingPage> main = Robolectric.buildActivity(SlidingPage.class, intent).setup();
		MAIN_SCREENS.add(main);
		return main;
	}

	/**
	 * Destroys the main screens opened through mainScreen that are still alive: each one's Timer
	 * uploads the statistics every minute until then, emptying them under later tests.
	 */
	public static void closeMainScreens() {
		// onDestroy saves the statistics through the context AdvPage gives StatisticData.init
		if (StatisticData.mContext == null) {
			StatisticData.mContext = RuntimeEnvironment.getApplication();
		}
		for (ActivityController<SlidingPage> main : MAIN_SCREENS) {
			// Skips screens a test already destroyed itself, so none is destroyed twice.
			if (!main.get().isDestroyed()) {
				main.pause().stop().destroy();
			}
		}
		MAIN_SCREENS.clear();
	}

	/** The values of the statistics entries kept for event. */
	public static List<String> recorded(String event) {
		List<String> values = new ArrayList<String>();
		for (StatisticData.DataEntity entry : StatisticData.datas) {
			// Keys end in "_" plus the event, and the values come back in the order the statistics
			// hold them.
			if (entry.getDataKey().endsWith("_" + event)) {
				values.add(entry.getDataVla());
			}
		}
		return values;
	}

	/** The download row's value of column, or null once the row is gone. */
	public static String download(long id, String column) {
		// Filter -1 lists every row. The scan is linear, and the cursor is closed in finally on
		// every return.
		Cursor c = DownloadManager.getInst(RuntimeEnvironment.getApplication()).query(new DownloadManager.Query().setFilterByStatus(-1));
		try {
			while (c.moveToNext()) {
				if (c.getLong(c.getColumnIndexOrThrow("_id")) == id) {
					return c.getString(c.getColumnIndexOrThrow(column));
				}
			}
			return null;
		} finally {
			c.close();
		}
	}
}
