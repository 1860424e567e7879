package com.ku6.xmsy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.tools.Ku6Log;
import com.meltavex.api.connect.android.Renren;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PK 截图分享：选择新浪、腾讯或人人网后截取当前界面，登录该网站并打开发送框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private static final String SHARE_TEXT = "我在看双龙PK，你支持谁？快来投票吧！";
	private Context mContext;
	private int mTheme;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mTheme = theme;
		// Must come before findViewById, which finds nothing until the layout is set.
		setContentView(R.layout.layout_share);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.layout_share_sina).setOnClickListener(this);
		findViewById(R.id.layout_share_qq).setOnClickListener(this);
		findViewById(R.id.layout_share_renren).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int wbType;
		Object token;
		// The statistic is counted on the tap itself, whether or not the share later succeeds.
		switch (v.getId()) {
		case R.id.layout_share_sina:
			wbType = SendDialog.WEIBO_SINA;
			token = Oauth2AccessToken.signIn();
			StatisticData.addStatisticData(StatisticData.btn_PKForwardSina, "1");
			break;
		case R.id.layout_share_qq:
			wbType = SendDialog.WEIBO_QQ;
			token = AccountModel.signIn();
			StatisticData.addStatisticData(StatisticData.btn_PKForwardTC, "1");
			break;
		// Any other view lands here, which in this layout is the Renren row.
		default:
			wbType = SendDialog.WEIBO_RENREN;
			token = Renren.signIn();
			StatisticData.addStatisticData(StatisticData.btn_PKForwardRenren, "1");
			break;
		}
		Bundle bundle = new Bundle();
		bundle.putString(SendDialog.CONTENT, SHARE_TEXT);
		// savePicture casts mContext to Activity, so this dialog must be built with an Activity
		// context.
		bundle.putString(SendDialog.PICURL, savePicture());
		dismiss();
		SendDialog sendDialog = new SendDialog(mContext, mTheme, bundle, wbType);
		sendDialog.setAccessToken(token);
		sendDialog.setOnSendResultListener(new SendDialog.SendResultListener() {
			@Override
			public void onSendResult(int state) {
				String text;
				switch (state) {
				case SendDialog.RESULTSUCCES:
					text = "分享成功";
					break;
				case SendDialog.RESULTREXPIRES:
					text = "授权已过期，请重新分享";
					break;
				default:
					text = "分享失败，请稍后重试";
					break;
				}
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		});
		sendDialog.show();
	}

	/**
	 * 截取 PK 界面保存为 PNG，返回文件路径
	 */
	private String savePicture() {
		View screen = ((Activity) mContext).getWindow().getDecorView();
		// createBitmap throws when the window has not been laid out yet and a side is 0.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The name is fixed, so each share overwrites the previous picture.
		File file = new File(mContext.getCacheDir(), "pk_share.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Ku6Log.d("ShareDialog", "save picture failed: " + e);
		}
		// The path is returned even when writing failed, so the file may be missing or incomplete.
		return file.getPath();
	}
}
