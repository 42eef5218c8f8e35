/*
 * Shows one teacher's profile, chosen by the "userBaseId" intent extra, with its own status bar
 * and no title bar. On creation it prepares an audio player and a list, then requests the
 * teacher's details. The response fills the avatar, signed badge, stars, name, experience, skill
 * tags, voice sample, motto and introduction, and hides each text part whose value is empty. The
 * audio player is shared state across the lifecycle: pausing stops it and resets the voice icon,
 * and destroying releases it.
 */
package com.frame.activity.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.ObjectUtil;
import unnamed.PlayerHelper;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.TagAdapter;
import unnamed.ViewUtil;

public class TeacherDetailActivity extends BaseTitleActivity {
    @BindView(R.id.ivTeacherHead)
    ImageView ivTeacherHead;
    @BindView(R.id.tvTeacherName)
    TextView tvTeacherName;
    @BindView(R.id.tvTeacherExperience)
    TextView tvTeacherExperience;
    @BindView(R.id.tvTeacherIntroduceContent)
    TextView tvTeacherIntroduceContent;
    @BindView(R.id.tvTeacherMottoContent)
    TextView tvTeacherMottoContent;
    @BindView(R.id.llStars)
    LinearLayout llStars;
    @BindView(R.id.llIsSigned)
    LinearLayout llIsSigned;
    @BindView(R.id.llTeacherAudio)
    LinearLayout llTeacherAudio;
    @BindView(R.id.ivTeacherEvaluateAudio)
    ImageView ivTeacherEvaluateAudio;
    @BindView(R.id.tflGoodAt)
    TagFlowLayout tflGoodAt;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in initView before the details load, so the voice sample can be attached once a file
     * id arrives. onPause checks it for null before pausing.
     */
    private SuperPlayerView audioPlayerView;

