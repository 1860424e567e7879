/*
 * Shows the about page in a WebView. It loads the remote page when IUtil reports a network
 * connection and the bundled asset copy otherwise. WebViewClientExtend hides the WebView while a
 * page loads and shows it once loading finishes. On a load or SSL error it hides the spinner and
 * shows the reply layout.
 */
package com.ku6.xmsy.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.tools.IUtil;

public class WebPage extends Activity
{
    
    public static final String PARAM_TAG = "param_tag";
    public static final int About = 1;
    public static final int COPYRIGHT = 2;
    public static final int LICENSE = 3;
    
    private WebView mWeb;
    private LinearLayout mReplyLayout;
    private ProgressBar mProgressBar;
    private int mTag;
    TextView webTitle;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_web);
        
        initTopBar();
        initView();
    }
    
    public void initTopBar()
    {
        Button menu = (Button) findViewById(R.id.top_btn_menu);
        menu.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.top_title);
        // The title is always the about-us text, whichever page is loaded.
        title.setText("关于我们");
    }
    
    private void initView()
    {
        mReplyLayout = (LinearLayout) findViewById(R.id.layout_reply);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mWeb    = (WebView) findViewById(R.id.layout_web_webview);
        mWeb.setWebViewClient(new WebViewClientExtend());
        if (IUtil.checkNetWork(this))
        {// 如果有网络
            mWeb.loadUrl("http://m.video.example/wapinfo2.0/version/xmsy/xmsy_about.html");
        }
        else
        {// 加载本地web库
            mWeb.loadUrl("file:///android_asset/xmsy_about.html");
        }
    }
    
    class WebViewClientExtend extends WebViewClient
    {
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Hidden while loading; onPageFinished shows it again and hides the spinner.
            mWeb.setVisibility(View.INVISIBLE);
        }
        
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.INVISIBLE);
            mWeb.setVisibility(View.VISIBLE);
        }
        
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Both error callbacks stop the spinner and show the reply layout.
            super.onReceivedError(view, errorCode, description, failingUrl);
            mProgressBar.setVisibility(View.INVISIBLE);
            mReplyLayout.setVisibility(View.VISIBLE);
        }
        
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // Calling super leaves the SSL error to WebViewClient's default handling, which
            // cancels the load.
            super.onReceivedSslError(view, handler, error);
            mProgressBar.setVisibility(View.INVISIBLE);
            mReplyLayout.setVisibility(View.VISIBLE);
        }
    };
}
