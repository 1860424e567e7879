package com.ku6.xmsy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.entity.VideoEntity;
import com.ku6.xmsy.view.TextViewCustom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * List adapter for the TV list: each row shows the cover and the title; a video that cannot be
 * played yet also shows its time.
 */
public class VideoAdapter extends BaseAdapter {

	/** 数据 */
	public ArrayList<VideoEntity.VideoInfo> mData = new ArrayList<VideoEntity.VideoInfo>();
	private DisplayImageOptions options;
	private Context mContext;

	public VideoAdapter(Context context) {
		mContext = context;
		// icon stands in for a missing or failed cover; RGB_565 and EXACTLY keep the bitmaps
		// small, and resetViewBeforeLoading clears a recycled row's old cover.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon)
				.resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoEntity.VideoInfo videoInfo = mData.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_tv_item, null);
			holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
			holder.tvTitle = (TextViewCustom) convertView.findViewById(R.id.tv_title);
			holder.tvOpenTime = (TextViewCustom) convertView.findViewById(R.id.tv_opentime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(videoInfo.getTitle());
		// Same test as TVFragment's click: only can_play "1" plays.
		if ("1".equals(videoInfo.getCan_play())) {
			// Set in both branches because rows are recycled and may carry the other state.
			holder.tvOpenTime.setVisibility(View.GONE);
		} else {
			holder.tvOpenTime.setVisibility(View.VISIBLE);
			// createTime goes through formatTime, so digits show as a date and other text as it
			// is.
			holder.tvOpenTime.setText(CommentAdapter.formatTime(videoInfo.getCreateTime()));
		}
		ImageLoader.getInstance().displayImage(videoInfo.getCoverUrl(), holder.imgVideo, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgVideo;
		TextViewCustom tvTitle;
		TextViewCustom tvOpenTime;
	}
}
