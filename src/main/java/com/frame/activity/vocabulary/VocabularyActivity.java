/*
 * Shows the child types of one teaching material type as tabs, one VocabularyFragment per type, on
 * a ViewPager linked to a sliding tab strip. The first resume with no types requests them using
 * the "typeId" extra. The response fills typeList, fragments and titles are built from the same
 * maps, and then the tab whose "id" matches the intent's "id" extra is selected.
 */
package com.frame.activity.vocabulary;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.DataClass;
import com.frame.fragment.VocabularyFragment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.TabPagerAdapter;

/**
 * 生字表-所有课程列表
 */
public class VocabularyActivity extends BaseActivity {
    @BindView(R.id.stlCommon)
    SlidingTabLayout mTabLayout;
    @BindView(com.bornsoft.haichinese.R.id.viewPager)
    ViewPager viewPager;
    private List<VocabularyFragment> fragments = new ArrayList<>();
    private List<LinkedTreeMap<String, Object>> typeList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary);
        initViews();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    protected void initViews() {
        findViewById(R.id.ivLeft).setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading depends on typeList, so an empty response makes each resume ask again.
        if (CollectionUtils.isEmpty(typeList)) {
            loadTypes();
        }
    }

    private void loadTypes() {
        Map<String, Object> params = new HashMap<>();
        // The type id arrives as an int extra with default 0. searchChild asks for its child types
        // as well.
        params.put("teachingMaterialTypeId", getIntent().getIntExtra("typeId", 0));
        params.put("searchChild", true);
        request("hiapp/queryMaterialType.htm", params, new LoadingObserver<DataClass>(mActivity, true) {
            @Override
            public void onSuccess(DataClass data) {
                typeList.clear();
                typeList.addAll((Collection) JsonUtils.getList(data.object, "data"));
                setupTabs(typeList);
                // The first type whose "id" equals the "id" extra is selected after the pager is
                // attached; with no match the default tab stays.
                for (int i = 0; i < typeList.size(); i++) {
                    if (getIntent().getLongExtra("id", 0) == JsonUtils.getLong(typeList.get(i), "id")) {
                        mTabLayout.setCurrentTab(i);
                        break;
                    }
                }
            }
        });
    }

    private void setupTabs(List<LinkedTreeMap<String, Object>> list) {
        fragments.clear();
        for (LinkedTreeMap<String, Object> materialType : list) {
            VocabularyFragment fragment = VocabularyFragment.newInstance(materialType);
            fragments.add(fragment);
        }

        // An offscreen limit equal to the type count keeps every created page attached.
        viewPager.setOffscreenPageLimit(fragments.size());
        // 添加页卡视图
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
                // Titles come from "typeName" in the same maps the fragments were built from.
                return JsonUtils.getString(list.get(position), "typeName");
            }
        });
        mTabLayout.setViewPager(viewPager);
    }

}