    /**
     * Set from the detail response's "data" map and read only inside that response handler.
     */
    private LinkedTreeMap<String, Object> teacherInfo;
    private List<LinkedTreeMap<String, Object>> itemList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);

        initView();
    }

    @Override
    public void applyStatusBar() {
        ViewUtil.setStatusBar(activity, Color.WHITE, false, true);
    }

    protected void initView() {
        // The title bar is hidden, and the ivBack control handles going back.
        hideTitleBar();

        // The field is still null at this point; the player the helper returns is kept for later
        // playback, pausing and release.
        audioPlayerView = PlayerHelper.initPlayer(activity, ivTeacherEvaluateAudio, audioPlayerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(createAdapter(activity, itemList));

        // 加载老师详情
        loadTeacherDetail();
    }

    private void loadTeacherDetail() {
        Map<String, Object> params = new HashMap<>();
        // The id comes from the launching intent; if the extra is missing, null is sent as the
        // parameter.
        final String teacherId = getIntent().getStringExtra("userBaseId");
        params.put("userBaseId", teacherId);
        loadData("hiapp/teacher/teacherDetail.htm", params, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                onDataLoaded((DataClass) data);
            }

            public void onDataLoaded(DataClass dc) {
                teacherInfo = (LinkedTreeMap<String, Object>) MapUtil.getMap(dc.object, "data");

                ImageLoaderUtil.loadRoundCorner(activity, MapUtil.getString(teacherInfo, "userIco"), ivTeacherHead, 10, R.drawable.ic_default_teacher_head);
                // 签约老师
                ViewUtil.setVisible(llIsSigned, "YES".equals(MapUtil.getString(teacherInfo, "signContract")));
                // 老师评星
                for (int i = 0; i < MapUtil.getInt(teacherInfo, "level"); i++) {
                    // One star image is added per level point, so a level of 0 or less adds none.
                    // The stars are appended to whatever llStars already holds.
                    ImageView starIV = new ImageView(activity);
                    starIV.setImageResource(R.drawable.center_star);
                    llStars.addView(starIV);
                }
                // 老师信息
                tvTeacherName.setText(MapUtil.getString(teacherInfo, "nickname"));
                String educateExperience = MapUtil.getString(teacherInfo, "teachingExperience");
                // The experience text is the localized label followed directly by the value, and
                // the row is hidden when the value is empty.
                tvTeacherExperience.setText(ViewUtil.getString(activity, R.string.educate_experience) + educateExperience);
                ViewUtil.setVisible(tvTeacherExperience, ObjectUtil.isNotEmpty(educateExperience));

                final List<LinkedTreeMap<String, Object>> labelList = (List<LinkedTreeMap<String, Object>>) MapUtil.getList(teacherInfo, "labelIdList");
                tflGoodAt.setAdapter(new TagAdapter<LinkedTreeMap<String, Object>>(labelList) {
                    @Override
                    public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> o) {
                        // Each tag view is built from the labelName of the labelList entry at that
                        // position.
                        return PlayerHelper.createTagView(
                                activity, MapUtil.getString(labelList.get(position), "labelName"), 15);
                    }
                });

                String screeningFileId = MapUtil.getString(teacherInfo, "recordFileId");
                // The voice row is shown only when a record file id exists; otherwise playback
                // setup is skipped.
                ViewUtil.setVisible(llTeacherAudio, ObjectUtil.isNotEmpty(screeningFileId));
                if (ObjectUtil.isNotEmpty(screeningFileId)) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The helper receives the white variants of the sound, play and download icons
                    // under these keys.
                    params.put("resVoiceSound", R.drawable.voice_sound_white);
                    params.put("resVoicePlay", R.drawable.voice_play_white);
                    params.put("resAudioLoad", R.drawable.voice_down_white);
                    PlayerHelper.playAudio(
                            activity, ivTeacherEvaluateAudio, audioPlayerView, params, "", screeningFileId,
                            false, null);
                }

                String motto = MapUtil.getString(teacherInfo, "motto");
                // The heading line is bold. Font size 30 applies to the blank line appended just
                // before it, and the motto text follows at the view's own size.
                SpanUtils.with(tvTeacherMottoContent)
                        .appendLine(ViewUtil.getString(activity, R.string.motto))
                        .setBold()
                        .appendLine()
                        .setFontSize(30)
                        .append(motto)
                        .create();
                // The heading is built even for an empty motto, but the whole view is then hidden.
                ViewUtil.setVisible(tvTeacherMottoContent, ObjectUtil.isNotEmpty(motto));

                // Lets a long introduction scroll inside its own text view.
                tvTeacherIntroduceContent.setMovementMethod(ScrollingMovementMethod.getInstance());
                String introduction = MapUtil.getString(teacherInfo, "introduction");
                SpanUtils.with(tvTeacherIntroduceContent)
                        .appendLine(ViewUtil.getString(activity, R.string.self_introduce))
                        .setBold()
                        .appendLine()
                        .setFontSize(30)
                        .append(introduction)
                        .create();
                ViewUtil.setVisible(tvTeacherIntroduceContent, ObjectUtil.isNotEmpty(introduction));
            }
        });
    }

    public RecyclerAdapter createAdapter(Activity activity, List<LinkedTreeMap<String, Object>> datas) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, datas, R.layout.item_my_water) {
            @Override
            public void convert(RecyclerViewHolder holder, int itemType, int position, LinkedTreeMap<String, Object> data) {
            }
        };
    }

    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            // With the title bar hidden, this back icon routes to the same handling as the system
            // Back.
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Pausing playback and resetting the voice icon to its white sound image stop audio while
        // the screen is in the background.
        if (audioPlayerView != null) {
            audioPlayerView.getController().pause();
        }
        PlayerHelper.resetVoiceIcon(R.drawable.voice_sound_white);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player set up in initView; the field is passed even if null, leaving that
        // case to the helper.
        PlayerHelper.releasePlayer(audioPlayerView, true);

        super.onDestroy();
    }
}
