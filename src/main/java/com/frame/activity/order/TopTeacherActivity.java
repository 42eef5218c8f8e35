/*
 * Shows a searchable, paged list of teachers with two filter dropdowns, one for grade and one for
 * good-at label. Pressing enter, picking a filter and pull-to-refresh each call loadTeachers for
 * page 1 with the current keyword, gradeId and goodAtId, while load-more asks for the following
 * page. The response handler records the page, replaces or extends the list the adapter shows, and
 * enables load-more only while pages remain. Filter options are fetched on the first tap of a tab,
 * and the reply builds a reusable popup whose position 0 is an added "all" entry. updateFilterTabs
 * recolors the tabs and flips their arrows to show which popup is open.
 */
package com.frame.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.GridSpacingDecoration;
import unnamed.JsonUtils;
import unnamed.KeyboardUtil;
import unnamed.LoadingObserver;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.PopupDialog;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.TagAdapter;
import unnamed.ViewUtils;

public class TopTeacherActivity extends BaseTitleActivity
{
    /**
     * The adapter is given this same list object, so clearing or appending here changes what the
     * adapter shows.
     */
    private List<LinkedTreeMap<String, Object>> teachers = new ArrayList<>();
    /**
     * Grade options from the server, with an added "all" entry at index 0. Each option gets a
     * "selected" flag once any option is tapped.
     */
    private List<LinkedTreeMap<String, Object>> gradeList = new ArrayList<>();
    /**
     * Good-at options, filled in the same way as gradeList, with titles under "labelName" instead
     * of "name".
     */
    private List<LinkedTreeMap<String, Object>> goodAtList = new ArrayList<>();
    public RecyclerAdapter adapter;
    /**
     * Sent as the nickname parameter. An empty string leaves the nickname filter out, because
     * loadTeachers adds it only when the value is not empty.
     */
    public String searchKeyword = "";
    /**
     * -1 means no grade filter, since loadTeachers sends teacherLevelId only for values above 0.
     */
    private int gradeId = -1;
    /**
     * -1 means no label filter, since uLabelId is sent only for values above 0.
     */
    private int goodAtId = -1;
    /**
     * Page of the latest request. It is set back to 1 whenever the result set changes and
     * advanced when a load-more page arrives.
     */
    private int pageNumber = 1;
    @BindView(com.bornsoft.haichinese.R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(com.bornsoft.haichinese.R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.clPvChoose)
    ConstraintLayout clPvChoose;
    @BindView(R.id.tvTeacherGrade)
    TextView tvTeacherGrade;
    @BindView(R.id.tvClassGoodAt)
    TextView tvClassGoodAt;
    @BindView(R.id.rvTeacher)
    RecyclerView recyclerView;
    /**
     * Stays null until grade options have loaded, and is reused for every later tap. goodAtPopup
     * below follows the same rule for labels.
     */
    private PopupDialog gradePopup;
    private PopupDialog goodAtPopup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_teacher);
        initViews();
    }

    protected void initViews()
    {
        hideTitleBar();
        etSearch.setOnKeyListener((view, i, keyEvent) -> onSearchKey(view, i, keyEvent));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = createTeacherAdapter(context, teachers));
        recyclerView.addItemDecoration(new GridSpacingDecoration(0, 0, 0, 0, 15));
        // Both tabs start in the closed style, and the first load asks for page 1 with the loading
        // dialog shown.
        updateFilterTabs(false, false);
        initRefreshLayout();
        loadTeachers(searchKeyword, gradeId, goodAtId, pageNumber, true);
    }

    private boolean onSearchKey(View view, int keyCode, KeyEvent event)
    {
        // Only the key release starts a search, so one press-and-release pair sends one request
        // rather than two.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
        {
            searchKeyword = etSearch.getText().toString();
            // Assigning pageNumber = 1 inside the call resets the field and passes 1, so a new
            // keyword always starts again from the first page.
            loadTeachers(searchKeyword, gradeId, goodAtId, pageNumber = 1, true);
            KeyboardUtil.hideKeyboard(view);
        }
        // Returning false leaves the key event unconsumed, so the EditText still handles it
        // normally.
        return false;
    }

    // 初始化刷新
    private void initRefreshLayout()
    {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // The casts choose which listener interface each lambda implements.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> refreshTeachers(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> loadMoreTeachers(refreshLayout));
    }

    /**
     * 刷新起始页
     *
     * @param refreshLayout：下拉刷新控件
     */
    private void refreshTeachers(RefreshLayout refreshLayout)
    {
        // Refetches the first page with the current filters. The response handler clears the list
        // because the page is 1.
        loadTeachers(searchKeyword, gradeId, goodAtId, pageNumber = 1, true);
    }

    /**
     * 加载更多
     *
     * @param refreshLayout：下拉刷新控件
     */
    private void loadMoreTeachers(RefreshLayout refreshLayout)
    {
        // The next page is requested; pageNumber takes that value only once the response arrives.
        // false skips the loading dialog.
        loadTeachers(searchKeyword, gradeId, goodAtId, pageNumber + 1, false);
    }

    @OnClick({com.bornsoft.haichinese.R.id.ivGoBack, R.id.tvTeacherGrade, R.id.tvClassGoodAt, R.id.ivClearInput})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.ivClearInput: // 清除输入框内容
                // Clearing the input only resets the keyword. The list keeps its current results
                // until the next search or refresh.
                etSearch.setText("");
                searchKeyword = "";
                break;
            case com.bornsoft.haichinese.R.id.ivGoBack: // 返回
                finish();
                break;
            case R.id.tvTeacherGrade: // 老师等级
                // Once the popup exists, a tap only shows it again. The tab is highlighted only if
                // the popup was not already showing.
                if (null != gradePopup)
                {
                    if (!gradePopup.isShowing())
                    {
                        updateFilterTabs(true, false);
                    }
                    AppUiHelper.showPopupBelow(clPvChoose, gradePopup);
                }
                else
                {
                    // With no popup yet, the first tap only fetches options, and the response
                    // handler shows the popup. A tap before the reply arrives sends no second
                    // request once the list holds data.
                    if (CollectionUtils.isEmpty(gradeList))
                    {
                        loadFilterOptions("/hiapp/teacher/levelList.htm", gradeList);
                    }
                }
                break;
            case R.id.tvClassGoodAt: // 擅长标签
                if (null != goodAtPopup)
                {
                    if (!goodAtPopup.isShowing())
                    {
                        updateFilterTabs(false, true);
                    }
                    AppUiHelper.showPopupBelow(clPvChoose, goodAtPopup);
                }
                else
                {
                    if (CollectionUtils.isEmpty(goodAtList))
                    {
                        loadFilterOptions("/hiapp/teacher/uLabelList.htm", goodAtList);
                    }
                }
                break;
        }
    }

    /**
     * The parameters shadow the fields, so pageNumber here is the requested page. Values that
     * carry no filter are left out. For example, keyword "", grade 3, goodAt -1 and page 2 send
     * only teacherLevelId=3 and pageNumber=2.
     */
    private void loadTeachers(String nickname, long gradeId, long goodAtId, int pageNumber, boolean shouldShowDialog)
    {
        Map<String, Object> params = new HashMap<>();
        if (CollectionUtils.isNotEmpty(nickname))
        {
            params.put("nickname", nickname);
        }
        if (gradeId > 0)
        {
            params.put("teacherLevelId", gradeId);
        }
        if (goodAtId > 0)
        {
            params.put("uLabelId", goodAtId);
        }
        params.put("pageNumber", pageNumber);
        postRequest("hiapp/teacher/searchTeacher.htm", params, new LoadingObserver(context, shouldShowDialog, smartRefreshLayout)
        {
            @Override
            public void onSuccess(Object object)
            {
                handleTeachersResponse((DataClass) object);
            }

            public void handleTeachersResponse(DataClass dataClass)
            {
                // The page data sits under "data" in the response object. "pageCount" gives the
                // total number of pages and "dataList" gives the rows.
                LinkedTreeMap<String, Object> dataMap = (LinkedTreeMap<String, Object>) JsonUtils.getObject(dataClass.object, "data");
                int totalPage = JsonUtils.getInt(dataMap, "pageCount");
                // The field is updated only on success. A failed load-more leaves it unchanged, so
                // the next attempt asks for the same page again.
                TopTeacherActivity.this.pageNumber = pageNumber;
                // For example, a pageCount of 3 with page 3 gives 3 > 3, which is false, so
                // load-more is turned off.
                smartRefreshLayout.setEnableLoadMore(totalPage > pageNumber);
                // Page 1 replaces the list, and any later page is appended to it.
                if (1 == pageNumber)
                {
                    teachers.clear();
                }
                teachers.addAll((List<LinkedTreeMap<String, Object>>) JsonUtils.getList(dataMap, "dataList"));
                String emptyHint = ViewUtils.getString(TopTeacherActivity.this.context, R.string.no_match_teacher);
                // The no-match hint is passed along for the case where the combined list is empty.
                AppUiHelper.showEmptyView(TopTeacherActivity.this.context, teachers, adapter, emptyHint, "");
            }
        });
    }

    /**
     * Serves both filters, and transUrl decides which one. A URL containing "levelList" fills the
     * grade options, and any other URL fills the labels. No request parameters are sent.
     */
    private void loadFilterOptions(String transUrl, List<LinkedTreeMap<String, Object>> targetList)
    {
        postRequest(transUrl, null, new LoadingObserver(context, true)
        {
            @Override
            public void onSuccess(Object object)
            {
                handleOptionsResponse((DataClass) object);
            }

            public void handleOptionsResponse(DataClass dataClass)
            {
                // Clearing first means a repeated fetch does not duplicate options.
                targetList.clear();
                targetList.addAll((List<LinkedTreeMap<String, Object>>) JsonUtils.getList(dataClass.object, "data"));
                // The "all" entry has only a title, stored under the key the popup reads for that
                // filter, and it has no id key.
                LinkedTreeMap<String, Object> option = new LinkedTreeMap<>();
                if (transUrl.contains("levelList"))
                {
                    option.put("name", ViewUtils.getString(TopTeacherActivity.this.context, R.string.query_all));
                    targetList.add(0, option);
                    gradePopup = createFilterPopup("grade", targetList);
                    // Dismissing the popup returns both tabs to the closed style.
                    gradePopup.setOnDismissListener(() -> resetGradeTab());
                    // The tab is highlighted and the popup shown right away, because the tap that
                    // started the fetch is still waiting on it.
                    updateFilterTabs(true, false);
                    AppUiHelper.showPopupBelow(clPvChoose, gradePopup);
                }
                else
                {
                    option.put("labelName", ViewUtils.getString(TopTeacherActivity.this.context, R.string.query_all));
                    targetList.add(0, option);
                    goodAtPopup = createFilterPopup("goodAt", targetList);
                    goodAtPopup.setOnDismissListener(() -> resetGoodAtTab());
                    updateFilterTabs(false, true);
                    AppUiHelper.showPopupBelow(clPvChoose, goodAtPopup);
                }
            }

            private void resetGradeTab()
            {
                updateFilterTabs(false, false);
            }

            private void resetGoodAtTab()
            {
                updateFilterTabs(false, false);
            }
        });
    }

    /**
     * filterType "grade" reads titles from "name" and ids from "teacherLevelId". Any other value
     * reads "labelName" and "id". The same items list is shown and marked, so selections persist
     * between openings.
     */
    private PopupDialog createFilterPopup(String filterType, List<LinkedTreeMap<String, Object>> items)
    {
        return new PopupDialog.Builder(context, R.layout.popview_teacher, (popup, holder, data) ->
        {
            RecyclerView rvTeacherPv = (RecyclerView) holder.getView(R.id.rvTeacherPv);
            rvTeacherPv.setLayoutManager(new LinearLayoutManager(context));
            rvTeacherPv.setAdapter(new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, items, R.layout.item_pv_teacher)
            {
                @Override
                public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> data)
                {
                    String titleKey = "grade".equals(filterType) ? "name" : "labelName";
                    String valueKey = "grade".equals(filterType) ? "teacherLevelId" : "id";
                    holder.setText(R.id.tvPvTeacherTitle, JsonUtils.getString(data, titleKey));
                    // The "selected" flag is absent until the first tap. A selected row gets green
                    // text and a visible focus icon.
                    boolean selected = JsonUtils.getBoolean(data, "selected");
                    holder.setTextColor(R.id.tvPvTeacherTitle, ViewUtils.getColor(selected ? R.color.color_1FD6A0 : R.color.color_3));
                    ViewUtils.setVisible(holder.getView(R.id.ivFocus), selected);
                    holder.itemView.setOnClickListener(view -> selectItem(items, position, filterType, data, valueKey, titleKey, popup, view));
                }

                private void selectItem(List<LinkedTreeMap<String, Object>> items, int position, String filterType,
                                        LinkedTreeMap<String, Object> data, String valueKey, String titleKey, PopupDialog popup, View v)
                {
                    // Marks only the tapped row as selected and clears every other row. The flags
                    // stay in the shared list, so the popup shows the last choice when opened
                    // again.
                    for (int i = 0; i < items.size(); i++)
                    {
                        LinkedTreeMap<String, Object> item = items.get(i);
                        item.put("selected", i == position);
                    }
                    notifyDataSetChanged();
                    if ("grade".equals(filterType))
                    {
                        gradeId = JsonUtils.getInt(data, valueKey);
                        // Position 0 is the "all" entry, so the tab shows its default label rather
                        // than the "all" text.
                        String gradeName = position == 0
                                ? ViewUtils.getString(TopTeacherActivity.this.context, R.string.teacher_grade)
                                : JsonUtils.getString(data, titleKey);
                        tvTeacherGrade.setText(gradeName);
                    }
                    else
                    {
                        // The id is read from "id", which is also the valueKey for this branch.
                        goodAtId = JsonUtils.getInt(data, "id");
                        String goodAtName = position == 0
                                ? ViewUtils.getString(TopTeacherActivity.this.context, R.string.class_good_at)
                                : JsonUtils.getString(data, titleKey);
                        tvClassGoodAt.setText(goodAtName);
                    }
                    // The list reloads from page 1 with both filter ids and the keyword.
                    // Dismissing the popup then fires the listener that resets the tab style.
                    loadTeachers(searchKeyword, gradeId, goodAtId, pageNumber = 1, true);
                    popup.dismiss();
                }
            });
        }).setSize(-1, -2).build();
    }

    /**
     * Depends only on the given activity and list and holds no reference to this screen's fields.
     * Each row is bound from a teacher map.
     */
    public static RecyclerAdapter createTeacherAdapter(final BaseActivity activity, List<LinkedTreeMap<String, Object>> teachers)
    {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, teachers, R.layout.item_teacher_detail)
        {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> data)
            {
                // 设置头像
                ImageLoaderUtil.loadRoundCorner(activity, JsonUtils.getString(data, "userIco"), (ImageView) holder.getView(
                        R.id.ivTeacherHead), 10, R.drawable.ic_default_teacher_head);
                // 是否是签约老师
                boolean isSigned = "YES".equals(JsonUtils.getString(data, "signContract"));
                // The signed badge shows only when signContract is exactly "YES".
                ViewUtils.setVisible(holder.getView(R.id.llIsSigned), isSigned);
                // 老师级别星级
                LinearLayout llStars = (LinearLayout) holder.getView(R.id.llStars);
                // Rows are recycled, so stars left from an earlier item are removed first. Then
                // one star is added per level, so level 3 gives three stars and 0 or below gives
                // none.
                llStars.removeAllViews();
                for (int i = 0; i < JsonUtils.getInt(data, "level"); i++)
                {
                    ImageView starView = new ImageView(activity);
                    starView.setImageResource(R.drawable.center_star);
                    llStars.addView(starView);
                }
                // 昵称
                holder.setText(R.id.tvTeacherName, JsonUtils.getString(data, "nickname"));
                // 教龄
                String teachingExperience = JsonUtils.getString(data, "teachingExperience");
                holder.setText(R.id.tvTeacherExperience, ViewUtils.getString(activity, R.string.educate_experience)
                        + teachingExperience);
                // The text is always set, but the view is hidden when the teaching experience
                // value is empty.
                ViewUtils.setVisible(holder.getView(R.id.tvTeacherExperience), CollectionUtils.isNotEmpty(teachingExperience));
                // 标签
                List<String> labels = (List<String>) JsonUtils.getList(data, "ulabelNameList");
                ((TagFlowLayout) holder.getView(R.id.tflGoodAt)).setAdapter(new TagAdapter<String>(labels)
                {
                    @Override
                    public View getView(FlowLayout parent, int position, String label)
                    {
                        return AppUiHelper.createTagWithMargin(activity, label, 15);
                    }
                });
                // Tapping a row opens the detail screen and passes userBaseId as a string extra.
                holder.itemView.setOnClickListener(view -> openTeacherDetail(activity, data, view));
            }

            private static void openTeacherDetail(BaseActivity activity, LinkedTreeMap<String, Object> data, View view)
            {
                ActivityNavigator.start(new Intent(activity, TeacherDetailActivity.class)
                        .putExtra("userBaseId", JsonUtils.getString(data, "userBaseId")));
            }
        };
    }

    /**
     * A true argument gives that tab's open style, with green text and an up arrow. A false
     * argument gives gray text and a down arrow. The good-at lines test the negated flag with the
     * branches swapped, which produces the same mapping.
     */
    private void updateFilterTabs(boolean gradeChoose, boolean goodAtChoose)
    {
        tvTeacherGrade.setTextColor(ViewUtils.getColor(gradeChoose ? R.color.color_1FD6A0 : R.color.color_6));
        tvClassGoodAt.setTextColor(ViewUtils.getColor(!goodAtChoose ? R.color.color_6 : R.color.color_1FD6A0));
        int gradeCompound = gradeChoose ? R.drawable.ic_arrow_up_solid : R.drawable.ic_arrow_down_solid;
        ViewUtils.setCompoundDrawable(tvTeacherGrade, gradeCompound, 9, 9, 3);
        int goodAtCompound = !goodAtChoose ? R.drawable.ic_arrow_down_solid : R.drawable.ic_arrow_up_solid;
        ViewUtils.setCompoundDrawable(tvClassGoodAt, goodAtCompound, 9, 9, 3);
    }
}
