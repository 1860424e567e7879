package com.ku6.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ku6.xmsy.Jobs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The manager against a local server: /v serves DATA (honouring Range), /slow stalls half way until gate opens, /late is 404 until late is set. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * Filled in setUp with a pattern that does not repeat every 256 bytes. A resumed download that
	 * lands at the wrong offset therefore fails assertArrayEquals.
	 */
	private static final byte[] DATA = new byte[300 * 1024];
	private final CountDownLatch gate = new CountDownLatch(1);
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	private volatile boolean late;
	private HttpServer server;
	private DownloadManager dm;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < DATA.length; i++) {
			// i * 31 alone repeats every 256 bytes, and i / 251 shifts each later run. For
			// example, i = 256 gives 7936 + 1, which is byte 1, while i = 0 gives byte 0.
			DATA[i] = (byte) (i * 31 + i / 251);
		}
		// Port 0 lets the system pick a free port. add reads it back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		dm = DownloadManager.getInst(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Releases any /slow handler still stalled, so it does not hold its request for up to 20
		// seconds after the test.
		gate.countDown();
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		// /late answers 404 until the test sets late. Every other path except /v and /slow always
		// answers 404.
		if (!path.equals("/v") && !path.equals("/slow") && !(path.equals("/late") && late)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null) {
			ranges.add(range);
			// Expects the open form "bytes=N-". For example, "bytes=153600-" keeps only its digits
			// and gives 153600.
			from = Integer.parseInt(range.replaceAll("\\D", ""));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
		}
		// The length is what remains from the requested offset, so a resume gets DATA.length -
		// from bytes.
		ex.sendResponseHeaders(range != null ? 206 : 200, DATA.length - from);
		OutputStream out = ex.getResponseBody();
		try {
			// Only a fresh /slow request stalls, at 153600 of 307200 bytes. A ranged request
			// starts at from, so nothing is written before the wait and there is no wait.
			int half = path.equals("/slow") && from == 0 ? DATA.length / 2 : from;
			out.write(DATA, from, half - from);
			// Flushing lets the client see the first half before the handler blocks on gate.
			out.flush();
			if (half > from) {
				gate.await(20, TimeUnit.SECONDS);
			}
			out.write(DATA, half, DATA.length - half);
		} catch (Exception e) {
			// the client went away
		}
		ex.close();
	}

	/**
	 * Each call enqueues a new download, and the returned id is the key for Jobs.download lookups.
	 */
	private long add(String path) {
		return dm.enqueue(new DownloadManager.Request("http://127.0.0.1:" + server.getAddress().getPort() + path).setTitle(path)
				.setDescription("d/299/0/1"));
	}

	/**
	 * Compares as text because Jobs.download returns the column as a string, or null once the row
	 * is gone.
	 */
	private static void waitStatus(long id, int status) {
		Jobs.waitFor("status " + status, () -> String.valueOf(status).equals(Jobs.download(id, "status")));
	}

	/**
	 * Closes the cursor and returns ids in cursor order, separated by spaces. No rows gives "".
	 */
	private static String ids(Cursor c) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getLong(c.getColumnIndexOrThrow("_id"))).append(' ');
		}
		c.close();
		return sb.toString().trim();
	}

	private void assertServed(long id) throws Exception {
		// A finished download must report full progress and byte count, and the file must hold
		// exactly DATA.
		assertEquals("10000", Jobs.download(id, "current_progress"));
		assertEquals(String.valueOf(DATA.length), Jobs.download(id, "bytes_so_far"));
		assertArrayEquals(DATA, Files.readAllBytes(new File(Jobs.download(id, "local_filename")).toPath()));
	}

	@Test
	public void downloadsFailuresAndStatusFilters() throws Exception {
		// The observer sits on a cursor opened before any download is added, so a change notice
		// must reach an already open query.
		Cursor watched = dm.query(new DownloadManager.Query().setFilterByStatus(24));
		final boolean[] changed = new boolean[1];
		watched.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changed[0] = true;
			}
		});
		long ok = add("/v");
		long missing = add("/missing");
		waitStatus(ok, 8);
		waitStatus(missing, 32);
		assertServed(ok);
		assertEquals("404", Jobs.download(missing, "reason"));
		Jobs.waitFor("a change notice", () -> changed[0]);
		watched.close();

		// Filter 24 lists only the finished download, and -25 lists only the failed one.
		assertEquals(String.valueOf(ok), ids(dm.query(new DownloadManager.Query().setFilterByStatus(24))));
		assertEquals(String.valueOf(missing), ids(dm.query(new DownloadManager.Query().setFilterByStatus(-25))));
		// The paused download also matches -25, after the failed one.
		long paused = add("/slow");
		dm.pauseDownload(paused);
		assertEquals(missing + " " + paused, ids(dm.query(new DownloadManager.Query().setFilterByStatus(-25))));
		// Lets the paused transfer end. The last download then finishes only after it, because
		// downloads run one at a time, so nothing from this test runs into the next one.
		gate.countDown();
		waitStatus(add("/v"), 8);
	}

	@Test
	public void pauseKeepsThePartAndResumeFetchesTheRest() throws Exception {
		long id = add("/slow");
		// Waits until the first half has arrived and the server is stalled, so the pause hits a
		// running transfer with a part on disk.
		Jobs.waitFor("a part", () -> "2".equals(Jobs.download(id, "status")) && Long.parseLong(Jobs.download(id, "bytes_so_far")) > 0);
		dm.pauseDownload(id);
		assertEquals("4", Jobs.download(id, "status"));
		String kept = Jobs.download(id, "bytes_so_far");
		gate.countDown();
		// one download runs at a time, so once this one is done the paused transfer has ended
		waitStatus(add("/v"), 8);
		assertEquals("4", Jobs.download(id, "status"));
		assertEquals(kept, Jobs.download(id, "bytes_so_far"));

		// Only ranged requests are recorded, so the list shows that the resume asked for exactly
		// the bytes after the kept part and nothing else.
		dm.resumeDownload(id);
		waitStatus(id, 8);
		assertEquals("[bytes=" + kept + "-]", ranges.toString());
		assertServed(id);
	}

	@Test
	public void restartRemoveAndClear() throws Exception {
		long done = add("/v");
		// This fails first because late is still false. The restart then has to fetch the whole
		// file.
		long failed = add("/late");
		waitStatus(failed, 32);
		late = true;
		dm.restartDownload(failed);
		waitStatus(failed, 8);
		assertServed(failed);

		long missing = add("/missing");
		waitStatus(missing, 32);
		// The path is read before the removal, because the row and its local_filename go with it.
		File file = new File(Jobs.download(done, "local_filename"));
		assertTrue(file.exists());
		dm.removeDownload(done);
		assertEquals(null, Jobs.download(done, "status"));
		assertFalse(file.exists());

		// Removes the unfinished rows, here the failed one, and keeps the finished download.
		dm.clearDownloading();
		assertEquals(null, Jobs.download(missing, "status"));
		assertEquals("8", Jobs.download(failed, "status"));
		// Read before clearDownloaded, which drops the row.
		file = new File(Jobs.download(failed, "local_filename"));
		dm.clearDownloaded();
		// Filter -1 lists every row, so "" means no row at all is left.
		assertEquals("", ids(dm.query(new DownloadManager.Query().setFilterByStatus(-1))));
		assertFalse(file.exists());
	}

	@Test
	public void theListLoaderFollowsQueryAndRows() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CursorAdapter adapter = new CursorAdapter(activity, null, false) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return new View(context);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
			}
		};
		dm.setCursorAdapter(activity.getSupportLoaderManager(), adapter);
		DownloadManager.Query query = new DownloadManager.Query();
		// The same Query object is changed and passed again at 213. The loader must reload on each
		// setQuery.
		dm.setQuery(query.setFilterByStatus(-25));
		Jobs.waitFor("a cursor", () -> adapter.getCursor() != null);
		long id = add("/missing");
		waitStatus(id, 32);
		// The failed row reaches the adapter through the loader without a new setQuery.
		Jobs.waitFor("the row", () -> adapter.getCount() == 1 && adapter.getItemId(0) == id);
		dm.setQuery(query.setFilterByStatus(24));
		Jobs.waitFor("no row", () -> adapter.getCount() == 0);
	}
}
