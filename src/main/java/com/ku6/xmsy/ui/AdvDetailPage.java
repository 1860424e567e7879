/*
 * Shows the detail of one ad, passed in the intent as a serialized AdvEntity under ADVENTITY. It
 * sets the title and loads the detail picture with ImageLoader, or uses a bundled drawable when
 * the picture field is "default". Only after that image has finished loading does a tap on it open
 * the ad's URL through a VIEW intent. Each display and each link tap is counted through
 * StatisticData, keyed by whether the ad came from the list or from the splash screen. Leaving by
 * the arrow or the back key either just finishes (list case) or reopens SlidingPage on its home
 * tab.
 */
package com.ku6.xmsy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.entity.AdvEntity;
import com.ku6.xmsy.tools.Ku6Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class AdvDetailPage extends Activity {
	/**
	 * Intent extra key under which AdvFragment and AdvPage put the serialized AdvEntity for this
	 * activity.
	 */
	public static final String ADVENTITY = "AdvEntity";
	AdvEntity advEntity;
	/**
	 * Gates the image tap; only onLoadingComplete sets it true, so when the bundled "default"
	 * drawable is shown a tap never opens a link.
	 */
	private boolean isClickAdv;
	private long starttime = System.currentTimeMillis();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_adv_detail);;
		advEntity = (AdvEntity) getIntent().getSerializableExtra(ADVENTITY);
		// options must exist before initUi, because displayImage passes it; disc caching lets a
		// picture already fetched for this URI be reused.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.build();
		initUi(); 
		isClickAdv = false;
		// The key prefix depends on origin and is suffixed with the ad id, e.g. id 2 from the
		// splash path gives "show_AutoADDetail_2" and from the list gives "show_EventADDetail_2".
		if(advEntity!=null&&advEntity.isFromListItem())
		{
			StatisticData.addStatisticData("show_EventADDetail_"+advEntity.getId(), "1");
		}else
		{
			StatisticData.addStatisticData("show_AutoADDetail_"+advEntity.getId(), "1");
		}
	}
	
	private void initUi() {
		ImageView back = (ImageView) findViewById(R.id.layout_adv_detail_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(advEntity!=null&&advEntity.isFromListItem())
				{
					finish();
				}else
				{
					// The splash path finishes AdvPage before arriving here, so this explicitly
					// starts SlidingPage on the home tab instead of returning to nothing.
					Intent intent = new Intent(AdvDetailPage.this,SlidingPage.class);
					intent.putExtra("selectedtagdata",SlidingPage.HOME_FRAGMENT_TAG);
					startActivity(intent);
					finish();
				}
				
			}
		});
		TextView title = (TextView) findViewById(R.id.layout_adv_detail_title);
		title.setText(advEntity.getTitle());
		
		ImageView imageView = (ImageView) findViewById(R.id.layout_adv_detail_adpic);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClickAdv){
					// Opens the ad URL with the generic VIEW action, leaving the choice of handler
					// to the system; the statistic below is counted only when this branch runs.
					Intent in = new Intent("android.intent.action.VIEW",
							Uri.parse(advEntity.getUrl()));
					startActivity(in);
					if(advEntity!=null&&advEntity.isFromListItem()){
						StatisticData.addStatisticData("link_EvnetAD_"+advEntity.getId(), "1");
					}else
					{
						StatisticData.addStatisticData("link_AutoAD_"+advEntity.getId(), "1");
					}
				}
			}
		});
		final ProgressBar loading = (ProgressBar) findViewById(R.id.layout_adv_detail_loading);
		
		// "default" is the detail picture AdvPage sets on its built-in placeholder ad when no
		// cached ad was chosen.
		if (advEntity.getDetailPic().equals("default")) {
			imageView.setImageResource(R.drawable.default_adv_detail);
			loading.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(advEntity.getDetailPic(),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Ku6Log.i("app", "advEntityList imageUri" + imageUri);
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
							// Enables the image tap handler only once the real picture is on
							// screen.
							isClickAdv = true;
						}
					});
		}
	}


	/**
	 * Built in onCreate and shared by the single displayImage call in initUi.
	 */
	DisplayImageOptions options;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same origin split as the back arrow: list ads return to the list, splash ads go to the
		// home tab.
		if(advEntity!=null&&advEntity.isFromListItem())
		{
			finish();
		}else
		{
			Intent intent = new Intent(AdvDetailPage.this,SlidingPage.class);
			intent.putExtra("selectedtagdata",SlidingPage.HOME_FRAGMENT_TAG);
			startActivity(intent);
			finish();
		}
	}
}
