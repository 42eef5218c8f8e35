/*
 * Builds its whole layout in code: a full-size video frame, the sound-only cover, the name at
 * bottom left and a row of buttons at top right, added in that order so later children draw over
 * earlier ones. Touches on a stage cell reach onTouchEvent, which feeds a ScaleGestureDetector for
 * pinches and follows raw coordinates for drags; both paths end in moveBy, which clamps the
 * position, while maxScale caps the scale. The public doc and view fields must be set before
 * gestures are bounded.
 */
package com.pritalio.libclass.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * One video cell of the class screen: the user's video view, a cover shown when only the sound
 * plays, the user's name, and the cell's buttons (sound, zoom, microphone, camera, stop). A cell
 * on stage (isUp) can be dragged within the shared document's area (docX, docY, docW, docH) when
 * isOpenDrag, and pinched from its stage size (viewW, viewH) up to the document's size when
 * isOpenZoomControl.
 */
public class XdyCardView extends CardView {
    /**
     * The document's area in the parent's coordinates, since moveBy compares docX and docY with
     * getLeft and getTop; a width or height of 0 or less turns clamping off.
     */
    public int docX;
    public int docY;
    public int docW;
    public int docH;
    /**
     * The cell's stage size; maxScale divides the document's size by it, so 0 or less allows no
     * growth.
     */
    public int viewW;
    public int viewH;
    public boolean isOpenZoomControl;
    public boolean isOpenDrag;
    public boolean isUp;

    private final FrameLayout videoLayout;
    private SurfaceView surfaceView;
    private final View soundOnlyCover;
    private final TextView nameView;
    private final TextView soundBtn;
    private final TextView zoomBtn;
    private final TextView audioMuteBtn;
    private final TextView videoMuteBtn;
    private final TextView unpublishBtn;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Raw screen position of the previous touch, so each move adds only the step since then.
     */
    private float lastX;
    private float lastY;

    public XdyCardView(Context context) {
        super(context);
        setCardBackgroundColor(Color.DKGRAY);

        videoLayout = new FrameLayout(context);
        addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        soundOnlyCover = new View(context);
        soundOnlyCover.setBackgroundColor(Color.rgb(0x30, 0x30, 0x40));
        soundOnlyCover.setVisibility(View.GONE);
        addView(soundOnlyCover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setPadding(8, 4, 8, 4);
        addView(nameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // addButton leaves every button GONE; only a later setVisibility call shows one.
        soundBtn = addButton(buttons, "Sound");
        zoomBtn = addButton(buttons, "Zoom");
        audioMuteBtn = addButton(buttons, "Mic");
        videoMuteBtn = addButton(buttons, "Cam");
        unpublishBtn = addButton(buttons, "Stop");

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this gesture step and keeps it between 1 and
                // maxScale(); for example 1.2 times 1.5 gives 1.8, cut to 1.6 when the document is
                // 1.6 times the stage size.
                float scale = Math.max(1f, Math.min(maxScale(), getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Re-clamps the position, because a larger cell can now cross the document's edge.
                moveBy(0, 0);
                return true;
            }
        });
    }

    /**
     * A small button with a word on it; selected (on) and not selected show different colours.
     */
    private TextView addButton(LinearLayout parent, String word) {
        TextView button = new TextView(getContext());
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setPadding(8, 4, 8, 4);
        StateListDrawable background = new StateListDrawable();
        // The selected state goes first because the empty state set matches every state; in the
        // other order the red would never show.
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.rgb(0xC6, 0x28, 0x28)));
        background.addState(new int[]{}, new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
        button.setBackground(background);
        button.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 4;
        parent.addView(button, params);
        return button;
    }

    /**
     * Puts the user's video view in the cell, replacing the one before; null leaves it empty.
     */
    public void setSurfaceView(SurfaceView view) {
        // Emptying the frame first keeps at most one video view in it.
        videoLayout.removeAllViews();
        surfaceView = view;
        if (view != null) {
            videoLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Covers the video when only the sound plays.
     */
    public void setOnlySound(boolean onlySound) {
        soundOnlyCover.setVisibility(onlySound ? View.VISIBLE : View.GONE);
    }

    public TextView getNameView() {
        return nameView;
    }

    public View getSoundBtn() {
        return soundBtn;
    }

    public View getZoomBtn() {
        return zoomBtn;
    }

    public View getAudioMuteBtn() {
        return audioMuteBtn;
    }

    public View getVideoMuteBtn() {
        return videoMuteBtn;
    }

    public View getUnpublishBtn() {
        return unpublishBtn;
    }

    public void setIsUp(boolean isUp) {
        this.isUp = isUp;
    }

    public boolean getIsUp() {
        return isUp;
    }

    /**
     * Undoes what dragging and pinching did.
     */
    public void resetView() {
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cells off stage, or with both gestures off, keep CardView's own touch handling.
        if (!isUp || (!isOpenDrag && !isOpenZoomControl)) {
            return super.onTouchEvent(event);
        }
        if (isOpenZoomControl) {
            // The detector sees every event, downs included, so it can follow a second finger.
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because translation moves the view, so coordinates
                // relative to it would shift under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running, so pinching does not also move
                // the cell; lastX and lastY still update below so the next step starts from here.
                if (isOpenDrag && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // Claiming the event keeps later moves of the gesture coming to this view.
        return true;
    }

    /**
     * The largest pinch: the stage size grown until it meets the document's edges.
     */
    private float maxScale() {
        if (viewW <= 0 || viewH <= 0 || docW <= 0 || docH <= 0) {
            return 1f;
        }
        // The smaller ratio lets both edges fit; for example stage 320 by 180 and document 1280 by
        // 600 give min(4, 3.33), so 3.33, and never less than 1.
        return Math.max(1f, Math.min(docW / (float) viewW, docH / (float) viewH));
    }

    /**
     * Moves the cell, keeping what shows of it (it scales about its centre) inside the document.
     */
    private void moveBy(float dx, float dy) {
        float tx = getTranslationX() + dx;
        float ty = getTranslationY() + dy;
        if (docW > 0 && docH > 0) {
            // Scaling happens about the centre, so the shown part is inset by half the size change
            // on each side; for example width 200 at scale 1.5 shows 300 with inset -50.
            float shownW = getWidth() * getScaleX();
            float shownH = getHeight() * getScaleY();
            float insetX = (getWidth() - shownW) / 2f;
            float insetY = (getHeight() - shownH) / 2f;
            // minX is the translation that lines the shown left edge up with the document's left
            // edge; for example docX 100, getLeft 300 and inset 0 give -200.
            float minX = docX - getLeft() - insetX;
            float minY = docY - getTop() - insetY;
            // The upper bound lines the shown right edge up with the document's right edge; if the
            // cell is wider than the document, the max wins and the left edges line up.
            tx = Math.max(minX, Math.min(tx, minX + docW - shownW));
            ty = Math.max(minY, Math.min(ty, minY + docH - shownH));
        }
        setTranslationX(tx);
        setTranslationY(ty);
    }
}
