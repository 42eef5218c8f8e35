/*
 * Edits one text value for a calling screen and returns it as a result. The field starts with the
 * preContent extra, and a live counter shows its length out of 32. Confirming sends back the text
 * together with the caller's type extra, so the caller can tell which value was edited.
 */
package com.frame.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ObjectUtil;
import unnamed.PlayerHelper;
import unnamed.SimpleObserver;
import unnamed.ViewUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

public class ClassNameActivity extends BaseTitleActivity {
    @BindView(R.id.etClassName)
    EditText etClassName;
    @BindView(R.id.tvInputLength)
    TextView tvInputLength;
    @BindView(R.id.tvTypeName)
    TextView tvTypeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_name);
        initView();
    }

    private void initView() {
        tvTypeName.setText(getIntent().getStringExtra("tvTypeName"));
        titleBar.setRightText("确定");
        titleBar.getRightText().setTextColor(ViewUtil.getColor(R.color.color_3));
        titleBar.getRightBar().setOnClickListener(v -> onConfirm(v));

        etClassName.setText(getIntent().getStringExtra("preContent"));
        // RxBinding emits the field's current text on subscribe, so the counter is correct from
        // the start; for example, a preContent of "Math" shows "4/32". The subscription is handed
        // to the activity's addDisposable.
        baseActivity.addDisposable(RxTextView.textChanges(etClassName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new SimpleObserver() {
                @Override
                public void onResult(Object o) {
                    updateLength((CharSequence) o);
                }

                public void updateLength(CharSequence text) {
                    // Clearing the field shows a count of zero; for example "0/32" is shown
                    // after deleting all text.
                    if (ObjectUtil.isNotEmpty(text)) {
                        tvInputLength.setText(text.length() + "/32");
                    } else {
                        tvInputLength.setText("0/32");
                    }
                }
            }));
    }

    private void onConfirm(View v) {
        // isMustInput defaults to true, so input is required unless the caller passes false. When
        // input is required and PlayerHelper reports the field empty, the screen stays open and no
        // result is set.
        if (getIntent().getBooleanExtra("isMustInput", true)
                && PlayerHelper.isInputEmpty(etClassName, R.string.please_input)) {
            return;
        }
        setResult(RESULT_OK, new Intent()
            .putExtra("type", getIntent().getStringExtra("type"))
            .putExtra("content", etClassName.getText().toString()));
        finish();
    }
}
