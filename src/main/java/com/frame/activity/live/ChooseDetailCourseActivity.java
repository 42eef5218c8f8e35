/*
 * Lets the user pick a teaching material from a paged, searchable list limited to the material
 * type id in the intent, and returns the choice to the caller. Items passed in as resultList are
 * marked selected as matching pages load. The search text is copied into keyword on every change,
 * but a new search starts only on Enter, and pull-to-refresh and load-more reuse the same keyword.
 * Tapping a row makes it the only selected one, and confirm sends back each selected row's name
 * and id.
 */
package com.frame.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.SimpleObserver;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.RefreshLayout;
import unnamed.OnLoadMoreListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.KeyboardUtil;
import unnamed.CollectionUtils;

/**
 * <pre>
 *     desc   : 选择教材
 * </pre>
 */

public class ChooseDetailCourseActivity extends BaseTitleActivity {

    @BindView(com.bornsoft.haichinese.R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.rvCommon)
    RecyclerView mRecyclerView;
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;
    private RecyclerAdapter adapter;
    /**
     * 1-based page of the last successful load; load-more asks for one past it.
     */
    private int pageNumber = 1;
    /**
     * The caller's earlier picks; each is removed once a loaded course with its id is marked, so
     * each marks at most one course.
     */
    private List<HashMap<String, Object>> selectedItems = new ArrayList<>();
    /**
     * Shared with the adapter, which renders this list; select flags live in its maps.
     */
    private List<LinkedTreeMap<String, Object>> courses = new ArrayList<>();
    /**
     * Latest field text, sent by every request, including pull-to-refresh and load-more, not just
     * by an Enter search.
     */
    private String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_detail_course);
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.ac_class_detail);
        // The caller's earlier selection, matched by id against courses as pages arrive.
        List<HashMap<String, Object>> resultList = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("resultList");
        if (CollectionUtils.isNotEmpty(resultList)) {
            selectedItems.addAll(resultList);
        }
        addDisposable(RxTextView.textChanges(etSearch).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SimpleObserver() {
            @Override
            public void onNext(Object o) {
                CharSequence keyword = (CharSequence) o;
                updateKeyword(keyword);
            }

            public void updateKeyword(CharSequence keyword) {
                ChooseDetailCourseActivity.this.keyword = keyword.toString();
            }
        }));
        etSearch.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = createAdapter(context, courses);
        mRecyclerView.setAdapter(adapter);
        //初始化刷新
        initRefreshLayout();
        // The first page loads right away with the loading flag on.
        loadCourses(keyword, pageNumber = 1, true);
    }

    /**
     * 搜索回车监听事件
     */
    private boolean onSearchKey(View view, int keyCode, KeyEvent event) {
        // Only Enter's key-up starts a search, so one press loads once; returning false leaves
        // normal key handling to the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // 回车键事件
            loadCourses(keyword, pageNumber = 1, true);
            KeyboardUtil.hideKeyboard(etSearch);
        }
        return false;
    }

    @OnClick
    public void onClick(View view) {
        // Only the confirm view is bound to this handler, and the id check keeps any other view
        // from setting a result.
        if (view.getId() == R.id.tvConfirm) {
            List<Map<String, Object>> resultList = new ArrayList<>();
            Map<String, Object> map;
            // Usually yields one row, since a tap clears the others, but several preselected
            // matches can leave more than one set.
            for (int i = 0; i < courses.size(); i++) {
                if (JsonUtils.getBoolean(courses.get(i), "select")) {
                    map = new HashMap<>();
                    map.put("teachingMaterialName", JsonUtils.getString(courses.get(i), "teachingMaterialName"));
                    map.put("id", JsonUtils.getString(courses.get(i), "id"));
                    resultList.add(map);
                }
            }
            // With nothing selected the screen stays open and no result is set.
            if (CollectionUtils.isEmpty(resultList)) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("type", getIntent().getStringExtra("type"));
            // The caller gets back its own type extra along with the selection list.
            intent.putExtra("detailCourseList", (Serializable) resultList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 初始化Refresh
     */
    private void initRefreshLayout() {
        //经典刷新样式
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> onLoadMore(refreshLayout));
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads page 1 with the loading flag off.
        loadCourses(keyword, pageNumber = 1, false);
    }

    /**
     * 加载更多
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // pageNumber moves only in onSuccess, so a failed load-more asks for the same page again.
        loadCourses(keyword, pageNumber + 1, false);
    }


    /**
     * 获取课程列表
     */
    private void loadCourses(String keyword, int page, boolean isLoading) {
        Map<String, Object> param = new HashMap<>();
        // 0 is sent when the intent carries no materialTypeId.
        param.put("teachingMaterialTypeId", getIntent().getLongExtra("materialTypeId", 0L));
        param.put("keyWord", keyword);
        param.put("pageNumber", page);
        param.put("pageSize", 10);
        postRequest("hiapp/teachingMaterial/pageQueryV204.htm", param, new LoadingObserver(context, isLoading, smartRefreshLayout) {

            @Override
            public void onSuccess(Object tData) {
                DataClass dataClass = (DataClass) tData;
                LinkedTreeMap<String, Object> dataMap = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");
                // Load-more stays on while page < pageCount: page 1 of 4 keeps it, page 4 of 4
                // turns it off.
                smartRefreshLayout.setEnableLoadMore(page < JsonUtils.getInt(dataMap, "pageCount"));
                ChooseDetailCourseActivity.this.pageNumber = page;
                // Page 1 replaces the list, discarding earlier select flags.
                if (1 == page) {
                    courses.clear();
                }
                courses.addAll((Collection) JsonUtils.getList(dataMap, "dataList"));
                // Scans all loaded courses, not only the new page, against the remaining picks;
                // breaking right after remove stops the inner for-each before its iterator sees
                // the changed list, which would throw ConcurrentModificationException.
                for (LinkedTreeMap<String, Object> course : courses) {
                    for (HashMap<String, Object> selectedItem : selectedItems) {
                        if (JsonUtils.getLong(course, "id") == JsonUtils.getLong(selectedItem, "id")) {
                            course.put("select", true);
                            selectedItems.remove(selectedItem);
                            break;
                        }
                    }
                }
                // Uses the keyword this request was sent with.
                AppUiHelper.showEmptyState(keyword, context, courses, adapter);
            }
        });
    }

    /**
     * 创建RecyclerAdapter
     *
     * @param activity activity
     * @return RecyclerAdapter
     */
    public RecyclerAdapter createAdapter(final BaseActivity activity, final List<LinkedTreeMap<String, Object>> items) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_detail_course) {
            @Override
            public void onBind(RecyclerViewHolder holder, final int position, final int subPosition, final LinkedTreeMap<String, Object> info) {
                holder.setImageResource(R.id.ivIsChoosed, JsonUtils.getBoolean(info, "select") ? R.drawable.choosed : R.drawable.single_unchoose);
                ImageLoaderUtil.loadRoundCorner(activity, JsonUtils.getString(info, "teachingMaterialIcon"), (ImageView) holder.getView(R.id.ivCoursePic), 8);
                holder.setText(R.id.tvCourseTitle, JsonUtils.getString(info, "teachingMaterialName"));
                holder.itemView.setOnClickListener(view -> selectItem(subPosition, view));
            }

            // Single choice: the tapped index becomes the only selected row, and the whole list
            // redraws because any row's flag may have changed.
            private void selectItem(int position, View view) {
                for (int index = 0; index < ChooseDetailCourseActivity.this.courses.size(); index++) {
                    courses.get(index).put("select", index == position);
                }
                adapter.notifyDataSetChanged();
            }
        };
    }
}
