/*
 * Lets the user pick up to five study purposes from a list passed in through the Intent, and
 * returns the picks to the caller. Each purpose is a HashMap holding "typeCode", "typeName" and an
 * "isClick" flag. The activity and the grid adapter share these maps: adapter clicks flip the
 * flag, and the OK button reads it. initViews first marks the entries whose code appears in the
 * "choosedList" extra, then shows the list in a three-column grid. On OK the picked entries are
 * joined into one name string and one code string and sent back as a CompareInfo result.
 */
package com.frame.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.bean.CompareInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

/**
 * 学习目的
 */
public class StudyPurposeActivity extends BaseTitleActivity {
    @BindView(R.id.tvStudyPurposeTitle)
    TextView tvStudyPurposeTitle;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.btnOk)
    Button btnOk;

    private RecyclerAdapter adapter;
    /**
     * The adapter is built over this same list object, so flipping a map's "isClick" and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private List<HashMap<String, Object>> purposeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_purpose);
        initViews();
    }

    private void initViews() {
        //设置title背景颜色
        titleBar.setTitleBgColor(ViewUtils.getColor(R.color.common_bg_color));

        // Every "*" in the title resource is stripped before display.
        tvStudyPurposeTitle.setText(ViewUtils.getString(context,R.string.study_purpose).replace("*", ""));

        // The "list" extra must hold HashMap<String, Object> entries carrying "typeCode" and
        // "typeName"; the cast is unchecked.
        purposeList.addAll((Collection<HashMap<String, Object>>) ViewUtils.unwrap(getIntent().getSerializableExtra("list")));
        ArrayList<String> codeList = (ArrayList<String>) ViewUtils.unwrap(getIntent().getSerializableExtra("choosedList"));
        // Preselection runs only when codeList has items and matches typeCode by exact string, so
        // codeList ["a"] marks only the map whose typeCode is "a"; other maps keep whatever
        // "isClick" they arrived with.
        if (CollectionUtils.notEmpty(codeList)) {
            for (HashMap<String, Object> model : purposeList) {
                if (codeList.contains(JsonUtils.getString(model, "typeCode"))) {
                    model.put("isClick", true);
                }
            }
        }

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter = createAdapter());
    }

    @OnClick({R.id.btnOk})
    public void onClick() {
        // Both strings start empty and gain a separator before every picked value, so the first
        // character or two always need trimming later.
        String name = "";
        String code = "";
        // Entries are joined in list order, not click order. With picks typeCode "a"/typeName "A"
        // and then "b"/"B", name grows to ", A, B" and code to ",a,b".
        for (HashMap<String, Object> map : purposeList) {
            if (JsonUtils.getBoolean(map, "isClick")) {
                name = name + ", " + JsonUtils.getString(map, "typeName");
                code = code + "," + JsonUtils.getString(map, "typeCode");
            }
        }
        // An empty name means no entry was picked, so a toast is shown and no result is set.
        if (CollectionUtils.isEmpty(name)) {
            showToast(ViewUtils.getString(context,R.string.please_choose));
            return;
        }
        Intent intent = new Intent();
        // substring drops the leading separator. Using the example above, code becomes
        // "a,b" and name becomes "A, B".
        intent.putExtra("item", new CompareInfo("", name.substring(2), code.substring(1)));
        // The caller receives RESULT_OK with the CompareInfo under the "item" key.
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 创建适配器
     */
    private RecyclerAdapter createAdapter() {
        return new RecyclerAdapter<HashMap<String, Object>>(context, purposeList, R.layout.item_study_purpose) {
            @Override
            public void convert(final RecyclerViewHolder holder, final int index, int viewType, final HashMap<String, Object> model) {
                final CheckBox checkBox = (CheckBox) holder.findView(R.id.cbItemStudyPurpose);
                // Captures this inner adapter so the click listener below can refresh it; the
                // activity's adapter field is assigned only after createAdapter returns.
                final RecyclerAdapter adapter = this;
                checkBox.setText(JsonUtils.getString(model, "typeName"));
                // isClick is read when the row is bound; each toggle calls notifyDataSetChanged,
                // which rebinds the row, so this value matches the map when the user clicks.
                final boolean isClick = JsonUtils.getBoolean(model, "isClick");
                checkBox.setChecked(isClick);
                // The check mark image is shown only for picked rows and removed from layout
                // otherwise.
                holder.setVisibility(R.id.ivIsChoosed, isClick ? View.VISIBLE : View.GONE);
                holder.setOnClickListener(R.id.cbItemStudyPurpose, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The limit applies only when picking a new entry; unpicking is always
                        // allowed.
                        if (!isClick) {   // 当未选中的item时
                            // Counts picked entries across the whole list, not just the visible
                            // rows.
                            int count = 0;
                            for (int i = 0; i < purposeList.size(); i++) {
                                boolean click = JsonUtils.getBoolean(purposeList.get(i), "isClick");
                                if (click) {
                                    count++;
                                }
                            }
                            // With five already picked, a sixth pick is refused, so at most five
                            // entries can carry "isClick" true through this path.
                            if (count >= 5) {
                                // A CheckBox toggles itself before its click listener runs, so the
                                // check has to be undone here to match the unchanged map.
                                checkBox.setChecked(false);
                                showToast(R.string.choose_purpose_max_5);
                                return;
                            }
                        }
                        // Flips the flag in the shared map, then redraws every row so the check
                        // marks and any later counts see the new state.
                        model.put("isClick", !isClick);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }
}
