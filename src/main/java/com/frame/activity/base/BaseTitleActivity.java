/*
 * Base activity that puts a shared title bar in front of each screen's own layout. Both
 * setContentView overloads end in the View overload. That overload inflates activity_base_title,
 * keeps its TitleBar in titleBar and appends the screen's content after it at full size. titleBar
 * is null until setContentView runs, so the title helpers must be called after it, as
 * PublishQuestionActivity does in initView.
 */
package com.frame.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.frame.R;
import com.frame.view.TitleBar;

public class BaseTitleActivity extends BaseActivity {
    public TitleBar titleBar;

    /**
     * 重构setContentView方法将activity_base_title添加到上面
     */
    @Override
    public void setContentView(int layoutResID) {
        View v = View.inflate(this, layoutResID, null);
        setContentView(v);
    }

    @Override
    public void setContentView(View view) {
        LinearLayout baseLl = (LinearLayout) View.inflate(this, R.layout.activity_base_title, null);
        titleBar = (TitleBar) baseLl.findViewById(R.id.titleBar);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is added after the title bar in the LinearLayout, with MATCH_PARENT in both
        // directions.
        baseLl.addView(view, params);
        super.setContentView(baseLl);
    }

    /**
     * 隐藏左侧的返回键
     */
    public void hideLeftBar() {
        // INVISIBLE keeps the space of the back button, unlike the GONE used in hideTitleBar.
        titleBar.getLeftBar().setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏头部的导航栏
     */
    public void hideTitleBar() {
        titleBar.getTitleBar().setVisibility(View.GONE);
    }

    public void setTitleText(String text) {
        titleBar.setTitleText(text);
    }

    public void setTitleResource(int resourceId) {
        titleBar.setTitleText(resourceId);
    }
    public void setTitleBgColor(int colorId){
        titleBar.setTitleBgColor(colorId);
    }
}
