/*
 * Drives a side menu held in the given View, which has ten items and a user header. Each item is
 * tagged with a SlidingPage page constant. A click on an item highlights it, sets brefresh on the
 * host, asks the host to show that page and then calls showLeftView. The Context must be a
 * SlidingPage, because the click listener casts it. The header shows the stored login state, and
 * its button runs login or logout through UserLogin, redrawing the header when that succeeds.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.entity.UserInfoEntity;
import com.ku6.xmsy.net.AsyncImageLoader;
import com.ku6.xmsy.net.AsyncImageLoader.ImageCallback;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.ui.UserLogin.LoginExitCallBack;
import com.ku6.xmsy.view.TextViewCustom;

public class MenuFragment {
	private View mView;
	private Context mContext;
	/**
	 * Public so that other code, and the logout callback below, can call performClick on it to
	 * switch to the home page through the normal menu listener.
	 */
	public RelativeLayout home;
	private RelativeLayout tv;
	private RelativeLayout pk;
	private RelativeLayout dialogue;
	private RelativeLayout stagephoto;
	private RelativeLayout fiction;
	private RelativeLayout cartoon;
	private RelativeLayout download;
	private RelativeLayout about;
	private RelativeLayout adv;

	public MenuFragment(Context context, View view) {
		mContext = context;
		mView = view;
		init();
	}

	/**
	 * initUserInfo runs first, so the header is filled before any menu item is bound.
	 */
	private void init() {
		initUserInfo();
		home = (RelativeLayout) mView.findViewById(R.id.home);
		tv = (RelativeLayout) mView.findViewById(R.id.dianshiju);
		pk = (RelativeLayout) mView.findViewById(R.id.pk);
		dialogue = (RelativeLayout) mView.findViewById(R.id.dialogue);
		stagephoto = (RelativeLayout) mView.findViewById(R.id.stagephoto);
		fiction = (RelativeLayout) mView.findViewById(R.id.fiction);
		cartoon = (RelativeLayout) mView.findViewById(R.id.cartoon);
		download = (RelativeLayout) mView.findViewById(R.id.download);
		about = (RelativeLayout) mView.findViewById(R.id.about);
		adv = (RelativeLayout) mView.findViewById(R.id.adv);
	
		// each tag is the page index passed to SlidingPage.initView
		home.setTag(SlidingPage.HOME_FRAGMENT_TAG);
		tv.setTag(SlidingPage.TV_FRAGMENT_TAG);
		pk.setTag(SlidingPage.PK_FRAGMENT_TAG);
		dialogue.setTag(SlidingPage.DIALOGUE_FRAGMENT_TAG);
		stagephoto.setTag(SlidingPage.STAGEPHOTO_FRAGMENT_TAG);
		fiction.setTag(SlidingPage.FICTION_FRAGMENT_TAG);
		cartoon.setTag(SlidingPage.CARTOON_FRAGMENT_TAG);
		download.setTag(SlidingPage.DOWNLOAD_FRAGMENT_TAG);
		about.setTag(SlidingPage.ABOUT_FRAGMENT_TAG);
		adv.setTag(SlidingPage.ADV_FRAGMENT_TAG);
		
		
		home.setOnClickListener(new MenuOnClickListener());
		tv.setOnClickListener(new MenuOnClickListener());
		pk.setOnClickListener(new MenuOnClickListener());
		dialogue.setOnClickListener(new MenuOnClickListener());
		stagephoto.setOnClickListener(new MenuOnClickListener());
		fiction.setOnClickListener(new MenuOnClickListener());
		cartoon.setOnClickListener(new MenuOnClickListener());
		download.setOnClickListener(new MenuOnClickListener());
		about.setOnClickListener(new MenuOnClickListener());
		adv.setOnClickListener(new MenuOnClickListener());
	}

	/**
	 * Resets every item to bg_menu, then removes the background of the item whose tag matches. For
	 * example, TV_FRAGMENT_TAG leaves only tv without a background. A type that matches no case
	 * leaves all ten items on bg_menu.
	 */
	public void initSelectedItemStyle(int type) {
		home.setBackgroundResource(R.drawable.bg_menu);
		tv.setBackgroundResource(R.drawable.bg_menu);
		pk.setBackgroundResource(R.drawable.bg_menu);
		dialogue.setBackgroundResource(R.drawable.bg_menu);
		stagephoto.setBackgroundResource(R.drawable.bg_menu);
		fiction.setBackgroundResource(R.drawable.bg_menu);
		cartoon.setBackgroundResource(R.drawable.bg_menu);
		download.setBackgroundResource(R.drawable.bg_menu);
		about.setBackgroundResource(R.drawable.bg_menu);
		adv.setBackgroundResource(R.drawable.bg_menu);
		// The case labels must be distinct compile-time constants, so the compiler rejects two
		// pages that share one tag value.
		switch (type) {
		case SlidingPage.HOME_FRAGMENT_TAG:
			home.setBackgroundResource(0);
			break;
		case SlidingPage.TV_FRAGMENT_TAG:
			tv.setBackgroundResource(0);
			break;
		case SlidingPage.PK_FRAGMENT_TAG:
			pk.setBackgroundResource(0);
			break;
		case SlidingPage.DIALOGUE_FRAGMENT_TAG:
			dialogue.setBackgroundResource(0);
			break;
		case SlidingPage.STAGEPHOTO_FRAGMENT_TAG:
			stagephoto.setBackgroundResource(0);
			break;
		case SlidingPage.FICTION_FRAGMENT_TAG:
			fiction.setBackgroundResource(0);
			break;
		case SlidingPage.CARTOON_FRAGMENT_TAG:
			cartoon.setBackgroundResource(0);
			break;
		case SlidingPage.DOWNLOAD_FRAGMENT_TAG:
			download.setBackgroundResource(0);
			break;
		case SlidingPage.ABOUT_FRAGMENT_TAG:
			about.setBackgroundResource(0);
			break;
		case SlidingPage.ADV_FRAGMENT_TAG:
			adv.setBackgroundResource(0);
			break;
		default:

			break;
		}
	}

	class MenuOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Unboxes the Integer tag that init stored on this view, so the same listener instance
			// type serves all ten items.
			initSelectedItemStyle((Integer) v.getTag());
			((SlidingPage) mContext).brefresh = true;
			((SlidingPage) mContext).initView((Integer) v.getTag());
			((SlidingPage) mContext).showLeftView();
		}
	}

	/**
	 * Creates a new UserLogin on each press. When logged in it logs out; otherwise it starts the
	 * login flow. Each branch registers a callback that redraws the header only when the result is
	 * true.
	 */
	private void userLoginExit() {
		UserLogin mUserLogin = new UserLogin(mContext);
		if (SharedPreference.isLogin(mContext)) {
			mUserLogin.exitLogin();
			mUserLogin
					.setLoginCallBack(new LoginExitCallBack() {
						@Override
						public void callBack(boolean loginExitResult) {
							Ku6Log.d("lhc", "callBack=====================");
							if (loginExitResult) {
								initUserInfo();
								
								// After a successful logout, this routes through
								// MenuOnClickListener to select and show the home page.
								home.performClick();								
								
							}
						}
					});
		} else {
			mUserLogin.userLoginType();
			mUserLogin.setLoginCallBack(new LoginExitCallBack() {
				@Override
				public void callBack(boolean loginExitResult) {
					if (loginExitResult) {
						initUserInfo();						
					}
				}
			});
		}
	}

	/**
	 * Looks up the header views again on each call and installs a fresh click listener, which
	 * replaces the previous one. It is called from init and from both login callbacks.
	 */
	@SuppressWarnings("deprecation")
	public void initUserInfo() {
		final ImageView usericon = (ImageView) mView.findViewById(R.id.img_usericon);
		TextView username = (TextView) mView.findViewById(R.id.tv_username);
		TextViewCustom exit = (TextViewCustom) mView.findViewById(R.id.tv_exit);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userLoginExit();				
			}
		});

		// When logged in, the icon loads asynchronously and the nickname comes from the stored
		// user info. Otherwise a default icon and fixed labels are shown.
		if (SharedPreference.isLogin(mContext)) {
			UserInfoEntity userinfo = SharedPreference.getLoginUserInfo(mContext);
			loadPicture(userinfo.getIcon(), usericon);			
			Ku6Log.d("lhc", "userinfo.getNick() = " + userinfo.getNick());
			username.setText(userinfo.getNick());
			exit.setText("退出");
		} else {
			usericon.setBackgroundResource(R.drawable.ico_juzhao_def);
			username.setText("未登录");
			exit.setText("登录");
		}
	}
	
	@SuppressWarnings("deprecation")
	public void loadPicture(String picPath,final ImageView img) {
		// loadDrawable either returns a drawable straight away or returns null and later delivers
		// the image through imageLoaded, which sets it as the view's background.
		Drawable cacheImage = AsyncImageLoader.getInstance().loadDrawable(picPath, -1,
				new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl, Object tag) {
						img.setBackgroundDrawable(imageDrawable);
					}
				});
		// Applies a drawable that was returned immediately, so a cached icon appears without
		// waiting for the callback.
		if (cacheImage != null) {
			img.setBackgroundDrawable(cacheImage);
		}
	}
}
