/*
 * Drives the series section: it lists videos from a network request in a ListView and opens the
 * detail page for a tapped video, or warns when that video is not yet open. Each initData call
 * shows the spinner and requests again; the callback either replaces the adapter data or clears it
 * and shows the retry text. LoadImageTask is a separate helper that decodes an image from the
 * app's assets off the main thread and hands the bitmap to a callback.
 */
package com.ku6.xmsy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.VideoAdapter;
import com.ku6.xmsy.entity.VideoEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.view.TextViewCustom;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TVFragment  {
	
	private LinearLayout mLayoutData;
	private ListView mVideoList;
	private Handler mHandler;
	private ArrayList<ImageView> mPlayViews=new ArrayList<ImageView>();
	private ArrayList<TextViewCustom> mOpenViews=new ArrayList<TextViewCustom>();
	private ArrayList<VideoEntity.VideoInfo> mVideoInfos=new  ArrayList<VideoEntity.VideoInfo>();
	private VideoAdapter mAdapter;
	private View mView;
	private Context mContext;
	private VideoEntity mVideoEntity;
	private ProgressBar mBar;
	private TextViewCustom mNoData;
	
	/**
	 * context must be a SlidingPage, because the title-bar button and the alert both cast it.
	 */
	public TVFragment(Context context,View view){
		mContext = context;
		mView = view;
		init();
		initData();
	}
	
	public void initData(){
		mBar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		requestHomeData();
	}
	
	/**init data*/
	private void init(){
		initTopBar();
		mBar = (ProgressBar) mView.findViewById(R.id.pgb_load_data);
		mNoData=(TextViewCustom) mView.findViewById(R.id.tv_nodata);
		
		mVideoList = (ListView) mView.findViewById(R.id.video_list);
		mAdapter = new VideoAdapter(mContext);
		mVideoList.setAdapter(mAdapter);
		mVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// Only items whose can_play value is the string "1" open; any other value, for
				// example "0", shows the alert instead.
				if(mAdapter.mData.get(position).getCan_play().equals("1"))
					play(position);
				else
					videoNoOpenAlert();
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
		TextView mTextView = (TextView) mView.findViewById(R.id.top_title);
		mTextView.setText("正剧");
		top_btn_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((SlidingPage) mContext).showLeftView();			}
		});
	}	

	/**
	 * 请求数据
	 */
	private void requestHomeData(){
		NetParams params = new NetParams();
		params.setActionId(NetConfig.Home.ACTIONID);
		params.setActionUrl("http://api.mediaportal.example/xmsy/nvideolists");
		NetServerTask task=new NetServerTask(mContext, new NetServerTask.NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				refreshHomeData(netData);
			}
		});
		task.execute(params);
	}
	
	/**
	 * Unlike the stills page, a failed request clears the list, so old videos disappear and the
	 * retry text shows.
	 */
	private void refreshHomeData(Object netData){
		Ku6Log.d("lhc", "hemo   refreshPhotoDat=====netData="+netData);
		if(netData!= null){
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
    		mVideoEntity = (VideoEntity)netData;
    		mAdapter.mData = mVideoEntity.getData();
    		Ku6Log.d("lhc", "hemo   size======" + mVideoInfos.size());
    	}
    	else{
    		mAdapter.mData.clear();
    		mBar.setVisibility(View.GONE);
    		mNoData.setVisibility(View.VISIBLE);
    	}
		// Called in both branches so the list redraws either with the new data or empty.
		mAdapter.notifyDataSetChanged();		
	}

	/**
	 * 案情尚未侦破的提示框
	 */
	public void videoNoOpenAlert(){		
		AlertDialog.Builder alert=new AlertDialog.Builder(mContext);
		alert.setMessage("案情尚未侦破，先看看其他精彩内容吧");
		alert.setPositiveButton("去看看", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((SlidingPage) mContext).showLeftView();
			}
		});
		alert.show();
	}	
	 
	/**
	 * 播放视频
	 */
	public void play(int position) {
		Intent intent = new Intent(mContext,VideoInfoPage.class);
		intent.putExtra("pos", position);
		intent.putExtra("data", mVideoEntity);
		mContext.startActivity(intent);
	}
	
	public interface LoadImageCallBak{
		public void imageLoaded(Bitmap bitmap);
	}
	
	/**
	 * doInBackground reads the asset off the main thread and onPostExecute hands the result to the
	 * callback on the main thread.
	 */
	class LoadImageTask extends AsyncTask<String, Integer, Bitmap>{
		private LoadImageCallBak mCallBak;
		public LoadImageTask(LoadImageCallBak callBak){
			mCallBak = callBak;
		}
		@Override
		protected Bitmap doInBackground(String... paths) {
			return getImageByUrl(paths[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mCallBak.imageLoaded(result);
		}
		
		/**
		 * path is relative to the app's assets folder, not a URL.
		 */
		private Bitmap getImageByUrl(String path){
			AssetManager am = mContext.getAssets();
			InputStream is;
			Bitmap bmp=null;
			// When the file cannot be opened, the callback receives null.
			try {
				is = am.open(path);
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;
		}
				
	}
}
