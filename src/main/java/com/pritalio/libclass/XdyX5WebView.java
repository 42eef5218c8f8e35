/*
 * Bridges a classroom web page running in the X5 web view and the native activity that drives the
 * real-time audio/video engine. The page calls _js2native through the "xdyAndroid" interface, each
 * call is moved to the UI thread, and "nativeWebRtcAction" messages are parsed and routed by their
 * numeric type to a handler that pulls out fields and calls the activity or the engine. Replies go
 * back through native2Js, which wraps data in a JSON envelope and evaluates _native2js in the
 * page. The joinChanneled flag, set from outside and cleared on leave, gates the stream types 1005
 * to 1008, and the main channel id from a join is kept for cancel-stream.
 */
package com.pritalio.libclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.pritalio.libclass.activities.XdyClassActivity;
import com.pritalio.libclass.model.DynamicSubscriber;
import com.pritalio.libclass.model.MemberModel;
import com.pritalio.libclass.model.UserCell;
import com.pritalio.libclass.model.ViewCell;
import com.pritalio.x5web.utils.X5WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.JsonParser;
import unnamed.JsonObject;

public class XdyX5WebView extends X5WebView {
    /**
     * Every handler checks this for null before calling it, so with no activity the handlers that
     * check do nothing.
     */
    private XdyClassActivity xdyClassActivity;
    /**
     * Set only when a main-channel join arrives (type 1003 named "加入频道"); sub-channel joins leave
     * it unchanged, and cancel-stream passes it to the activity.
     */
    private String mChannlId;
    /**
     * Gate for types 1005 to 1008; only setJoinChanneled turns it on, and a leave-channel message
     * (1004) turns it off.
     */
    private boolean joinChanneled = false;

    public XdyX5WebView(XdyClassActivity context, AttributeSet attrs) {
        super(context, attrs);
        this.xdyClassActivity = context;
        // Exposes this object to page scripts as window.xdyAndroid, so the page reaches _js2native
        // by that name; only @JavascriptInterface methods are callable.
        addJavascriptInterface(this, "xdyAndroid");
    }


