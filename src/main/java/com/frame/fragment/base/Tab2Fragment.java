/*
 * Shows two tabs, each backed by a StudyFragment, in a ViewPager that is linked to a
 * SlidingTabLayout. initView fills titles from string resources, and then setupTabs builds one
 * fragment per title, so the adapter's page count and its titles match by index. A sticky event
 * with action "event_action_switch_tab22" switches the pager to the second tab, and useEventBus
 * returns true to enable that event delivery.
 */
package com.frame.fragment.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;
import com.frame.dataclass.bean.Event;
import com.frame.fragment.StudyFragment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.DisplayUtils;
import unnamed.FragmentTabAdapter;

public class Tab2Fragment extends BaseFragment {



    @BindView(R.id.stlCommon)
    SlidingTabLayout tabLayout;
    @BindView(R.id.vpCommon)
    ViewPager viewPager;


    private List<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    public void onCommonEventBusSticky(Event event) {
        if ("event_action_switch_tab22".equals(event.getAction())) {
            // The switch is posted to the pager's message queue, so it runs on the UI thread after
            // pending work instead of inside event delivery.
            viewPager.post(()->{
                selectSecondTab();
            });
        }
    }

    private void selectSecondTab() {
        // Index 1 is the second title added in initView, the course package tab.
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public View createView(Bundle bundle) {
        return View.inflate(activity, R.layout.fragment_tab2, null);
    }

    @Override
    public void initView() {
        initTitleBar();

        DisplayUtils.init(context);

        // Clearing first stops a repeated initView from adding duplicate titles, which would leave
        // more titles than expected.
        titles.clear();
        titles.add(getResources().getString(R.string.study_free));
        titles.add(getResources().getString(R.string.course_package));
        setupTabs();


    }

    private void setupTabs() {

        // Clearing first stops a repeated setup from appending a second set of fragments after the
        // first set.
        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            LinkedTreeMap<String, Object> linkedTreeMap = new LinkedTreeMap<>();
            // Each fragment gets its tab index under the key "pos", so with two titles the
            // fragments get 0 and 1.
            linkedTreeMap.put("pos",i);
            fragments.add(StudyFragment.newInstance(linkedTreeMap));
        }

        //viewpager绑定adapter的方法
        viewPager.setAdapter(new FragmentTabAdapter(activity.getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // With two titles, getCount returns 2, so getItem and getPageTitle are only asked
                // for positions 0 and 1.
                return null == fragments ? 0 : fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                //标签内容
                return titles.get(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        //tablayout绑定viewpager的方法
        tabLayout.setViewPager(viewPager);

    }
}
