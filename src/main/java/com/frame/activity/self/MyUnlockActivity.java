/*
 * Screen listing unlocked material, with one tab and one MyUnlockFragment page for each material
 * type fetched from "hiapp/unlocked/materialTypes.htm". onResume fetches the types only while no
 * pages exist. The answer refills materialTypes, which is the same list the popup grid menu shows,
 * rebuilds the pager and then reloads the first page once it is laid out. Text typed in the search
 * box is copied into the public keyword field as it changes. The Enter key or the search icon
 * reloads the page on screen. Picking an item in the popup grid switches tabs, and the grid marks
 * the current tab as pressed.
 */
package com.frame.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;
import com.frame.activity.TextbookActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.fragment.MyUnlockFragment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.KeyboardUtil;
import unnamed.LoadingObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PopupDialog;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.SimpleObserver;
import unnamed.TabPagerAdapter;
import unnamed.TabSelectListener;
import unnamed.TitleBarUtils;
import unnamed.ViewHolder;

/**
 * 我的解锁
 */
public class MyUnlockActivity extends BaseTitleActivity {
    @BindView(R.id.stlCommon)
    SlidingTabLayout mTabLayout;
    @BindView(com.bornsoft.haichinese.R.id.viewPager)
    ViewPager viewPager;

    @BindView(com.bornsoft.haichinese.R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivSearchkey)
    ImageView ivSearchkey;
    @BindView(R.id.ivChoose)
    ImageView ivChoose;

    /**
     * One page per material type, in the same order as materialTypes. While it is empty the types
     * are treated as not loaded, which onResume and searchCourses check.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * The same list object is handed to menuAdapter when it is created. It is refilled in place so
     * the menu keeps showing it; assigning a new list here would leave the menu on the old one.
     */
    private List<LinkedTreeMap<String, Object>> materialTypes = new ArrayList<>();

    /**
     * Holds the search box text, updated on every change; it is empty until the user types.
     */
    public String keyword = "";

    /** 下拉窗口 */
    public PopupDialog popWindow;
    /** 下拉列表 */
    public RecyclerAdapter menuAdapter;

    /**
     * Sets up the popup layout. The ivChoose inside the popup closes it, and the grid uses four
     * columns with the adapter given to the builder.
     */
    public PopupDialog.Callback popViewCallback = new PopupDialog.Callback() {
        @Override
        public void handlePopView(PopupDialog dialog, ViewHolder holder, Object adapter) {
            holder.setOnClickListener(R.id.ivChoose, v -> dismissPopup(v));
            holder.setLayoutManager(R.id.rvTextbookMenu, new GridLayoutManager(context, 4));
            holder.setAdapter(R.id.rvTextbookMenu, (RecyclerView.Adapter) adapter);
            dialog.setMenuView(holder.getView(R.id.rvTextbookMenu));
        }

        private void dismissPopup(View v) {
            popWindow.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_unlock);
        initViews();
    }

