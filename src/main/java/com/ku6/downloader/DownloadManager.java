package com.ku6.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads videos over HTTP into the app's files dir, one at a time, keeping each download as a
 * row in SQLite. Status: 1 pending, 2 running, 4 paused, 8 done, 32 failed. Cursors from query()
 * and the list loader are told of every row change.
 */
public class DownloadManager {

	/**
	 * Used only as a notification key: query() registers every cursor on it and mNotify fires it
	 * after each row change.
	 */
	private static final String TABLE = "downloads";
	private static final Uri CONTENT_URI = Uri.parse("content://com.ku6.downloader/downloads");
	private static final int LIST_LOADER = 0;
	/** reason of a transfer that broke off; HTTP errors keep their status code */
	private static final int ERROR_UNKNOWN = 1000;

	/**
	 * Replaced when a different application context arrives, so the old instance and its executor
	 * stay behind.
	 */
	private static DownloadManager sInst;

	private final Context mContext;
	private final SQLiteOpenHelper mHelper;
	/**
	 * One worker thread, so transfers run strictly one after another; a start() queued behind a
	 * running transfer waits for it to end.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Posting to the main looper lets changed() drop a notice still waiting and post one, so a
	 * burst of updates gives one notifyChange.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mWifiOnly;
	private LoaderManager mLoaderManager;
	private CursorAdapter mAdapter;
	/**
	 * Status mask for the next ListLoader created by setQuery.
	 */
	private int mListStatus;

	/** Observers hear of changes on the main thread; many changes in a row give one notice. */
	private final Runnable mNotify = new Runnable() {
		public void run() {
			mContext.getContentResolver().notifyChange(CONTENT_URI, null);
		}
	};

	public static class Request {
		/**
		 * Keys are the table's column names, so these values go into the row as they are.
		 */
		private final ContentValues mValues = new ContentValues();

		public Request(String url) {
			mValues.put("uri", url);
		}

		public Request setTitle(String title) {
			mValues.put("title", title);
			return this;
		}

		public Request setDescription(String description) {
			mValues.put("description", description);
			return this;
		}

		/** seconds */
		public Request setTotalTime(long totalTime) {
			mValues.put("total_time", totalTime);
			return this;
		}

		public Request setVideoId(String videoId) {
			mValues.put("video_id", videoId);
			return this;
		}

		public Request setVideoImageUrl(String url) {
			mValues.put("video_image_url", url);
			return this;
		}

		public Request setUserId(String userId) {
			mValues.put("user_id", userId);
			return this;
		}
	}

	public static class Query {
		/**
		 * -1 has every bit set, so an unfiltered query matches every status.
		 */
		private int mStatus = -1;

		/** keeps the rows whose status shares a bit with the mask */
		public Query setFilterByStatus(int mask) {
			mStatus = mask;
			return this;
		}
	}

	/** One manager per application. */
	public static synchronized DownloadManager getInst(Context context) {
		Context app = context.getApplicationContext();
		// Only the application context is kept, so an Activity passed in is not held by the
		// singleton.
		if (sInst == null || sInst.mContext != app) {
			sInst = new DownloadManager(app);
		}
		return sInst;
	}

