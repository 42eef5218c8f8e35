/*
 * Lets the user write a question, pick one reward amount and attach up to four images, then posts
 * the question to the server. Two grids drive the screen. In the reward grid, a tap sets an
 * "isClick" flag on one cell's map. In the image grid, the list of slots ends with an empty string
 * that acts as the add button. Tapping a slot stores its index in choosedIndex and opens
 * PhotoDialog; onActivityResult gets the picked file, uploadImage uploads it and the returned URL
 * fills that slot. The title bar's send icon runs submit, which checks the input, joins the URLs
 * and posts, and success returns RESULT_OK.
 */
package com.frame.activity.ask;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frame.R;
import com.frame.activity.base.BaseTitleActivity;
import com.frame.dataclass.DataClass;
import com.frame.httputils.HttpUtil2;
import com.frame.httputils.ImageLoaderUtil;
import com.frame.httputils.OkHttpUtil2;
import com.frame.httputils.RequestBuilder;
import com.frame.view.dialog.PhotoDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUiHelper;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.StoragePaths;
import unnamed.ViewUtils;

/**
 * 发布问题activity
 */

public class PublishQuestionActivity extends BaseTitleActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.etQuestionContent)
    EditText etQuestionContent;
    @BindView(R.id.rvUploadImg)
    RecyclerView rvUploadImg;
    /**
     * Reward amounts on offer; each becomes the "name" value of one cell map and is shown as, for
     * example, "x10".
     */
    private int[] numberArr = new int[]{10, 20, 30, 50, 80, 100};
    /**
     * Reward cells; after a tap exactly one map has "isClick" true, and submit reads the amount
     * from that map.
     */
    private List<HashMap<String, Object>> mDataList = new ArrayList<>();
    /**
     * Image slots: non-empty entries are uploaded URLs and an empty string is the add-image slot;
     * uploadImage and removeImage keep the list at four entries or fewer.
     */
    private List<String> mDataList2 = new ArrayList<>();
    private RecyclerAdapter adapter;
    private RecyclerAdapter adapter2;
    private PhotoDialog dialog;
    /**
     * Slot tapped before the photo dialog opened; the upload callback writes the returned URL at
     * this index, so it must not change while a pick is in progress.
     */
    private int choosedIndex = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_question);
        initView();
        checkPermissions(null, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initView() {
        setTitleResource(R.string.publish_question);
        for (int i = 0; i < numberArr.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", numberArr[i]);
            mDataList.add(map);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.setAdapter(adapter = new RecyclerAdapter<HashMap<String, Object>>(context, mDataList, R.layout.item_publish_question) {
            @Override
            public void convert(RecyclerViewHolder holder, int selectedIndex, int pos, HashMap<String, Object> map) {
                holder.setText(R.id.cbItemPublishQuestion, "x" + JsonUtils.getString(map, "name"));
                ViewUtils.setTagBackground((TextView) holder.getView(R.id.cbItemPublishQuestion), R.drawable.water, 16, 16, 5);
                // The pressed state and the check icon both follow the map's "isClick" flag, so
                // the redraw after selectItem moves the highlight.
                boolean isSelected = JsonUtils.getBoolean(map, "isClick");
                holder.getView(R.id.llPublishQuestion).setPressed(isSelected);
                holder.setVisibility(R.id.ivIsChoosed, isSelected ? View.VISIBLE : View.GONE);
                holder.setOnClickListener(R.id.llPublishQuestion, v -> {
                    selectItem(pos, v);
                });
            }

            // Sets the flag on the tapped cell only and clears it on every other cell, so a single
            // reward stays selected, then redraws all cells.
            private void selectItem(int pos, View view) {
                for (int i = 0; i < mDataList.size(); i++) {
                    HashMap<String, Object> map = mDataList.get(i);
                    map.put("isClick", i == pos);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The list starts with only the add-image slot.
        mDataList2.add("");
        rvUploadImg.setLayoutManager(new GridLayoutManager(context, 4));
        rvUploadImg.setAdapter(adapter2 = new RecyclerAdapter<String>(context, mDataList2, R.layout.item_add_img) {
            @Override
            public void convert(RecyclerViewHolder holder, int selectedIndex, int pos, String bInfo) {
                // The delete icon shows only on filled slots; INVISIBLE rather than GONE keeps its
                // space in the cell.
                holder.setVisibility(R.id.ivX, CollectionUtils.isNotEmpty(bInfo) ? View.VISIBLE : View.INVISIBLE);
                if (CollectionUtils.isNotEmpty(bInfo)) {
                    ImageLoaderUtil.loadImage(PublishQuestionActivity.this.context, bInfo, (ImageView) holder.getView(R.id.ivChoosedImg));
                } else {
                    holder.setImageResource(R.id.ivChoosedImg, R.drawable.add_img);
                }
                holder.setOnClickListener(R.id.ivX, v -> {
                    removeImage(pos, v);
                });
                holder.setOnClickListener(R.id.ivChoosedImg, v -> {
                    pickImage(pos, v);
                });
            }

            // For example, with four images and no add slot, removing one leaves three filled
            // entries, so an empty add slot is appended again; if the add slot already ends the
            // list, nothing is appended.
            private void removeImage(int pos, View view) {
                mDataList2.remove(pos);
                if (mDataList2.size() < 4 && CollectionUtils.isNotEmpty(mDataList2.get(mDataList2.size() - 1))) {
                    mDataList2.add("");
                }
                adapter2.notifyDataSetChanged();
            }


            // Any slot, filled or empty, becomes the upload target; the camera writes to a fixed
            // temp file path.
            private void pickImage(int pos, View view) {
                choosedIndex = pos;
                showPhotoDialog(ViewUtils.buildPath("/temp/temp.jpg", StoragePaths.tempDir));
            }
        });
        // The send icon in the title bar is the only trigger for submit.
        titleBar.setRightImageResource(R.drawable.send);
        titleBar.getRightBar().setOnClickListener(v -> {
            submit(v);
        });

    }

    private void submit(View view) {
        // Stops with a hint when the question text is empty.
        if (AppUiHelper.checkEmptyEditText(etQuestionContent, ViewUtils.getString(this.context, R.string.write_your_question))) {
            return;
        }
        // Stays 0 when no reward cell is flagged, because every option in numberArr is positive.
        int rewardAmount = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            if (JsonUtils.getBoolean(mDataList.get(i), "isClick")) {
                rewardAmount = JsonUtils.getInt(mDataList.get(i), "name");
                break;
            }
        }
        if(rewardAmount == 0) {
            showToast(R.string.choose_water_num);
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("questionDescription", etQuestionContent.getText().toString());
        params.put("rewardAcount", rewardAmount);
        // Each filled URL gets a comma in front, so slots "a", "b", "" give ",a,b", and
        // substring(1) drops the leading comma to send "a,b"; with no images, imgUrl is not sent
        // at all.
        String imgUrl = "";
        for(int i = 0; i < mDataList2.size(); i++) {
            if(CollectionUtils.isNotEmpty(mDataList2.get(i))) {
                imgUrl = imgUrl + "," + mDataList2.get(i);
            }
        }
        if(CollectionUtils.isNotEmpty(imgUrl)) {
            params.put("imgUrl", imgUrl.substring(1));
        }
        postQuestion(params);
    }

    private void postQuestion(HashMap<String, Object> params) {
        post("hiapp/qa/addQuestion.htm", params, new LoadingObserver(context, true) {
            @Override
            public void onSuccess(Object obj) {
                onQuestionAdded((DataClass) obj);
            }

            // Shows the server's message, reports RESULT_OK to the calling screen and closes this
            // one.
            public void onQuestionAdded(DataClass dc) {
                showToast(JsonUtils.getString(dc.object, "message"));
                setResult(RESULT_OK);
                PublishQuestionActivity.this.finish();
            }
        });
    }

    /**
     * One dialog is reused for every slot; if it is already showing it is dismissed first, so the
     * temp path is set before it opens again.
     */
    private void showPhotoDialog(String tempPath) {
        if (dialog == null) {
            dialog = new PhotoDialog(context);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setPhotoPath(tempPath);
        dialog.show();
    }

    private void uploadImage(String filePath) {
        showLoading();
        // The image is compressed into temp.jpg in the cache directory, and that copy is uploaded
        // instead of the picked file.
        filePath = ViewUtils.compressImage(filePath, ViewUtils.cacheDir, "temp.jpg");
        RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
        reqObj.method = "hiapp/upload/images.htm";
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", new File(filePath));
        params.put("fileType", "images");
        upload(reqObj, params, DataClass.class, new OkHttpUtil2.IRequestFileCallback() {
            @Override
            public <T> void ObjResponse(Boolean bok, T t, IOException ex) {
                // Loading is hidden before the response is checked, so it also closes when the
                // upload fails.
                hideLoading();
                if (HttpUtil2.handleResponse(context, bok, t)) {
                    DataClass dc = (DataClass) t;
                    // An upload into the empty add slot inserts the URL before that slot and
                    // pushes the add slot right, so [a, ""] with choosedIndex 1 becomes [a, b,
                    // ""]. If a filled slot was tapped, or the list already has four entries, the
                    // URL replaces that entry, so [a, b, c, ""] becomes [a, b, c, d] with no add
                    // slot left.
                    if (CollectionUtils.isEmpty(mDataList2.get(choosedIndex)) && mDataList2.size() < 4) {
                        mDataList2.add(choosedIndex, JsonUtils.getString(dc.object, "data"));
                    } else {
                        mDataList2.set(choosedIndex, JsonUtils.getString(dc.object, "data"));
                    }
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void ProgressResponse(long current, long length) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 拍照后的图片
                case PhotoDialog.REQUEST_CAMERA:
                    // The camera result reads the path stored in the dialog by showPhotoDialog, or the
                    // same temp path if the activity was recreated.
                    uploadImage(dialog != null ? dialog.getPhotoPath()
                            : ViewUtils.buildPath("/temp/temp.jpg", StoragePaths.tempDir));
                    break;
                // 从相册选择的图片
                case PhotoDialog.REQUEST_ALBUM:
                    String filePath = ViewUtils.getPathFromIntent(data);
                    // An album result without a readable path uploads nothing.
                    if (!CollectionUtils.isEmpty(filePath)) {
                        uploadImage(filePath);
                    }
            }
        }
    }
}
