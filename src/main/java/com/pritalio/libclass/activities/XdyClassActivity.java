/*
 * Runs a live class in which an embedded web page and the Agora RTC engine (RtcEngine) work
 * together, and this activity places the video cards on screen. Public methods such as
 * layoutUserView, joinChannel, onUpDownStage, onZoomVideo and the mute handlers take layout and
 * state from outside, and report outcomes to the page through native2Js with numeric event codes.
 * Engine callbacks are moved onto the UI thread and update two uid-keyed maps (memberMap,
 * rtcModelMap) and the PlayerView slots that layoutUserView builds. pushStream picks a free slot
 * by the member's role and fills it, cancelStream frees it again, and reset destroys every slot
 * and clears both maps.
 */
package com.pritalio.libclass.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.pritalio.libclass.R;
import com.pritalio.libclass.XdyClassEngine;
import com.pritalio.libclass.XdyX5WebView;
import com.pritalio.libclass.model.MemberModel;
import com.pritalio.libclass.model.PlayerView;
import com.pritalio.libclass.model.RtcModel;
import com.pritalio.libclass.model.UserCell;
import com.pritalio.libclass.model.ViewCell;
import com.pritalio.libclass.rtc.XDYRTCStatsManager;
import com.pritalio.libclass.ui.VideoGridContainer;
import com.pritalio.libclass.ui.XdyVideoGridContainer;
import com.pritalio.libclass.utils.FileUtil;
import com.pritalio.libclass.utils.XDYFileUtils;
import com.pritalio.libclass.utils.XdyNetworkManager;
import com.pritalio.libclass.view.XdyCardView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import unnamed.HttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.PermissionRequester;
import unnamed.PermissionChecker;
import unnamed.JsonParser;
import unnamed.JsonObject;

/**
 * Relies on RtcBaseActivity for rtcEngine(), setupVideo and the max width and height values. Those
 * screen sizes are set in onCreate, and layoutUserView and onGoUpLayoutUpdate scale every cell
 * against getMaxWidth().
 */
public class XdyClassActivity extends RtcBaseActivity {

    private static final String TAG = XdyClassActivity.class.getSimpleName();

    /**
     * Request code for the full PERMISSIONS request, which is 16. onRequestPermissionsResult
     * matches on it to decide whether to show the missing-permissions toast.
     */
    private static final int PERMISSION_REQ_CODE = 1 << 4;
    private static final int PERMISSION_CAMERA = 88;

    /**
     * Permissions checked at start-up. If any one is missing, checkPermission requests the whole
     * array again, not just the missing entries.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
    };


    /**
     * Container that initWebView fills with the WebView at full size.
     */
    private ViewGroup mViewParent;
    /**
     * Set to null by onDestroy, which is why every native2Js call is guarded by a null check.
     */
    private XdyX5WebView mWebView;
    /**
     * Overlay that shows the text passed to onInputContent; it stays hidden while that text is
     * empty.
     */
    private ViewGroup mViewInput;
    private TextView tvInput;
    /**
     * Main-channel key that joinChannel builds as rtcToken + token. It is stored on PlayerViews so
     * that cancelStream can compare a view's channel against it.
     */
    private String mChannelId;
    /**
     * Set only when XdyClassEngine.joinChannel returns 0. While true it blocks a second
     * joinChannel, until handelWebLeaveChannel clears it.
     */
    private boolean mJoinChanneled;

    /**
     * Stays true until the first onNetWorkStatus that reports a network, which is the only place
     * the page URL is loaded.
     */
    private boolean mIsFirst;
    private VideoGridContainer mVideoGridContainer;
    private XdyVideoGridContainer mXdyVideoGridContainer;
    /**
     * Holds one PlayerView per ViewCell, in the order layoutUserView received the cells. Streams
     * reuse these slots by uid; no new slots are created per stream.
     */
    private List<PlayerView> viewList = new ArrayList<>();
    /**
     * Cell vids whose cards must stay invisible even while playing. onShowFloatBox replaces the
     * list, and pushOnPlayerView checks it again for later streams.
     */
    private List<String> hidenViewList = new ArrayList<>();
    /**
     * Member info keyed by uid, filled by setMemberList. The member's role picks the kind of slot
     * in pushStream, and its mute flags are kept in step with engine callbacks.
     */
    private ConcurrentHashMap<Integer, MemberModel> memberMap = new ConcurrentHashMap<>();
    /**
     * Per-uid mute state in which 1 means muted and 0 means unmuted. A negative argument to
     * updateRtcModel or addRtcModel leaves that field unchanged.
     */
    private ConcurrentHashMap<Integer, RtcModel> rtcModelMap = new ConcurrentHashMap<>();
    /**
     * While true, the first audio from uid 2020051200 is ignored. onMediaType sets this flag from
     * the page's file type.
     */
    private boolean isMp3 = true;
    private XdyNetworkManager netWorkChangReceiver;
    /**
     * Guards handelWebLeaveChannel so that a second call does nothing until layoutUserView sets it
     * back to false.
     */
    boolean isOut = false;
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    private boolean isRegistered = false;
    /**
     * Holds -1 until joinChannel stores the local uid. Comparisons against it separate local
     * streams from remote ones.
     */
    public int selfUid = -1;

    /**
     * Page URL. After initWebView it holds the final URL with the appended query, which
     * onNetWorkStatus loads and isTrustedUri compares against.
     */
    private String mHomeUrl;

    /**
     * Pending WebView file-chooser callbacks, one per chooser API. Each must get exactly one
     * onReceiveValue (null means cancel) and is set to null afterwards.
     */
    private ValueCallback mUploadCallBack, mUploadCallBackAboveL;
    AudioManager audioManager;

    /**
     * requestWindowFeature and the window flags come before setContentView, which Android requires
     * for feature requests. Order also matters further down: initUI must find mVideoGridContainer
     * before initData clears it, and the size setters must run before any layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //去掉窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏android系统的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With adjust-nothing, opening the keyboard neither resizes nor pans the window, so the
        // absolutely placed video cards stay where they are.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // When the engine reports the screenshot state as on, FLAG_SECURE blocks screenshots and
        // screen recording of this window.
        boolean flag = XdyClassEngine.getInstance().getScreenShotsState();
        if (flag){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Clears stats left from an earlier session before the engine callbacks start feeding
        // onLocalVideoStats and the related handlers.
        XDYRTCStatsManager.getInstance().resetLocalManager();
        XDYRTCStatsManager.getInstance().resetRemotelManager();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_room);

        // If the SDK string fails to parse, the exception is swallowed and hardware acceleration
        // is simply not requested.
        try {
            if (Integer.parseInt(Build.VERSION.SDK)>=11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mViewParent = findViewById(R.id.webView1);
        logViewer = findViewById(R.id.log_viewer);
        btnLog = findViewById(R.id.log_btn_switch);
        logViewer.setVisibility(View.INVISIBLE);
        // Caps the debug log view at 41 visible lines.
        logViewer.setMaxLines(41);
        btnLog.setVisibility(View.INVISIBLE);

        mViewInput = findViewById(R.id.input_box);
        tvInput = findViewById(R.id.et_content);
        mViewInput.setVisibility(View.INVISIBLE);

        // Only asks for permissions; start-up carries on without waiting for the answer.
        checkPermission();

        // Stores the longer screen side as max width and the shorter side as max height, so layout
        // always uses landscape sizes whatever the current orientation. For example, a 1080 x 2340
        // display gives a max width of 2340 and a max height of 1080.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int maxInt = size.x > size.y ? size.x : size.y;
        int minInt = size.x < size.y ? size.x : size.y;
        setMaxWidth(maxInt);
        setMaxHeight(minInt);

        // The log view takes half the width and the height minus 150 px; for the sizes above that
        // is 1170 x 930.
        FrameLayout.LayoutParams logParams = new FrameLayout.LayoutParams(getMaxWidth() / 2, getMaxHeight() - 150);
        logViewer.setLayoutParams(logParams);

        FrameLayout.LayoutParams parmsInput = (FrameLayout.LayoutParams) mViewInput.getLayoutParams();
        parmsInput.gravity = Gravity.CENTER_HORIZONTAL;
        mViewInput.setLayoutParams(parmsInput);

        initUI();
        initData();

        // onNetWorkStatus loads the page only while this flag is true.
        mIsFirst = true;
        mHomeUrl = "https://live.example/class/";
        // A launch through a data URI takes its page from the query by dropping the first four
        // characters, so a query such as url=X yields X. A query of four characters or fewer keeps
        // the default page.
        Uri uri = getIntent().getData();
        if (uri != null) {
            reset();
            uri.getQueryParameter("url");
            String query = uri.getQuery();
            if (query != null && query.length() > 4) {
                String my_url = query.substring(4);
                Log.i("xdylog", "url:" + my_url);
                mHomeUrl = my_url;
            }
        }

        // An explicit class_url extra wins over both the default and the URI. mobileWeb and
        // appVersion are then appended with & or ?, depending on whether the URL already has a
        // query.
        String url = getIntent().getStringExtra("class_url");
        if (url == null || url.isEmpty()) {
            url = mHomeUrl;
        }
        if (url.contains("?")) {
            url = url + "&mobileWeb=true&appVersion=" + getResources().getString(R.string.native_version);
        } else {
            url = url + "?mobileWeb=true&appVersion=" + getResources().getString(R.string.native_version);
        }
        initWebView(url);

        // Marks launches that came from a URI, so that a later quit message reopens a URL in an
        // external viewer.
        if (uri != null) {
            mWebView.isExplorer = true;
        } else {
            mWebView.isExplorer = false;
        }

        mXdyVideoGridContainer = findViewById(R.id.live_video_grid_layout2);

    }

    private void initUI() {
        mVideoGridContainer = findViewById(R.id.live_video_grid_layout);
    }

    /**
     * Matches only when the target's host equals the host of mHomeUrl (ignoring case) and the
     * schemes match. Port and path are not compared. A null target, or a home URL without host or
     * scheme, yields false.
     */
    private boolean isTrustedUri(Uri target) {
        Uri home = Uri.parse(mHomeUrl);
        return target != null && home.getHost() != null
                && home.getHost().equalsIgnoreCase(target.getHost())
                && home.getScheme() != null && home.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Starts with empty slot, map and stage state. On the first run viewList is already empty, so
     * the destroy loop does nothing.
     */
    private void initData() {
        for (PlayerView playerView : viewList) {
            if (playerView != null) {
                playerView.destroy();
            }
        }
        viewList.clear();
        mVideoGridContainer.removeAllViews();

        memberMap.clear();
        rtcModelMap.clear();
        stageCells.clear();
    }

    /**
     * Replaces any earlier WebView, then sets mHomeUrl to url so that later loading and origin
     * checks use the final URL.
     */
    @SuppressLint({"AddJavascriptInterface"})
    private void initWebView(String url) {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        mHomeUrl = url;

        mWebView = new XdyX5WebView(this, null);
        // Chooser requests from both callback styles store their callback and open the same image
        // picker. Returning true from onShowFileChooser tells the WebView that the callback will
        // be answered later, in onActivityResult.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                        String capture) {
                mUploadCallBack = valueCallback ;
                xdyStartActivityForResult();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallBackAboveL = filePathCallback;
                xdyStartActivityForResult();
                return true;
            }

            // Page requests for media resources are granted in full only when isTrustedUri matches
            // the request's origin to mHomeUrl; every other origin is denied.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (isTrustedUri(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // Creates the legacy cookie sync manager and flushes cookies once.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Loads the page only on the first report that a network is available. mIsFirst then turns
     * false, so later reconnects do not reload the page.
     */
    @Override
    public void onNetWorkStatus(boolean hasNet) {
        if(hasNet && mIsFirst) {
            mWebView.loadUrl(mHomeUrl);
            mIsFirst = false;
        }
    }

    /**
     * Opens a chooser for openable images with request code 0, which is the code onActivityResult
     * checks.
     */
    private void xdyStartActivityForResult() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
    }

