/*
 * Shows a read-only list of teaching materials supplied by the caller. The list of maps arrives as
 * the serializable "list" intent extra. Each map becomes a row with a rounded image, a title and a
 * translation that is shown only outside Simplified Chinese. Tapping a row opens a detail page
 * keyed by "teachingMaterialId".
 */
package com.frame.activity.live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.httputils.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.AppUiHelper;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

public class PreviewActivity extends BaseTitleActivity {

    @BindView(R.id.rvCommonList)
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_recycleview);
        // initView runs only after the content view is set, because it uses recyclerView from that
        // layout.
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.calendar_guide_text3);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The caller must put a List of HashMap<String, Object> under the "list" extra; the cast
        // is unchecked, so a wrong element type fails only when rows are bound.
        List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("list");
        recyclerView.setAdapter(createAdapter(list));
    }

    private RecyclerAdapter createAdapter(List<HashMap<String, Object>> list) {
        return new RecyclerAdapter<HashMap<String, Object>>(activity, list, R.layout.item_preview) {

            @Override
            public void convert(RecyclerViewHolder holder, int layoutId, int position, HashMap<String, Object> item) {
                // Each row reads its fields from the map by key; the icon URL is loaded with 4 dp
                // rounded corners and a placeholder drawable.
                String url = JsonUtils.getString(item, "teachingMaterialIcon");
                ImageLoaderUtil.loadRoundCorner(PreviewActivity.this.activity, url, (ImageView) holder.getView(R.id.ivPreview), DensityUtil.dp2px(4f), R.drawable.ic_default_192x108);
                // 图片的高度
                AppUiHelper.setViewHeight(holder.<View>getView(R.id.ivPreview), AppUiHelper.toScaledDp(0.5625f, 120));
                holder.setText(R.id.tvItemTitle, JsonUtils.getString(item, "teachingMaterialName"));
                // 非简体中文才显示翻译
                holder.setText(R.id.tvItemTransTitle, JsonUtils.getString(item, "translation"));
                // The translation text is set on every bind, but its view is shown only when the
                // language enum name is not SIMPLIFIED_CHINESE; visibility is reset on each bind
                // so recycled rows stay correct.
                ViewUtils.setVisible(holder.getView(R.id.tvItemTransTitle), !"SIMPLIFIED_CHINESE".equals(AppUiHelper.getLanguageEnumName()));
                // 绑定item点击事件
                AppUiHelper.bindClickToDetail(PreviewActivity.this.activity, holder.itemView, item, "teachingMaterialId");
            }
        };
    }
}
