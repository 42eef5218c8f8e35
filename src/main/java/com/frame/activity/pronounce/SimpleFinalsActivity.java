/*
 * Shows a pronunciation table fetched from the server as three linked lists: a horizontal header
 * row, a left column of row labels, and a center grid whose column count equals the header count.
 * initViews creates the adapters first and then requests the table; the response fills pages, and
 * showPage fills all three lists from one page, while the arrow buttons step pageIndex through
 * pages. Tapping a header or a label opens a tone video, and tapping a grid cell either plays a
 * single audio in place or opens a demonstration video. Clicked marks are cleared when inline
 * playback ends or when the pronounce event arrives on the event bus.
 */
package com.frame.activity.pronounce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.GridSpacingDecoration;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.ViewUtils;

/**
 * 韵母和声母表
 */
public class SimpleFinalsActivity extends BaseTitleActivity {

  @BindView(R.id.btnRetract)
  ImageView btnRetract;
  @BindView(R.id.layoutNotice)
  LinearLayout layoutNotice;
  @BindView(R.id.btnExample)
  TextView btnExample;
  @BindView(R.id.btnTest)
  TextView btnTest;
  @BindView(R.id.hsvLetters)
  HorizontalScrollView hsvLetters;
  @BindView(R.id.rvLeft)
  RecyclerView rvLeft;
  @BindView(R.id.rvCenter)
  RecyclerView rvCenter;
  @BindView(R.id.rvTop)
  RecyclerView rvTop;
  @BindView(R.id.btnLeft)
  ImageView btnLeft;
  @BindView(R.id.btnRight)
  ImageView btnRight;
  @BindView(R.id.layoutIndex)
  LinearLayout layoutIndex;
  @BindView(R.id.title)
  RelativeLayout rlTitle;
  @BindView(R.id.tvTone1)
  TextView tvTone;

  /**
   * Pages from the last successful load, each a map holding headers, firstCells and rows lists;
   * empty until the response arrives.
   */
  private List<LinkedTreeMap<String, Object>> pages = new ArrayList<>();
  /**
   * Current page; changed only by the arrow buttons, which are hidden at the first and last page
   * so the index stays inside pages.
   */
  private int pageIndex = 0;
  /**
   * Grid column count, set by showPage before the center data is added, so the row shading in the
   * center adapter divides by the new page's width.
   */
  private int headerCount = 0;
  private RecyclerAdapter topAdapter;
  private RecyclerAdapter leftAdapter;
  private RecyclerAdapter centerAdapter;
  /**
   * Player for inline audio; created in initViews, paused in onPause and released in onDestroy.
   */
  private SuperPlayerView playerView;

