/*
 * Shows a consulting hint page as HTML and lets the user send a typed message as feedback. On
 * creation it requests the consulting info, keeps the returned "data" map in consultInfo and
 * renders its "caption" into the web view. A click on the bound button reads the text box and, if
 * the text is not empty, posts it with the "feedBackType" from consultInfo. On success the
 * server's message is shown as a toast and the screen closes.
 */
package com.frame.activity.order;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.ObjectUtil;

public class LeaveMessageActivity extends BaseTitleActivity {
    @BindView(R.id.wvHint)
    WebView wvHint;
    @BindView(R.id.etLeaveMsg)
    EditText etLeaveMsg;

    /**
     * Set only when the consulting info request succeeds; the feedback type sent on submit is read
     * from it.
     */
    private LinkedTreeMap<String, Object> consultInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);

        initView();
    }

    private void initView() {
        setTitleResource(R.string.live_consult);
        wvHint.setBackgroundColor(2);
        loadConsultInfo();
    }

    @OnClick
    public void onClick() {
        String content = etLeaveMsg.getText().toString();
        // An empty message sends nothing, and the user gets no prompt.
        if (ObjectUtil.isEmpty(content)) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("detailInfo", content);
        params.put("infoType", MapUtil.getString(consultInfo, "feedBackType"));
        submitFeedback(params);
    }

    private void loadConsultInfo() {
        loadData("hiapp/buyCourse/consultingInfo.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                onDataLoaded((DataClass) data);
            }

            public void onDataLoaded(DataClass dc) {
                consultInfo = (LinkedTreeMap<String, Object>) MapUtil.getMap(dc.object, "data");

                // With a null base URL and history URL, the caption is rendered as a standalone
                // HTML string in UTF-8.
                wvHint.loadDataWithBaseURL(null, MapUtil.getString(consultInfo, "caption"), "text/html", "utf-8", null);
            }
        });
    }

    private void submitFeedback(HashMap<String, Object> params) {
        submitData("hiapp/feedback/add.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                onDataLoaded((DataClass) data);
            }

            public void onDataLoaded(DataClass dc) {
                showToast(MapUtil.getString(dc.object, "message"));

                // Finishing right after the toast means one successful submission ends this
                // screen.
                finish();
            }
        });
    }
}
