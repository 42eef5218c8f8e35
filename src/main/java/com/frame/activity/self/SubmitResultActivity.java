/*
 * Shows the submission success screen, whose two links each open GroupActivity on a tab and then
 * close this screen.
 */
package com.frame.activity.self;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.base.GroupActivity;

/**
 * description: 提交成功界面
 */
public class SubmitResultActivity extends BaseTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_result);
        initViews();
    }

    private void initViews() {
        setTitleText("提交成功");
    }

    @OnClick({R.id.tvGoHome, R.id.tvGoPersonCenter})
    public void onViewClicked(View view) {
        // "tab1" is used for the home link and "tab4" for the personal centre link.
        switch (view.getId()) {
            case R.id.tvGoHome:
                GroupActivity.Companion.start(context, "tab1");
                break;
            case R.id.tvGoPersonCenter:
                GroupActivity.Companion.start(context, "tab4");
                break;
        }
        // finish runs after the switch, so this screen closes whichever link was tapped.
        finish();
    }
}
