/*
 * Drives the stills section inside a layout supplied by the host: the constructor binds the grid,
 * the title bar and the retry and refresh taps, then starts a download whose result replaces the
 * grid's data. mPhotoEntity keeps the last successful result so a tapped cell can open the browser
 * page with the whole set and the tapped position.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.PhotoAdapter;
import com.ku6.xmsy.entity.PhotoEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.view.TextViewCustom;

public class StagePhotoFragment  {
	
	private Context mContext;
	private PhotoAdapter mAdapter;
	private View mView;
	private ProgressBar mBar;
	private TextViewCustom mNoData;
	private GridView mWmjzList;
	PhotoEntity mPhotoEntity;
	
	/**
	 * context must be a SlidingPage, since the menu button casts it; view must already contain the
	 * grid, progress bar and no-data ids.
	 */
	public StagePhotoFragment(Context context,View view){
		mContext = context;
		mView = view;
		init();
		initData();
	}

	/**初始化数据*/
	public void initData(){
		mBar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		requestPhotoData();
	}
	
	private void init(){
		initTopBar();
		mWmjzList = (GridView) mView.findViewById(R.id.juzhao_list);
		mBar = (ProgressBar) mView.findViewById(R.id.pgb_load_data);
		mNoData=(TextViewCustom) mView.findViewById(R.id.tv_nodata);
		mAdapter=new PhotoAdapter(mContext, null);
		mWmjzList.setAdapter(mAdapter);
		mWmjzList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Intent intent=new Intent(mContext, PhotoBrowsePage.class);
				intent.putExtra("position", position);
				// Passes the full entity, not just the tapped photo, so the browser can page
				// through the set starting at position.
				intent.putExtra("photoEntity",mPhotoEntity);
				mContext.startActivity(intent);
			}
		});
		mNoData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
	}
	/**
	 * 初始化标题栏
	 */
	public  void initTopBar() {
		Button top_btn_menu = (Button)mView.findViewById(R.id.top_btn_menu);    
		TextView title = (TextView) mView.findViewById(R.id.top_title);
		title.setText("唯美剧照");
		top_btn_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((SlidingPage) mContext).showLeftView();		
			}
		});
		Button refresh = (Button)mView.findViewById(R.id.top_btn_right);
		refresh.setBackgroundResource(R.drawable.ico_refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	/**请求数据*/
    private void requestPhotoData(){
    	NetParams params = new NetParams();
		params.setActionId(NetConfig.Photo.ACTIONID);
		params.setActionUrl("http://www.photostage.example/photo.htm?t=photoListJson&phototypeid=14367");//唯美剧照
		NetServerTask task=new NetServerTask(mContext, new NetServerTask.NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				refreshPhotoData(netData);
			}
		});
		task.execute(params);
    }
    
    /**
     * Runs from the NetServerTask callback; null netData means the request gave no result.
     */
    private void refreshPhotoData(Object netData){
    	if(netData!= null){
    		mBar.setVisibility(View.GONE);
    		mNoData.setVisibility(View.GONE);
    		mPhotoEntity = (PhotoEntity)netData;
    		mAdapter.mData = mPhotoEntity.getData();
    		mAdapter.notifyDataSetChanged();
    	}
    	else{
    		mBar.setVisibility(View.GONE);
    		// After a failed refresh the photos already shown stay; the no-data text appears only
    		// if the adapter holds none.
    		if(mAdapter.mData.size()==0)
    			mNoData.setVisibility(View.VISIBLE);
    	}
    }
}
