/*
 * Binds a list of FenjiEntity.FenjiInfo items to rows of layout_fenji_item, one row per list
 * entry. getView fills each row's title, a 1-based number label and a thumbnail that ImageLoader
 * loads asynchronously with the options built in the constructor. Those options reset the
 * ImageView before each load, so a recycled row does not keep showing the previous item's picture.
 * getView also reads a saved play position from SharedPreference under the key mPos, and it draws
 * progress on the circular seek bar of the one row that the position names.
 */
package com.ku6.xmsy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.entity.FenjiEntity;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.view.CircularSeekbar;
import com.ku6.xmsy.view.TextViewCustom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class FenjiAdapter extends BaseAdapter {

	/** 数据 */
	public ArrayList<FenjiEntity.FenjiInfo> mData = new ArrayList();
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * Key passed to SharedPreference.getVideoChapterPlayPosition; it stays -1 until the
	 * constructor stores the caller's value.
	 */
	private int mPos = -1;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FenjiAdapter(Context context, ArrayList data, int pos) {
		// A null context leaves mContext null, and null data keeps the empty list, so getCount
		// then returns 0.
		if (context != null) {
			mContext = context;
		}
		if (data != null) {
			mData = data;
		}
		mPos = pos;
		// 通过DisplayImageOptions对ImageLoder进行配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon)
				.resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				// 缩放方式EXACTLY的缩放方式就完整的展示出图片而且还不会变形。
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * 获取总数
	 */
	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * 获取item数据
	 */
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * 获取index位置上item对应的资源id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FenjiEntity.FenjiInfo fenjiInfo = mData.get(position);
		
		ViewHolder holder = null;
		
		// Child views are inflated and looked up only when no recycled view is offered; otherwise
		// the holder saved with setTag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_fenji_item, null);
			holder.imgThumb = (ImageView) convertView.findViewById(R.id.img_thumb);
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.img_play);
			holder.tvTitle = (TextViewCustom) convertView.findViewById(R.id.tv_title);
			holder.tvJi = (TextViewCustom) convertView.findViewById(R.id.tv_ji);
			holder.tvDownload = (TextViewCustom) convertView.findViewById(R.id.tv_download);
			holder.seekBar = (CircularSeekbar) convertView.findViewById(R.id.CircularSeekbar);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The saved value is read for every row and is expected in the form "row/amount", e.g.
		// "2/50": the first part must parse as an int and the second as a float.
		String playPosition = SharedPreference.getVideoChapterPlayPosition(mContext, mPos);
		Ku6Log.d("lhc", "========***********----------" + playPosition);
		if (playPosition != null && !playPosition.equals("")) {
			String[] arr = playPosition.split("/");
			// Only the row whose position equals the saved index gets an angle. The amount times
			// 3.6 gives degrees, so 50 becomes 180 and 100 becomes 360.
			if (position == Integer.valueOf(arr[0])) {
				float angle = (float) (Float.valueOf(arr[1]) * 3.6);
				holder.seekBar.setAngle((int)(angle));
			} else {
				// A recycled row may still carry another row's angle, so every other case,
				// including an absent or empty value, sets 0 explicitly.
				holder.seekBar.setAngle(0);
			}
		} else {
			holder.seekBar.setAngle(0);
		}
		 
		holder.tvTitle.setText(fenjiInfo.getTitle());
		// Position 0 is labelled with number 1, position 1 with number 2, and so on.
		holder.tvJi.setText("第" + (position + 1) + "集");
		// getPicPath is treated as having no scheme; the prefix turns it into a URL the loader can
		// fetch.
		String path = "http://" + fenjiInfo.getPicPath();
		ImageLoader.getInstance().displayImage(path, holder.imgThumb, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}
				});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		ImageView imgThumb;
		ImageView imgPlay;
		TextViewCustom tvTitle;
		TextViewCustom tvJi;
		TextViewCustom tvDownload;
		CircularSeekbar seekBar;
	}
}
