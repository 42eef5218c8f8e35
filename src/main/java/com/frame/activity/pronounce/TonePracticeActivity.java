/*
 * Shows a tone practice list fetched as JSON, two entries per row, and plays an entry's audio when
 * its button is tapped. initView reads the title and type extras, builds the voice player and the
 * adapter, then sends two requests: loadToneData fills dataList through the adapter, and
 * loadButtonState shows or hides the test and example buttons. Tapping a voice button clears all
 * highlight flags in dataList, sets the flags for the tapped half, redraws the list and plays that
 * entry's audio. The player's playEnd event clears the flags again, so the adapter, the click
 * handlers and onPlayEvent all share dataList and its boolean flags.
 */
package com.frame.activity.pronounce;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

/**
 * 声调练习页面
 */
public class TonePracticeActivity extends BaseTitleActivity {

    @BindView(R.id.btnRetract)
    ImageView btnRetract;
    @BindView(R.id.layoutNotice)
    LinearLayout layoutNotice;
    @BindView(R.id.btnExample)
    TextView btnExample;
    @BindView(R.id.btnTest)
    TextView btnTest;
    @BindView(R.id.rvView)
    RecyclerView rvView;
    /**
     * Taken from the intent's type extra; it names the JSON file that is loaded and chooses
     * between numeric pitch contours and the tone_end label in the first four rows.
     */
    private String type;
    /**
     * Shared by loadToneData, which replaces its contents, and onPlayEvent, which redraws it.
     */
    private RecyclerAdapter adapter;
    /**
     * Backing list handed to the adapter; each entry's map also carries the flags clicked1,
     * clicked2, right1, right2 and left, which the click handlers write and clearClickStates
     * resets.
     */
    private List<LinkedTreeMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Voice player made in initView, used by playAudio, paused in onPause and released in
     * onDestroy.
     */
    private SuperPlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tone_practice);
        initView();
    }

    private void initView() {
        // With no title extra the whole title bar is hidden, so no empty title is shown.
        String title = getIntent().getStringExtra("title");
        if (CollectionUtils.isEmpty(title)) hideTitleBar();
        else setTitleText(title);
        type = getIntent().getStringExtra("type");
        // Built before the adapter so that taps can play audio; the returned player replaces the
        // field, which is still null on this first call.
        playerView = AppUiHelper.initVoicePlayer(context, titleBar.getLeftImg(), playerView);
        rvView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must be attached before loadToneData runs, because that request's onSuccess
        // clears and fills it.
        adapter = createAdapter(context, dataList);
        rvView.setAdapter(adapter);
        loadToneData();
        loadButtonState();
        AppUiHelper.bindTouchForExample(context, "PRONUNCIATION_BASIS");
    }

    /**
     * Builds an adapter that packs two consecutive list entries into one row: row r shows entries
     * 2r and 2r+1 side by side, each with its name, reference, translation and its own highlight
     * state.
     */
    public RecyclerAdapter createAdapter(
            Activity context, List<LinkedTreeMap<String ,
            Object>> dataList) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context,
                dataList,
                R.layout.item_tone_practice) {
            // 每一行显示两条数据，allPosition 为行号
            @Override
            public void bindItem(RecyclerViewHolder holder, int position, final int allPosition,
                          final LinkedTreeMap<String, Object> item) {
                // allPosition << 1 is 2 * row, so row 3 reads entry 6 on the left and entry 7 on
                // the right.
                holder.setText(R.id.tvName1, JsonUtils.getString(getItem(allPosition << 1),
                        "name"));
                holder.setText(R.id.tvName2, JsonUtils.getString(getItem((allPosition << 1) + 1),
                        "name"));
                // The left pair's color follows the clicked1 flag and the right pair's follows
                // clicked2.
                holder.setTextColor(R.id.tvName1,
                        ViewUtils.getColor(JsonUtils.getBoolean(item, "clicked1") ? R.color.dark_blue : R.color.color_3));
                holder.setTextColor(R.id.tvTone1,
                        ViewUtils.getColor(JsonUtils.getBoolean(item, "clicked1") ? R.color.dark_blue : R.color.color_3));
                holder.setTextColor(R.id.tvName2,
                        ViewUtils.getColor(JsonUtils.getBoolean(item, "clicked2") ? R.color.dark_blue : R.color.color_3));
                holder.setTextColor(R.id.tvTone2,
                        ViewUtils.getColor(JsonUtils.getBoolean(item, "clicked2") ? R.color.dark_blue : R.color.color_3));
                SpannableStringBuilder builder = new SpannableStringBuilder(JsonUtils.getString(getItem(allPosition << 1),
                        "reference"));
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#FD4890"));
                ForegroundColorSpan greenSpan2 = new ForegroundColorSpan(Color.parseColor("#FD4890"));
                // tagIndex holds 1-based character positions, and each position becomes a
                // one-character span. For "3" the span runs from offset 2 to 3, which is the third
                // character; "2,4" colors the second and fourth characters.
                String[] tagIndex = JsonUtils.getString(getItem(allPosition << 1),
                        "tagIndex").split(",");
                builder.setSpan(greenSpan,
                        Integer.valueOf(tagIndex[0]) - 1,
                        Integer.valueOf(tagIndex[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the first two positions are used; any further entries in tagIndex are
                // ignored.
                if (tagIndex.length > 1) {
                    builder.setSpan(greenSpan2,
                            Integer.valueOf(tagIndex[1]) - 1,
                            Integer.valueOf(tagIndex[1]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.setText(R.id.tvTone1, builder);
                SpannableStringBuilder builder2 = new SpannableStringBuilder(JsonUtils.getString(getItem((allPosition << 1) + 1),
                        "reference"));
                // The right-hand entry gets the same position markup, taken from its own tagIndex.
                String[] tagIndex2 = JsonUtils.getString(getItem((allPosition << 1) + 1),
                        "tagIndex").split(",");
                builder2.setSpan(greenSpan,
                        Integer.valueOf(tagIndex2[0]) - 1,
                        Integer.valueOf(tagIndex2[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (tagIndex2.length > 1) {
                    builder2.setSpan(greenSpan2,
                            Integer.valueOf(tagIndex2[1]) - 1,
                            Integer.valueOf(tagIndex2[1]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.setText(R.id.tvTone2,
                        builder2);

                // Each half shows the translation of its own entry.
                holder.setText(R.id.tvNotce,
                        JsonUtils.getString(getItem(allPosition << 1),
                                "translate"));
                holder.setText(R.id.tvNotce1,
                        JsonUtils.getString(getItem((allPosition << 1) + 1),
                                "translate"));
                // The gradient images follow the flags set by the click handlers: a left tap sets
                // right1 and left, and a right tap sets right2.
                ViewUtils.setVisible(holder.getView(R.id.ivGradientRight1),
                        JsonUtils.getBoolean(item, "right1"));
                ViewUtils.setVisible(holder.getView(R.id.ivGradientLeft),
                        JsonUtils.getBoolean(item, "left"));
                ViewUtils.setVisible(holder.getView(R.id.ivGradientRight2),
                        JsonUtils.getBoolean(item, "right2"));

                // Each half's voice button plays its own entry; allPosition is passed so the
                // handler can find entry 2r or 2r+1.
                holder.setOnClickListener(R.id.btnVoice, v -> onVoiceOneClick(item,
                        allPosition,
                        v));
                holder.setOnClickListener(R.id.btnVoice1, v -> onVoiceTwoClick(item,
                        allPosition,
                        v));
                // The row number picks the tone picture and labels, with rows 0 to 3 giving tones
                // one to four. When type is "tone" the second label is a numeric pitch contour,
                // otherwise it is the tone_end string; rows past 3 match no case.
                switch (allPosition) {
                    case 0:
                        holder.setBackgroundRes(R.id.layoutImage, R.drawable.one_tone_voice);
                        if ("tone".equals(type)) {
                            holder.setText(R.id.tvVoice,
                                    getString(R.string.tone_pre_1));
                            holder.setVisibility(R.id.tvVoice1,
                                    View.VISIBLE);
                            holder.setText(R.id.tvVoice1,
                                    "5→5");
                        } else {
                            holder.setText(R.id.tvVoice,
                                    getString(R.string.tone_pre_1));
                            holder.setVisibility(R.id.tvVoice1,
                                    View.VISIBLE);
                            holder.setText(R.id.tvVoice1,
                                    getString(R.string.tone_end));
                        }
                        break;
                    case 1:
                        holder.setBackgroundRes(R.id.layoutImage,
                                R.drawable.two_tone_voice);
                        if ("tone".equals(type)) {
                            holder.setText(R.id.tvVoice,
                                    getString(R.string.tone_pre_2));
                            holder.setVisibility(R.id.tvVoice1,
                                    View.VISIBLE);
                            holder.setText(R.id.tvVoice1,
                                    "3→5");
                        } else {
                            holder.setText(R.id.tvVoice,
                                    getString(R.string.tone_pre_2));
                            holder.setVisibility(R.id.tvVoice1,
                                    View.VISIBLE);
                            holder.setText(R.id.tvVoice1,
                                    getString(R.string.tone_end));
                        }
                        break;
                    case 2:
                        holder.setBackgroundRes(R.id.layoutImage,
                                R.drawable.three_tone_voice);
                        if ("tone".equals(type)) {
                            holder.setText(R.id.tvVoice,
                                    getString(R.string.tone_pre_3));
                            holder.setVisibility(R.id.tvVoice1,
                                    View.VISIBLE);
                            holder.setText(R.id.tvVoice1,
                                    "2→1→4");
                        } else {
                            holder.setText(R.id.tvVoice,
                                    getString(R.string.tone_pre_3));
                            holder.setVisibility(R.id.tvVoice1,
                                    View.VISIBLE);
                            holder.setText(R.id.tvVoice1,
                                    getString(R.string.tone_end));
                        }
                        break;
                    case 3:
                        holder.setBackgroundRes(R.id.layoutImage,
                                R.drawable.four_tone_voice);
                        if ("tone".equals(type)) {
                            holder.setText(R.id.tvVoice,
                                    getString(R.string.tone_pre_4));
                            holder.setVisibility(R.id.tvVoice1,
                                    View.VISIBLE);
                            holder.setText(R.id.tvVoice1,
                                    "5→1");
                        } else {
                            holder.setText(R.id.tvVoice,
                                    getString(R.string.tone_pre_4));
                            holder.setVisibility(R.id.tvVoice1,
                                    View.VISIBLE);
                            holder.setText(R.id.tvVoice1,
                                    getString(R.string.tone_end));
                        }
                        break;
                }
            }

            private void onVoiceOneClick(LinkedTreeMap<String, Object> item,
                                         int allPosition,
                                         View v) {
                // Clearing every entry first means at most one side in the whole list is
                // highlighted.
                clearClickStates(TonePracticeActivity.this.dataList);
                item.put("clicked1", true);
                item.put("right1", true);
                item.put("left", true);
                // The whole list is redrawn because flags on other rows may have just been
                // cleared.
                notifyDataSetChanged();
                // Plays the left entry, at index 2 * row.
                playAudio(JsonUtils.getString(getItem(allPosition << 1),
                        "audioFileId"));
            }

            private void onVoiceTwoClick(LinkedTreeMap<String, Object> item,
                                         int allPosition,
                                         View v) {
                clearClickStates(TonePracticeActivity.this.dataList);
                // Unlike the left side, only right2 is set here, so the left gradient stays
                // hidden.
                item.put("clicked2", true);
                item.put("right2", true);
                notifyDataSetChanged();
                // Plays the right entry, at index 2 * row + 1.
                playAudio(JsonUtils.getString(getItem((allPosition << 1) + 1),
                        "audioFileId"));
            }

            @Override
            public int getItemCount() {
                // The row count is half the entry count rounded down: 8 entries give 4 rows, and
                // with 9 entries the ninth gets no row.
                return getCount() / 2;
            }
        };
    }

    /**
     * Sends playback through the shared voice player and registers onPlayEvent, so the highlight
     * can be cleared when the clip finishes.
     */
    private void playAudio(String audioFileId) {
        AppUiHelper.playVoice(context,
                null,
                playerView,
                null,
                "",
                audioFileId,
                this::onPlayEvent);
    }

    /**
     * Only the playEnd event matters here; any other event leaves the highlights as they are.
     */
    private void onPlayEvent(Object type) {
        if ("playEnd".equals(type)) {
            clearClickStates(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets every flag the adapter reads, on every entry. It is static so that both the adapter's
     * handlers and onPlayEvent can use it.
     */
    private static void clearClickStates(List<LinkedTreeMap<String, Object>> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).put("clicked1", false);
            dataList.get(i).put("clicked2", false);
            dataList.get(i).put("right1", false);
            dataList.get(i).put("right2", false);
            dataList.get(i).put("left", false);
        }
    }

    private void loadToneData() {
        // The path is built from type, so a type of "tone" requests
        // /hiapp/pronounce/h5/131/tone.json.
        request("/hiapp/pronounce/h5" + "/131/" +
                        type + ".json",
                null,
                new LoadingObserver(context, true) {
                    @Override
                    public void onSuccess(Object entity) {
                        DataClass dc = (DataClass) entity;
                        // Clearing before addAll makes a reload replace the list instead of adding
                        // to it.
                        adapter.clear();
                        adapter.addAll((List) JsonUtils.getList(dc.object,
                                "data"));
                    }
                });
    }

    private void loadButtonState() {
        Map<String, Object> para = new HashMap<>();
        // Sends the id extra as the teaching material type id, or 0 if the extra is missing.
        para.put("teachingMaterialTypeId", getIntent().getLongExtra("id", 0));
        request("/hiapp/pronounce/checkTestAndExample.htm",
                para,
                new LoadingObserver(context, true) {
                    @Override
                    public void onSuccess(Object entity) {
                        DataClass dc = (DataClass) entity;
                        Map<String, Object> data =
                                (LinkedTreeMap) JsonUtils.getMap(dc.object,
                                        "data");
                        // The retract button shows when either a test or an example exists, and
                        // each of those two buttons then shows only for its own YES flag. With
                        // neither, only btnRetract is hidden and the other two keep their layout
                        // visibility.
                        if ("YES".equals(JsonUtils.getString(data,
                                "haveTest")) || "YES".equals(JsonUtils.getString(data,
                                "haveExample"))) {
                            btnRetract.setVisibility(View.VISIBLE);
                            btnTest.setVisibility("YES".equals(JsonUtils.getString(data,
                                    "haveTest")) ? View.VISIBLE : View.GONE);
                            btnExample.setVisibility("YES".equals(JsonUtils.getString(data,
                                    "haveExample")) ? View.VISIBLE : View.GONE);
                        } else {
                            btnRetract.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        // Playback is paused and the voice icon is reset before the base class pauses.
        if (playerView != null) playerView.getController().pause();
        AppUiHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The voice player is released when the screen is destroyed.
        AppUiHelper.releasePlayer(playerView, true);
        super.onDestroy();
    }
}
