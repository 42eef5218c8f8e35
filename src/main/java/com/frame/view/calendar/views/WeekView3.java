/*
 * Shows a swipeable strip of seven day cells and tracks which days are selected. Three weeks are
 * drawn side by side: previous, centre and next, each starting seven days apart. A Scroller slides
 * the content one view width per swipe. ACTION_UP either moves to a new page, shifting the centre
 * date by seven days and recomputing both neighbours, or becomes a click on one of the seven
 * column regions. A click updates the selection lists, selectedDate and animated Bubble records
 * according to displayMode. Drawing reads selectedDate and the free-time range to colour each
 * cell, and setCenterDate seeds the dates, the page counters and the weekday-name offset.
 */
package com.frame.view.calendar.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.frame.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CalendarProvider;
import unnamed.CalendarUtils;
import unnamed.ColorScheme;
import unnamed.DayCell;
import unnamed.DecorProvider;
import unnamed.DisplayMode;
import unnamed.BitmapUtil;
import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.ViewUtils;

public class WeekView3 extends View {
    /**
     * Seven equal columns in view-local coordinates, rebuilt in onSizeChanged. Index i is both the
     * drawing slot and the click hit-test area for the i-th day of a week.
     */
    private final Region[] dayRegions = new Region[7];

    /**
     * Keyed by "row:page", for example "0:2" on the third horizontal page. Each value lists the
     * column regions toggled on that page. handleClick reads this list for the current key, so
     * ensureRegionList has to run first; setCenterDate and every completed swipe call it.
     */
    private final Map<String, List<Region>> regionSelections = new HashMap<>();

    //Attributes
    private float textLineSpacing;
    /**
     * textBaselineOffset and textLineSpacing are set in onSizeChanged. They place the first and
     * second festival lines below the cell centre, with the second line at twice the first offset.
     */
    private float textBaselineOffset;
    private float smallTextSize;
    private float dateTextSize;

    /**
     * Computed as viewWidth / 7 and truncated. A 1080 px view gives 154, so the seven regions
     * cover 1078 px and leave 2 px at the right edge.
     */
    private  int dayWidth;
    private  int rightDay;
    /**
     * Vertical page index, multiplied by viewHeight for drawing and scrolling. Only setCenterDate
     * assigns it, setting it to 0.
     */
    private  int weekRowOffset;
    /**
     * Thirds of dayWidth: 154 gives 51, 102 and 153, so the three-thirds value can fall short of
     * dayWidth after truncation.
     */
    private  int oneThirdSize;
    private  int twoThirdsSize;
    private  int threeThirdsSize;
    /**
     * Number of horizontal pages scrolled from the start. The centre week is drawn at pageOffset *
     * viewWidth, so it is the visible one once the view is scrolled to that x.
     */
    private  int pageOffset;
    private  int touchDownX;
    private  int touchDownY;
    /**
     * Resting scroll x of the current page. During a drag the scroll target is this value plus the
     * finger's horizontal travel.
     */
    private  int scrollOriginX;
    /**
     * Set to 20% of the view width, and it is the minimum finger travel that changes the week.
     */
    private  int horizontalSlop;
    private  int verticalSlop;
    /**
     * Target radii for the multiple-selection bounce: 1.2, 0.8 and 1.1 times dayWidth.
     */
    private  int radiusLarge;
    private  int radiusMedium;
    private  int radiusExpanded;

    private  int viewHeight;
    private  int viewWidth;
    /**
     * Start date of the visible week, with a 1-based month, because shiftDate subtracts one before
     * calling Calendar and adds one back afterwards.
     */
    private  int centerYear;
    private  int centerMonth;
    private  int centerDay;
    /**
     * Start dates of the neighbouring weeks, kept at centre −7 and +7 days by refreshNeighbors.
     */
    private  int leftYear;
    private  int leftMonth;
    private  int leftDay;
    private  int rightYear;
    private  int rightMonth;
    /**
     * Inclusive timestamp range compared with DayCell.timestamp. Cells inside it get pink date
     * text unless they are already highlighted.
     */
    private long freeStartTime;
    private long freeEndTime;
    /**
     * True from ACTION_DOWN until the finger has moved more than 100 px horizontally, at which
     * point the gesture is fixed as horizontal.
     */
    private boolean awaitingDirection;

