package com.ku6.xmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ku6.xmsy.Jobs;
import com.ku6.xmsy.R;
import com.ku6.xmsy.data.ConstValue;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.entity.AdvEntity;

import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 splash, J2 start-up ad and J4 main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void setUp() {
		Jobs.startServer();
	}

	@After
	public void tearDown() {
		Jobs.closeMainScreens();
	}

	@Test
	public void splashLeadsThroughTheAdToHome() {
		// Nulled so the assertion below shows that IndexPage fills them in when it starts.
		ConstValue.CLIENTNAME = ConstValue.CHANNELNAME = ConstValue.CHANNELID = null;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// IndexPage has to be the activity the launcher intent resolves to.
		assertEquals(IndexPage.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		IndexPage index = Robolectric.buildActivity(IndexPage.class, intent).setup().get();
		// APPSTORE_ID xmsy_official_1000
		assertEquals("xmsy official 1000", ConstValue.CLIENTNAME + " " + ConstValue.CHANNELNAME + " " + ConstValue.CHANNELID);
		// Nothing starts before 2000 ms; at 2000 the splash opens AdvPage and finishes.
		Jobs.advance(1900);
		assertNull(next(index));
		Jobs.advance(100);
		intent = next(index);
		assertEquals(AdvPage.class.getName(), intent.getComponent().getClassName());
		assertTrue(index.isFinishing());

		AdvPage adv = Robolectric.buildActivity(AdvPage.class, intent).setup().get();
		// The ad page moves on to the main screen after 2000 ms.
		Jobs.advance(2000);
		intent = next(adv);
		assertEquals(SlidingPage.class.getName(), intent.getComponent().getClassName());
		assertTrue(adv.isFinishing());
		SlidingPage page = Jobs.mainScreen(intent).get();
		assertTrue(page.findViewById(R.id.layout_tv).isShown());
		assertHighlighted(page, R.id.home);
	}

	/** The first start caches the ads whose pictures load; the next start shows one of them. */
	@Test
	public void adsAreCachedForTheNextStartWhoseAdTapOpensItsDetail() throws Exception {
		AdvPage first = Robolectric.buildActivity(AdvPage.class).setup().get();
		// The first start has no cached ad, so the default picture shows.
		assertEquals(R.drawable.default_adv, shadowOf(picture(first).getDrawable()).getCreatedFromResId());
		Jobs.waitFor("ads cached", () -> cachedIds().size() == 2);
		// ad 3's picture is missing
		TreeSet<String> cached = cachedIds();
		assertEquals("[1, 2]", cached.toString());
		// Back finishes the ad page, and it starts nothing afterwards, even after 2000 ms.
		back(first);
		assertTrue(first.isFinishing());
		Jobs.advance(2000);
		assertNull(next(first));

		AdvPage second = Robolectric.buildActivity(AdvPage.class).setup().get();
		final ImageView picture = picture(second);
		Jobs.waitFor("the cached ad's picture", () -> picture.getDrawable() != null);
		picture.performClick();
		Intent intent = next(second);
		assertEquals(AdvDetailPage.class.getName(), intent.getComponent().getClassName());
		String id = ((AdvEntity) intent.getSerializableExtra(AdvDetailPage.ADVENTITY)).getId();
		// this start's fetch clears and refills the cache meanwhile
		assertTrue(id, cached.contains(id));
		assertFalse(Jobs.recorded("show_AutoAD_" + id).isEmpty());
		Jobs.advance(2000);
		assertNull(next(second));
	}

	@Test
	public void menuRowsAndHomeTilesSwitchSections() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		View content = page.findViewById(R.id.SlidingMenuLayout);
		int menuWidth = page.findViewById(R.id.layout_left).getWidth();
		// A drag to the right slides the menu open
		drag(page, 10, 250);
		frames(page, 600);
		// The open menu scrolls the content by minus the menu width.
		assertEquals(-menuWidth, content.getScrollX());

		page.findViewById(R.id.dianshiju).performClick();
		assertFalse(Jobs.recorded("page_home").isEmpty());
		assertHighlighted(page, R.id.dianshiju);
		assertFalse(page.findViewById(R.id.layout_tv).isShown());
		// The menu slides shut, then the section loads: title and videos (5)
		frames(page, 600);
		assertEquals(0, content.getScrollX());
		View tv = (View) page.findViewById(R.id.video_list).getParent();
		assertEquals("正剧", title(tv));
		waitForItems(tv, R.id.video_list, 3);

		tv.findViewById(R.id.top_btn_menu).performClick();
		frames(page, 600);
		page.findViewById(R.id.home).performClick();
		frames(page, 600);
		assertHighlighted(page, R.id.home);
		page.findViewById(R.id.layout_stagephoto).performClick();
		assertHighlighted(page, R.id.stagephoto);
		View photos = (View) page.findViewById(R.id.juzhao_list).getParent();
		assertEquals("唯美剧照", title(photos));
		waitForItems(photos, R.id.juzhao_list, 3);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		back(page);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());

		final SlidingPage late = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		back(late);
		// bisExit turns false two seconds after the first press, so the next press only warns
		// again.
		Jobs.waitFor("two seconds", () -> !late.bisExit);
		back(late);
		assertFalse(late.isFinishing());
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ImageView picture(AdvPage adv) {
		return (ImageView) adv.findViewById(R.id.layout_index_adpic);
	}

	/** The ids of the cached ads; none while the ad list (17) has not answered yet. */
	private static TreeSet<String> cachedIds() throws Exception {
		TreeSet<String> ids = new TreeSet<String>();
		String cache = SharedPreference.getAdv(RuntimeEnvironment.getApplication());
		// An empty string means the ad list has not been cached yet.
		if (cache.isEmpty()) {
			return ids;
		}
		JSONArray data = new JSONObject(cache).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			ids.add(data.getJSONObject(i).getString("id"));
		}
		return ids;
	}

	/** The selected menu row is the one without the row background. */
	private static void assertHighlighted(SlidingPage page, int row) {
		for (int id : new int[] { R.id.home, R.id.dianshiju, R.id.pk, R.id.dialogue, R.id.stagephoto, R.id.fiction,
				R.id.cartoon, R.id.download, R.id.about, R.id.adv }) {
			assertEquals(id == row, page.findViewById(id).getBackground() == null);
		}
	}

	private static String title(View section) {
		return ((TextView) section.findViewById(R.id.top_title)).getText().toString();
	}

	private static void waitForItems(View section, int list, int count) {
		final AdapterView<?> items = (AdapterView<?>) section.findViewById(list);
		Jobs.waitFor(count + " items", () -> items.getAdapter().getCount() == count);
		assertTrue(section.isShown());
	}

	private static void back(Activity activity) {
		// Down then up, as one key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void drag(Activity activity, int fromX, int toX) {
		View root = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		// Moves in 20 px steps, e.g. 10, 30, ..., 250 for drag(10, 250).
		for (int x = fromX; x <= toX; x += 20) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/**
	 * Runs the clock for ms, drawing the screen every 16 ms as a display would (the host draws
	 * nothing itself), so scrolls that step in computeScroll go on.
	 */
	private static void frames(Activity activity, int ms) {
		View root = activity.getWindow().getDecorView();
		// A bitmap as large as the decor view for draw to paint into.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int t = 0; t < ms; t += 16) {
			Jobs.advance(16);
			root.draw(canvas);
		}
	}
}
