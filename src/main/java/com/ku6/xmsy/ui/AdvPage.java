/*
 * Splash ad screen shown before the main page. It initializes StatisticData, builds disc-cached
 * image options, and shows one randomly chosen ad from the list cached in SharedPreference, parsed
 * by AdvHandler. It also arms a 2-second timer that opens SlidingPage on the home tab unless the
 * ad was tapped or back was pressed. At the same time it fetches the current ad list. On a
 * non-empty result the cache is reset to a JSON object with an empty "data" array. Each ad is then
 * appended only when its index picture finishes loading through ImageLoader, so the stored list
 * holds only ads whose image load completed. Tapping the image opens AdvDetailPage with the shown
 * ad, or with a built-in placeholder when none was chosen.
 */
package com.ku6.xmsy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.entity.AdvEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.parse.handler.AdvHandler;
import com.ku6.xmsy.tools.Ku6Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvPage extends Activity {

	ImageView imageView;
	private DisplayImageOptions options;
	private long starttime = System.currentTimeMillis();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_adv);
		// Must come before initUi, whose updateUI call records a "show_AutoAD_" statistic.
		StatisticData.init(this);

		options = new DisplayImageOptions.Builder().cacheOnDisc().build();
		initUi();
		requestData();
	}

	public void initUi() {
		imageView = (ImageView) this.findViewById(R.id.layout_index_adpic);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before navigating, so the delayed runnable sees it and does not also open
				// SlidingPage.
				isClickAdv = true;
				Intent intent = new Intent(AdvPage.this, AdvDetailPage.class);
				if(currentEntity!=null){
					intent.putExtra(AdvDetailPage.ADVENTITY, currentEntity);
				}else
				{
					// Placeholder used when currentEntity is null; its detail picture "default"
					// makes AdvDetailPage show its bundled drawable instead of loading a URL.
					AdvEntity advEntity = new AdvEntity();
					advEntity.setId("2");
					advEntity.setTitle("百万亚瑟王");
					advEntity.setUrl("http://www.videoapp.example/");
					advEntity.setDetailPic("default");
					intent.putExtra(AdvDetailPage.ADVENTITY, advEntity);
				}
				startActivity(intent);
				finish();
			}

		});
		// Go on to the main page unless the ad was clicked meanwhile
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable fires 2000 ms after posting even if this activity has already
				// finished; this flag is what stops a second navigation after a tap or back press.
				if (!isClickAdv) {
					Intent intent = new Intent(AdvPage.this,
							SlidingPage.class);
					intent.putExtra("selectedtagdata",SlidingPage.HOME_FRAGMENT_TAG);
					startActivity(intent);
					finish();
				}

			}
		}, 2000);
		AdvHandler handler = new AdvHandler();
		
		// Shows an ad from the list stored by loadImageToJson on an earlier launch; updateUI
		// returns at once on null, leaving the layout's image as is.
		updateUI(handler.getEntity(SharedPreference.getAdv(this)));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks the screen as handled so the pending timer does not start SlidingPage after the
		// user backed out.
		isClickAdv = true;
		finish();
	}

	private boolean isClickAdv;

	public void requestData() {
		DisplayMetrics dMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int screenWidth = dMetrics.widthPixels;
		int screenHeight = dMetrics.heightPixels;
		NetParams params = new NetParams();
		params.setActionId(NetConfig.Adv.ACTIONID);
		params.setActionUrl("http://api.videoapp.example/xmsy/ads");

		// Shares the static NetConfig.Adv.param map with AdvFragment; w and h are overwritten with
		// this display's pixel size.
		NetConfig.Adv.param.put("w", screenWidth + "");
		NetConfig.Adv.param.put("h", screenHeight + "");
		params.setParam(NetConfig.Adv.param);

		NetServerTask task = new NetServerTask(this,
				new NetServerTask.NetDataCallBack() {
					@Override
					public void callBack(int resultCode, int actionId,
							Object netData) {
						Ku6Log.d("app", "jsonObject.toString() ============= callBack");
						loadImageToJson(netData);
					}
				});
		task.execute(params);
	}

	private void loadImageToJson(Object netData) {
		// A null or empty result leaves the stored ad list untouched, so the next launch still
		// uses the previous cache.
		if (netData == null) {
			return;
		}

		@SuppressWarnings("unchecked")
		final ArrayList<AdvEntity> advEntities = (ArrayList<AdvEntity>) netData;
		Ku6Log.d("app", "jsonObject.toString() ============= size" + advEntities.size());
		if (advEntities.size() <= 0) {
			return;
		}
		Ku6Log.d("app", "jsonObject.toString() ============= initAdvJson");
		// Clears the stored list before any image load starts; ads are then added back one by one
		// in completion order, not in the order received.
		initAdvJson();
		for (final AdvEntity entity : advEntities) {
			Ku6Log.d("app", "jsonObject.toString() ============= for");

			// Each ad is stored only once its image is cached
			ImageLoader.getInstance().loadImage(entity.getIndexPic(),
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							try {
								// Re-reads the stored JSON on every completion and writes it back,
								// so each finished picture appends exactly one object to "data".
								JSONObject jsonObject = new JSONObject(
										SharedPreference.getAdv(AdvPage.this));
								if (jsonObject.has("data")
										&& !jsonObject.isNull("data")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("data");
									JSONObject json = new JSONObject();
									// The entity is stored under the keys id, title, url, pic,
									// pic_small and pic_detail, holding the index, list and detail
									// picture URIs.
									json.put("id", entity.getId());
									json.put("title", entity.getTitle());
									json.put("url", entity.getUrl());
									json.put("pic", entity.getIndexPic());
									json.put("pic_small", entity.getListPic());
									json.put("pic_detail",
											entity.getDetailPic());
									jsonArray.put(json);
								}
								// When the stored object lacks a usable "data" array, nothing is
								// appended and the object is written back unchanged.
								SharedPreference.saveAdv(AdvPage.this,
										jsonObject.toString());
								Ku6Log.d("app",
										"jsonObject.toString() ============="
												+ jsonObject.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

		}

	}

	/**
	 * Stores a JSON object whose "data" key holds an empty array, the base that each
	 * onLoadingComplete appends to.
	 */
	private void initAdvJson() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonObject.put("data", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SharedPreference.saveAdv(AdvPage.this, jsonObject.toString());
	}

	private ArrayList<AdvEntity> advEntityList;

	private int random;

	private void updateUI(Object cachedAds) {
		// A list from the cache selects currentEntity; an empty one shows the bundled default_adv
		// and leaves currentEntity null, so a tap sends the placeholder.
		if (cachedAds == null ) {
			return;
		}
		advEntityList = (ArrayList<AdvEntity>) cachedAds;
		if (advEntityList.size() <= 0) {
			imageView.setImageResource(R.drawable.default_adv);
		} else {
			double d = Math.random();
			// Math.random() is in [0, 1), so floor(d * size) spans 0 to size-1; e.g. size 3 and d
			// 0.7 give floor(2.1) = 2, the third ad.
			random = (int) Math.floor(d * advEntityList.size());
			currentEntity = advEntityList.get(random);
			Ku6Log.i("app", "advEntityList random" + random + ":currentEntity"
					+ currentEntity.getId());
			// Counted when the ad is chosen, before its image has loaded.
			StatisticData.addStatisticData("show_AutoAD_"+currentEntity.getId(), "1");
			ImageLoader.getInstance().displayImage(advEntityList.get(random).getIndexPic(),imageView, options,new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,View view) {
									Ku6Log.i("app", "advEntityList imageUri"+ imageUri);
								}

								@Override
								public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}
							});
		}
	}

	private AdvEntity currentEntity;
}
