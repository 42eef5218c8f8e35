/*
 * Runs the launch screen flow: privacy consent, a phone-state permission request, then either a
 * first-launch language picker or a version check, ending in a notification prompt and a switch to
 * GroupActivity. onCreate stops at the privacy dialog until onPrivacyAgreed resumes it, and both
 * paths meet in requestPhoneStatePermission, whose callback picks the next step from the stored
 * first-launch flag. The version check zips the server request with a two-second timer, and its
 * LoadingObserver either shows an update sheet or falls back to showLanguageChooser.
 * showLanguageChooser and the language adapter both lead into checkNotificationPermission, which
 * ends in openGroupActivity.
 */
package com.frame.activity.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.application.App;
import com.frame.dataclass.DataClass;
import com.frame.httputils.OkHttpUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AppInstallUtil;
import unnamed.AppUiHelper;
import unnamed.ActivityNavigator;
import io.reactivex.Observable;
import unnamed.BottomSheetDialog;
import unnamed.CollectionUtils;
import io.reactivex.functions.Consumer;
import unnamed.FileUtil2;
import io.reactivex.schedulers.Schedulers;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.LocaleUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MessageDialog;
import unnamed.PrefsUtil;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.StoragePaths;
import unnamed.ViewHolder;
import unnamed.ViewUtils;

/**
 * 启动页，后台定时获取版本并决定弹窗与否
 */
public class SplashActivity extends BaseActivity {

    @BindView(R.id.llChooseLanguageType)
    LinearLayout llChooseLanguageType;
    @BindView(R.id.flBannerSplash)
    FrameLayout flBannerSplash;
    @BindView(R.id.vpGuide)
    ViewPager vpGuide;
    @BindView(R.id.tvStartExperience)
    TextView tvStartExperience;
    @BindView(R.id.rvChooseLanguage)
    RecyclerView rvChooseLanguage;

    /**
     * Language entries for the two-column picker, filled by AppUiHelper.addLanguageMaps; the
     * adapter from createLanguageAdapter is built over this same list.
     */
    private List<LinkedTreeMap<String, Object>> languageItems = new ArrayList<>();

    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 先确认隐私协议
        if (!PrefsUtil.getBoolean("key_is_agree_privacy", false)) {
            // Without stored consent the flow pauses here; the return keeps the permission request
            // and everything after it from running until the dialog calls onPrivacyAgreed.
            ViewUtils.showPrivacyDialog(context, this::onPrivacyAgreed);
            return;
        }

