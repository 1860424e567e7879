/*
 * Shows a swipeable image pager with a "current / total" page counter. It works in one of two
 * adapter modes: a photo set (mode 1) or a list of cartoon chapter pages (mode 2). The data comes
 * first from saved instance state, otherwise from the launching Intent. If neither supplies
 * anything, the chapter's pages are fetched by chapter id. Page changes update the counter and
 * pass the scroll state to the adapter. onSaveInstanceState stores the data and position so a
 * recreated activity rebuilds without another fetch.
 */
package com.ku6.xmsy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.PhotoBrowseAdapter;
import com.ku6.xmsy.entity.CartoonChapterDetailEntivy;
import com.ku6.xmsy.entity.PhotoEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.view.ViewPagerCustom;

import java.util.ArrayList;

public class PhotoBrowsePage extends Activity {

	private PhotoBrowseAdapter mAdapter;
	private ViewPagerCustom mViewPager;
	public static final String ALL_PHOTOENTITY="photoEntity";
	public static final String ALL_CartoonEntivy="cartoonChapterDetailEntivy";
	public static final String POSITION="position";
	public static final String CHAPTER_ID="chapter_id";
	private int currentPosition;
	private String chapter_id;
	private PhotoEntity photoEntity;
	ArrayList<CartoonChapterDetailEntivy> cartoonChapterDetailEntivy;
	TextView currentPage,totalPage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cartoon_viewpager);
		mViewPager = (ViewPagerCustom) findViewById(R.id.layout_photo_browse_viewpager);
		// The listener is attached before initUi sets the adapter and current item, so selection
		// events from the initial setCurrentItem also update the counter.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				currentPosition = position;
				setPageNum();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int state) {
				if(mAdapter!=null){
					mAdapter.setScrollState(state);
				}
				Ku6Log.i("debug", "instantiateItem onPageScrollStateChanged state:"+state);
			}
		});
		initUi(savedInstanceState);
	}

	private void initUi(Bundle savedInstanceState) {
		totalPage=(TextView) findViewById(R.id.layout_cartoon_chapter_total);
		currentPage=(TextView) findViewById(R.id.layout_cartoon_chapter_currentpage);
		// Saved state takes precedence over the Intent, so a recreated activity returns to the
		// page the user last viewed, not the page it was launched on.
		if (savedInstanceState != null) {
			photoEntity=(PhotoEntity) savedInstanceState.getSerializable(ALL_PHOTOENTITY);
			cartoonChapterDetailEntivy = savedInstanceState.getParcelableArrayList(ALL_CartoonEntivy);
			currentPosition = savedInstanceState.getInt(POSITION);
			chapter_id = savedInstanceState.getString(CHAPTER_ID);
		
		}else{
			photoEntity=(PhotoEntity) getIntent().getSerializableExtra(ALL_PHOTOENTITY);
			cartoonChapterDetailEntivy= getIntent().getParcelableArrayListExtra(ALL_CartoonEntivy);
			currentPosition = getIntent().getIntExtra(POSITION, 0);
			chapter_id=getIntent().getStringExtra(CHAPTER_ID);
		}
		// A photo entity takes priority over a cartoon list. The network fetch is used only when
		// neither is available.
		if(photoEntity!=null){
			mAdapter=new PhotoBrowseAdapter(PhotoBrowsePage.this, 1);
			mViewPager.setAdapter(mAdapter);
			mAdapter.stagephotoData=photoEntity.getData();
			mAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(currentPosition);
			setPageNum();
			totalPage.setText(""+photoEntity.getData().size());
		}else{
			mAdapter=new PhotoBrowseAdapter(PhotoBrowsePage.this, 2);
			mViewPager.setAdapter(mAdapter);
			if(cartoonChapterDetailEntivy!=null){
				mAdapter.cartoonData=cartoonChapterDetailEntivy;
				mAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(currentPosition);
				setPageNum();
				totalPage.setText(""+cartoonChapterDetailEntivy.size());
			}else{
				requestData();
			}
		}
		
	}

	/**
	 * The counter is 1-based, so position 0 shows "1". The null check covers page events that
	 * arrive before initUi has found the TextView.
	 */
	private void setPageNum() {
		if (currentPage != null) {
			currentPage.setText(""+(currentPosition + 1));
		}
	}
	

	private void requestData() {
		NetParams params = new NetParams();
		params.setActionId(NetConfig.CartoonChapter.ACTIONID);
		params.setActionUrl("http://app.comic.example/partner/chapter.php");
		params.setParam(NetConfig.CartoonChapter.param);
		// The chapter id is written into the shared static request map under the same key name
		// used for the Intent extra.
		NetConfig.CartoonChapter.param.put(CHAPTER_ID, ""+chapter_id);
		NetServerTask task = new NetServerTask(PhotoBrowsePage.this,new NetServerTask.NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				 updateUi(netData);
			}
		});
		task.execute(params);
	}
	/**
	 * A fetched chapter always starts on page 1. A null result leaves the pager empty and the
	 * counters unchanged.
	 */
	private void updateUi(Object netData){
		Ku6Log.d("debug", "updateUi=====netData="+netData);
		if (netData != null) {
			cartoonChapterDetailEntivy=(ArrayList<CartoonChapterDetailEntivy>) netData;
			mAdapter.cartoonData=cartoonChapterDetailEntivy;
			mAdapter.notifyDataSetChanged();
			currentPosition = 0;
			currentPage.setText("1");
			totalPage.setText(""+cartoonChapterDetailEntivy.size());
		}
	}
	/**
	 * The fetched cartoon list is also saved, so after recreation initUi finds it and skips
	 * requestData.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(ALL_PHOTOENTITY,photoEntity);
		outState.putParcelableArrayList(ALL_CartoonEntivy, cartoonChapterDetailEntivy);
		outState.putInt(POSITION, currentPosition);
		outState.putString(CHAPTER_ID, chapter_id);
		super.onSaveInstanceState(outState);
	}
}
