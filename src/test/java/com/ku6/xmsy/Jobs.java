package com.ku6.xmsy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ku6.xmsy.stubserver.StubServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the job tests: the server stand-in, started once per JVM, and waiting for work
 * that runs on other threads (requests, image loads, downloads) while the main looper keeps going.
 */
public final class Jobs {

	private Jobs() {
	}

	public static void startServer() {
		try {
			StubServer.start();
		} catch (Exception e) {
			throw new AssertionError("server stand-in did not start", e);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** Moves the main looper's clock on, running the delayed work that falls due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static final ProxySelector NETWORK = ProxySelector.getDefault();

	/**
	 * Cuts the app off the network (every socket goes through a SOCKS proxy on a host nobody
	 * knows, so requests fail at once) or, with false, connects it again.
	 */
	public static void offline(boolean off) {
		ProxySelector.setDefault(!off ? NETWORK : new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("offline.invalid", 1080)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}
}
