/*
 * Each public static method here passes its arguments unchanged to an inherited static helper and
 * returns that helper's result, so the screens reach the same behaviour under their own method
 * names. Two pairs share a target: resetVoicePlay and resetVoiceIcon both call stopVoiceIcon, and
 * bindTeacherCourse and bindCalendarClassItem both call bindCourseItem. Three entry points take a
 * wider type, Context or Activity, and cast it to BaseActivity before forwarding, so any other
 * host makes them throw ClassCastException. No state is kept between calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.activity.base.BaseActivity;
import com.frame.activity.grammar.GrammarDetailActivity;
import com.frame.activity.live.ChooseClassTimeActivity;
import com.frame.view.MyScrollView;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link AppUiHelper} under the name the player, detail and class screens use. Its own methods are
 * AppUiHelper's under the names those screens call them by.
 */
public class PlayerHelper extends AppUiHelper {

    /**
     * Nothing is cached here, so each call asks the inherited getter again.
     */
    public static int getAppId() {
        return getTencentAppId();
    }

    /**
     * Same target as resetVoiceIcon below, so either name has the same effect for a given resource
     * id.
     */
    public static void resetVoicePlay(int resId) {
        stopVoiceIcon(resId);
    }

    public static void resetVoiceIcon(int resId) {
        stopVoiceIcon(resId);
    }

    public static void pauseVideo(ViewHolder holder) {
        pausePlayer(holder);
    }

    public static void adaptPlayerForFullscreenAndFloat(View view, int height) {
        setViewWidthHeight(view, height);
    }

    /**
     * Both lists go to the helper as given, without copying, and its string is returned unchanged.
     */
    public static String parseVideoUrl(BaseActivity activity, List<LinkedTreeMap<String, Object>> videos,
            List<HashMap<String, Object>> options) {
        return fillLanguageOptions(activity, videos, options);
    }

    /**
     * All eight arguments keep their order; holder comes before playerHolder, and since both are
     * ViewHolder, swapping them at a call site is not caught by the compiler.
     */
    public static void setupVideoList(GrammarDetailActivity activity, View bottomView, int appId,
            List<LinkedTreeMap<String, Object>> videos, List<HashMap<String, Object>> languageOptions,
            ViewHolder holder, ViewHolder playerHolder, MyScrollView scrollView) {
        setupGrammarPlayer(activity, bottomView, appId, videos, languageOptions, holder, playerHolder, scrollView);
    }

    /**
     * playerHolder comes before otherHolder; both are ViewHolder, so the compiler cannot catch a
     * swap.
     */
    public static void showLanguageDialog(BaseActivity activity, List<HashMap<String, Object>> list,
            ViewHolder playerHolder, ViewHolder otherHolder) {
        showFloatListDialog(activity, list, playerHolder, otherHolder);
    }

    public static void startRecordAnimation(ImageView view) {
        showVoiceBlink(view);
    }

    public static void updateTranslateIcon(ImageView view, boolean open) {
        setEyeIcon(view, open);
    }

    /**
     * pinyinKey comes before textKey; both are Strings, so a swapped call still compiles.
     */
    public static List<LinkedTreeMap<String, Object>> buildCharacterList(Object obj, String pinyinKey,
            String textKey) {
        return parsePinyinCharacters(obj, pinyinKey, textKey);
    }

    public static View createShareButton(BaseActivity activity, LinkedTreeMap<String, Object> map) {
        return createShareIcon(activity, map);
    }

    public static boolean checkEmpty(TextView view, String message) {
        return isEmptyInput(view, message);
    }

    public static void setUploadState(TextView view, boolean uploaded) {
        setTagStyle(view, uploaded);
    }

    /**
     * Takes the same arguments as showLabelPicker below but forwards to loadLabels rather than
     * showLabelDialog, so the two are not interchangeable.
     */
    public static void loadAndShowLabelPicker(BaseActivity activity, List<LinkedTreeMap<String, Object>> labels,
            ArrayList<Map<String, Object>> selected, TextView view) {
        loadLabels(activity, labels, selected, view);
    }

    public static void showLabelPicker(BaseActivity activity, List<LinkedTreeMap<String, Object>> labels,
            ArrayList<Map<String, Object>> selected, TextView view) {
        showLabelDialog(activity, labels, selected, view);
    }

    public static TextView createTagView(BaseActivity activity, String text, int topMargin) {
        return createTagWithMargin(activity, text, topMargin);
    }

    public static void choosePayment(BaseActivity activity, DataCallback callback) {
        showPayModeDialog(activity, callback);
    }

    public static void loadCalendarBackground(ImageView view) {
        setCalendarBackground(view);
    }

    public static void prepareCalendarList(List<LinkedTreeMap<String, Object>> list) {
        markCourseDates(list);
    }

    public static void bindTeacherCourse(BaseActivity activity, int position, LinkedTreeMap<String, Object> map,
            String mode, RecyclerViewHolder holder, DataCallback callback) {
        bindCourseItem(activity, position, map, mode, holder, callback);
    }

    // The teacher list's adapter hands in its context, which is the hosting BaseActivity
    public static void bindCalendarClassItem(Context context, int position, LinkedTreeMap<String, Object> map,
            String mode, RecyclerViewHolder holder, DataCallback callback) {
        // The cast runs before anything is bound, so a non-BaseActivity context fails before
        // bindCourseItem is reached.
        bindCourseItem((BaseActivity) context, position, map, mode, holder, callback);
    }

    public static void bindStudentCourse(BaseActivity activity, int position, LinkedTreeMap<String, Object> map,
            RecyclerViewHolder holder, DataCallback callback) {
        // With five arguments and no mode, this resolves to an inherited bindCalendarClassItem
        // overload, not to the six-argument method above.
        bindCalendarClassItem(activity, position, map, holder, callback);
    }

    public static void showListOrEmpty(BaseActivity activity, List<LinkedTreeMap<String, Object>> list,
            RecyclerAdapter adapter, int textRes, int suggestRes) {
        showEmptyViewByRes(activity, list, adapter, textRes, suggestRes);
    }

    /**
     * Only a ChooseClassTimeActivity is accepted, as the inherited helper requires.
     */
    public static void showStartTimePicker(ChooseClassTimeActivity activity, View view, DataCallback callback) {
        showTimePickerForStart(activity, view, callback);
    }

    // The personal-centre tab hands in its host, which is a BaseActivity
    public static void showShare(Activity activity) {
        showShareRegister((BaseActivity) activity);
    }

    public static void showContribute(Activity activity) {
        showMyContribution((BaseActivity) activity);
    }
}
