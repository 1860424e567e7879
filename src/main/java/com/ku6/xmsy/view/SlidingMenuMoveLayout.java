/*
 * Outer container of the sliding menu. It reveals the left view by scrolling its own content to
 * negative scrollX, so scrolling to -w shifts the content right by w. init creates the
 * intercepting child and links it back, so addCenterView content goes into that child, whose drags
 * call moveScrollTo. smoothScrollTo and showLeftView start Scroller animations that computeScroll
 * steps frame by frame. Every position change sends a message to mHandler, which invalidates and
 * calls the listener once scrollX reaches 0, so setOnMovedListener must come first.
 */
package com.ku6.xmsy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ku6.xmsy.tools.Ku6Log;

public class SlidingMenuMoveLayout extends RelativeLayout {

	/**
	 * Side chosen by the first drag step after a settle; it stays fixed until smoothScrollTo
	 * resets it to 0.
	 */
	private int mCurrScrollX;
	private Scroller mScroller;
	public int mLeftViewWidth;
	private int duration = 500;
	private Handler mHandler;
	private OnMovedListener mListener;
	public SlidingMenuInterceptLayout mSonRelativeLayout;
	public View mLeftView;
	
	public SlidingMenuMoveLayout(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenuMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingMenuMoveLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				invalidate();
				// Fires on every message seen while fully closed, not just once per close.
				if(getScrollX() == 0){
					mListener.onMovedComplete();//回调
				}
				return false;
			}
		});
		mScroller = new Scroller(getContext());
		mSonRelativeLayout = new SlidingMenuInterceptLayout(context);
		addView(mSonRelativeLayout);
		mSonRelativeLayout.setFatherRelativeLayout(this);
	}

	public void setLeftView(View view) {
		mLeftView = view;
	}

	public void addCenterView(View view) {
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mSonRelativeLayout.addView(view, centerParams);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {// 获得mScroller当前水平滚动的位置
			// Positions within 20 px of closed snap to 0, e.g. currX -15 scrolls to 0.
			if(mScroller.getCurrX() < 20 && mScroller.getCurrX() > -20){//滑动时的误差
				scrollTo(0, mScroller.getCurrY());
			}else{
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			}
			// The message invalidates, which schedules another computeScroll until the Scroller
			// finishes.
			mHandler.sendEmptyMessage(0);
		}
	}
	
	public void moveScrollTo(int dx,int dy){
		// Example: scrollX -100 and a rightward dx of 30 gives x -130, opening further.
		int x = getScrollX() - dx;
		int y = getScrollY() - dy;
		Ku6Log.d("slide","---------moveScrollTo------x = "+x+"  "+"mCurrScrollX = "+mCurrScrollX);
		Ku6Log.d("slide","=============moveScrollTo================getScrollX()==="+getScrollX());
		if(mCurrScrollX == 0){
			mCurrScrollX = x;
		}
		if((mCurrScrollX < 0 && x < 0) || (mCurrScrollX > 0 && x > 0)){
			// With a width of 300, only x in (-300, 0] is applied; an overshooting step such as
			// -310 is dropped whole, not clamped.
			if (-mLeftViewWidth< x && x<= 0 ) {//最大向左移动的距离
				scrollTo(x, y);
				mHandler.sendEmptyMessage(0);
			}
		}else{
			Ku6Log.d("slide","===============else==============getScrollX()==="+getScrollX());
		}
	}
	
	public void smoothScrollTo(int fx){
		mCurrScrollX = 0;
		int sx = getScrollX();// 获得当前水平位置
		int sy = getScrollY(); 
		Ku6Log.d("slide","===============sx=================" + sx);
		Ku6Log.d("slide","===============fx=================" + fx);
		// Example: sx -120 and width 300 gives a delta of -180 to open fully. Any fx of 0 or more
		// animates back to closed at 0.
		if(fx < 0){
			mScroller.startScroll(sx, sy, -mLeftViewWidth - sx, 0, duration);// 开始滚动
		}else{
			mScroller.startScroll(sx, sy, 0 - sx, 0, duration);// 开始滚动
		}
		mHandler.sendEmptyMessage(0);
		Ku6Log.d("slide","---------smoothScrollTo");
	}
	
	public void showLeftView(){
		int sx = getScrollX();// 获得当前水平位置
		int sy = getScrollY(); 
		mLeftViewWidth = mLeftView.getWidth();
		Ku6Log.d("slide","---------showLeftView---------sx = "+sx);
		Ku6Log.d("slide","---------showLeftView---------mLeftViewWidth = "+mLeftViewWidth);
		// Toggles between states: closed opens by the full width, and open closes to 0. For sx > 0
		// no scroll starts, but the message is still sent.
		if ( sx == 0) {
			mScroller.startScroll(sx, sy, -mLeftViewWidth , 0, duration);// 开始滚动
		}else if (sx < 0) {
			mScroller.startScroll(sx, sy, 0 - sx, 0, duration);// 开始滚动
		}
		mHandler.sendEmptyMessage(0);//重绘
		Ku6Log.d("slide","---------showLeftView");
	}

	public interface OnMovedListener{
		void onMovedComplete();
	}

	public void setOnMovedListener(OnMovedListener listener) {
		  mListener = listener;
	}
}
