package com.ku6.xmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.ku6.xmsy.Jobs;
import com.ku6.xmsy.R;
import com.ku6.xmsy.data.ConstValue;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.entity.DownLoadEntity;
import com.ku6.xmsy.net.DownLoadAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** J22 about, J23 version check at start, J24 statistics, J25 network changes. */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingJobsTest {
	private Application app;

	@Before
	public void setUp() {
		Jobs.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Jobs.closeMainScreens();
	}

	/** The main screen of an app whose manifest says versionName. */
	private ActivityController<SlidingPage> main(String versionName) {
		// The version has to be set before the screen is built, because the start-up check reads
		// it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
		return Jobs.mainScreen(-1);
	}

	/** Opens the about section from the menu. */
	private static void about(SlidingPage main) {
		main.findViewById(R.id.about).performClick();
		Jobs.advance(1000);
	}

	/** Taps the about row "check version" (13) and returns the dialog it shows. */
	private static AlertDialog checkVersion(SlidingPage main) {
		// Count the dialogs before the tap, so the wait sees a new dialog rather than one already
		// shown.
		int shown = ShadowDialog.getShownDialogs().size();
		main.findViewById(R.id.layout_about_checkversion).performClick();
		Jobs.waitFor("version dialog", () -> ShadowDialog.getShownDialogs().size() > shown);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits until the requests started so far have answered (they run one after another). */
	private static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks in order, so this marker runs only after every request
		// queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		Jobs.waitFor("requests", done::get);
		// This runs the results that finished requests posted to the main thread.
		Jobs.advance(0);
	}

	private static String message(AlertDialog dialog) {
		// The dialog's view is a plain TextView holding the message.
		return ((TextView) shadowOf(dialog).getView()).getText().toString();
	}

	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static NetworkInfo connected(int type) {
		// The arguments are: connected, this type, subtype 0, available.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	private void mac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private static String webUrl(WebPage page) {
		return shadowOf((WebView) page.findViewById(R.id.layout_web_webview)).getLastLoadedUrl();
	}

	@Test
	public void about() {
		SlidingPage main = main("1.0").get();
		about(main);
		assertEquals("1.0", ((TextView) main.findViewById(R.id.layout_about_show_versionname)).getText().toString());
		main.findViewById(R.id.layout_about_me).performClick();
		Intent us = shadowOf(main).getNextStartedActivity();
		assertEquals(WebPage.class.getName(), us.getComponent().getClassName());
		assertEquals("http://m.video.example/wapinfo2.0/version/xmsy/xmsy_about.html", webUrl(Robolectric.buildActivity(WebPage.class, us).setup().get()));
		// offline: the bundled page, and no version check
		network(null);
		assertEquals("file:///android_asset/xmsy_about.html", webUrl(Robolectric.buildActivity(WebPage.class, us).setup().get()));
		main.findViewById(R.id.layout_about_checkversion).performClick();
		// Offline, the tap only shows a toast and opens no dialog.
		assertEquals("抱歉！网络连接异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
		network(connected(ConnectivityManager.TYPE_MOBILE));
		// 1.1 is out: the check at start asked nothing for a minor release; the tap offers the download
		AlertDialog newer = checkVersion(main);
		// Exactly one dialog has been shown, so neither the start-up check nor the offline tap
		// opened one.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(message(newer).startsWith("1.1 版本"));
		assertEquals("下载安装", newer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The download needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		newer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Peek, not get, so the install intent is still there to read on the next line.
		Jobs.waitFor("install", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("xmsy已经加入队列等待下载", ShadowToast.getTextOfLatestToast());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(522, new File(install.getData().getPath()).length());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(nm).getAllNotifications().get(0);
		// Tapping the finished notification opens the same file the install intent points at.
		assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
	}

	@Test
	public void appDownloadInstallsTheFileItSaved() {
		DownLoadEntity apk = new DownLoadEntity();
		apk.setUpdateType(DownLoadEntity.DOWNLOAD_KU6VIDEO);
		apk.setDownloadurl("http://my.videosite.example/android/xmsy_1.1.apk");
		apk.setDownloadFileName("video.apk");
		AtomicBoolean done = new AtomicBoolean();
		// The callback runs when the task has finished.
		new DownLoadAsyncTask(app, apk, () -> done.set(true)).execute(apk);
		Jobs.waitFor("download", done::get);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(DownLoadEntity.DOWNLOAD_KU6VIDEO);
		String path = shadowOf(n.contentIntent).getSavedIntent().getData().getPath();
		// The file is saved under KU6_DIR with the name the entity gives.
		assertEquals(ConstValue.KU6_DIR + "video.apk", path);
		assertEquals(522, new File(path).length());
	}

	@Test
	public void upToDateMajorAndCriticalReleases() {
		SlidingPage main = main("1.1").get();
		about(main);
		AlertDialog upToDate = checkVersion(main);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The message shows the name getVersionName makes from the manifest version, not the bare
		// "1.1".
		assertEquals("已是最新版本：\n" + ConstValue.getVersionName("1.1"), message(upToDate));
		assertEquals("确定", upToDate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// 0.9: a major release asks at start, and cancelling it keeps the app
		main = main("0.9").get();
		// Wait for the start-up check to answer before reading its dialog.
		settle();
		AlertDialog major = ShadowAlertDialog.getLatestAlertDialog();
		// Shown dialogs add up within a test: the up-to-date one from before, plus this one.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		major.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Let the button's posted handling run before checking the state.
		Jobs.advance(0);
		assertFalse(major.isShowing());
		assertFalse(main.isFinishing());
		// cancelling a critical release closes the app, whether by its button or by back
		main = main("0.8").get();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Jobs.advance(0);
		assertTrue(main.isFinishing());
		main = main("0.8").get();
		settle();
		// cancel() is the path the back key takes on a dialog.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Jobs.advance(0);
		assertTrue(main.isFinishing());
	}

	/** The start-up ad screen, which restores the statistics; its ad list (17) is in. */
	private static void advPage() {
		Robolectric.buildActivity(AdvPage.class).setup();
		settle();
	}

	@Test
	public void statistics() {
		advPage();
		ActivityController<SlidingPage> main = main("1.0");
		// The list empties once the server has accepted the upload.
		Jobs.waitFor("upload accepted", () -> StatisticData.datas.isEmpty());
		// the time on the home section and in the app are saved when the main screen closes
		main.get().findViewById(R.id.home).performClick();
		Jobs.advance(1000);
		main.pause().stop().destroy();
		String saved = SharedPreference.getStatisticData(app);
		// The saved text is the message if this fails, so the stored entries show in the report.
		assertTrue(saved, saved.contains("_page_home") && saved.contains("_duration_activity"));
		// the next start restores them, emptying the stored copy, and uploads them
		advPage();
		assertEquals("", SharedPreference.getStatisticData(app));
		// Dropping the closing "]" of the saved array lets entries added after the restore follow
		// the restored ones.
		assertTrue(StatisticData.getDataToJsonStr().startsWith(saved.substring(0, saved.length() - 1)));
		main("1.0");
		Jobs.waitFor("upload accepted", () -> StatisticData.datas.isEmpty());
	}

	@Test
	public void entryAddedDuringUploadIsKept() {
		advPage();
		StatisticData.addStatisticData(StatisticData.app_register, "sent");
		StatisticData.uploadKu6StatisticData();
		StatisticData.addStatisticData(StatisticData.app_register, "later");
		// The upload takes only the entries that were there when it started; an entry added while
		// it runs must remain afterwards.
		settle();
		assertEquals(Arrays.asList("later"), Jobs.recorded(StatisticData.app_register));
	}

	@Test
	public void refusedUploadKeepsStatistics() {
		SharedPreference.saveStatisticData(app, "[{\"dt\":\"soon\",\"android_x_app_active\":\"1\"}]");
		advPage();
		int kept = StatisticData.datas.size();
		StatisticData.uploadKu6StatisticData();
		settle();
		// After a refused upload, the entries and their stored time field stay as they were.
		assertEquals(kept, StatisticData.datas.size());
		assertEquals("soon", StatisticData.datas.get(0).getTimeVla());
	}

	@Test
	public void networkChanges() {
		main("1.0");
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		mac("aa:bb:cc:00:00:01");
		network(connected(ConnectivityManager.TYPE_WIFI));
		app.sendBroadcast(change);
		Jobs.advance(0);
		// the first broadcast is ignored
		assertNull(ShadowToast.getTextOfLatestToast());
		// A Wi-Fi MAC is not saved from the ignored broadcast either.
		assertEquals("", SharedPreference.getMacAddress(app));
		network(connected(ConnectivityManager.TYPE_MOBILE));
		app.sendBroadcast(change);
		Jobs.advance(0);
		assertEquals("网络已连接", ShadowToast.getTextOfLatestToast());
		// A mobile connection saves no MAC.
		assertEquals("", SharedPreference.getMacAddress(app));
		network(connected(ConnectivityManager.TYPE_WIFI));
		app.sendBroadcast(change);
		Jobs.advance(0);
		assertEquals("aa:bb:cc:00:00:01", SharedPreference.getMacAddress(app));
		mac("aa:bb:cc:00:00:02");
		app.sendBroadcast(change);
		Jobs.advance(0);
		// Once a MAC is stored, a later Wi-Fi MAC does not replace it.
		assertEquals("aa:bb:cc:00:00:01", SharedPreference.getMacAddress(app));
		network(null);
		app.sendBroadcast(change);
		Jobs.advance(0);
		assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
	}
}
