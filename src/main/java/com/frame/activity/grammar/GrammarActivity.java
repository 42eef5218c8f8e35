/*
 * Shows grammar categories as tabs over a ViewPager, with one GrammarFragment per category. On
 * resume, if no categories are loaded yet, it requests the child material types of the "typeId"
 * intent extra. On success it replaces the list, builds one fragment per entry, binds the pager to
 * the tab strip and selects the tab whose "id" matches the intent's "id" extra. typeList is the
 * shared state: it feeds the tabs, and its emptiness decides whether a resume triggers another
 * request.
 */
package com.frame.activity.grammar;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.DataClass;
import com.frame.fragment.GrammarFragment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.ObjectUtil;
import unnamed.TabPagerAdapter;

/**
 * 语文语法
 */
public class GrammarActivity extends BaseActivity {

    @BindView(R.id.stlCommon)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * One fragment per entry of typeList, at the same index as its tab; setupTabs rebuilds it from
     * scratch.
     */
    private List<GrammarFragment> fragments = new ArrayList<>();
    /**
     * Categories from the server. While this list is empty, each onResume sends the request again,
     * including after a response that held no entries.
     */
    private List<LinkedTreeMap<String, Object>> typeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar);

        initListeners();
    }

    private void initListeners() {
        findViewById(R.id.ivLeft).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list means the tabs are already built, so coming back to this screen does
        // not reload them.
        if (ObjectUtil.isEmpty(typeList)) {
            loadMaterialTypes();
        }
    }

    private void loadMaterialTypes() {
        Map<String, Object> params = new HashMap<>();
        // A missing "typeId" extra is sent as 0.
        params.put("teachingMaterialTypeId", getIntent().getIntExtra("typeId", 0));
        params.put("searchChild", true);
        request("hiapp/queryMaterialType.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object result) {
                DataClass dc = (DataClass) result;
                onDataLoaded(dc);
            }

            public void onDataLoaded(DataClass dc) {
                typeList.clear();
                // Clearing first means a repeated response replaces the list rather than appending
                // duplicates.
                typeList.addAll((Collection<? extends LinkedTreeMap<String, Object>>) MapUtil.getList(dc.object, "data"));
                setupTabs(typeList);
                // Runs after setupTabs so the tabs exist when one is selected. Example: an "id"
                // extra of 12 with entries whose ids are 10 and 12 selects tab 1. With no match,
                // the pager keeps its default page.
                for (int i = 0; i < typeList.size(); i++) {
                    if (getIntent().getLongExtra("id", 0) == MapUtil.getLong(typeList.get(i), "id")) {
                        mTabLayout.setCurrentTab(i);
                        break;
                    }
                }
            }
        });
    }

    private void setupTabs(List<LinkedTreeMap<String, Object>> types) {
        fragments.clear();
        for (LinkedTreeMap<String, Object> type : types) {
            fragments.add(GrammarFragment.newInstance(type));
        }
        // Keeps every page in memory, so switching tabs never recreates a fragment; with 5
        // categories the limit is 5.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // types is the same list the fragments were built from, so a title and its page
                // share an index.
                return MapUtil.getString(types.get(position), "typeName");
            }
        });
        mTabLayout.setViewPager(viewPager);
    }

}
