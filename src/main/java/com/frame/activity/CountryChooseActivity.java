/*
 * Shows a scrollable list of countries the user can pick from and returns the chosen entry to the
 * calling screen. Rows come either from a list passed in the launch intent or, when that list is
 * empty, from a network request; both paths append into the one list the adapter shares, then
 * refresh it. The side letter bar and the header logic in each row depend on entries arriving
 * grouped by first letter. Tapping a row puts the entry in the result under "item" and closes the
 * screen.
 */
package com.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.cn.contact.SideLetterBar;
import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.CompareInfo;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

//选择国家
public class CountryChooseActivity extends BaseTitleActivity {
    @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    @BindView(R.id.sideBar) public SideLetterBar sideBar;
    private RecyclerAdapter adapter;
    /**
     * Taken from the intent in initView; "chooseCountry" and "chooseAreaCode" pick the title, and
     * only "chooseAreaCode" adds the roaming line to each row.
     */
    private String chooseType;
    /**
     * The adapter holds this same list, so appending here and then calling notifyDataSetChanged is
     * what puts rows on screen; it is only appended to, never cleared.
     */
    private ArrayList<CompareInfo> countries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);
        // Must run before the list is filled, because it creates the adapter that the notify calls
        // below use.
        initView();
        // A non-empty list passed by the caller is used directly and no network request is made.
        ArrayList list = ViewUtils.getObject(getIntent().getSerializableExtra("list"));
        if (CollectionUtils.isNotEmpty(list)) {
            addCountries(list);
            adapter.notifyDataSetChanged();
        } else {
            loadCountries();
        }
    }

    private void initView() {
        chooseType = getIntent().getStringExtra("chooseType");
        if ("chooseCountry".equals(chooseType)) {
            // The shared "come from" text is reused as the title with every "*" removed.
            setTitleText(ViewUtils.getString(context, R.string.come_from).replace("*", ""));
        } else if ("chooseAreaCode".equals(chooseType)) {
            setTitleResource(R.string.choose_area_code);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = createAdapter(countries));
        sideBar.setOverlay((TextView) findViewById(R.id.letterOverlay));
        sideBar.setOnLetterChangedListener(letter -> onLetterChanged(letter));
    }

    private void onLetterChanged(String letter) {
        scrollToLetter(letter);
    }

    /**
     * Position 0 holds the first entries the server sent, so this brings the top group back into
     * view.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivCommonUsed:
                recyclerView.scrollToPosition(0);//常用项置顶
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan for the first row whose firstLetter equals the tapped letter, shown at the top
     * with no offset; when nothing matches, the list does not move.
     */
    private void scrollToLetter(String letter) {
        for (int i = 0; i < countries.size(); i++) {
            if (TextUtils.equals(letter, countries.get(i).firstLetter)) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    private void loadCountries() {
        requestData("hiapp/countryList.htm", null, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                handleResponse((DataClass) o);
            }

            public void handleResponse(DataClass dc) {
                // The "data" array of the response is appended like the intent list, so both
                // sources go through addCountries.
                ArrayList list = JsonUtils.getList(dc.object, "data");
                addCountries(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each record becomes a CompareInfo in server order, and no sorting happens here, so the
     * grouping by letter must already be in the data.
     */
    private void addCountries(ArrayList<LinkedTreeMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            String firstLetter = JsonUtils.getString(list.get(i), "firstLetter");
            String countryName = JsonUtils.getString(list.get(i), "countryName");
            String countryCode = JsonUtils.getString(list.get(i), "countryCode");
            String imgUrl = JsonUtils.getString(list.get(i), "countryImgUrl");
            String globalRoaming = JsonUtils.getString(list.get(i), "globalRoaming");
            countries.add(new CompareInfo(firstLetter, countryName, countryCode, imgUrl, globalRoaming));
        }
    }

    private RecyclerAdapter createAdapter(ArrayList<CompareInfo> countries) {
        return new RecyclerAdapter<CompareInfo>(context, countries, R.layout.item_country_layout) {
            @Override
            public void convert(final RecyclerViewHolder holder, int viewType, final int position, final CompareInfo item) {
                ImageLoaderUtil.loadCircleCropPic(CountryChooseActivity.this.context, item.imgUrl, (ImageView) holder.getView(R.id.ivCountryIcon));
                // In area-code mode the first line is the grey 12dp roaming text; in other modes
                // an empty first line is added. The item id follows in dark 14dp text.
                SpanUtils.with((TextView) holder.getView(R.id.tvCountryName))
                        .appendLine("chooseAreaCode".equals(chooseType) ? item.globalRoaming : "")
                        .setForegroundColor(ViewUtils.getColor(R.color.color_a))
                        .setFontSize(DensityUtil.dpToPx(12.0F))
                        .append(item.id)
                        .setForegroundColor(ViewUtils.getColor(R.color.color_3))
                        .setFontSize(DensityUtil.dpToPx(14.0F))
                        .create();
                // A header shows only where the letter changes: letters A, A, B give headers at
                // rows 0 and 2. Row 0 compares with an empty string, so it gets a header unless
                // its own letter is empty too.
                String preLetter = position >= 1 ? countries.get(position - 1).firstLetter : "";
                if (!TextUtils.equals(item.firstLetter, preLetter)) {
                    holder.setVisibility(R.id.llCountryLetter, View.VISIBLE);
                    // Runs for every header before the branch, so a recycled row that last showed
                    // the icon gets this plain setting again before text is put in.
                    ViewUtils.setTextDrawable((TextView) holder.getView(R.id.tvCountryLetter), -1, 24, 24, 0);
                    // A firstLetter longer than six characters marks the group shown with an icon
                    // in place of a letter.
                    if (item.firstLetter != null && item.firstLetter.length() > 6) {
                        holder.setText(R.id.tvCountryLetter, "");//常用项需要展示样式
                        ViewUtils.setTextDrawable((TextView) holder.getView(R.id.tvCountryLetter), R.drawable.ic_offen_choose, 20, 18, 0);
                    } else {
                        holder.setText(R.id.tvCountryLetter, item.firstLetter);
                    }
                } else {
                    holder.setVisibility(R.id.llCountryLetter, View.GONE);
                }
                holder.itemView.setOnClickListener(view -> onItemClick(item, view));
            }

            private void onItemClick(CompareInfo item, View view) {
                // The caller reads the chosen CompareInfo from the "item" extra when the result is
                // RESULT_OK.
                CountryChooseActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("item", item));
                CountryChooseActivity.this.finish();
            }
        };
    }
}
