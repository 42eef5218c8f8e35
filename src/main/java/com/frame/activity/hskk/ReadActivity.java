/*
 * Hosts a two-tab reading and recording screen. On the first resume it fetches the material data
 * for the intent's id. It then builds one ReadFragment per tab title, and each fragment gets its
 * tab index as pos plus every key of the fetched data. Both tabs share the player view and the
 * selectedPage index, so switching tabs re-shows the same page number on the newly selected
 * fragment. Back is blocked while the current fragment records, and destroying the screen stops
 * the countdown, releases the player and clears the temporary recording folder.
 */
package com.frame.activity.hskk;

import android.Manifest;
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
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.AppUiHelper;
import unnamed.TabPagerAdapter;
import unnamed.PrefsUtil;

public class ReadActivity extends BaseTitleActivity {
    @BindView(R.id.stlCommon)
    SlidingTabLayout tabLayout;
    @BindView(com.bornsoft.haichinese.R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ivSpeed)
    ImageView ivSpeed;
    @BindView(R.id.flGuide)
    FrameLayout flGuide;
    /**
     * Public so the fragments can drive playback through it; it is filled by ensurePlayerView in
     * initViews, not by view binding.
     */
    public SuperPlayerView player;
    @BindView(R.id.llCustomShare)
    public LinearLayout llCustomShare;
    private List<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Page index shared by both fragments: their prev and next buttons change it, and
     * onPageSelected re-shows it on the other tab.
     */
    public int selectedPage = 0;
    /**
     * The response's data map; it stays null until the first request finishes, and it is passed to
     * goBackToHskk on back.
     */
    private LinkedTreeMap<String, Object> hskkInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        initViews();
    }

    protected void initViews() {
        hideTitleBar();
        tabTitles.add(getResources().getString(R.string.read_single_sentence));
        tabTitles.add(getResources().getString(R.string.read_paragraph));
        // The guide overlay shows on every launch until ivGuideEnd is tapped, which stores false
        // under this key.
        if (PrefsUtil.get("key_is_first_answer_question", true)) {
            flGuide.setVisibility(View.VISIBLE);
        }
        checkPermissions(null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player = AppUiHelper.ensurePlayerView(context, findViewById(R.id.ivBack), player);
        // The icon reflects the stored playback speed, or 1.0 when none was saved; the fragments
        // pass the same key to their play setup.
        AppUiHelper.setSpeedIcon(ivSpeed, PrefsUtil.get("key_tsc_speed", 1.0f));
    }

    @Override
    public void onBackPressed() {
        // 正在录音时不允许返回
        if (!fragments.isEmpty() && ((ReadFragment) fragments.get(viewPager.getCurrentItem())).isRecording) {
            return;
        }
        // Returning to the HSKK screen is skipped only when the screen was opened with
        // from=preview; in both cases the normal back handling then runs.
        if (!"preview".equals(getIntent().getStringExtra("from"))) {
            AppUiHelper.goBackToHskk((Activity) context, hskkInfo);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so this check limits the fetch to the time
        // before the pages exist.
        if (CollectionUtils.isEmpty(fragments)) {
            loadHskkInfo();
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSpeed:
                AppUiHelper.showSpeedPicker(context, player, this::onSpeedChanged);
                break;
            case R.id.ivGuideEnd:
                flGuide.setVisibility(View.GONE);
                PrefsUtil.put("key_is_first_answer_question", false);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void onSpeedChanged(Object argData) {
        AppUiHelper.setSpeedIcon(ivSpeed, (float) argData);
    }

    private void loadHskkInfo() {
        Map<String, Object> params = new HashMap<>();
        // A missing id extra sends 0 as the materialId.
        params.put("materialId", getIntent().getLongExtra("id", 0));
        request("hiapp/hskk/hskkInfo.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onNext(Object object) {
                onData((DataClass) object);
            }

            public void onData(DataClass jsonObj) {
                // An earlier overlapping request already built the pages.
                if (!CollectionUtils.isEmpty(fragments)) {
                    return;
                }
                hskkInfo = (LinkedTreeMap) JsonUtils.getMap(jsonObj.object, "data");
                setupViewPager();
                // The countdown starts only once the pages are built, and onDestroy stops it.
                AppUiHelper.startCountdown(true);
            }
        });
    }

    private void setupViewPager() {
        fragments.clear();
        for (int i = 0; i < tabTitles.size(); i++) {
            LinkedTreeMap<String, Object> params = new LinkedTreeMap<>();
            params.put("pos", i);
            // The data keys are copied after pos, so a pos key in the data would replace the tab
            // index.
            for (String key : hskkInfo.keySet()) {
                params.put(key, hskkInfo.get(key));
            }
            fragments.add(ReadFragment.newInstance(params));
        }
        // A limit equal to the page count keeps every tab's fragment alive off-screen, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public Fragment getItem(int pos) {
                return fragments.get(pos);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int pos) {
                return tabTitles.get(pos);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int argPos, float argPosOffset, int argPosOffsetPx) {

            }

            @Override
            public void onPageSelected(int pos) {
                ((ReadFragment) fragments.get(pos)).showPage(selectedPage);
            }

            @Override
            public void onPageScrollStateChanged(int argState) {

            }
        });
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        AppUiHelper.startCountdown(false);
        AppUiHelper.releasePlayer(player, true);
        // This clears the temp_record folder under the storage root, which is where ReadFragment's
        // recorder writes.
        AppUiHelper.clearTempRecordDir();
        super.onDestroy();
    }
}
