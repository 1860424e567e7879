package com.ku6.xmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ku6.xmsy.Jobs;
import com.ku6.xmsy.R;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.entity.AdvEntity;
import com.ku6.xmsy.entity.VideoChapterEntity;
import com.ku6.xmsy.view.scaleview.ScaleImageView;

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
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** J3, J8, J9, J14, J15, J16, J17 and J21, each from its start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

	@Before
	public void setUp() {
		// Every job in these tests loads from the server Jobs starts here.
		Jobs.startServer();
		// AdvPage does this before it opens the main screen.
		StatisticData.init(Robolectric.buildActivity(Activity.class).create().get());
	}

	@After
	public void tearDown() {
		Jobs.closeMainScreens();
	}

	/** The main screen, then a tap on a side-menu row; the section loads once the menu has moved. */
	static ActivityController<SlidingPage> section(int row) {
		ActivityController<SlidingPage> main = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG);
		main.get().findViewById(row).performClick();
		// Wait one second so the menu finishes moving; only then does the section start loading.
		Jobs.advance(1000);
		return main;
	}

	/** The intent of a tap on 第一案 in the TV list: VideoInfoPage on it. */
	static Intent firstCase() {
		SlidingPage main = section(R.id.dianshiju).get();
		final AdapterView<?> videos = (AdapterView<?>) main.findViewById(R.id.video_list);
		// The list has three rows; 第一案 is at position 1.
		Jobs.waitFor("the videos", () -> videos.getCount() == 3);
		tap(videos, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoInfoPage.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void tap(AdapterView<?> list, int position) {
		// getChildAt counts only visible children, so subtract the first visible position. With
		// position 1 and the first visible at 0, that is child 1.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The activity that page started last, built and shown. */
	static <T extends Activity> T next(Activity page, Class<T> type) {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume and makes it visible, as the
		// app would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void adDetailFromTheStartUpAdOpensItsLinkAndGoesHome() {
		AdvEntity ad = new AdvEntity();
		ad.setId("1");
		ad.setTitle("新剧开播");
		ad.setUrl("http://www.videoapp.example/event/1");
		ad.setDetailPic("http://img.video.example/ad/1.png");
		final AdvDetailPage page = Robolectric.buildActivity(AdvDetailPage.class,
				new Intent().putExtra(AdvDetailPage.ADVENTITY, ad)).setup().get();
		assertEquals("新剧开播", text(page, R.id.layout_adv_detail_title));
		final ImageView picture = (ImageView) page.findViewById(R.id.layout_adv_detail_adpic);
		// The detail picture loads asynchronously.
		Jobs.waitFor("the detail picture", () -> picture.getDrawable() != null);

		picture.performClick();
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.videoapp.example/event/1", link.getDataString());
		// The tap records a statistic named after the ad's id, "1".
		assertFalse(Jobs.recorded("link_AutoAD_1").isEmpty());

		page.findViewById(R.id.layout_adv_detail_back).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(SlidingPage.class.getName(), home.getComponent().getClassName());
		// Opened with no list marker, back starts the home screen at tab 0 and closes the detail.
		// Compare the list case at the end of this class.
		assertEquals(0, home.getIntExtra(SlidingPage.SELECTED_TAG_DATA, -1));
		assertTrue(page.isFinishing());
	}

	@Test
	public void tvListOpensPlayableVideosAndAlertsOnOthers() {
		SlidingPage page = section(R.id.dianshiju).get();
		final AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.video_list);
		Jobs.waitFor("the videos", () -> list.getCount() == 3);
		// the row of one not yet playable shows the date it opens
		TextView opens = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_opentime);
		// Only the format, the year and the month are fixed here; the day and the time may vary.
		assertTrue(opens.getText().toString().matches("2013-01-0\\d \\d\\d:\\d\\d"));

		tap(list, 2);
		// A video that is not yet playable starts no screen. It only shows the alert.
		assertNull(shadowOf(page).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("案情尚未侦破，先看看其他精彩内容吧", shadowOf(alert).getMessage().toString());
		alert.dismiss();

		tap(list, 1);
		VideoInfoPage info = next(page, VideoInfoPage.class);
		assertEquals("县衙夜里传来钟声，师徒二人查访真相。", text(info, R.id.tv_desc));
	}

	@Test
	public void videoInfoListsEpisodesWithTheirArcAndCommentsAndPlays() {
		// PlayerPage left the second episode of the second video half watched.
		SharedPreference.saveVideoChapterPlayPosition(RuntimeEnvironment.getApplication(), 1, 1, 50);
		VideoInfoPage page = Robolectric.buildActivity(VideoInfoPage.class, firstCase()).setup().get();
		assertEquals("第一案 夜半钟声", text(page, R.id.tv_title));
		assertEquals("正剧", text(page, R.id.top_title));
		final ImageView cover = (ImageView) page.findViewById(R.id.img_video);
		Jobs.waitFor("the cover", () -> cover.getDrawable() != null);
		// No toast means no load in the page reported an error.
		assertNull(ShadowToast.getLatestToast());

		final AdapterView<?> episodes = (AdapterView<?>) page.findViewById(R.id.fenji_list);
		final AdapterView<?> comments = (AdapterView<?>) page.findViewById(R.id.comment_list);
		// Each list has the header and the load footer around its rows.
		Jobs.waitFor("the episodes and comments", () -> episodes.getCount() == 5 && comments.getCount() >= 4);
		// Let posted view updates run before the seek bar angles are read.
		Jobs.advance(100);
		// Child 0 is the header, so child 2 is the second episode. 50 out of 100 gives 180 of 360
		// degrees; the unwatched first episode stays at 0.
		assertEquals(180, (int) ReflectionHelpers.getField(episodes.getChildAt(2).findViewById(R.id.CircularSeekbar), "angle"));
		assertEquals(0, (int) ReflectionHelpers.getField(episodes.getChildAt(1).findViewById(R.id.CircularSeekbar), "angle"));

		page.findViewById(R.id.btn_pinglun).performClick();
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals(View.GONE, episodes.getVisibility());
		page.findViewById(R.id.btn_fenji).performClick();
		assertEquals(View.VISIBLE, episodes.getVisibility());
		assertEquals(View.GONE, comments.getVisibility());

		// Position 3 is the third episode, because the header takes position 0.
		tap(episodes, 3);
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(PlayerPage.class.getName(), play.getComponent().getClassName());
		VideoChapterEntity.EpisodeEntity episode = (VideoChapterEntity.EpisodeEntity) play.getSerializableExtra("initEpisodeEntity");
		assertEquals("vA1002x03", episode.getVid());
		assertTrue(episode.getDesc().endsWith("/1/2"));
	}

	@Test
	public void stagePhotosRefreshAndOpenAtTheTappedPhoto() {
		SlidingPage page = section(R.id.stagephoto).get();
		final AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.juzhao_list);
		final View loading = page.findViewById(R.id.pgb_load_data);
		Jobs.waitFor("the photos", () -> grid.getCount() == 3);
		page.findViewById(R.id.top_btn_right).performClick();
		// Refresh shows the progress bar at once and then loads the same three photos again.
		assertEquals(View.VISIBLE, loading.getVisibility());
		Jobs.waitFor("the refreshed photos", () -> loading.getVisibility() == View.GONE && grid.getCount() == 3);

		tap(grid, 1);
		PhotoBrowsePage browse = next(page, PhotoBrowsePage.class);
		// The page counter is 1-based, so tapped position 1 shows as "2".
		assertEquals("2", text(browse, R.id.layout_cartoon_chapter_currentpage));
		assertEquals("3", text(browse, R.id.layout_cartoon_chapter_total));
		((ViewPager) browse.findViewById(R.id.layout_photo_browse_viewpager)).setCurrentItem(2);
		assertEquals("3", text(browse, R.id.layout_cartoon_chapter_currentpage));
	}

	@Test
	public void comicChapterLoadsItsPagesThatZoom() {
		SlidingPage page = section(R.id.cartoon).get();
		final AdapterView<?> chapters = (AdapterView<?>) page.findViewById(R.id.cartoon_list);
		Jobs.waitFor("the chapters", () -> chapters.getCount() == 2);
		tap(chapters, 1);
		final PhotoBrowsePage browse = next(page, PhotoBrowsePage.class);
		// A chapter's pages arrive asynchronously; the total appears only once they are in.
		Jobs.waitFor("the pages", () -> "3".equals(text(browse, R.id.layout_cartoon_chapter_total)));
		assertEquals("1", text(browse, R.id.layout_cartoon_chapter_currentpage));
		// Pages are added in front, so the last child is the first page.
		ViewPager pager = (ViewPager) browse.findViewById(R.id.layout_photo_browse_viewpager);
		final ScaleImageView picture = (ScaleImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.image);
		Jobs.waitFor("the first page's picture", () -> picture.getDrawable() != null);
		// This is the scale at which the page is fitted on screen; the zoom is measured against
		// it.
		float before = scale(picture);
		doubleTap(picture);
		doubleTap(picture);
		// Two double taps go to the largest zoom, half a step above the full-screen one.
		assertEquals(0.5f, scale(picture) / before - (float) ReflectionHelpers.getField(picture, "mMidScale"), 0.01f);

		pager.setCurrentItem(1);
		assertEquals("2", text(browse, R.id.layout_cartoon_chapter_currentpage));
	}

	static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// This reads only the horizontal scale, which holds while the matrix has no rotation.
		return values[Matrix.MSCALE_X];
	}

	static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// The four events share one down time and are 60 ms apart at the same point. The
			// second tap lands 60 ms after the first ends, well inside the double-tap timeout.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 30, 30, 0));
		}
		// Let the zoom animation finish before the scale is read.
		Jobs.advance(1000);
	}

	@Test
	public void quotesDropEachListsFirstLineAndSwitchTabs() {
		SlidingPage page = section(R.id.dialogue).get();
		final AdapterView<?> first = (AdapterView<?>) page.findViewById(R.id.listview1);
		final AdapterView<?> second = (AdapterView<?>) page.findViewById(R.id.listview2);
		Jobs.waitFor("the quotes", () -> first.getCount() == 3 && second.getCount() == 3);
		assertEquals("钟声不会自己响。", first.getItemAtPosition(0));
		assertEquals("案子不急，饭要先吃。", second.getItemAtPosition(0));

		page.findViewById(R.id.tv_person2).performClick();
		assertEquals(View.VISIBLE, second.getVisibility());
		// The hidden list becomes INVISIBLE, not GONE, so both lists keep their layout space.
		assertEquals(View.INVISIBLE, first.getVisibility());
		page.findViewById(R.id.tv_person1).performClick();
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.INVISIBLE, second.getVisibility());
	}

	@Test
	public void novelLoadsRefreshesAndItsCacheGoesWithTheMainScreen() {
		ActivityController<SlidingPage> main = section(R.id.fiction);
		SlidingPage page = main.get();
		WebView web = (WebView) page.findViewById(R.id.wbv_fiction);
		ShadowWebView shadow = shadowOf(web);
		String novel = "http://hd.video.example/huodong/xmsy/app_index.html";
		assertEquals(novel, shadow.getLastLoadedUrl());
		View loading = page.findViewById(R.id.pgb_load_data);
		// The shadow only records loaded URLs and never calls the client, so the page's finish is
		// reported by hand.
		shadow.getWebViewClient().onPageFinished(web, novel);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());

		// A link followed inside the page, then refresh: the novel page loads again.
		web.loadUrl("http://hd.video.example/huodong/xmsy/chapter2.html");
		page.findViewById(R.id.top_btn_right).performClick();
		assertEquals(novel, shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, loading.getVisibility());

		// Create the cache database, so its deletion can be seen once the main screen is
		// destroyed.
		page.openOrCreateDatabase("webviewCache.db", 0, null).close();
		main.pause().stop().destroy();
		assertFalse(page.getDatabasePath("webviewCache.db").exists());
	}

	@Test
	public void eventAdsOpenTheirDetailMarkedAsFromTheList() {
		SlidingPage page = section(R.id.adv).get();
		final AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.layout_adv_list);
		Jobs.waitFor("the ads", () -> list.getCount() == 3);
		assertFalse(Jobs.recorded("show_EventAD_3").isEmpty());
		tap(list, 1);
		AdvDetailPage detail = next(page, AdvDetailPage.class);
		assertEquals("漫画连载", text(detail, R.id.layout_adv_detail_title));
		assertFalse(Jobs.recorded("show_EventADDetail_2").isEmpty());
		// From the list, back only closes the detail.
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		// Unlike the start-up ad case, back from the list starts no home screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