    /**
     * Hands the picked Uri to the chooser callback that matches the SDK level: an array on
     * Lollipop and above, a single Uri below. A cancel, missing data, or no pending callback for
     * that level falls through to clearUploadMessage, which answers with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 0) {
            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
            if (result != null) {
                XDYFileUtils.getFilePathByUri(this, result);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null != mUploadCallBackAboveL &&  result != null) {
                        mUploadCallBackAboveL.onReceiveValue(new Uri[] {result});
                        mUploadCallBackAboveL = null;
                        return;
                    }
                } else {
                    if (null != mUploadCallBack &&  result != null) {
                        mUploadCallBack.onReceiveValue(result);
                        mUploadCallBack = null;
                        return;
                    }
                }
            }
            clearUploadMessage();
        }
    }

    /**
     * Decodes in two passes, first reading bounds only, then decoding at a reduced size. The scale
     * is the larger of the integer width and height ratios, with a minimum of 1. For example, a
     * 4000 x 3000 file with a 1000 x 1000 target gives ratios 4 and 3, so inSampleSize is 4.
     * compressImage then shrinks the result toward bitmapQuality KB.
     */
    public static Bitmap getCompressBitmap(String imagePath, float pictureWidth, float pictureHeigth, int bitmapQuality) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int widthScale = (int) (imageWidth / pictureWidth);
        int heightScale = (int) (imageHeight / pictureHeigth);
        if (widthScale < heightScale) {
            widthScale = heightScale;
        }
        if (widthScale < 1) {
            widthScale = 1;
        }
        options.inSampleSize = widthScale;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        bitmap = XdyClassActivity.compressImage(bitmap, bitmapQuality);
        return bitmap;
    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 from 100 until the whole-KB size is at most
     * bitmapQuality or quality reaches 0, then decodes the last bytes into a new bitmap. For
     * example, with a limit of 200 and a 500 KB first pass, it tries 90, 80 and so on, stopping at
     * the first result of 200 KB or less.
     */
    public static Bitmap compressImage(Bitmap bitmap, int bitmapQuality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > bitmapQuality && options > 0) {  //压缩后图片大于 bitmapQuality KB 时继续压缩，质量最低到0
            baos.reset();//重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            options -= 10;//每次都减少10

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap2;
    }
    /**
     * Writes PNG when the path ends in .png (in any case) and JPEG otherwise, both at quality 100,
     * creating missing parent folders first. Returns the compress result, or false on an
     * IOException.
     */
    public static boolean saveBitmapToFile(Bitmap getBitmap, String path) {
        File file;
        boolean g = false;
        try {
            String _path = path;
            file = new File(_path);
            file.deleteOnExit();

            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            if(path.toLowerCase().endsWith(".png")){
                g = getBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }else{
                g = getBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
            bos.flush();
            bos.close();
        } catch (IOException e) {
            return false;
        }
        return g;
    }
    /**
     * Answers any pending chooser callback with null, so the WebView treats the pick as cancelled
     * and can open a chooser again.
     */
    private void clearUploadMessage() {
        if (null != mUploadCallBackAboveL) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }

        if (null != mUploadCallBack) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

    @SuppressLint("NewApi")
    private void onActivityResultAboveL(Intent intent) {
        if (intent == null) {
            return;
        } else {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            Uri[] results = null;
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};

        }
    }

