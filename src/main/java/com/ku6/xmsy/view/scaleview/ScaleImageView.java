package com.ku6.xmsy.view.scaleview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * ImageView whose picture zooms by pinch and double tap and pans by drag. Scales count from the
 * picture fitted in the view (1): a pinch stays between the min and max scale, and a double tap
 * steps to the mid scale, then to the max, then back to the min, animated.
 */
public class ScaleImageView extends ImageView {
	private static final int ZOOM_DURATION = 200;

	/** Fits the picture in the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and pan, applied after mBaseMatrix. */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	/**
	 * The setters do not check order. The double-tap cycle needs min < mid < max.
	 */
	private float mMinScale = 1f;
	private float mMidScale = 1.75f;
	private float mMaxScale = 3f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image matrix is only applied with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the step so the result stays in range. At scale 2.8 with max 3, a pinch
				// of 1.2 becomes 3/2.8 ≈ 1.07.
				float factor = Math.max(mMinScale / scale, Math.min(mMaxScale / scale, detector.getScaleFactor()));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				update();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScaleDetector.isInProgress()) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					update();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The small margin absorbs the rounding left by the zoom animation.
				float scale = getScale() + 0.01f;
				// With the defaults, 1 goes to 1.75, then 3, then 1. A zoom that ended at 1.745
				// still counts as mid, because 1.755 is not below 1.75.
				zoomTo(scale < mMidScale ? mMidScale : scale < mMaxScale ? mMaxScale : mMinScale, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

	public void setMidScale(float midScale) {
		mMidScale = midScale;
	}

	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may set a drawable before the detectors exist.
		if (mScaleDetector != null) {
			mSuppMatrix.reset();
			resetBase();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetBase();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A second finger starts a pinch, which the pager must not take for a swipe.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * The pager asks this before it takes a drag: it turns the page only once the picture's edge is
	 * reached.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getDrawable() == null) {
			return false;
		}
		mapRect();
		// A negative direction asks about the left: true while the picture's left edge is off
		// screen.
		return direction < 0 ? mRect.left < 0 : mRect.right > getWidth();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// This is only the user's zoom: 1 means fitted, whatever mBaseMatrix scales by. X alone
		// suffices because the zoom is uniform.
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomTo(final float target, final float focusX, final float focusY) {
		final long start = AnimationUtils.currentAnimationTimeMillis();
		final float from = getScale();
		SDK16.postOnAnimation(this, new Runnable() {
			public void run() {
				float t = Math.min(1f, (float) (AnimationUtils.currentAnimationTimeMillis() - start) / ZOOM_DURATION);
				// The factor is relative to the current scale. From 1 to 1.75, halfway wants
				// 1.375, so at 1.2 the step is 1.375/1.2 ≈ 1.146.
				float factor = (from + (target - from) * t) / getScale();
				mSuppMatrix.postScale(factor, factor, focusX, focusY);
				update();
				if (t < 1f) {
					SDK16.postOnAnimation(ScaleImageView.this, this);
				}
			}
		});
	}

	private void resetBase() {
		Drawable d = getDrawable();
		// There is nothing to fit without a picture or before layout. onSizeChanged runs this
		// again once the view has a size.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// CENTER keeps the aspect ratio. A 400×200 picture in an 800×800 view scales by 2 to
		// 800×400, sitting 200 px from the top.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		update();
	}

	/** Maps the picture's bounds to the view with the current matrices into mRect. */
	private void mapRect() {
		Drawable d = getDrawable();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mRect);
	}

	/**
	 * Keeps the picture on screen, centred along a side where it is smaller than the view, edge to
	 * edge where it is larger, and shows the result.
	 */
	private void update() {
		if (getDrawable() == null) {
			return;
		}
		mapRect();
		float dx = bound(mRect.left, mRect.right, getWidth());
		float dy = bound(mRect.top, mRect.bottom, getHeight());
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		setImageMatrix(mDrawMatrix);
	}

	private static float bound(float start, float end, int size) {
		if (end - start <= size) {
			// Centres the picture. Start 100 and end 500 in 800 gives 100, moving the picture to
			// 200..600.
			return (size - start - end) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
