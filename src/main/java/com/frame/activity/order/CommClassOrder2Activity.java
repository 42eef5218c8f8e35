/*
 * Shows the teacher and lessons picked on the first screen and submits the booking. The intent's
 * "params" map supplies the avatar, nickname, experience, start date and lesson count for the
 * header. "selectList" supplies the chosen slot maps, shown by "name" in a two-column grid. On
 * confirm, the teacher id and the same slot maps, minus "name", are posted to the confirm-apply
 * endpoint, and AppUiHelper shows the result.
 */
package com.frame.activity.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.httputils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ViewUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.GridSpacingDecoration;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;

public class CommClassOrder2Activity extends BaseTitleActivity {
    @BindView(R.id.ivTeacherHead)
    ImageView ivTeacherHead;
    @BindView(R.id.tvTeacherName)
    TextView tvTeacherName;
    @BindView(R.id.tvTeacherExperience)
    TextView tvTeacherExperience;
    @BindView(R.id.tvStartDate)
    TextView tvStartDate;
    @BindView(R.id.tvTotalClass)
    TextView tvTotalClass;
    @BindView(com.bornsoft.haichinese.R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Starts empty but is replaced by the intent's "params" extra in initView.
     */
    private HashMap<String, Object> orderParams = new HashMap<>();
    private List<Map<String, Object>> selectedSlots = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_class_order2);
        initView();
    }

    private void initView() {
        setTitleResource(R.string.common_order_class);

        orderParams = (HashMap<String, Object>) getIntent().getSerializableExtra("params");
        // 给控件赋值
        ImageLoaderUtil.loadCircleCropPic(context, JsonUtils.getString(orderParams, "userIco"), ivTeacherHead, R.drawable.head_default);
        tvTeacherName.setText(JsonUtils.getString(orderParams, "nickname"));
        tvTeacherExperience.setText(JsonUtils.getString(orderParams, "teachingExperience"));
        tvStartDate.setText(JsonUtils.getString(orderParams, "startDate"));
        // String.replace swaps every "N" in the template for totalCourse; for example "Total N
        // classes" with 6 reads "Total 6 classes".
        tvTotalClass.setText(ViewUtils.getString(context, R.string.total_classes).replace("N", JsonUtils.getString(orderParams, "totalCourse")));

        // These maps hold startTime, endTime and name for each chosen slot, and are the same
        // objects later posted on confirm.
        selectedSlots.addAll((List<Map<String, Object>>) getIntent().getSerializableExtra("selectList"));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(createSummaryAdapter(context, selectedSlots));
        recyclerView.addItemDecoration(new GridSpacingDecoration(0.0F, 0.0F, 0.0F, 0.0F, 15.0F));
    }

    public RecyclerAdapter createSummaryAdapter(BaseActivity activity, List<Map<String, Object>> selectedSlots) {
        return new RecyclerAdapter<Map<String, Object>>(activity, selectedSlots, R.layout.item_choose_green) {
            @Override
            public void bindItem(RecyclerViewHolder holder, int h, int position, Map<String, Object> map) {
                TextView tvChooseContent = (TextView) holder.getView(R.id.tvChooseContent);
                tvChooseContent.setPadding(0, 10, 0, 10);
                tvChooseContent.setText(JsonUtils.getString(map, "name"));
                tvChooseContent.setTextColor(ViewUtils.getColor(R.color.color_2));
            }
        };
    }

    /**
     * "name" is only a display label built on the first screen, so it is stripped before posting
     * and each slot sends startTime and endTime. submitParams holds the same list instance, so the
     * removal still reaches the request even though it happens after the put.
     */
    @OnClick
    public void onClick() {
        HashMap<String, Object> submitParams = new HashMap<>();
        submitParams.put("userBaseId", JsonUtils.getString(orderParams, "userBaseId"));
        submitParams.put("dateTimeQuantumList", selectedSlots);
        for (int i = 0; i < selectedSlots.size(); i++) {
            selectedSlots.get(i).remove("name");
        }
        AppUiHelper.postAndShowOrderResult(context, "hiapp/applyCourse/confirmApply.htm", submitParams, false);
    }
}
