/*
 * Draws keyed line segments across the full width on a white background, each sloping between two
 * row positions. Segments come in through addLine. A segment's state decides whether it is
 * skipped, drawn grey or drawn highlighted. Its tens digit marks it complete for allLinesComplete
 * and getProgressWidth, which both measure against the total set by setLineNum.
 */
package com.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import unnamed.DensityUtil;

public class LineView extends View {

    private Paint normalPaint;  //反映状态的画笔
    private Paint highlightPaint;

    private int lineNum;        //预期的总行数
    private int width;          //实际的宽
    /**
     * Keyed by the time string passed to addLine; adding an existing key replaces that segment.
     */
    private Map<String, LineSegment> lines = new HashMap<>();   //分别代表很多行
    /**
     * When true, every drawable segment uses the highlight paint whatever its state.
     */
    private boolean showGreenLine = false;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalPaint = new Paint();
        normalPaint.setColor(Color.parseColor("#FF595959"));
        normalPaint.setStrokeWidth(2f);
        normalPaint.setAntiAlias(true);
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#FF04D197"));
        highlightPaint.setStrokeWidth(2f);
        highlightPaint.setAntiAlias(true);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#ffffff"));
        for (String line : lines.keySet()) {
            LineSegment value = lines.get(line);
            if (value == null) continue;
            if (value.state == -1) {
                continue;
            } else if (!showGreenLine && value.state % 10 != 1) {
                // Y is offset plus row times spacing. With spacing 100 (offset 50), rows 1 to 3
                // give a line sloping from y 150 to y 350.
                canvas.drawLine(0, value.offset + value.startLine * value.spacing, width, value.offset + value.endLine * value.spacing, normalPaint);
            } else {
                canvas.drawLine(0, value.offset + value.startLine * value.spacing, width, value.offset + value.endLine * value.spacing, highlightPaint);
            }
        }
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public void addLine(String time, LineSegment newLine) {
        // A new state-1 segment turns every existing 11 into 10. The earlier segments keep their
        // complete tens digit but lose the highlight.
        if (newLine.state == 1) {
            for (String line : lines.keySet()) {
                LineSegment value = lines.get(line);
                if (value == null) continue;
                if (value.state == 11) {
                    value.state = 10;
                }
            }
        }
        lines.put(time, newLine);
        invalidate();
    }

    public boolean containsLine(String time) {
        return lines.get(time) != null;
    }

    public boolean hasLines() {
        return lines.size() > 0;
    }

    public boolean allLinesComplete() {
        // Fewer stored segments than lineNum means incomplete. Otherwise each non-null segment
        // needs a tens digit of at least 1, so states 10 and 11 pass and state 1 fails.
        if (lines.size() < lineNum) return false;

        for (String line : lines.keySet()) {
            LineSegment value = lines.get(line);
            if (value == null) continue;
            if (value.state / 10 < 1) return false;
        }
        return true;
    }

    public int getProgressWidth(long width) {
        if (lineNum == 0) return 0;
        int lineCount = 0;
        for (String line : lines.keySet()) {
            LineSegment value = lines.get(line);
            if (value == null) continue;
            if (value.state / 10 == 1) lineCount++;
        }
        // Scales the count of tens-digit-1 segments to the given width: 2 of 4 expected lines over
        // 300 px gives 150. The multiplication is done in long before the division.
        return (int) (lineCount * width / lineNum);
    }

    public void setIsShowGreenLine(boolean isShowGreenLine) {
        this.showGreenLine = isShowGreenLine;
    }

    public void clearLines() {
        // Unlike reset, this does not call invalidate, so the old drawing stays until the next
        // redraw.
        lines.clear();
    }

    public void reset() {
        lines.clear();
        invalidate();
    }

    // 一条线段：起止行号和状态，state 为 -1 时不绘制
    public static class LineSegment {
        public int startLine;
        public int endLine;
        public int state;
        private int offset;    //纵向起始偏移
        private int spacing;   //每行的间距

        public LineSegment(int startLine, int endLine, int state) {
            this.startLine = startLine;
            this.endLine = endLine;
            this.state = state;
            // The default geometry is a 20 dp top offset and 70 dp between rows; with an explicit
            // spacing, the first row sits half a spacing down.
            this.offset = DensityUtil.dpToPx(20);

            this.spacing = DensityUtil.dpToPx(70);
        }

        public LineSegment(int startLine, int endLine, int state, int spacing) {
            this(startLine, endLine, state);
            this.offset = spacing / 2;
            this.spacing = spacing;
        }
    }
}
