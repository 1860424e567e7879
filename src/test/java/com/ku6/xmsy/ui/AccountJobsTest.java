package com.ku6.xmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ku6.xmsy.Jobs;
import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.CommentAdapter;
import com.ku6.xmsy.adapter.PKCommentAdapter;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.entity.PKCommentEntity;
import com.ku6.xmsy.entity.PKSendCommentEntity;
import com.ku6.xmsy.net.AsyncImageLoader;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetRequest;
import com.ku6.xmsy.parse.Parse;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5–J7, J10, J18–J20: the login, comment, vote and share jobs through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		// Called by every test, and the server starts only once per JVM.
		Jobs.startServer();
	}

	@After
	public void tearDown() {
		// Stops each screen's statistics Timer, which would otherwise empty the statistics under
		// later tests.
		Jobs.closeMainScreens();
	}

	/**
	 * Always the newest dialog, so each step reads it again after one dialog replaces another.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the field of the latest dialog and presses its first button. */
	private static void confirm(int field, String text) {
		AlertDialog d = dialog();
		((EditText) d.findViewById(field)).setText(text);
		ok(d);
	}

	/** Presses the first button of the dialog and runs what the click posts. */
	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Click handlers post their follow-up work, which only runs when the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks password login in the open choice dialog and signs in with account and password. */
	private static void pwdLogin(String account, String password) {
		// Item 0 is password login and item 1 is phone login.
		shadowOf(dialog()).clickOnItem(0);
		((EditText) dialog().findViewById(R.id.username)).setText(account);
		confirm(R.id.password, password);
	}

	private static void waitToast(final String text) {
		Jobs.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** J5: 登录 signs in, the header shows nick and avatar; 退出 asks, then logs out and goes home. */
	@Test
	public void headerLoginAndLogout() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		View exit = page.findViewById(R.id.tv_exit);
		assertEquals("登录", text(exit));
		exit.performClick();
		pwdLogin("afu", "secret");
		Jobs.waitFor("header", () -> "阿福".equals(text(page.findViewById(R.id.tv_username))));
		assertEquals("退出", text(exit));
		// A resource id of -1 means the drawable was built from loaded bytes, not from the default
		// resource.
		Jobs.waitFor("avatar", () -> page.findViewById(R.id.img_usericon).getBackground() != null
				&& shadowOf(page.findViewById(R.id.img_usericon).getBackground()).getCreatedFromResId() == -1);
		// Leaves the home section first, so the later check that logout returns home means
		// something.
		page.findViewById(R.id.dianshiju).performClick();
		exit.performClick();
		// Cancelling the question keeps the user signed in.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(SharedPreference.isLogin(page));
		exit.performClick();
		assertEquals("确定要退出吗？", shadowOf(dialog()).getMessage().toString());
		ok(dialog());
		assertFalse(SharedPreference.isLogin(page));
		assertEquals("未登录", text(page.findViewById(R.id.tv_username)));
		assertEquals("登录", text(exit));
		assertEquals(SlidingPage.HOME_FRAGMENT_TAG, SlidingPage.selected_page_tag);
	}

	/** The header's picture loader answers, with no picture, for an address whose content is not a picture. */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void pictureLoaderAnswersForContentThatIsNoPicture() {
		AtomicBoolean answered = new AtomicBoolean();
		// With native graphics the bytes are really decoded, so an HTML page yields a null
		// drawable. The callback must still come.
		AsyncImageLoader.getInstance().loadDrawable("http://m.video.example/wapinfo2.0/version/xmsy/xmsy_about.html", -1,
				(drawable, url, tag) -> answered.set(drawable == null));
		Jobs.waitFor("loader answer", answered::get);
	}

	/** J6: the session id of the sign-in stand-in gets the user (1); login and cookie are stored. */
	@Test
	public void passwordLogin() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		page.findViewById(R.id.tv_exit).performClick();
		pwdLogin("xiaoqing", "secret");
		Jobs.waitFor("login", () -> SharedPreference.isLogin(page));
		assertEquals("sid=ssn_xiaoqing;", SharedPreference.GetCookies(page));
		assertEquals("10002", SharedPreference.getLoginUserInfo(page).getUid());
		Jobs.waitFor("header", () -> "小青".equals(text(page.findViewById(R.id.tv_username))));
	}

	/** J7: number dialog, then SMS code dialog, then the user (1). */
	@Test
	public void phoneLogin() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		page.findViewById(R.id.tv_exit).performClick();
		shadowOf(dialog()).clickOnItem(1);
		// The phone dialog appears through posted work, so the test waits for its field.
		Jobs.waitFor("number dialog", () -> dialog().findViewById(R.id.edt_text) != null);
		confirm(R.id.edt_text, "13800000001");
		Jobs.waitFor("code dialog", () -> "请输入短信验证码".equals(shadowOf(dialog()).getTitle().toString()));
		confirm(R.id.edt_text, "1234");
		Jobs.waitFor("header", () -> "阿福".equals(text(page.findViewById(R.id.tv_username))));
		assertTrue(SharedPreference.isLogin(page));
	}

	/** Opens the PK section from the menu; its list header holds the counts, hearts and share. */
	private static View pk(SlidingPage page) {
		page.findViewById(R.id.pk).performClick();
		ListView list = (ListView) page.findViewById(R.id.layout_pk_comment_list);
		Jobs.waitFor("PK section", () -> list.getAdapter() != null);
		// Position 0 is the list header that holds the counts, hearts and share button.
		View header = list.getAdapter().getView(0, null, list);
		// "0" is the value shown before the counts load.
		Jobs.waitFor("PK counts", () -> !"0".equals(text(header.findViewById(R.id.layout_pk_duan_fans_num))));
		Jobs.waitFor("PK comments", () -> list.getAdapter().getCount() > 2);
		return header;
	}

	private static int count(View header, int id) {
		return Integer.parseInt(text(header.findViewById(id)));
	}

	/**
	 * J18: a heart without login starts the login (whose broadcast refreshes the header); then the
	 * vote (9) counts and a second one is refused with the server text.
	 */
	@Test
	public void pkVotes() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		View header = pk(page);
		View heart = header.findViewById(R.id.layout_pk_heart_meng);
		heart.performClick();
		pwdLogin("xiaoqing", "secret");
		Jobs.waitFor("header", () -> "小青".equals(text(page.findViewById(R.id.tv_username))));
		int d = count(header, R.id.layout_pk_duan_fans_num);
		int m = count(header, R.id.layout_pk_meng_fans_num);
		heart.performClick();
		Jobs.waitFor("vote counted", () -> count(header, R.id.layout_pk_meng_fans_num) == m + 1);
		assertEquals(d, count(header, R.id.layout_pk_duan_fans_num));
		// Integer percent of the hearts for meng. For example, d = 30 and m = 90 give 91 * 100 /
		// 121 = 75.
		assertEquals((m + 1) * 100 / (d + m + 1), ((SeekBar) header.findViewById(R.id.seekBar1)).getProgress());
		// A second vote is refused with a toast and must leave the count unchanged.
		heart.performClick();
		waitToast("您已经投过票了");
		assertEquals(m + 1, count(header, R.id.layout_pk_meng_fans_num));
	}

	/** J19: the comment button logs in first; the comment (16) tops the list and the server keeps it. */
	@Test
	public void pkComments() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		pk(page);
		ListView list = (ListView) page.findViewById(R.id.layout_pk_comment_list);
		((View) list.getParent()).findViewById(R.id.top_btn_right).performClick();
		pwdLogin("afu", "secret");
		Jobs.waitFor("comment dialog", () -> dialog().findViewById(R.id.edt_comment_content) != null);
		String mine = "阿福的评论" + System.nanoTime();
		confirm(R.id.edt_comment_content, mine);
		waitToast("评论成功");
		PKCommentAdapter adapter = (PKCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(mine, adapter.mData.get(0).getCommentContent());
		// the server kept it: a reload of the section lists it first, by the signed-in user
		Object shown = adapter.mData;
		page.findViewById(R.id.pk).performClick();
		Jobs.waitFor("reload", () -> adapter.mData != shown);
		assertEquals(mine, adapter.mData.get(0).getCommentContent());
		assertEquals("阿福", adapter.mData.get(0).getCommentAuthor());
	}

	/** A form post (doPost) of a PK comment: the server keeps the text as typed, and its gzip answer reads. */
	@Test
	public void formPostKeepsTextAndReadsGzipAnswer() {
		// "&" and "=" must survive form encoding as typed.
		String mine = "游客 说: a&b=c " + System.nanoTime();
		NetParams post = new NetParams();
		post.setActionUrl("http://m.video.example/wapinfo2.0/comment.htm");
		// A copy, so NetConfig's shared parameter map stays unchanged.
		post.setParam(new HashMap<String, String>(NetConfig.PKSendComment.param));
		post.getParam().put("commentContent", mine);
		post.getParam().put("commentIsregister", "0");
		assertEquals("ok", ((PKSendCommentEntity) new Parse().parseData(16, NetRequest.doPost(post)[1])).getResult());
		NetRequest.setContext(RuntimeEnvironment.getApplication());
		NetParams list = new NetParams();
		list.setActionUrl(post.getActionUrl());
		list.setParam(NetConfig.PKComment.param);
		assertEquals(mine, ((PKCommentEntity) new Parse().parseData(15, NetRequest.doGet(list)[1])).getData().get(0).getCommentContent());
	}

	/** J20: each network signs in, opens SendDialog with the text and the PK picture, and reports the send. */
	@Test
	public void pkShare() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		View cut = pk(page).findViewById(R.id.layout_pk_cut_pic);
		for (int network : new int[] { R.id.layout_share_sina, R.id.layout_share_qq, R.id.layout_share_renren }) {
			cut.performClick();
			ShadowDialog.getLatestDialog().findViewById(network).performClick();
			Dialog send = ShadowDialog.getLatestDialog();
			assertTrue(send instanceof SendDialog);
			assertFalse(text(send.findViewById(R.id.layout_send_content)).isEmpty());
			// Without a reset, the previous network's success toast would satisfy the wait.
			ShadowToast.reset();
			send.findViewById(R.id.layout_send_sendbtn).performClick();
			waitToast("分享成功");
		}
	}

	/** VideoInfoPage as a tap on 第一案 in the TV list opens it, with its comments (7) loaded. */
	private static VideoInfoPage videoInfo() {
		VideoInfoPage page = Robolectric.buildActivity(VideoInfoPage.class, ContentJobsTest.firstCase()).setup().get();
		// Waits for more entries than the list's header, which shows the comments have arrived.
		Jobs.waitFor("comments", () -> comments(page).getCount() > 1);
		return page;
	}

	private static CommentAdapter comments(VideoInfoPage page) {
		ListView list = (ListView) page.findViewById(R.id.comment_list);
		return (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** J10: the comment button logs in first; the comment (12) tops the list. */
	@Test
	public void commentOnVideo() {
		VideoInfoPage page = videoInfo();
		page.findViewById(R.id.top_btn_right).performClick();
		pwdLogin("xiaoqing", "secret");
		Jobs.waitFor("comment dialog", () -> dialog().findViewById(R.id.edt_comment_content) != null);
		String mine = "小青的评论" + System.nanoTime();
		confirm(R.id.edt_comment_content, mine);
		waitToast("评论成功");
		assertEquals(mine, comments(page).mData.get(0).getContent());
		assertEquals("小青", comments(page).mData.get(0).getAuthor());
	}

	/** Empty fields are refused in each login dialog; an unknown account gets the server's message. */
	@Test
	public void loginRefusesEmptyFieldsAndUnknownAccounts() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		View exit = page.findViewById(R.id.tv_exit);
		exit.performClick();
		// A blank password counts as empty. The refusal is immediate, so there is no wait.
		pwdLogin("afu", " ");
		assertEquals("账号和密码不能为空...", ShadowToast.getTextOfLatestToast());
		exit.performClick();
		pwdLogin("nobody", "secret");
		waitToast("用户不存在或登录已失效");
		exit.performClick();
		shadowOf(dialog()).clickOnItem(1);
		Jobs.waitFor("number dialog", () -> dialog().findViewById(R.id.edt_text) != null);
		AlertDialog number = dialog();
		confirm(R.id.edt_text, "");
		assertEquals("您没有输入电话号码", ShadowToast.getTextOfLatestToast());
		// After an empty number, the latest dialog is a different one from the dialog that was
		// confirmed.
		assertNotEquals(number, dialog());
		confirm(R.id.edt_text, "13900000000");
		Jobs.waitFor("code dialog", () -> "请输入短信验证码".equals(shadowOf(dialog()).getTitle().toString()));
		AlertDialog code = dialog();
		confirm(R.id.edt_text, "");
		assertEquals("您没有输入验证码", ShadowToast.getTextOfLatestToast());
		assertNotEquals(code, dialog());
		confirm(R.id.edt_text, "1234");
		waitToast("用户不存在或登录已失效");
		assertFalse(SharedPreference.isLogin(page));
		assertEquals("未登录", text(page.findViewById(R.id.tv_username)));
	}

	/**
	 * 141 characters, one past the 140 limit.
	 */
	private static final String TOO_LONG = new String(new char[141]).replace('\0', '长');

	/** Logged out, button starts the login; then its comment dialog refuses empty and too long text. */
	private static void commentRefusals(View button, ListView list) {
		int count = list.getAdapter().getCount();
		button.performClick();
		// Signed out, the button opens the login first.
		assertEquals("登录", shadowOf(dialog()).getTitle().toString());
		pwdLogin("afu", "secret");
		Jobs.waitFor("comment dialog", () -> dialog().findViewById(R.id.edt_comment_content) != null);
		confirm(R.id.edt_comment_content, "");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Now signed in, so the button goes straight to the comment dialog.
		button.performClick();
		confirm(R.id.edt_comment_content, TOO_LONG);
		// Unlike the empty text, this refusal arrives later, so the test waits for it.
		waitToast("评论不能超过140字");
		assertEquals(count, list.getAdapter().getCount());
	}

	@Test
	public void videoCommentNeedsLoginAndShowsRefusals() {
		VideoInfoPage page = videoInfo();
		commentRefusals(page.findViewById(R.id.top_btn_right), (ListView) page.findViewById(R.id.comment_list));
	}

	/** PK: no vote without login; comment refusals; a share with no text fails. */
	@Test
	public void pkNeedsLoginAndShowsRefusals() {
		SlidingPage page = Jobs.mainScreen(SlidingPage.HOME_FRAGMENT_TAG).get();
		View header = pk(page);
		int d = count(header, R.id.layout_pk_duan_fans_num);
		header.findViewById(R.id.layout_pk_heart_duan).performClick();
		assertEquals("登录", shadowOf(dialog()).getTitle().toString());
		// Runs any posted work, so a vote sent without login would show in the count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(d, count(header, R.id.layout_pk_duan_fans_num));
		ListView list = (ListView) page.findViewById(R.id.layout_pk_comment_list);
		commentRefusals(((View) list.getParent()).findViewById(R.id.top_btn_right), list);
		header.findViewById(R.id.layout_pk_cut_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_sina).performClick();
		Dialog send = ShadowDialog.getLatestDialog();
		((EditText) send.findViewById(R.id.layout_send_content)).setText("");
		// A share with empty text must fail.
		send.findViewById(R.id.layout_send_sendbtn).performClick();
		waitToast("分享失败，请稍后重试");
	}
}
