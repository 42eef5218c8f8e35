/*
 * Shows the grammar points of one teaching material, whose id comes from the "id" intent extra, as
 * rows in a RecyclerView. onResume fetches the list when it is empty, and handleGrammars refills
 * the same grammars list the adapter wraps, then refreshes it. Each row shows its words as pinyin
 * and character tags, an explanation, and example sentences built by createExampleView. The last
 * tag of a word line or example carries a speaker icon that plays through the one shared
 * playerView. The collect icon calls addCollect or removeCollect, and both change the item's
 * isCollected flag only after the server reports success.
 */
package com.frame.activity.grammar;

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
import com.frame.dataclass.bean.NameValue;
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
 * @DESCRIPTION 所有语法点
 */
public class AllGrammarActivity extends BaseTitleActivity {
	/**
	 * Kept in a field so the network callbacks can call notifyDataSetChanged after they change
	 * grammars or a single item.
	 */
	private RecyclerAdapter adapter;
	/**
	 * Every speaker icon in every row shares this one player, which onPause pauses and onDestroy
	 * releases.
	 */
	private SuperPlayerView playerView;
	@BindView(R.id.llEmptyViewContainer)
	LinearLayout llCommonNoData;
	@BindView(R.id.rvCommon)
	RecyclerView mRecyclerView;
	@BindView(R.id.tvEmptyView)
	TextView tvEmptyView;
	/**
	 * The adapter receives this exact list instance, so handleGrammars must clear and refill it
	 * rather than assign a new list, or the adapter would keep showing the old one.
	 */
	private List<LinkedTreeMap<String, Object>> grammars = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout_rv);
		// initView configures views from the layout, so it has to run after setContentView.
		initView();
	}

	protected void initView() {
		setTitleResource(R.string.all_grammar);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		mRecyclerView.setAdapter(adapter = createAdapter(activity, grammars));
		// Storing the result means voice setup, onPause and onDestroy all work on the same player
		// instance.
		playerView = AppUiHelper.ensurePlayerView(activity, titleBar.getLeftImg(), playerView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 无数据时加载
		if (CollectionUtils.isEmpty(grammars)) {
			loadGrammars();
		}
	}

	public RecyclerAdapter createAdapter(
			final Activity context, List<LinkedTreeMap<String, Object>> list) {
		return new RecyclerAdapter<LinkedTreeMap<String, Object>>(
				context, list, R.layout.item_all_grammar) {
			@Override
			public void convert(
					RecyclerViewHolder helper, int position,
					int dataPosition, LinkedTreeMap<String, Object> item) {
				TagFlowLayout tflWords = (TagFlowLayout) helper.getView(R.id.tflWords);
				List<LinkedTreeMap<String, Object>> wordslist = AppUiHelper.parsePinyinCharacters(
						item, "pinYin", "word");
				if (CollectionUtils.isNotEmpty(wordslist)) {
					// Flags the last parsed word so getView picks the trumpet layout only for it;
					// with three words, only index 2 gets the speaker icon.
					wordslist.get(wordslist.size() - 1).put("isLast", true);
				}
				tflWords.setAdapter(new TagAdapter<LinkedTreeMap<String, Object>>(wordslist) {
					@Override
					public View getView(
							FlowLayout parent, int position,
							final LinkedTreeMap<String, Object> word) {
						int layoutId = JsonUtils.getBoolean(word, "isLast") ?
								R.layout.flow_item_trumpet : R.layout.flow_item;
						LinearLayout ll = (LinearLayout) LayoutInflater.from(AllGrammarActivity.this.activity).inflate(
								layoutId, parent, false);
						TextView tvWordsSpell = (TextView) ll.findViewById(R.id.tvWordsSpell);
						tvWordsSpell.setTextSize(16);
						tvWordsSpell.setText(JsonUtils.getString(word, "characterPinYin"));
						TextView tvChineseCharacter = (TextView) ll
								.findViewById(R.id.tvChineseCharacter);
						tvChineseCharacter.setTextSize(26);
						tvChineseCharacter.setText(JsonUtils.getString(word, "chineseCharacter"));
						// setupVoicePlay is called only on the flagged last tag, and only when the
						// row's voiceFileId has text; otherwise the icon gets no play setup.
						if (JsonUtils.getBoolean(word, "isLast") &&
								CollectionUtils.hasText(JsonUtils.getString(item, "voiceFileId"))) {
							String createTimeMilli = JsonUtils.getString(item, "voiceFileId");
							ImageView ivPlayTrumpet = (ImageView) ll
									.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
							AppUiHelper.setupVoicePlay(
									AllGrammarActivity.this.activity, ivPlayTrumpet, AllGrammarActivity.this.playerView, null, "",
									createTimeMilli, false, null);
						}
						return ll;
					}
				});
				// 整句内容
				TextView tvOtherSentence = (TextView) helper.getView(R.id.tvOtherSentence);
				ViewUtils.setText(tvOtherSentence, JsonUtils.getString(item, "content"));
				// The "isTranslate" extra controls whether the full sentence is shown, and it is
				// shown when the extra is missing.
				ViewUtils.setVisible(helper.getView(R.id.tvOtherSentence),
						getIntent().getBooleanExtra("isTranslate", true));
				// 收藏，isCollected:YES,NO
				boolean isCollected = "YES".equals(JsonUtils.getString(item, "isCollected"));
				helper.setImageResource(R.id.ivWordsCollect, isCollected ?
						R.drawable.collected : R.drawable.uncollect);
				helper.setOnClickListener(R.id.ivWordsCollect, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCollectClick(isCollected, item, v);
					}
				});
				// 语法解释
				String memo = JsonUtils.getString(item, "memo");
				// When there is no explanation text, the whole explanation block is hidden, not
				// left empty.
				if (CollectionUtils.hasText(memo)) {
					((LinearLayout) helper.getView(R.id.llGrammarExplain)).setVisibility(View.VISIBLE);
					helper.setText(com.bornsoft.haichinese.R.id.tvGrammarExplain, memo);
				} else {
					helper.setVisibility(R.id.llGrammarExplain, View.GONE);
				}
				// 语法例句
				List<LinkedTreeMap<String, Object>> sentenceInfos =
						(List<LinkedTreeMap<String, Object>>) JsonUtils.getValue(item, "chineseSentenceInfos");
				if (CollectionUtils.isNotEmpty(sentenceInfos)) {
					LinearLayout llGrammarSentence = (LinearLayout) helper
							.getView(R.id.llGrammarSentence);
					// Recycled holders still hold the example views of the item they showed
					// before, so they are removed first; without this, examples would pile up
					// across rows.
					llGrammarSentence.removeAllViews();
					llGrammarSentence.setVisibility(View.VISIBLE);
					helper.setVisibility(R.id.tvExample, View.VISIBLE);
					for (int i = 0; i < sentenceInfos.size(); i++) {
						LinkedTreeMap<String, Object> sentenceInfo = sentenceInfos.get(i);
						View exampleView = createExampleView(sentenceInfo);
						llGrammarSentence.addView(exampleView);
					}
				} else {
					((LinearLayout) helper.getView(R.id.llGrammarSentence)).removeAllViews();
					helper.setVisibility(R.id.llGrammarSentence, View.GONE);
					helper.setVisibility(R.id.tvExample, View.GONE);
				}
			}

			private void onCollectClick(
					boolean isCollected, final LinkedTreeMap<String, Object> item,
					final View v) {
				if (isCollected) {
						removeCollect(JsonUtils.getInt(item, "id"), item);
				} else {
						addCollect(JsonUtils.getInt(item, "id"), item);
				}
			}
		};
	}

	/**
	 * Inflated with no parent, then added by the caller to the row's sentence container. With four
	 * pinyin and character pairs, lastIndex is 3 and only that tag uses the trumpet layout. An
	 * empty list gives -1, so no tag matches.
	 */
	private View createExampleView(final LinkedTreeMap<String, Object> item) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_tag_flow_layout, null, false);

		TagFlowLayout tflWordsExample = (TagFlowLayout) view
				.findViewById(R.id.tflWordsExample);
		final List<NameValue> wordslist = AppUiHelper.parseNameValuePairs(
				item, "sentencePinYin", "chineseSentence");
		final int lastIndex = wordslist.size() - 1;
		tflWordsExample.setAdapter(new TagAdapter<NameValue>(wordslist) {
			@Override
			public View getView(FlowLayout parent, int position, final NameValue value) {
				int layoutId = position == lastIndex ?
						R.layout.flow_item_trumpet : R.layout.flow_item;
				LinearLayout ll = (LinearLayout) LayoutInflater.from(AllGrammarActivity.this.activity).inflate(
						layoutId, parent, false);
				TextView tvWordsSpell = (TextView) ll.findViewById(R.id.tvWordsSpell);
				tvWordsSpell.setText(value.value);
				TextView tvChineseCharacter = (TextView) ll.findViewById(R.id.tvChineseCharacter);
				tvChineseCharacter.setText(value.name);
				// 最后一个播放声音
				if (position == lastIndex) {
					String createTimeMilli = JsonUtils.getString(item, "voiceFileId");
					ImageView ivPlayTrumpet = (ImageView) ll.findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet);
					AppUiHelper.setupVoicePlay(
							AllGrammarActivity.this.activity, ivPlayTrumpet, AllGrammarActivity.this.playerView, null, "",
							createTimeMilli, false, null);
				}
				return ll;
			}
		});
		TextView tvOtherSentence = (TextView) view.findViewById(R.id.tvOtherSentenceExample);
		tvOtherSentence.setText(JsonUtils.getString(item, "translateContent"));
		// Same "isTranslate" rule as the row sentence, so translations are shown or hidden
		// together.
		ViewUtils.setVisible(tvOtherSentence, getIntent().getBooleanExtra("isTranslate", true));
		return view;
	}

	private void loadGrammars() {
		Map<String, Object> params = new HashMap<>();
		// A missing "id" extra sends 0 as the material id.
		params.put("teachingMateriaId", getIntent().getLongExtra("id", 0));
		request("hiapp/teachingMaterial/grammars.htm", params, new LoadingObserver(activity, true) {
			@Override
			public void onSuccess(Object object) {
				handleGrammars((DataClass) object);
			}

			public void handleGrammars(DataClass t) {
				grammars.clear();
				// Clearing and refilling keep the reference the adapter holds.
				grammars.addAll((Collection<LinkedTreeMap<String, Object>>)
						JsonUtils.getValue(t.object, "data"));
				// An empty result shows the empty container with the no-grammar text and skips the
				// refresh; a non-empty one hides the container and rebinds the rows.
				if (CollectionUtils.isEmpty(grammars)) {
					llCommonNoData.setVisibility(View.VISIBLE);
					tvEmptyView.setText(R.string.nodata_grammar);
				} else {
					llCommonNoData.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * @param id 语法id
	 */
	private void addCollect(
			final int id, final LinkedTreeMap<String, Object> item) {
		Map<String, Object> params = new HashMap<>();
		params.put("dataId", id);
		// The add endpoint takes the type under "collectionTypeEnum", while the delete endpoint
		// below takes it under "collectionType".
		params.put("collectionTypeEnum", "GRAMMAR");
		request("hiapp/collect/add.htm", params, new LoadingObserver(activity, true) {
			@Override
			public void onSuccess(Object object) {
				handleCollectSuccess((DataClass) object);
			}

			public void handleCollectSuccess(DataClass t) {
				// The local flag changes only after the server succeeds, so the icon shows the
				// confirmed state; notifyDataSetChanged rebinds every row, not just this one.
				item.put("isCollected", "YES");
				adapter.notifyDataSetChanged();
				AllGrammarActivity.this.showToast(R.string.collect_success);
			}
		});
	}

	private void removeCollect(
			final int id, final LinkedTreeMap<String, Object> item) {
		Map<String, Object> params = new HashMap<>();
		params.put("dataId", id);
		params.put("collectionType", "GRAMMAR");
		request("hiapp/collect/deleteByCondition.htm", params, new LoadingObserver(activity, true) {
			@Override
			public void onSuccess(Object object) {
				handleRemoveSuccess((DataClass) object);
			}

			public void handleRemoveSuccess(DataClass t) {
				// Mirrors addCollect: "NO" flips the icon back to uncollected on the rebind.
				item.put("isCollected", "NO");
				adapter.notifyDataSetChanged();
				AllGrammarActivity.this.showToast(R.string.un_collect_success);
			}
		});
	}

	@Override
	public void onPause() {
		if (playerView != null) {
			// Playback and the voice icon are stopped before the screen leaves the foreground.
			playerView.getController().pause();
		}
		AppUiHelper.stopVoiceIcon(0);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The shared player is released before the base class runs its own teardown.
		AppUiHelper.releasePlayer(playerView, true);
		super.onDestroy();
	}
}
