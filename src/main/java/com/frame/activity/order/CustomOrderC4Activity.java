/*
 * Shows the confirmation step of a custom course order: a teacher card, the remaining package
 * hours, the chosen time slots in a two-column grid, and a course date range fetched from the
 * server. The order data arrives as two serializable intent extras, "params" and "selectList".
 * initViews copies them into the shared fields params and selectedList and then asks the calcDate
 * endpoint for the start and end dates. The confirm handler later builds a smaller request from
 * the same two fields and passes it to AppUiHelper.submitBatchApply.
 */
package com.frame.activity.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUiHelper;
import unnamed.GridSpacingDecoration;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

/**
 * 定制课程-确认时间
 */
public class CustomOrderC4Activity extends BaseTitleActivity {

    @BindView(R.id.ivTeacherHead)
    ImageView ivTeacherHead;
    @BindView(R.id.tvTeacherName)
    TextView tvTeacherName;
    @BindView(R.id.tvClassTimeTotal)
    TextView tvClassTimeTotal;
    @BindView(R.id.tvStartDate)
    TextView tvStartDate;
    @BindView(com.bornsoft.haichinese.R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Order data from the previous step. initViews replaces it with the "params" extra, so this
     * empty map only exists before that call.
     */
    private HashMap<String, Object> params = new HashMap<>();
    /**
     * Time slots chosen earlier. The grid adapter and onClick both work on these same map objects.
     */
    private List<Map<String, Object>> selectedList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_order_c4);
        initViews();
    }

    private void initViews() {
        setTitleResource(R.string.custom_class_order);

        // Unchecked cast: if the extra holds another type, this line throws ClassCastException.
        params = (HashMap<String, Object>) getIntent().getSerializableExtra("params");

        ImageLoaderUtil.loadCircleCropPic(context,
                JsonUtils.getString(params, "userIco"), ivTeacherHead, R.drawable.head_default);
        tvTeacherName.setText(JsonUtils.getString(params, "nickname"));

        // Renders the label followed by the remaining package hours. The color lands only on the
        // hours, because SpanUtils styles the segment appended last.
        SpanUtils.with(tvClassTimeTotal)
                .append(ViewUtils.getString(context, R.string.class_time_total))
                .append(JsonUtils.getString(params, "pkgRemNum"))
                .setForegroundColor(ViewUtils.getColor(R.color.color_1FD6A0))
                .create();

        ViewUtils.setDrawable(tvStartDate, R.drawable.clock, 22, 22, 14);

        // Appends into the existing list, so the adapter and onClick share one list object. The
        // "selectList" extra is required, because addAll on a null list throws
        // NullPointerException.
        selectedList.addAll((List<Map<String, Object>>)getIntent().getSerializableExtra("selectList"));

        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(createAdapter(context, selectedList));
        recyclerView.addItemDecoration(new GridSpacingDecoration(0, 0, 0, 0, 15));

        // Sends the whole received map to the date calculation request, including display fields
        // such as the teacher name and avatar.
        loadCalcDate(params);
    }

    public RecyclerAdapter createAdapter(BaseActivity activity, List<Map<String, Object>> data) {
        return new RecyclerAdapter<Map<String, Object>>(activity, data, R.layout.item_choose_green) {
            @Override
            public void convert(RecyclerViewHolder helper, int pos, int viewType, Map<String, Object> item) {
                // Each cell shows only the slot's "name" value, in the standard text color with 10
                // px of top and bottom padding.
                TextView textOfSelectedItem = (TextView) helper.getView(R.id.tvChooseContent);

                textOfSelectedItem.setPadding(0, 10, 0, 10);
                textOfSelectedItem.setText(JsonUtils.getString(item, "name"));
                textOfSelectedItem.setTextColor(ViewUtils.getColor(R.color.color_2));
            }
        };
    }

    @OnClick
    public void onClick() {
        // Only four fields of params are forwarded: pkgRemNum and minutes are read as ints, and
        // userBaseId and startDate as strings.
        HashMap<String, Object> params2 = new HashMap<>();

        params2.put("userBaseId", JsonUtils.getString(params, "userBaseId"));
        params2.put("pkgRemNum", JsonUtils.getInt(params, "pkgRemNum"));
        params2.put("startDate", JsonUtils.getString(params, "startDate"));
        params2.put("minutes", JsonUtils.getInt(params, "minutes"));

        // Removes the display-only "name" key from each slot before sending. These are the same
        // maps the grid adapter binds.
        for(int i = 0; i < selectedList.size(); i++) {
            Map<String, Object> item = selectedList.get(i);

            item.remove("name");
        }

        params2.put("stuTimeQuantumList", selectedList);

        // True only when "from" is "test" or "buyClass". For example, from = "buyClass" gives
        // true, while a missing or different value gives false.
        boolean fromScene = "test".equals(JsonUtils.getString(params, "from")) ||
                "buyClass".equals(JsonUtils.getString(params, "from"));

        AppUiHelper.submitBatchApply(context, "hiapp/applyCourse/confirmBatApply.htm", params2, fromScene);
    }

    // 获取具体课程的开始和结束日期
    private void loadCalcDate(HashMap<String, Object> params) {
        requestData("hiapp/applyCourse/calcDate.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onDataLoaded(Object o) {
                handleData((DataClass) o);
            }

            public void handleData(DataClass dataClass) {
                // The response's "data" map must hold startTime and endTime. They are shown as two
                // yyyy-MM-dd dates joined by " ~ ".
                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");

                tvStartDate.setText(JsonUtils.formatDate(data, "startTime", "yyyy-MM-dd") + " ~ " +
                        JsonUtils.formatDate(data, "endTime", "yyyy-MM-dd"));
            }
        });
    }

}
