/*
 * A View that draws a full circle in the track colour and then a clockwise arc from the top whose
 * sweep is progress / max of 360 degrees. Each setter stores its value and calls invalidate, so
 * onDraw always paints the latest state. onMeasure keeps the view square, falling back to 120 dp
 * when the parent leaves the size open.
 */
package com.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to progress / max, drawn over a track in
 * the background colour. Used for the countdown before a study step.
 */
public class CircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int trackColor = Color.parseColor("#F5F5F5");
    private int primaryColor = Color.parseColor("#1FD5A0");
    private float circleWidth;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default ring thickness is 6 dp converted to pixels.
        circleWidth = 6 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        // Round caps give both ends of the progress arc rounded tips.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        // Keeps max at least 1 so the division in onDraw is never by zero; 0 or a negative becomes
        // 1.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max, e.g. with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /** The colour of the ring's unfilled track (the view itself stays transparent). */
    @Override
    public void setBackgroundColor(int color) {
        trackColor = color;
        invalidate();
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidate();
    }

    /** Ring thickness in pixels. */
    public void setCircleWidth(int width) {
        circleWidth = width;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (120 * getResources().getDisplayMetrics().density);
        int width = resolveSize(fallback, widthMeasureSpec);
        int height = resolveSize(fallback, heightMeasureSpec);
        // The smaller side is used for both, so the ring is a circle.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width is inset so the ring is not clipped at the edges; the left padding
        // is applied on all four sides.
        float inset = circleWidth / 2 + getPaddingLeft();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStrokeWidth(circleWidth);
        paint.setColor(trackColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(primaryColor);
        // Canvas angle 0 points right, so -90 starts at the top; e.g. progress 25 of 100 sweeps 90
        // degrees, a quarter toward the right.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
