/*
 * Runs a class screen on top of XdyClassActivity and adds two ways out: pressing back asks for
 * confirmation in a dialog before finishing, and a "quit" command arriving through js2Native
 * finishes the screen at once.
 */
package com.frame.activity.live;

import android.os.Bundle;
import android.view.View;

import com.frame.R;
import com.pritalio.libclass.activities.XdyClassActivity;

import unnamed.MessageDialog;
import unnamed.ScreenUtil;

public class MyClassActivity extends XdyClassActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Callback for the dialog's positive button; it ignores the view and tag.
     */
    private void onExitConfirmed(View v, String tag) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The dialog width is 7/24 of the screen width in integer arithmetic, so 1080 px gives
        // 7560 / 24 = 315 px.
        new MessageDialog.Builder(this, MessageDialog.Type.TYPE_SIMPLE)
                .setTitle(R.string.hint)
                .setMessage(R.string.confirm_exit)
                .setPositiveButton(R.string.confirm, (v, tag) -> onExitConfirmed(v, tag))
                .setNegativeButton(R.string.cancel, (View.OnClickListener) null)
                .build()
                .setWidth(ScreenUtil.getScreenWidth() * 7 / 24)
                .show();
    }

    @Override
    public void js2Native(String command, String data) {
        // Commands other than "quit", including "refresh", leave the screen as it is.
        if ("refresh".equals(command)) {
            // refresh 不做处理
        } else if ("quit".equals(command)) {
            // 退出时关闭页面
            finish();
        }
    }
}
