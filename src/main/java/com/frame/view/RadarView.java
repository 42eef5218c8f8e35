/*
 * Draws a grid of concentric polygons with spokes, then fills and outlines a polygon whose vertex
 * on each axis lies at score / 100 of the radius. setData copies the scores and invalidates;
 * onDraw reuses one Paint and one Path, which buildPolygon resets and fills for each shape it
 * returns to draw. The view is square unless its height is set exactly.
 */
package com.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart of scores from 0 to 100, one axis per score. The first axis points right and the
 * others follow clockwise, so four scores sit right, bottom, left and top.
 */
public class RadarView extends View {
    /**
     * Number of concentric grid polygons.
     */
    private static final int RINGS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<Float> scores = new ArrayList<>();

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<Float> data) {
        scores.clear();
        if (data != null) {
            // Copied, so later changes to the caller's list do not show until setData is called
            // again.
            scores.addAll(data);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height equals width unless the height is exact, making the chart square under
        // wrap_content.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At least three axes keep the grid a polygon; with fewer scores the missing axes get 0 in
        // buildPolygon.
        int count = Math.max(scores.size(), 3);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // 80 percent of the smaller half-side leaves a margin around the chart.
        float radius = Math.min(centerX, centerY) * 0.8f;
        float density = getResources().getDisplayMetrics().density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.parseColor("#DDDDDD"));
        for (int ring = 1; ring <= RINGS; ring++) {
            // Ring radii step evenly, e.g. radius 100 gives rings at 25, 50, 75 and 100.
            buildPolygon(count, centerX, centerY, radius * ring / RINGS, null);
            canvas.drawPath(path, paint);
        }
        for (int i = 0; i < count; i++) {
            // Canvas y grows downward, so increasing angle turns clockwise from the right.
            double angle = 2 * Math.PI * i / count;
            canvas.drawLine(centerX, centerY, centerX + (float) (radius * Math.cos(angle)),
                    centerY + (float) (radius * Math.sin(angle)), paint);
        }
        // With no scores only the grid is drawn.
        if (scores.isEmpty()) {
            return;
        }
        // The same path is filled first and then outlined with a thicker stroke.
        buildPolygon(count, centerX, centerY, radius, scores);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#661FD5A0"));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.parseColor("#1FD5A0"));
        canvas.drawPath(path, paint);
    }

    /** A closed polygon with a vertex per axis, at radius times score / 100 when scores are given. */
    private void buildPolygon(int count, float centerX, float centerY, float radius, List<Float> values) {
        path.reset();
        for (int i = 0; i < count; i++) {
            // A null list means a grid vertex at full radius; scores are clamped to 0..100 and
            // scaled, e.g. 150 gives 1, 40 gives 0.4, and an axis past the list's end gives 0, the
            // centre.
            float value = values == null ? 1f
                    : i < values.size() ? Math.max(0f, Math.min(values.get(i), 100f)) / 100f : 0f;
            double angle = 2 * Math.PI * i / count;
            float x = centerX + (float) (radius * value * Math.cos(angle));
            float y = centerY + (float) (radius * value * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Joins the last vertex back to the first.
        path.close();
    }
}