	private DownloadManager(Context context) {
		mContext = context;
		mHelper = new SQLiteOpenHelper(context, "ku6_downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// total_size -1 means the length is not known yet; restartDownload writes the same
				// value back.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT,"
						+ " description TEXT, status INTEGER, reason INTEGER DEFAULT 0, total_size INTEGER DEFAULT -1,"
						+ " current_progress INTEGER DEFAULT 0, bytes_so_far INTEGER DEFAULT 0,"
						+ " last_modified_timestamp INTEGER, local_filename TEXT, total_time INTEGER DEFAULT 0,"
						+ " video_id TEXT, video_image_url TEXT, user_id TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void setWifiOnly(boolean wifiOnly) {
		mWifiOnly = wifiOnly;
	}

	public boolean isWifiOnly() {
		return mWifiOnly;
	}

	/** Queues the download and returns its id. */
	public long enqueue(Request request) {
		// A copy, so the Request itself never gets status or timestamp and can be enqueued again.
		ContentValues values = new ContentValues(request.mValues);
		values.put("status", 1);
		values.put("last_modified_timestamp", System.currentTimeMillis());
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long id = db.insert(TABLE, null, values);
		values.clear();
		// The file name needs the new row id, so it is set in a second step; the id prefix keeps
		// two downloads of one URL apart, e.g. id 7 for ".../a.mp4" gives "files/7_a.mp4".
		values.put("local_filename", new File(mContext.getFilesDir(), id + "_" + Uri.parse(request.mValues.getAsString("uri")).getLastPathSegment()).getPath());
		db.update(TABLE, values, "_id=?", new String[] { String.valueOf(id) });
		changed();
		// Observers hear of the new pending row before the worker can turn it to running.
		start(id);
		return id;
	}

	public Cursor query(Query query) {
		return query(query.mStatus);
	}

	private Cursor query(int status) {
		// Bitwise status test: 24 matches 8 (done), -25 matches every status but 8 and 16.
		Cursor c = mHelper.getReadableDatabase().query(TABLE, null, "(status & ?) != 0", new String[] { String.valueOf(status) }, null, null, "_id");
		// Lets the cursor be told of every changed() call.
		c.setNotificationUri(mContext.getContentResolver(), CONTENT_URI);
		return c;
	}

	/** The adapter gets its cursors from a loader of this manager; setQuery picks the rows. */
	public void setCursorAdapter(LoaderManager loaderManager, CursorAdapter adapter) {
		mLoaderManager = loaderManager;
		mAdapter = adapter;
	}

	public void setQuery(Query query) {
		mListStatus = query.mStatus;
		// restartLoader, not initLoader, so a new mask replaces the old loader; setCursorAdapter
		// must have been called first.
		mLoaderManager.restartLoader(LIST_LOADER, null, mCallbacks);
	}

	private final LoaderManager.LoaderCallbacks<Cursor> mCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new ListLoader(DownloadManager.this, mListStatus);
		}

		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// swapCursor does not close the old cursor; the LoaderManager closes it.
			mAdapter.swapCursor(cursor);
		}

		public void onLoaderReset(Loader<Cursor> loader) {
			mAdapter.swapCursor(null);
		}
	};

	/** CursorLoader over the manager's table instead of a provider (static, as LoaderManager asks). */
	private static class ListLoader extends CursorLoader {
		private final ForceLoadContentObserver mChange = new ForceLoadContentObserver();
		private final DownloadManager mManager;
		private final int mStatus;

		ListLoader(DownloadManager manager, int status) {
			super(manager.mContext);
			mManager = manager;
			mStatus = status;
		}

		@Override
		public Cursor loadInBackground() {
			Cursor c = mManager.query(mStatus);
			// Fills the cursor window here on the loader thread, not on the main thread.
			c.getCount();
			// A notice on the cursor makes the loader load again.
			c.registerContentObserver(mChange);
			return c;
		}
	}

	public void pauseDownload(long id) {
		ContentValues values = new ContentValues();
		values.put("status", 4);
		// Only pending or running rows pause; a running transfer stops at its next progress
		// update, which now fails.
		update(id, 1 | 2, values);
	}

	/** Continues a paused or failed download from the bytes it has. */
	public void resumeDownload(long id) {
		ContentValues values = new ContentValues();
		values.put("status", 1);
		// Only paused or failed rows resume; bytes_so_far is kept, so transfer() asks for the rest
		// with a Range header.
		if (update(id, 4 | 32, values)) {
			start(id);
		}
	}

	public void restartDownload(long id) {
		ContentValues values = new ContentValues();
		values.put("status", 1);
		values.put("reason", 0);
		values.put("total_size", -1);
		values.put("bytes_so_far", 0);
		values.put("current_progress", 0);
		// Any status, even done or running; a running transfer then fails its next update and
		// stops, and the new start() runs after it on the same thread.
		if (update(id, -1, values)) {
			start(id);
		}
	}

	/** Deletes the row and its file. */
	public void removeDownload(long id) {
		// The file goes before the row; a running transfer stops at its next update, which finds
		// no row.
		Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[] { "local_filename" }, "_id=?", new String[] { String.valueOf(id) }, null, null, null);
		if (c.moveToFirst()) {
			new File(c.getString(0)).delete();
		}
		c.close();
		mHelper.getWritableDatabase().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
		changed();
	}

	/** Removes every download not finished. */
	public void clearDownloading() {
		removeAll(-25);
	}

	/** Removes every finished download. */
	public void clearDownloaded() {
		removeAll(24);
	}

	private void removeAll(int status) {
		// All columns in table order, so column 0 is _id.
		Cursor c = query(status);
		while (c.moveToNext()) {
			removeDownload(c.getLong(0));
		}
		c.close();
	}

	/** Writes values into the row if its status has a bit in the mask; a running transfer stops when this fails. */
	private boolean update(long id, int status, ContentValues values) {
		values.put("last_modified_timestamp", System.currentTimeMillis());
		// The status test in the WHERE clause makes check and write one statement, so a pause on
		// the main thread and a progress write on the worker cannot both succeed.
		boolean done = mHelper.getWritableDatabase().update(TABLE, values, "_id=? AND (status & ?) != 0",
				new String[] { String.valueOf(id), String.valueOf(status) }) > 0;
		if (done) {
			changed();
		}
		return done;
	}

	private void changed() {
		// Drops a notice still waiting so a run of changes posts only one.
		mHandler.removeCallbacks(mNotify);
		mHandler.post(mNotify);
	}

	private void start(final long id) {
		mExecutor.execute(new Runnable() {
			public void run() {
				ContentValues values = new ContentValues();
				values.put("status", 2);
				// Pending to running only if the row is still pending.
				if (!update(id, 1, values)) {
					return; // paused or removed while pending
				}
				try {
					transfer(id);
				} catch (IOException e) {
					// Failed only if still running; a row paused or restarted meanwhile keeps its
					// new status.
					values.put("status", 32);
					values.put("reason", ERROR_UNKNOWN);
					update(id, 2, values);
				}
			}
		});
	}

	/** Fetches the rest of the row's URL into its file; a Range request goes on from bytes_so_far. */
	private void transfer(long id) throws IOException {
		Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[] { "uri", "local_filename", "bytes_so_far" }, "_id=?", new String[] { String.valueOf(id) }, null, null, null);
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		String uri = c.getString(0);
		File file = new File(c.getString(1));
		long bytes = c.getLong(2);
		c.close();
		ContentValues values = new ContentValues();
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// The first request of a download asks for the whole file.
		if (bytes > 0) {
			conn.setRequestProperty("Range", "bytes=" + bytes + "-");
		}
		int code = conn.getResponseCode();
		// Any code from 300 up fails the row, with the code itself as reason.
		if (code >= 300) {
			conn.disconnect();
			values.put("status", 32);
			values.put("reason", code);
			update(id, 2, values);
			return;
		}
		// A 200 to a Range request means the server ignored it, so writing starts again at 0.
		if (code != HttpURLConnection.HTTP_PARTIAL) {
			bytes = 0; // the server sends it all again
		}
		long length = conn.getContentLengthLong();
		// E.g. resuming at 1,000,000 with a Content-Length of 4,000,000 gives a total of
		// 5,000,000; no length gives -1.
		long total = length < 0 ? -1 : bytes + length;
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		InputStream in = conn.getInputStream();
		try {
			// Cuts the file to the bytes kept, so a stale tail is dropped; on a 200 the file is
			// emptied.
			out.setLength(bytes);
			out.seek(bytes);
			byte[] buf = new byte[8192];
			// 0 makes the first chunk write progress at once.
			long last = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				bytes += n;
				long now = System.currentTimeMillis();
				// At most two row updates a second; each one is also where a pause, restart or
				// removal is noticed.
				if (now - last >= 500) {
					last = now;
					progress(values, bytes, total);
					if (!update(id, 2, values)) {
						return; // paused, restarted or removed
					}
				}
			}
			// bytes as total gives 10000 even when the length was unknown.
			progress(values, bytes, bytes);
			values.put("status", 8);
			update(id, 2, values);
		} finally {
			// Runs on the early return too.
			in.close();
			out.close();
			conn.disconnect();
		}
	}

	/** current_progress is in hundredths of a percent */
	private static void progress(ContentValues values, long bytes, long total) {
		values.put("bytes_so_far", bytes);
		values.put("total_size", total);
		// E.g. 2,500,000 of 5,000,000 bytes gives 5000, i.e. 50.00%; an unknown total gives 0.
		values.put("current_progress", total > 0 ? (int) (bytes * 10000 / total) : 0);
	}
}
