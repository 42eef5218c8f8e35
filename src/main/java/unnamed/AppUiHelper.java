/*
 * Static helpers shared by many screens: they build menus, banners, share, payment and picker
 * sheets, fill list rows, route a tapped material to the screen for its type, and drive the voice,
 * video and sound-effect players. Most network helpers call BaseActivity.get or post with a
 * LoadingObserver whose onNext passes the DataClass to an onResult method. That method often opens
 * a bottom sheet, and the sheet's view callback fills a ViewHolder and wires clicks back into
 * private handlers here. The static state is shared by all callers: currentVoiceView is the icon
 * of the clip now playing, paymentModes caches fetched payment types, soundPool exists only after
 * preloadSoundEffects, tencentAppId and screenWidth are read once, and two Handlers keep the
 * study-record and record-icon timers. Many public methods only forward to another method under a
 * second name.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.frame.R;
import com.frame.activity.CommonListActivity;
import com.frame.activity.CreditPayActivity;
import com.frame.activity.ExerciseActivity;
import com.frame.activity.TestActivity;
import com.frame.activity.TextbookActivity;
import com.frame.activity.TextbookDetailActivity;
import com.frame.activity.VideoDetailActivity;
import com.frame.activity.VipMemberActivity;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BigPicActivity;
import com.frame.activity.base.FeedbackActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.activity.base.LoginActivity;
import com.frame.activity.base.SettingActivity;
import com.frame.activity.base.WebViewActivity;
import com.frame.activity.base.WvLocalActivity;
import com.frame.activity.grammar.AllGrammarActivity;
import com.frame.activity.grammar.GrammarDetailActivity;
import com.frame.activity.hskk.AnswerQuestionActivity;
import com.frame.activity.hskk.HskkListActivity;
import com.frame.activity.hskk.ListenRepeatActivity;
import com.frame.activity.hskk.ListenReplyActivity;
import com.frame.activity.hskk.LookSayActivity;
import com.frame.activity.hskk.ReadActivity;
import com.frame.activity.live.ApplyClassActivity;
import com.frame.activity.live.ChooseClassTimeActivity;
import com.frame.activity.live.MyClassActivity;
import com.frame.activity.live.PreviewActivity;
import com.frame.activity.order.IWillOrderClassActivity;
import com.frame.activity.pronounce.PronounceActivity;
import com.frame.activity.self.ApplyTeacherActivity;
import com.frame.activity.self.ChargeActivity;
import com.frame.activity.self.MessageActivity;
import com.frame.activity.self.MyCollectActivity;
import com.frame.activity.self.MyUnlockActivity;
import com.frame.activity.tsc.TscDetailActivity;
import com.frame.activity.vocabulary.AllWordsActivity;
import com.frame.activity.vocabulary.VocabularyDetailActivity;
import com.frame.application.App;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.dataclass.bean.NameValue;
import com.frame.dataclass.bean.PickerItem;
import com.frame.dataclass.bean.PickerValue;
import com.frame.dataclass.bean.Template;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.httputils.OkHttpUtil;
import com.frame.httputils.OkHttpUtil2;
import com.frame.view.MyScrollView;
import com.frame.view.TitleBar;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.controller.TCVodControllerLarge;
import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;
import com.pritalio.libclass.XdyClassEngine;
import com.tencent.rtmp.TXLiveConstants;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static, so the fields below are shared by all callers for as long as the class
 * stays loaded, and each helper takes the activity or views it works on as arguments.
 */
public class AppUiHelper {
    // Default app id at the video service
    private static final int DEFAULT_PLAYER_APP_ID = 1000000000;

