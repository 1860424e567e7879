package com.ku6.xmsy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The picture pager of PhotoBrowsePage. A zoomed ScaleImageView keeps the swipe while its picture
 * can still pan (see ScaleImageView.canScrollHorizontally).
 */
public class ViewPagerCustom extends ViewPager {
	public ViewPagerCustom(Context context, AttributeSet attrs) {
		// This constructor lets layouts inflate the pager. It adds no behaviour of its own.
		super(context, attrs);
	}
}