    protected void initViews() {
        hideTitleBar();
        // menuAdapter is assigned inline here. The tab listener and the menu's item clicks use it,
        // so they rely on initViews having run first.
        popWindow = new PopupDialog.Builder(context, R.layout.popview_list_menu, popViewCallback)
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAdapter(menuAdapter = createMenuAdapter(materialTypes))
            .build();
        popWindow.setAnimationStyle(R.style.AnimationUnfoldInFoldOut);

        mTabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Redraws the menu so its pressed item follows the newly selected tab.
                menuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // RxBinding's textChanges also emits the current text on subscribe, so keyword is set
        // straight away and not only after the first edit.
        addSubscription(RxTextView
            .textChanges(etSearch)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new SimpleObserver() {
                @Override
                public void onNext(Object object) {
                    setKeyword((CharSequence) object);
                }

                public void setKeyword(CharSequence charSequence) {
                    keyword = charSequence.toString();
                }
            }));
        etSearch.setOnKeyListener(this::onSearchKey);
    }

    /**
     * Acts only on ACTION_UP, so one Enter press searches once and not again on key down.
     * Returning false leaves the event unconsumed, so the EditText still receives it.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            searchCourses();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Types are fetched only while no pages exist, so returning to this screen after a load
        // does not fetch them again.
        if (CollectionUtils.isEmpty(fragments)) {
            loadMaterialTypes();
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivChoose:
                // Puts the popup below the status bar plus the title bar, two pixels lower.
                int topHeight = TitleBarUtils.getStatusBarHeight() + titleBar.getTitleBar().getHeight();
                popWindow.show(view, Gravity.TOP, 0, topHeight + 2);
                break;
            case R.id.llBack:
                finish();
                break;
            case R.id.ivSearchkey:
                searchCourses();
                break;
            case R.id.llAddCourse:
                ActivityNavigator.start(new Intent(context, TextbookActivity.class).putExtra("teachingMaterialTypeId", "5"));
                break;
        }
    }

    private void searchCourses() {
        // Before types arrive there is no page to reload. Otherwise the pager's adapter is the
        // TabPagerAdapter from setupViewPager, and every page is a MyUnlockFragment. The keyboard
        // is hidden either way.
        if (!CollectionUtils.isEmpty(fragments)) {
            ((MyUnlockFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem())).reload();
        }
        KeyboardUtil.hideKeyboard(ivSearchkey);
    }


    private void loadMaterialTypes() {
        getData("hiapp/unlocked/materialTypes.htm", null, new LoadingObserver(context, true) {
            @Override
            public void onNext(Object object) {
                handleData((DataClass) object);
            }

            public void handleData(DataClass dc) {
                // Cleared and refilled in place so the list stays the one the menu adapter holds.
                materialTypes.clear();
                materialTypes.addAll((Collection) JsonUtils.getList(dc.object, "data"));
                menuAdapter.notifyDataSetChanged();
                // Pages must exist before the first one is reloaded, and the page listener added
                // in setupViewPager does not report the page already shown. The pager makes them
                // when laid out, which an answer may come before, so the reload waits for that.
                setupViewPager(materialTypes);
                // The empty check covers an answer with no types, where no page exists to reload.
                viewPager.post(() -> {
                    if (!fragments.isEmpty()) {
                        ((MyUnlockFragment) fragments.get(0)).reload();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds pages and tabs from the given types. Setting the offscreen limit to the page count
     * keeps every page alive while the user switches tabs. With zero types the limit is 0, which
     * ViewPager raises to its minimum of 1.
     */
    private void setupViewPager(List<LinkedTreeMap<String, Object>> materialTypes) {
        fragments.clear();
        for (LinkedTreeMap<String, Object> materialType : materialTypes) {
            // Stores typeCode back as the value JsonUtils.getString reads, before the map is
            // handed to its fragment.
            materialType.put("typeCode", JsonUtils.getString(materialType, "typeCode"));
            fragments.add(MyUnlockFragment.newInstance(materialType));
        }
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles come from typeName at the same index, which holds because fragments
                // was built from this list in order.
                return JsonUtils.getString(materialTypes.get(position), "typeName");
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float f, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((MyUnlockFragment) fragments.get(position)).reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Bound after the adapter is set, so the tab layout can read the page titles.
        mTabLayout.setViewPager(viewPager);
    }

    /**
     * The parameter is the list the menu shows. Each cell shows typeName and is pressed when its
     * index equals the current tab.
     */
    private RecyclerAdapter createMenuAdapter(List<LinkedTreeMap<String, Object>> adapters) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, adapters, R.layout.popview_item_grid) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> map) {
                holder.setText(R.id.cbItemNameGrid, JsonUtils.getString(map, "typeName"));
                holder.getView(R.id.cbItemNameGrid).setPressed(mTabLayout.getCurrentTab() == position);
                holder.setOnClickListener(R.id.cbItemNameGrid, v -> {
                    selectItem(position, v);
                });
            }

            private void selectItem(int position, View v) {
                // Changing the tab selects that pager page, and onPageSelected then reloads it.
                mTabLayout.setCurrentTab(position);
                menuAdapter.notifyDataSetChanged();
                popWindow.dismiss();
            }
        };
    }

}
