/*
 * Downloads the APK named by a VersionEntity's download URL into a folder on external storage and
 * shows its progress in a status-bar notification. onPreExecute runs on the UI thread and builds
 * the notice, keyed by the app label's resource id. doInBackground streams the response to a file
 * and publishes the running byte count. onProgressUpdate redraws the notice at most once a second.
 * onPostExecute swaps in a tap-to-install notice and runs the CallBack. The stored download flag
 * is cleared on both success and failure, and a failed download also deletes its partial file.
 */
package com.ku6.xmsy.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ku6.xmsy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Progress values are byte counts, and the result is STATE_SUCCESS or STATE_INTERRUPT.
 */
public class DownLoadApkTask extends AsyncTask<Void, Long, Integer> {

	/**
	 * Set from getContentLength, which gives -1 when the server sends no length.
	 */
	private int totalSize;// 整个文件的长度
	/**
	 * Written on the worker thread and read by Runnables posted to the handler's thread. It is
	 * never reset, so each instance serves one download, which also matches AsyncTask running only
	 * once.
	 */
	private long downLoadedBytes;// 已经下载的字节数

	private CallBack mCallBack;
	private Context mContext;
	private Notification mNotification;

	private VersionEntity versionEntity;

	private static final int STATE_SUCCESS = 0;
	private static final int STATE_INTERRUPT = -1;

	private NotificationManager notificationManager;

	/**
	 * Serves as both the string resource for the title and the notification id. It stays 0 if the
	 * package lookup throws.
	 */
	private int identifier;// 应用名称对应的id

	private String notificationTitle = null;
	private String dowloadTitle = null;// 应用名称
	
	/**
	 * Bound to the looper of the thread that constructs the task, and posted Runnables run there.
	 * VersionUpgrade creates the task from a dialog click on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * -1 means nothing has been posted yet, so the first progress update always redraws.
	 */
	private long lastNotifyTime = -1;

	/**
	 * Evaluated once at class load. VersionUpgrade builds the same path from it, so the two must
	 * agree.
	 */
	public static final String KU6DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "ku6/";

	public DownLoadApkTask(Context context, VersionEntity versionEntity,
			CallBack callBack) {
		mCallBack = callBack;
		mContext = context;
		this.versionEntity = versionEntity;
		try {
			identifier = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).applicationInfo.labelRes;
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {

		// Runs before doInBackground, so dowloadTitle and notificationManager are set before the
		// failure Runnable can use them.
		dowloadTitle = mContext.getResources().getString(identifier);
		notificationTitle = "正在下载" + dowloadTitle;
		
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification(
				android.R.drawable.stat_sys_download_done, notificationTitle,
				System.currentTimeMillis());
		mNotification.contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.sdw_recommend_notification);
		mNotification.contentView.setTextViewText(R.id.rc_title, dowloadTitle);
		mNotification.contentView.setTextViewText(R.id.rc_progress_text, "0%");
		mNotification.contentIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(), 0);
		// Using the same id lets later notify calls replace this notice and cancel remove it.
		notificationManager.notify(identifier, mNotification);

