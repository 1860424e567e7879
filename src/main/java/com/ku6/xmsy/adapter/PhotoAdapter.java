package com.ku6.xmsy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.entity.PhotoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Grid adapter for the stage photos, each cell showing the photo's small picture.
 */
public class PhotoAdapter extends BaseAdapter {

	/** 数据 */
	public ArrayList<PhotoEntity.PhotoInfo> mData = new ArrayList<PhotoEntity.PhotoInfo>();
	private DisplayImageOptions options;
	private Context mContext;

	/**
	 * A null list leaves the empty default in place.
	 */
	public PhotoAdapter(Context context, ArrayList<PhotoEntity.PhotoInfo> data) {
		mContext = context;
		if (data != null) {
			// The caller's list itself is kept, not a copy.
			mData = data;
		}
		// The stub image shows while loading, so a recycled cell never keeps an old photo; RGB_565
		// uses 2 bytes a pixel instead of 4, and EXACTLY scales to the view size.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ico_juzhao_def)
				.showImageForEmptyUri(R.drawable.ico_juzhao_def)
				.showImageOnFail(R.drawable.ico_juzhao_def)
				.cacheOnDisc()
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_stagephoto_item, null);
		}
		// No holder: the lookup runs on every call.
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		ImageLoader.getInstance().displayImage(mData.get(position).getSmallPicurl(), img, options);
		return convertView;
	}
}
