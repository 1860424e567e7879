/*
 * Draws a solid pie wedge inside the largest square that fits centered in the view. onMeasure
 * computes that square into rectF, setAngle stores the sweep and requests a redraw, and onDraw
 * paints the wedge. For example, a 200x100 view gives realSize 100, center (100,50), radius 50 and
 * the rectangle (50,0)-(150,100).
 */
package com.ku6.xmsy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条，用canvas画实心扇形。
 */
public class CircularSeekbar extends View {
    private Paint paint;
    private float cx, cy;//圆心
    private RectF rectF = new RectF();
    private float left, right, top, bottom;
    private float outerRadius;
    private int width, height;
    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so 270 starts the wedge at 12
     * o'clock.
     */
    private int startAngle = 270;
    /**
     * Stays 0 until setAngle is called, so nothing visible is drawn by default.
     */
    private int angle ;//扫过的角度

    public CircularSeekbar(Context context) {
        super(context);
        init();
    }
    public CircularSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public CircularSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }
    private void init(){
        paint = new Paint();
        paint.setColor(Color.parseColor("#7ee500"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // useCenter=true joins both arc ends to the center, giving a filled sector rather than a
        // curved strip.
        canvas.drawArc(rectF,startAngle,angle,true,paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width=getMeasuredWidth();
        height=getMeasuredHeight();
        int realSize = width>height?height:width;
        // The halving is integer division before widening to float, so an odd width such as 201
        // gives cx 100, not 100.5.
        cx = width / 2;
        cy = height / 2;
        outerRadius = realSize / 2;
        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;

        rectF.set(left,top,right,bottom);
    }
    public void setAngle(int angle){
        this.angle=angle;
        invalidate();
    }
}