		Toast.makeText(mContext, dowloadTitle + "已经加入队列等待下载", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int state = STATE_SUCCESS;
		File file = null;
		HttpURLConnection httpConnection = null;
		URL url = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			url = new URL(versionEntity.getDownloadurl());

			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection
					.setRequestProperty(
							"User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
			// 如果下载目录不存在，先创建
			File dir = new File(KU6DIR);
			// mkdir makes only the last level. Its parent is the external storage root, which
			// downLoadApk checks is mounted first.
			if (!dir.exists()) {
				dir.mkdir();
			}
			// Takes the text after the last separator, e.g. ".../pkg/app-2.1.apk" gives
			// "app-2.1.apk". onPostExecute and VersionUpgrade.downLoadApk use the same rule, so
			// they all name this file.
			String fileName = versionEntity.getDownloadurl().substring(
					versionEntity.getDownloadurl().lastIndexOf(File.separator) + 1);
			file = new File(KU6DIR + fileName);
			// 定义输入输出流
			inputStream = httpConnection.getInputStream();
			// An existing file of the same name is truncated and overwritten.
			outputStream = new FileOutputStream(file);

			totalSize = httpConnection.getContentLength();

			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			// 读取大文件
			while (true) {
				// read returns -1 at end of stream, which ends the loop.
				if ((bufferLength = inputStream.read(buffer)) != -1) {
					downLoadedBytes += bufferLength;
					outputStream.write(buffer, 0, bufferLength);

					// Queues onProgressUpdate on the UI thread. That method reads the fields
					// rather than the value passed here.
					publishProgress(downLoadedBytes);
					try {
						// Each chunk of at most 1024 bytes waits at least 5 ms, which caps
						// throughput near 200 KB per second.
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			outputStream.flush();
			inputStream.close();
			outputStream.close();

		} catch (Exception e) {
			// the streams are closed on failure too, the file's first, so that it is
			// closed even when closing the network stream throws (disconnect below lets the
			// connection go in any case)
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Removing the partial file keeps a truncated APK from being offered for install.
			if (file != null && file.exists()) {
				file.delete();
			}
			// Posted because this runs off the UI thread. The same message is shown for every
			// exception caught here.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					notificationManager.cancel(identifier);
					Toast.makeText(mContext, dowloadTitle + "下载失败,SDcard空间不足",
							Toast.LENGTH_LONG).show();
				}
			});
			// Clearing the flag lets the next downLoadApk call start a new download instead of
			// only showing the queued toast.
			UpgradePreference.saveDownloadState(mContext, false);
			e.printStackTrace();
			// onPostExecute does nothing for this result.
			state = STATE_INTERRUPT;
		}
		// Runs on both paths, after the streams are closed.
		if (httpConnection != null) {
			httpConnection.disconnect();
		}

		return state;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		// with no content length the notice stays at 0%
		if (totalSize > 0 && (lastNotifyTime == -1
				|| (System.currentTimeMillis() - lastNotifyTime >= 1000))) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The int cast fits because downLoadedBytes never exceeds totalSize for a
					// correct length.
					mNotification.contentView.setProgressBar(
							R.id.rc_progress_bar, totalSize,
							(int) downLoadedBytes, false);
					// Uses long arithmetic, so multiplying by 100 cannot overflow: 512000 * 100 /
					// 2048000 gives "25%".
					mNotification.contentView
							.setTextViewText(R.id.rc_progress_text,
									downLoadedBytes * 100 / totalSize + "%");
					notificationManager.notify(identifier, mNotification);
				}
			});
			lastNotifyTime = System.currentTimeMillis();
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result != STATE_INTERRUPT) {
			// progress notices still queued would replace the finished one
			mHandler.removeCallbacksAndMessages(null);
			// Posted under the same id, so it replaces the progress notice.
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.flags = 16777216;
			String fileName = versionEntity.getDownloadurl().substring(
					versionEntity.getDownloadurl().lastIndexOf(File.separator) + 1);
			// An ACTION_VIEW with the package-archive MIME type opens the downloaded file in the
			// installer. The CallBack in VersionUpgrade builds the same intent.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(KU6DIR
					+ fileName)),
					"application/vnd.android.package-archive");
			PendingIntent pendingIntent = PendingIntent.getActivity(
					mContext, 0, intent, 0);
			notification.setLatestEventInfo(mContext, dowloadTitle,
					"下载完成，点击安装", pendingIntent);
			notificationManager.notify(identifier, notification);

			// The flag is cleared before the callback, which in VersionUpgrade starts the
			// installer at once.
			UpgradePreference.saveDownloadState(mContext, false);
			mCallBack.callback();
			super.onPostExecute(result);
		}

	}

	/**
	 * Called only after a successful download, on the UI thread.
	 */
	public interface CallBack {
		public void callback();
	}
}
