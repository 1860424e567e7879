/*
 * Shows a single web page in a WebView, with a progress bar and a tappable no-data label as
 * fallback. init hides the WebView and wires the retry, then initData resets the WebView's cache,
 * history and form data and starts loading. A fresh FictionWebViewClient for each load reports
 * back through onReceivedError and onPageFinished, which decide whether the page or the no-data
 * label is shown. The title bar's refresh button and the no-data label both rerun initData.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CacheManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.view.TextViewCustom;

import java.io.File;

public class FictionFragment {
	
	private View mView;

	private Context mContext;
	
	private ProgressBar mBar;
	
	private WebView mFiction;
	
	private TextViewCustom mNoData;
	
	public FictionFragment(Context context,View view){
		mContext=context;
		mView=view;
		init();
		initData();
	}
	
	private void init(){
		initTopBar();
		mBar=(ProgressBar)mView.findViewById(R.id.pgb_load_data);
		mNoData=(TextViewCustom)mView.findViewById(R.id.tv_nodata);
		mFiction=(WebView)mView.findViewById(R.id.wbv_fiction);
		// The WebView stays hidden until onPageFinished runs without a recorded error, so a failed
		// first load shows the no-data label instead of a blank page.
		mFiction.setVisibility(View.GONE);
		mNoData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	/**
	 * 刷新数据
	 */
	public void initData(){
		mBar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		mFiction.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); 
		mFiction.getSettings().setJavaScriptEnabled(true);
		// Passing true also removes cached files on disk, so each load fetches the page again
		// instead of serving a stored copy.
		mFiction.clearCache(true);
		mFiction.clearHistory();
		mFiction.clearFormData();
		mFiction.loadUrl("http://hd.video.example/huodong/xmsy/app_index.html");
		// A new client on each call starts with failed false, so an error from an earlier attempt
		// does not keep the retry's page hidden.
		mFiction.setWebViewClient(new FictionWebViewClient());
	}
	
	/**
	 * 初始化标题栏
	 */
	public void initTopBar(){
		Button menu = (Button)mView.findViewById(R.id.top_btn_menu);
		TextView title = (TextView)mView.findViewById(R.id.top_title);
		title.setText("原创小说");
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingPage)mContext).showLeftView();
			}
		});
		Button refresh = (Button)mView.findViewById(R.id.top_btn_right);
		refresh.setBackgroundResource(R.drawable.ico_refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	
	/**
	 * 清除缓存
	 */
	public void clearCache() {
		// Deletes the files in the WebView cache directory, then the two WebView databases held by
		// the Context.
		File dir = CacheManager.getCacheFileBaseDir();
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File item : dir.listFiles()) {
				item.delete();
				dir.delete();
			}
		}
		mContext.deleteDatabase("webview.db");
		mContext.deleteDatabase("webviewCache.db");
	}
	
	class FictionWebViewClient extends WebViewClient {
		// Set by onReceivedError, which the WebView still follows with onPageFinished.
		private boolean failed;

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mBar.setVisibility(View.GONE);
			// When an error was reported, the no-data label set by onReceivedError stays, and the
			// WebView keeps whatever visibility it already had.
			if (!failed) {
				mNoData.setVisibility(View.GONE);
				mFiction.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			failed = true;
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The default handler cancels the load; the no-data label is shown, but failed is left
			// unchanged.
			super.onReceivedSslError(view, handler, error);
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
