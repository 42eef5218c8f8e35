/*
 * Drives a user-center tab: it fetches the signed-in user's profile as a map and uses it to fill
 * the header, show role-specific panels, rebuild a menu list and prepare an invitation-code bottom
 * sheet. Loading starts from onResume, when this tab is the current one, or from pull-to-refresh;
 * both go through loadUserInfo, whose callback stores the map in userInfo and updates every view.
 * The loading flag allows only one profile request at a time. userInfo is then read by the click
 * handlers, the list adapter and onActivityResult, which matches request codes 1001, 1002 and 4096
 * to the screens started here.
 */
package com.frame.fragment.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;
import com.frame.activity.VipMemberActivity;
import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.activity.base.LoginActivity;
import com.frame.activity.self.CalendarActivity;
import com.frame.activity.self.MyAccountActivity;
import com.frame.activity.self.MyBalanceActivity;
import com.frame.activity.self.MyTreeActivity;
import com.frame.activity.self.MyWaterActivity;
import com.frame.dataclass.DataClass;
import com.frame.dataclass.bean.Event;
import com.frame.dataclass.bean.Template;
import com.frame.httputils.ImageLoaderUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.BottomSheetDialog;
import unnamed.JsonUtils;
import unnamed.LoadingObserver;
import unnamed.MapUtil;
import unnamed.ObjectUtil;
import unnamed.PlayerHelper;
import unnamed.RecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.RefreshLayout;
import unnamed.StoragePaths;
import unnamed.ActivityNavigator;
import unnamed.ViewHolder;
import unnamed.ViewUtil;

/**
 * Must be hosted in a GroupActivity: onResume casts the host to that type, so any other non-null
 * host would throw ClassCastException there.
 */
public class Tab4Fragment extends BaseFragment {

