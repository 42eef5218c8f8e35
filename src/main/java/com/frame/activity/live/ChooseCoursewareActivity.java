/*
 * Lets the user pick courseware from tabs, one per courseware type fetched from the server, each
 * tab holding a ChooseCoursewareFragment. The search field's text is copied into searchKeyword,
 * which each fragment reads when it sends a request, so the keyword is never passed in directly.
 * Enter, the search icon and the clear icon refresh only the fragment on the current tab, and
 * selecting a tab refreshes that tab's fragment. The types are requested on the first resume, and
 * the first tab is refreshed once the pager is built.
 */
package com.frame.activity.live;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.LoadingObserver;
import unnamed.SimpleObserver;
import unnamed.JsonUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.TabPagerAdapter;
import unnamed.KeyboardUtil;
import unnamed.CollectionUtils;

/**
 * <pre>
 *     desc   : 选择课件
 * </pre>
 */

public class ChooseCoursewareActivity extends BaseTitleActivity {

    @BindView(R.id.stlCommon)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.etSearch)
    EditText etSearch;
    /**
     * Same order as courseTypes and the tab positions; it stays empty until the type request
     * succeeds, which onResume takes as the sign to load.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<LinkedTreeMap<String, Object>> courseTypes = new ArrayList<>();
    /**
     * Latest text of the search field, read by each fragment when it builds a request, which is
     * why it is public.
     */
    public String searchKeyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_courseware);
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.ac_platform_courseware);
        // A non-empty key extra fixes the search: the field is filled and disabled and its clear
        // icon hidden, so every tab searches that text.
        String type = getIntent().getStringExtra("key");
        if (CollectionUtils.isNotEmpty(type)) {
            etSearch.setText(type);
            etSearch.setEnabled(false);
            findViewById(R.id.ivClear).setVisibility(View.GONE);
        }
        // Each text change, including the text already present when subscribing, is copied into
        // searchKeyword on the main thread.
        addDisposable(RxTextView.textChanges(etSearch).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SimpleObserver() {
            @Override
            public void onNext(Object o) {
                CharSequence keyword = (CharSequence) o;
                searchKeyword = keyword.toString();
            }
        }));
        etSearch.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
    }

    /**
     * Acts only on the key-up of Enter, so one press starts one search; returning false leaves the
     * field its normal key handling.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // 回车键事件
            searchCourseware();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while no fragments exist, so coming back to this screen keeps the built pager
        // and its loaded lists.
        if (CollectionUtils.isEmpty(fragments)) loadCourseTypes();
    }

    /**
     * The view binding routes the search and clear icons here; clear empties the field and then
     * searches too, while any other id returns without searching.
     */
    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ivClear) {
            etSearch.setText("");
        } else if (id != R.id.ivSearchkey) {
            return;
        }
        searchCourseware();
    }

    /**
     * The adapter returns the same instance held in fragments, so only the visible tab reloads;
     * other tabs read the keyword when selected. The keyboard is hidden even before any pager
     * exists.
     */
    private void searchCourseware() {
        if (CollectionUtils.isNotEmpty(fragments) && viewPager.getAdapter() != null) {
            ChooseCoursewareFragment fragment = (ChooseCoursewareFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
            fragment.refresh();
        }
        KeyboardUtil.hideKeyboard(etSearch);
    }

    private void loadCourseTypes() {
        // Empty parameters fetch every type; on success the list is replaced, not appended, and
        // the pager is rebuilt.
        postRequest("/hiapp/course/allCoursewareTypes.htm", new HashMap(), new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object o) {
                DataClass dc = (DataClass) o;
                courseTypes.clear();
                courseTypes.addAll((Collection) JsonUtils.getList(dc.object, "data"));
                setupPager(courseTypes);
                // Posted so the refresh runs after the pager has taken its new adapter; the page
                // listener reacts to selection changes, so tab 0 needs this explicit refresh.
                etSearch.post(() -> refreshFirst());
            }

            private void refreshFirst() {
                // Covers a server reply with no types, which leaves no fragment to refresh.
                if (CollectionUtils.isEmpty(fragments)) return;
                ((ChooseCoursewareFragment) fragments.get(0)).refresh();
            }
        });
    }

    private void setupPager(List<LinkedTreeMap<String, Object>> types) {
        fragments.clear();
        for (LinkedTreeMap<String, Object> page : types) {
            page.put("typeFullName", JsonUtils.getString(page, "typeFullName"));
            fragments.add(ChooseCoursewareFragment.newInstance(page));
        }
        // A limit equal to the page count keeps every fragment alive, so lists and selections
        // survive tab switches.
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
                return JsonUtils.getString(types.get(position), "typeName");
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private void refreshPage(int position) {
                ((ChooseCoursewareFragment) fragments.get(position)).refresh();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Posted like the first refresh, so the fragment reloads after the pager has
                // finished handling the selection.
                etSearch.post(() -> refreshPage(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Bound after setAdapter so the tab strip can read the page titles.
        mTabLayout.setViewPager(viewPager);
    }

}
