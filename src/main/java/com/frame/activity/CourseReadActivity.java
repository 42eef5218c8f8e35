/*
 * Plays a lesson as a dialogue. The material id from the intent loads a set of materials whose
 * sentences are joined into one scrolling list, and a banner of the material images jumps to each
 * material's first sentence. Each row shows pinyin and characters as tappable tags, with word and
 * grammar spans highlighted. Tapping a row plays its voice, and tapping a tagged word opens a
 * detail popup. A single player is created in initView, paused in onPause and released in
 * onDestroy, and a title-bar eye icon shows or hides the translations.
 */
package com.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.activity.grammar.AllGrammarActivity;
import com.frame.activity.vocabulary.AllWordsActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.PopupDialog;
import unnamed.TagAdapter;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.LoadingObserver;
import unnamed.ViewUtils;
import unnamed.ViewHolder;

//以课程形式播放课文
public class CourseReadActivity extends BaseTitleActivity {
    @BindView(R.id.bannerCourseRead) Banner bannerCourseRead;
    @BindView(R.id.rvCourseRead) RecyclerView mRecyclerView;
    @BindView(R.id.tvTest) TextView tvTest;
    @BindView(R.id.llClickStudy) LinearLayout llClickStudy;
    @BindView(R.id.ivClickGuide) ImageView ivClickGuide;
    private RecyclerAdapter adapter;
    /**
     * Flat list of every sentence map across all materials, shared by reference with the adapter;
     * each map also gets "listMix" and "isTranslation" keys added here.
     */
    private List<LinkedTreeMap<String, Object>> sentences = new ArrayList<>();
    /**
     * One entry per material, holding its image URL and "sentenceSize", the index in sentences of
     * that material's first sentence.
     */
    private ArrayList<LinkedTreeMap<String, Object>> pages = new ArrayList<>();
    private List<LinkedTreeMap<String, Object>> materials;
    private SuperPlayerView player;
    /**
     * Global translation state shown by the eye icon; it starts true, the same as the per-sentence
     * flags set when data loads.
     */
    private boolean isTranslate = true;
    public PopupDialog grammarPopup;
    /**
     * Set by the popup's item callback and passed to showWordDetail when a tagged word is tapped.
     */
    public ViewHolder selectedWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_read);
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.course_read);
        titleBar.getRightText().setVisibility(View.GONE);
        AppUiHelper.setEyeIcon(titleBar.getRightImg(), isTranslate);
        titleBar.getRightImg().setOnClickListener(v -> toggleTranslation(v));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter = createAdapter(context, sentences));
        loadCourseData();
        bannerCourseRead.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the offset stored per page: if material 0 has 3 sentences and material 1
                // has 2, page 1 scrolls to index 3.
                int index = JsonUtils.getInt(pages.get(position) , "sentenceSize");
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Created once here and shared by voice playback, word detail and the lifecycle methods
        // below.
        player = AppUiHelper.ensurePlayerView(context, titleBar.getLeftImg(), player);
        grammarPopup = new PopupDialog.Builder(context, R.layout.pv_word_grammar, (targetView, data, position) -> onPopupItemSelected(targetView, data, position))
                .setAnimStyle(R.style.AnimationBottomInOut)
                .build();
        // The banner height comes from a helper given 20 and a 9:16 ratio (0.5625).
        AppUiHelper.setViewHeight(bannerCourseRead, AppUiHelper.calcRemainingWidth(20, (float) 9 / 16));
    }

    private void toggleTranslation(View view) {
        isTranslate = !isTranslate;
        AppUiHelper.setEyeIcon(titleBar.getRightImg(), isTranslate);
        // Each sentence's flag is flipped rather than set from isTranslate, so rows stay in step
        // with the icon only while all flags start equal, as loadCourseData makes them.
        for (int i = 0; i < sentences.size(); i++) {
            boolean translation = JsonUtils.getBoolean(sentences.get(i), "isTranslation");
            sentences.get(i).put("isTranslation", !translation);
        }
        adapter.notifyDataSetChanged();
    }

    private void onPopupItemSelected(PopupDialog targetView, ViewHolder data, Object position) {
        selectedWord = data;
    }

    private void loadCourseData() {
        Map<String, Object> param = new HashMap<>();
        // A missing id becomes 0, which is still sent as the material id.
        long teachingMateriaId = getIntent().getLongExtra("id", 0);
        param.put("teachingMateriaId", teachingMateriaId);
        requestData("hiapp/teachingMaterial/read.htm", param, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object o) {
                handleResponse((DataClass) o);
            }

            public void handleResponse(DataClass dc) {
                materials = JsonUtils.getList(dc.object, "data");
                // An empty response leaves the list, banner and guide untouched.
                if (CollectionUtils.isEmpty(materials)) {
                    return;
                }
                sentences.clear();
                for (int i = 0; i < materials.size(); i++) {
                    // Set once per material in the loop, so the last material's "haveTest" decides
                    // whether the test button shows.
                    ViewUtils.setVisible(tvTest, "YES".equals(JsonUtils.getString(materials.get(i), "haveTest")));
                    List<LinkedTreeMap<String, Object>> speakList = JsonUtils.getList(materials.get(i), "chineseSentenceInfos");
                    for (int j = 0; j < speakList.size(); j++) {
                        List listMix = AppUiHelper.parsePinyinCharacters(speakList.get(j), "sentencePinYin", "chineseSentence");
                        // The parsed pinyin and character pairs are stored in the sentence map so
                        // each row can bind its tags without parsing again.
                        speakList.get(j).put("listMix", listMix);
                    }
                    sentences.addAll(speakList);
                    LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
                    map.put("imgUrl", JsonUtils.getString(materials.get(i), "imgUrl"));
                    // Taken after addAll, so this is the index of the material's first sentence:
                    // with 3 sentences already in the list and 2 added, it is 5 - 2 = 3.
                    int size = sentences.size() - speakList.size();
                    map.put("sentenceSize", size);
                    pages.add(map);
                }
                for (LinkedTreeMap<String, Object> item : sentences) {
                    // Every sentence starts with its translation shown, matching isTranslate being
                    // true.
                    item.put("isTranslation", true);
                }
                adapter.notifyDataSetChanged();
                AppUiHelper.setupBanner(CourseReadActivity.this.context, bannerCourseRead, false, false, pages, 6);
                AppUiHelper.startCountdown(true);
                int top = mRecyclerView.getTop();
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) llClickStudy.getLayoutParams();
                // Places the tap guide 20 pixels below the top of the sentence list before it is
                // made visible.
                ll.setMargins(0, top + 20, 0, 0);
                llClickStudy.setLayoutParams(ll);
                llClickStudy.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImageRes(CourseReadActivity.this.context, ivClickGuide, R.drawable.click);
            }
        });
    }

    public RecyclerAdapter createAdapter(Activity context, List<LinkedTreeMap<String, Object>> sentences) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(context, sentences, R.layout.item_course_read) {
            @Override
            public void convert(RecyclerViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
                // "LEFT" sentences use the left avatar, tag and translation views; any other value
                // uses the right-side set.
                boolean isLeft = "LEFT".equals(JsonUtils.getString(item, "position"));
                holder.setVisibility(R.id.llHeadLeft, isLeft ? View.VISIBLE : View.GONE);
                holder.setVisibility(R.id.rlHeadRight, isLeft ? View.GONE : View.VISIBLE);
                // role name
                String chineseDialogueRole = JsonUtils.getString(item, "chineseDialogueRole");
                holder.setText(isLeft ? R.id.tvRoleA : R.id.tvRoleB, chineseDialogueRole);
                // The role row is hidden when the role name is empty.
                holder.setVisibility(isLeft ? R.id.llRoleA : R.id.llRoleB, CollectionUtils.isEmpty(chineseDialogueRole) ? View.GONE : View.VISIBLE);
                // set words
                List<LinkedTreeMap<String, Object>> words = JsonUtils.getList(item, "chineseWordInfos");
                List<LinkedTreeMap<String, Object>> grammars = JsonUtils.getList(item, "grammars");
                TagFlowLayout layout = (TagFlowLayout) holder.getView(isLeft ? R.id.tflWordsLeft : R.id.tflWordsRight);
                List<LinkedTreeMap<String, Object>> listMix = JsonUtils.getList(item, "listMix");
                TagAdapter tagAdapter = new TagAdapter<LinkedTreeMap<String, Object>>(listMix) {
                    @Override
                    public View getView(FlowLayout parent, int position, LinkedTreeMap<String, Object> info) {
                        View view = LayoutInflater.from(CourseReadActivity.this.context).inflate(R.layout.flow_item, parent, false);
                        TextView tvSpell = (TextView) view.findViewById(R.id.tvWordsSpell);
                        TextView tvChar = (TextView) view.findViewById(R.id.tvChineseCharacter);
                        // Each tag is checked against the word list and then the grammar list; a
                        // tag that matches neither gets plain pinyin and character styling.
                        boolean isWord = AppUiHelper.highlightWordAtIndex(position, info, view, tvSpell, tvChar, words, true);
                        boolean isGrammar = AppUiHelper.highlightWordAtIndex(position, info, view, tvSpell, tvChar, grammars, false);
                        if (!isWord && !isGrammar) {
                            AppUiHelper.setPinyinChar(info, false, tvSpell, tvChar);
                        }
                        return view;
                    }
                };
                layout.setAdapter(tagAdapter);
                ImageView ivGif = (ImageView) holder.getView(isLeft ? R.id.ivLeftGif : R.id.ivRightGif);
                layout.setOnTagClickListener((view, p, f) -> onTagClicked(item, ivGif, view, p, f));
                // set translate
                holder.setVisibility(R.id.tvTranslateLeft, View.GONE);
                // Both translation views are hidden first, because recycled rows may still show
                // the other side's text.
                holder.setVisibility(R.id.tvTranslateRight, View.GONE);
                boolean translation = JsonUtils.getBoolean(item, "isTranslation");
                if (translation) {
                    holder.setVisibility(isLeft ? R.id.tvTranslateLeft : R.id.tvTranslateRight, View.VISIBLE);
                    holder.setText(isLeft ? R.id.tvTranslateLeft : R.id.tvTranslateRight, JsonUtils.getString(item, "translateContent"));
                }
                // Tapping anywhere else on the row plays the sentence voice.
                holder.itemView.setOnClickListener(view -> onItemClicked(item, ivGif, view));
            }

            private boolean onTagClicked(LinkedTreeMap<String, Object> item, ImageView ivGif, View view, int p, FlowLayout f) {
                View llFlowLayout = view.findViewById(R.id.llFlowLayout);
                // A tag view without a tag just plays the whole sentence's voice; returning false
                // in both cases leaves the click unconsumed.
                if (llFlowLayout == null || CollectionUtils.isEmpty(llFlowLayout.getTag())) {
                    playVoice(JsonUtils.getString(item, "voiceFileId"), ivGif);
                    return false;
                }
                long tag = (Long) llFlowLayout.getTag();
                // The Long tag packs two values: 1231 gives 123 (tag / 10) and true (last digit
                // 1), while 1230 gives 123 and false.
                AppUiHelper.showWordDetail(CourseReadActivity.this.context, selectedWord, tag / 10, (tag % 10) == 1, isTranslate, grammarPopup, player);
                return false;
            }

            private void onItemClicked(LinkedTreeMap<String, Object> item, ImageView ivGif, View view) {
                playVoice(JsonUtils.getString(item, "voiceFileId"), ivGif);
            }
        };
    }

    private void playVoice(String voiceFileId, ImageView ivGif) {
        // Sentences with no voice file id play nothing.
        if (CollectionUtils.isNotEmpty(voiceFileId)) {
            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("resVoicePlay", R.drawable.wifi);
            extraMap.put("resVoiceSound", -1);
            AppUiHelper.playVoiceNoExtra(context, ivGif, player, extraMap, "", voiceFileId, null);
        }
    }

    @OnClick public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCourseWords://全部生词
                ActivityNavigator.start(new Intent(context, AllWordsActivity.class)
                        .putExtra("isTranslate", isTranslate)
                        .putExtra("id", getIntent().getLongExtra("id", 0)));
                break;
            case R.id.tvCourseGrammer://全部语法
                ActivityNavigator.start(new Intent(context, AllGrammarActivity.class)
                        .putExtra("isTranslate", isTranslate)
                        .putExtra("id", getIntent().getLongExtra("id", 0)));
                break;
            case R.id.tvCourseRecord://录音回放
                // Before data arrives, or when it was empty, the record button does nothing;
                // otherwise it uses the first material's id.
                if (CollectionUtils.isEmpty(materials)) {
                    break;
                }
                ActivityNavigator.start(new Intent(context, RecordActivity.class)
                        .putExtra("teachingMaterialId", JsonUtils.getLong(materials.get(0), "teachingMaterialId")));
                break;
            case R.id.tvTest://单课测试
                // With no text on the test button, a style is applied and reset after 5 seconds in
                // place of opening the test.
                if (CollectionUtils.isEmpty(tvTest.getText())) {
                    AppUiHelper.setTestStyle(tvTest);
                    tvTest.postDelayed(() -> showTestTip(), 5000);
                    return;
                }
                ActivityNavigator.start(new Intent(context, TestActivity.class)
                        .putExtra("type", "DIALOGUE")
                        .putExtra("id", getIntent().getLongExtra("id", 0)));
                break;
            case R.id.llClickIntercept:
                // Tapping the guide overlay hides it and drops the guide image.
                findViewById(R.id.llClickIntercept).setVisibility(View.GONE);
                ivClickGuide.setImageDrawable(null);
                break;
            default:
                break;
        }
    }

    private void showTestTip() {
        AppUiHelper.resetTextStyle(tvTest);
    }

    @Override
    public void onPause() {
        // The player may not exist yet, so it is checked before pausing; any voice icon animation
        // is stopped as well.
        if (player != null) player.getController().pause();
        AppUiHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player created in initView before the activity is torn down.
        AppUiHelper.releasePlayer(player, true);
        super.onDestroy();
    }
}