    private  CalendarProvider calendarProvider = CalendarProvider.getInstance();
    private  ColorScheme colorScheme = ColorScheme.getInstance();
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG
            | Paint.LINEAR_TEXT_FLAG);
    private  DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private  AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Chooses the branch taken in handleClick; it starts as MULTIPLE.
     */
    private DisplayMode displayMode = DisplayMode.MULTIPLE;
    /**
     * When true, drawDay also draws each cell's festival text under the date.
     */
    private  boolean awaitingDrawFestival = false;
    /**
     * Gates both drag handling in ACTION_MOVE and the application of scroller offsets in
     * computeScroll.
     */
    private  boolean scrollEnabled = true;

    /**
     * Built only on API 11 and later. It is attached to every radius animator so each animation
     * frame triggers a redraw.
     */
    private  InvalidateListener updateListener;

    /**
     * Both maps are keyed by the "year/label" date string. Bubbles move from the active map to the
     * fading one while their shrink animation runs, and the fading entry is dropped when that
     * animation ends.
     */
    private  Map<String, Bubble> activeBubbles = new HashMap<>();
    private  Map<String, Bubble> fadingBubbles = new HashMap<>();

    /**
     * Date strings chosen in MULTIPLE and NONE modes; getDateSelected hands out this same list.
     */
    private  List<String> selectedDates = new ArrayList<String>();
    /**
     * Filled Sunday first, so index 0 is Sunday, matching Calendar.DAY_OF_WEEK − 1.
     */
    private  List<String> weekDayNames = new ArrayList<String>();

    /**
     * selectedDate holds a bare cell label, not the year-prefixed key. previousSelectedDate keeps
     * the value from before the last single-mode click so it can be restored.
     */
    private  String previousSelectedDate = "";
    private  String selectedDate = "";

    /**
     * Weekday index (Sunday = 0) of the centre date at setCenterDate time, so column i is named (i
     * + offset) % 7. If the centre date is a Wednesday, DAY_OF_WEEK is 4 and the offset is 3, so
     * column 4 shows (4 + 3) % 7 = 0, Sunday. Swipes move the date by whole weeks, so the offset
     * stays valid without recomputation.
     */
    private  int weekStartOffset = 0;
    private  Scroller scroller;
    private  OnWeekViewChangeListener viewChangeListener;
    private  OnWeekClickListener weekClickListener;
    private  OnWeekDayClickListener weekDayClickListener;
    private DecorProvider decor;
    private ScrollDirection scrollDirection;

    public WeekView3(Context context) {
        this(context, null);
    }

    public WeekView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads the seven short weekday names in Sunday-to-Saturday order and centres all text
     * horizontally on its x coordinate.
     */
    public WeekView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            this.updateListener = new InvalidateListener();
        }

        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        weekDayNames.add(ViewUtils.getString(context,R.string.sunday2));
        weekDayNames.add(ViewUtils.getString(context,R.string.monday2));
        weekDayNames.add(ViewUtils.getString(context,R.string.tuseday2));
        weekDayNames.add(ViewUtils.getString(context,R.string.wednesday2));
        weekDayNames.add(ViewUtils.getString(context,R.string.thursday2));
        weekDayNames.add(ViewUtils.getString(context,R.string.friday2));
        weekDayNames.add(ViewUtils.getString(context,R.string.saturday2));
    }

    /**
     * Only delegates to View, so selection, dates and page counters are not written to or read
     * from the saved state here.
     */
    @Override protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Runs during each draw. While the scroller is still animating, the new position is applied
     * and another frame is requested. With scrollEnabled false the scroller still advances, but
     * the view stays put.
     */
    @Override public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollEnabled) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height comes from the width alone, ignoring the height spec: 1000 px wide gives 1000
        // * 6 / 25 = 240 px.
        int requestedHeight = (int) (width * 6 / 25f);
        setMeasuredDimension(width, requestedHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        horizontalSlop = (int) (viewWidth * 0.2f);
        verticalSlop = (int) (viewHeight * 0.2f);
        dayWidth = (int) (viewWidth / 7f);
        radiusLarge = (int) (dayWidth * 1.2f);
        radiusMedium = (int) (dayWidth * .8f);
        radiusExpanded = (int) (dayWidth * 1.1f);

        oneThirdSize = (int) (dayWidth / 3f);
        twoThirdsSize = oneThirdSize * 2;
        threeThirdsSize = oneThirdSize * 3;

        smallTextSize = viewWidth / 23f;
        paint.setTextSize(smallTextSize);
        float smallHeight =  paint.getFontMetrics().bottom - paint.getFontMetrics().top;

        dateTextSize = viewWidth / 40f;
        paint.setTextSize(dateTextSize);
        float mediumHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;

        // ascent and descent are taken at dateTextSize, the size set last. The sum is halved on
        // the next line, and the second festival line sits at twice the result.
        textBaselineOffset = Math.abs(paint.ascent() + paint.descent()) / 2
                + mediumHeight / 2 + smallHeight / 2;

        textBaselineOffset = textBaselineOffset / 2;
        textLineSpacing = textBaselineOffset * 2;

        //Split into 7 equal pieces and initialize Regions
        for (int i = 0; i < dayRegions.length; i++) {
            Region region = new Region();
            region.set(dayWidth * i, 0, dayWidth * i + dayWidth, viewHeight);
            dayRegions[i] = region;
        }

    }


    @Override protected void onDraw(Canvas canvas) {
        // The three weeks sit at consecutive page positions in scrolled content space. With
        // pageOffset 2 and width 1080 they start at x 1080, 2160 and 3240, and scrolling to 2160
        // shows the centre week.
        canvas.drawColor(Color.parseColor("#ffffff"));
        drawWeek(canvas, viewWidth * (pageOffset - 1), viewHeight * weekRowOffset, leftYear, leftMonth, leftDay);
        drawWeek(canvas, viewWidth * pageOffset, weekRowOffset * viewHeight, centerYear, centerMonth, centerDay);
        drawWeek(canvas, viewWidth * (pageOffset + 1), viewHeight * weekRowOffset, rightYear, rightMonth, rightDay);
    }

    //Draw the seven days of the week starting at the given date
    private void drawWeek(Canvas canvas, int offsetX, int offsetY, int year, int month, int startDay) {

        canvas.save();
        canvas.translate(offsetX, offsetY);

        DayCell[] week = calendarProvider.getWeek(year, month, startDay);
        for (int index = 0; index < week.length; ++index) {
            drawDay(canvas, dayRegions[index].getBounds(), week[index],index);
        }
        canvas.restore();
    }

    //Draw a single day cell
    private void drawDay(Canvas canvas, Rect bounds, DayCell cell,int position) {

        cell.selected = CollectionUtils.isNotEmpty(selectedDate) && TextUtils.equals(selectedDate,cell.label);

        drawDayBackground(canvas,bounds,cell);

        drawDayText(canvas,bounds,cell,position);

        if(awaitingDrawFestival){
            drawMultilineText(canvas,bounds,cell.festival,cell.holiday);
        }

    }

    /**
     * Highlights in green when the cell is selected, or when it is today and nothing is selected
     * (the && binds before ||); otherwise the cell is light grey. The rounded rectangle is inset 5
     * px at the sides and height/15 at top and bottom, which is 16 px for a 240 px cell.
     */
    private void drawDayBackground(Canvas canvas,Rect bounds,DayCell cell) {

        //未选择任何日期的时候显示今天
        if(CollectionUtils.isEmpty(selectedDate) && cell.today || cell.selected){
            paint.setColor(Color.parseColor("#1FD5A0"));
        }else{
            paint.setColor(Color.parseColor("#f9f9f9"));
        }

        int topHeight = bounds.height() / 15;
        canvas.drawRoundRect(new RectF(bounds.left + 5, bounds.top + topHeight, bounds.right - 5, bounds.bottom - topHeight),
                DensityUtil.dp(4), DensityUtil.dp(4), paint);
        //绘制一角标
        if(cell.today){
            canvas.drawBitmap(BitmapUtil.getBitmap(R.drawable.ic_week_top_left),bounds.left + 5,bounds.top + topHeight,paint);
        }

    }

    //绘制日期数字
    private void drawDayText(Canvas canvas, Rect bounds,DayCell cell,int position) {

        // The colour is chosen before the label check, so a cell with an empty label still leaves
        // the paint recoloured.
        if(CollectionUtils.isEmpty(selectedDate) && cell.today || cell.selected){
            paint.setColor(colorScheme.getSelectedTextColor());
        }else if(freeStartTime <= cell.timestamp && cell.timestamp <= freeEndTime){
            paint.setColor(Color.parseColor("#FD4890"));
        }else{
            paint.setColor(colorScheme.getDefaultTextColor());
        }

        if(CollectionUtils.isEmpty(cell.label)){
            return;
        }

        // The label is split on "/". For a label "5/12", "12" is drawn large in the middle and
        // "5." followed by the lunar text is drawn small below it; labels without a "/" draw no
        // text.
        String [] date = cell.label.split("/");
        if(date.length < 2){
            return;
        }

        paint.setTextSize(DensityUtil.sp(11));
        // Text rows sit at 0.6, 1.15 and 1.6 times centerY. Bounds start at y 0, so a 240 px cell
        // (centerY 120) puts them at 72, 138 and 192.
        float textY = 6 * bounds.centerY() / 10f;
        // Today's cell shows the "today" string in place of its weekday name.
        String weekDay = cell.today ? ViewUtils.getString(getContext(),R.string.today) : weekDayNames.get((position + weekStartOffset) % 7);
        canvas.drawText(weekDay, bounds.centerX(), textY, paint);

        float dayTextY = bounds.centerY() * 11.5f / 10f;
        paint.setTextSize(DensityUtil.sp(19));
        paint.setFakeBoldText(true);
        canvas.drawText(date[1], bounds.centerX(), dayTextY, paint);

        float dateY = 16 * bounds.centerY() / 10f;
        paint.setTextSize(DensityUtil.sp(8));
        paint.setFakeBoldText(false);
        canvas.drawText(date[0]+"."+cell.lunarText, bounds.centerX(),dateY , paint);

    }

    /**
     * Fits festival text into the cell on at most two lines. Text containing "&" treats its parts
     * as line candidates, and any other text is broken by character count when it is wider than
     * the cell.
     */
    private void drawMultilineText(Canvas canvas, Rect rect, String text, boolean holiday) {

        paint.setTextSize(dateTextSize);
        if (holiday) {
            paint.setColor(colorScheme.getHolidayColor());
        } else {
            paint.setColor(colorScheme.getTextColor());
        }

        if (text.contains("&")) {
            String[] split = text.split("&");
            String firstLine = split[0];
            if (paint.measureText(firstLine) > rect.width()) {

                //width of the first char
                float widthPerChar = paint.measureText(firstLine, 0, 1);
                int colOneNumChar = Math.min(firstLine.length(), (int) (rect.width() / widthPerChar));

                canvas.drawText(firstLine.substring(0, colOneNumChar),
                        rect.centerX(), rect.centerY() + textBaselineOffset, paint);
                canvas.drawText(firstLine.substring(colOneNumChar),
                        rect.centerX(), rect.centerY() + textLineSpacing, paint);

            } else {
                canvas.drawText(firstLine,
                        rect.centerX(), rect.centerY() + textBaselineOffset, paint);

                // The part after "&" is drawn only when it is narrower than the cell; otherwise it
                // is dropped.
                firstLine = split[1];
                if (paint.measureText(firstLine) < rect.width()) {
                    canvas.drawText(firstLine,
                            rect.centerX(), rect.centerY() + textLineSpacing, paint);
                }
            }
        } else if (paint.measureText(text) > rect.width()) {

            // The widest character sets the split point, so the first line cannot overflow. A 154
            // px cell with a widest glyph of 30 px puts 5 characters on line one and the rest on
            // line two.
            float widthPerChar = 0;
            for (char c : text.toCharArray()) {
                float measuredWidth = paint.measureText(String.valueOf(c));
                if (measuredWidth > widthPerChar) {
                    widthPerChar = measuredWidth;
                }
            }

            int colOneNumChar = (int) (rect.width() / widthPerChar);

            canvas.drawText(text.substring(0, colOneNumChar),
                    rect.centerX(), rect.centerY() + textBaselineOffset, paint);
            canvas.drawText(text.substring(colOneNumChar),
                    rect.centerX(), rect.centerY() + textLineSpacing, paint);

        } else {
            canvas.drawText(text, rect.centerX(), rect.centerY() + textBaselineOffset, paint);
        }
    }

    //Get the selected dates!
    List<String> getDateSelected() {
        return selectedDates;
    }

    public void setOnWeekViewChangeListener(OnWeekViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void setOnWeekClickListener(OnWeekClickListener listener){
        weekClickListener = listener;
    }

    public void setIWeekDayClick(OnWeekDayClickListener listener){
        weekDayClickListener = listener;
    }

    public void setDPMode(DisplayMode mode){
        this.displayMode = mode;
    }

    public void setDPDecor(DecorProvider decor){
        this.decor = decor;
    }

    public DisplayMode getDPMode(){
        return displayMode;
    }

    /**
     * Resets both page counters to 0 and derives the weekday-name offset, the region list and the
     * neighbour weeks from the new centre, then requests layout and a redraw.
     */
    public void setCenterDate(int year, int month, int day) {
        centerYear = year;
        centerMonth = month;
        centerDay = day;
        Calendar cal = CalendarUtils.getCalendar(centerYear, centerMonth, centerDay);
        weekStartOffset = cal.get(Calendar.DAY_OF_WEEK) - 1;
        weekRowOffset = 0;
        pageOffset = 0;

        ensureRegionList();
        refreshNeighbors();
        requestLayout();
        invalidate();
    }

    public void setScrollChangeWeek(boolean enabled){
        this.scrollEnabled = enabled;
    }

    public void setFestivalDisplay(boolean display){
        this.awaitingDrawFestival = display;
    }

    /**
     * Scroll the view to a position.
     *
     * @param x - The destination x offset position
     * @param y - The destination y offset position
     */
    private void scrollToPosition(int x, int y) {
        startScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
    }

    /**
     * Starts scrolling the view by the given offsets over 500 ms.
     *
     * @param xOffset the x distance to scroll
     * @param yOffset the y distance to scroll
     */
    private void startScrollBy(int xOffset, int yOffset) {
        // Starts from the previous target, not the current animated position, and runs for 500 ms.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), xOffset, yOffset, 500);
        invalidate();
    }

    /**
     * Requests a redraw on each animation frame.
     */
    class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {
        private InvalidateListener() {}

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            invalidate();
        }
    }

    /**
     * Notifies the parent when the view has changed from one
     * week to another.
     */
    public interface OnWeekViewChangeListener {
        /**
         * When the week changes, what should happen?
         *
         * @param isDirectionRight - Did the user swipe right or left?
         */
        void onWeekChanged(boolean isDirectionRight);
    }

    public interface OnWeekClickListener{
        /**
         * When the week is clicked
         *
         * @param x - the x touch event
         * @param y - the y touch event
         */
        void onWeekClick(int x,int y);
    }

    public interface OnWeekDayClickListener{
        /**
         * User click day event
         *
         * @param date - the date click
         *
         * @return default true selected current click date,false is previous selected day
         *
         */
        boolean onWeekDayClick(String date);
    }

    /**
     * Bubble centres are in scrolled content coordinates. ObjectAnimator's "radius" property
     * reaches the radius field through setRadius, so that setter's name has to match the property
     * string.
     */
    class Bubble {
        private ShapeDrawable drawable;
        private float centerX;
        private float centerY;
        private int radius;

        //Bubbles need a shapedrawable
        public Bubble(ShapeDrawable drawable) {
            this.drawable = drawable;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public void setCenterY(float centerY) {
            this.centerY = centerY;
        }

        //Radius setter is required for animations
        public void setRadius(int newRadius) {
            radius = newRadius;
        }
    }

    /**
     * Builds a bubble centred on a cell in content coordinates. The caller adds pageOffset *
     * viewWidth to the region centre. On API levels below 11 nothing animates, so the radius
     * starts at dayWidth.
     */
    private Bubble createBubble(float centerX, float centerY) {
        OvalShape ovalShape = new OvalShape();
        ovalShape.resize(0.0f, 0.0f);
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        Bubble bubble = new Bubble(shapeDrawable);
        bubble.setCenterX(centerX);
        bubble.setCenterY(centerY);

        //Without animations (API < 11) the radius is set directly.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            bubble.setRadius(dayWidth);
        }

        shapeDrawable.getPaint().setColor(colorScheme.getBubbleColor());
        return bubble;
    }

    /**
     * Only HOR is ever assigned here. ACTION_UP skips all handling when the direction is VER.
     */
    enum ScrollDirection { VER, HOR }

    /**
     * 确保每一星期的选中区域列表存在
     * */
    private void ensureRegionList() {
        String key = weekRowOffset + ":" + pageOffset;
        if (!regionSelections.containsKey(key)) {
            regionSelections.put(key, new ArrayList<Region>());
        }
    }

    //Attempt to add or remove bubbles based on clicking...
    public void handleClick(final int x, final int y) {


        DayCell[] week = calendarProvider.getWeek(centerYear, centerMonth, centerDay);

        for (int i = 0; i < dayRegions.length; ++i) {
            final Region region = dayRegions[i];
            if (region.contains(x, y)) {
                List<Region> dayRegionsList = regionSelections.get(weekRowOffset + ":" + pageOffset);

                final String date;
                // Single mode replaces the active bubble. selectedDate is saved and updated at
                // once, before the 10 ms animation ends; if the day-click listener then returns
                // false, the selection reverts to the value from before this click.
                if (displayMode == DisplayMode.SINGLE) {
                    activeBubbles.clear();

                    dayRegionsList.add(region);
                    date = shiftDate(centerYear, centerMonth, centerDay, i)[0] + "/" + week[i].label;
                    Bubble newBubble = createBubble(region.getBounds().centerX() + pageOffset * viewWidth,
                            region.getBounds().centerY() + weekRowOffset * viewHeight);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        ValueAnimator expandAnimation = ObjectAnimator.ofInt(newBubble, "radius",
                                0, dayWidth);
                        expandAnimation.setDuration(10);
                        expandAnimation.setInterpolator(decelerateInterpolator);
                        expandAnimation.addUpdateListener(updateListener);

                        AnimatorSet bouncer = new AnimatorSet();
                        bouncer.playSequentially(expandAnimation);
                        bouncer.addListener(new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animator) {
                                if(weekDayClickListener != null){
                                    if(!weekDayClickListener.onWeekDayClick(date)){
                                        selectedDate = previousSelectedDate;
                                    }
                                }

                                if(weekClickListener != null){
                                    weekClickListener.onWeekClick(x, y);
                                }

                            }
                        });
                        bouncer.start();
                    }

                    activeBubbles.put(date,newBubble);
                    previousSelectedDate = selectedDate;
                    //touch之后才设置选中日期
                    selectedDate = week[i].label;

                    // Without animators, the listeners are called at once and the day-click
                    // listener's return value is not used.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                        invalidate();
                        if(weekDayClickListener != null){
                            weekDayClickListener.onWeekDayClick(date);
                        }

                        if(weekClickListener != null){
                            weekClickListener.onWeekClick(x, y);
                        }
                    }

                }else if (displayMode == DisplayMode.MULTIPLE) {

                    // Toggles the column region and the date key together. A second click on a
                    // selected day removes it, clears selectedDate if it names that label, and
                    // shrinks the bubble over 250 ms, parking it in fadingBubbles until the shrink
                    // ends.
                    if (dayRegionsList.contains(region)) {
                        dayRegionsList.remove(region);
                    } else {
                        dayRegionsList.add(region);
                    }

                    date = shiftDate(centerYear, centerMonth, centerDay, i)[0] + "/" + week[i].label;
                    if (selectedDates.contains(date)) {
                        selectedDates.remove(date);
                        if (TextUtils.equals(selectedDate, week[i].label)) {
                            selectedDate = "";
                        }

                        final Bubble bubble = activeBubbles.get(date);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                            //Remove bubble with animation
                            ValueAnimator shrinkAnimation = ObjectAnimator.ofInt(bubble, "radius",
                                    dayWidth, 0);
                            shrinkAnimation.setDuration(250);
                            shrinkAnimation.setInterpolator(accelerateInterpolator);
                            shrinkAnimation.addUpdateListener(updateListener);

                            shrinkAnimation.addListener(new AnimatorListenerAdapter() {
                                @Override public void onAnimationEnd(Animator animator) {
                                    fadingBubbles.remove(date);
                                }
                            });

                            shrinkAnimation.start();
                            fadingBubbles.put(date, bubble);
                        }

                        activeBubbles.remove(date);

                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                            invalidate();
                        }

                    } else {
                        // A new selection bounces its radius 0 → 1.2w → 0.8w → 1.1w → w, with w =
                        // dayWidth, over 250 + 100 + 150 + 50 = 550 ms, and becomes selectedDate.
                        selectedDates.add(date);

                        //Make a new bubble
                        final Bubble newBubble = createBubble(region.getBounds().centerX() + pageOffset * viewWidth,
                                region.getBounds().centerY() + weekRowOffset * viewHeight);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                            //Display animation
                            ValueAnimator expandAnimation = ObjectAnimator.ofInt(newBubble, "radius",
                                    0, radiusLarge);
                            expandAnimation.setDuration(250);
                            expandAnimation.setInterpolator(decelerateInterpolator);
                            expandAnimation.addUpdateListener(updateListener);

                            ValueAnimator contractAnimation = ObjectAnimator.ofInt(newBubble, "radius",
                                    radiusLarge, radiusMedium);
                            contractAnimation.setDuration(100);
                            contractAnimation.setInterpolator(accelerateInterpolator);
                            contractAnimation.addUpdateListener(updateListener);

                            ValueAnimator growBackAnimation = ObjectAnimator.ofInt(newBubble, "radius",
                                    radiusMedium, radiusExpanded);
                            growBackAnimation.setDuration(150);
                            growBackAnimation.setInterpolator(decelerateInterpolator);
                            growBackAnimation.addUpdateListener(updateListener);

                            ValueAnimator bubbleAnimation = ObjectAnimator.ofInt(newBubble, "radius",
                                    radiusExpanded, dayWidth);
                            bubbleAnimation.setDuration(50);
                            bubbleAnimation.setInterpolator(accelerateInterpolator);
                            bubbleAnimation.addUpdateListener(updateListener);

                            AnimatorSet bouncer = new AnimatorSet();
                            bouncer.playSequentially(expandAnimation, contractAnimation,growBackAnimation,bubbleAnimation);
                            bouncer.start();
                        }

                        //Add to list of active bubbles
                        activeBubbles.put(date,newBubble);
                        //touch之后才设置选中日期
                        selectedDate = week[i].label;

                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                            invalidate();
                        }
                    }
                }else if (displayMode == DisplayMode.NONE){
                    // NONE mode only toggles the region and date lists. It creates no bubbles,
                    // leaves selectedDate unchanged and calls no listeners.
                    if (dayRegionsList.contains(region)) {
                        dayRegionsList.remove(region);
                    } else {
                        dayRegionsList.add(region);
                    }

                    date = shiftDate(centerYear, centerMonth, centerDay, i)[0] + "/" + week[i].label;
                    if (selectedDates.contains(date)) {
                        selectedDates.remove(date);
                    } else {
                        selectedDates.add(date);
                    }
                }

            }
        }
    }

    /**
     * Shift the current date for this pager.
     *
     * @param rawYear The current Year for a WeekView
     * @param rawMonth The current Month for a WeekView
     * @param rawDay The current Day for a WeekView
     * @param rawOffset The amount to shift the date by.
     * @return an array of integers containing the year, month, and day of the shifted date
     */
    public int[] shiftDate(int rawYear, int rawMonth, int rawDay, int rawOffset) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(rawYear, rawMonth - 1, rawDay);
        c.add(Calendar.DAY_OF_YEAR, rawOffset);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)};
    }

    /**
     * Recomputes both neighbours from the current centre, so it has to run after any centre
     * change.
     */
    private void refreshNeighbors(){
        updateWeekWindow("left", -7);
        updateWeekWindow("right", 7);
    }

    /**
     * ACTION_DOWN stops any running scroll, resets direction detection and returns true so the
     * rest of the gesture is delivered here.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                scroller.forceFinished(true);
                scrollDirection = null;
                awaitingDirection = true;
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                return true;

            case MotionEvent.ACTION_MOVE:

                if(scrollEnabled){

                    if(awaitingDirection){
                        // A horizontal move of more than 100 px fixes the gesture as horizontal.
                        // From then on, a finger 150 px left of its start drags to scrollOriginX +
                        // 150.
                        if(Math.abs(touchDownX - event.getX()) >100){
                            scrollDirection = WeekView3.ScrollDirection.HOR;
                            awaitingDirection = false;
                        }
                    }

                    if (scrollDirection == ScrollDirection.HOR) {
                        scrollToPosition(scrollOriginX + (int) (touchDownX - event.getX()), weekRowOffset * viewHeight);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                // With no direction fixed, the release counts as a click. A horizontal drag
                // released within 25 px of its start is also a click.
                if (scrollDirection != ScrollDirection.VER) {
                    if (scrollDirection == ScrollDirection.HOR) {
                        if ((Math.abs(touchDownX - event.getX()) > 25)) {

                            // A leftward travel of at least horizontalSlop, 216 px on a 1080 px
                            // view, moves to the next week; a rightward one moves to the previous
                            // week. Travel between 25 px and the slop changes nothing, and the
                            // code below snaps back to the current page.
                            if (touchDownX > event.getX() && Math.abs(touchDownX - event.getX()) >= horizontalSlop) {
                                pageOffset++;

                                updateWeekWindow("center",7);

                                if (viewChangeListener != null) {
                                    viewChangeListener.onWeekChanged(true);
                                }
                            } else if (touchDownX < event.getX() && Math.abs(touchDownX - event.getX()) >= horizontalSlop) {
                                pageOffset--;

                                updateWeekWindow("center",-7);

                                if (viewChangeListener != null) {
                                    viewChangeListener.onWeekChanged(false);
                                }
                            }

                            // The region list and neighbours follow the new page and centre. The
                            // scroll then animates to the page, and scrollOriginX becomes the base
                            // for the next drag.
                            ensureRegionList();
                            refreshNeighbors();

                            scrollToPosition(viewWidth * pageOffset, weekRowOffset * viewHeight);
                            scrollOriginX = viewWidth * pageOffset;
                        } else {
                            handleClick((int) event.getX(), (int) event.getY());
                        }
                    } else {
                        handleClick((int) event.getX(), (int) event.getY());
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Writes centre + singleOffset days into the named slot; any other name changes nothing.
     * During a swipe the centre is moved before refreshNeighbors runs, so the neighbours are built
     * from the new centre.
     */
    private void updateWeekWindow(String position,int singleOffset){

        int[] dates = shiftDate(centerYear, centerMonth, centerDay, singleOffset );

        if("left".equals(position)){

            leftYear = dates[0];
            leftMonth = dates[1];
            leftDay = dates[2];

        }else if("center".equals(position)){

            centerYear = dates[0];
            centerMonth = dates[1];
            centerDay = dates[2];

        }else if("right".equals(position)){

            rightYear = dates[0];
            rightMonth = dates[1];
            rightDay = dates[2];
        }

    }

    /**
     * With the end setter below, this sets the inclusive range used by drawDayText; the range has
     * no effect until both ends enclose a cell's timestamp.
     */
    public void setFreeStartTime(long startTime){
        this.freeStartTime = startTime;
    }

    public void setFreeEndTime(long endTime){
        this.freeEndTime = endTime;
    }
}
