/*
 * Builds the pronunciation home screen from three fixed lists of items, each a map with a "type"
 * and a local image, shown in three four-column grids. initData fills the lists before initViews
 * creates the adapters. loadIndex then fetches the server index, and copyUrlAndName copies "url"
 * and "name" onto every local item of the same type before all three grids refresh. A tap maps the
 * item's type to one of three screens and passes its name, its type and the id parsed from its
 * url.
 */
package com.frame.activity.pronounce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

public class PronounceActivity extends BaseTitleActivity {
    @BindView(R.id.ivPronounceTop)
    ImageView ivPronounceTop;
    @BindView(R.id.rvPronounceBasic)
    RecyclerView rvPronounceBasic;
    @BindView(R.id.rvSpellPractice)
    RecyclerView rvSpellPractice;
    @BindView(R.id.rvTonePractice)
    RecyclerView rvTonePractice;
    private RecyclerAdapter basicAdapter;
    private RecyclerAdapter spellAdapter;
    private RecyclerAdapter toneAdapter;
    /**
     * Order and types come only from initData; server data only adds url and name, so a server
     * entry whose type matches no local item is never shown.
     */
    private List<LinkedTreeMap<String, Object>> basicItems = new ArrayList<>();
    private List<LinkedTreeMap<String, Object>> spellItems = new ArrayList<>();
    private List<LinkedTreeMap<String, Object>> toneItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pronounce);
        // The lists must be filled before initViews builds adapters over them and starts
        // loadIndex, whose callback matches server entries against these items by type.
        initData();
        initViews();
    }

    protected void initViews() {
        setTitleResource(R.string.pronounce);
        ivPronounceTop.setImageResource(R.drawable.pronounce_top);
        rvPronounceBasic.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvPronounceBasic.setAdapter(basicAdapter = createAdapter(mActivity, basicItems));
        rvSpellPractice.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvSpellPractice.setAdapter(spellAdapter = createAdapter(mActivity, spellItems));
        rvTonePractice.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvTonePractice.setAdapter(toneAdapter = createAdapter(mActivity, toneItems));
        loadIndex();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载主页的发音三大板块的内容
     */
    private void loadIndex() {
        request("hiapp/pronounce/index.htm", null, new LoadingObserver(mActivity, true) {
            @Override
            public void onSuccess(Object arg0) {
                onDataLoaded((DataClass) arg0);
            }

            public void onDataLoaded(DataClass dc) {
                List dataList = (List) JsonUtils.getList(dc.object, "data");
                copyUrlAndName(dataList, basicItems);
                copyUrlAndName(dataList, spellItems);
                copyUrlAndName(dataList, toneItems);
                // All three adapters are notified because copyUrlAndName changed the items in
                // place without going through any adapter.
                basicAdapter.notifyDataSetChanged();
                spellAdapter.notifyDataSetChanged();
                toneAdapter.notifyDataSetChanged();
            }
        });
    }

    public RecyclerAdapter createAdapter(Activity activity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, list, R.layout.item_pronounce) {
            @Override
            public void convert(RecyclerViewHolder helper, int position, int row, LinkedTreeMap<String, Object> item) {
                // The image is the local drawable id stored by initData; the name is absent until
                // loadIndex copies it in.
                helper.setImageRes(R.id.ivPronounceItem, JsonUtils.getInt(item, "imgResId"));
                helper.setText(R.id.tvPronounceName, JsonUtils.getString(item, "name"));
                helper.itemView.setOnClickListener(v -> onItemClick(item, v));
            }

            private void onItemClick(LinkedTreeMap<String, Object> item, View view) {
                // The first switch turns the type into a route code; any type it does not list
                // keeps -1 and falls to the default branch.
                int idType = -1;//选择跳转到对应的执行界面
                String type = JsonUtils.getString(item, "type");
                switch (type) {
                    case "initial":
                        idType = 1;
                        break;
                    case "vowel":
                        idType = 0;
                        break;
                    case "double-vowel":
                        idType = 2;
                        break;
                    case "composite-vowel":
                        idType = 3;
                        break;
                    case "softtone":
                        idType = 4;
                        break;
                    case "tone":
                        idType = 5;
                        break;
                }

                // Codes 0-3 (initial, vowel, double-vowel, composite-vowel) open
                // BasicPronunciationActivity and 4-5 (softtone, tone) open TonePracticeActivity.
                // Everything else opens SimpleFinalsActivity, which covers every spelling item
                // such as "a-vowel" or "zh-initial". All three screens get the same title, type
                // and id extras.
                switch (idType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        //1.声母发音 2.单母音发音 3.双母音发音 4.复合母音发音跳入到普通界面，单个布局
                        //vowel 单母音
                        //double-vowel 双母音
                        //initial 声母
                        //composite-vowel 复合母音
                        ActivityNavigator.start(new Intent(PronounceActivity.this.mActivity, BasicPronunciationActivity.class)
                                .putExtra("title", JsonUtils.getString(item, "name"))
                                .putExtra("type", JsonUtils.getString(item, "type"))
                                .putExtra("id", parseIdFromUrl(JsonUtils.getString(item, "url"))));
                        break;
                    case 4:
                    case 5:
                        //5.音调 6.轻声 跳入到另外一种界面
                        //softtone 轻音
                        //tone 音调
                        ActivityNavigator.start(new Intent(PronounceActivity.this.mActivity, TonePracticeActivity.class)
                                .putExtra("title", JsonUtils.getString(item, "name"))
                                .putExtra("type", JsonUtils.getString(item, "type"))
                                .putExtra("id", parseIdFromUrl(JsonUtils.getString(item, "url"))));
                        break;
                    default:
                        //7 特殊部分
                        //a-vowel a韵母
                        //e-vowel e韵母
                        //i-vowel i韵母
                        //u-vowel u韵母
                        //v-vowel v韵母
                        //j-initial j声母
                        //z-initial z声母
                        //zh-initial zh声母
                        ActivityNavigator.start(new Intent(PronounceActivity.this.mActivity, SimpleFinalsActivity.class)
                                .putExtra("title", JsonUtils.getString(item, "name"))
                                .putExtra("type", JsonUtils.getString(item, "type"))
                                .putExtra("id", parseIdFromUrl(JsonUtils.getString(item, "url"))));
                        break;
                }
            }
        };
    }

    /**
     * 从url中解析ID
     */
    private long parseIdFromUrl(String url) {
        // Takes the first query segment containing "id" anywhere in it. For example,
        // "page.htm?lang=1&id=42" becomes "lang=1&id=42", then ["lang=1", "id=42"], and "42" goes
        // to ViewUtils.parseLong. Because any key or value containing those letters counts,
        // "?uid=7&id=3" yields the uid segment. With no "?", or "?" as the first character, 0 is
        // returned.
        long id = 0;
        int i = url.indexOf("?");
        if (i > 0) {
            url = url.substring(i + 1);
            String[] split = url.split("&");
            for (int i1 = 0; i1 < split.length; i1++) {
                if (split[i1].contains("id")) {
                    id = ViewUtils.parseLong(split[i1].split("=")[1]);
                    break;
                }
            }
        }
        return id;
    }

    /**
     * 复制列表中的Url和Name
     */
    public void copyUrlAndName(List<LinkedTreeMap<String, Object>> src, List<LinkedTreeMap<String, Object>> desc) {
        // Every server entry is checked against every local item, and each item of the same type
        // gets its url and name overwritten. If the server repeats a type, the last entry wins,
        // and local items with no matching entry stay without url and name. Because all three
        // lists receive the same server list, each list picks up only its own types.
        for (LinkedTreeMap item : src) {
            for (LinkedTreeMap item1 : desc) {
                if (JsonUtils.getString(item, "type").equals(JsonUtils.getString(item1, "type"))) {
                    item1.put("url", item.get("url"));
                    item1.put("name", item.get("name"));
                }
            }
        }
    }

    /**
     * Fills four basic types, eight spelling types and two tone types, each with its grid image;
     * url and name arrive later from loadIndex.
     */
    public void initData() {
        LinkedTreeMap<String, Object> basicItem1 = new LinkedTreeMap<>();
        basicItem1.put("type", "initial");
        basicItem1.put("imgResId", R.drawable.pronounce_1);
        basicItems.add(basicItem1);

        LinkedTreeMap<String, Object> basicItem2 = new LinkedTreeMap<>();
        basicItem2.put("type", "vowel");
        basicItem2.put("imgResId", R.drawable.pronounce_2);
        basicItems.add(basicItem2);

        LinkedTreeMap<String, Object> basicItem3 = new LinkedTreeMap<>();
        basicItem3.put("type", "double-vowel");
        basicItem3.put("imgResId", R.drawable.pronounce_3);
        basicItems.add(basicItem3);

        LinkedTreeMap<String, Object> basicItem4 = new LinkedTreeMap<>();
        basicItem4.put("type", "composite-vowel");
        basicItem4.put("imgResId", R.drawable.pronounce_5);
        basicItems.add(basicItem4);


        LinkedTreeMap<String, Object> spellItem1 = new LinkedTreeMap<>();
        spellItem1.put("type", "a-vowel");
        spellItem1.put("imgResId", R.drawable.spell_1);
        spellItems.add(spellItem1);

        LinkedTreeMap<String, Object> spellItem2 = new LinkedTreeMap<>();
        spellItem2.put("type", "e-vowel");
        spellItem2.put("imgResId", R.drawable.spell_2);
        spellItems.add(spellItem2);

        LinkedTreeMap<String, Object> spellItem3 = new LinkedTreeMap<>();
        spellItem3.put("type", "i-vowel");
        spellItem3.put("imgResId", R.drawable.spell_8);
        spellItems.add(spellItem3);

        LinkedTreeMap<String, Object> spellItem4 = new LinkedTreeMap<>();
        spellItem4.put("type", "u-vowel");
        spellItem4.put("imgResId", R.drawable.spell_3);
        spellItems.add(spellItem4);

        LinkedTreeMap<String, Object> spellItem5 = new LinkedTreeMap<>();
        spellItem5.put("type", "v-vowel");
        spellItem5.put("imgResId", R.drawable.spell_4);
        spellItems.add(spellItem5);

        LinkedTreeMap<String, Object> spellItem6 = new LinkedTreeMap<>();
        spellItem6.put("type", "j-initial");
        spellItem6.put("imgResId", R.drawable.spell_5);
        spellItems.add(spellItem6);

        LinkedTreeMap<String, Object> spellItem7 = new LinkedTreeMap<>();
        spellItem7.put("type", "z-initial");
        spellItem7.put("imgResId", R.drawable.spell_7);
        spellItems.add(spellItem7);

        LinkedTreeMap<String, Object> spellItem8 = new LinkedTreeMap<>();
        spellItem8.put("type", "zh-initial");
        spellItem8.put("imgResId", R.drawable.spell_6);
        spellItems.add(spellItem8);

        LinkedTreeMap<String, Object> toneItem1 = new LinkedTreeMap<>();
        toneItem1.put("type", "tone");
        toneItem1.put("imgResId", R.drawable.tone_1);
        toneItems.add(toneItem1);

        LinkedTreeMap<String, Object> toneItem2 = new LinkedTreeMap<>();
        toneItem2.put("type", "softtone");
        toneItem2.put("imgResId", R.drawable.tone_2);
        toneItems.add(toneItem2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