    /**
     * Entry point for page scripts, which may call it off the UI thread; the work is posted to the
     * UI thread so handlers can touch views and the activity safely in order.
     */
    @JavascriptInterface
    public void _js2native(final String messageId, final String val) {
        // With no activity the message is dropped, not queued.
        if (null != xdyClassActivity) {
            xdyClassActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onJs2Native(messageId, val);
                }

            });
        }
    }


    /**
     * 处理 webview 发来的 nativeWebRtcAction 消息，按 type 分发
     */
    private void onJs2Native(String messageId, String message) {
        // Other message ids are ignored entirely.
        if (messageId.equals("nativeWebRtcAction")) {
            if(null!=xdyClassActivity) {
                xdyClassActivity.logMessage(message);
            }
            // Any parse failure, a non-numeric type or a missing field in a handler throws here
            // and is only printed, so one bad message never stops later ones.
            try {
                JsonObject jsonObject = JsonParser.parseObject(message);
                String type = jsonObject.getString("type");
                String data = jsonObject.getString("data");
                String name = jsonObject.getString("name");
                // Parsed as a number only for the range check; the switch below still matches the
                // original string, so "01005" passes the range check as 1005 but matches no case.
                int typeInt = Integer.parseInt(type);
                // 1005~1008 只在已加入频道时处理
                if (typeInt <= 1004 || isJoinChanneled() || typeInt >= 1009) {
                    // Types with no case (for example 1016 or 1018) fall through silently.
                    switch (type) {
                        case "1000": // 加载依赖的webview
                            handleLoadWebView(data);
                            break;
                        case "1001": // 创建user view
                            handleUserView(data);
                            break;
                        case "1002": // 成员列表
                            handleUserList(data);
                            break;
                        case "1003": // 加入频道
                            handleJoinChannel(data, name);
                            break;
                        case "1004":// 离开频道
                            handleLeaveChannel(data);
                            break;
                        case "1005": // 推流
                            handlePushStream(data);
                            break;
                        case "1006": // 禁视频
                            handleMuteVideo(data);
                            break;
                        case "1007":// 禁音频
                            handleMuteAudio(data);
                            break;
                        case "1008":// 取消推流
                            handleCancelStream(data);
                            break;
                        case "1009":// 获取系统信息
                            handleSysInfo(data);
                            break;
                        case "1010":// 获取设备信息
                            handleDeviceInfo(data);
                            break;
                        case "1011":// 开启debug
                            handleOpenDebug(data);
                            break;
                        case "1012":// 桌面共享
                            handleScreenShare(data);
                            break;
                        case "1013":// 切换摄像头显示为大流
                            handleZoomVideo(data);
                            break;
                        case "1014":// 上下台
                            handleUpDownStage(data);
                            break;
                        case "1015":// 切换摄像头
                            handleSwitchCamera(data);
                            break;
                        case "1017":// 动态订阅
                            handleDynamicSubscribe(data);
                            break;
                        case "1020":// 音量
                            handleVolume(data);
                            break;
                        case "1021":// 上台布局更新
                            handleGoUpLayoutUpdate(data);
                            break;
                        case "1030":// 媒体类型
                            handleMediaType(data);
                            break;
                        case "1031":
                            handleShowFloatBox(data);
                            break;
                        case "3501":// 输入内容
                            handleInputContent(data);
                            break;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Passes the whole parsed object to the activity without reading any field.
     */
    private void handleShowFloatBox(String msgData) {
        Log.i("js2n", "1031 " + "handleShowFloatBox" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);

        if (null != xdyClassActivity) {
            xdyClassActivity.onShowFloatBox(jsonObject);
        }
    }

    private void handleMediaType(String msgData) {
        Log.i("js2n", "1030 " + "handleMediaType" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);

        if (null != xdyClassActivity) {
            xdyClassActivity.onMediaType(jsonObject);
        }
    }


    private void handleGoUpLayoutUpdate(String msgData) {
        Log.i("js2n", "1021 " + "handleVolume" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);

        if (null != xdyClassActivity) {
            xdyClassActivity.onGoUpLayoutUpdate(jsonObject);
        }
    }

    /**
     * Forwards the parsed object unchanged; the key names it carries are read by the activity.
     */
    private void handleVolume(String msgData) {
        Log.i("js2n", "1020 " + "handleVolume" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        if (null != xdyClassActivity) {
            xdyClassActivity.onPlayBackVolume(jsonObject);
        }
    }


    /**
     * Reduces the subscriber list to node ids in list order, e.g. a "list" of
     * [{nodeId:3},{nodeId:7}] gives [3, 7]; an empty list passes an empty list on.
     */
    private void handleDynamicSubscribe(String msgData) {
        Log.i("js2n", "1017 " + "handleDynamicSubscribe" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        List<DynamicSubscriber> subscribers = JsonParser.parseArray(jsonObject.getString("list"), DynamicSubscriber.class);
        List<Integer>nodeIds=new ArrayList<>();
        for(DynamicSubscriber subscriber:subscribers){
            nodeIds.add(subscriber.nodeId);
        }
        if (null != xdyClassActivity) {
            xdyClassActivity.onDynamicSubscriber(nodeIds);
        }
    }


    /**
     * Unlike 1013 and 1017, the full user cells are passed on, not just their node ids.
     */
    private void handleUpDownStage(String msgData) {
        Log.i("js2n", "1014 " + "handleUpDownStage" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        List<UserCell> list = JsonParser
                .parseArray(jsonObject.getString("list"), UserCell.class);
        if (null != xdyClassActivity) {
            xdyClassActivity.onUpDownStage(list);
        }
    }


    /**
     * Same reduction as dynamic subscribe: each user cell contributes its nodeId, in order, to the
     * list the activity zooms.
     */
    private void handleZoomVideo(String msgData) {
        Log.i("js2n", "1013 " + "handleZoomVideo" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        List<UserCell> list = JsonParser
                .parseArray(jsonObject.getString("list"), UserCell.class);
        List<Integer>nodeIds=new ArrayList<>();
        for(UserCell userCell : list){
            nodeIds.add(userCell.nodeId);
        }
        if (null != xdyClassActivity) {
            xdyClassActivity.onZoomVideo(nodeIds);
        }
    }


    private void handleScreenShare(String msgData) {
        Log.i("js2n", "1012 " + "handleScreenShare" + " msgData:" + msgData);
    }

    /**
     * Type 3501 passes through the same join gate as 1009 and above, since it is above 1008.
     */
    private void handleInputContent(String msgData) {
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        String value = jsonObject.getString("value");
        if (null != xdyClassActivity) {
            xdyClassActivity.onInputContent(value);
        }
    }

    /**
     * Both deviceId and label are forwarded as strings; a missing key yields whatever the JSON
     * library returns for absent values.
     */
    private void handleSwitchCamera(String msgData) {
        Log.i("js2n", "1015 " + "handleSwitchCamera" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        String deviceId = jsonObject.getString("deviceId");
        String label = jsonObject.getString("label");
        if (null != xdyClassActivity) {
            xdyClassActivity.onSwitchCamera(deviceId, label);
        }
    }


    /**
     * Ignores the incoming data and answers with type 2000 and {"os":"android"}; replies use the
     * request type plus 1000, as 1009 gives 2009 and 1010 gives 2010.
     */
    private void handleLoadWebView(String msgData) {
        Log.i("js2n", "1000 " + "handleLoadWebView" + " msgData:" + msgData);
        JsonObject jsonObject = new JsonObject();
        jsonObject.putValue("os", "android");
        native2Js("2000", 0, "加载webview", jsonObject);
    }


    private void handleUserView(String msgData) {
        Log.i("js2n", "1001 " + "handleUserView" + " msgData:" + msgData);
        // Set before parsing, so it stays true even if the list then fails to parse; a leave
        // (1004) resets it.
        userViewInited = true;
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        List<ViewCell> list = JsonParser
                .parseArray(jsonObject.getString("list"), ViewCell.class);
        if (null != xdyClassActivity) {
            xdyClassActivity.layoutUserView(list);
        }
    }

    boolean userViewInited = false;


    /**
     * The member list replaces what the activity holds via setMemberList; parsing uses the
     * MemberModel fields named in the "list" array.
     */
    private void handleUserList(String msgData) {
        Log.i("js2n", "1002 " + "handleUserList" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        List<MemberModel> list = JsonParser
                .parseArray(jsonObject.getString("list"), MemberModel.class);
        if (null != xdyClassActivity) {
            xdyClassActivity.setMemberList(list);
        }
    }


    /**
     * The message name, not the type, decides between a main and a sub channel: only the exact
     * name "加入频道" joins the main channel with live mode, video profile and dynamic-subscribe
     * options, while any other name joins a sub channel with just id, uid, app id and key.
     */
    private void handleJoinChannel(String msgData, String msgName) {
        Log.i("js2n", "1003 " + "handleJoinChannel" + " msgData:" + msgData + "msgName:" + msgName);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        String appId = jsonObject.getString("appId");
        String channelId = jsonObject.getString("channelId");
        // Read as a boxed value and unboxed, so a missing "uid" fails and the whole message is
        // abandoned before any join call.
        int uid = jsonObject.getInteger("uid");
        boolean isLive = jsonObject.getBoolean("isLive");
        String channelKey = jsonObject.getString("channelKey");
        String videoProfile = jsonObject.getString("videoProfile");
        boolean videoDynamicSubscribe = jsonObject.getBoolean("videoDynamicSubscribe");
        // 加入房间
        if (null != xdyClassActivity) {
            // 主频道 加入子频道
            if (msgName.equals("加入频道")) {
                // Recorded only on a main join, so a later cancel-stream refers to the main
                // channel even after sub-channel joins.
                mChannlId = channelId;
                xdyClassActivity.joinChannel(channelId, uid, appId,
                        isLive, channelKey, videoProfile, videoDynamicSubscribe);
            } else {
                xdyClassActivity.joinSubChannel(channelId, uid,
                        appId, channelKey);
            }
        }
    }


    private void handleLeaveChannel(String msgData) {
        Log.i("js2n", "1004 " + "handleLeaveChannel" + " msgData:" + msgData);
        // Both flags are cleared before parsing, so even a malformed leave message closes the gate
        // for types 1005 to 1008.
        joinChanneled = false;
        userViewInited=false;
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        int stopUid = jsonObject.getInteger("uid");
        String channelId = jsonObject.getString("channelId");
        String action = jsonObject.getString("action");
        // The finally block makes the activity's leave handling run even when forwarding the raw
        // message under its "action" name throws.
        try {
            if (null != xdyClassActivity) {
                xdyClassActivity.js2Native(action, msgData);
            }
        } catch (Exception e) {
            Log.e("js2n", "1004 js2Native failed, action:" + action, e);
        } finally {
            if (null != xdyClassActivity) {
                xdyClassActivity.handelWebLeaveChannel();
            }
        }
    }


    /**
     * Switches the engine to role 1 before pushing, and handleCancelStream switches it back to
     * role 2, so push and cancel must be paired to keep the role consistent; with no engine the
     * push still goes ahead.
     */
    private void handlePushStream(String msgData) {
        Log.i("js2n", "1005 " + "handlePushStream" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        int uid = jsonObject.getInteger("uid");
        String userName = jsonObject.getString("userName");
        String userRole = jsonObject.getString("userRole");
        boolean video = jsonObject.getBoolean("video");
        boolean audio = jsonObject.getBoolean("audio");
        if (null != xdyClassActivity) {
            if (null != XdyClassEngine.getInstance().getRtcEngine()) {
                // 主播角色
                XdyClassEngine.getInstance().getRtcEngine().setClientRole(1);
            }
            // Only uid and the video and audio flags reach the activity; the extra arguments are
            // fixed as false and an empty string.
            xdyClassActivity.pushStream(uid, video, audio, false, "");
        }
    }


    /**
     * Mute state is applied per uid by the activity, so the page can mute other users' video as
     * well as its own.
     */
    private void handleMuteVideo(String msgData) {
        Log.i("js2n", "1006 " + "handleMuteVideo" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        boolean mute = jsonObject.getBoolean("mute");
        int uid = jsonObject.getInteger("uid");
        if (null != xdyClassActivity) {
            xdyClassActivity.handleWebMuteVideo(uid, mute);
        }
    }


    private void handleMuteAudio(String msgData) {
        Log.i("js2n", "1007 " + "handleMuteAudio" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        boolean mute = jsonObject.getBoolean("mute");
        int uid = jsonObject.getInteger("uid");
        if (null != xdyClassActivity) {
            xdyClassActivity.handleWebMuteAudio(uid, mute);
        }
    }


    /**
     * Uses the remembered main channel id, which is null if no main join has been seen.
     */
    private void handleCancelStream(String msgData) {
        Log.i("js2n", "1008 " + "handleCancelStream" + " msgData:" + msgData);
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        int uid = jsonObject.getInteger("uid");
        if (null != xdyClassActivity) {
            if (null != XdyClassEngine.getInstance().getRtcEngine()) {
                // 观众角色
                XdyClassEngine.getInstance().getRtcEngine().setClientRole(2);
            }
            xdyClassActivity.cancelStream(uid, mChannlId);
        }
    }


    /**
     * Answers with type 2009: the map from DeviceHelper.systemInfo() plus "volumeGain", read from
     * the "sp_volumeValue" preferences with 0 when never saved.
     */
    private void handleSysInfo(String msgData) {
        SharedPreferences preferences = xdyClassActivity
                .getSharedPreferences("sp_volumeValue", Context.MODE_PRIVATE);
        int volumeValue = preferences.getInt("volumeValue", 0);
        Map<String, Object> data = DeviceHelper.systemInfo();
        data.put("volumeGain", volumeValue);
        native2Js("2009", 0, "系统信息", new JsonObject(data));
    }


    /**
     * Answers with type 2010, built from the engine's application context and the activity.
     */
    private void handleDeviceInfo(String msgData) {
        native2Js("2010", 0, "设备信息",
                new JsonObject(DeviceHelper.deviceInfo(XdyClassEngine
                        .getInstance().getApplicationContext(), xdyClassActivity)));
    }


    /**
     * The "open" integer is passed straight to the activity, which decides what each value means.
     */
    private void handleOpenDebug(String msgData) {
        JsonObject jsonObject = JsonParser.parseObject(msgData);
        int open = jsonObject.getInteger("open");

        if (null != xdyClassActivity) {
            xdyClassActivity.openDebugView(open);
        }

    }

    /**
     * Read on every message to decide whether types 1005 to 1008 are handled.
     */
    public boolean isJoinChanneled() {
        return joinChanneled;
    }

    public void setJoinChanneled(boolean joinChanneled) {
        this.joinChanneled = joinChanneled;
    }

    public boolean isExplorer = false;

    /**
     * The message is spliced in as a raw JavaScript expression, not a quoted string, so it must
     * already be valid script such as a JSON object literal.
     */
    public void native2Js(String message) {
        loadUrl("javascript:_native2js(\"nativeWebRtcAction\"," + message + ")");
    }

    /**
     * 向webview发送数据
     */
    public void native2Js(String type, int code, String name,
                          JsonObject data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.putValue("type", type);
        jsonObject.putValue("name", name);
        jsonObject.putValue("code", code);
        // For the two video-data names, the inner "data" value is unwrapped so the page gets it
        // without an extra nesting level; every other name sends the whole data object.
        if ((null != name && name.equals("推流视频数据")) || (null != name && name.equals("远端视频数据"))) {
            jsonObject.putValue("data", data.get("data"));
        } else {
            jsonObject.putValue("data", data);
        }
        String json = jsonObject.toJsonString();
        // 转义后放入单引号的 JS 字符串
        String escapedJson = json.replace("\\", "\\\\").replace("'", "\\'");
        // Unlike the one-argument overload, the page receives the JSON as a string literal it must
        // parse.
        final String callback = "_native2js(\"nativeWebRtcAction\",'" + escapedJson
                + "')";

        // loadUrl with a javascript: URL runs the call in the current page.
        loadUrl("javascript:" + callback);
        if (null != xdyClassActivity) {
            // The unescaped JSON is logged, the same text the page gets once it parses the string.
            xdyClassActivity.logMessage(json);
        }
    }
}
