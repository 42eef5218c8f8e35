/*
 * Shows one recorded teaching material by fetching its picture-book pages and flattening every
 * page's sentences into one scrolling list, with a banner of page images kept in step with that
 * list. onCreate sets the layout and calls initView, which wires the adapter and the banner
 * listener before it sends the detail request. The request handler fills sentences and pageInfos,
 * and each pageInfos entry records where its page's sentences start in sentences. When a banner
 * page is selected, the listener scrolls the list to that start index. The shared playerView is
 * given each sentence's myRecordingFileId for playback, is paused in onPause and is released in
 * onDestroy.
 */
package com.frame.activity;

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

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.NameValue;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadingObserver;
import unnamed.JsonUtils;
import unnamed.AppUiHelper;
import unnamed.TagAdapter;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.CollectionUtils;

public class RecordDetailActivity extends BaseTitleActivity {

    @BindView(R.id.bannerRecord)
    Banner bannerRecord;
    @BindView(R.id.tvRecordDetailTitle)
    TextView tvRecordDetailTitle;
    @BindView(R.id.rvRecordDetail)
    RecyclerView rvRecordDetail;

    /**
     * Obtained through AppUiHelper.ensurePlayerView and shared by the play icon of every sentence
     * row, so pausing or releasing it affects all rows at once.
     */
    private SuperPlayerView playerView;
    private RecyclerAdapter recordAdapter;
    /**
     * Backing list of the adapter, holding the sentence maps of all pages end to end in page order
     * so that every page appears as one continuous list.
     */
    private List<LinkedTreeMap<String, Object>> sentences = new ArrayList<>();
    /**
     * One entry per page that has sentences, holding its imgUrl and sentenceSize, which is the
     * index in sentences of that page's first sentence; banner position i reads entry i.
     */
    private ArrayList<LinkedTreeMap<String, Object>> pageInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.record_detail);
        playerView = AppUiHelper.ensurePlayerView(activity, titleBar.getLeftImg(), playerView);
        rvRecordDetail.setLayoutManager(new LinearLayoutManager(activity));
        // Kept in recordAdapter so the request handler can call notifyDataSetChanged after it
        // refills sentences.
        rvRecordDetail.setAdapter(recordAdapter = createRecordAdapter(activity));

        // The factor 0.5625 equals 9/16, the same factor TextbookDetailActivity applies to its
        // full-width top image.
        AppUiHelper.setBannerHeight(bannerRecord, AppUiHelper.calcRemainingWidth(20, 0.5625f));
        bannerRecord.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The banner position indexes pageInfos directly, so banner pages and pageInfos
                // entries must stay in the same order. For example, with pages of 3 and 2
                // sentences the starts are 0 and 3, so selecting page 1 brings sentence 3 into
                // view.
                int sentenceSize = JsonUtils.getInt(pageInfos.get(position), "sentenceSize");
                LinearLayoutManager llm = (LinearLayoutManager) rvRecordDetail.getLayoutManager();
                // An offset of 0 puts the page's first sentence at the top edge of the list.
                llm.scrollToPositionWithOffset(sentenceSize, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        loadRecordDetail();
    }

    private void loadRecordDetail() {
        Map<String, Object> map = new HashMap<>();
        // When the extra is absent the id sent is 0.
        map.put("teachingMaterialId", getIntent().getLongExtra("teachingMaterialId", 0));
        postRequest("hiapp/recording/detail.htm", map, new LoadingObserver(activity, true) {
            @Override
            public void onSuccess(Object data) {
                handleData((DataClass) data);
            }

            public void handleData(DataClass dataClass) {
                // When the response holds no pages, the title stays hidden and both the list and
                // the banner are left as they were.
                List<LinkedTreeMap<String, Object>> pictureBooks = JsonUtils.getList(dataClass.object, "data");
                if (CollectionUtils.isEmpty(pictureBooks))
                    return;

                tvRecordDetailTitle.setVisibility(View.VISIBLE);
                sentences.clear();
                LinkedTreeMap<String, Object> tag;
                for (int i = 0; i < pictureBooks.size(); i++) {
                    List<LinkedTreeMap<String, Object>> chineseSentenceInfos = JsonUtils.getList(pictureBooks.get(i), "chineseSentenceInfos");
                    // Pages without sentences get no pageInfos entry, so they never reach the
                    // banner and cannot shift the index mapping.
                    if (CollectionUtils.isEmpty(chineseSentenceInfos))
                        continue;

                    sentences.addAll(chineseSentenceInfos);
                    tag = new LinkedTreeMap<>();
                    tag.put("imgUrl", JsonUtils.getString(pictureBooks.get(i), "imgUrl"));
                    // After addAll, subtracting this page's count gives the index of its first
                    // sentence. With counts 3 then 2, the first page gets 3-3=0 and the second
                    // gets 5-2=3.
                    tag.put("sentenceSize", sentences.size() - chineseSentenceInfos.size());
                    pageInfos.add(tag);
                }
                // Notified once after the whole loop so the adapter sees the complete list in one
                // pass.
                recordAdapter.notifyDataSetChanged();
                // The banner is built from pageInfos, whose entries carry each page's imgUrl.
                AppUiHelper.setupBanner(activity, bannerRecord, false, false, pageInfos, 8);
            }
        });
    }

    private RecyclerAdapter createRecordAdapter(BaseActivity activity) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, sentences, R.layout.item_record) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, int viewType, final LinkedTreeMap<String, Object> item) {
                // Each NameValue's value fills the spelling line and its name fills the character
                // line in getView below.
                final List<NameValue> words = AppUiHelper.parseNameValuePairs(item, "sentencePinYin", "chineseSentence");
                final int count = words.size();
                TagAdapter wordAdapter = new TagAdapter<NameValue>(words) {
                    @Override
                    public View getView(FlowLayout parent, int position, NameValue word) {
                        // Only the last word inflates the layout that holds the trumpet icon;
                        // count is captured as final so the inner adapter can compare positions
                        // against it.
                        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(
                                position == count - 1 ? R.layout.flow_item_trumpet : R.layout.flow_item, parent, false);
                        ((TextView) view.findViewById(R.id.tvWordsSpell)).setText(word.value);
                        ((TextView) view.findViewById(R.id.tvChineseCharacter)).setText(word.name);
                        // Only the last word gets voice playback, wired to the shared playerView
                        // and this sentence's myRecordingFileId, which gives each sentence one
                        // play button at its end.
                        if (position == count - 1)
                            AppUiHelper.setupVoicePlay(activity,
                                    (ImageView) view.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet),
                                    playerView, null, "", JsonUtils.getString(item, "myRecordingFileId"), false, null);
                        return view;
                    }
                };
                ((TagFlowLayout) holder.getView(R.id.tflWordsRecord)).setAdapter(wordAdapter);
                // Both branches set visibility because recycled holders would otherwise keep the
                // translation row state of an earlier item.
                if (CollectionUtils.notEmpty(JsonUtils.getString(item, "translateContent"))) {
                    holder.setText(R.id.tvTranslateRecord, JsonUtils.getString(item, "translateContent"));
                    holder.setVisibility(R.id.tvTranslateRecord, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvTranslateRecord, View.GONE);
                }
            }
        };
    }

    @Override
    public void onPause() {
        // Playback is paused and the voice icon reset before the superclass handles the pause.
        if (playerView != null)
            playerView.getController().pause();
        AppUiHelper.stopVoiceIcon(0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the shared player when the screen is destroyed, so no row may use playerView
        // after this point.
        AppUiHelper.releasePlayer(playerView, true);
        super.onDestroy();
    }
}
