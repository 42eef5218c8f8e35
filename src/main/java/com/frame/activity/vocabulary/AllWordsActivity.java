/*
 * Lists the words of one teaching material. Each row shows the word's characters with their
 * pinyin, a sentence, an optional voice button and a collect toggle. Rows come from a single
 * request keyed by the intent's "id" extra and are kept as raw maps in words, which the adapter
 * reads directly. Collect and uncollect requests update the row's map and rebind that row on
 * success. One SuperPlayerView, set up in initViews, serves every row's voice button; it is paused
 * in onPause and released in onDestroy.
 */
package com.frame.activity.vocabulary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.TagAdapter;
import unnamed.ViewUtils;

/**
 * 生字表
 */
public class AllWordsActivity extends BaseTitleActivity {
    @BindView(R.id.rvCommon)
    RecyclerView mRecyclerView;
    @BindView(R.id.llEmptyViewContainer)
    LinearLayout llCommonNoData;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;

    private RecyclerAdapter adapter;
    /**
     * Backs the adapter directly. loadWords refills this same instance, so the adapter never needs
     * a new list.
     */
    private List<LinkedTreeMap<String, Object>> words = new ArrayList<>();
    private SuperPlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_rv);
        initViews();
    }

    protected void initViews() {
        setTitleResource(R.string.all_words);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = createAdapter(mActivity, words);
        mRecyclerView.setAdapter(adapter);
        // AppUiHelper.ensurePlayerView receives the current field value, which is null at this
        // point, along with the title bar's left image. The result is kept and shared by every
        // row's voice playback.
        playerView = AppUiHelper.ensurePlayerView(mActivity, titleBar.getLeftImg(), playerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty result leaves words empty, so every later resume requests the list again. Once
        // the list is filled, resuming keeps the loaded rows and their collect state.
        if (CollectionUtils.isEmpty(words)) {
            loadWords();
        }
    }

    /**
     * 所有字适配器
     */
    public RecyclerAdapter createAdapter(Activity activity, List<LinkedTreeMap<String, Object>> list) {
        // Binds one row per word map. Row views are recycled, so each branch below sets or clears
        // whatever a previous row left behind.
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_all_words) {
            @Override
            public void onBind(RecyclerViewHolder helper, int viewType, int position, final LinkedTreeMap<String, Object> object) {
                TagFlowLayout tagFlowLayout = (TagFlowLayout) helper.findView(R.id.tflWords);
                // AppUiHelper.parsePinyinCharacters builds, from the row's "pinYin" and "word"
                // fields, the maps that each flow tag reads as "characterPinYin" and
                // "chineseCharacter".
                List<LinkedTreeMap<String, Object>> wordsAndWordsPinYin = AppUiHelper.parsePinyinCharacters(object, "pinYin", "word");
                tagFlowLayout.setAdapter(new TagAdapter<LinkedTreeMap<String, Object>>(wordsAndWordsPinYin) {
                    @Override
                    public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> o) {
                        LinearLayout tvTag = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.flow_item, parent, false);
                        //拼音
                        TextView tvWordsSpell = tvTag.findViewById(R.id.tvWordsSpell);
                        tvWordsSpell.setText(JsonUtils.getString(o, "characterPinYin"));
                        //中文字符
                        TextView tvChineseCharacter = tvTag.findViewById(R.id.tvChineseCharacter);
                        tvChineseCharacter.setText(JsonUtils.getString(o, "chineseCharacter"));
                        return tvTag;
                    }
                });
                helper.setText(R.id.tvOtherSentence, JsonUtils.getString(object, "content"));
                // The sentence stays visible unless the intent passes "isTranslate" as false.
                ViewUtils.setVisible(helper.findView(R.id.tvOtherSentence), getIntent().getBooleanExtra("isTranslate", true));
                //播放内容的语音
                if (CollectionUtils.isNotEmpty(JsonUtils.getString(object, "voiceFileId"))) {
                    String voicePath = JsonUtils.getString(object, "voiceFileId");
                    AppUiHelper.setupVoicePlay(mActivity, (ImageView) helper.findView(com.bornsoft.haichinese.R.id.ivPlayTrumpet), playerView, null, "", voicePath, false, null);
                } else {
                    helper.findView(com.bornsoft.haichinese.R.id.ivPlayTrumpet).setOnClickListener(null);
                }
                //收藏按钮的状态
                boolean isCollected = "YES".equals(JsonUtils.getString(object, "isCollected"));
                helper.setImageResource(R.id.ivWordsCollect, isCollected ? R.drawable.collected : R.drawable.uncollect);
                helper.setOnClickListener(R.id.ivWordsCollect, v -> {
                    //收藏 未收藏
                    onCollectClick(isCollected, object, position, v);
                });
            }

            // Chooses the request from the bound state and sends the row's "id" read as an int.
            private void onCollectClick(boolean isCollected, LinkedTreeMap object, int position, View v) {
                if (isCollected) {
                    removeCollect(JsonUtils.getInt(object, "id"), position, object);
                } else {
                    addCollect(JsonUtils.getInt(object, "id"), position, object);
                }
            }
        };
    }

    /**
     * Sends the "id" extra (default 0) under the key "teachingMateriaId". An empty result shows
     * the empty view with the no-words text; otherwise the empty view is hidden and the list is
     * redrawn.
     */
    private void loadWords() {
        Map<String, Object> params = new HashMap<>();
        params.put("teachingMateriaId", getIntent().getLongExtra("id", 0));
        request("hiapp/teachingMaterial/words.htm", params, new LoadingObserver<DataClass>(mActivity, true) {
            @Override
            public void onSuccess(DataClass data) {
                words.clear();
                words.addAll((Collection) JsonUtils.getList(data.object, "data"));
                if (CollectionUtils.isEmpty(words)) {
                    llCommonNoData.setVisibility(View.VISIBLE);
                    tvEmptyView.setText(R.string.nodata_words);
                } else {
                    llCommonNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Sends the word id with collectionTypeEnum "WORDS". The map is set to "YES", the bound
     * position redrawn and a toast shown only inside onSuccess, so the icon changes only after the
     * server accepts.
     */
    private void addCollect(int targetId, int position, LinkedTreeMap<String, Object> object) {
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", targetId);
        params.put("collectionTypeEnum", "WORDS");
        request("hiapp/collect/add.htm", params, new LoadingObserver<DataClass>(mActivity, true) {
            @Override
            public void onSuccess(DataClass data) {
                object.put("isCollected", "YES");
                adapter.notifyItemChanged(position);
                showToast(R.string.collect_success);
            }
        });
    }

    /**
     * The uncollect counterpart uses the parameter key "collectionType" with "WORDS", and sets the
     * map to "NO" inside onSuccess.
     */
    private void removeCollect(int targetId, int position, LinkedTreeMap<String, Object> object) {
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", targetId);
        params.put("collectionType", "WORDS");
        request("hiapp/collect/deleteByCondition.htm", params, new LoadingObserver<DataClass>(mActivity, true) {
            @Override
            public void onSuccess(DataClass data) {
                object.put("isCollected", "NO");
                adapter.notifyItemChanged(position);
                showToast(R.string.un_collect_success);
            }
        });
    }

    @Override
    public void onPause() {
        // Pauses the shared player when the screen leaves the foreground, then resets the voice
        // icon through AppUiHelper.
        if (playerView != null) {
            playerView.getController().pause();
        }
        AppUiHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The shared player is released before the activity's own teardown runs.
        AppUiHelper.releasePlayer(playerView, true);
        super.onDestroy();
    }
}
