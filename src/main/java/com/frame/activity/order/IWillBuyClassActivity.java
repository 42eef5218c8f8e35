/*
 * Runs the course purchase hub: it loads a page summary into courseInfo, shows the level name and
 * two promo images, and routes taps to consultation, the level test, the custom class or the
 * regular class purchase. Only loadBuyPage fills courseInfo; it runs on create and on each new
 * intent, and the click handler reads it to pick a path. Signing up for the custom class, when it
 * is not yet bought and the user is already tested, fetches the level list. It then shows a bottom
 * dialog whose four steps open BuyOrderClass1Activity with the chosen levelId and the "buyClass"
 * source.
 */
package com.frame.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.BottomSheetDialog;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.ViewHolder;

/**
 * 我要购课
 */
public class IWillBuyClassActivity extends BaseTitleActivity {

    @BindView(R.id.tvLevelTestGrade)
    TextView tvLevelTestGrade;
    @BindView(R.id.ivBuyClassBlock2)
    ImageView ivBuyClassBlock2;
    @BindView(R.id.ivBuyClassBlock3)
    ImageView ivBuyClassBlock3;

    /**
     * Response "data" map from buyCoursePage. It stays null until the first request succeeds and
     * is read by onClick.
     */
    private LinkedTreeMap<String, Object> courseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_class);
        initView();
    }

    private void initView() {
        setTitleResource(R.string.i_will_buy_class);
        loadBuyPage();
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivConsult:
                // 课程咨询
                ActivityNavigator.open(LeaveMessageActivity.class);
                break;

            // Passes whether the package is already bought as the hasAlreadyBuy extra.
            case R.id.tvLevelTestGrade:
                // 查看档次
                ActivityNavigator.open(new Intent(context, ChineseLevelTestActivity.class)
                        .putExtra("hasAlreadyBuy", JsonUtils.getBoolean(courseInfo, "coursetimePkgBuy")));
                break;

            // Custom class path: if already bought, a notice is shown. Otherwise a tested user
            // gets the level dialog and an untested user is sent to LevelTestActivity.
            case R.id.ivBuyClassBlock2:
                // 报名定制班
                if (JsonUtils.getBoolean(courseInfo, "coursetimePkgBuy")) {
                    showMessage(R.string.have_buy_class);
                } else {
                    if (JsonUtils.getBooleanFlag(courseInfo, "tested")) {
                        loadLevelList();
                    } else {
                        ActivityNavigator.open(LevelTestActivity.class);
                    }
                }
                break;

            case R.id.ivBuyClassBlock3:
                // 普通班购课
                ActivityNavigator.open(BuyCommClassActivity.class);
                break;
        }
    }

    /**
     * Reloads courseInfo whenever the activity receives a new intent, so the bought and tested
     * state shown is current.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadBuyPage();
    }

    private void loadBuyPage() {
        requestData("hiapp/buyCourse/buyCoursePage.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onDataLoaded(Object o) {
                handleData((DataClass) o);
            }

            public void handleData(DataClass dataClass) {
                courseInfo = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");

                // The level name replaces the label only when tested is the string "YES".
                // Otherwise the label keeps its layout text.
                if ("YES".equals(JsonUtils.getString(courseInfo, "tested"))) {
                    tvLevelTestGrade.setText(JsonUtils.getString(courseInfo, "levelName"));
                }

                // Both promo images are drawn through ImageLoaderUtil.loadRoundCorner with a
                // corner value of 16.
                ImageLoaderUtil.loadRoundCorner(context,
                        JsonUtils.getString(courseInfo, "coursetimePkgImgUrl"), ivBuyClassBlock2, 16);

                ImageLoaderUtil.loadRoundCorner(context,
                        JsonUtils.getString(courseInfo, "coursetimeImgUrl"), ivBuyClassBlock3, 16);
            }
        });
    }

    // 获取定制班档次列表
    private void loadLevelList() {
        requestData("hiapp/buyCourse/chineseLevel.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onDataLoaded(Object o) {
                handleData((DataClass) o);
            }

            public void handleData(DataClass dataClass) {
                // Each list item is a map; the dialog reads levelName and levelId from it.
                List<LinkedTreeMap<String, Object>> list = (List<LinkedTreeMap<String, Object>>)JsonUtils.getList(dataClass.object, "data");
                showLevelDialog(list);
            }
        });
    }

    // 显示当前测试水平和档次
    private void showLevelDialog(List<LinkedTreeMap<String, Object>> list) {
        // The dialog needs four levels. An empty or shorter list shows nothing, and entries past
        // the fourth are ignored.
        if (!CollectionUtils.isEmpty(list) && list.size() >= 4) {
            // The builder's callback passes the list, dialog and holder on to fillLevelDialog.
            new BottomSheetDialog.Builder(context, R.layout.pv_show_test_dlg, (dialog, holder, object) ->
                    IWillBuyClassActivity.this.fillLevelDialog(list, dialog, holder, object))
                    .setCancelable(false)
                    .setAnimation(R.style.AnimationBottomInOut)
                    .build()
                    .show();
        }
    }

    private void fillLevelDialog(List list, BottomSheetDialog dialog,
                                 ViewHolder holder, Object object) {
        // Indexes 0 to 3 map to tvStep1 to tvStep4, relying on the size check in showLevelDialog.
        holder.setText(R.id.tvStep1, JsonUtils.getString(list.get(0), "levelName"));
        holder.setText(R.id.tvStep2, JsonUtils.getString(list.get(1), "levelName"));
        holder.setText(R.id.tvStep3, JsonUtils.getString(list.get(2), "levelName"));
        holder.setText(R.id.tvStep4, JsonUtils.getString(list.get(3), "levelName"));

        // One listener serves all six controls, so every tap goes through onLevelDialogClick.
        View.OnClickListener on = v -> onLevelDialogClick(list, dialog, v);

        holder.setOnClickListener(R.id.tvStartTest, on);
        holder.setOnClickListener(R.id.vStep1, on);
        holder.setOnClickListener(R.id.vStep2, on);
        holder.setOnClickListener(R.id.vStep3, on);
        holder.setOnClickListener(R.id.vStep4, on);
        holder.setOnClickListener(R.id.ivCloseDlg, on);
    }

    private void onLevelDialogClick(List list, BottomSheetDialog dialog, View v) {
        // Step n opens BuyOrderClass1Activity with the levelId of list item n-1; for example,
        // vStep3 uses list.get(2). ivCloseDlg has no case, so it only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.tvStartTest:
                ActivityNavigator.open(ChineseLevelTestActivity.class);
                break;

            case R.id.vStep1:
                BuyOrderClass1Activity.start(context, JsonUtils.getLong(list.get(0), "levelId"), "buyClass");
                break;

            case R.id.vStep2:
                BuyOrderClass1Activity.start(context, JsonUtils.getLong(list.get(1), "levelId"), "buyClass");
                break;

            case R.id.vStep3:
                BuyOrderClass1Activity.start(context, JsonUtils.getLong(list.get(2), "levelId"), "buyClass");
                break;

            case R.id.vStep4:
                BuyOrderClass1Activity.start(context, JsonUtils.getLong(list.get(3), "levelId"), "buyClass");
                break;
        }

        // Runs after every branch, so starting the test or picking a level also closes the dialog.
        dialog.dismiss();
    }

}
