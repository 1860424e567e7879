/*
 * Supplies ViewPager pages that each show one zoomable image, taken from stagephotoData or from
 * cartoonData depending on currentAdapterId. instantiateItem inflates a page and asks ImageLoader
 * to load the picture URL. It toggles the page's progress bar from the load callbacks, and once
 * the bitmap arrives it sets the ScaleImageView zoom limits from the screen and bitmap sizes. The
 * inflated page itself serves as the key object, which is why destroyItem removes it directly and
 * isViewFromObject compares by equality. Callers fill the public lists and must keep them matched
 * to currentAdapterId.
 */
package com.ku6.xmsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ku6.xmsy.R;
import com.ku6.xmsy.entity.CartoonChapterDetailEntivy;
import com.ku6.xmsy.entity.PhotoEntity;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.view.scaleview.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class PhotoBrowseAdapter extends PagerAdapter {
	public ArrayList<CartoonChapterDetailEntivy> cartoonData = new ArrayList();
	public ArrayList<PhotoEntity.PhotoInfo> stagephotoData = new ArrayList();
	
	public static final int ADAPTER_STAGEPHOTO = 1;
	public static final int ADAPTER_CARTOON = 2;
	/**
	 * Any value other than ADAPTER_STAGEPHOTO selects the cartoon list, both in getCount and in
	 * instantiateItem.
	 */
	public int currentAdapterId = ADAPTER_CARTOON;
	
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * Kept only for callers through the accessors below; nothing in this class reads it.
	 */
	public int scrollState;

	public PhotoBrowseAdapter(Context context, int adapterId) {
		mContext = context;

		// 通过DisplayImageOptions对ImageLoder进行配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photobrowse_bg)
				.showImageOnFail(R.drawable.photobrowse_bg)
				.cacheOnDisc()
				.build();
		
		currentAdapterId = adapterId;
	}

	/**
	 * 页面滑动状态监听_SCROLL_STATE_DRAGGING:拖拽页面 _SCROLL_STATE_IDLE：静止
	 * _SCROLL_STATE_SETTLING:页面移动中
	 * 
	 * @return
	 */
	public int getScrollState() {
		return scrollState;
	}

	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * 销毁item
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page view that instantiateItem returned, so it can be removed as it is.
		container.removeView((View) object);
	}

	/**
	 * 获取总数
	 */
	public int getCount() {
		int ret;
		switch(currentAdapterId) {
		case ADAPTER_STAGEPHOTO:
			ret = stagephotoData.size();
			break;
		default:
			ret = cartoonData.size() ;
			break;
		}
				
		return ret;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		Ku6Log.i("zsn",  "instantiateItem" +position);
		View imageLayout = LayoutInflater.from(mContext).inflate(
				R.layout.layout_cartoon_chapter, null);
		ScaleImageView imageView = (ScaleImageView) imageLayout
				.findViewById(R.id.image);

		// The URL comes from whichever list currentAdapterId selects, so position must fall within
		// that list's size as reported by getCount.
		String picUrl = null;
		switch(currentAdapterId) {
		case ADAPTER_STAGEPHOTO:
			picUrl = stagephotoData.get(position).getUrl(); 
			break;
		default:
			picUrl = cartoonData.get(position).getLocation(); 
			break;
		}
		// The spinner is visible only while a load is running; both failure and success hide it
		// again.
		final ProgressBar loading = (ProgressBar) imageLayout
				.findViewById(R.id.loading);
		
		ImageLoader.getInstance().displayImage(picUrl, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						loading.setVisibility(View.GONE);
						
						// Zoom limits are set only after a successful load because they depend on
						// the bitmap's size. For example, a fit scale of 1.125 gives min 1, mid
						// 1.125 and max 1.625.
						resetDefaultScale(view, loadedImage);
					}
				});

		// The page is added to the container and also returned as its own key.
		container.addView(imageLayout, 0);
		return imageLayout;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	/**
	 * 初始化缩放系数
	 * 
	 * @param view
	 * @param loadedImage 图片imagebitmap
	 */
	private void resetDefaultScale(View view, Bitmap loadedImage) {
		// 获取屏幕的宽和高
		DisplayMetrics dMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dMetrics);
		// mContext must be an Activity here, because the cast above reads the window's display
		// metrics.
		int screenWidth = dMetrics.widthPixels;
		int screenHeight = dMetrics.heightPixels;

		// 满屏时的缩放倍数
		float scale = 1;
		// 如果图片宽度大于高度，则默认初始化缩放为图片铺满屏幕的倍数，如果是横屏状态，设置缩放系数为x方向缩放比,
		// 保证满屏时横向铺满屏幕
		if (loadedImage.getWidth() >= loadedImage.getHeight()) {
			// 横屏时默认按照屏幕高度满屏
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Example with a 1920x1080 landscape screen and a 1000x500 image: the
				// height-fitted width is 1080*1000/500 = 2160, so scale = 1920/2160 ≈ 0.89.
				scale = (float) screenWidth
						/ (((float) (screenHeight * loadedImage.getWidth())) / loadedImage
								.getHeight());

			} else {
				// Example with a 1080x1920 portrait screen and a 1000x500 image: the width-fitted
				// height is 1080*500/1000 = 540, so scale = 1920/540 ≈ 3.56, which enlarges the
				// picture to the screen height.
				scale = (float) screenHeight
						/ (((float) (screenWidth * loadedImage.getHeight())) / loadedImage
								.getWidth());
			}

		} else { // 默认按照竖屏满屏处理
			// Images taller than they are wide use this formula in either orientation. With a
			// 1080x1920 screen and a 500x1000 image: 1920*500/1000 = 960, so scale = 1080/960 =
			// 1.125.
			scale = (float) screenWidth
					/ (((float) (screenHeight * loadedImage.getWidth())) / loadedImage
							.getHeight());
		}
		Ku6Log.i("zsn", " onLoadingComplete screen" + screenWidth +"---"
				+ screenHeight);
		Ku6Log.i("zsn", " onLoadingComplete getConfiguration"
				+ mContext.getResources().getConfiguration().orientation);
		
		 Ku6Log.i("zsn", " onLoadingComplete scale"  + scale);
		 
		 
		//　最小缩放为原始大小与满屏缩放系数中较小的一个，默认缩放为满屏缩放系数
		((ScaleImageView)view).setMinScale(Math.min(1, scale));
		((ScaleImageView)view).setMidScale(scale);
		// 最大缩放比满屏缩放系数大0.5
	((ScaleImageView)view).setMaxScale(0.5f+ scale); 
	}
}
