/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more; tapping a message
 * marks it read and may open a question or VIP screen, and each row can be deleted. loadMessages
 * is the single loader: it stores the page number only on success, clears the list for page 1,
 * appends each page's dataList and keeps load-more enabled while the page is below pageCount.
 * onResume loads page 1 only when the list is empty, and a delete reloads from page 1. The adapter
 * binds the raw JSON maps directly, and marking read changes a map in place.
 */
package com.frame.activity.self;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.VipMemberActivity;
import com.frame.activity.ask.AnswerActivity;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.BitmapUtil;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.AppUiHelper;
import unnamed.ViewUtils;

/**
 * 我的消息
 */
public class MessageActivity extends BaseTitleActivity {
    @BindView(R.id.srlCommon)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon)
    RecyclerView mRecyclerView;
    @BindView(com.bornsoft.haichinese.R.id.llEmptyViewContainer)
    LinearLayout llCommonNoData;
    @BindView(com.bornsoft.haichinese.R.id.tvEmptyView)
    TextView tvEmptyView;

    /**
     * Built over messageList; each change to the list is followed by notifyDataSetChanged.
     */
    private RecyclerAdapter adapter;
    /**
     * One-based page last loaded. Refresh, delete and an empty list on resume all reset it to
     * 1.
     */
    private int pageNumber = 1;
    /**
     * Raw JSON maps from the server, shared with the adapter; an item's status is changed in place
     * when it is marked read.
     */
    private List<LinkedTreeMap<String, Object>> messageList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_srl_rv);
        initView();
    }

    protected void initView() {
        setTitleResource(R.string.my_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter = createAdapter(activity, messageList));
        initRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list triggers a load, with the loading indicator, so returning to this
        // screen keeps the pages already loaded.
        if (CollectionUtils.isEmpty(messageList)) {
            pageNumber = 1;
            loadMessages(pageNumber, true);
        }
    }

    @Override
    public void onBackPressed() {
        AppUiHelper.backToGroupFromPush(activity);
        super.onBackPressed();
    }

    private void initRefresh() {
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout ->
                reloadFirstPage(refreshLayout));
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout ->
                loadNextPage(refreshLayout));
    }

    /**
     * Pull-to-refresh reloads page 1 without the loading indicator.
     */
    private void reloadFirstPage(RefreshLayout refreshLayout) {
        pageNumber = 1;
        loadMessages(pageNumber, false);
    }

    private void loadNextPage(RefreshLayout refreshLayout) {
        // The next page is requested; pageNumber takes it once the response arrives.
        loadMessages(pageNumber + 1, false);
    }

    /**
     * Binds each message map to item_msg_list: avatar by type, unread dot, sender, formatted time
     * and content, plus the tap and delete handlers.
     */
    public RecyclerAdapter createAdapter(BaseActivity baseActivity, List<LinkedTreeMap<String, Object>> list) {
        return new RecyclerAdapter<LinkedTreeMap<String, Object>>(baseActivity, list, R.layout.item_msg_list) {
            @Override
            public void convert(RecyclerViewHolder holder, int postion, int type, LinkedTreeMap<String, Object> item) {
                ImageView ivHead = (ImageView) holder.getView(R.id.ivMsgHead);
                //消息类型
                String messageType = JsonUtils.getString(item, "messageType");
                String imgUrl;
                // System messages use the built-in icon; others use the sender's image, then the
                // headUrl extra, with head_default as the loader's placeholder.
                if ("SYSTEM".equals(messageType))//系统
                    ivHead.setImageBitmap(BitmapUtil.toBitmap(BitmapUtil.getDrawable(R.drawable.ic_hi)));
                else {//其他
                    imgUrl = CollectionUtils.ifEmpty(JsonUtils.getString(item, "messageSenderImgUrl"),
                            MessageActivity.this.getIntent().getStringExtra("headUrl"));
                    ImageLoaderUtil.loadCircleCropPic(MessageActivity.this.activity, imgUrl, ivHead, R.drawable.head_default);
                }

                TextView tvDate = (TextView) holder.getView(R.id.tvDate);
                TextView tvContent = (TextView) holder.getView(R.id.tvMsgContent);
                // Read when the row is bound; after markAsRead succeeds the item turns READ and
                // rebinding hides the dot.
                boolean unread = "UNREAD".equals(JsonUtils.getString(item, "messageReceivedStatus"));
                holder.setVisibility(R.id.ivUnread, unread ? View.VISIBLE : View.GONE);

                holder.setText(R.id.tvMsgTitle, JsonUtils.getString(item, "messageSenderName"));
                tvDate.setText(ViewUtils.formatDate("yyyy-MM-dd HH:mm", JsonUtils.getLong(item, "rawAddTime")));
                tvContent.setText(JsonUtils.getString(item, "messageContent"));
                //点击
                holder.setOnClickListener(R.id.llMain, (View view) -> {
                    // The read request is sent and navigation goes ahead without waiting for its
                    // response.
                    if (unread)//未读
                        markAsRead(item);
                    switch (messageType) {
                        case "QA"://问答消息
                            // QA links carry questionId and userBaseId as query parameters, e.g.
                            // "?questionId=12&userBaseId=u1" opens AnswerActivity with 12 parsed
                            // as a number; if either one is missing, nothing opens.
                            Uri uri = Uri.parse(JsonUtils.getString(item, "linkUrl"));
                            String questionId = uri.getQueryParameter("questionId");
                            String userBaseId = uri.getQueryParameter("userBaseId");
                            if (CollectionUtils.isEmpty(questionId) || CollectionUtils.isEmpty(userBaseId))
                                return;
                            ActivityNavigator.startIntent(new Intent(MessageActivity.this.activity, AnswerActivity.class)
                                    .putExtra("questionId", ViewUtils.parseNumber(questionId))
                                    .putExtra("userBaseId", userBaseId));
                            break;
                        case "USER_LEVEL"://VIP升级
                            ActivityNavigator.startActivity(VipMemberActivity.class);
                            break;
                        // These types only get marked read; no screen opens.
                        case "SYSTEM"://系统
                        case "MANUAL"://人工
                        case "QUIICK":
                        case "DEFAULT"://默认
                            break;
                    }
                });
                //删除
                holder.setOnClickListener(R.id.tvDeleteItem, (View view) ->
                        deleteMessage(item));
            }
        };
    }

    /**
     * The parameter shadows the field, which is updated only after a successful response, so a
     * failed load-more leaves the page unchanged; the page size is fixed at 10.
     */
    private void loadMessages(int pageNumber, boolean isLoading) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("pageSize", 10);
        loadData("hiapp/message/messageInfoList.htm", map, new LoadingObserver(activity, isLoading, smartRefreshLayout) {
            @Override
            public void onResponse(Object value) {
                onHandleSuccess((DataClass) value);
            }

            public void onHandleSuccess(DataClass dataClass) {
                MessageActivity.this.pageNumber = pageNumber;
                LinkedTreeMap<String, Object> paramMap = (LinkedTreeMap<String, Object>) JsonUtils.getMap(dataClass.object, "data");
                // Example: page 2 of a pageCount of 3 keeps load-more on; page 3 turns it off.
                boolean hasMore = pageNumber < JsonUtils.getInt(paramMap, "pageCount");
                smartRefreshLayout.setEnableLoadMore(hasMore);

                // Page 1 replaces the list so refresh and delete don't duplicate items; later
                // pages append.
                if (1 == pageNumber)
                    messageList.clear();
                messageList.addAll((Collection<? extends LinkedTreeMap<String, Object>>) JsonUtils.getList(paramMap, "dataList"));
                // The empty view shows only when nothing at all is loaded, e.g. page 1 came back
                // with no items.
                if (CollectionUtils.isEmpty(messageList)) {
                    llCommonNoData.setVisibility(View.VISIBLE);
                    tvEmptyView.setText(R.string.nodata_message);
                    adapter.notifyDataSetChanged();
                } else {
                    llCommonNoData.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void markAsRead(LinkedTreeMap<String, Object> item) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("receivedId", JsonUtils.getLong(item, "receivedId"));
        submitData("hiapp/message/changeToReaded.htm", paramMap, new LoadingObserver(activity, false) {
            @Override
            public void onResponse(Object value) {
                onHandleSuccess((DataClass) value);
            }

            public void onHandleSuccess(DataClass dataClass) {
                // The local map is updated instead of reloading, so the list keeps its loaded
                // pages.
                item.put("messageReceivedStatus", "READ");
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void deleteMessage(LinkedTreeMap<String, Object> item) {
        Map<String, Object> map = new HashMap<>();
        map.put("receivedId", JsonUtils.getLong(item, "receivedId"));
        submitData("hiapp/message/deleteReceivedMessageInfo.htm", map, new LoadingObserver(activity, false) {
            @Override
            public void onResponse(Object value) {
                onHandleSuccess((DataClass) value);
            }

            public void onHandleSuccess(DataClass dataClass) {
                // Resets the field and reloads page 1, dropping any later pages loaded before.
                loadMessages(pageNumber = 1, false);
                MessageActivity.this.showToast(R.string.delete_success);
            }
        });
    }
}
