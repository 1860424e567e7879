/*
 * Drives the ad list screen inside SlidingPage. On construction it sets the top bar title, shows a
 * progress bar, attaches an AdvAdapter and starts one NetServerTask for the ad list, passing the
 * screen width and height. The task callback hands its result to updateUI. On success updateUI
 * appends the entities to adapter.data, hides the spinner and logs one "show_EventAD_" statistic
 * per ad. A null or empty result shows the no-data text instead, provided the list is still empty.
 * Tapping a row marks that entity as coming from the list and opens AdvDetailPage with it.
 */
package com.ku6.xmsy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.AdvAdapter;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.entity.AdvEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.view.TextViewCustom;

import java.util.ArrayList;

public class AdvFragment {
	private View mView;
	private Context mContext;
	private ProgressBar mBar;
	private TextViewCustom mNoData;
	public AdvFragment(Context context, View view) {
		mContext = context;
		mView = view;
		initTopBar();
		// initView must run before requestData because updateUI uses mBar, mNoData and adapter
		// when the task calls back.
		initView();
		requestData();
	}

	public void initTopBar() {
		Button Menu = (Button) mView.findViewById(R.id.top_btn_menu);
		TextView Title = (TextView) mView.findViewById(R.id.top_title);
		Title.setText("活动专区");
		Menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingPage) mContext).showLeftView();
			}
		});
	}

	private void initView() {
		mBar = (ProgressBar) mView.findViewById(R.id.pgb_load_data);
		mNoData = (TextViewCustom) mView.findViewById(R.id.tv_nodata);
		mBar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		listView = (ListView) mView.findViewById(R.id.layout_adv_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				Intent intent = new Intent(mContext, AdvDetailPage.class);
				// Indexes adapter.data by the clicked position, so row positions must match the
				// data list. setFromListItem(true) makes AdvDetailPage use the event statistic
				// keys and simply finish on back.
				AdvEntity advEntity = adapter.data.get(position);
				advEntity.setFromListItem(true);
				intent.putExtra(AdvDetailPage.ADVENTITY, advEntity);
				mContext.startActivity(intent);
			}
		});
		adapter = new AdvAdapter(mContext);
		listView.setAdapter(adapter);
	}

	AdvAdapter adapter;
	ListView listView;

	public void requestData() {
		DisplayMetrics dMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int screenWidth = dMetrics.widthPixels;
		int screenHeight = dMetrics.heightPixels;

		NetParams params = new NetParams();
		params.setActionId(NetConfig.Adv.ACTIONID);
		params.setActionUrl("http://api.videoapp.example/xmsy/ads");

		// The size goes into the static NetConfig.Adv.param map, which AdvPage also writes; each
		// call overwrites w and h before the map is attached to params.
		NetConfig.Adv.param.put("w", screenWidth + "");
		NetConfig.Adv.param.put("h", screenHeight + "");
		params.setParam(NetConfig.Adv.param);

		NetServerTask task = new NetServerTask(mContext,
				new NetServerTask.NetDataCallBack() {
					@Override
					public void callBack(int resultCode, int actionId,
							Object netData) {
						updateUI(netData);
					}
				});
		task.execute(params);
	}

	private ArrayList<AdvEntity> advEntityList;
	
	private void updateUI(Object netData) {
		// A null result and an empty list are handled alike: the spinner goes away, and the
		// no-data text appears only if no rows were loaded earlier.
		if (netData == null) {
			mBar.setVisibility(View.GONE);
			if (adapter.data.size() == 0) {
				mNoData.setVisibility(View.VISIBLE);
			}
			return;
		}
		// Assumes the task returns an ArrayList<AdvEntity> for the Adv action id; another type
		// would fail this cast.
		advEntityList = (ArrayList<AdvEntity>) netData;
		Ku6Log.i("app", "updateUI advEntityList" + advEntityList.size());
		if (advEntityList.size() <= 0) {
			mBar.setVisibility(View.GONE);
			if (adapter.data.size() == 0) {
				mNoData.setVisibility(View.VISIBLE);
			}
			return;
		}
		// Appends rather than replaces, so each successful request adds its ads after any rows
		// already in the adapter.
		adapter.data.addAll(advEntityList);
		adapter.notifyDataSetChanged();
		mBar.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);
		// One show statistic per received ad, e.g. three ads with ids 4, 5 and 9 add
		// "show_EventAD_4", "show_EventAD_5" and "show_EventAD_9".
		for (int i = 0; i < advEntityList.size(); i++) {
			AdvEntity advEntity = advEntityList.get(i);
			StatisticData.addStatisticData("show_EventAD_" + advEntity.getId(), "1");
		}

	}
}