    /**
     * Icon of the clip last started by playVoiceWithModel. The next play resets this icon to its
     * sound image before taking the new one, and stopVoiceIcon or releasePlayer with
     * clearVoiceView true drops it.
     */
    private static ImageView currentVoiceView;
    /**
     * Created by loadSounds on an io thread and null before that or after releaseSoundPool;
     * playSoundEffect checks for null, so sounds requested before loading are skipped.
     */
    private static SoundPool soundPool;
    /**
     * Shared Glide options for the loading and playing icons; caching decoded resources on disk
     * avoids decoding the same drawables on every play.
     */
    private static RequestOptions imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    /**
     * Frames that playFrameAnimation shows one after another from index 0, each with a one-second
     * pulse, so a full run of these three takes about three seconds.
     */
    public static final int[] COUNT_DOWN_IMAGES = {R.drawable.count_time_3, R.drawable.count_time_2,
            R.drawable.count_time_1};
    // The same frames under the name the record screens read
    public static final int[] countTimeIcons = COUNT_DOWN_IMAGES;
    /**
     * Zero means not read yet; getTencentAppId loads it from preferences on first use and keeps it
     * for later calls.
     */
    private static int tencentAppId = 0;
    /**
     * Measured by calcRemainingWidth on first use and kept afterwards; zero means not measured.
     */
    private static int screenWidth = 0;
    // Id of the video whose view is still to be reported; a leading "#" marks it as done
    public static String pendingVideoId = "#";
    /**
     * Ticks counted by countdownHandler since the last startCountdown, which resets it to 0.
     */
    private static int countdownSecond = 0;
    // Counts seconds and reports the study record once the count passes 61
    private static Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only messages with what 4096 are counted; anything else falls through to return
            // false.
            if (message.what == 4096) {
                // The post-increment compares the old value. After a reset to 0, the ticks that
                // read 0 to 60 each schedule another one second later, and the tick that reads 61
                // stops, so the report follows about 61 seconds after startCountdown(true).
                if (AppUiHelper.countdownSecond++ < 61) {
                    AppUiHelper.countdownHandler.sendEmptyMessageDelayed(4096, 1000L);
                } else {
                    // startCountdown(false) resets the count and removes queued ticks without
                    // sending a new one, so one start produces exactly one report.
                    AppUiHelper.startCountdown(false);
                    // The post runs on the io scheduler and its response is not read; nothing is
                    // sent back to the screen.
                    OkHttpUtil.getInstance().mRequestService
                            .commonPost("http://www.learnapp.example/hiapp/study/record.htm")
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }
            return false;
        }
    });
    /**
     * Platform names in the form getSharePlatforms compares with Platform.getName.
     */
    public static final String[] SHARE_PLATFORMS = {"SinaWeibo", "Facebook", "Twitter", "Wechat", "Line",
            "KakaoTalk"};
    // The login screen's platforms: SHARE_PLATFORMS under the name it reads
    public static final String[] allSharePlatforms = SHARE_PLATFORMS;
    /**
     * Used by showShareDialogFull outside the google_play channel; it is the only array here with
     * the WechatMoments entry.
     */
    private static final String[] sharePlatformsWithMoments = {"SinaWeibo", "Facebook", "Twitter", "Wechat",
            "WechatMoments", "Line", "KakaoTalk"};
    /**
     * The google_play channel's list, without either Wechat entry; fillShareDialog leaves out the
     * matching buttons for that channel as well.
     */
    private static final String[] googlePlaySharePlatforms = {"SinaWeibo", "Facebook", "Twitter", "Line",
            "KakaoTalk"};
    /**
     * Display labels for the language popup. Position i here pairs with languageCodes[i] and with
     * index i in applyLocale, and the last position also loses its item background in
     * fillLanguageChooser.
     */
    private static final String[] languageNames = {"\u7b80\u4f53\u4e2d\u6587", "English", "\ud55c\uad6d\uc5b4",
            "\u65e5\u672c\u8a9e", "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22"};
    /**
     * Server enum names in the same order as languageNames. applyLocale maps indexes 0 to 4 to
     * locales in this same order, so the three must stay aligned when a language is added.
     */
    private static final String[] languageCodes = {"SIMPLIFIED_CHINESE", "ENGLISH", "KOREAN", "JAPANESE", "THAI"};
    /**
     * Filled once from the paymentType request and reused by later showPayModeDialog calls; each
     * entry's choosed flag marks the current pick and is reset whenever the sheet opens.
     */
    private static List<LinkedTreeMap<String, Object>> paymentModes = new ArrayList<>();
    /**
     * Choices shown by showSpeedPicker; setSpeedIcon has an icon for each of these four values and
     * for no other.
     */
    private static Float[] playbackSpeeds = {0.5F, 0.75F, 1.0F, 1.25F};
    // Cycles the record icon frames every 300 ms until the icon's tag 285212671 is empty
    private static CallbackHandler blinkHandler = new CallbackHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A message without an ImageView payload is consumed and nothing is drawn.
            if (!(message.obj instanceof ImageView)) {
                return true;
            }
            ImageView icon = (ImageView) message.obj;
            // Clearing the icon's tag ends the cycle at the next tick: the first frame is shown
            // and no further message is queued, so the icon rests in a known state.
            if (CollectionUtils.isEmpty(icon.getTag(285212671))) {
                icon.setImageResource(R.drawable.record1);
                icon.invalidate();
                return true;
            }
            switch (message.what) {
                // Each case shows one frame and queues the next id 300 ms later with the same
                // icon, in the order 1001, 1002, 1003 and back to 1001, so a full cycle takes 900
                // ms.
                case 1001:
                    {
                        icon.setImageResource(R.drawable.record1);
                        AppUiHelper.blinkHandler.sendMessageDelayed(
                                Message.obtain(AppUiHelper.blinkHandler.handler, 1002, icon), 300L);
                        break;
                    }
                case 1002:
                    {
                        icon.setImageResource(R.drawable.record2);
                        AppUiHelper.blinkHandler.sendMessageDelayed(
                                Message.obtain(AppUiHelper.blinkHandler.handler, 1003, icon), 300L);
                        break;
                    }
                case 1003:
                    {
                        icon.setImageResource(R.drawable.record3);
                        AppUiHelper.blinkHandler.sendMessageDelayed(
                                Message.obtain(AppUiHelper.blinkHandler.handler, 1001, icon), 300L);
                        break;
                    }
                default:
                    break;
            }
            icon.invalidate();
            return false;
        }
    });

    /**
     * Builds the profile menu rows in display order. userType inserts rows between unlock and
     * messages: FOLLOWER adds the dub record row, TEACHER adds verification and contribution rows,
     * and any other value, null included, adds neither. The contribute and share rows carry no
     * activity class here, so whatever they do on tap is decided by their key.
     */
    public static List<Template> getProfileMenuItems(Context context, String userType) {
        List<Template> list = new ArrayList<>();
        list.add(new Template(R.drawable.center_collection, ViewUtils.getString(context, R.string.my_collection), "",
                MyCollectActivity.class));
        list.add(new Template(R.drawable.center_unlock, ViewUtils.getString(context, R.string.my_unlock), "",
                MyUnlockActivity.class));
        if ("FOLLOWER".equals(userType)) {
            list.add(new Template(R.drawable.my_record, ViewUtils.getString(context, R.string.my_dub), "myRecord",
                    CommonListActivity.class));
        } else if ("TEACHER".equals(userType)) {
            list.add(new Template(R.drawable.center_teacher, ViewUtils.getString(context, R.string.teacher_verify),
                    "teacherVerify", ApplyTeacherActivity.class));
            list.add(new Template(R.drawable.center_contribute,
                    ViewUtils.getString(context, R.string.i_will_contribute), "contribute", null));
        }
        list.add(new Template(R.drawable.center_message, ViewUtils.getString(context, R.string.my_message),
                "newMessage", MessageActivity.class));
        list.add(new Template(R.drawable.center_feedback, ViewUtils.getString(context, R.string.opinion_back), "",
                FeedbackActivity.class));
        list.add(new Template(R.drawable.center_setting, ViewUtils.getString(context, R.string.my_setting),
                "setting", SettingActivity.class));
        // The share row uses the five-argument Template form, with the click_share text in the
        // third position and clickShare as the last argument.
        list.add(new Template(R.drawable.center_share_hichinese,
                ViewUtils.getString(context, R.string.recommend_hiapp),
                ViewUtils.getString(context, R.string.click_share), null, "clickShare"));
        return list;
    }

    /**
     * Maps the stored locale string to the server's language enum. With nothing stored the default
     * is Locale.SIMPLIFIED_CHINESE.toString(), which is zh_CN, and any value outside the five
     * listed also gives SIMPLIFIED_CHINESE; for example a stored ko_KR gives KOREAN.
     */
    public static String getLanguageEnumName() {
        String language = PrefsUtil.get("key_language_type", Locale.SIMPLIFIED_CHINESE.toString());
        if ("zh_CN".equals(language)) {
            return "SIMPLIFIED_CHINESE";
        }
        if ("en".equals(language)) {
            return "ENGLISH";
        }
        if ("ja_JP".equals(language)) {
            return "JAPANESE";
        }
        if ("ko_KR".equals(language)) {
            return "KOREAN";
        }
        if ("th_TH".equals(language)) {
            return "THAI";
        }
        return "SIMPLIFIED_CHINESE";
    }

    // getLanguageEnumName under the names the request header, sign-up and purchase screens use
    public static String getLanguage() {
        return getLanguageEnumName();
    }

    /**
     * Upper-case short code for the stored locale, compared against Locale toString forms: en
     * gives EN, ja_JP gives JA, ko_KR gives KO and th_TH gives TH. Unlike getLanguageEnumName the
     * default read is an empty string, and that or any other value gives ZH.
     */
    public static String getLanguageShortCode() {
        String language = PrefsUtil.get("key_language_type", "");
        if (Locale.ENGLISH.toString().equals(language)) {
            return "EN";
        }
        if (Locale.JAPAN.toString().equals(language)) {
            return "JA";
        }
        if (Locale.KOREA.toString().equals(language)) {
            return "KO";
        }
        if ("th_TH".equals(language)) {
            return "TH";
        }
        return "ZH";
    }

    /**
     * Button icons for login or share in fixed order: Facebook, the optional Wechat and
     * WechatMoments entries, then Line and KakaoTalk. fillShareDialog uses the list size as its
     * column count, so this order is the left-to-right order of the row.
     */
    public static List<Template> getLoginShareTemplates(boolean withWechat, boolean withMoments) {
        List<Template> list = new ArrayList<>();
        list.add(new Template(R.drawable.login_f, "Facebook", "", null));
        if (withWechat) {
            list.add(new Template(R.drawable.login_wx, "Wechat", "", null));
        }
        if (withMoments) {
            list.add(new Template(R.drawable.login_wx_moments, "WechatMoments", "", null));
        }
        list.add(new Template(R.drawable.login_line, "Line", "", null));
        list.add(new Template(R.drawable.login_talk, "KakaoTalk", "", null));
        return list;
    }

    /**
     * Overwrites the refresh library's header and footer labels with strings from the given
     * context. These are static fields of ClassicsHeader and ClassicsFooter, so the texts apply to
     * every refresh view, and they stay in whatever language the context had when this ran.
     */
    public static void initRefreshLabels(Context context) {
        ClassicsHeader.REFRESH_HEADER_PULLING = context.getString(R.string.srl_header_pulling);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = context.getString(R.string.srl_header_refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = context.getString(R.string.srl_header_loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = context.getString(R.string.srl_header_release);
        ClassicsHeader.REFRESH_HEADER_FINISH = context.getString(R.string.srl_header_finish);
        ClassicsHeader.REFRESH_HEADER_FAILED = context.getString(R.string.srl_header_failed);
        ClassicsHeader.REFRESH_HEADER_UPDATE = context.getString(R.string.srl_header_update);
        ClassicsHeader.REFRESH_HEADER_UPDATE = context.getString(R.string.srl_header_update);
        ClassicsHeader.REFRESH_HEADER_SECONDARY = context.getString(R.string.srl_header_secondary);
        ClassicsFooter.REFRESH_FOOTER_PULLING = context.getString(R.string.srl_footer_pulling);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = context.getString(R.string.srl_footer_release);
        ClassicsFooter.REFRESH_FOOTER_LOADING = context.getString(R.string.srl_footer_loading);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = context.getString(R.string.srl_footer_refreshing);
        ClassicsFooter.REFRESH_FOOTER_FINISH = context.getString(R.string.srl_footer_finish);
        ClassicsFooter.REFRESH_FOOTER_FAILED = context.getString(R.string.srl_footer_failed);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = context.getString(R.string.srl_footer_nothing);
    }

    /**
     * Both HTTP clients keep their own cookies, so both are cleared; clearing one would leave the
     * other's session cookies in place.
     */
    public static void clearCookies() {
        OkHttpUtil.getInstance().cleanCookie();
        OkHttpUtil2.getInstance().cleanCookie();
    }

    /**
     * Opens the login screen for a result with request code 4096, so the answer returns to the
     * caller's own onActivityResult, whether that is an Activity or a Fragment. Any other object
     * is ignored without error.
     */
    public static void gotoLoginForResult(Object obj) {
        if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            Intent intent = new Intent(activity, LoginActivity.class);
            // REORDER_TO_FRONT brings an existing login screen forward instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, 4096);
        } else if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            fragment.startActivityForResult(intent, 4096);
        }
    }

    /**
     * Configures and starts a banner from a list of item maps. Titles, image urls and link urls
     * are built as parallel lists with one entry per item, so a click index i finds all three for
     * the same item. cornerRadius goes to the image loader, and slides change every 5000 ms when
     * autoPlay is set.
     */
    public static void setupBanner(BaseActivity activity, Banner banner, boolean autoPlay, boolean openBigPicture,
            List<?> list, int cornerRadius) {
        List<String> titles = new ArrayList<>();
        ArrayList<String> imageUrls = new ArrayList<>();
        List<String> linkUrls = new ArrayList<>();
        // Each field is read through JsonUtils.getString, so the three lists always have the same
        // length as the input list.
        for (Object map : list) {
            titles.add(JsonUtils.getString(map, "title"));
            imageUrls.add(JsonUtils.getString(map, "imgUrl"));
            linkUrls.add(JsonUtils.getString(map, "advertisementUrl"));
        }
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(7);
        banner.setImageLoader(new RoundCornerImageLoader(cornerRadius));
        banner.setImages(imageUrls);
        banner.setBannerAnimation(BannerAnimations.PAGE_TRANSFORMER);
        banner.isAutoPlay(autoPlay);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(7);
        // Joining the links tells whether any item has one. If at least one does, every click goes
        // to onBannerClick, including clicks on items without a link; only when no item has a link
        // does openBigPicture, if enabled, handle clicks. With neither, no click listener is set.
        if (!TextUtils.isEmpty(TextUtils.join("", linkUrls))) {
            banner.setOnBannerListener(i -> onBannerClick(linkUrls, activity, titles, i));
        } else if (openBigPicture) {
            banner.setOnBannerListener(i -> openBigPicture(activity, imageUrls, i));
        }
        // Called after all setters so the pages are built with the images, loader, animation and
        // timing configured above.
        banner.start();
    }

    /**
     * Routes a banner tap by the tapped item's link. Fixed keywords open built-in screens, a
     * home_business link opens a textbook list, and a value that CharCheckUtil.isUrl accepts opens
     * in the web view. An index past the list reads as an empty link.
     */
    private static void onBannerClick(List<String> linkUrls, BaseActivity activity, List<String> titles, int i) {
        String url;
        if (i < linkUrls.size()) {
            url = linkUrls.get(i);
        } else {
            url = "";
        }
        // The packageList keyword casts the activity to GroupActivity, so it only works from that
        // screen; it switches to tab2 and posts a sticky event, which EventBus keeps for
        // subscribers that register later.
        if ("pronounceList".equals(url)) {
            ActivityNavigator.open(PronounceActivity.class);
        } else if ("packageList".equals(url)) {
            ((GroupActivity) activity).switchTab("tab2");
            EventBus.getDefault().postSticky(new Event("event_action_switch_tab22"));
        } else if ("videoList".equals(url)) {
            ActivityNavigator.start(new Intent(activity, TextbookActivity.class).putExtra("haveVideo", "YES")
                    .putExtra("teachingMaterialTypeId", "5"));
        } else if (CollectionUtils.isNotEmpty(url) && url.contains("home_business")) {
            // 37 is the length of home_business?teachingMaterialTypeId=, so the substring is
            // everything after that marker. For a link ending with
            // home_business?teachingMaterialTypeId=12 the id is 12; a home_business link without
            // the marker uses 0. The text after the marker goes to ViewUtils.parseLong as it is.
            String typeId = url.contains("home_business?teachingMaterialTypeId=")
                    ? url.substring(url.indexOf("home_business?teachingMaterialTypeId=") + 37) : "0";
            ActivityNavigator.start(new Intent(activity, TextbookActivity.class).putExtra("haveVideo", "")
                    .putExtra("id", ViewUtils.parseLong(typeId)).putExtra("teachingMaterialTypeId", "5"));
        } else if (CharCheckUtil.isUrl(url)) {
            // The title comes from the same index, or a single space when titles is shorter than
            // the links list.
            ActivityNavigator.start(new Intent(activity, WebViewActivity.class).putExtra("type", "type_load_url")
                    .putExtra("title", i < titles.size() ? titles.get(i) : " ").putExtra("url", url));
        }
    }

    /**
     * Passes the whole image list with the tapped index so the viewer opens on the tapped picture.
     */
    private static void openBigPicture(BaseActivity activity, ArrayList<String> imageUrls, int i) {
        ActivityNavigator.start(new Intent(activity, BigPicActivity.class).putExtra("index", i)
                .putStringArrayListExtra("picUrls", imageUrls));
    }

    public static boolean isEmptyInput(TextView view, int resId) {
        return isEmptyInput(view, ViewUtils.getString(view.getContext(), resId));
    }

    /**
     * Returns true and shows message as a toast when the view is null or its text is empty by
     * CollectionUtils.isEmpty; otherwise it returns false and shows nothing. The null check comes
     * first, so a null view never reaches getText.
     */
    public static boolean isEmptyInput(TextView view, String message) {
        if (view != null && !CollectionUtils.isEmpty(view.getText().toString())) {
            return false;
        }
        ToastUtil.show(message);
        return true;
    }

    // isEmptyInput under the names the form screens call
    public static boolean isInputEmpty(TextView view, String message) {
        return isEmptyInput(view, message);
    }

    public static boolean isInputEmpty(TextView view, int resId) {
        return isEmptyInput(view, resId);
    }

    public static boolean checkEmptyEditText(TextView view, String message) {
        return isEmptyInput(view, message);
    }

    public static boolean checkEmptyField(TextView view, String message) {
        return isEmptyInput(view, message);
    }

    public static boolean validateNotEmpty(TextView view, String message) {
        return isEmptyInput(view, message);
    }

    /**
     * Adds the entry only when the map is non-null and both key and value are non-empty by
     * CollectionUtils.isEmpty. An existing key therefore keeps its old value when the new one is
     * empty, and request maps built this way hold no empty entries.
     */
    public static void putIfValid(Map map, String key, Object value) {
        if (map != null && !CollectionUtils.isEmpty(key) && !CollectionUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Shows the 18 by 18 hot drawable only for exactly YES. Any other value, null included, passes
     * -1 in place of a drawable id, which also replaces any hot drawable left over from a recycled
     * row.
     */
    public static void setHotTag(TextView view, String hot) {
        if ("YES".equals(hot)) {
            ViewUtils.setTextDrawable(view, R.drawable.hot, 18, 18, 0);
        } else {
            ViewUtils.setTextDrawable(view, -1, 18, 18, 0);
        }
    }

    public static void setHotFlag(TextView view, String hot) {
        setHotTag(view, hot);
    }

    /**
     * Pairs each pinyin syllable with the character at the same position. The pinyin is split on
     * single spaces and matched to the text by index, so a syllable past the text's end is dropped
     * and characters past the last syllable are ignored. Example: ni hao with two characters gives
     * two pairs, each with the character as name and the syllable as value. An empty pinyin gives
     * an empty list.
     */
    public static List<NameValue> parseNameValuePairs(LinkedTreeMap<String, Object> map, String pinyinKey,
            String textKey) {
        String pinyin = JsonUtils.getString(map, pinyinKey);
        String text = JsonUtils.getString(map, textKey).replace("^", " ");
        List<NameValue> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(pinyin)) {
            // Two spaces in a row give an empty syllable that still uses up one character of the
            // text.
            String[] syllables = pinyin.split(" ");
            for (int i = 0; i < syllables.length; i++) {
                // Carets become spaces in the text before indexing, so a caret still takes one
                // position and pairs with a syllable as a space character.
                if (i < text.length()) {
                    list.add(new NameValue(text.substring(i, i + 1), syllables[i].replace("^", " ")));
                }
            }
        }
        return list;
    }

    /**
     * Same pairing as parseNameValuePairs, but each pair is a map under characterPinYin and
     * chineseCharacter, the keys that setPinyinChar and the flow adapters read. obj is read
     * through JsonUtils, so any map-like response object can be passed.
     */
    public static List<LinkedTreeMap<String, Object>> parsePinyinCharacters(Object obj, String pinyinKey,
            String textKey) {
        String pinyin = JsonUtils.getString(obj, pinyinKey);
        String text = JsonUtils.getString(obj, textKey).replace("^", " ");
        List<LinkedTreeMap<String, Object>> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(pinyin)) {
            String[] syllables = pinyin.split(" ");
            for (int i = 0; i < syllables.length; i++) {
                if (i < text.length()) {
                    LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
                    map.put("characterPinYin", syllables[i].replace("^", " "));
                    map.put("chineseCharacter", text.substring(i, i + 1));
                    list.add(map);
                }
            }
        }
        return list;
    }

    /**
     * Returns the given player, or creates one and adds it to view's parent in a 1 by 1 pixel
     * slot. With no parent the new player is returned unattached. A new player is made on every
     * call that passes null, so callers keep the returned one to reuse it.
     */
    public static SuperPlayerView ensurePlayerView(BaseActivity activity, View view, SuperPlayerView playerView) {
        if (playerView == null) {
            playerView = new SuperPlayerView(activity);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // LinearLayout params are used, which the parent must accept; the parent is cast
                // to ViewGroup without a type check.
                parent.addView(playerView, new LinearLayout.LayoutParams(1, 1));
            }
        }
        return playerView;
    }

    // ensurePlayerView under the names the player screens call
    public static SuperPlayerView initPlayer(BaseActivity activity, View view, SuperPlayerView playerView) {
        return ensurePlayerView(activity, view, playerView);
    }

    public static SuperPlayerView initVoicePlayer(BaseActivity activity, View view, SuperPlayerView playerView) {
        return ensurePlayerView(activity, view, playerView);
    }

    public static SuperPlayerView setupPlayer(BaseActivity activity, View view, SuperPlayerView playerView) {
        return ensurePlayerView(activity, view, playerView);
    }

    /**
     * An empty speed key makes applySpeedFromPref fall back to speed 1.0 when this clip starts.
     */
    public static void setupVoicePlay(BaseActivity activity, ImageView view, SuperPlayerView playerView,
            HashMap<String, Object> map, String url, String fileId, boolean playNow, DataCallback callback) {
        setupVoicePlayWithTag(activity, view, playerView, map, url, fileId, playNow, "", callback);
    }

    // setupVoicePlay under the names the detail and pronunciation screens call
    public static void playVoice(BaseActivity activity, ImageView view, SuperPlayerView playerView,
            HashMap<String, Object> map, String url, String fileId, boolean playNow, DataCallback callback) {
        setupVoicePlay(activity, view, playerView, map, url, fileId, playNow, callback);
    }

    public static void playAudio(BaseActivity activity, ImageView view, SuperPlayerView playerView,
            HashMap<String, Object> map, String url, String fileId, boolean playNow, DataCallback callback) {
        setupVoicePlay(activity, view, playerView, map, url, fileId, playNow, callback);
    }

    public static void bindVoiceButton(BaseActivity activity, ImageView view, SuperPlayerView playerView,
            HashMap<String, Object> map, String url, String fileId, boolean playNow, DataCallback callback) {
        setupVoicePlay(activity, view, playerView, map, url, fileId, playNow, callback);
    }

    /**
     * Binds a speaker icon to one clip given by url or fileId. With neither, the icon is hidden
     * and no listener is set. Otherwise the icon is shown, a player is ensured, and a click plays
     * the clip; playNow also starts it once without a click. speedKey names the preference that
     * holds this clip's playback speed.
     */
    public static void setupVoicePlayWithTag(BaseActivity activity, ImageView view, SuperPlayerView playerView,
            HashMap<String, Object> map, String url, String fileId, boolean playNow, String speedKey,
            DataCallback callback) {
        // Both must be empty to hide the icon; one of them is enough to bind it.
        if (CollectionUtils.isEmpty(url) && CollectionUtils.isEmpty(fileId)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The player from ensurePlayerView is captured by both lambdas below, so a player created
        // here is the one reused by every later click on this icon.
        SuperPlayerView player = ensurePlayerView(activity, view, playerView);
        if (playNow) {
            // View.post runs playback on a later main-thread turn; for a view not yet attached it
            // waits until the view attaches.
            view.post(() -> setupVoicePlayDelayed(activity, view, player, map, url, fileId, speedKey, callback));
        }
        view.setOnClickListener(
                clicked -> onVoiceClick(map, callback, activity, view, player, url, fileId, speedKey, clicked));
    }

    private static void setupVoicePlayDelayed(BaseActivity activity, ImageView view, SuperPlayerView player,
            HashMap map, String url, String fileId, String speedKey, DataCallback callback) {
        playVoiceWithModel(activity, view, player, map, url, fileId, speedKey, callback);
    }

    /**
     * While the map's isPressed flag is set, taps do nothing. Otherwise the callback gets
     * startPlayAudio first and then the clip plays through playVoiceWithModel.
     */
    private static void onVoiceClick(HashMap map, DataCallback callback, BaseActivity activity, ImageView view,
            SuperPlayerView player, String url, String fileId, String speedKey, View clicked) {
        if (JsonUtils.getBoolean(map, "isPressed")) {
            return;
        }
        if (callback != null) {
            callback.dataCallback("startPlayAudio");
        }
        playVoiceWithModel(activity, view, player, map, url, fileId, speedKey, callback);
    }

    public static void playVoiceNoExtra(BaseActivity activity, ImageView view, SuperPlayerView player,
            HashMap<String, Object> map, String url, String fileId, DataCallback callback) {
        playVoiceWithModel(activity, view, player, map, url, fileId, "", callback);
    }

    // Without playNow: plays at once, as playVoiceNoExtra
    public static void playVoice(BaseActivity activity, ImageView view, SuperPlayerView player,
            HashMap<String, Object> map, String url, String fileId, DataCallback callback) {
        playVoiceNoExtra(activity, view, player, map, url, fileId, callback);
    }

    public static void playAudio(BaseActivity activity, ImageView view, SuperPlayerView player,
            HashMap<String, Object> map, String url, String fileId, DataCallback callback) {
        playVoiceNoExtra(activity, view, player, map, url, fileId, callback);
    }

    /**
     * Plays one clip on the shared player and moves the current-icon state to icon. Order: the
     * callback gets prePlay, a new model is stored on the player, the previous icon is reset, the
     * player is paused and reset, then the new model plays. A null player, or an empty url and
     * fileId, returns before any callback or state change.
     */
    public static void playVoiceWithModel(BaseActivity activity, ImageView icon, SuperPlayerView player,
            HashMap<String, Object> map, String url, String fileId, String speedKey, DataCallback callback) {
        if (player == null) {
            return;
        }
        if (CollectionUtils.isEmpty(url) && CollectionUtils.isEmpty(fileId)) {
            return;
        }
        if (callback != null) {
            callback.dataCallback("prePlay");
        }
        // The model is stored under tag 285222672 and read back a few lines below; a fileId takes
        // priority over a url when both are given.
        setupPlayerModelWithTag(getTencentAppId(), url, fileId, player, 285222672);
        // The previous icon is reset with this call's map, so this map's custom image ids also
        // apply to the old icon.
        showSoundIcon(currentVoiceView, map);
        currentVoiceView = icon;
        player.getController().pause();
        player.resetPlayer();
        SuperPlayerModel model = (SuperPlayerModel) player.getTag(285222672);
        // Only fileId clips, whose model has a videoId, show the loading image; url clips keep
        // their current image until playback starts. A positive resAudioLoad replaces the default
        // loading image.
        if (model.videoId != null && icon != null) {
            int loadingRes = JsonUtils.getInt(map, "resAudioLoad");
            Glide.with(activity).load(Integer.valueOf(loadingRes <= 0 ? R.drawable.voice_down : loadingRes))
                    .apply(imageOptions).into(icon);
        }
        // The result lambda keeps the activity, icon, map and speedKey of this call, so a later
        // call for another icon gets its own.
        player.playWithModel(model, o -> onVoicePlayResult(activity, icon, map, player, speedKey, o));
        // Status events from the player update the icon and map given in this call, and the end of
        // play reaches the callback as playEnd.
        player.setIPlayStatusCallback(i -> onVoicePlayStatus(icon, map, callback, activity, i));
    }

    // With playNow: binds the icon as setupVoicePlayWithTag does
    public static void playVoiceWithModel(BaseActivity activity, ImageView icon, SuperPlayerView player,
            HashMap<String, Object> map, String url, String fileId, boolean playNow, String speedKey,
            DataCallback callback) {
        setupVoicePlayWithTag(activity, icon, player, map, url, fileId, playNow, speedKey, callback);
    }

    private static void onVoicePlayResult(BaseActivity activity, ImageView icon, HashMap map, SuperPlayerView player,
            String speedKey, Object o) {
        // The playing image and saved speed are applied only on onSuccess, and skipped when the
        // activity is destroyed, the icon is null or the map's pause flag is true.
        if ("onSuccess".equals(o) && !activity.isDestroyed() && icon != null && !JsonUtils.isTrue(map, "pause")) {
            showPlayingGif(activity, icon, map);
            applySpeedFromPref(player, speedKey);
        }
    }

    private static void onVoicePlayStatus(ImageView icon, HashMap map, DataCallback callback, BaseActivity activity,
            int status) {
        // Status PLAY_EVT_PLAY_END puts back the sound icon and sends "playEnd"; status 2013 shows the playing
        // image again.
        if (status == TXLiveConstants.PLAY_EVT_PLAY_END) {
            showSoundIcon(icon, map);
            if (callback != null) {
                callback.dataCallback("playEnd");
            }
        } else if (status == 2013) {
            showPlayingGif(activity, icon, map);
        }
    }

    /**
     * A positive resVoicePlay replaces the default playing image. Glide is used so an animated
     * resource plays inside the ImageView.
     */
    private static void showPlayingGif(BaseActivity activity, ImageView icon, HashMap<String, Object> map) {
        if (icon == null) {
            return;
        }
        int playingRes = JsonUtils.getInt(map, "resVoicePlay");
        Glide.with(activity).load(Integer.valueOf(playingRes <= 0 ? R.drawable.voice_play_gif : playingRes))
                .apply(imageOptions).into(icon);
    }

    /**
     * resVoiceSound picks the idle image: a negative value clears the image, 0 uses the default
     * voice_sound, and a positive value is used as the resource id. Example: -1 leaves the icon
     * blank after play.
     */
    private static void showSoundIcon(ImageView icon, HashMap<String, Object> map) {
        if (icon == null) {
            return;
        }
        int soundRes = JsonUtils.getInt(map, "resVoiceSound");
        if (soundRes < 0) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(soundRes <= 0 ? R.drawable.voice_sound : soundRes);
        }
    }

    public static void resetPlayerSpeed(SuperPlayerView player) {
        applySpeedFromPref(player, "");
    }

    /**
     * Reads the speed saved under speedKey with 1.0 as default, or uses 1.0 when speedKey is
     * empty, and applies it to the player's controller on a later main-thread turn via post.
     */
    public static void applySpeedFromPref(SuperPlayerView player, String speedKey) {
        float speed = !CollectionUtils.isEmpty(speedKey) ? PrefsUtil.get(speedKey, Float.valueOf(1.0F)).floatValue()
                : 1.0F;
        player.post(() -> applySpeed(player, speed));
    }

    // applySpeedFromPref under the names the screens call once a clip plays
    public static void applySavedSpeed(SuperPlayerView player, String speedKey) {
        applySpeedFromPref(player, speedKey);
    }

    private static void applySpeed(SuperPlayerView player, float speed) {
        player.getController().onSpeedChange(speed);
    }

    /**
     * Sets the current voice icon to resId, or to the default sound image when resId is zero or
     * negative, and then forgets it; with no current icon nothing happens. Playback is not touched
     * here, only the icon.
     */
    public static void stopVoiceIcon(int resId) {
        ImageView icon = currentVoiceView;
        if (icon != null) {
            icon.setImageResource(resId <= 0 ? R.drawable.voice_sound : resId);
            currentVoiceView = null;
        }
    }

    public static void stopVoice(int resId) {
        stopVoiceIcon(resId);
    }

    public static void stopAudio(int resId) {
        stopVoiceIcon(resId);
    }

    public static ImageView getCurrentVoiceView() {
        return currentVoiceView;
    }

    /**
     * Reads key_tecent_app_id once with DEFAULT_PLAYER_APP_ID as fallback. Because 0 means not
     * read, a stored 0 is read again on every call.
     */
    public static int getTencentAppId() {
        if (tencentAppId == 0) {
            tencentAppId = PrefsUtil.get("key_tecent_app_id", DEFAULT_PLAYER_APP_ID).intValue();
        }
        return tencentAppId;
    }

    public static int getPlayerAppId() {
        return getTencentAppId();
    }

    /**
     * Width left after dp is taken off the screen width, times ratio and truncated. Example: a
     * 1080 px screen, dp2px(30) of 90 px and ratio 0.5 give (1080 - 90) * 0.5 = 495. The screen
     * width is measured on the first call and reused afterwards.
     */
    public static int calcRemainingWidth(int dp, float ratio) {
        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getScreenWidth();
        }
        return (int) ((screenWidth - DensityUtil.dp2px(dp)) * ratio);
    }

    public static int getScaledSize(int dp, float ratio) {
        return calcRemainingWidth(dp, ratio);
    }

    /**
     * Converts dp to pixels and scales by ratio, truncating toward zero; unlike calcRemainingWidth
     * the screen width plays no part. Example: dp2px(20) of 60 px and ratio 1.5 give 90.
     */
    public static int toScaledDp(float ratio, int dp) {
        return (int) (DensityUtil.dp2px(dp) * ratio);
    }

    public static int getScaledSize(float ratio, int dp) {
        return toScaledDp(ratio, dp);
    }

    /**
     * Only the height changes. The params object is reassigned so the view requests a new layout,
     * and the view must already have layout params.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setViewSize(View view, int height) {
        setViewHeight(view, height);
    }

    public static void setBannerHeight(View banner, int height) {
        setViewHeight(banner, height);
    }

    /**
     * Joins key and value with an equals sign; the value is appended as given.
     */
    private static String buildQueryPair(String key, String value, boolean encoded) {
        StringBuilder builder = new StringBuilder();
        builder.append(key);
        builder.append("=");
        if (encoded) {
            builder.append(value);
        } else {
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Builds the ALIPAY order string for handlePayment. Keys are sorted with String.compareTo, so
     * by code point with upper case before lower case, and pairs are joined with ampersands with
     * no trailing one. Example: {b=2, a=1} gives a=1&b=2. The map must be non-empty, since the
     * last key is read outside the loop, and every value must be non-null for toString.
     */
    public static String buildSignedQuery(LinkedTreeMap<String, Object> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys, (s1, s2) -> compareKeys(s1, s2));
        StringBuilder builder = new StringBuilder();
        // The loop stops one short of the end so every pair but the last is followed by an
        // ampersand.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            builder.append(buildQueryPair(key, map.get(key).toString(), true));
            builder.append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        return builder.append(buildQueryPair(lastKey, map.get(lastKey).toString(), true)).toString();
    }

    private static int compareKeys(String s1, String s2) {
        return s1.compareTo(s2);
    }

    /**
     * Reports one view of pendingVideoId, at most once per id. An id already marked with a leading
     * # returns at once, so repeated calls send nothing more.
     */
    public static void reportVideoView(BaseActivity activity) {
        if (pendingVideoId.startsWith("#")) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", ViewUtils.parseLong(pendingVideoId));
        // The mark is added before the request is sent, so a second call made while the request is
        // in flight, or after it fails, does not report again.
        pendingVideoId = "#" + pendingVideoId;
        BaseActivity.get("hiapp/video/view.htm", map, new LoadingObserver(activity, false) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {}
        });
    }

    /**
     * Makes a tap on view open the material in map through openDetailByType. idKey names the field
     * that holds the id for grammar materials, which is read only on that path.
     */
    public static void bindTouchPlaceholder(BaseActivity activity, View view, Map<String, Object> map, String idKey) {
        view.setOnClickListener(clicked -> onDetailClick(activity, map, idKey, clicked));
    }

    public static void bindClickToDetail(BaseActivity activity, View view, Map<String, Object> map, String idKey) {
        bindTouchPlaceholder(activity, view, map, idKey);
    }

    private static void onDetailClick(BaseActivity activity, Map map, String idKey, View view) {
        openDetailByType(activity, map, idKey);
    }

    /**
     * DIALOGUE materials open at once: those with video YES in the video screen, others in the
     * textbook screen, both with id and from passed as strings. Every other type first asks the
     * server whether it is unlocked and continues in onUnlockChecked.
     */
    private static void openDetailByType(BaseActivity activity, Map<String, Object> map, String idKey) {
        if ("DIALOGUE".equals(JsonUtils.getString(map, "firstType"))) {
            if ("YES".equals(JsonUtils.getString(map, "video"))) {
                ActivityNavigator.start(new Intent(activity, VideoDetailActivity.class)
                        .putExtra("id", JsonUtils.getString(map, "id"))
                        .putExtra("from", JsonUtils.getString(map, "from")));
            } else {
                ActivityNavigator.start(new Intent(activity, TextbookDetailActivity.class)
                        .putExtra("id", JsonUtils.getString(map, "id"))
                        .putExtra("from", JsonUtils.getString(map, "from")));
            }
        } else {
            // The id is read as a long for the check, while DIALOGUE screens above receive it as a
            // string.
            checkUnlock(activity, JsonUtils.getLong(map, "id"), o -> onUnlockChecked(map, activity, idKey, o));
        }
    }

    /**
     * Stores the checkUnlock result under isBuy and reads it back as a string. YES opens the
     * material at once, a sellPrice of 0 unlocks it for free and then opens, and any other price
     * shows the points dialog, whose OK unlocks and then opens. Each unlock path sets isBuy to YES
     * before opening, so the caller's map reflects it afterwards.
     */
    private static void onUnlockChecked(Map map, BaseActivity activity, String idKey, Object isBuy) {
        map.put("isBuy", isBuy);
        if ("YES".equals(JsonUtils.getString(map, "isBuy"))) {
            openByFirstType(activity, map, idKey);
        } else if (JsonUtils.getInt(map, "sellPrice") == 0) {
            // Example: a free material with isBuy not YES is unlocked by one post and then opened
            // without any dialog.
            unlockMaterial(activity, JsonUtils.getLong(map, "id"), o -> onFreeUnlocked(map, activity, idKey, o));
        } else {
            showCheckWaterDialog(activity, JsonUtils.getLong(map, "id"),
                    o -> onWaterConfirmed(activity, map, idKey, o));
        }
    }

    private static void onFreeUnlocked(Map map, BaseActivity activity, String idKey, Object o) {
        map.put("isBuy", "YES");
        openByFirstType(activity, map, idKey);
    }

    private static void onWaterConfirmed(BaseActivity activity, Map map, String idKey, Object o1) {
        unlockMaterial(activity, JsonUtils.getLong(map, "id"), o -> onPaidUnlocked(map, activity, idKey, o));
    }

    private static void onPaidUnlocked(Map map, BaseActivity activity, String idKey, Object o) {
        map.put("isBuy", "YES");
        openByFirstType(activity, map, idKey);
    }

    /**
     * Asks the checkUnlock endpoint about one material and hands the data field of the response to
     * the callback; nothing is called back when callback is null.
     */
    public static void checkUnlock(BaseActivity activity, long materialId, DataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("teachingMatrialId", materialId);
        BaseActivity.get("hiapp/teachingMaterial/checkUnlock.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                if (callback != null) {
                    callback.dataCallback(JsonUtils.getMap(dc.object, "data"));
                }
            }
        });
    }

    public static void checkBuyStatus(BaseActivity activity, long materialId, DataCallback callback) {
        checkUnlock(activity, materialId, callback);
    }

    /**
     * Opens the screen for a material whose access is already settled, by firstType. DIALOGUE
     * passes id as a string while TSC, WORD and GRAMMAR pass it as a long, and only GRAMMAR reads
     * its id from idKey. HSKK goes on to openHskkByType, and an unknown or missing type does
     * nothing.
     */
    public static void openByFirstType(BaseActivity activity, Map<String, Object> map, String idKey) {
        String firstType = JsonUtils.getString(map, "firstType");
        if ("DIALOGUE".equals(firstType)) {
            if ("YES".equals(JsonUtils.getString(map, "video"))) {
                ActivityNavigator.start(new Intent(activity, VideoDetailActivity.class)
                        .putExtra("id", JsonUtils.getString(map, "id"))
                        .putExtra("from", JsonUtils.getString(map, "from")));
            } else {
                ActivityNavigator.start(new Intent(activity, TextbookDetailActivity.class)
                        .putExtra("id", JsonUtils.getString(map, "id"))
                        .putExtra("from", JsonUtils.getString(map, "from")));
            }
        } else if ("TSC".equals(firstType)) {
            // TSC screens always get typeTsc JUNIOR and a typeFullName made of TSC- and the
            // material type name, for example TSC-Basic for a type named Basic.
            ActivityNavigator.start(new Intent(activity, TscDetailActivity.class)
                    .putExtra("id", JsonUtils.getLong(map, "id")).putExtra("from", JsonUtils.getString(map, "from"))
                    .putExtra("typeTsc", "JUNIOR")
                    .putExtra("typeFullName", "TSC-" + JsonUtils.getString(map, "teachingMaterialTypeName")));
        } else if ("WORD".equals(firstType)) {
            ActivityNavigator.start(new Intent(activity, VocabularyDetailActivity.class)
                    .putExtra("id", JsonUtils.getLong(map, "id")).putExtra("from", JsonUtils.getString(map, "from"))
                    .putExtra("title", ViewUtils.getString(activity, R.string.words_detail)));
        } else if ("GRAMMAR".equals(firstType)) {
            // idKey lets callers whose maps keep the grammar id under another field, such as
            // teachingMaterialId from previewCourse, point to it.
            ActivityNavigator.start(new Intent(activity, GrammarDetailActivity.class)
                    .putExtra("id", JsonUtils.getLong(map, idKey)).putExtra("from", JsonUtils.getString(map, "from"))
                    .putExtra("title", ViewUtils.getString(activity, R.string.grammar_detail)));
        } else if ("HSKK".equals(firstType)) {
            openHskkByType(activity, map);
        }
    }

    // A bought or unlocked material opens without another check
    public static void openMaterial(BaseActivity activity, Map<String, Object> map, String idKey) {
        openByFirstType(activity, map, idKey);
    }

    /**
     * A positive price shows the number on the light green circle and shows the water icon; zero
     * or negative shows the free label on the ee circle and hides the icon.
     */
    public static void setPriceTag(Context context, int price, RecyclerViewHolder holder) {
        if (price > 0) {
            // llPriceWater is optional in the item layout, so its background is set only when the
            // view exists.
            if (holder.getView(R.id.llPriceWater) != null) {
                holder.setBackgroundRes(R.id.llPriceWater, R.drawable.shape_light_green_circle);
            }
            holder.setText(R.id.tvSalePrice, String.valueOf(price));
        } else {
            if (holder.getView(R.id.llPriceWater) != null) {
                holder.setBackgroundRes(R.id.llPriceWater, R.drawable.shape_ee_circle);
            }
            holder.setText(R.id.tvSalePrice, ViewUtils.getString(context, R.string.free));
        }
        holder.setVisibility(R.id.ivWater, price > 0 ? View.VISIBLE : View.GONE);
    }

    public static void showPrice(Context context, int price, RecyclerViewHolder holder) {
        setPriceTag(context, price, holder);
    }

    /**
     * Always resets the count and drops any queued tick first, so calling it twice restarts the
     * minute instead of running two timers; true then sends the first tick at once.
     */
    public static void startCountdown(boolean start) {
        countdownSecond = 0;
        countdownHandler.removeMessages(4096);
        if (start) {
            countdownHandler.sendEmptyMessage(4096);
        }
    }

    /**
     * Posts the unlock request for one material and, on a result, calls back with an empty string;
     * the response body is not read.
     */
    public static void unlockMaterial(Activity activity, long materialId, DataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("teachingMatrialId", materialId);
        BaseActivity.post("hiapp/teachingMaterial/unlock.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                if (callback != null) {
                    callback.dataCallback("");
                }
            }
        });
    }

    // unlockMaterial under the names the list screens call
    public static void buy(Activity activity, long materialId, DataCallback callback) {
        unlockMaterial(activity, materialId, callback);
    }

    public static void unlock(Activity activity, long materialId, DataCallback callback) {
        unlockMaterial(activity, materialId, callback);
    }

    /**
     * Fetches the points state of a material, then shows the points bottom sheet filled from the
     * response's data. The callback runs only when OK is pressed while it is not tagged as a
     * charge button.
     */
    public static void showCheckWaterDialog(Activity activity, long materialId, DataCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("teachingMatrialId", materialId);
        BaseActivity.get("hiapp/teachingMaterial/checkPoints.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                // data is the map fillWaterDialog reads unlockType, userLevel, point counts and
                // vip from.
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
                new BottomSheetDialog.Builder(activity, R.layout.pv_check_water_dlg,
                        AppUiHelper.bindWaterDialog(activity, data, callback))
                        .setAnimation(R.style.AnimationBottomInOut).build().show();
            }
        });
    }

    // The points dialog under the names the material screens call; its OK runs the callback
    public static void checkPurchase(Activity activity, long materialId, DataCallback callback) {
        showCheckWaterDialog(activity, materialId, callback);
    }

    public static void pay(Activity activity, long materialId, DataCallback callback) {
        showCheckWaterDialog(activity, materialId, callback);
    }

    public static void confirmUnlock(Activity activity, long materialId, DataCallback callback) {
        showCheckWaterDialog(activity, materialId, callback);
    }

    /**
     * Returns the sheet's view callback; it closes over the activity, data and callback so
     * fillWaterDialog gets them when the sheet binds its views.
     */
    private static BottomSheetDialog.ViewCallback bindWaterDialog(Activity activity,
            LinkedTreeMap<String, Object> map, DataCallback callback) {
        return (dialog, holder, o) -> fillWaterDialog(activity, callback, map, dialog, holder, o);
    }

    /**
     * Sets the dialog title and button roles from unlockType, VIP state and point counts. All
     * three buttons share one listener, and a tag on OK or Cancel turns it into a charge or
     * open-VIP button. Example: USER_POINTS, not VIP, needPoints 30 and userPoints 10 make OK a
     * charge button, Cancel an open-VIP button, and show lack_water with 10 plus the
     * remaining-points line.
     */
    private static void fillWaterDialog(Activity activity, DataCallback callback, LinkedTreeMap map,
            BottomSheetDialog dialog, ViewHolder holder, Object o) {
        View.OnClickListener listener = view -> onWaterDialogClick(activity, callback, dialog, view);
        holder.setOnClickListener(R.id.ivWaterDlgClose, listener);
        holder.setOnClickListener(R.id.tvWaterDlgOk, listener);
        holder.setOnClickListener(R.id.tvWaterDlgCancel, listener);
        String userLevel = JsonUtils.getString(map, "userLevel");
        String unlockType = JsonUtils.getString(map, "unlockType");
        int remainNum = JsonUtils.getInt(map, "unlockingRemainNum");
        int needPoints = JsonUtils.getInt(map, "needPoints");
        int userPoints = JsonUtils.getInt(map, "userPoints");
        boolean vip = JsonUtils.getBoolean(map, "vip");
        // Defaults: title lack_water and the remaining-points line hidden. The branches below
        // replace them, and an unknown unlockType keeps both.
        holder.setText(R.id.tvWaterDlgTitle, ViewUtils.getString(activity, R.string.lack_water));
        holder.setText(R.id.tvRemainWater,
                String.format(ViewUtils.getString(activity, R.string.remain_water), Integer.valueOf(userPoints)));
        holder.setVisibility(R.id.tvRemainWater, View.GONE);
        // UNLOCKING_REMAINNUM: users outside the four listed VIP levels see how many free unlocks
        // remain, as HTML; the listed levels see a plain confirm title.
        if ("UNLOCKING_REMAINNUM".equals(unlockType)) {
            if (!"HALF_YEAR_VIP".equals(userLevel) && !"YEAR_VIP".equals(userLevel) && !"FOREVER".equals(userLevel)
                    && !"SUPREME_VIP".equals(userLevel)) {
                holder.setText(R.id.tvWaterDlgTitle, Html.fromHtml(
                        String.format(ViewUtils.getString(activity, R.string.left_times), Integer.valueOf(remainNum))));
            } else {
                holder.setText(R.id.tvWaterDlgTitle, ViewUtils.getString(activity, R.string.confirm_unlock));
            }
        } else if ("USER_POINTS".equals(unlockType)) {
            // USER_POINTS for VIP users. With enough points, a positive remainNum shows the VIP
            // title with needPoints, otherwise the title with both counts and the remaining line.
            // Short of points, OK becomes a charge button, and only a positive remainNum changes
            // the title.
            if (vip) {
                // Equal counts count as enough: needPoints 20 with userPoints 20 takes the enough
                // branch.
                if (needPoints <= userPoints) {
                    if (remainNum > 0) {
                        holder.setText(R.id.tvWaterDlgTitle,
                                Html.fromHtml(String.format(ViewUtils.getString(activity, R.string.vip_enough_water),
                                        Integer.valueOf(needPoints))));
                    } else {
                        holder.setText(R.id.tvWaterDlgTitle,
                                Html.fromHtml(String.format(ViewUtils.getString(activity, R.string.enough_water),
                                        Integer.valueOf(needPoints), Integer.valueOf(userPoints))));
                        holder.setVisibility(R.id.tvRemainWater, View.VISIBLE);
                    }
                } else {
                    // The charge tag is what onWaterDialogClick checks, so OK then opens charging
                    // instead of running the callback.
                    holder.setText(R.id.tvWaterDlgOk, ViewUtils.getString(activity, R.string.goto_charge));
                    holder.setTag(R.id.tvWaterDlgOk, "charge");
                    if (remainNum > 0) {
                        holder.setText(R.id.tvWaterDlgTitle, ViewUtils.getString(activity, R.string.vip_lack_water));
                    }
                }
            } else {
                // Non-VIP users always get an open-VIP Cancel button and the remaining-points
                // line, whether or not they have enough points.
                holder.setText(R.id.tvWaterDlgCancel, ViewUtils.getString(activity, R.string.open_vip));
                holder.setTag(R.id.tvWaterDlgCancel, "open_vip");
                if (needPoints <= userPoints) {
                    holder.setText(R.id.tvWaterDlgTitle,
                            Html.fromHtml(String.format(ViewUtils.getString(activity, R.string.enough_water),
                                    Integer.valueOf(needPoints), Integer.valueOf(userPoints))));
                } else {
                    holder.setText(R.id.tvWaterDlgOk, ViewUtils.getString(activity, R.string.goto_charge));
                    holder.setTag(R.id.tvWaterDlgOk, "charge");
                    holder.setText(R.id.tvWaterDlgTitle, Html.fromHtml(String.format(
                            ViewUtils.getString(activity, R.string.lack_water), Integer.valueOf(userPoints))));
                }
                holder.setVisibility(R.id.tvRemainWater, View.VISIBLE);
            }
        }
    }

    /**
     * Every button ends by dismissing the dialog. Cancel opens the VIP screen for result 6001 only
     * when tagged open_vip; OK opens charging for result 6000 when tagged charge and otherwise
     * runs the callback; the close icon only dismisses.
     */
    private static void onWaterDialogClick(Activity activity, DataCallback callback, BottomSheetDialog dialog,
            View view) {
        switch (view.getId()) {
            case R.id.tvWaterDlgCancel:
                if ("open_vip".equals(view.getTag())) {
                    ActivityNavigator.startForResult(activity, new Intent(activity, VipMemberActivity.class), 6001);
                }
                break;
            case R.id.tvWaterDlgOk:
                if ("charge".equals(view.getTag())) {
                    ActivityNavigator.startForResult(activity, new Intent(activity, ChargeActivity.class), 6000);
                    break;
                }
                if (callback != null) {
                    callback.dataCallback("");
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Returns the ShareSDK platforms whose names appear in names, keyed by name. A null platform
     * list gives an empty map, and a name with no registered platform is simply absent from the
     * map.
     */
    public static HashMap<String, Platform> getSharePlatforms(String[] names) {
        Platform[] platformList = ShareSDK.getPlatformList();
        HashMap<String, Platform> map = new HashMap<>();
        if (platformList == null) {
            return map;
        }
        for (Platform platform : platformList) {
            String name = platform.getName();
            if (Arrays.asList(names).contains(name)) {
                map.put(name, platform);
            }
        }
        return map;
    }

    public static BottomSheetDialog showShareDialog(Activity activity, String title, String imagePath, String url) {
        return showShareDialogFull(activity, title, "", imagePath, url);
    }

    /**
     * Builds the share sheet and returns it without showing it; callers call show. On the
     * google_play channel only the non-Wechat platforms are looked up and the Wechat buttons are
     * left out.
     */
    public static BottomSheetDialog showShareDialogFull(Activity activity, String title, String text,
            String imagePath, String url) {
        // The channel is read once here and passed to fillShareDialog, so the platform lookup and
        // the button list always agree.
        boolean isGooglePlay = "google_play".equals(ViewUtils.getChannel());
        HashMap platforms = getSharePlatforms(isGooglePlay ? googlePlaySharePlatforms : sharePlatformsWithMoments);
        return new BottomSheetDialog.Builder(activity, R.layout.pv_share,
                (dialog, holder, o) -> fillShareDialog(isGooglePlay, activity, platforms, title, text, imagePath, url,
                        dialog, holder, o))
                .setAnimation(R.style.AnimationBottomInOut).build();
    }

    private static void fillShareDialog(boolean isGooglePlay, Activity activity, HashMap platforms, String title,
            String text, String imagePath, String url, BottomSheetDialog dialog, ViewHolder holder, Object o) {
        RecyclerView view = (RecyclerView) holder.getView(R.id.rvShare);
        // Both flags are false on google_play, so that channel shows Facebook, Line and KakaoTalk.
        List list = getLoginShareTemplates(!isGooglePlay, !isGooglePlay);
        // The column count equals the number of buttons, so all of them sit in one row.
        view.setLayoutManager(new GridLayoutManager(activity, list.size()));
        view.setAdapter(new RecyclerAdapter<Template>(activity, list, R.layout.item_login) {
            @Override
            public void onItemViewCreated(RecyclerViewHolder itemHolder, int index, int position, Template template) {
                itemHolder.setImageRes(R.id.ivTag, template.resId);
                itemHolder.itemView.setOnClickListener(clicked -> onShareItemClick(dialog, template, activity,
                        platforms, title, text, imagePath, url, clicked));
            }

            // Dismisses the sheet first, then refuses Line, KakaoTalk or Wechat with a toast when
            // that app is not installed. Otherwise it shares through ShareHelper with the platform
            // looked up by the button's content name.
            private void onShareItemClick(BottomSheetDialog shareDialog, Template template, Activity shareActivity,
                    HashMap map, String shareTitle, String shareText, String shareImage, String shareUrl, View clicked) {
                shareDialog.dismiss();
                if ("Line".equalsIgnoreCase(template.content) && !AppInstallUtil.isInstalled("jp.naver.line.android")
                        || "KakaoTalk".equalsIgnoreCase(template.content)
                                && !AppInstallUtil.isInstalled("com.kakao.talk")
                        || "Wechat".equalsIgnoreCase(template.content)
                                && !AppInstallUtil.isInstalled("com.tencent.mm")) {
                    BaseActivity.toast(shareActivity, R.string.install_app_first);
                    return;
                }
                new ShareHelper(shareActivity, (Platform) map.get(template.content)).share(shareTitle, shareText,
                        shareImage, shareUrl);
            }
        });
    }

    /**
     * Fetches a share picture, writes its base64 content to share_pic.jpg on an io thread, then on
     * the main thread hides loading and shows the share sheet with that file and the returned url.
     * The same file is overwritten on each call.
     */
    public static void showShareImage(BaseActivity activity) {
        BaseActivity.get("hiapp/share/sharedImg.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                String path = StoragePaths.IMAGE_DIR + "/share_pic.jpg";
                // Loading stays visible until onUrlReady; the subscription is handed to the
                // activity's addDisposable.
                activity.showLoading();
                activity.addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    saveSharePicture(dc, path, emitter);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SimpleObserver() {
                            @Override
                            public void onNext(Object o) {
                                onUrlReady((String) o);
                            }

                            public void onUrlReady(String url) {
                                activity.hideLoading();
                                AppUiHelper.showShareDialog(activity, "Hi Chinese", path, url).show();
                            }
                        }));
            }

            // Runs on the io scheduler. The file is written before the url is emitted, because the
            // share sheet opened on that url reads the image from path.
            private void saveSharePicture(DataClass dc, String path, ObservableEmitter emitter) {
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
                String url = JsonUtils.getString(data, "url");
                ViewUtils.saveBase64File(JsonUtils.getString(data, "base64String"), path);
                emitter.onNext(url);
            }
        });
    }

    /**
     * Shares the app itself with the localized title and text, no image path, and the link
     * returned in data.
     */
    public static void showShareRegister(BaseActivity activity) {
        BaseActivity.get("hiapp/share/register.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                activity.hideLoading();
                AppUiHelper.showShareDialogFull(activity, ViewUtils.getString(activity, R.string.app_share_title),
                        ViewUtils.getString(activity, R.string.app_share_content), "",
                        JsonUtils.getString(dc.object, "data")).show();
            }
        });
    }

    /**
     * The returned data is shown as content, not loaded as a url, with the contribution title and
     * isClose set.
     */
    public static void showMyContribution(BaseActivity activity) {
        BaseActivity.get("hiapp/user/myContribution.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                activity.hideLoading();
                ActivityNavigator.start(new Intent(activity, WebViewActivity.class)
                        .putExtra("type", "type_load_content")
                        .putExtra("title", ViewUtils.getString(activity, R.string.i_will_contribute))
                        .putExtra("isClose", true).putExtra("data", JsonUtils.getString(dc.object, "data")));
            }
        });
    }

    /**
     * Builds a 22 dp square share button with a 10 dp start margin; a tap fetches the share link
     * for this material through showShareDetail.
     */
    public static View createShareIcon(BaseActivity activity, LinkedTreeMap<String, Object> map) {
        ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.share_rect);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(22.0F),
                DensityUtil.dp2px(22.0F));
        params.setMarginStart(DensityUtil.dp2px(10.0F));
        view.setLayoutParams(params);
        // Padding values are raw pixels, not dp.
        view.setPadding(12, 6, 0, 6);
        view.setOnClickListener(clicked -> onShareIconClick(activity, map, clicked));
        return view;
    }

    public static View createShareView(BaseActivity activity, LinkedTreeMap<String, Object> map) {
        return createShareIcon(activity, map);
    }

    private static void onShareIconClick(BaseActivity activity, LinkedTreeMap map, View view) {
        showShareDetail(activity, map);
    }

    /**
     * Asks the server for one material's share link, using materialType and shareId from the map,
     * and shares it with a title made of i_am_studying plus the material title and with the
     * material icon as image.
     */
    public static void showShareDetail(BaseActivity activity, LinkedTreeMap<String, Object> map) {
        Map<String, Object> params = new HashMap<>();
        params.put("materialType", JsonUtils.getString(map, "materialType"));
        params.put("id", JsonUtils.getLong(map, "shareId"));
        BaseActivity.get("hiapp/share/detailUrl.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                activity.hideLoading();
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
                String title = ViewUtils.getString(activity, R.string.i_am_studying) + JsonUtils.getString(data, "title");
                AppUiHelper.showShareDialog(activity, title, JsonUtils.getString(data, "materialIcon"),
                        JsonUtils.getString(data, "detailUrl")).show();
            }
        });
    }

    /**
     * type is used twice: as the path after hiapp/ for the request and as the type extra of the
     * local web screen, which also gets the returned data.
     */
    public static void openLocalWebPage(Activity activity, String type, String title) {
        BaseActivity.get("hiapp/" + type, null, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                ActivityNavigator.start(new Intent(activity, WvLocalActivity.class).putExtra("title", title)
                        .putExtra("type", type).putExtra("data", JsonUtils.getString(dc.object, "data")));
            }
        });
    }

    /**
     * Builds a fresh model on every call and stores it on the player. A positive tagKey stores it
     * under that key, otherwise it becomes the plain tag, which is where onPlayVideoClick and the
     * language dialog look for it.
     */
    public static void setupPlayerModelWithTag(int appId, String url, String fileId, SuperPlayerView player,
            int tagKey) {
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = appId;
        // A non-empty fileId wins and url is ignored; with neither, the model has no source at
        // all.
        if (CollectionUtils.isNotEmpty(fileId)) {
            model.videoId = new SuperPlayerVideoId();
            model.videoId.fileId = fileId;
        } else if (CollectionUtils.isNotEmpty(url)) {
            model.url = url;
        }
        if (tagKey > 0) {
            player.setTag(tagKey, model);
        } else {
            player.setTag(model);
        }
    }

    public static void setPlayerModel(int appId, String url, String fileId, SuperPlayerView player, int tagKey) {
        setupPlayerModelWithTag(appId, url, fileId, player, tagKey);
    }

    /**
     * tagKey 0 stores the model as the plain tag.
     */
    public static void setupPlayerModel(int appId, String url, String fileId, SuperPlayerView player) {
        setupPlayerModelWithTag(appId, url, fileId, player, 0);
    }

    /**
     * Appends one option per video with its fileId, localized name and isFocus for the app
     * language, and returns the fileId of the video in the app language, or an empty string.
     * Options are only appended, so calling twice on one list adds each video again.
     */
    public static String fillLanguageOptions(BaseActivity activity, List<LinkedTreeMap<String, Object>> list,
            List<HashMap<String, Object>> options) {
        String language = getLanguageEnumName();
        String fileId = "";
        for (LinkedTreeMap<String, Object> map : list) {
            String videoLanguage = JsonUtils.getString(map, "systemLanguage");
            // No break after a match, so with several videos in the app language the last one's
            // fileId is returned.
            if (TextUtils.equals(videoLanguage, language)) {
                fileId = JsonUtils.getString(map, "fileId");
            }
            HashMap<String, Object> option = new HashMap<>();
            option.put("fileId", JsonUtils.getString(map, "fileId"));
            int index;
            switch (videoLanguage) {
                case "KOREAN":
                    index = 3;
                    break;
                case "ENGLISH":
                    index = 1;
                    break;
                case "THAI":
                    index = 4;
                    break;
                case "JAPANESE":
                    index = 2;
                    break;
                case "SIMPLIFIED_CHINESE":
                    index = 0;
                    break;
                default:
                    index = -1;
                    break;
            }
            // Each known language gets its label and isFocus true only for the app language; an
            // unknown systemLanguage, index -1, still adds an option with a fileId but with no
            // name or isFocus.
            if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index == 4) {
                                option.put("name", ViewUtils.getString(activity, R.string.language_thai));
                                option.put("isFocus", "THAI".equals(language));
                            }
                        } else {
                            option.put("name", ViewUtils.getString(activity, R.string.language_korean));
                            option.put("isFocus", "KOREAN".equals(language));
                        }
                    } else {
                        option.put("name", ViewUtils.getString(activity, R.string.language_japanese));
                        option.put("isFocus", "JAPANESE".equals(language));
                    }
                } else {
                    option.put("name", ViewUtils.getString(activity, R.string.language_english));
                    option.put("isFocus", "ENGLISH".equals(language));
                }
            } else {
                option.put("name", ViewUtils.getString(activity, R.string.language_chinese));
                option.put("isFocus", "SIMPLIFIED_CHINESE".equals(language));
            }
            options.add(option);
        }
        return fileId;
    }

    public static String buildVideoSource(BaseActivity activity, List<LinkedTreeMap<String, Object>> list,
            List<HashMap<String, Object>> options) {
        return fillLanguageOptions(activity, list, options);
    }

    public static void stopPlayer(SuperPlayerView player) {
        releasePlayer(player, false);
    }

    public static void resetPlayer(SuperPlayerView player) {
        stopPlayer(player);
    }

    /**
     * Pauses, releases and, unless getPlayMode returns 3, resets the player; a null player is
     * skipped. The voice icon reference is dropped only when clearVoiceView is true, and its image
     * is not reset here.
     */
    public static void releasePlayer(SuperPlayerView player, boolean clearVoiceView) {
        if (player != null) {
            player.getController().pause();
            player.release();
            if (player.getPlayMode() != 3) {
                player.resetPlayer();
            }
        }
        if (currentVoiceView != null && clearVoiceView) {
            currentVoiceView = null;
        }
    }

    /**
     * Deletes the temp_record directory under StoragePaths.CACHE_DIR through FileUtil2.deleteDir.
     */
    public static void releaseTempRecordDir() {
        FileUtil2.deleteDir(StoragePaths.CACHE_DIR + "/temp_record");
    }

    // releaseTempRecordDir under the names the record screens call when they close
    public static void clearTempRecordDir() {
        releaseTempRecordDir();
    }

    public static void release() {
        releaseTempRecordDir();
    }

    public static void releaseResources() {
        releaseTempRecordDir();
    }

    /**
     * Width becomes the full screen width and height is taken as given; -2 is WRAP_CONTENT, and
     * passing the screen height makes the container full screen.
     */
    public static void setViewWidthHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Picks the video for the app language, stores it on the player without playing, and wires
     * full-screen toggling, the cover image and the play button. With no matching video the bottom
     * bar is hidden and nothing else is set up. languageOptions, when given, is filled for the
     * language dialog.
     */
    public static void setupGrammarPlayer(GrammarDetailActivity activity, View bottomView, int appId,
            List<LinkedTreeMap<String, Object>> videos, List<HashMap<String, Object>> languageOptions,
            ViewHolder holder, ViewHolder playerHolder, MyScrollView scrollView) {
        String language = getLanguageEnumName();
        Iterator<LinkedTreeMap<String, Object>> iterator = videos.iterator();
        String fileId;
        String coverUrl;
        while (true) {
            if (!iterator.hasNext()) {
                fileId = "";
                coverUrl = "";
                break;
            }
            LinkedTreeMap<String, Object> map = iterator.next();
            String videoLanguage = JsonUtils.getString(map, "systemLanguage");
            // In Chinese with no options list the English video is chosen instead of the Chinese
            // one; in every other case only a video in the app language matches. The first match
            // stops the loop.
            if ("SIMPLIFIED_CHINESE".equals(language) && languageOptions == null) {
                if (!"ENGLISH".equals(videoLanguage)) {
                    continue;
                }
                fileId = JsonUtils.getString(map, "fileId");
                coverUrl = JsonUtils.getString(map, "imgUrl");
                // The cover's tag keeps the chosen video's id.
                playerHolder.setTag(com.bornsoft.haichinese.R.id.llPlayCover,
                        Long.valueOf(JsonUtils.getLong(map, "id")));
            } else {
                if (!TextUtils.equals(videoLanguage, language)) {
                    continue;
                }
                fileId = JsonUtils.getString(map, "fileId");
                coverUrl = JsonUtils.getString(map, "imgUrl");
                playerHolder.setTag(com.bornsoft.haichinese.R.id.llPlayCover,
                        Long.valueOf(JsonUtils.getLong(map, "id")));
            }
            break;
        }
        // No video in the wanted language hides llGDBottom, if the holder has it, and leaves the
        // player unconfigured.
        if (CollectionUtils.isEmpty(fileId)) {
            View bottom = playerHolder.getView(R.id.llGDBottom);
            if (bottom != null) {
                bottom.setVisibility(View.GONE);
            }
            return;
        }
        if (languageOptions != null) {
            fillLanguageOptions(activity, videos, languageOptions);
        }
        SuperPlayerView player = (SuperPlayerView) playerHolder.getView(
                com.bornsoft.haichinese.R.id.superPlayerView);
        player.setSmallWindowBackVisible(false);
        setupPlayerModel(appId, "", fileId, player);
        TCVodControllerLarge tcVodControllerLarge = player.getTCVodControllerLarge();
        activity.svContainer.setGestureDetector(tcVodControllerLarge.getGestureDetector());
        player.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                // Entering full screen hides the status bar, bottom bar, test button and the page
                // sections around the player, then stretches the container to the screen height.
                // An ivPlayVideo tag of top means the player sits at the top, so the sections
                // below it are hidden; otherwise those above it are. llGDCenter's tag holds the
                // player while full screen.
                TitleBarUtils.showStatusBar(activity, false);
                bottomView.setVisibility(View.GONE);
                activity.tvTest.setVisibility(View.GONE);
                ViewUtils.setStatusBar(activity, Color.TRANSPARENT, false, true);
                if ("top".equals(playerHolder.getView(com.bornsoft.haichinese.R.id.ivPlayVideo).getTag())) {
                    scrollView.findViewById(R.id.llGDBtm).setVisibility(View.GONE);
                    scrollView.findViewById(R.id.llGDCenter).setVisibility(View.GONE);
                    LinearLayout layout = (LinearLayout) scrollView.findViewById(R.id.llGDBottom);
                    if (layout != null) {
                        layout.setVisibility(View.GONE);
                    }
                } else {
                    scrollView.findViewById(R.id.llGDTop).setVisibility(View.GONE);
                    scrollView.findViewById(R.id.llGDCenter).setVisibility(View.GONE);
                    playerHolder.getView(R.id.rlGDBottomTitle).setVisibility(View.GONE);
                    playerHolder.getView(R.id.vDoNothing).setVisibility(View.GONE);
                }
                scrollView.findViewById(R.id.llGDCenter).setTag(player);
                AppUiHelper.setViewWidthHeight(playerHolder.getView(com.bornsoft.haichinese.R.id.clPlayContainer),
                        ScreenUtil.getScreenHeight());
            }

            @Override
            public void onStopFullScreenPlay() {
                TitleBarUtils.showStatusBar(activity, true);
                bottomView.setVisibility(View.VISIBLE);
                activity.tvTest.setVisibility(View.VISIBLE);
                ViewUtils.setStatusBar(activity, Color.TRANSPARENT, true, true);
                if ("top".equals(playerHolder.getView(com.bornsoft.haichinese.R.id.ivPlayVideo).getTag())) {
                    scrollView.findViewById(R.id.llGDBtm).setVisibility(View.VISIBLE);
                    scrollView.findViewById(R.id.llGDCenter).setVisibility(View.VISIBLE);
                    LinearLayout layout = (LinearLayout) scrollView.findViewById(R.id.llGDBottom);
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollView.findViewById(R.id.llGDTop).setVisibility(View.VISIBLE);
                    scrollView.findViewById(R.id.llGDCenter).setVisibility(View.VISIBLE);
                    playerHolder.getView(R.id.rlGDBottomTitle).setVisibility(View.VISIBLE);
                    playerHolder.getView(R.id.vDoNothing).setVisibility(View.VISIBLE);
                    // With the player at the bottom, the scroll view moves far down after layout
                    // so the player is in view again.
                    bottomView.post(() -> scrollToBottom(scrollView));
                }
                scrollView.findViewById(R.id.llGDCenter).setTag("");
                View container = playerHolder.getView(com.bornsoft.haichinese.R.id.clPlayContainer);
                AppUiHelper.setViewWidthHeight(container,
                        container.getTag() instanceof Integer ? ((Integer) container.getTag()).intValue() : -2);
            }

            private void scrollToBottom(MyScrollView view) {
                view.scrollTo(0, 10000);
            }

            @Override
            public void onClickFloatCloseBtn() {}

            @Override
            public void onClickSmallReturnBtn() {}

            @Override
            public void onStartFloatWindowPlay() {}
        });
        // The cover loads asynchronously and becomes the cover layout's background when it
        // arrives.
        ImageLoaderUtil.loadVideoCoverImageCallBack(activity, coverUrl, o -> setPlayCover(playerHolder, o));
        playerHolder.setOnClickListener(com.bornsoft.haichinese.R.id.ivPlayVideo,
                clicked -> onPlayVideoClick(player, activity, holder, playerHolder, clicked));
    }

    private static void setPlayCover(ViewHolder playerHolder, Object drawable) {
        playerHolder.getView(com.bornsoft.haichinese.R.id.llPlayCover).setBackground((Drawable) drawable);
    }

    /**
     * Plays only when a model is stored as the plain tag, as setupPlayerModel does. On success
     * holder's player is paused and the cover removed; any data callback from this player pauses
     * holder's player too.
     */
    private static void onPlayVideoClick(SuperPlayerView player, GrammarDetailActivity activity, ViewHolder holder,
            ViewHolder playerHolder, View view) {
        // Without a stored model the tap does nothing and no loading is shown.
        if (player.getTag() instanceof SuperPlayerModel) {
            activity.showLoading();
            player.playWithModel((SuperPlayerModel) player.getTag(),
                    o -> onGrammarVideoResult(activity, holder, playerHolder, o));
            player.setIDataCallback(o -> onPlayerData(holder, o));
        }
    }

    private static void onGrammarVideoResult(GrammarDetailActivity activity, ViewHolder holder,
            ViewHolder playerHolder, Object o) {
        activity.hideLoading();
        if ("onSuccess".equals(o)) {
            pausePlayer(holder);
            playerHolder.setVisibility(com.bornsoft.haichinese.R.id.llPlayCover, View.GONE);
        }
    }

    private static void onPlayerData(ViewHolder holder, Object o) {
        pausePlayer(holder);
    }

    /**
     * Pauses the superPlayerView inside holder unless its play mode is 3; a null holder or a
     * holder without that view does nothing.
     */
    public static void pausePlayer(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        SuperPlayerView player = (SuperPlayerView) holder.getView(com.bornsoft.haichinese.R.id.superPlayerView);
        if (player != null && player.getPlayMode() != 3) {
            player.getController().pause();
        }
    }

    /**
     * Shows frames[index] with a one-second pulse and moves to the next index when the pulse ends.
     * Past the last frame the layout is hidden and the callback gets an empty string. Example:
     * COUNT_DOWN_IMAGES from index 0 runs three pulses over about three seconds and then finishes;
     * an index already at or past the length finishes at once.
     */
    public static void playFrameAnimation(LinearLayout layout, ImageView view, int[] frames, int index,
            DataCallback callback) {
        if (index >= frames.length) {
            if (callback != null) {
                callback.dataCallback("");
            }
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        view.setImageResource(frames[index]);
        playPulseAnimation(view, o -> onFrameAnimationEnd(layout, view, frames, index, callback, o));
    }

    public static void startCountDown(LinearLayout layout, ImageView view, int[] frames, int index,
            DataCallback callback) {
        playFrameAnimation(layout, view, frames, index, callback);
    }

    private static void onFrameAnimationEnd(LinearLayout layout, ImageView view, int[] frames, int index,
            DataCallback callback, Object o) {
        playFrameAnimation(layout, view, frames, index + 1, callback);
    }

    /**
     * Scales from 0 up to 1 and settles at 0.8 while the alpha rises to 1 and back to 0, all
     * together over 1000 ms. The end listener drives the next frame, so callback must be non-null.
     */
    private static void playPulseAnimation(ImageView view, DataCallback callback) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.0F, 1.0F, 0.8F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.0F, 1.0F, 0.8F});
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F, 0.0F});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, alpha);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(1000L);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                callback.dataCallback(null);
                super.onAnimationEnd(animator);
            }
        });
    }

    /**
     * Opens the textbook list for goBackTypeId only when this screen was opened with from
     * tab1_to_list and the id is non-empty by CollectionUtils.
     */
    public static void goBackToTextbook(Activity activity, LinkedTreeMap<String, Object> map) {
        long typeId = JsonUtils.getLong(map, "goBackTypeId");
        if ("tab1_to_list".equals(activity.getIntent().getStringExtra("from"))
                && CollectionUtils.isNotEmpty(Long.valueOf(typeId))) {
            ActivityNavigator.start(new Intent(activity, TextbookActivity.class).putExtra("haveVideo", "")
                    .putExtra("id", typeId));
        }
    }

    /**
     * Returns to the HSKK list for goBackFirstTypeId and goBackSecondTypeId, except when the first
     * id is not positive or the screen came from an unlock. CLEAR_TOP with SINGLE_TOP reuses a
     * list screen already in the back stack and closes the screens above it.
     */
    public static void goBackToHskk(Activity activity, LinkedTreeMap<String, Object> map) {
        long firstTypeId = JsonUtils.getLong(map, "goBackFirstTypeId");
        if (firstTypeId > 0L && !"unlock".equals(activity.getIntent().getStringExtra("from"))) {
            ActivityNavigator.start(new Intent(activity, HskkListActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("id", firstTypeId)
                    .putExtra("typeId", JsonUtils.getLong(map, "goBackSecondTypeId")));
        }
    }

    /**
     * Copies the drawable's intrinsic width and height into the view's layout params; the view
     * must already have params.
     */
    public static void setDrawableSize(View view, int resId) {
        Drawable drawable = view.getContext().getResources().getDrawable(resId);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = drawable.getIntrinsicWidth();
        layoutParams.height = drawable.getIntrinsicHeight();
    }

    /**
     * Configures the recorder for MP3 at 44100 Hz with setChannel(2), writing to path. Each
     * setConfig takes the current config, changes one value and sets it back.
     */
    public static void setupRecorder(AudioRecorder recorder, String path) {
        recorder.init(App.getInstance(), false);
        recorder.setFormat(AudioFormatType.Format.MP3);
        recorder.setConfig(recorder.getConfig().setSampleRate(44100));
        recorder.setConfig(recorder.getConfig().setChannel(2));
        recorder.setOutputPath(path);
    }

    public static void initRecorder(AudioRecorder recorder, String path) {
        setupRecorder(recorder, path);
    }

    /**
     * Checks whether character index falls in any range, start inclusive and end exclusive. On the
     * first hit the pair is drawn highlighted and the view is tagged with the range id. Example:
     * index 3, a range from 2 to 5 with id 42 and isWord true give tag 421. With no covering range
     * it returns false and changes nothing.
     */
    public static boolean highlightWordAtIndex(int index, LinkedTreeMap<String, Object> map, View view,
            TextView pinyinView, TextView characterView, List<LinkedTreeMap<String, Object>> ranges,
            boolean isWord) {
        for (int i = 0; i < ranges.size(); i++) {
            int start = JsonUtils.getInt(ranges.get(i), "startIndex");
            int end = JsonUtils.getInt(ranges.get(i), "endIndex");
            if (index >= start && index < end) {
                setPinyinChar(map, true, pinyinView, characterView);
                // Tag is id * 10 plus 1 for a word or 0 for a grammar point
                view.setTag(Long.valueOf(JsonUtils.getLong(ranges.get(i), "id") * 10L + (long) (isWord ? 1 : 0)));
                return true;
            }
        }
        return false;
    }

    /**
     * Sets both texts from the map and colors both dark_blue_2 when highlighted, color_6
     * otherwise.
     */
    public static void setPinyinChar(LinkedTreeMap<String, Object> map, boolean highlighted, TextView pinyinView,
            TextView characterView) {
        pinyinView.setText(JsonUtils.getString(map, "characterPinYin"));
        characterView.setText(JsonUtils.getString(map, "chineseCharacter"));
        pinyinView.setTextColor(ViewUtils.getColor(highlighted ? R.color.dark_blue_2 : R.color.color_6));
        characterView.setTextColor(ViewUtils.getColor(!highlighted ? R.color.color_6 : R.color.dark_blue_2));
    }

    /**
     * Loads one word or grammar point and fills the popup's views: pinyin and characters in a flow
     * with a speaker on the last pair, an optional sentence, the collect toggle, an optional
     * explanation, example sentences, a W or G badge and a more link. The popup is then toggled,
     * and dismissing it stops the shared player.
     */
    public static void showWordDetail(BaseActivity activity, ViewHolder holder, long wordId, boolean isWord,
            boolean showSentence, PopupDialog popup, SuperPlayerView player) {
        Map<String, Object> map = new HashMap<>();
        map.put("wordId", wordId);
        BaseActivity.get("hiapp/teachingMaterial/oneWord.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
                TagFlowLayout layout = (TagFlowLayout) holder.getView(R.id.tflWords);
                List list = AppUiHelper.parsePinyinCharacters((Object) data, "pinYin", "word");
                // The last syllable is marked isLast so the adapter gives it the speaker layout
                // and binds the word's voice to it.
                if (CollectionUtils.isNotEmpty(list)) {
                    ((LinkedTreeMap) list.get(list.size() - 1)).put("isLast", true);
                }
                layout.setAdapter(new FlowTagAdapter<LinkedTreeMap<String, Object>>(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> item) {
                        int layoutRes = JsonUtils.getBoolean(item, "isLast") ? R.layout.flow_item_trumpet
                                : R.layout.flow_item;
                        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(activity).inflate(layoutRes,
                                parent, false);
                        TextView pinyinView = (TextView) itemLayout.findViewById(R.id.tvWordsSpell);
                        pinyinView.setTextSize(16.0F);
                        pinyinView.setText(JsonUtils.getString(item, "characterPinYin"));
                        TextView characterView = (TextView) itemLayout.findViewById(R.id.tvChineseCharacter);
                        characterView.setTextSize(26.0F);
                        characterView.setText(JsonUtils.getString(item, "chineseCharacter"));
                        if (JsonUtils.getBoolean(item, "isLast")) {
                            AppUiHelper.setupVoicePlay(activity,
                                    (ImageView) itemLayout.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                                    player, null, "", JsonUtils.getString(data, "voiceFileId"), false, null);
                        }
                        return itemLayout;
                    }
                });
                holder.setText(R.id.tvOtherSentence, JsonUtils.getString(data, "content"));
                boolean contentEmpty = CollectionUtils.isEmpty(JsonUtils.getString(data, "content"));
                int i = 0;
                // The sentence line shows only when content is non-empty and showSentence is set.
                holder.setVisibility(R.id.tvOtherSentence, !contentEmpty && showSentence ? View.VISIBLE : View.GONE);
                boolean collected = "YES".equals(JsonUtils.getString(data, "isCollected"));
                ImageView collectView = (ImageView) holder.getView(R.id.ivWordsCollect);
                // The collect view's tag keeps the current state as a Boolean; onCollectClick
                // reads it to choose add or remove, and each request flips it on success.
                collectView.setTag(Boolean.valueOf(collected));
                collectView.setImageResource(collected ? R.drawable.collected : R.drawable.uncollect);
                collectView.setOnClickListener(clicked -> onCollectClick(activity, data, collectView, isWord, clicked));
                String memo = JsonUtils.getString(data, "memo");
                if (CollectionUtils.isNotEmpty(memo)) {
                    holder.getView(R.id.llGrammarExplain).setVisibility(View.VISIBLE);
                    holder.setText(com.bornsoft.haichinese.R.id.tvGrammarExplain, memo);
                }
                LinearLayout sentenceLayout = (LinearLayout) holder.getView(R.id.llGrammarSentence);
                // Old example rows are removed before adding, so calling this again does not pile
                // rows up.
                sentenceLayout.removeAllViews();
                List sentences = (List) JsonUtils.getList(data, "chineseSentenceInfos");
                if (CollectionUtils.isNotEmpty(sentences)) {
                    sentenceLayout.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tvExample, View.VISIBLE);
                    for (; i < sentences.size(); i++) {
                        sentenceLayout.addView(AppUiHelper.buildExampleSentenceView(activity,
                                (LinkedTreeMap) sentences.get(i), player, showSentence));
                    }
                }
                holder.setText(com.bornsoft.haichinese.R.id.tvWordGrammar, isWord ? "W" : "G");
                holder.setOnClickListener(R.id.tvMoreInfo,
                        clicked -> onMoreInfoClick(isWord, activity, popup, layout, clicked));
                popup.toggle(layout);
                popup.setOnDismissListener(() -> onPopupDismiss(player));
            }

            private void onCollectClick(BaseActivity collectActivity, LinkedTreeMap data, ImageView collectView,
                    boolean word, View clicked) {
                // The tag is cast to Boolean, which relies on it having been set as above.
                if ((Boolean) clicked.getTag()) {
                    AppUiHelper.uncollectWord(collectActivity, JsonUtils.getInt(data, "id"), collectView, word);
                } else {
                    AppUiHelper.collectWord(collectActivity, JsonUtils.getInt(data, "id"), collectView, word);
                }
            }

            private void onMoreInfoClick(boolean word, BaseActivity moreActivity, PopupDialog moreDialog,
                    TagFlowLayout anchor, View clicked) {
                // The next screen gets the current screen's id extra, 0 when absent, and the popup
                // is toggled again.
                if (word) {
                    ActivityNavigator.start(new Intent(moreActivity, AllWordsActivity.class)
                            .putExtra("id", moreActivity.getIntent().getLongExtra("id", 0L)));
                } else {
                    ActivityNavigator.start(new Intent(moreActivity, AllGrammarActivity.class)
                            .putExtra("id", moreActivity.getIntent().getLongExtra("id", 0L)));
                }
                moreDialog.toggle(anchor);
            }

            private void onPopupDismiss(SuperPlayerView view) {
                AppUiHelper.stopPlayer(view);
            }
        });
    }

    public static void showWordGrammar(BaseActivity activity, ViewHolder holder, long wordId, boolean isWord,
            boolean showSentence, PopupDialog popup, SuperPlayerView player) {
        showWordDetail(activity, holder, wordId, isWord, showSentence, popup, player);
    }

    /**
     * Builds one example sentence view: a flow of character and pinyin pairs, the last with a
     * speaker for the sentence's voiceFileId, plus a translation shown only when showTranslation
     * is set.
     */
    private static View buildExampleSentenceView(BaseActivity activity, LinkedTreeMap<String, Object> sentence,
            SuperPlayerView player, boolean showTranslation) {
        // Inflated without a parent, so the layout's root params are not applied until the view is
        // added to sentenceLayout.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tag_flow_layout, null, false);
        TagFlowLayout layout = (TagFlowLayout) view.findViewById(R.id.tflWordsExample);
        List list = parseNameValuePairs(sentence, "sentencePinYin", "chineseSentence");
        int size = list.size();
        layout.setAdapter(new FlowTagAdapter<NameValue>(list) {
            @Override
            public View getView(FlowLayout parent, int position, NameValue value) {
                // size is fixed when the adapter is created, so the speaker layout goes on the
                // last pair.
                int layoutRes = position == size - 1 ? R.layout.flow_item_trumpet : R.layout.flow_item;
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(activity).inflate(layoutRes, parent,
                        false);
                ((TextView) itemLayout.findViewById(R.id.tvWordsSpell)).setText(value.value);
                ((TextView) itemLayout.findViewById(R.id.tvChineseCharacter)).setText(value.name);
                if (position == size - 1) {
                    AppUiHelper.setupVoicePlay(activity,
                            (ImageView) itemLayout.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet), player,
                            null, "", JsonUtils.getString(sentence, "voiceFileId"), false, null);
                }
                return itemLayout;
            }
        });
        TextView translationView = (TextView) view.findViewById(R.id.tvOtherSentenceExample);
        translationView.setText(JsonUtils.getString(sentence, "translateContent"));
        ViewUtils.setVisible(translationView, showTranslation);
        return view;
    }

    /**
     * Adds a word or grammar point to the collection and, on success, switches the icon and its
     * Boolean tag to collected and shows a toast. The type is sent under collectionTypeEnum as
     * WORDS or GRAMMAR.
     */
    private static void collectWord(BaseActivity activity, int dataId, ImageView collectView, boolean isWord) {
        Map<String, Object> map = new HashMap<>();
        map.put("dataId", dataId);
        map.put("collectionTypeEnum", isWord ? "WORDS" : "GRAMMAR");
        BaseActivity.get("hiapp/collect/add.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                collectView.setImageResource(R.drawable.collected);
                collectView.setTag(Boolean.valueOf(true));
                activity.showToast(R.string.collect_success);
            }
        });
    }

    /**
     * Removes a collected word or grammar point and, on success, switches the icon and tag back.
     * This request sends the type under collectionType.
     */
    private static void uncollectWord(BaseActivity activity, int dataId, ImageView collectView, boolean isWord) {
        Map<String, Object> map = new HashMap<>();
        map.put("dataId", dataId);
        map.put("collectionType", isWord ? "WORDS" : "GRAMMAR");
        BaseActivity.get("hiapp/collect/deleteByCondition.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                collectView.setImageResource(R.drawable.uncollect);
                collectView.setTag(Boolean.valueOf(false));
                activity.showToast(R.string.un_collect_success);
            }
        });
    }

    /**
     * Renders a sentence as a flow of pinyin over characters, highlighting characters covered by a
     * word range or a grammar range.
     */
    public static void setupSentenceFlow(BaseActivity activity, TagFlowLayout layout,
            LinkedTreeMap<String, Object> sentence) {
        List list = parsePinyinCharacters((Object) sentence, "sentencePinYin", "chineseSentence");
        layout.setAdapter(new FlowTagAdapter<LinkedTreeMap<String, Object>>(list) {
            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> map) {
                View view = LayoutInflater.from(activity).inflate(R.layout.flow_item, parent, false);
                // A syllable equal to a newline returns the placeholder layout in place of a pair.
                if ("\n".equals(JsonUtils.getString(map, "characterPinYin"))) {
                    return LayoutInflater.from(activity).inflate(R.layout.flow_layout_placeholder, parent, false);
                }
                TextView pinyinView = (TextView) view.findViewById(R.id.tvWordsSpell);
                TextView characterView = (TextView) view.findViewById(R.id.tvChineseCharacter);
                boolean inWord = AppUiHelper.highlightWordAtIndex(position, map, view, pinyinView, characterView,
                        (List) JsonUtils.getList(sentence, "chineseWordInfos"), true);
                // Both checks run, so a character in a word range and a grammar range ends up with
                // the grammar id in its tag, because the second call sets the tag again.
                boolean inGrammar = AppUiHelper.highlightWordAtIndex(position, map, view, pinyinView, characterView,
                        (List) JsonUtils.getList(sentence, "grammars"), false);
                // Only characters covered by neither range are drawn plain; a covered one was
                // already drawn highlighted by the check that matched.
                if (!inWord && !inGrammar) {
                    AppUiHelper.setPinyinChar(map, false, pinyinView, characterView);
                }
                return view;
            }
        });
    }

    public static void fillSentenceTags(BaseActivity activity, TagFlowLayout layout,
            LinkedTreeMap<String, Object> sentence) {
        setupSentenceFlow(activity, layout, sentence);
    }

    /**
     * As setupSentenceFlow, but the last item uses the speaker layout and plays the sentence's
     * voiceFileId with voiceMap's images and speedKey. If the last syllable is a newline the
     * placeholder is returned and no speaker is bound.
     */
    public static void setupSentenceFlowWithPlay(BaseActivity activity, TagFlowLayout layout, SuperPlayerView player,
            HashMap<String, Object> voiceMap, LinkedTreeMap<String, Object> sentence, String speedKey,
            DataCallback callback) {
        List list = parsePinyinCharacters((Object) sentence, "sentencePinYin", "chineseSentence");
        int size = list.size();
        layout.setAdapter(new FlowTagAdapter<LinkedTreeMap<String, Object>>(list) {
            @Override
            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> map) {
                int layoutRes = position == size - 1 ? R.layout.flow_item_trumpet : R.layout.flow_item;
                View view = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
                if ("\n".equals(JsonUtils.getString(map, "characterPinYin"))) {
                    return LayoutInflater.from(activity).inflate(R.layout.flow_layout_placeholder, parent, false);
                }
                TextView pinyinView = (TextView) view.findViewById(R.id.tvWordsSpell);
                TextView characterView = (TextView) view.findViewById(R.id.tvChineseCharacter);
                boolean inWord = AppUiHelper.highlightWordAtIndex(position, map, view, pinyinView, characterView,
                        (List) JsonUtils.getList(sentence, "chineseWordInfos"), true);
                boolean inGrammar = AppUiHelper.highlightWordAtIndex(position, map, view, pinyinView, characterView,
                        (List) JsonUtils.getList(sentence, "grammars"), false);
                if (!inWord && !inGrammar) {
                    AppUiHelper.setPinyinChar(map, false, pinyinView, characterView);
                }
                // size is fixed when the adapter is created, so only the final position gets the
                // speaker.
                if (position == size - 1) {
                    ImageView trumpet = (ImageView) view.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
                    AppUiHelper.setupVoicePlayWithTag(activity, trumpet, player, voiceMap, "",
                            JsonUtils.getString(sentence, "voiceFileId"), false, speedKey, callback);
                }
                return view;
            }
        });
    }

    /**
     * Builds, without showing, a wrap-content popup listing the languages; a pick first tells the
     * server and then switches the locale.
     */
    public static PopupDialog showLanguageChooser(BaseActivity activity) {
        return new PopupDialog.Builder(activity, R.layout.pv_language_choose,
                (popup, holder, o) -> fillLanguageChooser(activity, popup, holder, o))
                .setSize(-2, -2).setAnimation(R.style.AnimationUnfoldInFoldOut).build();
    }

    private static void fillLanguageChooser(BaseActivity activity, PopupDialog popup, ViewHolder holder, Object o) {
        RecyclerView view = (RecyclerView) holder.getView(R.id.rvPopMenu);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new RecyclerAdapter<String>(activity, Arrays.asList(languageNames),
                R.layout.pv_language_choose_item) {
            @Override
            public void onItemViewCreated(RecyclerViewHolder itemHolder, int index, int position, String name) {
                itemHolder.setText(R.id.tvItemNameGrid, name);
                // The current language is green; position i is compared through languageCodes[i]
                // with getLanguageEnumName.
                itemHolder.setTextColor(R.id.tvItemNameGrid, ViewUtils.getColor(
                        AppUiHelper.languageCodes[position].equals(AppUiHelper.getLanguageEnumName())
                                ? R.color.common_light_green : R.color.color_3));
                itemHolder.itemView.setOnClickListener(clicked -> onLanguageClick(position, popup, clicked));
                // The last row drops its background.
                if (position == AppUiHelper.languageNames.length - 1) {
                    itemHolder.getView(R.id.tvItemNameGrid).setBackground(null);
                }
            }

            private void onLanguageClick(int position, PopupDialog languagePopup, View clicked) {
                AppUiHelper.changeLanguage(AppUiHelper.languageCodes[position], position, languagePopup);
            }
        });
    }

    /**
     * Sends the chosen enum to the server and switches the locale only in onResult.
     * popup.getActivity() must be a BaseActivity.
     */
    public static void changeLanguage(String language, int index, PopupDialog popup) {
        BaseActivity activity = (BaseActivity) popup.getActivity();
        Map<String, Object> map = new HashMap<>();
        map.put("language", language);
        BaseActivity.post("hiapp/user/changeLanguage.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                AppUiHelper.applyLocale(index, popup);
            }
        });
    }

    /**
     * index follows languageCodes order: 0 Chinese, 1 English, 2 Korean, 3 Japanese and 4 Thai.
     * Any other index switches nothing but still dismisses the popup and posts the event.
     */
    private static void applyLocale(int index, PopupDialog popup) {
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index == 4) {
                            LocaleUtil.switchLocale(new Locale("th", "TH"));
                        }
                    } else {
                        LocaleUtil.switchLocale(Locale.JAPAN);
                    }
                } else {
                    LocaleUtil.switchLocale(Locale.KOREA);
                }
            } else {
                LocaleUtil.switchLocale(Locale.ENGLISH);
            }
        } else {
            LocaleUtil.switchLocale(Locale.SIMPLIFIED_CHINESE);
        }
        if (popup != null) {
            popup.dismiss();
        }
        // Subscribers of event_action_change_language_tab1 are told after the locale switch and
        // the dismiss.
        EventBus.getDefault().post(new Event("event_action_change_language_tab1"));
    }

    /**
     * Turns the view into the test button: its background, a size taken from that drawable and the
     * test label.
     */
    public static void setTestStyle(TextView view) {
        view.setBackgroundResource(R.drawable.course_read_test);
        setDrawableSize(view, R.drawable.course_read_test);
        view.setText(R.string.test);
    }

    public static void expandTestButton(TextView view) {
        setTestStyle(view);
    }

    /**
     * An empty text marks the collapsed state, so the call returns then; otherwise it switches to
     * the align_right background and size and clears the text.
     */
    public static void resetTextStyle(TextView view) {
        if (CollectionUtils.isEmpty(view.getText().toString())) {
            return;
        }
        view.setBackgroundResource(R.drawable.align_right);
        setDrawableSize(view, R.drawable.align_right);
        view.setText("");
    }

    public static void collapseTestButton(TextView view) {
        resetTextStyle(view);
    }

    /**
     * Opens the HSKK practice screen for teachingMaterialTypeCode, passing from and id on. THCF
     * and THFS share one screen and differ only in their type and title extras. An unknown code
     * does nothing.
     */
    public static void openHskkByType(BaseActivity activity, Map<String, Object> map) {
        if ("THCF".equals(JsonUtils.getString(map, "teachingMaterialTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, ListenRepeatActivity.class)
                    .putExtra("title", activity.getString(R.string.hskk_listen_repeat)).putExtra("type", "THCF")
                    .putExtra("from", JsonUtils.getString(map, "from")).putExtra("id", JsonUtils.getLong(map, "id")));
        } else if ("THFS".equals(JsonUtils.getString(map, "teachingMaterialTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, ListenRepeatActivity.class)
                    .putExtra("title", activity.getString(R.string.hskk_listen_repeat2)).putExtra("type", "THFS")
                    .putExtra("from", JsonUtils.getString(map, "from")).putExtra("id", JsonUtils.getLong(map, "id")));
        } else if ("THHD".equals(JsonUtils.getString(map, "teachingMaterialTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, ListenReplyActivity.class)
                    .putExtra("from", JsonUtils.getString(map, "from")).putExtra("id", JsonUtils.getLong(map, "id")));
        } else if ("HDWT".equals(JsonUtils.getString(map, "teachingMaterialTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, AnswerQuestionActivity.class)
                    .putExtra("from", JsonUtils.getString(map, "from")).putExtra("id", JsonUtils.getLong(map, "id")));
        } else if ("KTSH".equals(JsonUtils.getString(map, "teachingMaterialTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, LookSayActivity.class)
                    .putExtra("from", JsonUtils.getString(map, "from")).putExtra("id", JsonUtils.getLong(map, "id")));
        } else if ("LD".equals(JsonUtils.getString(map, "teachingMaterialTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, ReadActivity.class)
                    .putExtra("from", JsonUtils.getString(map, "from")).putExtra("id", JsonUtils.getLong(map, "id")));
        }
    }

    /**
     * Same mapping as openHskkByType but reads hskkTypeCode and materialId and always passes from
     * as unlock, which goBackToHskk checks to skip the return to the list.
     */
    public static void openHskkUnlocked(BaseActivity activity, LinkedTreeMap<String, Object> map) {
        if ("THCF".equals(JsonUtils.getString(map, "hskkTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, ListenRepeatActivity.class)
                    .putExtra("title", activity.getString(R.string.hskk_listen_repeat)).putExtra("type", "THCF")
                    .putExtra("from", "unlock").putExtra("id", JsonUtils.getLong(map, "materialId")));
        } else if ("THFS".equals(JsonUtils.getString(map, "hskkTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, ListenRepeatActivity.class)
                    .putExtra("title", activity.getString(R.string.hskk_listen_repeat2)).putExtra("type", "THFS")
                    .putExtra("from", "unlock").putExtra("id", JsonUtils.getLong(map, "materialId")));
        } else if ("THHD".equals(JsonUtils.getString(map, "hskkTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, ListenReplyActivity.class).putExtra("from", "unlock")
                    .putExtra("id", JsonUtils.getLong(map, "materialId")));
        } else if ("HDWT".equals(JsonUtils.getString(map, "hskkTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, AnswerQuestionActivity.class).putExtra("from", "unlock")
                    .putExtra("id", JsonUtils.getLong(map, "materialId")));
        } else if ("KTSH".equals(JsonUtils.getString(map, "hskkTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, LookSayActivity.class).putExtra("from", "unlock")
                    .putExtra("id", JsonUtils.getLong(map, "materialId")));
        } else if ("LD".equals(JsonUtils.getString(map, "hskkTypeCode"))) {
            ActivityNavigator.start(new Intent(activity, ReadActivity.class).putExtra("from", "unlock")
                    .putExtra("id", JsonUtils.getLong(map, "materialId")));
        }
    }

    public static void openHskk(BaseActivity activity, LinkedTreeMap<String, Object> map) {
        openHskkUnlocked(activity, map);
    }

    /**
     * With cached modes it resets the choice to the first entry and shows the sheet; with none it
     * fetches them, caches them and calls itself again to show. An empty server list shows
     * nothing, and the next call fetches again.
     */
    public static void showPayModeDialog(BaseActivity activity, DataCallback callback) {
        if (CollectionUtils.isNotEmpty(paymentModes)) {
            for (int i = 0; i < paymentModes.size(); i++) {
                // The selection is reset to the first mode on every opening, so an earlier pick is
                // not kept.
                paymentModes.get(i).put("choosed", i == 0);
            }
            new BottomSheetDialog.Builder(activity, R.layout.pv_pay_mode,
                    (dialog, holder, o) -> fillPayModeDialog(activity, callback, dialog, holder, o))
                    .setAnimation(R.style.AnimationBottomInOut).build().show();
            return;
        }
        BaseActivity.get("hiapp/order/paymentType.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                AppUiHelper.paymentModes.addAll((Collection) JsonUtils.getList(dc.object, "data"));
                if (CollectionUtils.isNotEmpty(AppUiHelper.paymentModes)) {
                    AppUiHelper.showPayModeDialog(activity, callback);
                }
            }
        });
    }

    // showPayModeDialog under the names the purchase screens call; the callback gets the code
    public static void showPayTypeDialog(BaseActivity activity, DataCallback callback) {
        showPayModeDialog(activity, callback);
    }

    public static void choosePaymentType(BaseActivity activity, DataCallback callback) {
        showPayModeDialog(activity, callback);
    }

    public static void selectPayMode(BaseActivity activity, DataCallback callback) {
        showPayModeDialog(activity, callback);
    }

    private static void fillPayModeDialog(BaseActivity activity, DataCallback callback, BottomSheetDialog dialog,
            ViewHolder holder, Object o) {
        RecyclerView view = (RecyclerView) holder.getView(com.bornsoft.haichinese.R.id.recyclerView);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(createPayModeAdapter(activity, paymentModes));
        holder.setOnClickListener(R.id.tvPayModeConfirm, clicked -> onPayModeConfirm(callback, dialog, clicked));
    }

    /**
     * Sends the paymentTypeCode of the first chosen mode to the callback and dismisses; with no
     * callback it only dismisses.
     */
    private static void onPayModeConfirm(DataCallback callback, BottomSheetDialog dialog, View view) {
        if (callback != null) {
            for (int i = 0; i < paymentModes.size(); i++) {
                if (JsonUtils.getBoolean(paymentModes.get(i), "choosed")) {
                    callback.dataCallback(JsonUtils.getString(paymentModes.get(i), "paymentTypeCode"));
                    break;
                }
            }
        }
        dialog.dismiss();
    }

    private static RecyclerAdapter createPayModeAdapter(BaseActivity activity,
            List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_pv_pay_mode) {
            @Override
            public void onItemViewCreated(RecyclerViewHolder holder, int index, int position,
                    LinkedTreeMap<String, Object> map) {
                ImageLoaderUtil.loadImage(activity, JsonUtils.getString(map, "paymentTypeImgUrl"),
                        (ImageView) holder.getView(R.id.ivPaymentType));
                holder.setImageRes(R.id.ivIsChoosed,
                        JsonUtils.getBoolean(map, "choosed") ? R.drawable.single_choosed : R.drawable.single_unchoose);
                holder.itemView.setOnClickListener(view -> selectPayMode(list, position, view));
            }

            // After a tap exactly one mode is chosen, and the whole list is redrawn.
            private void selectPayMode(List modes, int position, View view) {
                for (int i = 0; i < modes.size(); i++) {
                    ((LinkedTreeMap) modes.get(i)).put("choosed", i == position);
                }
                notifyDataSetChanged();
            }
        };
    }

    public static TextView createTag(BaseActivity activity, String text) {
        return createTagWithMargin(activity, text, 0);
    }

    /**
     * A label with the shape_rect_green_4c background, white text at 11 sp, and margins and
     * padding in raw pixels.
     */
    public static TextView createTagWithMargin(BaseActivity activity, String text, int topMargin) {
        TextView view = new TextView(activity);
        view.setBackgroundResource(R.drawable.shape_rect_green_4c);
        view.setText(text);
        view.setTextColor(ViewUtils.getColor(R.color.white));
        view.setTextSize(11.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = topMargin;
        params.setMarginEnd(22);
        view.setLayoutParams(params);
        view.setPadding(20, 4, 20, 4);
        return view;
    }

    public static void setEyeIcon(ImageView view, boolean open) {
        view.setImageResource(open ? R.drawable.eye_open : R.drawable.eye_close);
        view.setVisibility(View.VISIBLE);
        view.setPadding(2, 2, 2, 2);
    }

    /**
     * Collects paymentType, id and token, plus teachLangId only when positive, and pays through
     * handlePayment at the order's methodUrl.
     */
    public static void payOrder(BaseActivity activity, LinkedTreeMap<String, Object> map) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentType", JsonUtils.getString(map, "paymentType"));
        params.put("id", JsonUtils.getLong(map, "id"));
        params.put("token", JsonUtils.getString(map, "token"));
        if (JsonUtils.getLong(map, "teachLangId") > 0L) {
            params.put("teachLangId", JsonUtils.getLong(map, "teachLangId"));
        }
        handlePayment(activity, params, map, JsonUtils.getString(map, "methodUrl"));
    }

    /**
     * Starts a payment by type. The credit-card type hands off to its own screen; every other type
     * posts to url and then either runs Alipay or opens the approval url in the web view for
     * result 11000. Any other type posts and then does nothing with the answer.
     */
    public static void handlePayment(BaseActivity activity, Map<String, Object> params, Map<String, Object> order,
            String url) {
        String paymentType = JsonUtils.getString(params, "paymentType");
        // The credit card type skips the post here. CreditPayActivity receives the params and url
        // and is started with request code 11001. A member level holds its amount as currencyType
        // and price, a material package as currency and sellPrice.
        if ("YIJI_CREDITCARD_PCI".equals(paymentType)) {
            ActivityNavigator.startForResult(activity, new Intent(activity, CreditPayActivity.class)
                    .putExtra("map", (Serializable) params)
                    .putExtra("currencyType", JsonUtils.getString(order, order.containsKey("currencyType") ? "currencyType" : "currency"))
                    .putExtra("url", url)
                    .putExtra("price", JsonUtils.getString(order, order.containsKey("price") ? "price" : "sellPrice")), 11001);
            return;
        }
        BaseActivity.post(url, params, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
                if ("ALIPAY".equals(paymentType)) {
                    // sign is removed before sorting so it is not part of the signed string, then
                    // appended last. Example: {sign=S, b=2, a=1} gives a=1&b=2&sign=S.
                    String sign = data.remove("sign").toString();
                    String orderInfo = AppUiHelper.buildSignedQuery(data) + "&sign=" + sign;
                    // payV2 blocks until the payment UI finishes, so it runs on the io scheduler
                    // and its result comes back on the main thread.
                    activity.addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                        runAlipay(activity, orderInfo, emitter);
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new SimpleObserver() {
                                @Override
                                public void onNext(Object o) {
                                    onPayResult((Map) o);
                                }

                                public void onPayResult(Map<String, String> result) {
                                    // A resultStatus of 9000 is handled as success: a toast,
                                    // RESULT_OK and the refresh event. Any other status shows the
                                    // failure toast.
                                    if (TextUtils.equals(JsonUtils.getString(result, "resultStatus"), "9000")) {
                                        activity.showToast(R.string.pay_success);
                                        activity.setResult(Activity.RESULT_OK);
                                        EventBus.getDefault()
                                                .post(new Event("event_action_refresh_after_alipay"));
                                    } else {
                                        activity.showToast(R.string.pay_failed);
                                    }
                                    // The screen closes after either outcome unless the order map
                                    // sets keepOpenOfAlipay.
                                    if (!JsonUtils.getBoolean(order, "keepOpenOfAlipay")) {
                                        activity.finish();
                                    }
                                }
                            }));
                } else if ("PAYPAL".equals(paymentType) || "PAYMENT_WALL".equals(paymentType)) {
                    // The payment type doubles as the web view title, and the screen's result
                    // returns with request code 11000.
                    ActivityNavigator.startForResult(activity, new Intent(activity, WebViewActivity.class)
                            .putExtra("type", "type_load_url").putExtra("title", paymentType)
                            .putExtra("isClose", true).putExtra("url", JsonUtils.getString(data, "approvalUrl")),
                            11000);
                }
            }

            private void runAlipay(BaseActivity payActivity, String orderInfo, ObservableEmitter emitter) {
                emitter.onNext(new PayTask(payActivity).payV2(orderInfo, true));
            }
        });
    }

    public static void createOrder(BaseActivity activity, Map<String, Object> params, Map<String, Object> order,
            String url) {
        handlePayment(activity, params, order, url);
    }

    /**
     * Hides the title bar's right text, shows its right image with a 1 px padding the first time
     * it appears, and sets the icon for speed.
     */
    public static void setTitleBarSpeed(TitleBar bar, float speed) {
        if (bar.getRightText().getVisibility() == View.VISIBLE) {
            bar.getRightText().setVisibility(View.GONE);
        }
        if (bar.getRightImg().getVisibility() == View.GONE) {
            bar.getRightImg().setVisibility(View.VISIBLE);
            bar.getRightImg().setPadding(1, 1, 1, 1);
        }
        setSpeedIcon(bar.getRightImg(), speed);
    }

    // setTitleBarSpeed and setSpeedIcon under the names the speed screens call
    public static void updateSpeedBar(TitleBar bar, float speed) {
        setTitleBarSpeed(bar, speed);
    }

    public static void showSpeed(TitleBar bar, float speed) {
        setTitleBarSpeed(bar, speed);
    }

    public static void showSpeed(ImageView view, float speed) {
        setSpeedIcon(view, speed);
    }

    public static void setSpeedIcon(ImageView view, float speed) {
        // Exact float comparisons against the four playbackSpeeds values; any other speed leaves
        // the current image.
        if (speed == 0.5F) {
            view.setImageResource(R.drawable.speed_05);
        } else if (speed == 0.75F) {
            view.setImageResource(R.drawable.speed_075);
        } else if (speed == 1.0F) {
            view.setImageResource(R.drawable.speed_10);
        } else if (speed == 1.25F) {
            view.setImageResource(R.drawable.speed_125);
        }
    }

    /**
     * A non-empty key shows a message formatted with the key plus a suggestion; without a key a
     * fixed Coming soon text and no suggestion.
     */
    public static void showEmptyOrUnlockHint(String key, BaseActivity activity,
            List<LinkedTreeMap<String, Object>> list, RecyclerAdapter adapter) {
        if (CollectionUtils.isNotEmpty(key)) {
            showEmptyView(activity, list, adapter,
                    String.format(ViewUtils.getString(activity, R.string.nodata_unlock_key), key),
                    ViewUtils.getString(activity, R.string.nodata_unlock_key_suggest));
        } else {
            showEmptyView(activity, list, adapter, "Coming soon~", "");
        }
    }

    public static void showEmptyState(String key, BaseActivity activity, List<LinkedTreeMap<String, Object>> list,
            RecyclerAdapter adapter) {
        showEmptyOrUnlockHint(key, activity, list, adapter);
    }

    /**
     * A non-positive resource id gives an empty string, which showEmptyView then hides.
     */
    public static void showEmptyViewByRes(BaseActivity activity, List<LinkedTreeMap<String, Object>> list,
            RecyclerAdapter adapter, int textRes, int suggestRes) {
        showEmptyView(activity, list, adapter, textRes > 0 ? activity.getResources().getString(textRes) : "",
                suggestRes > 0 ? activity.getResources().getString(suggestRes) : "");
    }

    /**
     * An empty list shows the empty container, each text line visible only when its string is
     * non-empty; a non-empty list hides the container and refreshes the adapter when given. The
     * activity's layout must contain the three empty-view ids.
     */
    public static void showEmptyView(BaseActivity activity, List<LinkedTreeMap<String, Object>> list,
            RecyclerAdapter adapter, String text, String suggest) {
        if (CollectionUtils.isEmpty(list)) {
            activity.findViewById(com.bornsoft.haichinese.R.id.llEmptyViewContainer).setVisibility(View.VISIBLE);
            TextView textView = (TextView) activity.findViewById(com.bornsoft.haichinese.R.id.tvEmptyView);
            ViewUtils.setVisible(textView, CollectionUtils.isNotEmpty(text));
            textView.setText(text);
            TextView suggestView = (TextView) activity.findViewById(com.bornsoft.haichinese.R.id.tvEmptyViewSuggest);
            ViewUtils.setVisible(suggestView, CollectionUtils.isNotEmpty(suggest));
            suggestView.setText(suggest);
        } else {
            activity.findViewById(com.bornsoft.haichinese.R.id.llEmptyViewContainer).setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Color.parseColor needs a form like #RRGGBB and throws for anything it cannot read; an empty
     * value keeps the current color.
     */
    public static void setEmptyTextColors(BaseActivity activity, String textColor, String suggestColor) {
        if (CollectionUtils.isNotEmpty(textColor)) {
            ((TextView) activity.findViewById(com.bornsoft.haichinese.R.id.tvEmptyView))
                    .setTextColor(Color.parseColor(textColor));
        }
        if (CollectionUtils.isNotEmpty(suggestColor)) {
            ((TextView) activity.findViewById(com.bornsoft.haichinese.R.id.tvEmptyViewSuggest))
                    .setTextColor(Color.parseColor(suggestColor));
        }
    }

    /**
     * Works inside view instead of the activity. The text line is always set, and an empty suggest
     * leaves the suggestion's old text.
     */
    public static void showEmptyViewInView(View view, List<LinkedTreeMap<String, Object>> list,
            RecyclerAdapter adapter, String text, String suggest) {
        if (CollectionUtils.isEmpty(list)) {
            view.findViewById(com.bornsoft.haichinese.R.id.llEmptyViewContainer).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(com.bornsoft.haichinese.R.id.tvEmptyView)).setText(text);
            if (CollectionUtils.isNotEmpty(suggest)) {
                ((TextView) view.findViewById(com.bornsoft.haichinese.R.id.tvEmptyViewSuggest)).setText(suggest);
            }
        } else {
            view.findViewById(com.bornsoft.haichinese.R.id.llEmptyViewContainer).setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static void showEmptyView(View view, List<LinkedTreeMap<String, Object>> list, RecyclerAdapter adapter,
            String text, String suggest) {
        showEmptyViewInView(view, list, adapter, text, suggest);
    }

    /**
     * Offers hours 00 to 23 and quarter-hour minutes, with the minute list stored under an empty
     * key. It preselects the time from tvClassBeginTime's tag, or 08:00, and a pick is checked in
     * onStartTimePicked.
     */
    public static void showTimePickerForStart(ChooseClassTimeActivity activity, View view, DataCallback callback) {
        ArrayList<NameValue> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // %02d pads single digits, so 7 becomes 07 and matches the HH part of the
            // yyyy/MM/ddHH:mm pattern used later.
            String hour = String.format("%02d", Integer.valueOf(i));
            hours.add(new NameValue(hour, hour));
        }
        ArrayList minutes = new ArrayList<>();
        String minute = "00";
        minutes.add(new NameValue("00", "00"));
        minutes.add(new NameValue("15", "15"));
        minutes.add(new NameValue("30", "30"));
        minutes.add(new NameValue("45", "45"));
        HashMap<String, ArrayList<NameValue>> map = new HashMap<>();
        map.put("", minutes);
        PickerValue value = new PickerValue(false, hours, map, null);
        TextView timeView = (TextView) view.findViewById(R.id.tvClassBeginTime);
        String[] parts;
        String hour;
        // A tag like 09:30 splits into 09 and 30; a tag without a colon, or no String tag, keeps
        // 08 and 00.
        if (timeView.getTag() instanceof String && (parts = timeView.getTag().toString().split(":")).length > 1) {
            hour = parts[0];
            minute = parts[1];
        } else {
            hour = "08";
        }
        PickerItem item = new PickerItem(new NameValue(hour, hour), new NameValue(minute, minute), null);
        PickerDialog.Builder builder = new PickerDialog.Builder(activity);
        builder.setData(value, "bottom",
                (value1, value2, value3) -> onStartTimePicked(activity, timeView, callback, value1, value2, value3))
                .setSelected(item).setTitle(ViewUtils.getString(activity, R.string.ac_class_begin_time));
        ViewUtils.showPicker(builder.build());
    }

    private static boolean onStartTimePicked(ChooseClassTimeActivity activity, TextView view, DataCallback callback,
            NameValue hour, NameValue minute, NameValue unused) {
        // The activity's date must be "yyyy/MM/dd", since the hour follows it directly. The start must be
        // at least 3,600,000 ms (1 hour) after now, shifted by the time offset. The method returns
        // true when the choice is rejected and false when it is accepted.
        if (ViewUtils.parseTime(activity.date + hour.value + ":" + minute.value, "yyyy/MM/ddHH:mm")
                - (System.currentTimeMillis() + ViewUtils.getTimeOffset()) < 3600000L) {
            // Example: a start 50 minutes after the adjusted now differs by 3,000,000 ms, less
            // than 3,600,000, so it is refused with a tip and the text stays unchanged.
            activity.showTip(R.string.choose_time_interval_24h);
            return true;
        }
        // Both text and tag get the time; the tag is what checkTimeConflict and the next opening
        // of this picker read.
        view.setText(hour.value + ":" + minute.value);
        view.setTag(hour.value + ":" + minute.value);
        if (callback != null) {
            callback.dataCallback("");
        }
        return false;
    }

    /**
     * Offers 25 and 50 minute lengths, each formatted with ac_class_time_unit, and preselects the
     * length in tvPerClassTime's tag, or 25.
     */
    public static void showDurationPicker(ChooseClassTimeActivity activity, View view, DataCallback callback) {
        ArrayList<NameValue> list = new ArrayList<>();
        String unit = ViewUtils.getString(activity, R.string.ac_class_time_unit);
        int minutes = 25;
        list.add(new NameValue(String.format(unit, 25), "25"));
        String fifty = String.format(ViewUtils.getString(activity, R.string.ac_class_time_unit), Integer.valueOf(50));
        list.add(new NameValue(fifty, "50"));
        TextView durationView = (TextView) view.findViewById(R.id.tvPerClassTime);
        PickerValue value = new PickerValue(false, list, null, null);
        // The tag is a String set by onDurationPicked; anything else keeps 25.
        if (durationView.getTag() instanceof String) {
            minutes = ViewUtils.parseInt(durationView.getTag().toString());
        }
        String name = String.format(ViewUtils.getString(activity, R.string.ac_class_time_unit),
                Integer.valueOf(minutes));
        NameValue selected = new NameValue(name, String.valueOf(minutes));
        PickerItem item = new PickerItem(selected, null, null);
        PickerDialog.Builder builder = new PickerDialog.Builder(activity);
        builder.setData(value, "bottom",
                (value1, value2, value3) -> onDurationPicked(durationView, view, activity, callback, value1, value2,
                        value3))
                .setSelected(item).setTitle(ViewUtils.getString(activity, R.string.ac_class_begin_time));
        ViewUtils.showPicker(builder.build());
    }

    private static boolean onDurationPicked(TextView durationView, View view, ChooseClassTimeActivity activity,
            DataCallback callback, NameValue value, NameValue unused1, NameValue unused2) {
        // The length goes into the tag before the check because checkTimeConflict reads the length
        // from that tag. On a conflict it returns true with a tip and the text keeps the old
        // length.
        durationView.setTag(value.value);
        if (checkTimeConflict(view, activity.date, activity.timeList)) {
            activity.showTip(R.string.choose_time_conflict);
            return true;
        }
        durationView.setText(value.name);
        if (callback != null) {
            callback.dataCallback("");
        }
        return false;
    }

    // Returns true on overlap with another chosen time; otherwise replaces this view's own entry in the list
    private static boolean checkTimeConflict(View view, String date, List<HashMap<String, Object>> list) {
        TextView beginView = (TextView) view.findViewById(R.id.tvClassBeginTime);
        TextView durationView = (TextView) view.findViewById(R.id.tvPerClassTime);
        // Length comes from the duration tag and start from the begin tag appended to date in
        // yyyy/MM/ddHH:mm form, so both tags must be set before this runs.
        long minutes = ViewUtils.parseLong(durationView.getTag().toString());
        long start = ViewUtils.parseTime(date + beginView.getTag().toString(), "yyyy/MM/ddHH:mm");
        long end = minutes * 60L * 1000L + start;
        int i = 0;
        int ownIndex = -1;
        while (i < list.size()) {
            long rangeStart = JsonUtils.getLong(list.get(i), "startTimeLong");
            long rangeEnd = JsonUtils.getLong(list.get(i), "endTimeLong");
            // The row's own earlier entry is the one whose intervalTime equals the view's tag. It
            // is removed after the scan and re-added below with the new times, so changing a row
            // never conflicts with itself.
            boolean isOwnEntry = JsonUtils.getString(list.get(i), "intervalTime").equals(view.getTag());
            // All bounds are inclusive, so touching ranges count as a conflict. Example: an entry
            // from 10:00 to 10:25 and a new 10:25 start give startInside 1; a new 09:00 to 11:00
            // encloses it and conflicts as well.
            int startInside = rangeStart <= start && start <= rangeEnd ? 1 : 0;
            int endInside = rangeStart <= end && end <= rangeEnd ? 1 : 0;
            int encloses = start <= rangeStart && rangeEnd <= end ? 1 : 0;
            if (!isOwnEntry) {
                if (startInside == 0 && endInside == 0 && encloses == 0) {
                    i++;
                    continue;
                }
                return true;
            }
            ownIndex = i;
            i++;
        }
        if (ownIndex >= 0) {
            list.remove(ownIndex);
        }
        HashMap<String, Object> map = new HashMap<>();
        // The interval string becomes both the entry's intervalTime and the row's tag, so the next
        // check finds it as this row's own entry.
        String interval = ViewUtils.formatDate("yyyy-MM-dd    HH:mm", start) + ViewUtils.formatDate("~HH:mm", end);
        map.put("startTimeLong", start);
        map.put("endTimeLong", end);
        map.put("intervalTime", interval);
        map.put("startTime", ViewUtils.formatDate("yyyy-MM-dd HH:mm:ss", start));
        map.put("endTime", ViewUtils.formatDate("yyyy-MM-dd HH:mm:ss", end));
        map.put("courseMinute", durationView.getTag().toString());
        view.setTag(interval);
        list.add(map);
        return false;
    }

    public static void markCourseDates(List<LinkedTreeMap<String, Object>> list) {
        long today = ViewUtils.parseTime(ViewUtils.formatDate("yyyyMMdd", System.currentTimeMillis()), "yyyyMMdd");
        for (int i = 0; i < list.size(); i++) {
            // courseDate is shifted by the zone offset and compared with the start of today,
            // obtained by formatting now as yyyyMMdd and parsing it back. Days before today get
            // #1FD5A0, today and later #FD4791, and day holds the shifted day of month.
            long courseDate = JsonUtils.getLong(list.get(i), "courseDate") + ViewUtils.getTimeZoneOffset();
            list.get(i).put("day", ViewUtils.formatDate("dd", courseDate));
            list.get(i).put("roomNumName", JsonUtils.getLongText(list.get(i), "roomNum"));
            if (courseDate < today) {
                list.get(i).put("color", "#1FD5A0");
            } else {
                list.get(i).put("color", "#FD4791");
            }
        }
    }

    /**
     * Binds a student's class row: cover, names, time range, and an icon button for preview, join,
     * cancel and replay each when flagged YES. Cancel also needs a status other than CANCEL. The
     * status text starts hidden and is filled only for END or CANCEL.
     */
    public static void bindCalendarClassItem(BaseActivity activity, int position, LinkedTreeMap<String, Object> map,
            RecyclerViewHolder holder, DataCallback callback) {
        ImageLoaderUtil.loadImage(activity, JsonUtils.getString(map, "courseImgUrl"),
                (ImageView) holder.getView(R.id.ivCover));
        // The divider above the row is invisible for the first row, so the list starts without a
        // line.
        holder.getView(R.id.vTopLine).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.setText(R.id.tvClassName, JsonUtils.getString(map, "courseName"));
        holder.setText(R.id.tvClassTeacherName, JsonUtils.getString(map, "teacherNickname"));
        long offset = ViewUtils.getTimeZoneOffset();
        // Times are shifted by the zone offset before formatting, so a start at 09:00 and an end
        // at 09:25 read as the date, a space and 09:00~09:25.
        holder.setText(R.id.tvClassBeginTime,
                ViewUtils.formatDate("yyyy-MM-dd", JsonUtils.getLong(map, "startTime") + offset) + " "
                        + ViewUtils.formatDate("HH:mm~", JsonUtils.getLong(map, "startTime") + offset)
                        + ViewUtils.formatDate("HH:mm", JsonUtils.getLong(map, "endTime") + offset));
        LinearLayout layout = (LinearLayout) holder.getView(R.id.llOperations);
        // Buttons are added on every bind, so old ones are removed first.
        layout.removeAllViews();
        if ("YES".equals(JsonUtils.getString(map, "preview"))) {
            ImageView view = (ImageView) View.inflate(activity, R.layout.item_operation_iv, null);
            view.setImageResource(R.drawable.live_preview);
            view.setOnClickListener(clicked -> onPreviewClick(activity, map, clicked));
            layout.addView(view);
        }
        if ("YES".equals(JsonUtils.getString(map, "enterable"))) {
            ImageView view = (ImageView) View.inflate(activity, R.layout.item_operation_iv, null);
            view.setImageResource(R.drawable.live_join);
            view.setOnClickListener(clicked -> onJoinClick(activity, map, clicked));
            layout.addView(view);
        }
        // Example: cancelable YES with status CANCEL shows no cancel button.
        if ("YES".equals(JsonUtils.getString(map, "cancelable"))
                && !"CANCEL".equals(JsonUtils.getString(map, "status"))) {
            ImageView view = (ImageView) View.inflate(activity, R.layout.item_operation_iv, null);
            view.setImageResource(R.drawable.live_cancel_s);
            view.setOnClickListener(clicked -> onStudentCancelClick(activity, map, callback, clicked));
            layout.addView(view);
        }
        if ("YES".equals(JsonUtils.getString(map, "review"))) {
            ImageView view = (ImageView) View.inflate(activity, R.layout.item_operation_iv, null);
            view.setImageResource(R.drawable.live_replay);
            view.setOnClickListener(clicked -> onReviewClick(activity, map, clicked));
            layout.addView(view);
        }
        holder.setVisibility(R.id.tvClassStatusText, View.GONE);
        TextView view = (TextView) holder.getView(R.id.tvClassStatusText);
        ViewUtils.setStatusDrawable(view, R.drawable.live_close, 24, 24, 5);
        if (!"WAIT".equals(JsonUtils.getString(map, "status")) && !"START".equals(JsonUtils.getString(map, "status"))) {
            if ("END".equals(JsonUtils.getString(map, "status"))) {
                ViewUtils.showText(view, ViewUtils.getString(activity, R.string.course_status_end));
            } else if ("CANCEL".equals(JsonUtils.getString(map, "status"))) {
                ViewUtils.showText(view, ViewUtils.getString(activity, R.string.course_status_cancel));
            }
        }
    }

    // The student's row; the teacher's is bindCourseItem with a mode
    public static void bindCourseItem(BaseActivity activity, int position, LinkedTreeMap<String, Object> map,
            RecyclerViewHolder holder, DataCallback callback) {
        bindCalendarClassItem(activity, position, map, holder, callback);
    }

    private static void onPreviewClick(BaseActivity activity, LinkedTreeMap map, View view) {
        previewCourse(activity, JsonUtils.getLong(map, "courseId"));
    }

    private static void onJoinClick(BaseActivity activity, LinkedTreeMap map, View view) {
        joinRoom(activity, "joinMt.htm", JsonUtils.getLong(map, "roomId"));
    }

    private static void onStudentCancelClick(BaseActivity activity, LinkedTreeMap map, DataCallback callback,
            View view) {
        checkCancelRoom(activity, JsonUtils.getLong(map, "roomId"), "Student", callback);
    }

    private static void onReviewClick(BaseActivity activity, LinkedTreeMap map, View view) {
        joinRoom(activity, "review.htm", JsonUtils.getLong(map, "roomId"));
    }

    /**
     * Marks each preview item with from preview and copies teachingMaterialId into id. A single
     * item opens directly through openDetailByType, with its unlock check for non-dialogue types,
     * and several open a list screen.
     */
    private static void previewCourse(BaseActivity activity, long courseId) {
        Map<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        BaseActivity.get("hiapp/course/preview.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                List list = (List) JsonUtils.getList(dc.object, "data");
                for (LinkedTreeMap item : (List<LinkedTreeMap>) list) {
                    item.put("from", "preview");
                    item.put("id", JsonUtils.getLong(item, "teachingMaterialId"));
                }
                // The size check runs after the loop, so both paths get the same marked items.
                if (list.size() == 1) {
                    AppUiHelper.openDetailByType(activity, (Map) list.get(0), "teachingMaterialId");
                } else {
                    ActivityNavigator.start(new Intent(activity, PreviewActivity.class)
                            .putExtra("list", (Serializable) list));
                }
            }
        });
    }

    private static void joinRoom(BaseActivity activity, String path, long roomId) {
        // Camera and microphone are requested first; the room is joined only when the callback
        // receives true.
        activity.requestPermission(o -> onJoinPermission(activity, path, roomId, o),
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
    }

    private static void onJoinPermission(BaseActivity activity, String path, long roomId, Object granted) {
        if ((Boolean) granted) {
            joinRoomWithPermission(activity, path, roomId);
        }
    }

    private static void joinRoomWithPermission(BaseActivity activity, String path, long roomId) {
        Map map = new HashMap<>();
        map.put("roomId", roomId);
        BaseActivity.get("hiapp/course/" + path, map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                XdyClassEngine.getInstance().isInited();
                // The engine receives the response's data string and opens the class screen with
                // it.
                String classData = JsonUtils.getString(dc.object, "data");
                XdyClassEngine.getInstance().joinClass(activity, MyClassActivity.class, classData);
            }
        });
    }

    /**
     * Binds a teacher's class row. Up to three students are listed with avatar and name, and more
     * become a count. All status areas are reset first; calendar mode handles CHECK_PENDING and
     * NO_PASS from courseStatus before the live status, while list mode uses status only. Any
     * other mode leaves the status areas hidden and binds no actions.
     */
    public static void bindCourseItem(BaseActivity activity, int position, LinkedTreeMap<String, Object> map,
            String mode, RecyclerViewHolder holder, DataCallback callback) {
        ImageLoaderUtil.loadImage(activity, JsonUtils.getString(map, "courseImgUrl"),
                (ImageView) holder.getView(R.id.ivCover));
        holder.getView(R.id.vTopLine).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.setText(R.id.tvClassName, JsonUtils.getString(map, "courseName"));
        long offset = ViewUtils.getTimeZoneOffset();
        holder.setText(R.id.tvClassBeginTime,
                ViewUtils.formatDate("yyyy-MM-dd", JsonUtils.getLong(map, "startTime") + offset) + " "
                        + ViewUtils.formatDate("HH:mm~", JsonUtils.getLong(map, "startTime") + offset)
                        + ViewUtils.formatDate("HH:mm", JsonUtils.getLong(map, "endTime") + offset));
        holder.setText(R.id.tvClassInfo, JsonUtils.getString(map, "courseType"));
        int studentsNum = JsonUtils.getInt(map, "studentsNum");
        LinearLayout layout = (LinearLayout) holder.getView(R.id.llStudents);
        // Three or fewer students show as rows; four or more show the count text instead.
        ViewUtils.setVisible(layout, studentsNum <= 3);
        ViewUtils.setVisible(holder.getView(R.id.tvClassStudents), studentsNum > 3);
        if (studentsNum <= 3) {
            List list = (List) JsonUtils.getList(map, "studentList");
            // Rows are added per bind, so old ones are removed first.
            layout.removeAllViews();
            for (LinkedTreeMap student : (List<LinkedTreeMap>) list) {
                View view = View.inflate(activity, R.layout.item_student, null);
                ImageView iconView = (ImageView) view.findViewById(R.id.ivIconStudent);
                TextView nameView = (TextView) view.findViewById(R.id.tvStudentName);
                ImageLoaderUtil.loadCircleCropPic(activity, JsonUtils.getString(student, "userIco"), iconView,
                        R.drawable.head_default);
                nameView.setText(JsonUtils.getString(student, "nickname"));
                layout.addView(view);
            }
        } else {
            holder.setText(R.id.tvClassStudents, String.format("%d人参与", Integer.valueOf(studentsNum)));
        }
        // The status click is cleared along with the areas, so a WAIT row's cancel listener does
        // not stay on a recycled row.
        holder.setVisibility(R.id.llClassStatus, View.GONE);
        holder.setOnClickListener(R.id.llClassStatus, null);
        holder.setVisibility(R.id.llClassCheckFail, View.GONE);
        holder.setVisibility(R.id.llClassOperation, View.GONE);
        if ("calendar".equals(mode)) {
            String courseStatus = JsonUtils.getString(map, "courseStatus");
            if ("CHECK_PENDING".equals(courseStatus)) {
                holder.setVisibility(R.id.llClassStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivClassStatus, R.drawable.live_checking);
                ViewUtils.showText((TextView) holder.getView(R.id.tvClassStatusText), "审核中");
                bindClassActions(activity, map, holder, callback, courseStatus);
            } else if ("NO_PASS".equals(courseStatus)) {
                holder.setVisibility(R.id.llClassCheckFail, View.VISIBLE);
                holder.setVisibility(R.id.llClassOperation, View.VISIBLE);
                ViewUtils.setVisible(holder.getView(R.id.tvClassModify),
                        "YES".equals(JsonUtils.getString(map, "modifiable")));
                holder.setText(R.id.tvClassCheckFailReason, JsonUtils.getString(map, "reason"));
                bindClassActions(activity, map, holder, callback, courseStatus);
            } else {
                bindClassStatus(activity, map, holder, callback);
            }
        } else if ("list".equals(mode)) {
            bindClassStatus(activity, map, holder, callback);
        }
    }

    /**
     * WAIT shows a cancel button only when cancelable; START shows nothing; END, CANCEL and
     * CHECK_PENDING show an icon with a label; NO_PASS shows the failure reason and the
     * operations. Actions are bound afterwards in every case.
     */
    private static void bindClassStatus(BaseActivity activity, LinkedTreeMap<String, Object> map,
            RecyclerViewHolder holder, DataCallback callback) {
        String status = JsonUtils.getString(map, "status");
        if ("WAIT".equals(status)) {
            if ("YES".equals(JsonUtils.getString(map, "cancelable"))) {
                holder.setVisibility(R.id.llClassStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivClassStatus, R.drawable.live_delete_course);
                ViewUtils.showText((TextView) holder.getView(R.id.tvClassStatusText), "取消直播");
                holder.setOnClickListener(R.id.llClassStatus, view -> {
                    onTeacherCancelClick(activity, map, callback, view);
                });
            }
        } else if (!"START".equals(status)) {
            if ("END".equals(status)) {
                holder.setVisibility(R.id.llClassStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivClassStatus, R.drawable.live_class_over);
                ViewUtils.showText((TextView) holder.getView(R.id.tvClassStatusText), "已下课");
            } else if ("CANCEL".equals(status)) {
                holder.setVisibility(R.id.llClassStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivClassStatus, R.drawable.live_canceled);
                ViewUtils.showText((TextView) holder.getView(R.id.tvClassStatusText), "已取消");
            } else if ("CHECK_PENDING".equals(status)) {
                holder.setVisibility(R.id.llClassStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivClassStatus, R.drawable.live_checking);
                ViewUtils.showText((TextView) holder.getView(R.id.tvClassStatusText), "审核中");
            } else if ("NO_PASS".equals(status)) {
                holder.setVisibility(R.id.llClassCheckFail, View.VISIBLE);
                holder.setVisibility(R.id.llClassOperation, View.VISIBLE);
                ViewUtils.setVisible(holder.getView(R.id.tvClassModify),
                        "YES".equals(JsonUtils.getString(map, "modifiable")));
                holder.setText(R.id.tvClassCheckFailReason, JsonUtils.getString(map, "reason"));
            }
        }
        bindClassActions(activity, map, holder, callback, status);
    }

    private static void onTeacherCancelClick(BaseActivity activity, LinkedTreeMap map, DataCallback callback,
            View view) {
        checkCancelRoom(activity, JsonUtils.getLong(map, "roomId"), "Teacher", callback);
    }

    /**
     * Modify opens the application screen, cancel asks before deleting the course, and a tap on
     * the row opens the application for review only while CHECK_PENDING.
     */
    private static void bindClassActions(BaseActivity activity, LinkedTreeMap<String, Object> map,
            RecyclerViewHolder holder, DataCallback callback, String status) {
        holder.setOnClickListener(R.id.tvClassModify, view -> {
            onModifyClick(activity, map, view);
        });
        holder.setOnClickListener(R.id.tvClassCancel, view -> {
            onDeleteClick(activity, map, callback, view);
        });
        holder.itemView.setOnClickListener(view -> onClassCheckPendingClick(status, activity, map, view));
    }

    /**
     * Reopens the application screen with the course's authorization flag, free time window and
     * course id.
     */
    private static void onModifyClick(BaseActivity activity, LinkedTreeMap map, View view) {
        ActivityNavigator.start(new Intent(activity, ApplyClassActivity.class)
                .putExtra("isAuthorization", "YES".equals(JsonUtils.getString(map, "liveCourse")))
                .putExtra("freeStartTime", JsonUtils.getLong(map, "freeStartTime"))
                .putExtra("freeEndTime", JsonUtils.getLong(map, "freeEndTime"))
                .putExtra("courseId", JsonUtils.getLong(map, "courseId")));
    }

    private static void onDeleteClick(BaseActivity activity, LinkedTreeMap map, DataCallback callback, View view) {
        confirmDeleteCourse(activity, JsonUtils.getLong(map, "courseId"), callback);
    }

    private static void onClassCheckPendingClick(String status, BaseActivity activity, LinkedTreeMap map,
            View view) {
        if ("CHECK_PENDING".equals(status)) {
            ActivityNavigator.start(new Intent(activity, ApplyClassActivity.class)
                    .putExtra("isAuthorization", "YES".equals(JsonUtils.getString(map, "liveCourse")))
                    .putExtra("freeStartTime", JsonUtils.getLong(map, "freeStartTime"))
                    .putExtra("freeEndTime", JsonUtils.getLong(map, "freeEndTime"))
                    .putExtra("courseId", JsonUtils.getLong(map, "courseId"))
                    .putExtra("status", "CHECK_PENDING"));
        }
    }

    /**
     * Asks how many cancellations remain before confirming. Teachers get a bottom sheet with the
     * server message; others get a dialog in which #{cancelRoomNum} is replaced by the count when
     * it is positive. Either confirmation posts cancelRoom, which reports cancel to the callback.
     */
    private static void checkCancelRoom(BaseActivity activity, long roomId, String role, DataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        BaseActivity.get("hiapp/course/checkCancelRoomNum.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                if ("Teacher".equals(role)) {
                    new BottomSheetDialog.Builder(activity, R.layout.pv_cancel_course,
                            (dialog, holder, o1) -> fillCancelDialog(dc, activity, roomId, callback, dialog, holder,
                                    o1))
                            .setCancelOnTouchOutside(true).build().show();
                } else {
                    String message = JsonUtils.getString(dc.object, "message");
                    // Example: data 2 turns #{cancelRoomNum} into 2; data 0 leaves the message
                    // unchanged.
                    String text = JsonUtils.getInt(dc.object, "data") > 0
                            ? message.replace("#{cancelRoomNum}", JsonUtils.getLongText(dc.object, "data"))
                            : message;
                    new MessageDialog.Builder(activity, MessageDialog.Style.TYPE_SIMPLE).setMessage(text)
                            .setPositiveButton(R.string.confirm,
                                    (view, s) -> onCancelDialogConfirm(activity, roomId, callback, view, s))
                            .setNegativeButton(R.string.cancel, null).build().show();
                }
            }

            private void fillCancelDialog(DataClass dc, BaseActivity cancelActivity, long cancelRoomId,
                    DataCallback cancelCallback, BottomSheetDialog dialog, ViewHolder holder, Object o1) {
                holder.setText(R.id.tvCancelContent, JsonUtils.getString(dc.object, "message"));
                holder.setOnClickListener(R.id.tvConfirm,
                        view -> onCancelConfirm(cancelActivity, cancelRoomId, cancelCallback, dialog, view));
            }

            private void onCancelConfirm(BaseActivity cancelActivity, long cancelRoomId, DataCallback cancelCallback,
                    BottomSheetDialog dialog, View view) {
                AppUiHelper.cancelRoom(cancelActivity, cancelRoomId, cancelCallback);
                dialog.dismiss();
            }

            private void onCancelDialogConfirm(BaseActivity cancelActivity, long cancelRoomId,
                    DataCallback cancelCallback, View view, String s) {
                AppUiHelper.cancelRoom(cancelActivity, cancelRoomId, cancelCallback);
            }
        });
    }

    private static void cancelRoom(BaseActivity activity, long roomId, DataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        BaseActivity.post("hiapp/course/cancelRoom.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                if (callback != null) {
                    callback.dataCallback("cancel");
                }
            }
        });
    }

    private static void confirmDeleteCourse(BaseActivity activity, long courseId, DataCallback callback) {
        new MessageDialog.Builder(activity, MessageDialog.Style.TYPE_SIMPLE).setMessageRes(R.string.confirm_delete)
                .setPositiveButton(R.string.confirm, (view, s) -> deleteCourse(courseId, activity, callback, view, s))
                .setNegativeButton(R.string.cancel, null).build().show();
    }

    private static void deleteCourse(long courseId, BaseActivity activity, DataCallback callback, View view,
            String s) {
        Map<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        BaseActivity.post("hiapp/course/deleteCourse.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                if (callback != null) {
                    callback.dataCallback("cancel");
                }
            }
        });
    }

    /**
     * Rebuilds all rows from list, removing any earlier ones first.
     */
    public static void fillApplyClassItems(ApplyClassActivity activity, LinearLayout layout, String textKey,
            String idKey, List<LinkedTreeMap<String, Object>> list) {
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addApplyClassItem(activity, layout, textKey, idKey, list, i);
        }
    }

    /**
     * Adds one removable row showing textKey of the item at index.
     */
    public static void addApplyClassItem(ApplyClassActivity activity, LinearLayout layout, String textKey,
            String idKey, List<LinkedTreeMap<String, Object>> list, int index) {
        View view = View.inflate(activity, R.layout.item_apply_course_comm_col_1, null);
        ViewHolder holder = ViewHolder.create(null, view);
        holder.setText(R.id.tvAcContent, JsonUtils.getString(list.get(index), textKey));
        // The delete icon keeps the item's id as a string, so removal looks the entry up by id,
        // not by position, and stays right after earlier rows are removed.
        holder.setTag(R.id.ivAcDelete, JsonUtils.getString(list.get(index), idKey));
        holder.setOnClickListener(R.id.ivAcDelete,
                clicked -> removeApplyClassItem(layout, view, list, idKey, activity, clicked));
        layout.addView(view);
    }

    /**
     * ivAcDelete's tag holds the item id. The first list entry with that id is removed and the
     * cost text recomputed. The "ClassDetail" layout also shows the add button once its list is
     * empty, and clears the coursewares and their rows, since they follow the class details.
     */
    private static void removeApplyClassItem(LinearLayout layout, View view, List list, String idKey,
            ApplyClassActivity activity, View clicked) {
        layout.removeView(view);
        if (clicked.getTag() instanceof String) {
            String tag = (String) clicked.getTag();
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(tag, JsonUtils.getString(list.get(i), idKey))) {
                    list.remove(i);
                    activity.tvAcConfirmPay.setText(ViewUtils.getString(activity, R.string.water_pay) + "("
                            + activity.getNeedPoints() + ")");
                    break;
                }
            }
        }
        if ("ClassDetail".equals(layout.getTag())) {
            ViewUtils.setVisible(activity.findViewById(R.id.ivAddDetailClass), CollectionUtils.isEmpty(list));
            activity.coursewares.clear();
            activity.llPlatformCourseware.removeAllViews();
        }
    }

    public static void fillStudentItems(ApplyClassActivity activity, LinearLayout layout, String extraKey,
            List<LinkedTreeMap<String, Object>> list) {
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addStudentItem(activity, layout, extraKey, list, i);
        }
    }

    public static void addStudentItem(ApplyClassActivity activity, LinearLayout layout, String extraKey,
            List<LinkedTreeMap<String, Object>> list, int index) {
        View view = View.inflate(activity, R.layout.item_apply_course_comm_col_2, null);
        ViewHolder holder = ViewHolder.create(null, view);
        holder.setText(R.id.tvAcContent1, JsonUtils.getString(list.get(index), "nickname"));
        String mobile = JsonUtils.getString(list.get(index), "mobile");
        String extra = JsonUtils.getString(list.get(index), extraKey);
        // Mobile and the extra field are joined by a newline only when both are non-empty.
        // Example: mobile 123 and an empty extra show just 123.
        holder.setText(R.id.tvAcContent2,
                mobile + (!CollectionUtils.isEmpty(mobile) && !CollectionUtils.isEmpty(extra) ? "\n" : "") + extra);
        // The entry object is captured for removal, since positions shift as rows are removed.
        LinkedTreeMap<String, Object> item = list.get(index);
        holder.setOnClickListener(R.id.ivAcDelete,
                clicked -> removeStudentItem(layout, view, list, item, activity, clicked));
        layout.addView(view);
    }

    /**
     * The entry that the row was created from is removed.
     */
    private static void removeStudentItem(LinearLayout layout, View view, List list, Object item,
            ApplyClassActivity activity, View clicked) {
        layout.removeView(view);
        list.remove(item);
        activity.tvAcConfirmPay.setText(ViewUtils.getString(activity, R.string.water_pay) + "("
                + activity.getNeedPoints() + ")");
    }

    /**
     * Builds a three-level cascading picker: level one from list, level two keyed by the parent's
     * id and level three keyed by the child's id, with ids as text. An empty list returns null,
     * and the dialog is returned unshown.
     */
    public static PickerDialog showClassTypePicker(BaseActivity activity, List<LinkedTreeMap<String, Object>> list,
            TextView view, DataCallback callback) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        PickerValue value = new PickerValue();
        value.isRelation = true;
        value.list1 = new ArrayList<>();
        value.map2 = new HashMap<>();
        value.map3 = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            String id = JsonUtils.getLongText(list.get(i), "id");
            value.list1.add(new NameValue(JsonUtils.getString(list.get(i), "typeName"), id));
            List children = (List) JsonUtils.getList(list.get(i), "children");
            if (!CollectionUtils.isEmpty(children)) {
                ArrayList<NameValue> secondLevel = new ArrayList<>();
                value.map2.put(id, secondLevel);
                for (int j = 0; j < children.size(); j++) {
                    String childId = JsonUtils.getLongText(children.get(j), "id");
                    secondLevel.add(new NameValue(JsonUtils.getString(children.get(j), "typeName"), childId));
                    List grandChildren = (List) JsonUtils.getList(children.get(j), "children");
                    if (!CollectionUtils.isEmpty(grandChildren)) {
                        ArrayList<NameValue> thirdLevel = new ArrayList<>();
                        value.map3.put(childId, thirdLevel);
                        for (int k = 0; k < grandChildren.size(); k++) {
                            String grandChildId = JsonUtils.getLongText(grandChildren.get(k), "id");
                            thirdLevel.add(new NameValue(JsonUtils.getString(grandChildren.get(k), "typeName"),
                                    grandChildId));
                        }
                    }
                }
            }
        }
        // A previous pick stored as the view's tag preselects the same path.
        PickerItem item = view.getTag() instanceof PickerItem ? (PickerItem) view.getTag() : null;
        PickerDialog.Builder builder = new PickerDialog.Builder(activity);
        builder.setData(value, "bottom",
                (value1, value2, value3) -> onClassTypePicked(view, callback, value1, value2, value3))
                .setSelected(item).setTitle(ViewUtils.getString(activity, R.string.ac_class_type));
        return builder.build();
    }

    private static boolean onClassTypePicked(TextView view, DataCallback callback, NameValue first,
            NameValue second, NameValue third) {
        boolean secondEmpty = CollectionUtils.isEmpty(second.name);
        String secondSeparator = "";
        String firstSeparator;
        if (secondEmpty) {
            firstSeparator = "";
        } else {
            firstSeparator = "-";
        }
        // Separators appear only before a non-empty level. Example: A, B and an empty third give
        // A-B and the callback gets idA-idB; A and an empty second with C third give A-C.
        if (!CollectionUtils.isEmpty(third.name)) {
            secondSeparator = "-";
        }
        view.setText(first.name + firstSeparator + second.name + secondSeparator + third.name);
        view.setTag(new PickerItem(first, second, third));
        if (callback != null) {
            callback.dataCallback(first.value + firstSeparator + second.value + secondSeparator + third.value);
        }
        return false;
    }

    public static BottomSheetDialog showClassroomPicker(ApplyClassActivity activity, TextView view,
            List<LinkedTreeMap<String, Object>> list) {
        return new BottomSheetDialog.Builder(activity, R.layout.pv_choose_classroom,
                (dialog, holder, o) -> fillClassroomDialog(activity, list, view, dialog, holder, o))
                .setAnimation(R.style.AnimationBottomInOut).build();
    }

    private static void fillClassroomDialog(ApplyClassActivity activity, List list, TextView view,
            BottomSheetDialog dialog, ViewHolder holder, Object o) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rvChooseClassroom);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list,
                R.layout.item_choose_classroom) {
            @Override
            public void onItemViewCreated(RecyclerViewHolder itemHolder, int index, int position,
                    LinkedTreeMap<String, Object> map) {
                itemHolder.setText(R.id.tvChooseClassroom, JsonUtils.getString(map, "name"));
                itemHolder.setImageRes(R.id.ivChooseClassroom,
                        JsonUtils.getBoolean(map, "select") ? R.drawable.ic_single_choosed
                                : R.drawable.ic_single_un_choose);
                itemHolder.itemView.setOnClickListener(
                        clicked -> onClassroomClick(list, position, activity, recyclerView, clicked));
            }

            // A room whose stuNum is below the number of students already chosen is refused with a
            // tip; otherwise it becomes the only selected room.
            private void onClassroomClick(List rooms, int position, ApplyClassActivity classActivity,
                    RecyclerView roomsView, View clicked) {
                if (JsonUtils.getInt(rooms.get(position), "stuNum") < classActivity.students.size()) {
                    classActivity.showTip(R.string.ac_choose_student_too_much);
                    return;
                }
                for (int i = 0; i < rooms.size(); i++) {
                    ((LinkedTreeMap) rooms.get(i)).put("select", i == position);
                }
                roomsView.getAdapter().notifyDataSetChanged();
            }
        });
        holder.setOnClickListener(R.id.tvConfirm, clicked -> onClassroomConfirm(list, view, dialog, clicked));
    }

    /**
     * The first selected room sets the text and a Long id tag; with none selected the view stays
     * unchanged. The dialog is dismissed either way.
     */
    private static void onClassroomConfirm(List list, TextView view, BottomSheetDialog dialog, View clicked) {
        for (int i = 0; i < list.size(); i++) {
            if (JsonUtils.getBoolean(list.get(i), "select")) {
                view.setText(JsonUtils.getString(list.get(i), "name"));
                view.setTag(Long.valueOf(JsonUtils.getLong(list.get(i), "id")));
                break;
            }
        }
        dialog.dismiss();
    }

    /**
     * A sheet that cannot be cancelled by back or outside touch, so the user must confirm a type;
     * FOLLOWER is preselected.
     */
    public static void showUserTypeDialog(BaseActivity activity, DataCallback callback) {
        new BottomSheetDialog.Builder(activity, R.layout.pv_choose_user_type,
                (dialog, holder, o) -> fillUserTypeDialog(callback, dialog, holder, o))
                .setCancelOnTouchOutside(false).setCancelable(false).build().show();
    }

    private static void fillUserTypeDialog(DataCallback callback, BottomSheetDialog dialog, ViewHolder holder,
            Object o) {
        TextView okView = (TextView) holder.getView(R.id.tvChooseOk);
        // The OK view's tag holds the current choice, which the student and teacher options switch
        // and OK returns to the callback.
        okView.setTag("FOLLOWER");
        View.OnClickListener listener = clicked -> onUserTypeClick(okView, holder, callback, dialog, clicked);
        holder.setOnClickListener(R.id.llChooseStudent, listener);
        holder.setOnClickListener(R.id.llChooseTeacher, listener);
        holder.setOnClickListener(R.id.tvChooseOk, listener);
    }

    private static void onUserTypeClick(TextView okView, ViewHolder holder, DataCallback callback,
            BottomSheetDialog dialog, View clicked) {
        if (clicked.getId() == R.id.llChooseStudent) {
            okView.setTag("FOLLOWER");
            holder.setImageRes(R.id.ivCircleStudent, R.drawable.shape_oval_light_green_circle_05s);
            holder.setImageRes(R.id.ivIconStudent, R.drawable.ic_student_on);
            holder.setImageRes(R.id.ivCircleTeacher, R.drawable.shape_oval_light_gray_circle_05s);
            holder.setImageRes(R.id.ivIconTeacher, R.drawable.ic_teacher_off);
            holder.setTextColor(com.bornsoft.haichinese.R.id.tvChooseStudent, ViewUtils.getColor(R.color.color_3));
            holder.setTextColor(com.bornsoft.haichinese.R.id.tvChooseTeacher, ViewUtils.getColor(R.color.color_9));
        } else if (clicked.getId() == R.id.llChooseTeacher) {
            okView.setTag("TEACHER");
            holder.setImageRes(R.id.ivCircleStudent, R.drawable.shape_oval_light_gray_circle_05s);
            holder.setImageRes(R.id.ivIconStudent, R.drawable.ic_student_off);
            holder.setImageRes(R.id.ivCircleTeacher, R.drawable.shape_oval_light_green_circle_05s);
            holder.setImageRes(R.id.ivIconTeacher, R.drawable.ic_teacher_on);
            holder.setTextColor(com.bornsoft.haichinese.R.id.tvChooseStudent, ViewUtils.getColor(R.color.color_9));
            holder.setTextColor(com.bornsoft.haichinese.R.id.tvChooseTeacher, ViewUtils.getColor(R.color.color_3));
        } else if (clicked.getId() == R.id.tvChooseOk) {
            if (callback != null) {
                callback.dataCallback(okView.getTag());
            }
            dialog.dismiss();
        }
    }

    public static void backToGroupFromPush(BaseActivity activity) {
        if ("JPush".equals(activity.getIntent().getStringExtra("from"))) {
            Intent intent = new Intent(activity, GroupActivity.class);
            // Only pushes with from "JPush" go back.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    public static void bindTouchForExample(BaseActivity activity, String type) {
        activity.findViewById(R.id.flExampleTest).setOnTouchListener(new View.OnTouchListener() {
            // Parent height, read again on each press so the clamp follows the current layout.
            int parentHeight;
            // Raw screen coordinates of the previous event; each move adds the difference to the
            // panel's y.
            int lastX;
            int lastY;
            // Where the press started, used to tell a tap from a drag.
            int downX;
            int downY;

            // Drags the panel vertically; a short touch is treated as a click on the button under it
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                DebugLog.debug("TEST", "Touch:" + action);
                // Actions 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE; any
                // other action is ignored.
                if (action != 0) {
                    if (action != 1) {
                        if (action == 2) {
                            int dy = (int) event.getRawY() - lastY;
                            float newY = view.getY() + dy;
                            // The clamp checks the position before this move: above the top it
                            // snaps to 0, past the bottom to the last position that fits. Example:
                            // a 100 px panel at y 720 in an 800 px parent ends at 700.
                            if (view.getY() < 0.0F) {
                                newY = 0.0F;
                            } else {
                                float bottom = view.getY() + view.getHeight();
                                int height = parentHeight;
                                if (bottom > height) {
                                    newY = height - view.getHeight();
                                }
                            }
                            view.setY(newY);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                    } else if (Math.abs((int) event.getRawX() - downX) + Math.abs((int) event.getRawY() - downY) < 20) {
                        // Buttons are tested in priority order, and the first visible one under
                        // the finger receives the click.
                        View target = AppUiHelper.hitTest(view.findViewById(R.id.btnRetract), event);
                        if (target == null) {
                            target = AppUiHelper.hitTest(view.findViewById(R.id.btnExample), event);
                        }
                        if (target == null) {
                            target = AppUiHelper.hitTest(view.findViewById(R.id.btnTest), event);
                        }
                        if (target == null) {
                            target = AppUiHelper.hitTest(view.findViewById(R.id.layoutNotice), event);
                        }
                        if (target != null) {
                            AppUiHelper.onExampleButtonClick(activity, type, target);
                        }
                    }
                } else {
                    // On press the start and last positions are the same, so the first move
                    // measures from here.
                    lastX = (int) event.getRawX();
                    int y = lastY = (int) event.getRawY();
                    downX = lastX;
                    downY = y;
                    if (view.getParent() != null) {
                        parentHeight = ((ViewGroup) view.getParent()).getHeight();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Compares the event's x and y, which are relative to the panel, with the child's bounds
     * inside the panel, edges included. Hidden or gone children never match, and the child must
     * sit directly in the panel for the coordinates to line up.
     */
    private static View hitTest(View view, MotionEvent event) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (view.getLeft() <= x && x <= view.getRight() && view.getTop() <= y && y <= view.getBottom()) {
            return view;
        }
        return null;
    }

    /**
     * Exercise and test open with the type and the screen's id extra; retract and notice swap
     * visibility with each other.
     */
    private static void onExampleButtonClick(BaseActivity activity, String type, View view) {
        switch (view.getId()) {
            case R.id.btnExample:
                {
                    ActivityNavigator.start(new Intent(activity, ExerciseActivity.class).putExtra("type", type)
                            .putExtra("id", activity.getIntent().getLongExtra("id", 0L)));
                    break;
                }
            case R.id.btnRetract:
                activity.findViewById(R.id.btnRetract).setVisibility(View.GONE);
                activity.findViewById(R.id.layoutNotice).setVisibility(View.VISIBLE);
                break;
            case R.id.btnTest:
                {
                    ActivityNavigator.start(new Intent(activity, TestActivity.class).putExtra("type", type)
                            .putExtra("id", activity.getIntent().getLongExtra("id", 0L)));
                    break;
                }
            case R.id.layoutNotice:
                activity.findViewById(R.id.btnRetract).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.layoutNotice).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public static void bindGradientCorners(RecyclerViewHolder holder, LinkedTreeMap<String, Object> map) {
        ViewUtils.setVisible(holder.getView(R.id.ivGradientLeft), JsonUtils.getBoolean(map, "left"));
        ViewUtils.setVisible(holder.getView(R.id.ivGradientTop), JsonUtils.getBoolean(map, "top"));
        ViewUtils.setVisible(holder.getView(R.id.ivGradientRight), JsonUtils.getBoolean(map, "right"));
        ViewUtils.setVisible(holder.getView(R.id.ivGradientBottom), JsonUtils.getBoolean(map, "bottom"));
    }

    public static void bindItemState(RecyclerViewHolder holder, LinkedTreeMap<String, Object> map) {
        bindGradientCorners(holder, map);
    }

    public static void applyItemState(RecyclerViewHolder holder, LinkedTreeMap<String, Object> map) {
        bindGradientCorners(holder, map);
    }

    /**
     * Clears all flags, marks index as clicked and flags each of its four grid neighbours on the
     * side that faces it. Row edges are kept: with 4 columns, index 4 has no left neighbour since
     * 4 % 4 is 0, and index 3 gets no right one since 4 % 4 is 0. index must be within the list.
     */
    public static void markSelectedNeighbors(List<LinkedTreeMap<String, Object>> list, int index, int columns,
            RecyclerAdapter adapter) {
        Boolean no = false;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("clicked", no);
            list.get(i).put("left", no);
            list.get(i).put("top", no);
            list.get(i).put("right", no);
            list.get(i).put("bottom", no);
        }
        list.get(index).put("clicked", true);
        int leftIndex = index - 1;
        // The modulo test stops the item at the end of the previous row from being treated as a
        // left neighbour.
        if (leftIndex >= 0 && index % columns != 0) {
            list.get(leftIndex).put("right", true);
        }
        int aboveIndex = index - columns;
        if (aboveIndex >= 0) {
            list.get(aboveIndex).put("bottom", true);
        }
        int rightIndex = index + 1;
        // The same test keeps the first item of the next row from being treated as a right
        // neighbour.
        if (rightIndex < list.size() && rightIndex % columns != 0) {
            list.get(rightIndex).put("left", true);
        }
        int belowIndex = index + columns;
        if (belowIndex < list.size()) {
            list.get(belowIndex).put("top", true);
        }
        adapter.notifyDataSetChanged();
    }

    public static void markClicked(List<LinkedTreeMap<String, Object>> list, int index, int columns,
            RecyclerAdapter adapter) {
        markSelectedNeighbors(list, index, columns, adapter);
    }

    public static void clearMarks(List<LinkedTreeMap<String, Object>> list, RecyclerAdapter adapter) {
        Boolean no = false;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("clicked", no);
            list.get(i).put("left", no);
            list.get(i).put("top", no);
            list.get(i).put("right", no);
            list.get(i).put("bottom", no);
        }
        adapter.notifyDataSetChanged();
    }

    // Sends a fresh RSA public key and stores the key the server returns encrypted with it
    public static void loadRsaKey(BaseActivity activity) {
        // Skips when a key is already stored, so the exchange runs again only after that entry is
        // removed.
        if (CollectionUtils.isNotEmpty((CharSequence) PrefsUtil.getSecure("key_a_e_s_key", ""))) {
            return;
        }
        // A null pair, when generation fails, ends the call without a request.
        KeyPair keyPair = ViewUtils.generateRsaKeyPair(2048);
        if (keyPair == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Only the base64 public key is sent; the private key stays in the closure to decrypt the
        // reply.
        map.put("pubKey", new Base64Encoder().encode(keyPair.getPublic().getEncoded()));
        BaseActivity.get("hiapp/user/genKey.htm", map, new LoadingObserver(activity, false) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                // If base64 decoding throws, the array stays empty and is passed to rsaDecrypt as
                // it is.
                byte[] encrypted = new byte[0];
                try {
                    encrypted = new Base64Decoder().decode(JsonUtils.getString(dc.object, "data"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] key = CryptoUtil.rsaDecrypt(encrypted, keyPair.getPrivate().getEncoded(), 2048,
                        "RSA/ECB/PKCS1Padding");
                String s = new String(key);
                // Below API 23 the decrypted bytes are stored base64-encoded; from 23 on as a
                // string built from the bytes with the default charset.
                PrefsUtil.putSecure("key_a_e_s_key", Build.VERSION.SDK_INT < 23 ? new Base64Encoder().encode(key) : s);
            }
        });
    }

    public static void showTimePicker(BaseActivity activity, DataCallback callback) {
        ArrayList<NameValue> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            String hour = String.format("%02d", Integer.valueOf(i));
            hours.add(new NameValue(hour, hour));
        }
        ArrayList minutes = new ArrayList<>();
        minutes.add(new NameValue("00", "00"));
        minutes.add(new NameValue("15", "15"));
        minutes.add(new NameValue("30", "30"));
        minutes.add(new NameValue("45", "45"));
        HashMap<String, ArrayList<NameValue>> map = new HashMap<>();
        map.put("", minutes);
        PickerValue value = new PickerValue(false, hours, map, null);
        // Preselects 08:00 and hands HH:mm to the callback with no range check.
        PickerItem item = new PickerItem(new NameValue("08", "08"), new NameValue("00", "00"), null);
        PickerDialog.Builder builder = new PickerDialog.Builder(activity);
        builder.setData(value, "bottom", (value1, value2, value3) -> onTimePicked(callback, value1, value2, value3))
                .setSelected(item);
        ViewUtils.showPicker(builder.build());
    }

    private static boolean onTimePicked(DataCallback callback, NameValue hour, NameValue minute, NameValue unused) {
        if (callback != null) {
            callback.dataCallback(hour.value + ":" + minute.value);
        }
        return false;
    }

    public static String formatTime(String time, int minutes, String pattern) {
        // Parses and formats with the same pattern and adds minutes in between. Example: 09:45
        // plus 30 with HH:mm gives 10:15; 23:50 plus 20 gives 00:10.
        return DateFormat.format(pattern, ViewUtils.parseTime(time, pattern).longValue() + minutes * 60 * 1000)
                .toString();
    }

    public static void showPopupBelow(View view, PopupDialog popup) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + view.getHeight();
        // The popup fills the screen height below the view's bottom edge.
        popup.setHeight(ScreenUtil.getScreenHeight() - y);
        // 48 equals Gravity.TOP, and the popup is placed at the view's left edge just under it.
        popup.showAt(view, 48, x, y);
    }

    public static void loadLabels(BaseActivity activity, List<LinkedTreeMap<String, Object>> labels,
            ArrayList<Map<String, Object>> selected, TextView view) {
        BaseActivity.get("/hiapp/teacher/uLabelList.htm", null, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                // The list is replaced, not merged, so labels always mirror the latest server
                // answer.
                labels.clear();
                labels.addAll((Collection) JsonUtils.getList(dc.object, "data"));
                AppUiHelper.showLabelDialog(activity, labels, selected, view);
            }
        });
    }

    public static void showLabelDialog(BaseActivity activity, List<LinkedTreeMap<String, Object>> labels,
            ArrayList<Map<String, Object>> selected, TextView view) {
        for (int i = 0; i < labels.size(); i++) {
            for (int j = 0; j < selected.size(); j++) {
                labels.get(i).put("selected", false);
                // Ids are compared as ints read through JsonUtils.getInt; a match stops the inner
                // loop with selected set.
                if (JsonUtils.getInt(labels.get(i), "id") == JsonUtils.getInt(selected.get(j), "id")) {
                    labels.get(i).put("selected", true);
                    break;
                }
            }
        }
        new BottomSheetDialog.Builder(activity, R.layout.pv_choose_good_at_mark,
                (dialog, holder, o) -> fillLabelDialog(activity, labels, selected, view, dialog, holder, o))
                .setCancelOnTouchOutside(true).build().show();
    }

    private static void fillLabelDialog(BaseActivity activity, List labels, ArrayList selected, TextView view,
            BottomSheetDialog dialog, ViewHolder holder, Object o) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(com.bornsoft.haichinese.R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(createLabelAdapter(activity, labels));
        recyclerView.addItemDecoration(new GridSpacingDecoration(0.0F, 0.0F, 0.0F, 0.0F, 15.0F));
        holder.getView(R.id.ivBindClose).setOnClickListener(clicked -> onLabelDialogClose(dialog, clicked));
        holder.getView(R.id.tvConfirm).setOnClickListener(
                clicked -> onLabelConfirm(labels, selected, view, dialog, clicked));
    }

    private static void onLabelDialogClose(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onLabelConfirm(List labels, ArrayList selected, TextView view, BottomSheetDialog dialog,
            View clicked) {
        List chosen = new ArrayList<>();
        int i = 0;
        for (int j = 0; j < labels.size(); j++) {
            if (JsonUtils.getBoolean(labels.get(j), "selected")) {
                chosen.add(labels.get(j));
            }
        }
        selected.clear();
        selected.addAll(chosen);
        String text = "";
        // Names are joined with a leading comma that is cut off afterwards. Example: A and B build
        // ,A,B and show A,B; no selection shows an empty text.
        for (; i < selected.size(); i++) {
            text = text + "," + JsonUtils.getString(selected.get(i), "labelName");
        }
        if (CollectionUtils.isNotEmpty(text)) {
            view.setText(text.substring(1));
        } else {
            view.setText("");
        }
        dialog.dismiss();
    }

    private static RecyclerAdapter createLabelAdapter(BaseActivity activity,
            List<LinkedTreeMap<String, Object>> labels) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, labels, R.layout.item_choose_good_at_mark) {
            @Override
            public void onItemViewCreated(RecyclerViewHolder holder, int index, int position,
                    LinkedTreeMap<String, Object> map) {
                holder.setText(R.id.tvGoodAtMark, JsonUtils.getString(map, "labelName"));
                boolean selected = JsonUtils.getBoolean(map, "selected");
                holder.setTextColor(R.id.tvGoodAtMark,
                        ViewUtils.getColor(selected ? R.color.color_1FD6A0 : R.color.color_3));
                holder.setBackgroundRes(R.id.tvGoodAtMark,
                        selected ? R.drawable.shape_light_green_circle : R.drawable.shape_f7_solid_circle);
                holder.itemView.setOnClickListener(view -> toggleLabel(labels, map, activity, view));
            }

            private void toggleLabel(List list, LinkedTreeMap map, BaseActivity labelActivity, View view) {
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (JsonUtils.getBoolean(list.get(i), "selected")) {
                        count++;
                    }
                }
                // At most three labels: with three chosen, picking a fourth shows a message, while
                // deselecting still works.
                if (count >= 3 && !JsonUtils.getBoolean(map, "selected")) {
                    labelActivity.showMessage("最多可选择3个");
                    return;
                }
                map.put("selected", !JsonUtils.getBoolean(map, "selected"));
                notifyDataSetChanged();
            }
        };
    }

    public static void setTagStyle(TextView view, boolean selected) {
        view.setTextColor(ViewUtils.getColor(selected ? R.color.white : R.color.color_7395a8));
        ViewUtils.setTextDrawable(view, selected ? R.drawable.ic_arrow_right_white : R.drawable.ic_arrow_right_s, 12,
                12, 5);
        view.setBackgroundResource(selected ? R.drawable.shape_lightgreen_solid_circle
                : R.drawable.shape_7395a8_05s_circle);
    }

    /**
     * Loads and shows a teacher card: avatar, one star per level, name, experience, labels, a
     * voice intro when recorded, motto and a scrolling introduction. Closing it also stops the
     * shared player.
     */
    public static void showTeacherDetail(BaseActivity activity, String userBaseId, SuperPlayerView player) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userBaseId", userBaseId);
        BaseActivity.get("hiapp/teacher/teacherDetail.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                LinkedTreeMap data = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
                new BottomSheetDialog.Builder(activity, R.layout.pv_teacher_detail,
                        (dialog, holder, o3) -> fillTeacherDetail(activity, data, player, dialog, holder, o3))
                        .setCancelOnTouchOutside(false).setAnimation(R.style.AnimationBottomInOut).build().show();
            }

            private void fillTeacherDetail(BaseActivity teacherActivity, LinkedTreeMap data,
                    SuperPlayerView teacherPlayer, BottomSheetDialog dialog, ViewHolder holder, Object o) {
                ImageLoaderUtil.loadRoundCorner(teacherActivity, JsonUtils.getString(data, "userIco"),
                        (ImageView) holder.getView(R.id.ivTeacherHead), 10, R.drawable.head_default);
                LinearLayout starsLayout = (LinearLayout) holder.getView(R.id.llStars);
                // One star per level point; zero or negative adds none.
                for (int i = 0; i < JsonUtils.getInt(data, "level"); i++) {
                    ImageView starView = new ImageView(teacherActivity);
                    starView.setImageResource(R.drawable.center_star);
                    starsLayout.addView(starView);
                }
                holder.setText(R.id.tvTeacherName, JsonUtils.getString(data, "nickname"));
                String experience = JsonUtils.getString(data, "teachingExperience");
                holder.setText(R.id.tvTeacherExperience,
                        ViewUtils.getString(teacherActivity, R.string.educate_experience) + experience);
                ViewUtils.setVisible(holder.getView(R.id.tvTeacherExperience),
                        CollectionUtils.isNotEmpty(experience));
                // Each label becomes a green tag with a 15 px top margin.
                List labels = (List) JsonUtils.getList(data, "labelIdList");
                ((TagFlowLayout) holder.getView(R.id.tflGoodAt))
                        .setAdapter(new FlowTagAdapter<LinkedTreeMap<String, Object>>(labels) {
                            @Override
                            public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> item) {
                                return AppUiHelper.createTagWithMargin(teacherActivity,
                                        JsonUtils.getString(labels.get(position), "labelName"), 15);
                            }
                        });
                String recordFileId = JsonUtils.getString(data, "recordFileId");
                ImageView audioView = (ImageView) holder.getView(R.id.ivTeacherEvaluateAudio);
                // setupVoicePlay also hides the icon when recordFileId is empty and shows it
                // otherwise, so it agrees with this line.
                ViewUtils.setVisible(audioView, CollectionUtils.isNotEmpty(recordFileId));
                AppUiHelper.setupVoicePlay(teacherActivity, audioView, teacherPlayer, null, "", recordFileId, false,
                        null);
                String motto = JsonUtils.getString(data, "motto");
                holder.setText(R.id.tvTeacherMottoContent, motto);
                ViewUtils.setVisible(holder.getView(R.id.llMotto), CollectionUtils.isNotEmpty(motto));
                ((TextView) holder.getView(R.id.tvTeacherIntroduceContent))
                        .setMovementMethod(ScrollingMovementMethod.getInstance());
                // The scrolling movement method set just above lets a long introduction scroll
                // inside its text view.
                holder.setText(R.id.tvTeacherIntroduceContent, JsonUtils.getString(data, "introduction"));
                holder.setOnClickListener(R.id.ivCloseDlg,
                        clicked -> onTeacherDialogClose(dialog, teacherPlayer, clicked));
            }

            private void onTeacherDialogClose(BottomSheetDialog dialog, SuperPlayerView teacherPlayer, View view) {
                dialog.dismiss();
                AppUiHelper.stopPlayer(teacherPlayer);
            }
        });
    }

    public static BottomSheetDialog showImageCodeDialog(BaseActivity activity, String path, DataCallback callback) {
        return new BottomSheetDialog.Builder(activity, R.layout.pv_image_code_dlg,
                (dialog, holder, o) -> fillImageCodeDialog(activity, path, callback, dialog, holder, o))
                .setAnimation(R.style.AnimationBottomInOut).build();
    }

    private static void fillImageCodeDialog(BaseActivity activity, String path, DataCallback callback,
            BottomSheetDialog dialog, ViewHolder holder, Object o) {
        holder.setOnClickListener(R.id.ivCloseDlg, clicked -> onImageCodeClose(dialog, clicked));
        ImageView codeView = (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivImgCode);
        ImageView refreshView = (ImageView) holder.getView(com.bornsoft.haichinese.R.id.ivImgCodeRefresh);
        // The image is loaded as soon as the sheet binds, and the refresh icon loads it again from
        // the same path.
        loadImageCode(activity, path, codeView);
        refreshView.setOnClickListener(clicked -> onImageCodeRefresh(activity, path, codeView, clicked));
        EditText text = (EditText) holder.getView(com.bornsoft.haichinese.R.id.etImgCode);
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.requestFocus();
        // Focus is requested before the keyboard is shown, so typing goes straight to the code
        // field.
        KeyboardUtil.showSoftInput(text);
        holder.setOnClickListener(R.id.tvConfirm,
                clicked -> onImageCodeConfirm(text, activity, dialog, refreshView, callback, clicked));
    }

    private static void onImageCodeClose(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onImageCodeRefresh(BaseActivity activity, String path, ImageView codeView, View view) {
        loadImageCode(activity, path, codeView);
    }

    /**
     * An empty code shows a tip. Otherwise the callback gets the code, the dialog and the refresh
     * icon so the caller can dismiss or reload; this method does not dismiss.
     */
    private static void onImageCodeConfirm(EditText text, BaseActivity activity, BottomSheetDialog dialog,
            ImageView refreshView, DataCallback callback, View view) {
        String code = text.getText().toString();
        if (CollectionUtils.isEmpty(code)) {
            activity.showTip(R.string.input_image_code);
            return;
        }
        HashMap map = new HashMap<>();
        map.put("code", code);
        map.put("dlg", dialog);
        map.put("ivImgCodeRefresh", refreshView);
        if (callback != null) {
            callback.dataCallback(map);
        }
    }

    public static void loadImageCode(BaseActivity activity, String path, ImageView codeView) {
        activity.showLoading();
        activity.requestBitmap("http://www.learnapp.example/" + path, new OkHttpUtil2.IRequestCallback() {
            @Override
            public <T> void ObjResponse(Boolean success, T o, IOException e) {
                activity.hideLoading();
                // The image is set only on success; loading hides either way.
                if (success) {
                    codeView.setImageBitmap((Bitmap) o);
                }
            }
        });
    }

    public static void showWarmPrompt(BaseActivity activity, String html) {
        new BottomSheetDialog.Builder(activity, R.layout.pv_warm_prompt_dlg,
                (dialog, holder, o) -> fillWarmPrompt(html, dialog, holder, o))
                .setAnimation(R.style.AnimationBottomInOut).build().show();
    }

    private static void fillWarmPrompt(String html, BottomSheetDialog dialog, ViewHolder holder, Object o) {
        ((WebView) holder.getView(R.id.wvNotice)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        holder.setOnClickListener(R.id.tvConfirm, view -> onWarmPromptConfirm(dialog, view));
    }

    private static void onWarmPromptConfirm(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void showOrderSuccessForPay(BaseActivity activity, String url, HashMap<String, Object> params,
            boolean toCalendar) {
        BaseActivity.post(url, params, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                AppUiHelper.showOrderSuccess(activity, (LinkedTreeMap) JsonUtils.getMap(dc.object, "data"),
                        toCalendar);
            }
        });
    }

    // showOrderSuccessForPay under the names the class order screens call
    public static void postAndShowOrderResult(BaseActivity activity, String url, HashMap<String, Object> params,
            boolean toCalendar) {
        showOrderSuccessForPay(activity, url, params, toCalendar);
    }

    public static void submitBatchApply(BaseActivity activity, String url, HashMap<String, Object> params,
            boolean toCalendar) {
        showOrderSuccessForPay(activity, url, params, toCalendar);
    }

    public static void showOrderSuccess(BaseActivity activity, LinkedTreeMap<String, Object> map,
            boolean toCalendar) {
        boolean success = JsonUtils.isTrue(map, "isSuccess");
        new BottomSheetDialog.Builder(activity, R.layout.pv_show_order_success_dlg,
                (dialog, holder, o) -> fillOrderSuccessDialog(activity, success, map, toCalendar, dialog, holder, o))
                .setCancelOnTouchOutside(false).setAnimation(R.style.AnimationBottomInOut).build().show();
    }

    private static void fillOrderSuccessDialog(BaseActivity activity, boolean success, LinkedTreeMap map,
            boolean toCalendar, BottomSheetDialog dialog, ViewHolder holder, Object o) {
        holder.setText(R.id.tvTitle, ViewUtils.getString(activity, R.string.order_success));
        // The title shows only on success; on failure the message is left-aligned and the button
        // reads confirm.
        holder.setVisibility(R.id.tvTitle, success ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tvContent, JsonUtils.getString(map, "retMsg"));
        TextView contentView = (TextView) holder.getView(R.id.tvContent);
        if (!success) {
            contentView.setGravity(Gravity.START);
        }
        holder.setText(R.id.tvCheckCourses,
                ViewUtils.getString(activity, success ? R.string.check_courses : R.string.confirm));
        View.OnClickListener listener = view -> onOrderSuccessClick(success, toCalendar, activity, dialog, view);
        holder.setOnClickListener(R.id.tvCheckCourses, listener);
        holder.setOnClickListener(R.id.ivCloseDlg, listener);
    }

    private static void onOrderSuccessClick(boolean success, boolean toCalendar, BaseActivity activity,
            BottomSheetDialog dialog, View view) {
        // On success either button leaves the screen: toCalendar goes to the group screen with the
        // calendar target, otherwise to the ordering screen with checkCourses true only for the
        // check-courses button. CLEAR_TOP with SINGLE_TOP reuses an existing instance. A failure
        // only dismisses.
        if (success) {
            if (toCalendar) {
                ActivityNavigator.start(new Intent(activity, GroupActivity.class)
                        .putExtra("to", "gotoClassCalendarSActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } else {
                ActivityNavigator.start(new Intent(activity, IWillOrderClassActivity.class)
                        .putExtra("checkCourses", view.getId() == R.id.tvCheckCourses).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            activity.finish();
        }
        dialog.dismiss();
    }

    public static void setCalendarBackground(ImageView view) {
        long now = ViewUtils.parseTime(ViewUtils.formatDate("yyyyMMddHHmmss", System.currentTimeMillis()),
                "yyyyMMddHHmmss");
        String today = ViewUtils.formatDate("yyyyMMdd", System.currentTimeMillis());
        // Both bounds are built from today's date, so the morning image shows from 08:00 to 20:00
        // inclusive and the night one otherwise.
        long morning = ViewUtils.parseTime(today + "08:00:00", "yyyyMMddHH:mm:ss");
        long evening = ViewUtils.parseTime(today + "20:00:00", "yyyyMMddHH:mm:ss");
        if (morning <= now && now <= evening) {
            view.setImageResource(R.drawable.calendar_bg_morning);
        } else {
            view.setImageResource(R.drawable.calendar_bg_night);
        }
    }

    // Stretches only the middle of the drawable so both rounded ends keep their shape
    public static void setTagBackground(Drawable drawable, TextView view) {
        try {
            // The target width is read now, so the view must already be laid out; at width 0 the
            // check below keeps the plain drawable.
            int width = view.getWidth();
            Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
            // The bitmap is saved to vip.png and read back only to learn its pixel size.
            String path = StoragePaths.IMAGE_DIR + "/vip.png";
            BitmapUtil.save(bitmap, path, Bitmap.CompressFormat.PNG);
            int[] size = BitmapUtil.getImageSize(path);
            int imageWidth = size[0];
            int imageHeight = size[1];
            int halfHeight = imageHeight / 2;
            int endsWidth = halfHeight * 3;
            // Example: a 300 px view and a 120 by 40 image give halfHeight 20, ends 60 and middle
            // 240.
            int middleWidth = width - endsWidth;
            // A view narrower than the ends keeps the plain drawable.
            if (middleWidth < 0) {
                view.setBackground(drawable);
                return;
            }
            Bitmap left = BitmapUtil.crop(bitmap, 0, 0, imageHeight, imageHeight);
            // In the example, left takes the first 40 px, the middle source from x 40 spans 60 px
            // and is scaled to 240, and right takes the last 20 px.
            Bitmap middle = BitmapUtil.scale(BitmapUtil.crop(bitmap, imageHeight, 0, imageWidth - endsWidth,
                    imageHeight), middleWidth, imageHeight, true);
            Bitmap right = BitmapUtil.crop(bitmap, imageWidth - halfHeight, 0, halfHeight, imageHeight);
            Bitmap result = Bitmap.createBitmap(width, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(left, 0.0F, 0.0F, null);
            canvas.drawBitmap(middle, imageHeight, 0.0F, null);
            // Drawn at 0, 40 and 280 in the example, the three pieces fill all 300 px.
            canvas.drawBitmap(right, width - halfHeight, 0.0F, null);
            canvas.save();
            canvas.restore();
            view.setBackground(BitmapUtil.bitmapToDrawable(result));
        } catch (Exception e) {
            view.setBackground(drawable);
            e.printStackTrace();
        }
    }

    public static void showSpeedPicker(BaseActivity activity, SuperPlayerView player, DataCallback callback) {
        List list = new ArrayList<>();
        float current = PrefsUtil.get("key_tsc_speed", 1.0F).floatValue();
        // A speed equal to the saved key_tsc_speed is marked; if the saved value matches none, no
        // row is marked.
        for (Float speed : playbackSpeeds) {
            HashMap map = new HashMap<>();
            map.put("name", String.valueOf(speed));
            if (current == speed.floatValue()) {
                map.put("isFocus", true);
            }
            list.add(map);
        }
        new BottomSheetDialog.Builder(activity, R.layout.pv_title_recycleview,
                (dialog, holder, o) -> fillSpeedPicker(activity, list, callback, player, dialog, holder, o))
                .setAnimation(R.style.AnimationBottomInOut).build().show();
    }

    public static void showSpeedDialog(BaseActivity activity, SuperPlayerView player, DataCallback callback) {
        showSpeedPicker(activity, player, callback);
    }

    private static void fillSpeedPicker(BaseActivity activity, List list, DataCallback callback,
            SuperPlayerView player, BottomSheetDialog dialog, ViewHolder holder, Object o) {
        holder.setText(R.id.tvPvTitle, ViewUtils.getString(activity, R.string.tsc_speed));
        RecyclerView view = (RecyclerView) holder.getView(R.id.recycleView);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new RecyclerAdapter<HashMap<String, Object>>(activity, list, R.layout.item_textview) {
            @Override
            public void onItemViewCreated(RecyclerViewHolder itemHolder, int index, int position,
                    HashMap<String, Object> map) {
                itemHolder.setText(R.id.tvItemContent, JsonUtils.getString(map, "name"));
                itemHolder.setTextColor(R.id.tvItemContent, ViewUtils.getColor(JsonUtils.getBoolean(map, "isFocus")
                        ? R.color.common_light_green : R.color.selector_color_gray_green));
                int icon = JsonUtils.getBoolean(map, "isFocus") ? R.drawable.single_choosed
                        : R.drawable.single_unchoose;
                ViewUtils.setTextDrawable((TextView) itemHolder.getView(R.id.tvItemContent), icon, 15, 15, 0);
                itemHolder.setOnClickListener(R.id.tvItemContent, clicked -> {
                    onSpeedClick(list, position, map, callback, player, dialog, clicked);
                });
            }

            private void onSpeedClick(List speeds, int position, HashMap map, DataCallback speedCallback,
                    SuperPlayerView speedPlayer, BottomSheetDialog speedDialog, View clicked) {
                // A pick marks one row, saves the speed, tells the callback, applies it to the
                // player when given and closes.
                for (int i = 0; i < speeds.size(); i++) {
                    ((HashMap) speeds.get(i)).put("isFocus", i == position);
                }
                notifyDataSetChanged();
                // The speed is read back from the name text, which is String.valueOf of the Float,
                // so 0.75 becomes 0.75 again.
                float speed = JsonUtils.getFloat(map, "name");
                PrefsUtil.put("key_tsc_speed", speed);
                if (speedCallback != null) {
                    speedCallback.dataCallback(speed);
                }
                if (speedPlayer != null) {
                    speedPlayer.getController().onSpeedChange(speed);
                }
                speedDialog.dismiss();
            }
        });
    }

    public static void showFloatListDialog(BaseActivity activity, List<HashMap<String, Object>> list,
            ViewHolder playerHolder, ViewHolder otherHolder) {
        new BottomSheetDialog.Builder(activity, R.layout.pv_title_recycleview,
                (dialog, holder, o) -> fillVideoLanguageDialog(activity, list, playerHolder, otherHolder, dialog,
                        holder, o))
                .setAnimation(R.style.AnimationBottomInOut).build().show();
    }

    private static void fillVideoLanguageDialog(BaseActivity activity, List list, ViewHolder playerHolder,
            ViewHolder otherHolder, BottomSheetDialog dialog, ViewHolder holder, Object o) {
        RecyclerView view = (RecyclerView) holder.getView(R.id.recycleView);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new RecyclerAdapter<HashMap<String, Object>>(activity, list, R.layout.item_textview) {
            @Override
            public void onItemViewCreated(RecyclerViewHolder itemHolder, int index, int position,
                    HashMap<String, Object> map) {
                itemHolder.setText(R.id.tvItemContent, JsonUtils.getString(map, "name"));
                itemHolder.setTextColor(R.id.tvItemContent, ViewUtils.getColor(JsonUtils.getBoolean(map, "isFocus")
                        ? R.color.common_light_green : R.color.selector_color_gray_green));
                int icon = JsonUtils.getBoolean(map, "isFocus") ? R.drawable.ic_right : -1;
                ViewUtils.setTextDrawable((TextView) itemHolder.getView(R.id.tvItemContent), icon, 15, 15, 0);
                itemHolder.setOnClickListener(R.id.tvItemContent, clicked -> {
                    onVideoLanguageClick(list, position, playerHolder, otherHolder, map, activity, dialog, clicked);
                });
            }

            private void onVideoLanguageClick(List options, int position, ViewHolder videoHolder,
                    ViewHolder pauseHolder, HashMap map, BaseActivity videoActivity, BottomSheetDialog videoDialog,
                    View clicked) {
                for (int i = 0; i < options.size(); i++) {
                    ((HashMap) options.get(i)).put("isFocus", i == position);
                }
                notifyDataSetChanged();
                SuperPlayerView player = (SuperPlayerView) videoHolder.getView(
                        com.bornsoft.haichinese.R.id.superPlayerView);
                // Only a model stored as the plain tag can be switched; otherwise the dialog just
                // closes.
                if (player.getTag() instanceof SuperPlayerModel) {
                    if (pauseHolder != null) {
                        AppUiHelper.pausePlayer(pauseHolder);
                    }
                    SuperPlayerModel model = (SuperPlayerModel) player.getTag();
                    // The stored model is reused with a new fileId, so it must have a videoId, as
                    // models built from a fileId do.
                    model.videoId.fileId = JsonUtils.getString(map, "fileId");
                    player.setTag(model);
                    videoActivity.showLoading();
                    player.playWithModel((SuperPlayerModel) player.getTag(),
                            o2 -> onVideoSwitched(videoActivity, videoHolder, o2));
                }
                videoDialog.dismiss();
            }

            private void onVideoSwitched(BaseActivity videoActivity, ViewHolder videoHolder, Object o) {
                videoActivity.hideLoading();
                // The cover is removed only after a successful start while the activity is alive.
                if ("onSuccess".equals(o) && !videoActivity.isDestroyed()) {
                    videoHolder.setVisibility(com.bornsoft.haichinese.R.id.llPlayCover, View.GONE);
                }
            }
        });
    }

    public static void showVoiceBlink(ImageView view) {
        CallbackHandler handler = AppUiHelper.blinkHandler;
        // Starts the frame cycle at 1001; the icon's 285212671 tag must be non-empty, or the first
        // message only shows the first frame.
        handler.sendMessage(Message.obtain(handler.handler, 1001, view));
    }

    public static void startRecordBlink(ImageView view) {
        showVoiceBlink(view);
    }

    public static void stopRecordBlink() {
        // Removes pending frame messages through removeCallbacksAndMessages(null); the icon keeps
        // the frame it last showed.
        blinkHandler.removeCallbacksAndMessages(null);
    }

    public static void uploadSignForClass(BaseActivity activity, String classId, DataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("classId", classId);
        BaseActivity.get("hiapp/tencent/uploadSign.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onNext(Object o) {
                onResult((DataClass) o);
            }

            public void onResult(DataClass dc) {
                if (callback != null) {
                    callback.dataCallback(JsonUtils.getString(dc.object, "data"));
                }
            }
        });
    }

    public static void uploadSign(BaseActivity activity, String classId, DataCallback callback) {
        uploadSignForClass(activity, classId, callback);
    }

    /**
     * Shows seconds with an s suffix, so 15 shows 15s, on the count_down background in color_9.
     */
    public static void setRecordTime(ViewHolder holder, int seconds) {
        holder.setText(R.id.tvRecordTime, seconds + "s");
        holder.setBackgroundRes(R.id.tvRecordTime, R.drawable.count_down);
        holder.setTextColor(R.id.tvRecordTime, ViewUtils.getColor(R.color.color_9));
    }

    public static void showLimitTime(ViewHolder holder, int seconds) {
        setRecordTime(holder, seconds);
    }

    public static boolean checkRecordPermission(BaseActivity activity) {
        // True only when storage and microphone are both granted; otherwise both are requested and
        // false returns at once, so the caller has to try again after the grant.
        if (PermissionUtil.hasPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                && PermissionUtil.hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
            return true;
        }
        activity.requestPermission(null, "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO");
        return false;
    }

    public static void addLanguageMaps(List<LinkedTreeMap<String, Object>> list) {
        if (list == null) {
            return;
        }
        // Six entries pairing a display name with a Locale, in an order different from
        // languageCodes; the last has an empty name and a null locale.
        String[] names = {"\u7b80\u4f53\u4e2d\u6587", "\ud55c\uad6d\uc5b4", "English", "\u65e5\u672c\u8a9e",
                "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", ""};
        Locale[] locales = new Locale[6];
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        int i = 0;
        locales[0] = locale;
        locales[1] = Locale.KOREA;
        locales[2] = Locale.ENGLISH;
        locales[3] = Locale.JAPAN;
        locales[4] = new Locale("th", "TH");
        locales[5] = null;
        // Entries are appended, so the caller's list keeps whatever it held before.
        for (; i < 6; i++) {
            LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
            map.put("languageName", names[i]);
            map.put("locale", locales[i]);
            list.add(map);
        }
    }

    /**
     * Creates the pool and loads both clips off the main thread; nothing is done when loading
     * completes.
     */
    public static void preloadSoundEffects(BaseActivity activity) {
        activity.addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            loadSounds(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        onLoaded((String) o);
                    }

                    public void onLoaded(String s) {}
                }));
    }

    /**
     * Uses the legacy SoundPool constructor with up to four streams, stream type 3, which is
     * AudioManager.STREAM_MUSIC, and quality 100. The success clip loads before the fail clip,
     * which playSoundEffect relies on.
     */
    private static void loadSounds(ObservableEmitter emitter) {
        (soundPool = new SoundPool(4, 3, 100)).load(App.getInstance(), R.raw.study_test_success, 1);
        soundPool.load(App.getInstance(), R.raw.study_test_fail, 1);
        emitter.onNext("");
    }

    // Sound ids 1 and 2 are the success and fail clips in the order loadSounds loads them
    public static void playSoundEffect(boolean success) {
        int soundId = success ? 1 : 2;
        // Any exception from play is caught and dropped, so a failed sound never reaches the
        // caller.
        try {
            if (soundPool != null) {
                float volume = ViewUtils.getSoundVolume();
                soundPool.play(soundId, volume, volume, 0, 0, 1.0F);
            }
        } catch (Exception e) {}
    }

    public static void releaseSoundPool() {
        SoundPool pool = AppUiHelper.soundPool;
        if (pool != null) {
            pool.release();
            // The field is nulled after release, so playSoundEffect stops playing and a later
            // preload creates a new pool.
            AppUiHelper.soundPool = null;
        }
    }
}