        requestPhoneStatePermission();
    }

    // 隐私协议已同意，记录后继续启动流程
    private void onPrivacyAgreed(Object ignored) {
        // Storing the flag means later launches go straight from onCreate to
        // requestPhoneStatePermission, and the App init that needs consent runs only after this
        // point.
        PrefsUtil.putBoolean("key_is_agree_privacy", true);
        App.getInstance().initAfterPrivacyAgreed();
        requestPhoneStatePermission();
    }

    // 请求READ_PHONE_STATE权限后继续启动流程
    private void requestPhoneStatePermission() {
        // onPhoneStatePermissionResult is the continuation; loadRsaKey is called right after the
        // request is issued, not from that callback.
        requestPermissions(this::onPhoneStatePermissionResult, new String[]{Manifest.permission.READ_PHONE_STATE});

        AppUiHelper.loadRsaKey(context);
    }

    /**
     * The argument is not read, so the next step depends only on the stored first-launch flag; its
     * default is true, so a fresh install shows the language picker and skips the version check.
     */
    private void onPhoneStatePermissionResult(Object ignored) {
        StoragePaths.channel = ViewUtils.getChannel();
        if (PrefsUtil.getBoolean("key_is_first_time_in", true)) {
            showLanguageChooser();
        } else {
            // 非首次启动，检查版本更新
            checkVersionUpdate();
        }


    }

    /**
     * Reached through the debouncing listener set up in SplashActivity_ViewBinding.
     */
    @OnClick(R.id.tvStartExperience)
    public void onViewClicked() {
        showLanguageChooser();
    }

    // 检查版本，有新版本弹更新框，否则继续启动流程
    private void checkVersionUpdate() {
        String market = ViewUtils.getMarket();

        // 确定市场标识
        String marketName;
        // Maps the build's market name to the server's market key; unlisted markets are
        // upper-cased with the default locale, e.g. "huawei" becomes "HUAWEI".
        if ("official".equals(market)) {
            marketName = "WEBSERVER";
        } else if ("google_play".equals(market)) {
            marketName = "GOOGLEPLAY";
        } else if ("qh360".equals(market)) {
            marketName = "360";
        } else {
            marketName = market.toUpperCase();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("market", marketName);
        // Subscribed on the io scheduler, so the network call runs off the main thread even though
        // the outer zip chain subscribes on main.
        Observable<DataClass> versionCheck = OkHttpUtil.getInstance().mRequestService
                .commonGet("https://www.update-server.example/app/androidVersion.htm", params)
                .subscribeOn(Schedulers.io());

        LoadingObserver updateObserver = new LoadingObserver(context, false) {
            @Override
            public void onNext(Object o) {
                checkUpdate((DataClass) o);
            }

            public void checkUpdate(DataClass dc) {
                LinkedTreeMap updateInfo = (LinkedTreeMap) JsonUtils.getObject(dc.object, "data");
                int localVersion = AppInstallUtil.getVersionCode();
                int serverVersion = JsonUtils.getInt(updateInfo, "choseUpdate");

                // An update is offered only when the server's choseUpdate is greater than the
                // installed version code: installed 12 against server 13 shows the sheet, while 13
                // against 13 goes on to the language picker.
                if (localVersion >= serverVersion) {
                    // 已是最新版本
                    showLanguageChooser();
                    return;
                }

                // 弹更新弹窗
                new BottomSheetDialog.BottomSheetBuilder(SplashActivity.this.context, R.layout.pv_update,
                        (dialog, holder, data) -> fillUpdateDialog(updateInfo, market, dialog, holder, data))
                        .setCancelable(false)
                        .build()
                        .setOnDismissListener(this::onDialogDismiss);
            }

            // showModel 1 hides cancel and its divider, leaving only the update button. Value 2
            // wires cancel to continue startup. Any other value leaves cancel visible with no
            // listener set here.
            private void fillUpdateDialog(LinkedTreeMap updateInfo, String market, BottomSheetDialog dialog, ViewHolder holder, Object data) {
                holder.setText(R.id.tvUpdateContent, JsonUtils.getString(updateInfo, "description"));

                // showModel为1时隐藏取消按钮
                if (1 == JsonUtils.getInt(updateInfo, "showModel")) {
                    holder.setVisibility(R.id.tvUpdateCancel, View.GONE);
                    holder.setVisibility(R.id.vLine, View.GONE);
                } else if (2 == JsonUtils.getInt(updateInfo, "showModel")) {
                    holder.setClickListener(R.id.tvUpdateCancel, this::onUpdateCancel);
                }

                // Lowercased so the contains checks in onUpdateOk match however the device reports
                // its maker.
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                holder.setClickListener(R.id.tvUpdateOk, v -> onUpdateOk(market, manufacturer, updateInfo, v));

                dialog.show();
            }

            private void onUpdateCancel(View v) {
                showLanguageChooser();
            }

            // A google_play build always goes to Play. Otherwise the maker picks the store,
            // checked in the order samsung, huawei, xiaomi, and the server's marketUrl is opened
            // in any other case.
            private void onUpdateOk(String market, String manufacturer, LinkedTreeMap updateInfo, View v) {
                if ("google_play".equals(market)) {
                    ViewUtils.openGooglePlay();
                } else {
                    if (manufacturer.contains("samsung")) {
                        ViewUtils.openSamsungStore();
                    } else if (manufacturer.contains("huawei")) {
                        ViewUtils.openAppStore("com.huawei.appmarket", "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity");
                    } else if (manufacturer.contains("xiaomi")) {
                        ViewUtils.openAppStore("", "");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(JsonUtils.getString(updateInfo, "marketUrl")));
                        ActivityNavigator.start(intent);
                    }
                }

                // 清理缓存目录
                FileUtil2.deleteDir(Environment.getExternalStorageDirectory().getPath() + "/txcache");
                // After a store is launched the splash closes, and nothing here goes on to
                // GroupActivity.
                SplashActivity.this.finish();
            }

            // Any dismissal of the update sheet closes the splash activity.
            private void onDialogDismiss(DialogInterface dialog) {
                SplashActivity.this.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed version request still lets startup continue through
                // showLanguageChooser.
                super.onError(throwable);
                // 请求失败时继续启动流程
                showLanguageChooser();
            }
        };

        // zip: 同时等待版本请求和2秒定时器，两者都完成后进入checkUpdate
        Observable<Long> minimumDelay = Observable.timer(2000, TimeUnit.MILLISECONDS);
        // zip emits once, after both the timer and the request have emitted, so the result arrives
        // no sooner than 2000 ms; an error goes to onError instead. doOnNext starts the loading
        // state just before onNext receives the data.
        addSubscription(Observable.zip(minimumDelay, versionCheck, SplashActivity::pickVersionData)
                .doOnNext((Consumer<DataClass>) versionData -> startUpdateCheck(updateObserver, versionData))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(updateObserver));
    }

    /**
     * Combiner for zip: drops the timer's tick and keeps the server response.
     */
    private static DataClass pickVersionData(Long ignored, DataClass versionData) {
        return versionData;
    }

    /**
     * The data is not used; only the observer's loading state is started.
     */
    private static void startUpdateCheck(LoadingObserver observer, DataClass versionData) {
        observer.startLoading();
    }

    // 通知未开启且距上次提示超过48小时则再次提示
    private void checkNotificationPermission() {
        // The prompt is skipped when notifications are on or the last prompt was under 48 hours
        // ago (48 × 3,600,000 ms = 172,800,000). With no stored time, the default of 0 makes the
        // gap huge, so the first check prompts.
        if (ViewUtils.isNotificationEnabled()) {
            openGroupActivity();
        } else if (System.currentTimeMillis() - PrefsUtil.getLong("key_notification_open_time", 0L) < 172800000L) {
            openGroupActivity();
        } else {
            // The time is saved before the dialog shows, so a launch within the next 48 hours
            // skips the prompt whichever button the user picks.
            PrefsUtil.putLong("key_notification_open_time", System.currentTimeMillis());
            new MessageDialog.Builder(context, MessageDialog.MessageType.TYPE_SIMPLE)
                    .setTitle(R.string.notification_title)
                    .setContent(R.string.notification_content)
                    .setPositiveButton(R.string.notification_2_open, this::onNotificationOpenClicked)
                    .setNegativeButton(R.string.close, this::onNotificationCloseClicked)
                    .setCancelable(false)
                    .build()
                    .show();
        }
    }

    /**
     * Both buttons lead to GroupActivity; this one also opens the system notification settings.
     */
    private void onNotificationOpenClicked(View v, String s) {
        openGroupActivity();
        ViewUtils.openNotificationSettings(context);
    }

    private void onNotificationCloseClicked(View v) {
        openGroupActivity();
    }

    /**
     * Each end of the normal startup path comes here, and the splash is finished so it is not
     * returned to.
     */
    private void openGroupActivity() {
        finish();
        ActivityNavigator.start(GroupActivity.class);
    }

    // 首次启动显示语言选择，否则检查通知设置
    private void showLanguageChooser() {
        // The flag defaults to true, so without a stored value the picker is shown; otherwise the
        // flow goes straight to the notification check.
        if (PrefsUtil.getBoolean("key_is_first_time_in", true)) {
            llChooseLanguageType.setVisibility(View.VISIBLE);
            AppUiHelper.addLanguageMaps(languageItems);
            // Two columns, which the even-position divider rule in convert relies on.
            rvChooseLanguage.setLayoutManager(new GridLayoutManager(context, 2));
            rvChooseLanguage.setAdapter(createLanguageAdapter());
        } else {
            checkNotificationPermission();
        }
    }

    private RecyclerAdapter createLanguageAdapter() {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, languageItems, R.layout.item_choose_language) {
            @Override
            public void convert(RecyclerViewHolder holder, int i, int realPosition, LinkedTreeMap<String, Object> item) {
                holder.setText(R.id.tvItemLanguage, JsonUtils.getString(item, "languageName"));
                // The divider shows on even positions, the left column of this two-column grid, so
                // items 0, 2 and 4 show it.
                ViewUtils.setVisible(holder.findView(R.id.vLine), (realPosition % 2) == 0);

                holder.itemView.setOnClickListener(v -> onItemClick(item, v));
            }

            private void onItemClick(LinkedTreeMap item, View v) {
                // A click on an entry with an empty languageName does nothing. Other entries set
                // the app locale from the item's locale value and continue to the notification
                // check.
                if (CollectionUtils.isEmpty(JsonUtils.getString(item, "languageName"))) {
                    return;
                }
                LocaleUtil.setLocale((Locale) item.get("locale"));
                checkNotificationPermission();
            }
        };
    }
}
