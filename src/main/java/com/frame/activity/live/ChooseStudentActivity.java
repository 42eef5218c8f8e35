/*
 * Lets the user look up a student by keyword, shows the first match, and hands that match back to
 * the calling screen on confirm. A text-change subscription keeps searchKeyword in step with the
 * search box. Releasing Enter sends the keyword to the student search endpoint. The response fills
 * the detail card and replaces selectedStudent. The confirm click returns selectedStudent,
 * together with the "type" extra echoed from the launching Intent, as the activity result.
 */
package com.frame.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.KeyboardUtil;
import unnamed.LoadingObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.SimpleObserver;
import unnamed.ViewUtils;

/***
 * 选择学生
 */
public class ChooseStudentActivity extends BaseTitleActivity {

    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivSearchkey)
    ImageView ivSearchkey;
    @BindView(R.id.ivHeadIcon)
    ImageView ivHeadIcon;//头像
    @BindView(R.id.tvStuNickName)
    TextView tvStuNickName;
    @BindView(R.id.tvStuMobile)
    TextView tvStuMobile;
    @BindView(R.id.tvStuEmail)
    TextView tvStuEmail;
    @BindView(R.id.llStudentDetail)
    LinearLayout llStudentDetail;

    /**
     * Holds the first row of the most recent search that returned data. It stays null until such a
     * search completes, so confirming earlier returns a null student extra.
     */
    private LinkedTreeMap<String, Object> selectedStudent;
    /**
     * Mirrors the text of etSearch through the text-change stream. It is read when Enter is
     * pressed.
     */
    private String searchKeyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_student);
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.ac_choose_student);

        // RxBinding's textChanges emits the box's current text on subscription, so searchKeyword
        // is set to the initial text before any typing. The subscription is handed to
        // addSubscription and is not kept here.
        addSubscription(RxTextView.textChanges(etSearch).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SimpleObserver() {
            @Override
            public void onNext(Object event) {
                updateKeyword((CharSequence) event);
            }

            /**
             * 修改关键字
             */
            public void updateKeyword(CharSequence charSequence) {
                ChooseStudentActivity.this.searchKeyword = charSequence.toString();
            }

        }));

        // The listener's return value is passed straight back to the view. Because onSearchKey
        // always returns false, key events are never consumed and the EditText still handles them
        // normally.
        etSearch.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));

    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Enter produces both a down and an up event. Filtering on ACTION_UP means each press
        // sends one request rather than two.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // A blank keyword shows the hint toast and sends nothing.
            if (CollectionUtils.isEmpty(searchKeyword)) {
                showToast(R.string.ac_choose_student_hint);
                return false;
            }
            searchStudent(searchKeyword);
            // The keyboard is hidden only after a search has actually been sent; the blank case
            // above leaves it open.
            KeyboardUtil.hideKeyboard(etSearch);
        }
        return false;
    }

    @OnClick({R.id.tvConfirm})
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirm) {
            // The result carries the launcher's own "type" value back unchanged. The single
            // selected map travels under the key "studentList".
            setResult(RESULT_OK, new Intent().putExtra("type", getIntent().getStringExtra("type"))
                    .putExtra("studentList", selectedStudent));
            finish();
        }
    }

    /**
     * 按关键字搜索学生
     */
    private void searchStudent(String keyWord) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyWord", keyWord);
        postRequest("hiapp/course/searchStudent.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onNext(Object event) {
                handleResult((DataClass) event);
            }

            public void handleResult(DataClass result) {
                LinkedTreeMap<String, Object> data = JsonUtils.getMap(result.object, "data");
                // The rows are copied into a new ArrayList, so the rest of this handler works on
                // its own list.
                List<LinkedTreeMap<String, Object>> list = new ArrayList<>(JsonUtils.getList(data, "dataList"));
                // The tip uses the keyword that was sent with this request.
                String emptyTip = String.format("抱歉，没有找到与%s相关的结果", keyWord);
                // This is called before the empty check, so the empty-result text is supplied for
                // every response, including ones that do have rows.
                AppUiHelper.showEmptyView(context, list, null, emptyTip, "建议您\n1.检查输入的关键字是否有误\n2.改换关键词进行搜索");
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }

                // Only the first match is used; any further rows are ignored. A new non-empty
                // result overwrites the previous selection.
                selectedStudent = list.get(0);
                llStudentDetail.setVisibility(View.VISIBLE);

                ImageLoaderUtil.loadCircleCropPic(context, JsonUtils.getString(selectedStudent, "userIco"), ivHeadIcon, R.drawable.ic_default);
                // Each field is built the same way: a 12dp grey label, a blank line sized at 5dp
                // as a spacer, then the value at 22dp in the darker colour. The mobile and email
                // rows below repeat this pattern.
                SpanUtils.with(tvStuNickName).append("昵称").setFontSize(DensityUtil.dp2px(12)).setForegroundColor(ViewUtils.getColor(R.color.color_6)).append("\n\n").setFontSize(DensityUtil.dp2px(5)).append(JsonUtils.getString(selectedStudent, "nickname")).setFontSize(DensityUtil.dp2px(22)).setForegroundColor(ViewUtils.getColor(R.color.color_3)).create();
                SpanUtils.with(tvStuMobile).append("手机号").setFontSize(DensityUtil.dp2px(12)).setForegroundColor(ViewUtils.getColor(R.color.color_6)).append("\n\n").setFontSize(DensityUtil.dp2px(5)).append(JsonUtils.getString(selectedStudent, "mobile")).setFontSize(DensityUtil.dp2px(22)).setForegroundColor(ViewUtils.getColor(R.color.color_3)).create();
                SpanUtils.with(tvStuEmail).append("邮箱").setFontSize(DensityUtil.dp2px(12)).setForegroundColor(ViewUtils.getColor(R.color.color_6)).append("\n\n").setFontSize(DensityUtil.dp2px(5)).append(JsonUtils.getString(selectedStudent, "email")).setFontSize(DensityUtil.dp2px(22)).setForegroundColor(ViewUtils.getColor(R.color.color_3)).create();

            }
        });

    }

}
