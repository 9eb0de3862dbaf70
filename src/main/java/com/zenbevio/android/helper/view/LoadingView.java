/*
 * Draws an animated loading bar: a rectangle covering the middle third of the view's width, filled
 * with slanted yellow stripes and outlined with a thick yellow stroke. draw lazily builds the
 * rectangle, the stripe width and both paints, then paints the stripes shifted right by offset and
 * the border on top. onSizeChanged clears the cached geometry so it is rebuilt from the new size.
 * startAnim runs a repeating ValueAnimator whose updates set offset and request a redraw; stopAnim
 * cancels it.
 */
package com.zenbevio.android.helper.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenbevio.android.helper.Display;

public class LoadingView extends View {

    /**
     * Null means the rectangle must be rebuilt from the measured size on the next draw or
     * animation tick.
     */
    private Rect borderRect = null;
    private Paint borderPaint = null;
    private Paint progressPaint = null;

    /**
     * Rightward shift of all stripes, from 0 up to one stripe period.
     */
    private float offset = 0;
    /**
     * Half a stripe period; each stripe's top edge and bottom edge are each one itemWidth wide.
     * Zero means it must be recomputed.
     */
    private float itemWidth = 0;
    private ValueAnimator animator = null;


    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A border built before layout has zero size, so it is rebuilt from the new size.
        borderRect = null;
        itemWidth = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Built lazily from the measured size, so a draw before measuring gives an empty
        // rectangle until the next size change.
        if(borderRect == null){
            initBorder();
        }
        // The border is split into 10 periods of two items each.
        int interval = 10;
        if(itemWidth == 0){
            // Integer division before the float assignment: a 300 px border gives 300/10 = 30,
            // then 30/2 = 15.
            itemWidth = borderRect.width()/interval/2;
        }
        initProgressPaint();

        // Stripes start two items left of the border, so as offset grows from 0 to one period the
        // pattern slides in seamlessly. With itemWidth 15 and left 100, offset 0 starts at 70 and
        // offset 30 at 100.
        float lineStartX = borderRect.left - (2*itemWidth - offset);
        // Slope divisor for the slanted edge: a stripe that overhangs the left border by 5.7 px is
        // cut at height 10.
        float cutRate = 0.57f;

        // Eleven stripes (i from 0 to 10) cover the extra leading stripe plus the ten periods
        // inside the border.
        for(int i=0;i<=interval;i++){
            Path path = new Path();
            // x1..x2 is the top edge and x3..x4 the bottom edge, one item to the left, so each
            // stripe leans to the right.
            float x1 = lineStartX + itemWidth * (2*i+1);
            float x2 = lineStartX + itemWidth * (2*i+2);

            float x3 = lineStartX + 2*itemWidth * i;
            float x4 = lineStartX + itemWidth * (2*i+1);
            // The stripe's top edge ends before the border, so the path stays empty and nothing is
            // drawn.
            if(x2 < borderRect.left){ // 块儿到左边外部了

            } else if(x1 <= borderRect.left && x2 > borderRect.left){ // 穿过左侧边框
                float h = (x2 - borderRect.left)/cutRate;
                path.moveTo(borderRect.left,0);
                path.lineTo(x2,0);
                path.lineTo(borderRect.left,h);
            } else if(x3 <= borderRect.left && x4 > borderRect.left){ // 穿过左侧边框
                float h = (x1 - borderRect.left)/cutRate;
                path.moveTo(x1,0);
                path.lineTo(x2,0);
                path.lineTo(x4,borderRect.height());
                path.lineTo(borderRect.left,borderRect.height());
                path.lineTo(borderRect.left,h);
            } else {
                // Only the right side is clamped here. Left clipping is handled by the branches
                // above.
                path.moveTo(clampRight(x3),borderRect.height());
                path.lineTo(clampRight(x4),borderRect.height());
                path.lineTo(clampRight(x2),0);
                path.lineTo(clampRight(x1),0);
            }

            path.close();
            canvas.drawPath(path,progressPaint);
        }

        initBorderPaint();
        // The border is drawn after the stripes so its stroke covers the stripe ends at the edges.
        canvas.drawRect(borderRect,borderPaint);
    }

    /**
     * Caps an x coordinate at the border's right edge so stripes never extend past it.
     */
    private float clampRight(float num){
        if(num > borderRect.right){
            return borderRect.right;
        } else {
            return num;
        }
    }

    private void initProgressPaint(){
        // Paints are created once and reused on every later draw.
        if(progressPaint != null) return;
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FCE203"));
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(false);
        progressPaint.setStyle(Paint.Style.FILL);
    }


    private void initBorderPaint(){
        if(borderPaint != null) return;
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FCE203"));
        try {
            // The stroke width comes from Display.dip2px for 6; if that throws, a fixed 12 px is
            // used instead.
            borderPaint.setStrokeWidth(Display.dip2px(getContext(),6));
        } catch (Exception e) {
            borderPaint.setStrokeWidth(12);
            e.printStackTrace();
        }
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(false);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void initBorder(){
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Middle third horizontally at full height: a 300 px wide view gives left 100 and right
        // 200.
        borderRect = new Rect(width/3,0,width*2/3,height);
    }


    private void initAnim(){
        // The value runs linearly from 0 to 1 every 500 ms and repeats until cancelled.
        animator = ValueAnimator.ofFloat(0,1);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // An animation tick can arrive before the first draw has built the rectangle.
                if(borderRect == null){
                    initBorder();
                }
                // Integer division: moves one stripe period (2*itemWidth), so a 100px or 115px
                // border moves 0..10, matching 2*5.
                offset = (float)animation.getAnimatedValue()*(borderRect.width()/10/2*2);
                // postInvalidate schedules the redraw and may be called from any thread.
                postInvalidate();
            }
        });
    }

    public void startAnim(){
        // A running animator is left alone; otherwise a new animator with a fresh listener
        // replaces any previous one.
        if(animator != null && animator.isRunning()) return;
        initAnim();
        animator.start();
    }

    public void stopAnim(){
        if(animator != null){
            // Cancelling stops updates, and offset keeps its last value, so the stripes stay
            // frozen where they were.
            animator.cancel();
        }
    }


}
