package com.ku6.xmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ku6.xmsy.Jobs;
import com.ku6.xmsy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A content load that fails shows the retry text, and a tap on it loads again. */
@RunWith(RobolectricTestRunner.class)
public class ContentFailuresTest {

	@Before
	public void setUp() {
		// This reuses ContentJobsTest's set-up, so the app's requests have a server to answer them
		// and the statistics are initialised before any main screen opens.
		new ContentJobsTest().setUp();
	}

	@After
	public void tearDown() {
		// This runs even when an assertion fails partway through the loop, so a later test never
		// starts offline.
		Jobs.offline(false);
		Jobs.closeMainScreens();
	}

	@Test
	public void sectionsOpenedFromHomeTilesRetryAfterAFailedLoad() {
		// home tile, the list it fills, its rows
		int[][] sections = { { R.id.layout_tv, R.id.video_list, 3 }, { R.id.layout_stagephoto, R.id.juzhao_list, 3 },
				{ R.id.layout_cartoon, R.id.cartoon_list, 2 }, { R.id.layout_dialogue, R.id.listview2, 3 } };
		for (final int[] section : sections) {
			// Each section gets a new main screen built while offline, so the section's first load
			// is the one that fails.
			Jobs.offline(true);
			ActivityController<SlidingPage> main = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG);
			SlidingPage page = main.get();
			page.findViewById(section[0]).performClick();
			final View retry = page.findViewById(R.id.tv_nodata);
			final AdapterView<?> list = (AdapterView<?>) page.findViewById(section[1]);
			Jobs.waitFor("the retry text", () -> retry.getVisibility() == View.VISIBLE);
			// A failed load adds no rows.
			assertEquals(0, list.getCount());

			// Go back online before the tap; otherwise the retried load fails too and the retry
			// text comes back.
			Jobs.offline(false);
			retry.performClick();
			// The retry text hides as soon as it is tapped, before any rows arrive.
			assertEquals(View.GONE, retry.getVisibility());
			Jobs.waitFor("the rows", () -> list.getCount() == section[2]);
			assertEquals(View.GONE, page.findViewById(R.id.pgb_load_data).getVisibility());
			// Destroy this screen so the next section starts from its own new screen.
			main.destroy();
		}
	}

	@Test
	public void videoInfoRetriesItsEpisodesAndComments() {
		Intent intent = ContentJobsTest.firstCase();
		Jobs.offline(true);
		VideoInfoPage page = Robolectric.buildActivity(VideoInfoPage.class, intent).setup().get();
		final ListView episodes = (ListView) page.findViewById(R.id.fenji_list);
		final ListView comments = (ListView) page.findViewById(R.id.comment_list);
		// Here the retry text sits in each list's footer, not in the page. The footer is the last
		// adapter position.
		final View episodesRetry = footer(episodes).findViewById(R.id.tv_nodata);
		final View commentsRetry = footer(comments).findViewById(R.id.tv_nodata);
		Jobs.waitFor("both retry texts", () -> episodesRetry.getVisibility() == View.VISIBLE && commentsRetry.getVisibility() == View.VISIBLE);

		Jobs.offline(false);
		// Each retry reloads only its own list, so both need a tap.
		episodesRetry.performClick();
		commentsRetry.performClick();
		// header, rows, footer
		Jobs.waitFor("episodes and comments", () -> episodes.getCount() == 5 && comments.getCount() >= 4);
		assertEquals(View.GONE, episodesRetry.getVisibility());
		assertEquals(View.GONE, commentsRetry.getVisibility());
	}

	static View footer(ListView list) {
		// For a list with footers, the adapter returns the footer's own view at this position. The
		// retry view found through it is the one the list shows.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	@Test
	public void novelRetriesAfterThePageFailed() {
		SlidingPage page = ContentJobsTest.section(R.id.fiction).get();
		WebView web = (WebView) page.findViewById(R.id.wbv_fiction);
		String novel = shadowOf(web).getLastLoadedUrl();
		// The host lookup error is reported through the page's own client. The page must then show
		// the retry text and hide the progress bar.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", novel);
		View retry = page.findViewById(R.id.tv_nodata);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.pgb_load_data).getVisibility());

		// Load another page first, so the check below proves the retry loaded the novel page
		// again.
		web.loadUrl("about:blank");
		retry.performClick();
		assertEquals(novel, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, retry.getVisibility());
	}
}