    /**
     * Stage assignments from onUpDownStage. pushStream and onDynamicSubscriber check a uid against
     * the nodeIds here before moving its card into a showstage slot.
     */
    List<UserCell> stageCells = new ArrayList<>();
    List<CardView> showStageViewList = new ArrayList<>();
    /**
     * Builds one card and PlayerView per cell, sizing every value as a percentage of
     * getMaxWidth(), and adds the cards to mXdyVideoGridContainer. It returns at once if slots
     * already exist, so reset must run before a new layout is accepted. An exception stops the
     * remaining cells but keeps the ones already added.
     */
    public void layoutUserView(List<ViewCell> cells) {
        if (viewList.size() > 0) return;
        try {
            for (PlayerView playerView : viewList) {
                if (playerView != null) {
                    playerView.destroy();
                }
            }
            viewList.clear();
            mVideoGridContainer.removeAllViews();
            isOut = false;
            // 这些值在各个格子之间保留，后面的格子沿用前面 screenshare / showstage 的尺寸
            int docW = 0;
            int docH = 0;
            int docX = 0;
            int docY = 0;
            int viewW = 0;
            int viewH = 0;
            boolean isOpenDrag = false;
            boolean isOpenZoomControl = false;
            // Because the screenshare rectangle and showstage size carry forward, a cell receives
            // them only if it comes after those cells in the list; earlier cells get zeros.
            for (ViewCell vcell : cells) {
                int maxInt = getMaxWidth();
                // Width, height, left, top and radius are all scaled against the longer screen
                // side, including the vertical values. For example, width 10 on a 2000 px side
                // gives 200 px.
                int cellWidth = (int) Math.ceil( (double)maxInt * vcell.width * 0.01);
                int cellHeight = (int) Math.ceil( (double)maxInt * vcell.height * 0.01);
                int cellLeft = (int) Math.ceil( (double)maxInt * vcell.left * 0.01);
                int cellTop = (int) Math.ceil( (double)maxInt * vcell.top * 0.01);
                int cellRadius = (int) Math.ceil( (double)maxInt * vcell.radius * 0.01);

                if (vcell.userRole != null && vcell.userRole.equals("screenshare")) {
                    docW = cellWidth;
                    docH = cellHeight;
                    docX = cellLeft;
                    docY = cellTop;
                }
                if (vcell.userRole != null && vcell.userRole.equals("showstage")) {
                    viewW = cellWidth;
                    viewH = cellHeight;
                    isOpenDrag = vcell.openDrag;
                    isOpenZoomControl = vcell.openZoomControl;
                }
                XdyCardView cardView = new XdyCardView(getBaseContext());
                cardView.setId(cardView.hashCode());
                cardView.setRadius(cellRadius);
                cardView.setVisibility(View.GONE);
                cardView.docX = docX;
                cardView.docY = docY;
                cardView.docW = docW;
                cardView.docH = docH;
                cardView.viewW = viewW;
                cardView.viewH = viewH;
                cardView.isOpenZoomControl = isOpenZoomControl;
                cardView.isOpenDrag = isOpenDrag;

                PlayerView pView = new PlayerView();
                pView.setCardView(cardView);
                // Only roles other than showstage, invisible and zoom get a video view, and a null
                // role gets none either. Cards for those roles stay GONE and act as placeholders
                // whose size and position other cards borrow.
                if ((vcell.userRole != null && !vcell.userRole.equals("showstage") && !vcell.userRole.equals("invisible") && !vcell.userRole.equals("zoom"))) {
                    pView.createVideoView(getBaseContext(), 0, "");
                    pView.getCardView().setVisibility(View.INVISIBLE);
                }
                pView.setWebVolumeState(vcell.volumeBtn);
                pView.setWebZoomState(vcell.zoomBtn);
                pView.setUserRole(vcell.userRole);
                pView.setPlaying(false);
                pView.setUserId(0);
                pView.setUpUserId(0);
                pView.setRadius(cellRadius);

                pView.zoomBtnHidden(vcell.zoomBtn);
                pView.soundBtnHidden(vcell.volumeBtn);
                pView.vid = vcell.id;
                pView.videoAudioBtnBool = vcell.videoAudioBtn == 1;
                pView.videoMuteBtnBool = vcell.videoMuteBtn == 1;
                pView.audioMuteBtnBool = vcell.audioMuteBtn == 1;

                viewList.add(pView);

                // Remembers the screenshare cell and sets its volume control state to 1.
                if (vcell.userRole != null && vcell.userRole.equals("screenshare")) {
                    mediaPlayerView = pView;
                    pView.setWebVolumeState(1);
                }

                // The same params object is stored on the PlayerView. That lets cancelStream,
                // clearViews and onUpDownStage restore a card to its home slot after it has been
                // moved.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
                params.topMargin = cellTop;
                params.leftMargin = cellLeft;
                params.alignWithParent = true;
                mXdyVideoGridContainer.addView(cardView, params);
                pView.setLayoutParams(params);
                // Card events are routed back to the activity by node id. A touch toggles the
                // SurfaceView's visibility and raises the card, so an overlapped video is drawn on
                // top.
                pView.setTouchCallBack(new PlayerView.touchCallBack() {
                    @Override
                    public void touchCallBack(View view) {
                        SurfaceView surfaceView = ((XdyCardView)view).getSurfaceView();
                        surfaceView.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.VISIBLE);
                        mXdyVideoGridContainer.bringChildToFront(view);
                    }

                    @Override
                    public void soundCallBack(boolean select, int node) {
                        onVolumeClick(node, select);
                    }

                    @Override
                    public void zoomCallBack(boolean isUp, int nodeId) {
                        onZoomClick(nodeId, isUp);
                    }

                    @Override
                    public void unpulishCallBack(int node) {
                        // Every unpublish button stops the local stream on the main channel,
                        // whichever node it came from.
                        cancelStream(selfUid, mChannelId);
                    }

                    @Override
                    public void audioMuteCallBack(boolean isClose, int node) {
                        handleWebMuteAudio(node, isClose);
                    }

                    @Override
                    public void videoMuteCallBack(boolean isClose, int node) {
                        handleWebMuteVideo(node, isClose);
                    }
                });

                Log.i("xdylog", "layoutUserView add playerView uid:" + 0 + " userRole:" + vcell.userRole);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts uid into a slot that is idle or already shows that uid, and returns false otherwise.
     * Name and uid are written only when the slot was idle or has no surface. Video is bound
     * through setupVideo, and only a result of 0 or more makes the card visible and playing.
     */
    public boolean pushOnPlayerView(PlayerView playerView, int uid, String userName,
                                 boolean video, boolean audio, boolean isSelf, int rtcFlag, String mchannelId) {
        if (playerView != null && (!playerView.isPlaying() || playerView.getUserId() == uid)) {
            playerView.setOnlySound(true);
            int setupVideo = -1;
            if (!playerView.isPlaying() || playerView.getSurfaceView() == null) {
                playerView.setUserId(uid);
                playerView.getNameView().setText(userName);
            }
            setupVideo = setupVideo(playerView.getSurfaceView(), uid, isSelf, rtcFlag, mchannelId);
            if (setupVideo >= 0) {
                playerView.setSetupVideo(true);
                playerView.setPlaying(true);
                playerView.getCardView().setVisibility(View.VISIBLE);
                playerView.setPlaying(true);

            }
            playerView.setVideoMuted(!video);
            playerView.setAudioMuted(!audio);
            playerView.setChannelId(mchannelId);
            // For the local user, the engine mutes follow the flags, and event 2005 reports status
            // 0 when video setup succeeded and 1 otherwise.
            if (isSelf) {
                if (rtcEngine() != null) {
                    rtcEngine().muteLocalVideoStream(!video);
                    rtcEngine().muteLocalAudioStream(!audio);
                }
                playerView.setOnlySound(video ? false : true);

                JsonObject dataValue = new JsonObject();
                dataValue.putValue("uid", uid);
                dataValue.putValue("video", video);
                dataValue.putValue("audio", audio);
                dataValue.putValue("setupVideo", setupVideo);
                if (mWebView != null) {
                    mWebView.native2Js("2005",
                            setupVideo >= 0 ? 0 : 1, "推流开音视频",
                            dataValue);
                }
            }

            // For remote users, the stored video mute decides whether the slot shows sound only.
            if (uid != selfUid) {
                RtcModel rtcModel = rtcModelMap.get(uid);
                if (rtcModel != null) {
                    if (rtcModel.getVideoMute() == 1) {
                        playerView.setOnlySound(true);
                    } else {
                        playerView.setOnlySound(false);
                    }
                }
            }

            // The two fixed uids hide the name label and are never sound-only; every other uid
            // shows its name.
            if (uid != 2019052200 && uid != 2020051200) {
                playerView.nameView.setVisibility(View.VISIBLE);
            } else {
                playerView.nameView.setVisibility(View.INVISIBLE);
                playerView.setOnlySound(false);
            }

            // When the cell's volume control is enabled, the sound button is hidden on the local
            // user's own card and shown on remote cards.
            if (playerView.getWebVolumeState() == 1) {
                if (playerView.getUserId() == selfUid) {
                    playerView.getCardView().getSoundBtn().setVisibility(View.GONE);
                } else {
                    playerView.getCardView().getSoundBtn().setVisibility(View.VISIBLE);
                }
            }

            // Cards listed by onShowFloatBox stay invisible even after a stream lands in them.
            if (hidenViewList.contains(playerView.vid)) {
                playerView.getCardView().setVisibility(View.INVISIBLE);
            }

            return true;
        }
        return false;
    }

    /**
     * The screenshare slot recorded by layoutUserView.
     */
    private PlayerView mediaPlayerView;
    /**
     * Finds a slot for uid by the member's role and fills it through pushOnPlayerView, then
     * handles stage placement and dynamic subscription for that slot. Unknown members count as
     * normal with an empty name, and an assistant is first rewritten to host in memberMap. Returns
     * the chosen slot, or null when nothing fits or the role is invisible or any other value.
     */
    public PlayerView pushStream(int uid, boolean video, boolean audio, boolean isSelf, String mChannelId) {
        Log.i("xdylog", "pushStream uid:" + uid + " video:" + video + " audio:" + audio);
        Log.i("xdylog", "pushStream uid:" + uid + " video:" + video + " audio:" + audio);
        MemberModel member = memberMap.get(uid);
        if (member != null && member.getUserRole() != null && member.getUserRole().equals("assistant")) {
            member.setUserRole("host");
        }
        String userName = "";
        String userRole = "normal";
        if (member != null) {
            userName = member.getUserName();
        }
        if (member != null) {
            userRole = member.getUserRole();
        }

        RtcModel rtcModel = rtcModelMap.get(uid);

        PlayerView exchange = null;
        // Host streams go to the first host slot. That slot is returned even when pushOnPlayerView
        // refused it because another uid holds it.
        if (userRole.equals("host")) {
            for (PlayerView playerView : viewList) {
                if (playerView != null && playerView.getUserRole().equals("host")) {
                    exchange = playerView;
                    break;
                }
            }
            if (exchange != null) {
                pushOnPlayerView(exchange, uid, userName, video, audio, uid == selfUid, 1,mChannelId);
            }
        } else if (userRole.equals("normal")){
            // A normal user who is already playing keeps its slot; otherwise the first idle normal
            // slot is taken. With dynamic subscription on, a remote user gets that slot only when
            // it is listed in idsDynamicSubscriber or on stage; otherwise exchange is cleared and
            // nothing is shown.
            PlayerView pView = null;
            boolean isHasStream = false;
            for (PlayerView playerView : viewList) {
                if (playerView.isPlaying() && playerView.getUserId() == uid) {
                    pView = playerView;
                    isHasStream = true;
                }
            }
            if (!isHasStream) {
                for (PlayerView playerView : viewList) {
                    if (playerView != null && playerView.getUserRole().equals("normal") && !playerView.isPlaying()) {
                        exchange = playerView;
                        if (XdyClassEngine.getInstance().isVideoDynamicSubscribe() && uid != selfUid) {
                            if (idsDynamicSubscriber.contains(uid)) {
                                pushOnPlayerView(exchange, uid, userName, video, audio, uid == selfUid, 1,mChannelId);
                            } else {
                                boolean containStage = false;
                                for (UserCell cell : stageCells) {
                                    if (cell.nodeId == uid) {
                                        containStage = true;
                                    }
                                }
                                if (containStage) {
                                    pushOnPlayerView(exchange, uid, userName, video, audio, uid == selfUid, 1,mChannelId);
                                } else {
                                    exchange = null;
                                }
                            }
                        } else {
                            pushOnPlayerView(exchange, uid, userName, video, audio, uid == selfUid, 1,mChannelId);
                        }
                        break;
                    }
                }
            } else if (pView != null) {
                exchange =pView;
                pushOnPlayerView(exchange, uid, userName, video, audio, uid == selfUid, 1,mChannelId);
            }
        } else if (userRole.equals("invisible")) {
            if (uid == selfUid) {
                if (rtcEngine() != null ) {
                    rtcEngine().muteLocalAudioStream(!audio);
                }
            }
        }

        // A user in stageCells who has no showstage slot yet takes the first free one. The card
        // adopts that slot's radius and layout params, the slot records the uid, and any saved
        // go-up layout for the uid is applied on top.
        if (exchange != null) {
            boolean hasStage = false;
            for (UserCell cell : stageCells) {
                if (cell.nodeId == uid) {
                    hasStage = true;
                }
            }

            if (hasStage) {
                boolean hasGoUp = false;
                for (PlayerView playerView : viewList) {
                    if (playerView.getUserRole().equals("showstage") && playerView.getUpUserId() == uid) {
                        hasGoUp = true;
                    }
                }

                PlayerView showStagePlayerView = null;
                if (!hasGoUp) {
                    for (PlayerView playerView : viewList) {
                        if (playerView.getUserRole().equals("showstage") && playerView.getUpUserId() == 0) {
                            showStagePlayerView = playerView;
                            break;
                        }
                    }
                    if (showStagePlayerView != null) {
                        exchange.getCardView().setRadius(showStagePlayerView.getRadius());
                        exchange.getCardView().setIsUp(true);
                        mXdyVideoGridContainer.updateViewLayout(exchange.getCardView(), showStagePlayerView.getLayoutParams());
                        showStagePlayerView.setUpUserId(exchange.getUserId());

                        JsonObject goUpLayoutData = (JsonObject) goUpLayoutMap.get(String.valueOf(exchange.getUserId()));
                        if (goUpLayoutData != null) {
                            onGoUpLayoutUpdate(goUpLayoutData);
                        }
                    }
                }
            }

            // With dynamic subscription on, a remote uid missing from idsDynamicSubscriber is
            // passed to cancelStream with an empty channel id, and its remote audio and video are
            // muted.
            if (uid > 0 && uid != selfUid && !idsDynamicSubscriber.contains(uid) && XdyClassEngine.getInstance().isVideoDynamicSubscribe()) {
                cancelStream(uid, "");
                if (rtcEngine() != null) {
                    rtcEngine().muteRemoteAudioStream(uid, true);
                    rtcEngine().muteRemoteVideoStream(uid, true);
                }
            }

            // Toggling visibility reattaches the SurfaceView after its card has moved; the two
            // fixed uids skip this step.
            if (uid != 2019052200 && uid != 2020051200) {
                exchange.getSurfaceView().setVisibility(View.GONE);
                exchange.getSurfaceView().setVisibility(View.VISIBLE);
            }

            if (uid == selfUid) {
                exchange.setSelf(true);
            }
        }

        return exchange;
    }

    /**
     * Frees every slot showing uid and releases any slot whose upUserId is uid. A slot that has a
     * channel id is freed only when mchannelId equals it; an empty or different id returns from
     * the whole method at once, so the rtcModel is not updated either. For example, a view tagged
     * with the main channel is left alone by a call that carries a sub-channel id.
     */
    public void cancelStream(int uid, String mchannelId) {
        Log.i("xdylog", "cancelStream uid:" + uid);
        boolean currentViewIsNull = true;
        for (PlayerView playerView : viewList) {
            if (playerView != null && playerView.getUserId() == uid) {
                if (!playerView.getChannelId().isEmpty()){
                    if (mchannelId.isEmpty()) {
                        return;
                    }
                    if (!mchannelId.equals(playerView.getChannelId())) {
                        return;
                    }
                }
                Log.i("xdylog", "cancelStream playerView.setPlaying(false) uid:" + uid);
                playerView.setPlaying(false);
                // Returns the slot to its idle state: home radius and layout params, all buttons
                // unselected, card invisible.
                playerView.setViewState(0, 0);
                playerView.setUserId(0);
                playerView.setUpUserId(0);
                playerView.setSetupVideo(false);
                playerView.getCardView().setRadius(playerView.getRadius());
                playerView.getSoundBtn().setSelected(false);
                playerView.getZoomBtn().setSelected(false);
                playerView.getVideoMuteBtn().setSelected(false);
                playerView.getAudioMuteBtn().setSelected(false);

                playerView.getCardView().setLayoutParams(playerView.getLayoutParams());
                playerView.getCardView().setVisibility(View.INVISIBLE);
                currentViewIsNull = false;
                playerView.setSelf(false);
            } else if (playerView != null && playerView.getUpUserId() == uid) {
                playerView.setUpUserId(0);
            }
        }

        // For the local user, the engine mutes both streams and binds a new SurfaceView as the
        // local canvas, which detaches the old preview. Event 2008 reports 0 when that setup
        // returned 0 or more. For remote users, the remote canvas is cleared only if a slot was
        // freed.
        if (uid == selfUid) {
            int res = -1;
            if (rtcEngine() != null) {
                rtcEngine().muteLocalAudioStream(true);
                rtcEngine().muteLocalVideoStream(true);
                res = rtcEngine().setupLocalVideo(new VideoCanvas(new SurfaceView(getBaseContext())));
            }
            JsonObject dataValue = new JsonObject();
            dataValue.putValue("uid", uid);
            if(mWebView != null) {
                mWebView.native2Js(
                        "2008",
                        res < 0 ? 1 : 0,
                        "取消推流",
                        dataValue);
            }
        } else {
            if (rtcEngine() != null && !currentViewIsNull) rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }

        // Marks both streams of uid as muted, so a later push shows it as sound-only until a fresh
        // decode event resets the flags to 0.
        RtcModel rtcModel = rtcModelMap.get(uid);
        if (rtcModel != null) {
            rtcModel.setAudioMute(1);
            rtcModel.setVideoMute(1);
        }
    }

    /**
     * The channel starts with the local camera and microphone muted; a later pushStream for the
     * local uid opens them.
     */
    private void initPlayerState() {
        if (rtcEngine() != null) {
            rtcEngine().muteLocalVideoStream(true);
            rtcEngine().muteLocalAudioStream(true);
        }
    }

    /**
     * Replaces all members; when a uid appears twice, the later entry wins.
     */
    public void setMemberList(List<MemberModel> memberList) {
        memberMap.clear();
        for (MemberModel member : memberList) {
            memberMap.put(member.getUid(), member);
        }
    }

    /**
     * Runs on the UI thread because it touches the WebView. Restores the last saved playback
     * volume, defaulting to 101, with 0 turned into 100. When the value is above 100 and the
     * engine accepts it, event 2020 reports gain on. Then it mutes local streams and reports the
     * join with event 2003. For example, a saved 150 is applied and reported, while a saved 0
     * becomes 100 and is not reported.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog","onJoinChannelSuccess uid:"+uid+" channel:"+channel+" elapsed:"+elapsed);

                if (mWebView != null) {
                    mWebView.setJoinChanneled(true);
                }

                // 上一次保存的音量
                int volumeValue = XdyClassActivity.this.getSharedPreferences("sp_volumeValue" , Context.MODE_PRIVATE).getInt("volumeValue", 101);
                if (volumeValue == 0) {
                    volumeValue = 100;
                }
                int res = XdyClassActivity.this.rtcEngine().adjustPlaybackSignalVolume(volumeValue);
                if(volumeValue > 100 && res == 0) {
                    JsonObject dataValue = new JsonObject();
                    dataValue.putValue("uid", selfUid);
                    if(mWebView != null) {
                        mWebView.native2Js(
                                "2020",
                                res,
                                "开启声音增益",
                                dataValue);
                    }
                }

                initPlayerState();
                JsonObject dataValue = new JsonObject();
                dataValue.putValue("uid", selfUid);
                if(mWebView != null) {
                    mWebView.native2Js("2003", 0,
                            "加入频道", dataValue);
                }
            }
        });
    }

    /**
     * Marks the local member muted, frees its slot and idles all other slots, and reports event
     * 2004 with action agora. reset then destroys the slots and clears the maps; cancelStream and
     * clearViews must come first because they work on slots that reset removes.
     */
    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog", "onLeaveChannel stats:" + stats.toString());
                MemberModel modelSelf = memberMap.get(selfUid);
                if (modelSelf != null) {
                    modelSelf.setAudioMuted(true);
                    modelSelf.setVideoMuted(true);
                }
                cancelStream(selfUid, mChannelId);
                clearViews();
                if (mWebView != null) {
                    mWebView.setJoinChanneled(false);
                }

                JsonObject dataValue = new JsonObject();
                dataValue.putValue("uid", selfUid);
                dataValue.putValue("action", "agora");
                if(mWebView != null) {
                    mWebView.native2Js("2004", 0,
                            "本地退出频道", dataValue);
                }
                reset();
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog","onUserJoined uid:"+uid+" elapsed:"+elapsed);

            }
        });
    }

    /**
     * Main-channel events pass mChannelId, while the sub-channel events below pass their own
     * channel id, so cancelStream can compare each against the channel stored on a slot.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        xdyOnUserOffline(uid, reason, mChannelId);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        xdyOnFirstRemoteVideoDecoded(uid, elapsed, mChannelId);
    }

    @Override
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
        xdyOnFirstRemoteAudioDecoded(uid, elapsed, mChannelId);
    }

    /**
     * Remote audio mutes update the member and the rtcModel, with -1 leaving video unchanged. The
     * local uid and uid 2020051200 are ignored.
     */
    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog", "onUserMuteAudio uid:" + uid + " muted:" + muted);
                if (uid != selfUid && uid != 2020051200) {
                    MemberModel member = memberMap.get(uid);
                    if (member != null) {
                        member.setAudioMuted(muted);
                    }
                    updateRtcModel(uid, muted?1:0, -1);
                }
            }
        });
    }

    /**
     * Same as the audio handler, but for video, with -1 leaving audio unchanged.
     */
    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog", "onUserMuteVideo uid:" + uid + " muted:" + muted);
                if (uid != selfUid && uid != 2020051200) {
                    MemberModel member = memberMap.get(uid);
                    if (member != null) {
                        member.setVideoMuted(muted);
                    }
                    updateRtcModel(uid, -1, muted?1:0);
                }
            }
        });
    }

    /**
     * On a route value of 1, the speakerphone is turned on.
     */
    @Override
    public void onAudioRouteChanged(int routing) {
        if (routing == 1) {
            rtcEngine().setEnableSpeakerphone(true);
        }
    }

    /**
     * Reports event 3001 to the page; no reconnect is started here.
     */
    @Override
    public void onConnectionLost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog", "onConnectionLost ");
                JsonObject dataValue = new JsonObject();
                dataValue.putValue("message", "rtcEngine onError error!");
                if(mWebView != null) {
                    mWebView.native2Js("3001", 0, "声网断线10s", dataValue);
                }
            }
        });
    }

    /**
     * Stats pass through XDYRTCStatsManager, and a null result sends nothing. Local and channel
     * stats go out as event 3001, remote stats as event 3002.
     */
    @Override
    public void onLocalAudioStats(IRtcEngineEventHandler.LocalAudioStats stats) {
        HashMap<String, Object> data = XDYRTCStatsManager.getInstance().setLocalStats(selfUid, stats,"audioStats");
        if(data != null) {
            sendLocalState(data);
        }
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        HashMap<String, Object> data = XDYRTCStatsManager.getInstance().setLocalStats(selfUid, stats,"videoStats");
        if(data != null) {
            sendLocalState(data);
        }
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        HashMap<String, Object> data = XDYRTCStatsManager.getInstance().setRemoteStats(stats,"videoStats");
        if(data != null) {
            sendRemoteState(data);
        }
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        HashMap<String, Object> data = XDYRTCStatsManager.getInstance().setRemoteStats(stats, "audioStats");
        if(data != null) {
            sendRemoteState(data);
        }
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        HashMap<String, Object> data = XDYRTCStatsManager.getInstance().setLocalStats(selfUid, stats,"channelStats");
        if(data != null) {
            sendLocalState(data);
        }
    }

    /**
     * Builds the payload on the calling thread and posts only the WebView call to the UI thread.
     */
    public void sendLocalState(HashMap data) {
        JsonObject dataValue = new JsonObject();
        dataValue.putValue("data", data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mWebView != null) {
                    mWebView.native2Js("3001", 0,
                            "推流视频数据", dataValue);
                }
            }
        });
    }

    public void sendRemoteState(HashMap data) {
        JsonObject dataValue = new JsonObject();
        dataValue.putValue("data", data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mWebView != null) {
                    mWebView.native2Js("3002", 0,
                            "远端视频数据", dataValue);
                }
            }
        });
    }

    @Override
    public void onWarning(int warn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Every engine error is reported as event 3001 together with its code.
     */
    @Override
    public void onError(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonObject dataValue = new JsonObject();
                dataValue.putValue("uid", selfUid);
                dataValue.putValue("code", error);
                dataValue.putValue("message", "rtcEngine onError error!");
                if(mWebView != null) {
                    mWebView.native2Js("3001", 0,
                            "声网错误", dataValue);
                }
                Log.i("rtclog", "onError error:" + error);
            }
        });
    }

    @Override
    public void onJoinSubChannelSuccess(RtcChannel subRtcChannel, int uid, int elapsed) {
        Log.i("rtclog_subChannel", "onJoinSubChannelSuccess uid:"+uid);
    }

    /**
     * Sub-channel events reuse the main handlers with the sub-channel's id, so slots tagged with
     * that channel are the ones matched.
     */
    @Override
    public void onSubChannelUserOffline(RtcChannel subRtcChannel, int uid, int reason) {
        Log.i("rtclog_subChannel", "onSubChannelUserOffline uid:"+uid);
        xdyOnUserOffline(uid, reason, subRtcChannel.channelId());
    }

    @Override
    public void onSubChannelFirstRemoteAudioDecoded(RtcChannel subRtcChannel, int uid, int elapsed) {
        Log.i("rtclog_subChannel", "onSubChannelFirstRemoteAudioDecoded uid:"+uid);
        xdyOnFirstRemoteAudioDecoded(uid, elapsed, subRtcChannel.channelId());
    }

    @Override
    public void onSubChannelFirstRemoteVideoFrame(RtcChannel subRtcChannel, int uid, int width, int height, int elapsed) {
        Log.i("rtclog_subChannel", "onSubChannelFirstRemoteVideoFrame uid:"+uid);
        xdyOnFirstRemoteVideoDecoded(uid, elapsed, subRtcChannel.channelId());
    }
    @Override
    public void onSubChannelRemoteAudioStateChanged(RtcChannel subRtcChannel, int uid, int state, int reason, int elapsed) {
        Log.i("rtclog_subChannel", "onSubChannelRemoteAudioStateChanged uid:"+uid+ " reason:"+reason);
    }

    @Override
    public void onSubChannelRemoteVideoStateChanged(RtcChannel subRtcChannel, int uid, int state, int reason, int elapsed) {
        Log.i("rtclog_subChannel", "onSubChannelRemoteVideoStateChanged uid:"+uid+ " reason:"+reason);
    }


    /**
     * Ignores the local uid. For anyone else it marks the member muted, reports event 2004 with
     * action agora, and then frees the slot if its channel matches channelId.
     */
    public void xdyOnUserOffline(int uid, int reason, String channelId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog", "onUserOffline uid:" + uid + " reason:" + reason);
                if (uid == selfUid) return;
                MemberModel member = memberMap.get(uid);
                if (member != null) {
                    member.setAudioMuted(true);
                    member.setVideoMuted(true);
                }


                JsonObject dataValue = new JsonObject();
                dataValue.putValue("uid", uid);
                dataValue.putValue("action", "agora");
                if (mWebView != null) {
                    mWebView.native2Js("2004", 0,
                            "远端退出频道", dataValue);
                }
                cancelStream(uid, channelId);
            }
        });
    }

    /**
     * Shows a user when its first audio arrives. uid 2020051200 is skipped while isMp3 is true,
     * and the two fixed uids go to the first screenshare slot with video off and rtcFlag 2. The
     * local uid is ignored. Other users reset both mute flags to 0, keep video muted if the member
     * says so, and go through pushStream. A user seen for the first time gets a model with video
     * muted, since only audio has arrived.
     */
    private void xdyOnFirstRemoteAudioDecoded(int uid, int elapsed, String rtcChannelId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog", "onFirstRemoteAudioDecoded uid:" + uid + " elapsed:" + elapsed);
                if (uid == 2020051200 && isMp3) {
                    return;
                } else if (uid == 2019052200 || uid == 2020051200) {
                    for (PlayerView playerView : viewList) {
                        if (playerView.getUserRole().equals("screenshare")) {
                            playerView.setChannelId(rtcChannelId);
                            pushOnPlayerView(playerView, uid, "ScreenShare", false, true, false, 2, rtcChannelId);
                            break;
                        }
                    }
                    return;
                } else if (uid == selfUid) {
                    return;
                }

                RtcModel rtcModel = rtcModelMap.get(uid);
                MemberModel member = memberMap.get(uid);
                if (rtcModel != null) {
                    try {
                        rtcModel.setVideoMute(0);
                        rtcModel.setAudioMute(0);
                        if (member != null && member.videoMuted) {
                            rtcModel.setVideoMute(1);
                        }
                        pushStream(uid, rtcModel.getVideoMute() != 1, true, false,rtcChannelId);
                    } catch (Exception e) {
                        Log.e(TAG, "pushStream error uid:" + uid, e);
                    }
                } else {
                    rtcModel = addRtcModel(uid, 0, 1);
                    if (member != null && member.videoMuted) {
                        rtcModel.setVideoMute(1);
                    }
                    if (rtcModel != null) {
                        pushStream(uid, rtcModel.getVideoMute() != 1, true, false, rtcChannelId);
                    }
                }
            }
        });
    }

    /**
     * Works like the audio handler, with three differences: the screenshare slot gets video on,
     * isMp3 plays no part, and a new model starts with video unmuted.
     */
    private void xdyOnFirstRemoteVideoDecoded(int uid, int elapsed, String rtcChannelId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("rtclog", "onFirstRemoteVideoDecoded uid:" + uid + " elapsed:" + elapsed);
                if (uid == 2019052200 || uid == 2020051200) {
                    for (PlayerView playerView : viewList) {
                        if (playerView.getUserRole().equals("screenshare")) {
                            pushOnPlayerView(playerView, uid, "ScreenShare", true, true, false, 2, rtcChannelId);
                            break;
                        }
                    }
                    return;
                } else if (uid == selfUid) {
                    return;
                }

                RtcModel rtcModel = rtcModelMap.get(uid);
                MemberModel member = memberMap.get(uid);
                if (rtcModel != null) {
                    try {
                        rtcModel.setVideoMute(0);
                        rtcModel.setAudioMute(0);
                        if (member != null && member.videoMuted) {
                            rtcModel.setVideoMute(1);
                        }

                        pushStream(uid, rtcModel.getVideoMute() != 1, true, false, rtcChannelId);
                    } catch (Exception e) {
                        Log.e(TAG, "pushStream error uid:" + uid, e);
                    }
                } else {
                    rtcModel = addRtcModel(uid, 0, 0);
                    if (member != null && member.videoMuted) {
                        rtcModel.setVideoMute(1);
                    }
                    if (rtcModel != null) {
                        pushStream(uid, rtcModel.getVideoMute() != 1, true, false, rtcChannelId);
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void checkPermission() {

        boolean granted = true;
        for (String per : PERMISSIONS) {
            if (!permissionGranted(per)) {
                granted = false;
                break;
            }
        }

        if (!granted) {
            requestPermissions();
        }
    }
    private boolean permissionGranted(String permission) {
        return PermissionChecker.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermissions() {
        PermissionRequester.request(this, PERMISSIONS, PERMISSION_REQ_CODE);
    }

    /**
     * For the main request, success needs a non-empty result in which every entry is granted. The
     * loop stops at the first denial, and a toast then asks for the permissions. Start-up is not
     * blocked either way.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == PERMISSION_REQ_CODE) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted = (result == PackageManager.PERMISSION_GRANTED);
                if (!granted) break;
            }

            if (!granted) {
                toastNeedPermissions();
                return;
            }
        }else if (requestCode == PERMISSION_CAMERA){
            if (grantResults.length>0){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){

                }
            }
        }
    }

    private void toastNeedPermissions() {
        Toast.makeText(this, R.string.need_necessary_permissions, Toast.LENGTH_LONG).show();
    }

    private TextView logViewer;
    private TextView btnLog;
    boolean debugOpened = false;
    /**
     * Toggles the log view and swaps the button label between show and hide.
     */
    public void onBtnLogClicked(View view) {
        if (logViewer.getVisibility() == View.VISIBLE) {
            logViewer.setVisibility(View.INVISIBLE);
            btnLog.setText(R.string.show_log);
        } else {
            logViewer.setVisibility(View.VISIBLE);
            btnLog.setText(R.string.hide_log);
        }
    }

    /**
     * An operate value of 1 shows the button and the log and turns on logMessage; any other value
     * hides both and turns it off.
     */
    public void openDebugView(int operate) {
        if (operate == 1) {
            btnLog.setVisibility(View.VISIBLE);
            logViewer.setVisibility(View.VISIBLE);
            debugOpened = true;
        } else {
            btnLog.setVisibility(View.INVISIBLE);
            logViewer.setVisibility(View.INVISIBLE);
            debugOpened = false;
        }
    }

    /**
     * Appends only while openDebugView has logging on; messages sent before that are dropped.
     */
    public void logMessage(String msg) {
        if (debugOpened == true) {
            logViewer.append(msg + "\n");
        }
    }

    /**
     * refresh tears down the slots and maps. quit does the same, but for launches from a URI it
     * first opens the url field of the JSON data in an external viewer and clears isExplorer so
     * this happens only once. A parse failure skips the viewer but still resets. Other types are
     * ignored.
     */
    public void js2Native(String type, String data) {
        if ("refresh".equals(type)) {
            reset();
        } else if ("quit".equals(type)) {
            if(mWebView.isExplorer == true) {
                try {
                    JsonObject jsonObject = JsonParser.parse(data);
                    Log.i("xdylog", "浏览器启动" + jsonObject);
                    String urlStr = jsonObject.getString("url");
                    Uri uri = Uri.parse(urlStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    mWebView.isExplorer = false;
                } catch (Exception e) {
                }
            } else {
                Log.i("xdylog", "正常启动");
            }
            reset();
        }
    }

    /**
     * Runs once per layout because of isOut. Clears the hidden cards and saved go-up layouts. With
     * an engine present, it mutes and detaches local media, leaves the channel, and clears
     * mJoinChanneled so joinChannel works again. It also queues an upload of the log file named
     * channel_uid_android.log and reports event 2004 with action xdy. reset runs in every case.
     */
    public void handelWebLeaveChannel() {
        if (isOut == true) return;
        isOut = true;
        hidenViewList = new ArrayList<>();
        goUpLayoutMap.clear();
        RtcEngine engine = rtcEngine();
        if (engine != null) {
            engine.muteLocalVideoStream(true);
            engine.muteLocalAudioStream(true);
            engine.setupLocalVideo(new VideoCanvas(new SurfaceView(getBaseContext())));
            engine.leaveChannel();
            mJoinChanneled = false;

            File logFile = new File(FileUtil.initializeLogFile(this));
            try {
                if (logFile.exists()) {
                    Log.i("xdylog", "获取到日志文件");
                    String url = "http://203.0.113.10:8081/uploadLog";
                    RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), logFile);
                    String fileName = mChannelId + "_" + selfUid + "_android.log";
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("avatar", fileName, fileBody)
                            .build();
                    Request request = new Request.Builder().url(url).post(requestBody).build();
                    // The upload is an asynchronous call with 10 s connect and 15 s read timeouts;
                    // its success or failure is only logged.
                    HttpClient okHttpClient = new HttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .build();
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "uploadMultiFile() e=" + e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.i(TAG, "uploadMultiFile() response=" + response.body().string());
                        }
                    });
                }
            } catch (Exception e) {
            }

            JsonObject dataValue = new JsonObject();
            dataValue.putValue("uid", selfUid);
            dataValue.putValue("action", "xdy");
            if(mWebView != null) {
                mWebView.native2Js("2004", 0,
                        "本地退出频道", dataValue);
            }
        }
        reset();
    }

    /**
     * Destroys every slot, removes all cards from both containers, and clears members, mute models
     * and stage cells. Afterwards layoutUserView accepts a new layout. The null checks let it run
     * whatever has been set up so far.
     */
    public void reset() {
        if (viewList != null) {
            for (PlayerView playerView : viewList) {
                if (playerView != null) {
                    playerView.destroy();
                }
            }
            viewList.clear();
        }
        if (mVideoGridContainer != null) mVideoGridContainer.removeAllViews();
        if (mXdyVideoGridContainer != null) mXdyVideoGridContainer.removeAllViews();
        if (memberMap != null) memberMap.clear();
        if (rtcModelMap != null) rtcModelMap.clear();
        stageCells.clear();
    }

    /**
     * Unlike reset, keeps the slots and cards. Each slot is marked idle and moved back to its home
     * layout and radius, but card visibility is left as it is.
     */
    private void clearViews() {
        showStageViewList.clear();
        for (PlayerView playerView : viewList) {
            if (playerView != null) {
                playerView.setPlaying(false);
                Log.i("xdylog", "clearViews playerView.setPlaying(false) uid:" + playerView.getUserId());
                playerView.setUserId(0);
                playerView.setViewState(0,0);
                playerView.setUpUserId(0);
                playerView.getCardView().setRadius(playerView.getRadius());
                mXdyVideoGridContainer.updateViewLayout(playerView.getCardView(), playerView.getLayoutParams());
            }
        }
    }

    /**
     * Back sends the task to the background instead of finishing, so the activity and its channel
     * stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Volume keys move both the music and voice-call streams by one step with the system volume
     * panel, and the event is consumed. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 获取系统音量大小
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            // 音量增大的情况
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 设置音量,FLAG_SHOW_UI是否显示设置面板
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Switches the camera only when the local member is known and not video-muted. An exception
     * from the engine reports event 3001. The finally block then always reports event 2015, with
     * status 1 when res is below 0 (including after an exception) and 0 otherwise.
     */
    public void onSwitchCamera(String channelId, String label) {
        MemberModel member = memberMap.get(selfUid);
        if (member != null && !member.isVideoMuted()) {
            int res = -1;
            try {
                res = rtcEngine().switchCamera();
            } catch (Exception e) {
                JsonObject dataValue = new JsonObject();
                dataValue.putValue("uid", selfUid);
                dataValue.putValue("code", -1);
                dataValue.putValue("message", "rtcEngine switchCamera error!");

                if(mWebView != null) {
                    mWebView.native2Js("3001", 0, "声网错误", dataValue);
                }
            } finally {
                JsonObject dataValue = new JsonObject();
                dataValue.putValue("label", label);
                if(mWebView != null) {
                    mWebView.native2Js("2015", res < 0 ? 1 : 0,
                            "切换摄像头", dataValue);
                }
            }
        }
    }

    /**
     * Non-empty content shows the input overlay with that text; null or empty content hides the
     * overlay and clears it.
     */
    public void onInputContent(String content) {
        if (content != null && content.length() > 0) {
            mViewInput.setVisibility(View.VISIBLE);
            tvInput.setText(content);
        } else {
            mViewInput.setVisibility(View.INVISIBLE);
            tvInput.setText("");
        }
    }

    /**
     * The screen stays on only while the activity is in the foreground; onPause removes the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Destroys the WebView first, then mutes and detaches local media and leaves the channel, and
     * finally clears slots and maps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        RtcEngine engine = rtcEngine();
        if (engine != null) {
            engine.muteLocalVideoStream(true);
            engine.muteLocalAudioStream(true);
            engine.setupLocalVideo(new VideoCanvas(new SurfaceView(getBaseContext())));
            engine.leaveChannel();
        }
       reset();
    }

    /**
     * Updates or creates the mute model for uid, where a negative value leaves that field as it
     * is. It then sets sound-only on each slot showing this remote uid: on when videoMute is 1,
     * off in every other case, including -1. For example, updateRtcModel(u, 1, -1) stores audio as
     * muted and turns the slot's sound-only off.
     */
    private void updateRtcModel(int uid, int audioMute, int videoMute) {
        RtcModel rtcModel = rtcModelMap.get(uid);
        if (rtcModel != null) {
            if (audioMute >= 0) rtcModel.setAudioMute(audioMute);
            if (videoMute >= 0) rtcModel.setVideoMute(videoMute);
            rtcModelMap.replace(uid, rtcModel);
        } else {
            rtcModel = new RtcModel();
            if (audioMute >= 0) rtcModel.setAudioMute(audioMute);
            if (videoMute >= 0) rtcModel.setVideoMute(videoMute);
            rtcModelMap.put(uid, rtcModel);
        }

        for (PlayerView playerView : viewList) {
            if (playerView != null) {
                if (playerView.getUserId() == uid && uid != selfUid) {
                    if (videoMute == 1) {
                        playerView.setOnlySound(true);
                    } else {
                        playerView.setOnlySound(false);
                    }
                }
            }
        }
    }

    /**
     * Stores with the same rule as updateRtcModel, but returns the model and does not touch the
     * slots.
     */
    private RtcModel addRtcModel(int uid, int audioMute, int videoMute) {
        RtcModel rtcModel = rtcModelMap.get(uid);
        if (rtcModel != null) {
            if (audioMute >= 0) rtcModel.setAudioMute(audioMute);
            if (videoMute >= 0) rtcModel.setVideoMute(videoMute);
            rtcModelMap.replace(uid, rtcModel);
        } else {
            rtcModel = new RtcModel();
            if (audioMute >= 0) rtcModel.setAudioMute(audioMute);
            if (videoMute >= 0) rtcModel.setVideoMute(videoMute);
            rtcModelMap.put(uid, rtcModel);
        }
        return rtcModel;
    }


    /**
     * Ignored while already joined. Records the local uid and the main-channel key rtcToken +
     * token before the engine call, so both are set even if joining fails. Only a result of 0
     * marks the activity as joined.
     */
    public void joinChannel(String token, int uid, String channelId, boolean stopPlay, String rtcToken,
                            String startPlay, boolean triggerClass) {
        if (mJoinChanneled) return;
        selfUid = uid;
        mChannelId = rtcToken + token;
        int result = XdyClassEngine.getInstance().joinChannel(token, uid, channelId, stopPlay, rtcToken, startPlay, triggerClass);
        if (result == 0) {
            mJoinChanneled = true;
        } else {
            mJoinChanneled = false;
        }
    }

    private String mSubChannelId;
    public  void joinSubChannel(String channelId, int uid, String rtcToken, String channelToken) {
        mSubChannelId = channelId;
        XdyClassEngine.getInstance().joinSubChannel(channelId, uid, channelToken);
    }

    /**
     * Makes cells the stage list, then moves each on-stage user's normal or host card into the
     * first free showstage slot, taking that slot's radius and layout and reapplying any saved
     * go-up layout. Users already in a slot, and cards already up, are left alone. Afterwards,
     * every slot whose uid is not on stage, idle ones included, goes back to its home layout, and
     * any showstage slot pointing at that uid is freed.
     */
    public void onUpDownStage(List<UserCell> cells) {
        stageCells = cells;
        // 见有哪些学生在台上
        List<Integer> showStageIds = new ArrayList<>();
        for (UserCell cell : cells) {
            showStageIds.add(cell.nodeId);
            boolean hasGoUp = false;
            for (PlayerView playerView : viewList) {
                if (playerView.getUserRole().equals("showstage") && playerView.getUpUserId() == cell.nodeId) {
                    hasGoUp = true;
                }
            }
            if (!hasGoUp) {
                PlayerView exchange = null;
                PlayerView showStagePlayerView = null;
                for (PlayerView playerView : viewList) {
                    // There is no break, so if a uid shows in several slots the last match wins.
                    if ((playerView.getUserRole().equals("normal") || playerView.getUserRole().equals("host")) && (playerView.getUserId() == cell.nodeId)) {
                        exchange = playerView;
                    }
                }

                for (PlayerView playerView : viewList) {
                    if (playerView.getUserRole().equals("showstage") && playerView.getUpUserId() == 0) {
                        showStagePlayerView = playerView;
                        break;
                    }
                }
                if (exchange != null && showStagePlayerView != null) {
                    if(!exchange.getCardView().getIsUp()) {
                        exchange.getCardView().setRadius(showStagePlayerView.getRadius());
                        exchange.getCardView().setIsUp(true);
                        mXdyVideoGridContainer.updateViewLayout(exchange.getCardView(), showStagePlayerView.getLayoutParams());
                        showStagePlayerView.setUpUserId(exchange.getUserId());

                        JsonObject goUpLayoutData = (JsonObject) goUpLayoutMap.get(String.valueOf(exchange.getUserId()));
                        if (goUpLayoutData != null) {
                            onGoUpLayoutUpdate(goUpLayoutData);
                        }
                    }
                } else if (exchange == null && showStagePlayerView != null){
                    XdyClassEngine.getInstance().isVideoDynamicSubscribe();
                }
            }
        }

        List<PlayerView> showStageViews = new ArrayList<>();
        for (PlayerView playerView : viewList) {
            if (playerView.getUserRole().equals("showstage")) {
                showStageViews.add(playerView);
            }
        }

        // 取消在台上的同学
        for (PlayerView playerView : viewList) {
            if (!showStageIds.contains(playerView.getUserId()) && playerView.getCardView().isUp){
                playerView.getCardView().setIsUp(false);
            }
            if (!showStageIds.contains(playerView.getUserId())) {
                playerView.getCardView().resetView();
                mXdyVideoGridContainer.updateViewLayout(playerView.getCardView(), playerView.getLayoutParams());
                for (PlayerView showStagePLayer : showStageViews) {
                    if (showStagePLayer.getUpUserId() == playerView.getUserId()) {
                        showStagePLayer.setUpUserId(0);
                    }
                }
            }
        }
    }
    /**
     * Makes the zoom slots hold the uids in ids, as far as free slots allow. First, any zoom slot
     * holding a uid not in ids sends that user's card back to its home layout and radius and
     * becomes free. Then each uid not yet held moves its normal or host card into a free zoom
     * slot's layout, raised to the front. For example, with 5 held and ids [5, 7], 5 stays and 7
     * is added if a zoom slot is free.
     */
    public void onZoomVideo(List<Integer> ids) {
        List<PlayerView> zoomViews = new ArrayList<>();
        for (PlayerView playerView : viewList) {
            if (playerView.getUserRole().equals("zoom") && playerView.getUpUserId() > 0) {
                zoomViews.add(playerView);
            }
        }
        for (PlayerView playerView : zoomViews) {
            boolean isHold = false;
            for (Integer id : ids) {
                if (id == playerView.getUpUserId()) {
                    isHold = true;
                }
            }
            if (!isHold) {
                PlayerView exchange = null;
                for (PlayerView view : viewList) {
                    if ((view.getUserRole().equals("normal") || view.getUserRole().equals("host"))
                            && (view.getUserId() == playerView.getUpUserId())) {
                        exchange = view;
                    }
                }
                if (exchange != null) {
                    exchange.getCardView().setRadius(exchange.getRadius());
                    mXdyVideoGridContainer.updateViewLayout(exchange.getCardView(), exchange.getLayoutParams());
                }
                if (playerView != null) {
                    playerView.setUpUserId(0);
                }
            }
        }
        for (Integer id : ids) {
            boolean isExist = false;
            for (PlayerView view : viewList) {
                if (view.getUserRole().equals("zoom") && view.getUpUserId() == id) {
                    isExist = true;
                }
            }
            if (!isExist) {
                PlayerView exchange = null;
                PlayerView showStagePlayerView = null;
                for (PlayerView view : viewList) {
                    if ((view.getUserRole().equals("normal") || view.getUserRole().equals("host")) && (view.getUserId() == id)) {
                        exchange = view;
                    }
                    // There is no break here, so the last free zoom slot in viewList is the one
                    // used.
                    if (view.getUserRole().equals("zoom") && view.getUpUserId() == 0) {
                        showStagePlayerView = view;
                    }
                }
                if (exchange != null && showStagePlayerView != null) {
                    exchange.getCardView().setRadius(showStagePlayerView.getRadius());

                    exchange.getSurfaceView().setVisibility(View.GONE);
                    exchange.getSurfaceView().setVisibility(View.VISIBLE);
                    mXdyVideoGridContainer.bringChildToFront(exchange.getCardView());
                    mXdyVideoGridContainer.updateViewLayout(exchange.getCardView(), showStagePlayerView.getLayoutParams());
                    showStagePlayerView.setUpUserId(exchange.getUserId());
                }
            }
        }
    }
    /**
     * Remote uids to receive while dynamic subscription is on; pushStream checks this list before
     * filling a normal slot.
     */
    List<Integer> idsDynamicSubscriber = new ArrayList<>();
    /**
     * With dynamic subscription off, it only stores the list. Otherwise it first stops and mutes
     * the remote streams of normal or host slots whose uid is not listed. Then, for each listed
     * remote uid that has no slot and whose member has camera or microphone open, it takes the
     * first idle slot of the member's role. It binds video, unmutes the remote streams and, if the
     * user is on stage, moves the card into a free showstage slot.
     */
    public void onDynamicSubscriber(List<Integer> ids) {
        idsDynamicSubscriber = ids;
        boolean isDynamic = XdyClassEngine.getInstance().isVideoDynamicSubscribe();
        if (isDynamic) {
            for (PlayerView playerView : viewList) {
                if (playerView != null && (playerView.getUserRole().equals("normal") || playerView.getUserRole().equals("host"))) {
                    int uid = playerView.getUserId();
                    if (uid > 0 && uid != selfUid && !idsDynamicSubscriber.contains(uid)) {
                        cancelStream(uid, mChannelId);
                        if (rtcEngine() != null) {
                            rtcEngine().muteRemoteAudioStream(uid, true);
                            rtcEngine().muteRemoteVideoStream(uid, true);
                        }
                    }
                }
            }
            for (Integer id : ids) {
                if (id == selfUid) continue;
                PlayerView exchange = null;
                for (PlayerView playerView : viewList) {
                    if (playerView != null && (playerView.getUserId() == id)) {
                        exchange = playerView;
                        break;
                    }
                }
                MemberModel member = memberMap.get(id);
                RtcModel rtcModel = rtcModelMap.get(id);
                if (exchange == null && member != null && (member.getOpenCamera() > 0 || member.getOpenMicrophones() > 0)) {
                    for (PlayerView playerView : viewList) {
                        if (!playerView.isPlaying() && playerView.getUserRole().equals(member.getUserRole()) && playerView != null) {
                            int setupVideo = -1;
                            if (playerView.getSurfaceView() != null) {
                                setupVideo = setupVideo(playerView.getSurfaceView(), member.getUid(), member.getUid() == selfUid, 1,mChannelId);
                            }
                            if (setupVideo >= 0) {
                                playerView.setSetupVideo(true);
                                playerView.setPlaying(true);
                                playerView.getCardView().setVisibility(View.VISIBLE);
                                playerView.setPlaying(true);
                                // uid and playing state are recorded only when setupVideo returned
                                // 0 or more.
                                playerView.setUserId(id);
                            }
                            playerView.setVideoMuted(member.getOpenCamera() <= 0);
                            playerView.setAudioMuted(member.getOpenMicrophones() <= 0);
                            playerView.setChannelId(mChannelId);

                            rtcEngine().muteRemoteAudioStream(id, false);
                            rtcEngine().muteRemoteVideoStream(id, false);

                            playerView.setOnlySound(member.getOpenCamera() > 0?false:true);

                            // 当前学生是否在台上
                            boolean hasStage = false;
                            for (UserCell cell : stageCells) {
                                if (cell.nodeId == id) {
                                    hasStage = true;
                                }
                            }

                            if (hasStage) {
                                boolean hasGoUp = false;
                                for (PlayerView view : viewList) {
                                    if (view.getUserRole().equals("showstage") && view.getUpUserId() == id) {
                                        hasGoUp = true;
                                    }
                                }

                                PlayerView showStagePlayerView = null;
                                if (!hasGoUp) {
                                    for (PlayerView view : viewList) {
                                        if (view.getUserRole().equals("showstage") && view.getUpUserId() == 0) {
                                            showStagePlayerView = view;
                                            break;
                                        }
                                    }
                                    if (showStagePlayerView != null) {
                                        playerView.getCardView().setRadius(showStagePlayerView.getRadius());
                                        playerView.getCardView().setIsUp(true);
                                        mXdyVideoGridContainer.updateViewLayout(playerView.getCardView(), showStagePlayerView.getLayoutParams());
                                        showStagePlayerView.setUpUserId(playerView.getUserId());
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }

                }
            }
        }
    }


    /**
     * Expects a list of cell vids under the key list. A non-empty list hides the playing cards it
     * names, and an empty list shows every playing card. Cards that are not playing are left
     * alone, and pushOnPlayerView applies the same list to later streams.
     */
    public void onShowFloatBox(JsonObject jsonObject) {
        hidenViewList = (List<String>)jsonObject.get("list");
        if (hidenViewList.size() > 0) {
            for (PlayerView playerView : viewList) {
                if(playerView.isPlaying() && hidenViewList.contains(playerView.vid)) {
                    playerView.getCardView().setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (PlayerView playerView : viewList) {
                if(playerView.isPlaying()) {
                    playerView.getCardView().setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * isMp3 is true only for the file type mp3; a missing type counts as not mp3.
     */
    public void onMediaType(JsonObject jsonObject) {
        String mediaType = jsonObject.getString("fileType");
        if (mediaType != null && mediaType.equals("mp3")) {
            isMp3 = true;
        } else {
            isMp3 = false;
        }
    }

    /**
     * Saved go-up layouts keyed by uid as a string, so pushStream and onUpDownStage can reapply
     * them when the user next takes a stage slot. Cleared on leaving.
     */
    private HashMap<String, Object> goUpLayoutMap = new HashMap<>();
    /**
     * Stores the JSON first, even if no slot shows the uid yet. It then scales width, height, left
     * and top as percentages of getMaxWidth() and applies them to the first slot showing uid. A
     * layout object is required; for example, width 30 on a 2000 px side gives 600 px.
     */
    public void onGoUpLayoutUpdate(JsonObject jsonObject) {
        if (jsonObject == null) return;
        goUpLayoutMap.put(jsonObject.getString("uid"), jsonObject);
        int maxInt = getMaxWidth();
        JsonObject layout = jsonObject.getJsonObject("layout");
        int uid = jsonObject.getIntValue("uid");

        int cellWidth = (int) Math.ceil( (double) maxInt * layout.getIntValue("width") * 0.01);
        int cellHeight = (int) Math.ceil( (double) maxInt * layout.getIntValue("height") * 0.01);
        int cellLeft = (int) Math.ceil( (double) maxInt * layout.getIntValue("left") * 0.01);
        int cellTop = (int) Math.ceil( (double) maxInt * layout.getIntValue("top") * 0.01);

        for (PlayerView playerView : viewList) {
            if (playerView.getUserId() == uid) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
                params.topMargin = cellTop;
                params.leftMargin = cellLeft;
                mXdyVideoGridContainer.updateViewLayout(playerView.getCardView(), params);
                break;
            }
        }
    }

    /**
     * An isVolume of true mutes node's remote audio, and false unmutes it. Either way, event 3003
     * sends a log record naming the action and the uid.
     */
    private void onVolumeClick(int node, boolean isVolume) {
        if (rtcEngine() != null) {
            rtcEngine().muteRemoteAudioStream(node, isVolume);
        }

        String name = "";
        if (isVolume) {
            name = "点击音量按钮->关闭";
        } else {
            name = "点击音量按钮->开启";
        }
        JsonObject dataValue = new JsonObject();
        dataValue.putValue("name", name);
        dataValue.putValue("type", "nativeLog");

        HashMap<String, Integer> dataMap = new HashMap<>();
        dataMap.put("uid", node);
        dataValue.putValue("dataValue", dataMap);

        if (mWebView != null) {
            mWebView.native2Js("3003", 0, "移动端log日志", dataValue);
        }
    }

    /**
     * Zooming in adds node to the uids already zoomed, returning early if it is already among
     * them. Zooming out rebuilds the list without node. Both hand the full wanted list to
     * onZoomVideo.
     */
    private void onZoomClick(int node, boolean isZoom) {
        if (isZoom) {
            List<Integer> nodeIds = new ArrayList<>();
            for (PlayerView playerView : viewList) {
                if (playerView.getUserRole().equals("zoom") && playerView.getUpUserId() > 0) {
                    if (playerView.getUpUserId() == node) return;
                    nodeIds.add(playerView.getUpUserId());
                }
            }
            nodeIds.add(node);
            onZoomVideo(nodeIds);

        } else {
            List<Integer> nodeIds = new ArrayList<>();
            for (PlayerView playerView : viewList) {
                if (playerView.getUserRole().equals("zoom") && playerView.getUpUserId() > 0) {
                    if (playerView.getUpUserId() != node) {
                        nodeIds.add(playerView.getUpUserId());
                    }
                }
            }
            onZoomVideo(nodeIds);
        }
    }
    /**
     * Values above 100 are applied as given and reported as gain on; any other value applies 101
     * and is reported as gain off. The raw value is saved either way, and onJoinChannelSuccess
     * applies it on the next join, so a saved 80 is then applied as 80.
     */
    public void onPlayBackVolume(JsonObject jsonObject) {
        int volumeValue = jsonObject.getIntValue("value");
        JsonObject info = new JsonObject();
        info.putValue("uid", selfUid);
        if (volumeValue > 100) {
            int res = rtcEngine().adjustPlaybackSignalVolume(volumeValue);
            if (mWebView != null) {
                mWebView.native2Js("2020", res, "开启声音增益", info);
            }
        } else {
            int res = rtcEngine().adjustPlaybackSignalVolume(101);
            if (mWebView != null) {
                mWebView.native2Js("2020", res, "关闭声音增益", info);
            }
        }
        // 本地缓存 SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("sp_volumeValue" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("volumeValue", volumeValue);
        editor.apply();
    }


    /**
     * Sets the mute-audio button for the slot showing uid. For the local user with a slot, the
     * engine microphone follows audioMuted, and event 2007 reports status 1 when that call
     * returned below 0. The member and the slot then record the audio mute, and sound-only follows
     * the slot's video mute.
     */
    public void handleWebMuteAudio(int uid, boolean audioMuted) {
        MemberModel member = memberMap.get(uid);
        PlayerView exchange = null;
        for (PlayerView playerView : viewList) {
            if (playerView != null && playerView.getUserId() == uid) {
                if (member != null) member.setVideoMuted(false);
                playerView.setVideoMuted(false);
                playerView.getAudioMuteBtn().setSelected(audioMuted);
                exchange = playerView;
            }
        }
        if (uid == selfUid && exchange != null) {
            int res = -1;
            if (rtcEngine() != null) {
                if (audioMuted) {
                    rtcEngine().muteLocalVideoStream(false);
                    JsonObject dataValue = new JsonObject();
                    dataValue.putValue("uid", uid);
                    dataValue.putValue("mute", false);
                    if (mWebView != null) {
                        mWebView.native2Js("2006", 0,
                                "推流开关音频", dataValue);
                    }
                    res = rtcEngine().muteLocalAudioStream(true);
                } else {
                    res = rtcEngine().muteLocalAudioStream(false);
                }
            }
            JsonObject dataValue = new JsonObject();
            dataValue.putValue("uid", uid);
            dataValue.putValue("mute", audioMuted);
            if (mWebView != null) {
                mWebView.native2Js("2007", res < 0 ? 1 : 0,
                        "推流开关音频", dataValue);
            }
        }

        if (member != null) member.setAudioMuted(audioMuted);
        if (exchange != null) {
            exchange.setAudioMuted(audioMuted);
            exchange.setOnlySound(exchange.isVideoMuted());
        }
    }

    /**
     * Video counterpart of handleWebMuteAudio: the button state follows videoMuted, the local
     * camera is muted or unmuted, and event 2006 reports status 1 when that call returned below 0.
     * Unlike the audio handler, the local branch does not need a slot showing uid. The member and
     * the slot then record the video mute, and sound-only takes the same value.
     */
    public void handleWebMuteVideo(int uid, boolean videoMuted) {
        MemberModel member = memberMap.get(uid);
        PlayerView exchange = null;
        for (PlayerView playerView : viewList) {
            if (playerView != null && playerView.getUserId() == uid) {
                playerView.setAudioMuted(false);
                if (member != null) member.setAudioMuted(false);
                playerView.getVideoMuteBtn().setSelected(videoMuted);
                exchange = playerView;
            }
        }
        if (uid == selfUid) {
            int res = -1;
            if (rtcEngine() != null) {
                if (videoMuted) {
                    rtcEngine().muteLocalAudioStream(false);
                    JsonObject dataValue = new JsonObject();
                    dataValue.putValue("uid", uid);
                    dataValue.putValue("mute", false);
                    if (mWebView != null) {
                        mWebView.native2Js("2007", 0,
                                "推流开关音频", dataValue);
                    }
                    res = rtcEngine().muteLocalVideoStream(true);
                } else {
                    res = rtcEngine().muteLocalVideoStream(false);
                }
            }

            JsonObject dataValue = new JsonObject();
            dataValue.putValue("uid", uid);
            dataValue.putValue("mute", videoMuted);
            if (mWebView != null) {
                mWebView.native2Js("2006", res < 0 ? 1 : 0,
                        "推流开关视频", dataValue);
            }
        }

        if (member != null) member.setVideoMuted(videoMuted);
        if (exchange != null) {
            exchange.setVideoMuted(videoMuted);
            exchange.setOnlySound(videoMuted);
        }
    }
}
