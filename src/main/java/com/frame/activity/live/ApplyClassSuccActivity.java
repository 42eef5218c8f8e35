/*
 * Shows the page displayed after a class application succeeds. On creation it sets the title and
 * fetches the success text from the server. Its one button opens ClassListTActivity when the
 * launching intent's "from" extra is "tab1", and it always closes this screen.
 */
package com.frame.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import unnamed.ActivityNavigator;
import unnamed.LoadingObserver;
import unnamed.MapUtil;

public class ApplyClassSuccActivity extends BaseTitleActivity {
  @BindView(R.id.tvSuccessMsg)
  TextView tvSuccessMsg;
  @BindView(R.id.tvSuccessContact)
  TextView tvSuccessContact;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initViews runs after setContentView because loadSuccessPage writes into text views from this
    // layout.
    setContentView(R.layout.activity_apply_class_success);
    initViews();
  }

  private void initViews() {
    setTitleResource(R.string.ac_apply_class);
    loadSuccessPage();
  }

  /**
   * 提交报名成功显示的内容
   */
  private void loadSuccessPage() {
    requestData("hiapp/course/succPageConctent.htm", null, new LoadingObserver(context, true) {
      @Override
      public void onSuccess(Object o) {
        bindData((DataClass) o);
      }

      public void bindData(DataClass dc) {
        // The response's object holds a "data" map; its "intro" value fills the message line and
        // "memo" fills the contact line.
        LinkedTreeMap<String, Object> map = (LinkedTreeMap) MapUtil.getObject((dc.object), "data");
        tvSuccessMsg.setText(MapUtil.getString(map, "intro"));
        tvSuccessContact.setText(MapUtil.getString(map, "memo"));
      }
    });
  }

  @OnClick(R.id.tvGotoClassList)
  public void onClick() {
    String from = getIntent().getStringExtra("from");
    // Calling equals on the constant keeps a missing "from" extra (null) on the path that does not
    // navigate; in either case the activity finishes.
    if ("tab1".equals(from)) {
      ActivityNavigator.start(new Intent(context, ClassListTActivity.class)
              .putExtra("item", 2));
    }
    finish();
  }
}
