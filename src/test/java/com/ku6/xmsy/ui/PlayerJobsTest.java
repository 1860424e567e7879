package com.ku6.xmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ku6.downloader.DownloadManager;
import com.ku6.xmsy.Jobs;
import com.ku6.xmsy.R;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.entity.VideoChapterEntity;
import com.ku6.xmsy.entity.VideoEntity;
import com.sun.net.httpserver.HttpServer;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J11 play, J12 download from the player, J13 offline downloads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	/**
	 * Prefix of every expected stream URI; the tests append vid, ".m3u8" and the rate query, e.g.
	 * "vA1002x02.m3u8?rate=299".
	 */
	private static final String STREAM = "http://v.video.example/fetchwebm/";

	@Before
	public void setUp() {
		Jobs.startServer();
	}

	@After
	public void tearDown() {
		Jobs.closeMainScreens();
	}

	/** VideoInfoPage on entry pos of the video list (5), as TVFragment opens it, with its episodes (6) in. */
	private static VideoInfoPage info(int pos) {
		VideoEntity videos = new VideoEntity();
		for (String id : new String[] {"1001", "1002", "1003"}) {
			VideoEntity.VideoInfo v = new VideoEntity.VideoInfo();
			v.setId(id);
			videos.getData().add(v);
		}
		// setup() runs create, start and resume, so the page begins fetching its episodes at once.
		VideoInfoPage page = Robolectric.buildActivity(VideoInfoPage.class, new Intent().putExtra("pos", pos).putExtra("data", videos)).setup().get();
		ListView list = (ListView) page.findViewById(R.id.fenji_list);
		// Waits for more than two rows, i.e. until the fetched episodes are in, since the fetch
		// runs off the test thread.
		Jobs.waitFor("episodes", () -> list.getAdapter().getCount() > 2);
		return page;
	}

	/** PlayerPage on episode ep of chapter ch, with the extra VideoInfoPage's episode click puts, once the sidebar (8) is in. */
	private static ActivityController<PlayerPage> player(String vid, int ch, int ep) {
		VideoChapterEntity.EpisodeEntity e = new VideoChapterEntity.EpisodeEntity();
		e.setTitle(vid);
		e.setVid(vid);
		// The chapter and episode go in the description, e.g. ch 1, ep 0 gives "desc/1/0".
		e.setDesc("desc/" + ch + "/" + ep);
		return player(new Intent().putExtra(PlayerPage.INITEPISODEENTITY, e));
	}

	private static ActivityController<PlayerPage> player(Intent intent) {
		ActivityController<PlayerPage> c = Robolectric.buildActivity(PlayerPage.class, intent).setup();
		View loading = c.get().findViewById(R.id.player_sidebar_loading);
		// The sidebar's loading view turns GONE once the chapters are in; tests that read the
		// sidebar rely on this wait.
		Jobs.waitFor("chapters", () -> loading.getVisibility() == View.GONE);
		return c;
	}

	private static VideoView video(PlayerPage p) {
		return (VideoView) p.findViewById(R.id.video_view);
	}

	private static TextView episodeButton(PlayerPage p, int ch, int ep) {
		// Episode buttons are tagged "ch/ep", e.g. "1/2" for chapter 1, episode 2.
		return (TextView) p.findViewById(R.id.player_sidebar_scroll_layout).findViewWithTag(ch + "/" + ep);
	}

	private static String title(PlayerPage p) {
		return ((TextView) p.findViewById(R.id.player_topbar_title)).getText().toString();
	}

	/** Logs in the way UserLogin does once the sign-in gives a session id: user info (1), login and cookie stored. */
	private static void login(Context context) {
		// The argument is passed as the session id; isLogin is polled because the user-info
		// request finishes later.
		new UserLogin(context).requestUserInfoData("ssn_afu");
		Jobs.waitFor("login", () -> SharedPreference.isLogin(context));
	}

	@Test
	public void play() {
		VideoInfoPage info = info(1);
		((ListView) info.findViewById(R.id.fenji_list)).performItemClick(null, 2, 2);
		// The player is built from the intent the episode click started, so it gets the same
		// extras.
		ActivityController<PlayerPage> c = player(shadowOf(info).getNextStartedActivity());
		PlayerPage p = c.get();
		VideoView video = video(p);
		assertEquals(STREAM + "vA1002x02.m3u8?rate=299", video.getVideoURI().toString());
		assertEquals("夜半钟声（中）", title(p));
		assertTrue(video.isPlaying());
		View playOrPause = p.findViewById(R.id.player_controller_playorpause);
		playOrPause.performClick();
		assertFalse(video.isPlaying());
		playOrPause.performClick();
		assertTrue(video.isPlaying());
		// drag the seek bar to the middle
		SeekBar seek = (SeekBar) p.findViewById(R.id.player_controller_seekbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		// Progress 500 puts the video at 30000 ms; with 3500 ms more it reads 33500, shown as
		// "00:33".
		drag.onProgressChanged(seek, 500, true);
		drag.onStopTrackingTouch(seek);
		Jobs.advance(3500);
		assertEquals(33500, video.getCurrentPosition());
		assertEquals("00:33", ((TextView) p.findViewById(R.id.player_controller_currenttime)).getText().toString());
		// volume slider, then the mute button
		AudioManager audio = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		((SeekBar) p.findViewById(R.id.player_controller_volume_seekBar)).setProgress(3);
		// Slider progress carries over one to one into the music stream volume.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		p.findViewById(R.id.player_controller_volume_image).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// the sidebar lists the chapters (8) and switches episodes
		ViewGroup side = (ViewGroup) p.findViewById(R.id.player_sidebar_scroll_layout);
		assertEquals("第一案 夜半钟声", ((TextView) side.getChildAt(2)).getText().toString());
		episodeButton(p, 1, 2).performClick();
		assertEquals(STREAM + "vA1002x03.m3u8?rate=299", video.getVideoURI().toString());
		assertEquals("夜半钟声（下）", title(p));
		// The new source only plays once the clock has run.
		Jobs.advance(1000);
		assertTrue(video.isPlaying());
	}

	@Test
	public void playPositionShowsAsArcInVideoInfo() {
		VideoInfoPage info = info(1);
		((ListView) info.findViewById(R.id.fenji_list)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(info).getNextStartedActivity();
		ActivityController<PlayerPage> c = player(intent);
		// 30000 ms of a 60000 ms episode is what the 180 degree arc below reflects.
		Jobs.advance(30000);
		c.get().findViewById(R.id.player_topbar_back).performClick();
		assertTrue(c.get().isFinishing());
		TextView time = (TextView) c.get().findViewById(R.id.player_controller_currenttime);
		// After destroy the time text must stay as set, showing the position polling has stopped.
		c.pause().stop().destroy();
		// the closed player no longer polls its video view for the time
		time.setText("");
		Jobs.advance(2000);
		assertEquals("", time.getText().toString());
		// Handing back the result makes VideoInfoPage redraw its rows with the saved position.
		shadowOf(info).receiveResult(intent, Activity.RESULT_CANCELED, null);
		Jobs.advance(100);
		ListView list = (ListView) info.findViewById(R.id.fenji_list);
		// getChildAt counts visible rows, so the first visible position is subtracted to reach
		// list position 2.
		View arc = list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.CircularSeekbar);
		assertEquals(180, (int) ReflectionHelpers.getField(arc, "angle"));
		// the arc is drawn in a circle as large as the laid-out view
		RectF circle = ReflectionHelpers.getField(arc, "rectF");
		assertTrue(arc.getWidth() > 0);
		// The circle's width is the shorter side of the view; 0.5 px allows for rounding.
		assertEquals(Math.min(arc.getWidth(), arc.getHeight()), circle.width(), 0.5f);
		View other = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.CircularSeekbar);
		// An episode that was never played keeps angle 0.
		assertEquals(0, (int) ReflectionHelpers.getField(other, "angle"));
	}

	@Test
	public void rateSwitchNeedsLogin() {
		PlayerPage p = player("vA1002x01", 1, 0).get();
		VideoView video = video(p);
		// Before login the rate button only asks for login; the source stays at rate 299 and
		// nothing plays.
		p.findViewById(R.id.player_controller_rate).performClick();
		assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(video.isPlaying());
		assertEquals(STREAM + "vA1002x01.m3u8?rate=299", video.getVideoURI().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		login(p);
		// Playback resumes so the rate switch happens mid-stream, past 10000 ms.
		p.findViewById(R.id.player_controller_playorpause).performClick();
		Jobs.advance(10000);
		p.findViewById(R.id.player_controller_rate).performClick();
		// Each click toggles between rate 299 and 799.
		assertEquals(STREAM + "vA1002x01.m3u8?rate=799", video.getVideoURI().toString());
		Jobs.advance(100);
		// the new source goes on from where the old one was
		assertTrue(video.isPlaying());
		assertTrue(video.getCurrentPosition() >= 10000);
		p.findViewById(R.id.player_controller_rate).performClick();
		assertEquals(STREAM + "vA1002x01.m3u8?rate=299", video.getVideoURI().toString());
	}

	@Test
	public void completionMovesOnThenCloses() {
		PlayerPage p = player("vA1001x02", 0, 1).get();
		VideoView video = video(p);
		// 60000 ms plays the episode through; completion saves chapter 0's position as "1/100" and
		// records a play event holding 60.
		Jobs.advance(60000);
		// the extras' last episode leads to the first of the next chapter
		assertEquals(STREAM + "vA1002x01.m3u8?rate=299", video.getVideoURI().toString());
		assertEquals("1/100", SharedPreference.getVideoChapterPlayPosition(p, 0));
		assertTrue(Jobs.recorded("play_vA1001x02").contains("60"));
		// Each further 61000 ms finishes one more episode.
		Jobs.advance(61000);
		assertEquals(STREAM + "vA1002x02.m3u8?rate=299", video.getVideoURI().toString());
		assertEquals("夜半钟声（中）", title(p));
		Jobs.advance(61000);
		assertEquals(STREAM + "vA1002x03.m3u8?rate=299", video.getVideoURI().toString());
		assertFalse(p.isFinishing());
		// the last episode closes the player: the next chapter (1003) has none
		Jobs.advance(61000);
		assertTrue(p.isFinishing());
		assertEquals("2/100", SharedPreference.getVideoChapterPlayPosition(p, 1));
	}

	@Test
	public void downloadFromPlayer() {
		PlayerPage p = player("vA1002x01", 1, 0).get();
		View download = p.findViewById(R.id.player_sidebar_choice_download);
		// Without login the download button only opens the login dialog.
		download.performClick();
		assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		login(p);
		download.performClick();
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
		TextView button = episodeButton(p, 1, 0);
		// A finished download turns its episode button green; clicking it then plays the local
		// file.
		Jobs.waitFor("download done", () -> button.getCurrentTextColor() == Color.GREEN);
		button.performClick();
		Jobs.advance(100);
		// The URI is now a file path, not the stream URL.
		assertTrue(new File(video(p).getVideoURI().toString()).isFile());
		assertTrue(video(p).isPlaying());
		assertTrue(Jobs.recorded("offlinePlay_vA1002x01").contains("1"));
	}

	/** Queues the download that PlayerPage's download button queues for episode ep of chapter ch. */
	private static long queue(String url, String title, String vid, int ch, int ep) {
		// Example: ch 1, ep 1 gives the description "desc/299/1/1".
		return DownloadManager.getInst(RuntimeEnvironment.getApplication()).enqueue(new DownloadManager.Request(url).setTitle(title)
				.setDescription("desc/299/" + ch + "/" + ep).setVideoId(vid).setVideoImageUrl("img.video.example/cover/1002.png"));
	}

	private static String status(long id) {
		// Null once the download has been deleted.
		return Jobs.download(id, "status");
	}

	/** The downloads section of the main screen, opened from the menu. */
	private static View downloads() {
		SlidingPage main = Jobs.mainScreen(-1).get();
		main.findViewById(R.id.download).performClick();
		Jobs.advance(1000);
		// The parent holds both lists and the tab buttons.
		return (View) main.findViewById(R.id.downloaded_list).getParent();
	}

	/** The row of the list showing title, once it shows. */
	private static View row(ListView list, String title) {
		// A one-element array lets the lambda hand the found row out.
		View[] found = new View[1];
		Jobs.waitFor(title, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				for (int id : new int[] {R.id.tv_downloading_title, R.id.tv_downloaded_title}) {
					View t = list.getChildAt(i).findViewById(id);
					// Each row carries both title views; only the one whose enclosing layout is
					// visible counts.
					if (((View) t.getParent().getParent()).getVisibility() == View.VISIBLE && ((TextView) t).getText().toString().equals(title)) {
						found[0] = list.getChildAt(i);
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Serves 2000 bytes while up, stalling half way until gate opens; else 503. */
	private static class Slow {
		final CountDownLatch gate = new CountDownLatch(1);
		/**
		 * Set on the test thread and read on the server thread.
		 */
		volatile boolean up = true;
		final HttpServer server;

		Slow() throws Exception {
			// Port 0 takes any free port; url() reads the chosen one back.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ex -> {
				if (!up) {
					// -1 sends the 503 with no body.
					ex.sendResponseHeaders(503, -1);
				} else {
					// Announcing 2000 bytes but sending 1000 leaves the client at 50.00% while the
					// gate is shut.
					ex.sendResponseHeaders(200, 2000);
					OutputStream out = ex.getResponseBody();
					out.write(new byte[1000]);
					out.flush();
					try {
						// Waits at most 10 s, so the exchange still ends if the gate is never
						// opened.
						gate.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
					out.write(new byte[1000]);
				}
				ex.close();
			});
			server.start();
		}

		String url(String name) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
		}
	}

	@Test
	public void offlineDownloads() throws Exception {
		Slow slow = new Slow();
		long done = queue(STREAM + "vA1002x02.m3u8?rate=299", "夜半钟声（中）", "vA1002x02", 1, 1);
		Jobs.waitFor("download", () -> "8".equals(status(done)));
		View section = downloads();
		ListView finished = (ListView) section.findViewById(R.id.downloaded_list);
		View row = row(finished, "夜半钟声（中）");
		long running = queue(slow.url("x03"), "夜半钟声（下）", "vA1002x03", 1, 2);
		assertEquals("第2集", text(row, R.id.tv_ji));
		section.findViewById(R.id.tv_downloading).performClick();
		ListView downloading = (ListView) section.findViewById(R.id.downloading_list);
		// Only half the bytes have come while the gate is shut.
		Jobs.waitFor("progress", () -> text(row(downloading, "夜半钟声（下）"), R.id.tv_jindushu).equals("50.00%"));
		assertEquals("正在下载：", text(row(downloading, "夜半钟声（下）"), R.id.tv_jindu));
		// Opening the gate lets x03 finish and move to the finished tab.
		slow.gate.countDown();
		section.findViewById(R.id.tv_downloaded).performClick();
		row(finished, "夜半钟声（下）");
		// a finished one plays from its file
		row(finished, "夜半钟声（中）").findViewById(R.id.btn_play).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PlayerPage p = player(intent).get();
		assertTrue(new File(video(p).getVideoURI().toString()).isFile());
		assertTrue(Jobs.recorded("offlinePlay_vA1002x02").contains("1"));
		Jobs.advance(100);
		assertTrue(video(p).isPlaying());
		slow.server.stop(0);
	}

	@Test
	public void pauseResumeAndRestartFromTheList() throws Exception {
		Slow slow = new Slow();
		View section = downloads();
		section.findViewById(R.id.tv_downloading).performClick();
		ListView downloading = (ListView) section.findViewById(R.id.downloading_list);
		// With up false the first download gets 503 and its row shows the failure text.
		slow.up = false;
		long failed = queue(slow.url("x01"), "夜半钟声（上）", "vA1002x01", 1, 0);
		Jobs.waitFor("failure", () -> text(row(downloading, "夜半钟声（上）"), R.id.tv_jindu).equals("下载失败"));
		slow.up = true;
		long running = queue(slow.url("x02"), "夜半钟声（中）", "vA1002x02", 1, 1);
		Jobs.waitFor("running", () -> text(row(downloading, "夜半钟声（中）"), R.id.tv_jindu).equals("正在下载："));
		// The status button pauses a running download.
		row(downloading, "夜半钟声（中）").findViewById(R.id.btn_status).performClick();
		Jobs.waitFor("paused", () -> text(row(downloading, "夜半钟声（中）"), R.id.tv_jindu).equals("已暂停："));
		assertEquals("4", status(running));
		// The same button resumes the paused download and, next line, restarts the failed one.
		row(downloading, "夜半钟声（中）").findViewById(R.id.btn_status).performClick();
		row(downloading, "夜半钟声（上）").findViewById(R.id.btn_status).performClick();
		// Both restarted downloads stall at the gate until it opens here.
		slow.gate.countDown();
		Jobs.waitFor("both done", () -> "8".equals(status(running)) && "8".equals(status(failed)));
		// Finished downloads leave the running tab.
		Jobs.waitFor("downloading tab empty", () -> downloading.getChildCount() == 0);
		slow.server.stop(0);
	}

	@Test
	public void editModeDeletesAndClears() {
		long one = queue(STREAM + "vA1002x01.m3u8?rate=299", "夜半钟声（上）", "vA1002x01", 1, 0);
		long two = queue(STREAM + "vA1002x02.m3u8?rate=299", "夜半钟声（中）", "vA1002x02", 1, 1);
		// This download ends in status 32, not 8, and neither delete nor clear below removes it.
		long gone = queue(STREAM + "nosuch.m3u8?rate=299", "没有", "nosuch", 1, 2);
		Jobs.waitFor("downloads", () -> "8".equals(status(one)) && "8".equals(status(two)) && "32".equals(status(gone)));
		View section = downloads();
		ListView finished = (ListView) section.findViewById(R.id.downloaded_list);
		row(finished, "夜半钟声（上）");
		section.findViewById(R.id.top_btn_right).performClick();
		assertTrue(section.findViewById(R.id.layout_edit).isShown());
		Jobs.waitFor("select buttons", () -> row(finished, "夜半钟声（上）").findViewById(R.id.btn_downloaded_select).isShown());
		row(finished, "夜半钟声（上）").findViewById(R.id.btn_downloaded_select).performClick();
		// Delete removes only the selected download.
		section.findViewById(R.id.btn_del).performClick();
		assertNull(status(one));
		Jobs.waitFor("one row", () -> finished.getChildCount() == 1);
		// Clear removes the remaining download with status 8.
		section.findViewById(R.id.btn_can).performClick();
		assertNull(status(two));
		assertEquals("32", status(gone));
		Jobs.waitFor("no row", () -> finished.getChildCount() == 0);
	}
}
