package com.ku6.xmsy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ku6.xmsy.R;
import com.ku6.xmsy.entity.AdvEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * List adapter for the event ads, each row showing the ad's list picture with a spinner while it
 * loads.
 */
public class AdvAdapter extends BaseAdapter {

	/** 数据 */
	public ArrayList<AdvEntity> data = new ArrayList<AdvEntity>();
	private DisplayImageOptions options;
	private Context mContext;

	public AdvAdapter(Context context) {
		mContext = context;
		// resetViewBeforeLoading clears a recycled row's previous ad picture while the new one
		// loads; default_adv stands in for a null or empty URL and for a failed load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_adv)
				.showImageOnFail(R.drawable.default_adv)
				.resetViewBeforeLoading().cacheOnDisc()
				.build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout must have layout_adv_item_image and layout_adv_item_loading.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_adv_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.layout_adv_item_image);
			holder.loading = (ProgressBar) convertView.findViewById(R.id.layout_adv_item_loading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final local, so the listener shows and hides this row's spinner.
		final ProgressBar loading = holder.loading;
		// The spinner is hidden on both success and failure so it never stays on screen.
		ImageLoader.getInstance().displayImage(data.get(position).getListPic(), holder.image, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading.setVisibility(View.GONE);
					}
				});
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		ProgressBar loading;
	}
}