    @BindView(R.id.srlTab4)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.rvTab4)
    RecyclerView mRecyclerView;

    @BindView(R.id.ivMemberHead)
    ImageView ivMemberHead;

    @BindView(R.id.llMyBalance)
    LinearLayout llMyBalance;

    @BindView(R.id.llTeacher)
    LinearLayout llTeacher;

    @BindView(R.id.llStudent)
    LinearLayout llStudent;

    @BindView(R.id.llStars)
    LinearLayout llStars;


    @BindView(R.id.tvCurrLevel)
    TextView tvCurrLevel;

    @BindView(R.id.tvVipInfo)
    TextView tvVipInfo;

    @BindView(R.id.tvMemberName)
    TextView tvMemberName;

    @BindView(R.id.tvMyBalanceText)
    TextView tvMyBalanceText;

    @BindView(R.id.tvMyBalance)
    TextView tvMyBalance;

    @BindView(R.id.tvMyWaterS)
    TextView tvMyWaterS;

    @BindView(R.id.tvMyWaterST)
    TextView tvMyWaterST;

    @BindView(R.id.tvStudyCourse)
    TextView tvStudyCourse;

    @BindView(R.id.tvStudyDays)
    TextView tvStudyDays;

    @BindView(R.id.tvStudyDaysT)
    TextView tvStudyDaysT;

    @BindView(R.id.tvMyWaterTText)
    TextView tvMyWaterTText;

    @BindView(R.id.tvMyWaterT)
    TextView tvMyWaterT;

    @BindView(R.id.tvCorrectVoice)
    TextView tvCorrectVoice;

    @BindView(R.id.tvModifyTimes)
    TextView tvModifyTimes;

    /**
     * Refilled in place by onData rather than reassigned, because this same list object is handed
     * to the adapter in initView.
     */
    private List<Template> templates = new ArrayList<>();

    /**
     * Null until the first successful load, which onResume uses to decide whether that load counts
     * as a change. Later it is sent whole to VipMemberActivity, and onActivityResult writes a
     * "push" entry into it.
     */
    private LinkedTreeMap<String, Object> userInfo;

    /**
     * Rebuilt after each successful load and null before the first, so the recommend-code click
     * checks it before showing.
     */
    public BottomSheetDialog recommendCodeDialog;

    private RecyclerAdapter adapter;

    /**
     * Set before each profile request and cleared in onData or onError; a refresh arriving while
     * it is true is dropped.
     */
    private boolean loading = false;

    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root size params are not applied against a
        // container here.
        return View.inflate(activity, R.layout.fragment_tab4, null);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onCommonEventBus(Event event) {
        super.onCommonEventBus(event);
        // A logout event opens the login screen with code 4096; onActivityResult closes the host
        // activity if the user cancels that login.
        if (event.getAction().equals("event_action_logout")) {
            startActivityForResult(new Intent(activity, LoginActivity.class), 4096);
        }
    }

    @Override
    public void initView() {
        // initTitleBar has to run first, since the next lines use titleBar.
        initTitleBar();
        titleBar.setRightImageResource(R.drawable.center_edit);
        titleBar.getRightBar().setOnClickListener(v -> noop(v));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter must exist before any load finishes, because onData calls
        // notifyDataSetChanged on it.
        adapter = createAdapter(activity, templates);
        mRecyclerView.setAdapter(adapter);
        initRefresh();
        ViewUtil.setDrawableRight(tvMyBalanceText, R.drawable.ic_arrow_right_white, 8, 8, 1);
        ViewUtil.setDrawableRight(tvMyWaterTText, R.drawable.ic_arrow_right_white, 8, 8, 1);
        ViewUtil.setDrawableRight(tvMyWaterST, R.drawable.ic_arrow_right_white, 8, 8, 1);
        ViewUtil.setDrawableRight(tvStudyDaysT, R.drawable.ic_arrow_right_white, 8, 8, 1);
    }

    private void initRefresh() {
        // Load-more is turned off because the only thing this list reloads is the whole profile,
        // on pull-down.
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity))
                .setEnableLoadMore(false)
                .setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh passes false, unlike the first load, and the observer is given the
        // refresh layout it belongs to.
        loadUserInfo(false);
    }

    private static void noop(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while this tab is the visible one. isChange is true only when no profile
        // has been loaded yet.
        if (activity != null && ((GroupActivity) activity).isCurrentFragment(this)) {
            loadUserInfo(ObjectUtil.isEmpty(userInfo));
        }
    }

    /**
     * Dispatches on the clicked view id; ids with no case here do nothing.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flMyAccount:
                // Started with code 1001 so that a RESULT_OK return reloads the profile.
                startActivityForResult(new Intent(activity, MyAccountActivity.class)
                        .putExtra("type", MapUtil.getString(userInfo, "type")), 1001);
                break;
            case R.id.llMyBalance:
                ActivityNavigator.startActivity(MyBalanceActivity.class);
                break;
            case R.id.llMyWaterS:
            case R.id.llMyWaterT:
                ActivityNavigator.startIntent(new Intent(activity, MyWaterActivity.class)
                        .putExtra("type", MapUtil.getString(userInfo, "type")));
                break;
            case R.id.llStudyDays:
                ActivityNavigator.startActivity(CalendarActivity.class);
                break;
            case R.id.tvCurrLevel:
                ActivityNavigator.startActivity(MyTreeActivity.class);
                break;
            case R.id.tvRecommendCode:
                // Same path formula as in onData and fillRecommendDialog (image dir, userId,
                // "_qrcode.jpg"); all three must match for the dialog to find the file.
                String destPath = StoragePaths.imageDir + "/" + MapUtil.getString(userInfo, "userId") + "_qrcode.jpg";
                File file = new File(destPath);
                // Starts a download only when no cached QR file exists. The dialog is shown either
                // way.
                if (!file.exists()) {
                    String qrCodeImage = MapUtil.getString(userInfo, "qRCodeImage");
                    ViewUtil.downloadFile(qrCodeImage, destPath);
                }
                if (recommendCodeDialog != null) {
                    recommendCodeDialog.show();
                }
                break;
            case R.id.tvVipInfo:
                ActivityNavigator.startIntent(new Intent(activity, VipMemberActivity.class)
                        .putExtra("data", this.userInfo));
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void loadUserInfo(boolean isChange) {
        if (loading) {
            return;
        }
        loading = true;
        BaseActivity.requestGet("hiapp/user/userCenter.htm", null, new LoadingObserver(Tab4Fragment.this, isChange, smartRefreshLayout) {

            @Override
            public void onSuccess(Object o) {
                onData((DataClass) o);
            }

            public void onData(DataClass dc) {
                loading = false;
                // Unchecked cast: the response's "data" entry is taken to be the string-keyed map
                // that Gson builds for JSON objects.
                userInfo = (LinkedTreeMap<String, Object>) MapUtil.getMap(dc.object, "data");
                String type = MapUtil.getString(userInfo, "type");
                llTeacher.setVisibility("TEACHER".equals(type) ? View.VISIBLE : View.GONE);
                llStudent.setVisibility("FOLLOWER".equals(type) ? View.VISIBLE : View.GONE);
                String userName = MapUtil.getString(userInfo, "nickname");
                // Nicknames over 8 characters are cut to 8 plus an ellipsis, e.g. "abcdefghij"
                // becomes "abcdefgh...".
                if (userName.length() > 8) {
                    userName = userName.substring(0, 8) + "...";
                }
                ViewUtil.setText(tvMemberName, userName);
                ImageLoaderUtil.loadCircleCropPic(activity, MapUtil.getString(userInfo, "userIco"),
                        ivMemberHead, R.drawable.head_default);
                ViewUtil.setText(tvCurrLevel, ViewUtil.getString(activity, R.string.curr_level)
                        + MapUtil.getString(userInfo, "treeLevelName"));
                ViewUtil.setText(tvVipInfo, MapUtil.getString(userInfo, "userLevel"));
                // The color arrives without a leading '#', e.g. "FF8800" becomes "#FF8800".
                // Color.parseColor throws IllegalArgumentException if the value is not a valid
                // color.
                tvVipInfo.setTextColor(Color.parseColor("#" + MapUtil.getString(userInfo, "userLevelTxtColor")));
                // The loaded image reaches postLevelIcon, which posts the background change to
                // tvVipInfo so that it runs on the UI thread.
                ImageLoaderUtil.loadImageCallBack(activity, MapUtil.getString(userInfo, "userLevelImgUrl"),
                        this::postLevelIcon);
                // The tree level is shown only to followers and the star row only to teachers.
                // Other types see neither.
                ViewUtil.setVisible(tvCurrLevel, "FOLLOWER".equals(type));
                ViewUtil.setVisible(llStars, "TEACHER".equals(type));
                if ("FOLLOWER".equals(type)) {
                    tvMyWaterS.setText(String.valueOf(MapUtil.getInt(userInfo, "userPoints")));
                    tvStudyCourse.setText(String.valueOf(MapUtil.getInt(userInfo, "studyMaterialNum")));
                    tvStudyDays.setText(String.valueOf(MapUtil.getInt(userInfo, "loginDayNum")));
                } else if ("TEACHER".equals(type)) {
                    // The balance row is shown only when showBalance is exactly "YES".
                    llMyBalance.setVisibility("YES".equals(MapUtil.getString(userInfo, "showBalance")) ? View.VISIBLE : View.GONE);
                    tvMyBalance.setText(MapUtil.getString(userInfo, "balance"));
                    tvMyWaterT.setText(String.valueOf(MapUtil.getInt(userInfo, "userPoints")));
                    tvCorrectVoice.setText(String.valueOf(MapUtil.getInt(userInfo, "")));
                    tvModifyTimes.setText(String.valueOf(MapUtil.getInt(userInfo, "")));

                    // Old stars are cleared first so that repeated loads don't add up. A
                    // teacherLevel of 3 gives three star icons.
                    llStars.removeAllViews();
                    for (int j = 0; j < MapUtil.getInt(userInfo, "teacherLevel"); j++) {
                        ImageView starView = new ImageView(activity);
                        starView.setImageResource(R.drawable.center_star);
                        llStars.addView(starView);
                    }
                }
                // The menu depends on the user type, so it is rebuilt on every load and the
                // adapter is then told the data changed.
                templates.clear();
                templates.addAll(PlayerHelper.getProfileMenuItems(activity, type));
                adapter.notifyDataSetChanged();

                // Stores the id in a static field of StoragePaths, where it is visible beyond this
                // fragment.
                StoragePaths.userId = MapUtil.getLong(userInfo, "userId");
                String destPath = StoragePaths.imageDir + "/" + MapUtil.getString(userInfo, "userId") + "_qrcode.jpg";
                String imageUrl = MapUtil.getString(userInfo, "qRCodeImage");
                // Downloads the QR image on every successful load, not only when the file is
                // missing as in the click handler.
                ViewUtil.downloadFile(imageUrl, destPath);
                // A new dialog is built each time, with fillRecommendDialog supplied as its
                // content callback.
                recommendCodeDialog = new BottomSheetDialog.BottomSheetBuilder(activity,
                        R.layout.pv_recomman_code, this::fillRecommendDialog).build();
            }

            private void postLevelIcon(Object image) {
                tvVipInfo.post(() -> setLevelIcon(image));
            }

            private void setLevelIcon(Object image) {
                // The callback's object is cast to Drawable, so the image loader must supply one
                // or this throws ClassCastException.
                PlayerHelper.setTagBackground((Drawable) image, tvVipInfo);
            }

            private void fillRecommendDialog(BottomSheetDialog dialog,
                                             ViewHolder holder, Object image) {
                LinearLayout llRecommendCode = holder.getView(R.id.llRecommendCode);
                String code = MapUtil.getString(userInfo, "invitationCode");
                // A long press copies the whole code to the clipboard.
                llRecommendCode.setOnLongClickListener(v -> copyInvitationCode(code, v));
                // Cleared first so that the cells below are not added twice if this fill runs
                // again on the same holder.
                llRecommendCode.removeAllViews();
                // One weighted cell per character: a code "AB12" gives four cells with weight 1,
                // which split the spare row width equally.
                for (int i = 0; i < code.length(); i++) {
                    View textView = View.inflate(activity, R.layout.pv_recomman_code_tv, null);
                    TextView fsUID = textView.findViewById(R.id.tvRecommendCodeText);
                    fsUID.setText(code.substring(i, i + 1));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    llRecommendCode.addView(textView, layoutParams);
                }
                String inviterBaseId = MapUtil.getString(userInfo, "inviterBaseId");
                // The field and buttons for entering a friend's code appear only when the user has
                // no recorded inviter.
                if (ObjectUtil.isEmpty(inviterBaseId)) {
                    holder.setVisibility(R.id.etFriendRecommendCode, View.VISIBLE);
                    holder.setVisibility(R.id.llCancelOk, View.VISIBLE);
                    View.OnClickListener onClickListener = (v)
                            -> onRecommendDialogClick(dialog, holder, v);
                    holder.getView(R.id.tvRecommendCodeCancel)
                            .setOnClickListener(onClickListener);
                    holder.getView(R.id.tvRecommendCodeOk)
                            .setOnClickListener(onClickListener);
                }
                String destPath = StoragePaths.imageDir + "/" + MapUtil.getString(userInfo, "userId") + "_qrcode.jpg";
                File file = new File(destPath);
                // The QR section and its save action appear only if the image file is already on
                // disk when the dialog is filled.
                if (file.exists()) {
                    holder.setVisibility(R.id.llQrCode, View.VISIBLE);
                    ImageLoaderUtil.loadImageFile(activity, file, holder.getView(R.id.ivQrCode));
                    TextView tvSaveQrCode = holder.getView(R.id.tvSaveQrCode);
                    ViewUtil.setDrawableLeft(tvSaveQrCode, R.drawable.download_qrcode, 18, 18, 8);
                    holder.setOnClickListener(R.id.llQrCode, (v) -> saveQrCode(destPath, v));
                }
            }

            private boolean copyInvitationCode(String code, View v) {
                ClipboardManager cmb = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(code);
                showMessageRes(R.string.code_copyed);
                // Returning false leaves the long click unconsumed, so other long-press handling
                // of the view can still run.
                return false;
            }

            private void onRecommendDialogClick(BottomSheetDialog dialog,
                                                ViewHolder holder, View v) {
                // Both buttons share one listener, so the case is chosen by the clicked view's id.
                switch (v.getId()) {
                    case R.id.tvRecommendCodeCancel:
                        dialog.dismiss();
                        break;
                    case R.id.tvRecommendCodeOk:
                        EditText etFriendRecommendCode = holder.getView(R.id.etFriendRecommendCode);
                        submitInvitationCode(etFriendRecommendCode);
                        break;
                }
            }

            private void saveQrCode(String destPath, View v) {
                try {
                    // Copies the file into the MediaStore image collection with title "qrcode"; a
                    // missing file ends in the FileNotFoundException branch.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            destPath, "qrcode", "description");
                    activity.showToast("success");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    activity.showToast("fail");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Clears the flag after a failure too, so later loads are not blocked.
                super.onError(e);
                loading = false;
            }
        });
    }

    private void submitInvitationCode(EditText et) {
        String inviteCode = et.getText().toString();
        // An empty entry shows the hint message and sends no request.
        if (ObjectUtil.isEmpty(inviteCode)) {
            showMessageRes(R.string.recommend_code_hint);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("invitationCode", inviteCode);
        BaseActivity.requestPost("hiapp/user/invitationCode.htm", params, new LoadingObserver(this, true) {
            @Override
            public void onSuccess(Object o) {
                onData((DataClass) o);
            }

            public void onData(DataClass dc) {
                showMessage(MapUtil.getString(dc.object, "message"));
                // Dismisses the dialog stored in the field, which is the one built by the latest
                // load.
                recommendCodeDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from 1001 (account) reloads the profile, and from 1002 (settings) stores the
        // returned push value as a String in userInfo.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                loadUserInfo(true);
            } else if (requestCode == 1002 && data != null) {
                userInfo.put("push", data.getStringExtra("push"));
            }
        } else if (requestCode == 4096) {
            if (data != null && "login_cancel".equals(data.getStringExtra("msg"))) {
                activity.finish();
            }
        }
    }

    public RecyclerAdapter createAdapter(BaseActivity activity, List<Template> templates) {
        // Each row shows a Template's icon and text, plus an optional count badge and an info
        // label.
        return new RecyclerAdapter<Template>(activity, templates, R.layout.fg_item_text_text) {

            @Override
            public void bindView(RecyclerViewHolder holder, int position, int type, Template item) {
                TextView tvItemIcon = holder.getView(R.id.tvItemContent);
                ViewUtil.setDrawableLeft(tvItemIcon, item.resId, 25, 25, 15);
                holder.setText(R.id.tvItemContent, item.content);
                // The badge and the info label are hidden before each bind and then shown only if
                // they apply, because recycled rows keep the visibility from their last item.
                holder.setVisibility(R.id.tvItemMsg, View.GONE);
                // The badge is shown only on the "newMessage" row, and only when newMessageNum is
                // above zero.
                if (MapUtil.getInt(userInfo, "newMessageNum") > 0 && "newMessage".equals(item.url)) {
                    holder.setText(R.id.tvItemMsg, String.valueOf(MapUtil.getInt(userInfo, "newMessageNum")));
                    holder.setVisibility(R.id.tvItemMsg, View.VISIBLE);
                }
                holder.setVisibility(R.id.tvItemInfo, View.GONE);
                // Share rows show their url string as side text.
                if ("clickShare".equals(item.extend)) {
                    holder.setText(R.id.tvItemInfo, item.url);
                    holder.setVisibility(R.id.tvItemInfo, View.VISIBLE);
                }
                holder.itemView.setOnClickListener(v -> onItemClick(item, v));
            }

            private void onItemClick(Template item, View v) {
                // Checks run in order: share rows open the share sheet, the contribute row opens
                // its panel, then rows with no target class do nothing.
                if ("clickShare".equals(item.extend)) {
                    PlayerHelper.showShare(activity);
                    return;
                }
                if ("contribute".equals(item.url)) {
                    PlayerHelper.showContribute(activity);
                    return;
                }
                if (item.cls == null) {
                    return;
                }

                Intent intent = new Intent(activity, item.cls);
                if ("teacherVerify".equals(item.url)) {
                    intent.putExtra("from", "tab4");
                } else if ("myRecord".equals(item.url)) {
                    intent.putExtra("title", ViewUtil.getString(activity, R.string.my_record))
                            .putExtra("type", "record");
                } else if ("newMessage".equals(item.url)) {
                    intent.putExtra("headUrl", MapUtil.getString(userInfo, "userIco"));
                } else if ("setting".equals(item.url)) {
                    // Settings is started with code 1002 and returns early, so it is not started a
                    // second time by startIntent below.
                    intent.putExtra("push", JsonUtils.getBoolean(userInfo, "push"));
                    startActivityForResult(intent, 1002);
                    return;
                }
                ActivityNavigator.startIntent(intent);
            }
        };
    }

}
