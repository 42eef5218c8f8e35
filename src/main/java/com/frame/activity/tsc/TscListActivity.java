/*
 * Shows teaching material types as swipeable tabs, one TscFragment per type, plus a grid popup
 * listing the same types so the user can jump between tabs. Types are fetched on the first resume
 * where no fragments exist. The response fills typeList, and that list backs both the popup
 * adapter and the pager titles, so both views read the same maps. The popup's pressed state
 * follows mTabLayout's current tab, so every tab change, whether from a swipe or from the popup,
 * refreshes the popup. The intent's "id" extra picks the tab shown first after loading.
 */
package com.frame.activity.tsc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.DataClass;
import com.frame.fragment.TscFragment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.PopupDialog;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.TabPagerAdapter;
import unnamed.TabSelectListener;
import unnamed.TitleBarUtils;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

public class TscListActivity extends BaseActivity {
    @BindView(R.id.stlCommon)
    SlidingTabLayout mTabLayout;
    @BindView(com.bornsoft.haichinese.R.id.viewPager)
    ViewPager viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Shared by the popup adapter and the pager titles. Loading replaces its contents in place
     * rather than swapping the instance, so the adapter created in initViews keeps seeing current
     * data.
     */
    private List<LinkedTreeMap<String, Object>> typeList = new ArrayList();
    public PopupDialog popupWindow;
    public RecyclerAdapter popupAdapter;
    /**
     * Parsed from the "teachingMaterialTypeId" string extra. It is sent as the parent type when
     * the list is queried by type.
     */
    public long materialTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsc_list);
        initViews();
    }

    /**
     * Reads the type id, wires back navigation and builds the popup around an adapter over the
     * still-empty typeList. The popupViewHandler field is already set here because field
     * initializers run when the activity is constructed, before onCreate.
     */
    protected void initViews() {
        materialTypeId = ViewUtils.toLong(getIntent().getStringExtra("teachingMaterialTypeId"));
        findViewById(R.id.ivLeft).setOnClickListener(this::onBackClicked);
        //弹框数据初始化
        popupWindow = new PopupDialog.Builder(mActivity, R.layout.popview_list_menu, popupViewHandler)
                .setSize(-1, -2)    //这里的宽传-1，高传-2，大小就等同与match_parent和wrap_content
                .setAdapter(popupAdapter = createPopupAdapter(typeList))
                .build();
        popupWindow.setAnimationStyle(R.style.AnimationUnfoldInFoldOut);
        // Refreshing the popup on every selection moves its pressed highlight to the tab that is
        // now current. Reselecting the same tab changes nothing, so that callback is empty.
        mTabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                popupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading only while no fragments exist means returning to this screen keeps the built
        // tabs. If a load produced no types, fragments stays empty and each resume requests them
        // again.
        if (CollectionUtils.isEmpty(fragments)) {
            loadMaterialTypes();
        }
    }

    /**
     * The view binding wires this to ivChoose, passing clicks through a debouncing listener.
     */
    @OnClick
    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.ivChoose) {
            // The popup is anchored to the clicked view at the top, with a vertical offset of the
            // status bar height plus 2.
            int heightInt = TitleBarUtils.getStatusBarHeight();
            popupWindow.show(v, Gravity.TOP, 0, heightInt + 2);
        }
    }

    //弹框数据初始化
    public PopupDialog.ViewHandler popupViewHandler = new PopupDialog.ViewHandler() {
        // Fills the popup layout. ivChoose inside the popup closes it, the type grid gets four
        // columns, and the adapter given to the builder arrives as object and is cast to
        // RecyclerView.Adapter. The grid is then handed to the popup through setListView.
        @Override
        public void handlePopView(PopupDialog popup, ViewHolder helper, Object object) {
            helper.setOnClickListener(R.id.ivChoose, this::dismissPopup);
            helper.setLayoutManager(R.id.rvTextbookMenu, new GridLayoutManager(mActivity, 4));
            helper.setAdapter(R.id.rvTextbookMenu, (RecyclerView.Adapter) object);
            popup.setListView(helper.getView(R.id.rvTextbookMenu));
        }

        private void dismissPopup(View v) {
            popupWindow.dismiss();
        }

    };

    /**
     * Picks the endpoint from the "from" extra. "tab1" or "textbook" fetches every type with no
     * parameters; any other value, including a missing extra, asks for the type in materialTypeId
     * together with its child types.
     */
    private void loadMaterialTypes() {
        Map<String, Object> params = new HashMap<>();
        String from = getIntent().getStringExtra("from");
        String url;
        if ("tab1".equals(from) || "textbook".equals(from)) {
            //查询所有类型
            url = "/hiapp/allMaterialType.htm";
        } else {
            //查询该类型及其子类型
            params.put("teachingMaterialTypeId", materialTypeId);
            params.put("searchChild", true);
            url = "hiapp/queryMaterialType.htm";
        }
        request(url, params, new LoadingObserver<DataClass>(mActivity, true) {
            @Override
            public void onSuccess(DataClass data) {
                // The popup is refreshed before the tabs are rebuilt, and the initial tab is
                // chosen only after setupTabs has attached the pager, so the index refers to built
                // tabs. The first type whose "id" equals the "id" extra (default 0) wins; with no
                // match the tab layout keeps its default tab.
                typeList.clear();
                typeList.addAll((Collection) JsonUtils.getList(data.object, "data"));
                popupAdapter.notifyDataSetChanged();
                setupTabs(typeList);
                for (int i = 0; i < typeList.size(); i++) {
                    if (getIntent().getLongExtra("id", 0) == JsonUtils.getLong(typeList.get(i), "id")) {
                        mTabLayout.setCurrentTab(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Rebuilds one fragment per type. Each type map is changed in place before
     * TscFragment.newInstance receives it: "haveVideo" gets the intent extra of that name, and
     * "typeFullName" is rewritten with the value JsonUtils.getString reads for it.
     */
    private void setupTabs(List<LinkedTreeMap<String, Object>> list) {
        fragments.clear();
        for (LinkedTreeMap<String, Object> materialType : list) {
            materialType.put("haveVideo", getIntent().getStringExtra("haveVideo"));
            materialType.put("typeFullName", JsonUtils.getString(materialType, "typeFullName"));
            TscFragment fragment = TscFragment.newInstance(materialType);
            fragments.add(fragment);
        }

        // An offscreen limit equal to the number of types keeps every created page attached while
        // the user swipes.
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
                // Tab titles read "typeName" from the same maps the fragments were built from.
                return JsonUtils.getString(list.get(position), "typeName");
            }
        });
        mTabLayout.setViewPager(viewPager);
    }

    /**
     * 弹窗中类型选项的适配器
     */
    private RecyclerAdapter createPopupAdapter(List<LinkedTreeMap<String, Object>> list) {
        // Each grid cell shows a type's "typeName" and is drawn pressed when its position equals
        // the current tab. Tapping a cell switches to that tab, refreshes the grid so the
        // highlight moves, and closes the popup.
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(mActivity, list, R.layout.popview_item_grid) {
            @Override
            public void onBind(RecyclerViewHolder helper, int viewType, int position, LinkedTreeMap<String, Object> object) {
                helper.setText(R.id.cbItemNameGrid, JsonUtils.getString(object, "typeName"));
                helper.findView(R.id.cbItemNameGrid).setPressed(mTabLayout.getCurrentTab() == position);
                helper.setOnClickListener(R.id.cbItemNameGrid, v -> selectTab(position, v));
            }

            private void selectTab(int position, View v) {
                mTabLayout.setCurrentTab(position);
                popupAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        };
    }

}
