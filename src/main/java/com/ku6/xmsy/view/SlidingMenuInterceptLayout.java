/*
 * Inner touch layer of a two-level sliding menu: it decides when to take a drag away from its
 * children and forwards horizontal drags to its parent SlidingMenuMoveLayout, which does the
 * actual scrolling. onInterceptTouchEvent records the press point and classifies each move.
 * onTouchEvent feeds incremental move deltas to moveScrollTo and, on release, passes the last drag
 * direction to smoothScrollTo so the menu settles. Both handlers dereference
 * mFatherRelativeLayout, so setFatherRelativeLayout must run before touches arrive.
 */
package com.ku6.xmsy.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ku6.xmsy.tools.Ku6Log;

public class SlidingMenuInterceptLayout extends RelativeLayout {
	
	private int mTouchSlop;
	private Scroller mScroller;
	private ScrollCallBack mScrollCallBack;
	private int mScreenWidth;
	private int mScreenHeight;
	private float downX;
	private float downY;
	private float currX;
	private float currY;
	private Context mContext;
	private MoveCallBack mMoveCallBack;
	private boolean intercept;
	private boolean transverse;
	public SlidingMenuMoveLayout mFatherRelativeLayout;
	/**
	 * Direction of the last horizontal drag step: 1 after a leftward step, -1 after a rightward
	 * one, 0 before any step.
	 */
	private int mFx;
	
	public interface MoveCallBack{
		void callback(int x, int y);
	}
	
	public SlidingMenuInterceptLayout(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenuInterceptLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingMenuInterceptLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mScroller = new Scroller(getContext());
		// The cast requires an Activity context; any other Context type throws ClassCastException.
		final WindowManager windowManager = ((Activity)context).getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float dx = 0;
		float dy = 0;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
	    	Ku6Log.i("slide","------------onInterceptTouchEvent----------down");
	    	intercept = false;
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			// Refreshes the parent's cached menu width on every press, so the clamp in
			// moveScrollTo uses the width as currently laid out.
			if (mFatherRelativeLayout.mLeftView != null) {
				mFatherRelativeLayout.mLeftViewWidth = mFatherRelativeLayout.mLeftView.getWidth();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Ku6Log.i("slide","------------onInterceptTouchEvent----------move");
			dx = ev.getRawX() - downX;
			dy = ev.getRawY() - downY;
		    // Horizontal wins only past the slop and when it dominates, e.g. slop 8, dx -20, dy 5
		    // intercepts as a horizontal drag. When |dx| equals |dy| beyond the slop, the final
		    // else applies.
		    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
		    	if(dx > 0){//向右
		    		intercept = true;
		    		this.transverse = true;
		    	}else if ( dx < 0) {//向左
					intercept = true;
					this.transverse = true;
				}
		    }else if(Math.abs(dy) > mTouchSlop && Math.abs(dx) < Math.abs(dy)){
		    	// A vertical drag is taken only while the menu is scrolled open; transverse stays
		    	// false, so onTouchEvent neither moves nor settles for it.
		    	if(mFatherRelativeLayout.getScrollX() != 0){
		    		intercept = true;
		    		this.transverse = false;
		    	}
		    }else{
		    	intercept = false;
		    	this.transverse = false;
		    }
			break;
		case MotionEvent.ACTION_UP:
			Ku6Log.i("slide","------------onInterceptTouchEvent----------up");
			intercept = false;
			break;
		default:
			break;
		}
		Ku6Log.i("slide","------------onInterceptTouchEvent-----return-----transverse = "+transverse);
		Ku6Log.i("slide","------------onInterceptTouchEvent-----return-----intercept = "+intercept);
		// Once this returns true, later events of the gesture go straight to onTouchEvent.
		return intercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Ku6Log.i("slide","------------onTouchEvent----------down");
			break;
		case MotionEvent.ACTION_UP:
			Ku6Log.i("slide","------------onTouchEvent----------up----intercept="+intercept);
			if(transverse){
				// mFx comes from the last nonzero horizontal step, so the release direction
				// decides whether smoothScrollTo opens or closes.
				mFatherRelativeLayout.smoothScrollTo(mFx);//平稳滑动
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Ku6Log.i("slide","------------onTouchEvent----------move"+"=====transverse="+transverse);
			float dx = 0;
			float dy = 0;
			if(transverse){
				currX = event.getRawX();
				currY = event.getRawY();
				dx = currX - downX;
				dy = currY - downY;
				// moveScrollTo subtracts dx from scrollX, so a leftward drag pushes scrollX toward
				// 0 (closing) and records 1. A rightward drag pushes it negative (opening) and
				// records -1.
				if(dx < 0){
					mFatherRelativeLayout.moveScrollTo((int)dx,0);
					mFx = 1;
				}
				if(dx > 0 ){
					mFatherRelativeLayout.moveScrollTo((int)dx,0);
					mFx = -1;
				}
				// Moving the reference point makes each later delta relative to the previous
				// event, not the original press.
				downX = currX;
				downY = currY;
			}
		default:
			break;
		}
		// Always consuming keeps the rest of the gesture, including the release that triggers
		// settling, coming to this view.
		return true;
	}
	public void setMoveCallBack(MoveCallBack moveCallBack){
		mMoveCallBack = moveCallBack;
	}
	
	public interface ScrollCallBack{
		void callback(int deltaX);
	}
	
	public void setScrollCallBack(ScrollCallBack scrollCallBack){
		mScrollCallBack = scrollCallBack;
	}
	
	public void setFatherRelativeLayout(SlidingMenuMoveLayout layout){
		mFatherRelativeLayout = layout;
	}

}
