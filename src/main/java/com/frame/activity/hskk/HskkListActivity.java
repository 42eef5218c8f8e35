/*
 * Hosts a tabbed pager with one HskkFragment per material type. While no fragments exist, each
 * resume requests the child types of the intent's id extra, or of 148 when that extra is absent.
 * When the types arrive, it builds one fragment per type, sets the pager adapter and tab strip,
 * and selects the tab whose id matches the intent's typeId extra.
 */
package com.frame.activity.hskk;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.TabPagerAdapter;

public class HskkListActivity extends BaseTitleActivity {
    /**
     * Empty until types load; onResume requests them only while this is still empty, so a loaded
     * activity does not refetch on later resumes.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<LinkedTreeMap<String, Object>> typeList = new ArrayList<>();
    @BindView(com.bornsoft.haichinese.R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.stlCommon) SlidingTabLayout mTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_slidetab_vp);
        initData();
    }

    protected void initData() {
        hideTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(CollectionUtils.isEmpty(fragments)) {
            loadTypes();
        }
    }

    @OnClick({R.id.ivBack})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.ivBack) {
            finish();
        }
    }


    private void loadTypes(){
        Map<String, Object> param = new HashMap<>();
        param.put("teachingMaterialTypeId", getIntent().getLongExtra("id", 148));
        // searchChild is sent as false with the type id.
        param.put("searchChild", false);
        sendRequest("hiapp/queryMaterialType.htm", param, new LoadingObserver(mContext, true) {
            @Override
            public void onLoaded(Object o) {
                DataClass dc = (DataClass) o;
                // Clear then addAll keeps typeList as the single list that setupTabs and the tab
                // selection below read.
                typeList.clear();
                typeList.addAll((List<LinkedTreeMap<String, Object>>) JsonUtils.getList(dc.object, "data"));
                setupTabs(typeList);
            }
        });
    }

    private void setupTabs(List<LinkedTreeMap<String, Object>> types) {
        fragments.clear();
        for (LinkedTreeMap<String, Object> type : types) {
            fragments.add(HskkFragment.newInstance(type));
        }
        // Limit equals the page count, so every type's fragment stays created and its list is not
        // rebuilt when swiping away and back.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0: fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from the same list, in the same order, that built the fragments, so
                // tab i names page i.
                return JsonUtils.getString(types.get(position), "typeName");
            }
        });
        mTabLayout.setViewPager(viewPager);
        // Defaults to 0 when the extra is missing; if no type id matches, setCurrentItem is never
        // called and the pager keeps its initial page.
        long pos = getIntent().getLongExtra("typeId", 0);
        for (int i = 0; i < typeList.size(); i++) {
            if(pos == JsonUtils.getLong(typeList.get(i), "id")) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
