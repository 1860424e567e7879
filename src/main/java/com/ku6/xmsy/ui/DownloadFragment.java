/*
 * Drives an offline-download screen whose two tabs, in progress and finished, show the same
 * DownloadAdapter in two ListViews. The adapter is tied to the download manager through the host
 * FragmentActivity's loader manager, and each tab tap swaps the manager's status filter on one
 * shared Query while setting the adapter's flag. An edit button in the title bar toggles an action
 * bar and the adapter's edit mode. The action bar's delete and clear buttons then act on whichever
 * tab the flag selects.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ku6.downloader.DownloadManager;
import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.DownloadAdapter;
import com.ku6.xmsy.adapter.PhotoAdapter;
import com.ku6.xmsy.entity.PhotoEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.net.NetServerTask.NetDataCallBack;
import com.ku6.xmsy.view.TextViewCustom;

import java.util.ArrayList;

public class DownloadFragment{
	
	private View mView;
	private Context mContext;
	public  ProgressBar mBar;
	public TextViewCustom mNoData;
	DownloadAdapter mDownloadAdapter ; 
	
	/**下載中	 */	private ListView mDownloadings ;
	/**下載完成	 */	private ListView mDownloadeds ;
	
	private PhotoAdapter mAdapter;
	private GridView mWmjzList;
	private PhotoEntity mPhotoEntity;
	private RelativeLayout	mLayoutEdit ;
	
	/**
	 * Construction only wires widgets and the download query; no network request starts here.
	 */
	public DownloadFragment(Context context,View view){
		mContext=context;
		mView=view;
		init();
	}

	
	private void init(){
		initTopBar();
		mBar=(ProgressBar)mView.findViewById(R.id.pgb_load_data);
		mNoData=(TextViewCustom)mView.findViewById(R.id.tv_nodata);
		
		final DownloadManager downloadManager = DownloadManager.getInst(mContext);
		final DownloadManager.Query query = new DownloadManager.Query();
		mDownloadings = (ListView)mView.findViewById(R.id.downloading_list);
		mDownloadeds = (ListView)mView.findViewById(R.id.downloaded_list);
		// One adapter instance backs both lists, so its rows, flag and per-tab id lists are
		// shared; which rows it holds depends only on the manager's current filter.
		mDownloadAdapter = new DownloadAdapter(mContext, 24);
		mDownloadings.setAdapter(mDownloadAdapter);
		mDownloadeds.setAdapter(mDownloadAdapter);
		// The Context must be a FragmentActivity; the cast supplies the support LoaderManager the
		// manager uses to feed cursors into the adapter.
		downloadManager.setCursorAdapter(((FragmentActivity)mContext).getSupportLoaderManager(), mDownloadAdapter);
		// The starting filter is the same value the finished tab sets when tapped, though neither
		// tab's background is changed here.
		downloadManager.setQuery(query.setFilterByStatus(24));
		
		final TextViewCustom tvdownloading = (TextViewCustom)mView.findViewById(R.id.tv_downloading);
		final TextViewCustom tvdownloaded = (TextViewCustom)mView.findViewById(R.id.tv_downloaded);
		
		// flag: -1 为下载中, 1 为已下载
		tvdownloading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvdownloaded.setBackgroundResource(R.drawable.fenji_normal);
				tvdownloading.setBackgroundResource(R.drawable.pinglun_selected);
				mDownloadings.setVisibility(View.VISIBLE);
				mDownloadeds.setVisibility(View.INVISIBLE);
				mDownloadAdapter.flag = mDownloadAdapter.DOWNLOADING_TAG;
				// The same Query object is changed and handed back to setQuery on every tap, so
				// the last tab tapped decides the filter.
				downloadManager.setQuery(query.setFilterByStatus(-25));
			}
		});
		tvdownloaded.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvdownloaded.setBackgroundResource(R.drawable.fenji_selected);
				tvdownloading.setBackgroundResource(R.drawable.pinglun_normal);
				mDownloadeds.setVisibility(View.VISIBLE);
				mDownloadings.setVisibility(View.INVISIBLE);
				mDownloadAdapter.flag = mDownloadAdapter.DOWNLOADED_TAG;
				downloadManager.setQuery(query.setFilterByStatus(24));
			}
		});
		
		mLayoutEdit = (RelativeLayout)mView.findViewById(R.id.layout_edit);
		TextView del = (TextView)mView.findViewById(R.id.btn_del);
		TextView can = (TextView)mView.findViewById(R.id.btn_can);
		
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the id list matching the visible tab, so with the flag at DOWNLOADING_TAG
				// only delDownloadingIds are removed; the list itself is not emptied here.
				ArrayList<Long> ids = (mDownloadAdapter.flag == mDownloadAdapter.DOWNLOADING_TAG)? mDownloadAdapter.delDownloadingIds : mDownloadAdapter.delDownloadedIds;
				for(int i=0;i<ids.size();i++){
					mDownloadAdapter.mDownloadManager.removeDownload(ids.get(i));
				}
			}
		});
		can.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every entry of the current tab through the manager, not only the ids
				// marked for deletion.
				if(mDownloadAdapter.flag == mDownloadAdapter.DOWNLOADING_TAG){
					mDownloadAdapter.mDownloadManager.clearDownloading();
				}else{
					mDownloadAdapter.mDownloadManager.clearDownloaded();
				}
			}
		});
	}
	
	/**
	 * 初始化标题栏
	 */
	public void initTopBar(){
		Button menu = (Button)mView.findViewById(R.id.top_btn_menu);
		TextView title = (TextView)mView.findViewById(R.id.top_title);
		title.setText("离线下载");
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingPage)mContext).showLeftView();
			}
		});
		Button edit = (Button)mView.findViewById(R.id.top_btn_right);
		edit.setBackgroundResource(R.drawable.ico_editvideo);
		edit.setVisibility(View.VISIBLE);
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mLayoutEdit is assigned after initTopBar returns, but this listener reads it
				// only when clicked, by which point init has finished.
				if(mLayoutEdit.isShown()){
					mLayoutEdit.setVisibility(View.INVISIBLE);
				}else{
					mLayoutEdit.setVisibility(View.VISIBLE);
				}
				// Flips the adapter's edit flag in step with the action bar; notifyDataSetChanged
				// makes the rows redraw in the new mode.
				mDownloadAdapter.bedit = mDownloadAdapter.bedit == true ? false : true ;
				mDownloadAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void requestPhotoData(){
		NetParams params = new NetParams();
		params.setActionId(NetConfig.Photo.ACTIONID);
		params.setActionUrl("http://www.photo-site.example/photo.htm?t=photoListJson&phototypeid=14367");
		NetServerTask task = new NetServerTask(mContext, new NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				refreshPhotoData(netData);
			}
		});
		task.execute(params);
	}
	
	@SuppressWarnings("unused")
	private void refreshPhotoData(Object netData){
		if(netData!=null){
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mPhotoEntity = (PhotoEntity)netData;
			mAdapter.mData=mPhotoEntity.getData();
			mAdapter.notifyDataSetChanged();
		}else{
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
	}
}
