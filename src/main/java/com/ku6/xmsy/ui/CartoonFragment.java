/*
 * Drives the comic chapter list inside SlidingPage. The constructor finds the widgets and attaches
 * a CartoonAdapter, then initData shows the spinner and starts a NetServerTask. The task callback
 * passes its result to updateUi, which replaces adapter.data with the returned CartoonEntity's
 * chapterList. When the result is null the spinner is hidden and, if no chapters are shown yet,
 * the no-data text appears. Tapping that text calls initData again as a retry. Tapping a row opens
 * PhotoBrowsePage with that chapter's id under "chapter_id".
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.CartoonAdapter;
import com.ku6.xmsy.entity.CartoonEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.view.TextViewCustom;

public class CartoonFragment {
	private View mView;
	private Context mContext;
	private ListView mCartoonList;
	private CartoonAdapter mAdapter;
	private ProgressBar mBar;
	private TextViewCustom mNoData;
	public CartoonFragment(Context context, View view) {
		mContext = context;
		mView = view;
		init();
		// init must run first, because initData and the later callback use mBar, mNoData and
		// mAdapter.
		initData();
	}
	
	public void initData(){
		// Resets the view to its loading state on every call, including a retry from the no-data
		// text.
		mBar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		requestData();
	}
	
	private void init()
	{
		initTopBar();
		mBar = (ProgressBar) mView.findViewById(R.id.pgb_load_data);
		mNoData = (TextViewCustom) mView.findViewById(R.id.tv_nodata);
		mCartoonList = (ListView)mView.findViewById(R.id.cartoon_list);
		mAdapter = new CartoonAdapter(mContext);
		mCartoonList.setAdapter(mAdapter);
		mCartoonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent =new Intent(mContext, PhotoBrowsePage.class);
				// The position indexes mAdapter.data directly, so the rows must stay in step with
				// the list last assigned in updateUi.
				intent.putExtra("chapter_id", mAdapter.data.get(position).getChapter_id());
				mContext.startActivity(intent);
			}
		});
		// Retry path: the no-data text is only visible after a failed load, and tapping it issues
		// a fresh request.
		mNoData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
				
			}
		});
	}
	
	public void initTopBar() {
		Button Menu = (Button)mView.findViewById(R.id.top_btn_menu);
		TextViewCustom Title = (TextViewCustom)mView.findViewById(R.id.top_title);
		Title.setText("同名漫画");
		Menu.setOnClickListener(new View.OnClickListener(){  
			@Override
			public void onClick(View v) {
				((SlidingPage)mContext).showLeftView();
			}
		}); 		
	}

	private void requestData() {
		NetParams params = new NetParams();
		params.setActionId(NetConfig.Cartoon.ACTIONID);
		params.setActionUrl("http://app.comics.example/videoapp/comic.php");
		NetServerTask task = new NetServerTask(mContext,
				new NetServerTask.NetDataCallBack() {
					@Override
					public void callBack(int resultCode, int actionId,
							Object netData) {
						updateUi(netData);
					}
				});
		task.execute(params);
	}
	private void updateUi(Object netData)
	{
		Ku6Log.d("app", "refreshPhotoDat=====netData="+netData);
		if(netData != null)
		{
			// Assumes the task returns a CartoonEntity for the Cartoon action id.
			CartoonEntity data = (CartoonEntity)netData;
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			// Assigns rather than appends, so a retry replaces the rows; the adapter then holds
			// the chapterList object itself.
			mAdapter.data = data.chapterList;
			mAdapter.notifyDataSetChanged();
		}else
		{
			mBar.setVisibility(View.GONE);
			// On failure, chapters already shown stay visible and only an empty list reveals the
			// no-data text.
			if(mAdapter.data.size() ==0)
			{
				mNoData.setVisibility(View.VISIBLE);
			}
		}
	}
}
