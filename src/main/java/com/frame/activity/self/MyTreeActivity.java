/*
 * Shows the user's learning-tree growth: a header with progress toward the next tree level and the
 * current tree image, plus a list of timestamped growth records. setupView builds the shared Glide
 * options and an adapter over treeList. onResume fetches hiapp/tree/growTrace.htm only while
 * treeList is empty, and the response fills both the list and the header.
 */
package com.frame.activity.self;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

/**
 * 我的学习树
 */
public class MyTreeActivity extends BaseTitleActivity {

  @BindView(R.id.tvCurrProgress) TextView tvCurrProgress;
  @BindView(R.id.tvMyTreeCurrStatus) TextView tvMyTreeCurrStatus;
  @BindView(R.id.tvMyTreeNextStatus) TextView tvMyTreeNextStatus;
  @BindView(R.id.sbCurrentStudyProgress) SeekBar sbCurrentStudyProgress;
  @BindView(R.id.pbCurrentStudyProgress) ProgressBar pbCurrentStudyProgress;
  @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.ivTopTree) ImageView ivTopTree;
  private RecyclerAdapter treeAdapter;
  /**
   * The same list object is given to the adapter, so rows appear by adding to it and notifying the
   * adapter. While it is empty, no load has succeeded yet.
   */
  private List<LinkedTreeMap<String, Object>> treeList = new ArrayList<>();
  /**
   * Shared by the header image and every row image. It is built in setupView before any image is
   * loaded.
   */
  private RequestOptions requestOptions;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_tree);
    setupView();
  }

  protected void setupView() {
    setTitleResource(R.string.my_tree);
    requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    treeAdapter = createAdapter(context, treeList);
    mRecyclerView.setAdapter(treeAdapter);
  }

  @Override public void onResume() {
    super.onResume();
    // Skips the request once rows exist, because bindData appends to treeList instead of replacing
    // it and would otherwise add the same records again.
    if (CollectionUtils.isEmpty(treeList))
      loadGrowTrace();
  }

  private void loadGrowTrace() {
    Map<String, Object> params = new HashMap<>();
    // Requests one page of up to 100 records, and no further pages are fetched.
    params.put("pageNumber", 1);
    params.put("pageSize", 100);
    requestData("hiapp/tree/growTrace.htm", params, new LoadingObserver<DataClass>(this, true) {
      @Override public void onSuccess(DataClass dataClass) {
        bindData(dataClass);
      }

      private void bindData(DataClass dataClass) {
        LinkedTreeMap<String, Object> map = JsonUtils.getObject(dataClass.object, "data");
        List<LinkedTreeMap<String, Object>> list = JsonUtils.getList(map, "dataList");
        treeList.addAll(list);
        treeAdapter.notifyDataSetChanged();

        int learnNum = JsonUtils.getInt(map, "learnNum");
        int remainNum = JsonUtils.getInt(map, "remainNum");
        // The info text is a template whose #{learnNum} and #{remainNum} placeholders are replaced
        // with the counts.
        String info = JsonUtils.getString(map, "info")
            .replace("#{learnNum}", String.valueOf(learnNum))
            .replace("#{remainNum}", String.valueOf(remainNum));
        tvCurrProgress.setText(info);
        int total = learnNum + remainNum;
        // The percentage of learned out of learned plus remaining, truncated, with a zero total
        // giving 0 instead of dividing by zero. Example: learnNum 3 and remainNum 5 give 300 / 8 =
        // 37. Both bars are set to the same value.
        int percent = total == 0 ? 0 : learnNum * 100 / total;
        sbCurrentStudyProgress.setProgress(percent);
        pbCurrentStudyProgress.setProgress(percent);
        tvMyTreeCurrStatus.setText(JsonUtils.getString(map, "currentTreeLevelName"));
        tvMyTreeNextStatus.setText(JsonUtils.getString(map, "nextTreeLevelName"));
        Glide.with(MyTreeActivity.this.context).load(JsonUtils.getString(map, "currentTreeLevelImgUrl")).apply(requestOptions).into(ivTopTree);
      }
    });
  }

  @OnClick({ R.id.tvBuyMoreCourse })
  public void onClick() {
  }

  public RecyclerAdapter createAdapter(final Activity mContext, final List<LinkedTreeMap<String, Object>> list) {
    return new RecyclerAdapter<LinkedTreeMap<String, Object>>(mContext, list, R.layout.item_my_tree) {
      @Override public void convert(RecyclerViewHolder holder, int type, int pos, LinkedTreeMap<String, Object> item) {
        // Hides the connector line above the first row and below the last, so the timeline has
        // open ends. The check reads treeList, which is the list this adapter was built with.
        holder.getView(R.id.vLineUp).setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.getView(R.id.vLineDown).setVisibility(pos == treeList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // rawUpdateTime is read as a long and shown with a full date-and-time pattern.
        holder.setText(R.id.tvMyTreeTime, ViewUtils.formatTime("yyyy-MM-dd HH:mm:ss", JsonUtils.getLong(item, "rawUpdateTime")));
        holder.setText(R.id.tvMyTreeContent, JsonUtils.getString(item, "changeInfo"));
        ImageView ivCurrTree = (ImageView) holder.getView(R.id.ivCurrTree);
        Glide.with(MyTreeActivity.this.context).load(JsonUtils.getString(item, "imgUrl")).apply(requestOptions).into(ivCurrTree);
      }
    };
  }
}
