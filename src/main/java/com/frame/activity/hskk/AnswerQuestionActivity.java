/*
 * Runs a screen with two tabs of answer pages, one for single sentences and one for paragraphs,
 * backed by a video player and a speed control. onCreate sets up the tab titles, the first-use
 * guide, the player and the speed icon. Each onResume that finds no pages posts a request for the
 * material info. The success callback keeps the data map and builds one AnswerQuestionFragment for
 * each title. After that, selecting a page passes the shared pageState to that fragment, and the
 * back key is blocked while the current fragment's pressed flag is set.
 */
package com.frame.activity.hskk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.PrefsUtil;
import unnamed.TabPagerAdapter;

public class AnswerQuestionActivity extends BaseTitleActivity {
    public SuperPlayerView playerView;
    /**
     * An empty list means the pages are not built yet. onResume, onBackPressed and the request
     * callback all use this as their test.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Public and read each time a page is selected, when it is passed to that fragment's showPage.
     */
    public int pageState = 0;
    public boolean playable = true;
    @BindView(R.id.stlCommon)
    SlidingTabLayout mTabLayout;
    @BindView(com.bornsoft.haichinese.R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ivSpeed)
    ImageView ivSpeed;
    @BindView(R.id.llCustomShare)
    public LinearLayout llCustomShare;
    @BindView(R.id.flGuide)
    FrameLayout flGuide;
    /**
     * Stays null until the first request succeeds. goBackToHskk therefore gets null if the user
     * leaves before loading ends.
     */
    private LinkedTreeMap<String, Object> mInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_answer_question);
        initViews();
    }

    protected void initViews() {
        hideTitleBar();
        titles.add(getResources().getString(R.string.read_single_sentence));
        titles.add(getResources().getString(R.string.read_paragraph));

        // The guide shows while the flag is missing or true. Tapping ivGuideEnd stores false, so
        // the guide appears only until it is first dismissed.
        if (PrefsUtil.getBoolean("key_is_first_answer_question", true)) {
            flGuide.setVisibility(View.VISIBLE);
        }

        checkPermission(null, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // playerView is still null on this first call. The player that setupPlayer returns is the
        // one kept and later released in onDestroy.
        playerView = AppUiHelper.setupPlayer(mContext, findViewById(R.id.ivBack), playerView);
        // Uses a speed of 1f when none has been saved.
        AppUiHelper.showSpeed(ivSpeed, PrefsUtil.getFloat("key_tsc_speed", 1f));
    }

    @Override
    public void onBackPressed() {
        // When the pages exist and the current one reports pressed, the back key is ignored
        // completely. The cast holds because initViewPager adds only AnswerQuestionFragment
        // instances.
        if (!fragments.isEmpty() && ((AnswerQuestionFragment) fragments.get(viewPager.getCurrentItem())).pressed)
            return;
        // Calling equals on the literal handles a missing "from" extra. Any value other than
        // "preview", including none, goes back to the HSKK screen first.
        if (!"preview".equals(getIntent().getStringExtra("from")))
            AppUiHelper.goBackToHskk((Activity) mContext, mInfo);

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading is attempted on every resume until pages exist, so a failed or still-pending
        // request is tried again on the next resume.
        if (CollectionUtils.isEmpty(fragments)) {
            loadMaterialInfo();
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.ivGuideEnd) {
            flGuide.setVisibility(View.GONE);
            PrefsUtil.put("key_is_first_answer_question", false);
        } else if (id == R.id.ivSpeed) {
            AppUiHelper.showSpeedDialog(mContext, playerView, o -> onSpeedChanged(o));
        }
    }


    private void onSpeedChanged(Object o) {
        // The speed dialog callback is cast to Float here before the icon is updated.
        AppUiHelper.showSpeed(ivSpeed, (Float) o);
    }

    private void loadMaterialInfo() {

        Map<String, Object> params = new HashMap<String, Object>();
        // A missing "id" extra is sent as materialId 0.
        params.put("materialId", getIntent().getLongExtra("id", 0));

        postRequest("hiapp/hskk/hskkInfo.htm", params, new LoadingObserver(mContext, true) {
            @Override
            public void onSuccess(Object o) {
                // An earlier overlapping request already built the pages.
                if (!CollectionUtils.isEmpty(fragments)) {
                    return;
                }
                DataClass dataClass = (DataClass) o;
                mInfo = (LinkedTreeMap) JsonUtils.getMap(dataClass.object, "data");
                initViewPager();
                // The countdown starts only after the pages are built. onDestroy stops it.
                AppUiHelper.startCountdown(true);
            }
        });
    }

    private void initViewPager() {
        // Clearing first keeps a rebuild from adding to the old pages.
        fragments.clear();

        for (int i = 0; i < titles.size(); i++) {
            // Each page gets its own map. With two titles, page 0 gets pos=0 and page 1 gets
            // pos=1, plus copies of every mInfo entry. Because the copy runs after pos is set, a
            // "pos" key in mInfo would replace the index.
            LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
            map.put("pos", i);

            for (String key : mInfo.keySet())
                map.put(key, mInfo.get(key));

            fragments.add(AnswerQuestionFragment.newInstance(map));
        }
        // The limit equals the page count (2 here), so every page stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Returns 0 instead of failing if fragments is null.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                ((AnswerQuestionFragment) fragments.get(position)).showPage(pageState);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // Runs after the adapter is set, so the tabs take their labels from getPageTitle.
        mTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        // The countdown, player and record blink are stopped before the base activity is
        // destroyed.
        AppUiHelper.startCountdown(false);
        AppUiHelper.releasePlayer(playerView, true);
        AppUiHelper.stopRecordBlink();
        super.onDestroy();
    }
}
