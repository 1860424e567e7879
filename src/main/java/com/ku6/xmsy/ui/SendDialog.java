/*
 * A full-screen dialog lets the user edit share text and then posts it, with an image path, to the
 * one social service picked at construction. The constructor inflates and sizes the window, and
 * initView wires the send button. setAccessToken must be called before sending, because each send
 * method turns the stored token into that service's own type. On send, the edited text is written
 * back into the shared bundle, the dialog closes, and the outcome comes back later as an int code
 * through the optional SendResultListener.
 */
package com.ku6.xmsy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ku6.smsy.weibo.sina.StatusesAPI;
import com.ku6.xmsy.R;
import com.ku6.xmsy.tools.IUtil;
import com.ku6.xmsy.tools.Ku6Log;
import com.meltavex.api.connect.android.AsyncRenren;
import com.meltavex.api.connect.android.Renren;
import com.meltavex.api.connect.android.exception.RenrenError;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 分享内容编辑发送弹出框
 *
 */
public class 	SendDialog extends Dialog {
	public static final String CONTENT="content";//发送内容
	public static final String PICURL="picurl";//分享图片路径
	public static final int WEIBO_SINA=0;//新浪微博
	public static final int WEIBO_QQ=1;//QQ微博
	public static final int WEIBO_RENREN=2;//人人网
	public static final int RESULTSUCCES=0;//发送结果 成功
	public static final int RESULTFAULT=1;//发送结果 失败
	public static final int RESULTREEOR=2;//发送结果 错误
	public static final int RESULTREXPIRES=3;//发送结果 过期
	private Context mContext;
	/**
	 * Its type depends on currentWeibo: cast to Oauth2AccessToken for WEIBO_SINA, turned into a
	 * string for WEIBO_QQ, cast to Renren for WEIBO_RENREN; a token of the wrong type makes the
	 * cast throw when sending.
	 */
	private Object accessToken;
	private RelativeLayout sendLayout;
	private SendResultListener sendResultListener;
	private int  currentWeibo;
	public interface SendResultListener{
		public void onSendResult(int state);
	}
	public SendDialog(Context context, int theme,Bundle bundle,int wbType) {
		super(context, theme);
		sendLayout=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_send, null);
		this.setContentView(sendLayout);
		this.setCanceledOnTouchOutside(true);
		mContext=context;
		Window window=this.getWindow();
		window.setBackgroundDrawable(null);
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		window.setWindowAnimations(R.style.share_anim);
		WindowManager.LayoutParams layoutParams=window.getAttributes();
		// The context must be an Activity, because it is cast to one below to read the display
		// metrics.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Anchoring top-left at offset 0,0 with MATCH_PARENT in both directions makes the dialog
		// cover the whole screen.
		layoutParams.x=0;
		layoutParams.y=0;
		layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);		
		currentWeibo=wbType;
		initView(layoutParams,bundle);
	}
	public void setAccessToken(Object tempToken){
		accessToken=tempToken;
	}
	/**
	 * 初始化发送界面，点击发送按钮时按当前类型发送
	 * @param layoutParams
	 */
	public void initView(WindowManager.LayoutParams layoutParams,final Bundle bundle){
		final EditText content=(EditText) sendLayout.findViewById(R.id.layout_send_content);
		// The bundle must be non-null; this same object is later changed and passed to the send
		// method.
		content.setText(bundle.getString(CONTENT));
		Button sendBtn=(Button) sendLayout.findViewById(R.id.layout_send_sendbtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network, only a toast shows, and the dialog stays open with the user's
				// edits kept.
				if(!IUtil.checkNetWork(mContext)){
					Toast.makeText(mContext, "抱歉！网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}else{
					// Overwrites CONTENT so the send methods post what the user typed, not the
					// starting text.
					bundle.putString(CONTENT, content.getText().toString());
					// The dialog closes before the request starts; the result arrives later only
					// through the listener.
					dismiss();
					switch (currentWeibo) {
					case WEIBO_SINA:
						sendSinaWeibo(bundle);
						break;
					case WEIBO_QQ:
						sendQQWeibo(bundle);
						break;
					case WEIBO_RENREN:
						sendRenrenWeibo(bundle);
						break;
					// An unknown type closes the dialog without sending anything or calling the
					// listener.
					default:
						break;
					}
				}
			}
		});
	}
	//发送新浪微博
	public void sendSinaWeibo(Bundle bundle){
		StatusesAPI api=new StatusesAPI((Oauth2AccessToken) accessToken);
		// An IOException maps to RESULTFAULT, a WeiboException to RESULTREEOR, and any completion
		// to RESULTSUCCES without reading the response body.
		api.uploadPicText(bundle.getString(CONTENT),bundle.getString(PICURL),null,null, new RequestListener() {
			@Override
			public void onIOException(IOException arg0) {
				if(null!=sendResultListener){
					sendResultListener.onSendResult(RESULTFAULT);
				}
			}
			@Override
			public void onError(WeiboException arg0) {
				if(null!=sendResultListener){
					sendResultListener.onSendResult(RESULTREEOR);
				}
			}
			@Override
			public void onComplete(String arg0) {
				if(null!=sendResultListener){
					sendResultListener.onSendResult(RESULTSUCCES);
				}
			}
		});
	}
	//发送QQ微博
	public void sendQQWeibo(Bundle bundle){
		WeiboAPI qqApi=new WeiboAPI(new AccountModel(accessToken.toString()));
		qqApi.reAddWeibo(mContext,bundle.getString(CONTENT),bundle.getString(PICURL),null,null,null,null, new HttpCallback() {
			@Override
			public void onResult(Object object) {
				// A null result calls nothing, so on this path the listener only ever gets
				// RESULTREXPIRES or RESULTSUCCES.
				if (null != object) {
					ModelResult modelResult=(ModelResult)object;
					if(modelResult.isExpires()){
						if(null!=sendResultListener)
							sendResultListener.onSendResult(RESULTREXPIRES);
					}else{
						if(null!=sendResultListener)
							sendResultListener.onSendResult(RESULTSUCCES);
					}
				}
			}
		}, null,4);
	}	
	//发送人人网微博
	public void sendRenrenWeibo(Bundle bundle){
		AsyncRenren asyncRenren=new AsyncRenren((Renren) accessToken);
		// These request parameters go into the caller's bundle itself, so it keeps the extra keys
		// afterwards; the text is sent as comment and the image path as url.
		bundle.putString("scope", "publish_share");
		bundle.putString("method", "share.share");
		bundle.putString("type", "6");
		bundle.putString("comment",bundle.getString(CONTENT));
		bundle.putString("url",bundle.getString(PICURL));
		asyncRenren.requestJSON(bundle, new com.meltavex.api.connect.android.RequestListener() {
			
			@Override
			public void onRenrenError(RenrenError renrenError) {
				// An API error maps to RESULTREEOR, a thrown fault to RESULTFAULT, and completion
				// to RESULTSUCCES.
				Ku6Log.i("zsn","--------------onRenrenError人");
				if(null!=sendResultListener){
					sendResultListener.onSendResult(RESULTREEOR);
				}
			}
			
			@Override
			public void onFault(Throwable fault) {
				if(null!=sendResultListener){
					sendResultListener.onSendResult(RESULTFAULT);
				}
			}
			
			@Override
			public void onComplete(String response) {
				Ku6Log.i("zsn","--------------onComplete人成功"+response);
				if(null!=sendResultListener){
					sendResultListener.onSendResult(RESULTSUCCES);
				}
			}
		});
		
	}
	/**
	 * Set this before send is pressed; while it is null, every result is silently dropped.
	 */
	public void setOnSendResultListener(SendResultListener listener){
		sendResultListener=listener;
	}
}
