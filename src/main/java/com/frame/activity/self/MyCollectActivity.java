/*
 * Shows how many items the user has collected in each category and opens a shared list screen for
 * the chosen category. Counts come from hiapp/collect/groupCount.htm on every resume, so they are
 * fetched again each time the screen returns to the front. A tap passes the category's label as
 * the title and its type code to CommonListActivity.
 */
package com.frame.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.CommonListActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import unnamed.ActivityNavigator;
import unnamed.LoadingObserver;
import unnamed.JsonUtils;
import unnamed.ViewUtils;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseTitleActivity {

  /**
   * Each row shows a category label followed by its count.
   */
  @BindView(R.id.tvCollectWords) TextView tvCollectWords;
  @BindView(R.id.tvCollectGrammar) TextView tvCollectGrammar;
  @BindView(R.id.tvCollectCourse) TextView tvCollectCourse;
  @BindView(R.id.tvCollectVideo) TextView tvCollectVideo;
  @BindView(R.id.tvCollectTest) TextView tvCollectTest;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_collect);
    ButterKnife.bind(this);
    setupView();
  }

  private void setupView() {
    setTitleResource(R.string.my_collect);
  }

  /**
   * Runs on every resume, including the first one after onCreate, so the counts are not loaded in
   * setupView.
   */
  @Override public void onResume() {
    loadCollectCount();
    super.onResume();
  }

  @OnClick({
      R.id.tvCollectWords, R.id.tvCollectGrammar, R.id.tvCollectCourse, R.id.tvCollectVideo
  })
  public void onClick(View view) {
    // The type extra uses the same codes as the collectionType values in the count response. The
    // title extra is the same string resource used as the row's label.
    Intent intent = new Intent(context, CommonListActivity.class);
    switch (view.getId()) {
      case R.id.tvCollectWords:
        intent.putExtra("title", ViewUtils.getString(context, R.string.collect_words));
        intent.putExtra("type", "WORDS");
        break;
      case R.id.tvCollectGrammar:
        intent.putExtra("title", ViewUtils.getString(context, R.string.collect_grammar));
        intent.putExtra("type", "GRAMMAR");
        break;
      case R.id.tvCollectCourse:
        intent.putExtra("title", ViewUtils.getString(context, R.string.collect_course));
        intent.putExtra("type", "COURSE");
        break;
      case R.id.tvCollectVideo:
        intent.putExtra("title", ViewUtils.getString(context, R.string.collect_video));
        intent.putExtra("type", "VIDEO");
        break;
    }
    ActivityNavigator.startActivity(intent);
  }

  private void loadCollectCount() {
    requestData("hiapp/collect/groupCount.htm", null, new LoadingObserver<DataClass>(this, true) {
      @Override public void onSuccess(DataClass dataClass) {
        bindData(dataClass);
      }

      private void bindData(DataClass dataClass) {
        // All four rows are first reset to zero, so a category missing from the response shows 0
        // instead of a number from an earlier load.
        ViewUtils.setText(tvCollectWords, ViewUtils.getString(MyCollectActivity.this.context, R.string.collect_words) + "    0");
        ViewUtils.setText(tvCollectGrammar, ViewUtils.getString(MyCollectActivity.this.context, R.string.collect_grammar) + "    0");
        ViewUtils.setText(tvCollectCourse, ViewUtils.getString(MyCollectActivity.this.context, R.string.collect_course) + "    0");
        ViewUtils.setText(tvCollectVideo, ViewUtils.getString(MyCollectActivity.this.context, R.string.collect_video) + "    0");
        ArrayList<LinkedTreeMap<String, Object>> dataList = JsonUtils.getObject(dataClass.object, "data");
        // Each entry overwrites one row, chosen by its collectionType, and unknown types are
        // ignored. Example: a response of [{collectionType: "GRAMMAR", total: 7}] leaves words,
        // course and video at 0 and shows the grammar label, four spaces and 7.
        for (int i = 0; i < dataList.size(); i++) {
          String collectionType = JsonUtils.getString(dataList.get(i), "collectionType");
          int total = JsonUtils.getInt(dataList.get(i), "total");
          if ("WORDS".equals(collectionType)) {
            ViewUtils.setText(tvCollectWords, ViewUtils.getString(MyCollectActivity.this.context, R.string.collect_words) + "    " + total);
          } else if ("GRAMMAR".equals(collectionType)) {
            ViewUtils.setText(tvCollectGrammar, ViewUtils.getString(MyCollectActivity.this.context, R.string.collect_grammar) + "    " + total);
          } else if ("COURSE".equals(collectionType)) {
            ViewUtils.setText(tvCollectCourse, ViewUtils.getString(MyCollectActivity.this.context, R.string.collect_course) + "    " + total);
          } else if ("VIDEO".equals(collectionType)) {
            ViewUtils.setText(tvCollectVideo, ViewUtils.getString(MyCollectActivity.this.context, R.string.collect_video) + "    " + total);
          } else if ("TEST".equals(collectionType)) {

          }
        }
      }
    });
  }
}
