package com.frame.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.R;

/**
 * The title bar at the top of a titled screen: a back button on the left, the title in the middle
 * and an optional text or image button on the right (hidden until set). Tapping the left bar acts
 * like the back key of the screen that holds the bar.
 */
public class TitleBar extends LinearLayout {
    LinearLayout mLlTitleBar;
    LinearLayout mLlLeftBar;
    ImageView mIvLeft;
    TextView mTvLeft;
    TextView mTvTitle;
    LinearLayout mLlRightBar;
    ImageView mIvRight;
    TextView mTvRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.title_bar, this);
        new TitleBar_ViewBinding(this, this);
        mLlLeftBar.setOnClickListener(this::onLeftBarClick);
    }

    private void onLeftBarClick(View v) {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    /** The whole bar. */
    public LinearLayout getTitleBar() {
        return mLlTitleBar;
    }

    public LinearLayout getLeftBar() {
        return mLlLeftBar;
    }

    public ImageView getLeftImg() {
        return mIvLeft;
    }

    public LinearLayout getRightBar() {
        return mLlRightBar;
    }

    public ImageView getRightImg() {
        return mIvRight;
    }

    public TextView getRightText() {
        return mTvRight;
    }

    public TextView getTitleText() {
        return mTvTitle;
    }

    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    public void setTitleText(int resId) {
        mTvTitle.setText(resId);
    }

    /**
     * color is a colour value, not a resource id.
     */
    public void setTitleBgColor(int color) {
        mLlTitleBar.setBackgroundColor(color);
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(VISIBLE);
    }

    public void setRightImageResource(int resId) {
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(VISIBLE);
    }
}
