/*
 * Shows a pageable, letter-grouped list of graduated schools and returns the tapped one to the
 * caller. loadSchools posts the keyword, page number and page size. It then rebuilds or extends
 * datas, sorts it by first letter and refreshes the adapter. onResume, the Enter key, the search
 * icon, pull-to-refresh and load-more all call it. The search text is tracked on every edit but
 * used only when one of those triggers fires. A school whose name equals the intent's
 * "preSchoolName" extra gets a check mark and is scrolled into view after each load.
 */
package com.frame.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.contact.SideLetterBar;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.CompareInfo;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.SimpleObserver;
import unnamed.ViewUtils;
import unnamed.JsonUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.CollectionUtils;

/**
 * description 毕业院校
 */
public class SchoolActivity extends BaseTitleActivity {
    /**
     * Rows shown by the adapter; createAdapter keeps this same list, so it is changed in place and
     * never replaced.
     */
    private ArrayList<CompareInfo> datas = new ArrayList<>();
    private RecyclerAdapter adapter;
    /**
     * Last page received; it is set only in onSuccess, so after a failed load-more the next one
     * asks for the same page again.
     */
    private int pageNumber = 1;
    private String search = "";
    private String preSchoolName = "";

    @BindView(R.id.rvSchool)
    RecyclerView mRecyclerView;
    @BindView(R.id.side_bar)
    public SideLetterBar mSideLetterBar;
    @BindView(R.id.llEmptyViewContainer)
    LinearLayout llCommonNoData;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;
    @BindView(R.id.srlSchool)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.ivSearchkey)
    ImageView ivSearchClear;
    @BindView(R.id.etSearch)
    EditText etSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        initViews();
    }

    private void initViews() {
        setTitleText("毕业院校");
        // Name of the earlier choice; rows with an equal name get the check mark, and the first
        // such row is scrolled to after each load.
        preSchoolName = getIntent().getStringExtra("preSchoolName");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        mRecyclerView.setAdapter(adapter = createAdapter(datas));

        mSideLetterBar.setOverlay((TextView) findViewById(R.id.letter_overlay));
        // Letter taps on the sidebar scroll the list to the first row of that letter.
        mSideLetterBar.setOnLetterChangedListener(letter -> scrollToLetter(letter));

        initRefreshLayout();

        // Keeps search in step with every edit on the main thread without starting a request.
        addDisposable(RxTextView.textChanges(etSearch).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver() {
                    @Override
                    public void onResult(Object result) {
                        onTextChanged((CharSequence) result);
                    }

                    public void onTextChanged(CharSequence charSequence) {
                        search = charSequence.toString();
                    }
                }));

        etSearch.setOnKeyListener((view, keyCode, event) -> {
            // Only the key-up of Enter searches, so one press sends one request; returning false
            // lets the EditText still handle the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                pageNumber = 1;
                loadSchools(1, false, search);
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is shown yet, so returning to this screen keeps the current
        // list.
        if (CollectionUtils.isEmpty(datas)) {
            pageNumber = 1;
            loadSchools(1, true, search);
        }
    }

    private void scrollToLetter(String s) {

        // Stops at the first match; a letter with no rows leaves the list where it is.
        for (int i = 0; i < datas.size(); i++)
            if (TextUtils.equals(s, datas.get(i).firstLetter)) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                break;
            }

    }

    private void initRefreshLayout() {
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // Pull-to-refresh restarts from page 1 without the blocking loader; loadSchools hands the
        // refresh layout to LoadingObserver.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            pageNumber = 1;
            loadSchools(1, false, search);

        });
        // The next page is requested; pageNumber advances when it arrives.
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> loadSchools(pageNumber + 1, false, search));

    }

    /**
     * The search icon reruns the current search from page 1 with the loader shown.
     */
    @OnClick({R.id.ivSearchkey})
    public void onClick() {
        pageNumber = 1;
        loadSchools(1, true, search);
    }

    private void loadSchools(int page, boolean showLoading, String search) {
        Map<String, Object> payload = new HashMap<>();
        // An empty keyword is left out of the request rather than sent blank.
        if (CollectionUtils.isNotEmpty(search))
            payload.put("keyWord", search);
        payload.put("pageNumber", page);
        payload.put("pageSize", 10000);
        request("hiapp/loadGraduatedSchool.htm", payload, new LoadingObserver(activity, showLoading, smartRefreshLayout) {
            @Override
            public void onSuccess(Object o) {
                DataClass dataClass = (DataClass) o;
                pageNumber = page;
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(dataClass.object, "data");
                // Load-more stays enabled while pages remain: page 1 of 3 enables it, and page 3
                // of 3 disables it.
                SchoolActivity.this.smartRefreshLayout.setEnableLoadMore(page < JsonUtils.getInt(data, "pageCount"));
                // Page 1 replaces the list and later pages are appended; the whole list is then
                // re-sorted so appended rows join their letter groups.
                if (1 == page) datas.clear();
                List schools = (List) JsonUtils.getList(data, "dataList");
                for (int i = 0; i < schools.size(); i++) {
                    String intro = JsonUtils.getString(schools.get(i), "intro");
                    String name = JsonUtils.getString(schools.get(i), "name");
                    String id = JsonUtils.getString(schools.get(i), "id");
                    datas.add(new CompareInfo(intro, name, id));
                }
                ViewUtils.sortByFirstLetter(datas);
                // The empty view is shown only when the merged list is empty; the adapter is
                // refreshed in both cases.
                if (CollectionUtils.isEmpty(datas)) {
                    llCommonNoData.setVisibility(View.VISIBLE);
                    tvEmptyView.setText(R.string.nodata_find);
                    adapter.notifyDataSetChanged();
                } else {
                    llCommonNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

                if (CollectionUtils.isNotEmpty(preSchoolName)) {

                    for (int i = 0; i < datas.size(); i++)
                        if (TextUtils.equals(preSchoolName, datas.get(i).name)) {
                            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                            break;
                        }
                }
            }
        });
    }


    private RecyclerAdapter createAdapter(ArrayList<CompareInfo> lists) {
        return new RecyclerAdapter<CompareInfo>(activity, lists, R.layout.item_school_layout) {
            @Override
            public void convert(RecyclerViewHolder holder, int type, int position, CompareInfo item) {
                holder.setText(R.id.tvSchoolName, item.name);
                TextView tv = (TextView) holder.getView(R.id.tvSchoolName);
                // The check mark goes on rows whose name matches preSchoolName, compared by name
                // rather than id; other rows pass -1.
                int drawRes = TextUtils.equals(preSchoolName, item.name) ? R.drawable.single_choosed : -1;
                ViewUtils.setCompoundDrawable(tv, drawRes, 18, 18, 0);

                // Show the letter header only on the first item of each letter group
                String currentLetter = item.firstLetter;
                // With letters A, A, B the header shows on rows 0 and 2. Row 0 is compared with an
                // empty string, so it gets a header unless its own letter is empty.
                String preLetter = position >= 1 ? lists.get(position - 1).firstLetter : "";
                if (!TextUtils.equals(currentLetter, preLetter)) {
                    holder.setVisibility(R.id.tvLetter, View.VISIBLE);
                    holder.setText(R.id.tvLetter, currentLetter);
                } else {
                    holder.setVisibility(R.id.tvLetter, View.GONE);
                }

                // The listener is set again on every bind so that it refers to the item now at
                // this position.
                holder.itemView.setOnClickListener(v -> onItemClick(item, v));

            }

            // Hands the chosen CompareInfo back under "item" with RESULT_OK and closes the screen.
            private void onItemClick(CompareInfo item, View v) {
                Intent intent = new Intent();
                intent.putExtra("item", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
    }

}