  @Override
  public void onCommonEventBus(Event event) {
    // Clears the clicked marks in all three lists when the pronounce action arrives; delivery
    // depends on useEventBus returning true.
    if ("event_action_pronounce".equals(event.getAction())) {
      AppUiHelper.clearMarks(leftAdapter.getData(), leftAdapter);
      AppUiHelper.clearMarks(topAdapter.getData(), topAdapter);
      AppUiHelper.clearMarks(centerAdapter.getData(), centerAdapter);
    }
    super.onCommonEventBus(event);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_finals);
    initViews();
  }

  private void initViews() {
    String title = getIntent().getStringExtra("title");
    if (CollectionUtils.isEmpty(title)) {
      hideTitleBar();
    } else {
      setTitleText(title);
    }
    // The field is still null here, so this obtains the player for the activity and keeps the
    // returned instance for later playback and release.
    playerView = AppUiHelper.initPlayer(mActivity, titleBar.getLeftImg(), playerView);

    rvTop.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
    rvTop.setAdapter(topAdapter = createTopAdapter(mActivity, new ArrayList<>()));
    rvTop.addItemDecoration(new GridSpacingDecoration(0.5F));
    rvTop.setItemAnimator(null);

    rvLeft.setLayoutManager(new LinearLayoutManager(mActivity));
    rvLeft.setAdapter(leftAdapter = createLeftAdapter(mActivity, new ArrayList<>()));
    rvLeft.addItemDecoration(new GridSpacingDecoration(0.5F));
    rvLeft.setItemAnimator(null);

    rvCenter.setAdapter(centerAdapter = createCenterAdapter(mActivity, new ArrayList<>()));
    rvCenter.addItemDecoration(new GridSpacingDecoration(0.5F));
    rvCenter.setItemAnimator(null);

    // Keep the left column and the center grid scrolling together
    rvLeft.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only a scroll the user drives, by dragging or flinging, is forwarded; scrollBy on the
        // other list leaves that list idle, so its own listener does not send the offset back.
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
          rvCenter.scrollBy(dx, dy);
        }
      }
    });
    rvCenter.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
          rvLeft.scrollBy(dx, dy);
        }
      }
    });

    // Runs after the adapters exist, because the load callback calls showPage, which sets data on
    // them.
    loadPronounceData();
    loadTestAndExampleState();

    AppUiHelper.bindTouchForExample(mActivity, "PRONUNCIATION_BASIS");
  }

  @OnClick
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btnLeft:
        // The field is moved first and then passed in; the arrows are hidden at the ends, so on
        // page 0 only the right arrow can be pressed.
        showPage(--pageIndex);
        break;

      case R.id.btnRight:
        showPage(++pageIndex);
        break;
    }
  }

  /**
   * Left column: each label shows its image when imageUrl is set and otherwise its name text, plus
   * top and bottom gradient overlays driven by the item's flags.
   */
  public RecyclerAdapter createLeftAdapter(Activity activity, List<LinkedTreeMap<String, Object>> items) {
    return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_simple_finals_left) {
      @Override
      public void bindItem(RecyclerViewHolder vh, final int viewType, int position, final LinkedTreeMap<String, Object> map) {
        if (CollectionUtils.isEmpty(JsonUtils.getString(map, "imageUrl"))) {
          vh.setVisibility(R.id.tvName, View.VISIBLE);
          vh.setVisibility(R.id.ivImage, View.GONE);
          vh.setText(R.id.tvName, JsonUtils.getString(map, "name"));
        } else {
          vh.setVisibility(R.id.tvName, View.GONE);
          vh.setVisibility(R.id.ivImage, View.VISIBLE);
          ImageLoaderUtil.loadImage(activity, JsonUtils.getString(map, "imageUrl"), (ImageView) vh.getView(R.id.ivImage));
        }
        ViewUtils.setVisible(vh.getView(R.id.ivGradientTop), JsonUtils.getBoolean(map, "top"));
        ViewUtils.setVisible(vh.getView(R.id.ivGradientBottom), JsonUtils.getBoolean(map, "bottom"));

        vh.itemView.setOnClickListener(v -> {
          // Blank labels and "-" labels are placeholders and do nothing on tap.
          if (CollectionUtils.isEmpty(JsonUtils.getString(map, "name")) || "-".equals(JsonUtils.getString(map, "name"))) {
            return;
          }
          // Flags the neighbours of the tapped label: the one above gets bottom and the one below
          // gets top. For position 0 in a list of 3, only item 1 gets top. The whole list then
          // rebinds and the tone video opens with this item's map.
          boolean first = position - 1 >= 0;
          if (first) {
            items.get(position - 1).put("bottom", true);
          }
          boolean second = position + 1 < items.size();
          if (second) {
            items.get(position + 1).put("top", true);
          }
          notifyDataSetChanged();
          Bundle bundle = new Bundle();
          bundle.putSerializable("map", map);
          ActivityNavigator.startActivity(new Intent(SimpleFinalsActivity.this.mActivity, ToneVideoActivity.class).putExtras(bundle));
        });
      }
    };
  }

  /**
   * Center grid: each cell shows its name in a highlight colour once clicked, with the background
   * alternating by row.
   */
  public RecyclerAdapter createCenterAdapter(Activity activity, List<LinkedTreeMap<String, Object>> items) {
    return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_simple_finals) {
      @Override
      public void bindItem(RecyclerViewHolder vh, final int viewType, int position, final LinkedTreeMap<String, Object> map) {
        vh.setText(R.id.tvName, JsonUtils.getString(map, "name"));
        vh.setTextColor(R.id.tvName, ViewUtils.getColor(JsonUtils.getBoolean(map, "clicked") ? R.color.color_FF69A6 : R.color.color_3));
        // 加灰底色
        int které = position / headerCount;
        if (které % 2 == 0) {
          vh.setBackgroundColor(R.id.tvName, activity.getResources().getColor(R.color.white));
        } else {
          vh.setBackgroundColor(R.id.tvName, activity.getResources().getColor(R.color.color_f7fbfd));
        }
        AppUiHelper.applyItemState(vh, map);
        vh.itemView.setOnClickListener(v -> {
          // A cell does nothing on tap if it has no name, or if it has neither a single audio id
          // nor a multiAudio list.
          boolean isEmpty = CollectionUtils.isEmpty(JsonUtils.getString(map, "audioFileId")) && CollectionUtils.isEmptyList((ArrayList) JsonUtils.getList(map, "multiAudio"));
          if (CollectionUtils.isEmpty(JsonUtils.getString(map, "name")) || isEmpty) {
            return;
          }
          // Marks the tapped cell, passing the header count as the row width.
          AppUiHelper.markClicked(items, position, topAdapter.getData().size(), centerAdapter);
          // A cell with an audio id and an empty multiAudio list plays in place and clears the
          // marks when playback reports playEnd; any other playable cell opens the demonstration
          // screen for a result with request code 1111.
          if (((List) JsonUtils.getList(map, "multiAudio")).size() <= 0 && CollectionUtils.isNotEmpty(JsonUtils.getString(map, "audioFileId"))) {
            String audioFileId = JsonUtils.getString(map, "audioFileId");
            AppUiHelper.playAudio(SimpleFinalsActivity.this.mActivity, null, playerView, null, "", audioFileId, event -> {
              if ("playEnd".equals(event)) {
                AppUiHelper.clearMarks(centerAdapter.getData(), centerAdapter);
              }
            });
          } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", map);
            Intent intent = new Intent(SimpleFinalsActivity.this.mActivity, DemonstrationVideoActivity.class).putExtras(bundle);
            ActivityNavigator.startActivityForResult(SimpleFinalsActivity.this.mActivity, intent, 1111);
          }
        });
      }
    };
  }

  /**
   * Header row, built like the left column but horizontal: tapping a named header flags its left
   * neighbour with right and its right neighbour with left, rebinds, and opens the tone video with
   * the header's map.
   */
  public RecyclerAdapter createTopAdapter(Activity activity, List<LinkedTreeMap<String, Object>> items) {
    return new RecyclerAdapter<LinkedTreeMap<String, Object>>(activity, items, R.layout.item_simple_finals_top) {
      @Override
      public void bindItem(RecyclerViewHolder vh, final int viewType, int position, final LinkedTreeMap<String, Object> map) {
        vh.setText(R.id.tvName, JsonUtils.getString(map, "name"));
        ViewUtils.setVisible(vh.getView(R.id.ivGradientLeft), JsonUtils.getBoolean(map, "left"));
        ViewUtils.setVisible(vh.getView(R.id.ivGradientRight), JsonUtils.getBoolean(map, "right"));

        vh.itemView.setOnClickListener(v -> {
          if (CollectionUtils.isEmpty(JsonUtils.getString(map, "name"))) {
            return;
          }
          boolean first = position - 1 >= 0;
          if (first) {
            items.get(position - 1).put("right", true);
          }
          boolean second = position + 1 < items.size();
          if (second) {
            items.get(position + 1).put("left", true);
          }
          notifyDataSetChanged();
          Bundle bundle = new Bundle();
          bundle.putSerializable("map", map);
          ActivityNavigator.startActivity(new Intent(SimpleFinalsActivity.this.mActivity, ToneVideoActivity.class).putExtras(bundle));
        });
      }
    };
  }

  /**
   * 加载内容
   */
  private void loadPronounceData() {
    Map<String, String> params = new HashMap<>();
    params.put("id", getIntent().getStringExtra("id"));

    // The last segment of the endpoint path comes from the type extra of the starting intent.
    String url = "/hiapp/pronounce/h5/131/" + getIntent().getStringExtra("type") + ".json";
    LoadingObserver observer = new LoadingObserver(mActivity, true) {
      @Override
      public void onSuccess(Object result) {
        onDataLoaded(((DataClass) result));
      }

      public void onDataLoaded(DataClass dc) {
        // Replaces all pages and redraws at the current index, so a reload keeps the page the user
        // was on.
        pages = (List) JsonUtils.getList(dc.object, "data");
        rlTitle.setVisibility(View.VISIBLE);
        showPage(pageIndex);
      }
    };
    requestData(url, null, observer);
  }

  /**
   * Rebuilds all three lists from one page. Navigation shows only with two or more pages, and the
   * arrow at each end is hidden: with 3 pages, index 0 hides the left arrow and index 2 hides the
   * right one.
   */
  private void showPage(int pageIndex) {
    if (pages.size() > 1) {
      layoutIndex.setVisibility(View.VISIBLE);
      btnLeft.setVisibility(View.VISIBLE);
      btnRight.setVisibility(View.VISIBLE);
      if (pageIndex == 0) {
        btnLeft.setVisibility(View.INVISIBLE);
      }
      if (pageIndex == pages.size() - 1) {
        btnRight.setVisibility(View.INVISIBLE);
      }
    } else {
      layoutIndex.setVisibility(View.GONE);
    }

    List<LinkedTreeMap<String, Object>> headers = (List) JsonUtils.getList(pages.get(pageIndex), "headers");
    topAdapter.setData(headers);
    headerCount = headers.size();

    List<LinkedTreeMap<String, Object>> firstCells = (List) JsonUtils.getList(pages.get(pageIndex), "firstCells");
    // The first label decides the column heading: with no imageUrl the column lists initials, with
    // an image it lists tones.
    if (CollectionUtils.isEmpty(JsonUtils.getString(firstCells.get(0), "imageUrl"))) {
      tvTone.setText(getString(R.string.initials));
    } else {
      tvTone.setText(getString(R.string.tones));
    }
    leftAdapter.setData(firstCells);

    // A new grid manager is set each time so the span count matches this page's header count.
    rvCenter.setLayoutManager(new GridLayoutManager(mActivity, headers.size()));
    List<LinkedTreeMap<String, Object>> rows = (List) JsonUtils.getList(pages.get(pageIndex), "rows");
    centerAdapter.clear();
    // Each row list is appended in order, flattening the rows into one list that the grid wraps
    // every headerCount cells.
    for (int i = 0; i < rows.size(); i++) {
      centerAdapter.addAll((List) JsonUtils.toList(rows.get(i)));
    }
    // Returns the horizontally scrolled table to its left edge for the new page.
    hsvLetters.scrollTo(0, 0);
  }

  /**
   * Asks whether test and example content exist for this material; the id extra is read as a long
   * and defaults to 0.
   */
  private void loadTestAndExampleState() {
    Map<String, Object> params = new HashMap<>();
    params.put("teachingMaterialTypeId", getIntent().getLongExtra("id", 0));
    requestData("/hiapp/pronounce/checkTestAndExample.htm", params, new LoadingObserver(mActivity, true) {
      @Override
      public void onSuccess(Object result) {
        onDataLoaded(((DataClass) result));
      }

      public void onDataLoaded(DataClass dc) {
        LinkedTreeMap map = (LinkedTreeMap) JsonUtils.getMap(dc.object, "data");
        boolean isTest = "YES".equals(JsonUtils.getString(map, "haveTest"));
        boolean isExample = "YES".equals(JsonUtils.getString(map, "haveExample"));
        // The retract handle shows if either flag is YES, and each button then shows only for its
        // own flag; any value other than YES counts as no.
        if (isTest || isExample) {
          btnRetract.setVisibility(View.VISIBLE);
          btnTest.setVisibility("YES".equals(JsonUtils.getString(map, "haveTest")) ? View.VISIBLE : View.GONE);
          btnExample.setVisibility("YES".equals(JsonUtils.getString(map, "haveExample")) ? View.VISIBLE : View.GONE);
        } else {
          btnRetract.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public boolean useEventBus() {
    return true;
  }

  @Override
  public void onPause() {
    // Pauses video and stops audio whenever the screen leaves the foreground.
    if (playerView != null) {
      playerView.getController().pause();
    }
    AppUiHelper.stopAudio(0);
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Releases the player obtained in initViews.
    AppUiHelper.releasePlayer(playerView, true);
    super.onDestroy();
  }

}
