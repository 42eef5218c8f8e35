/*
 * Runs one shared controller for an RTC class session, created lazily by getInstance. init stores
 * the application context and loads the saved video settings, and it must come before joinChannel,
 * which builds the engine from that context. joinClass starts the class activity and records
 * whether screenshots are banned. joinChannel rebuilds the engine and then joins the main channel;
 * joinSubChannel opens a second channel on that engine and replaces any earlier one. Two
 * dispatcher handlers, created once, receive main and sub-channel events, and registering or
 * removing a listener updates both.
 */
package com.pritalio.libclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pritalio.libclass.rtc.EngineConfig;
import com.pritalio.libclass.rtc.EventHandler;
import com.pritalio.libclass.rtc.XdyEventHandler;
import com.pritalio.libclass.rtc.XdySubEventHandler;
import com.pritalio.libclass.utils.EVideoConfig;
import com.pritalio.libclass.utils.FileUtil;
import com.pritalio.libclass.utils.PrefManager;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class XdyClassEngine {
    private RtcEngine mRtcEngine;
    private RtcChannel mRtcChannel;

    private Context applicationContext;

    private static XdyClassEngine instance;
    private EngineConfig mGlobalConfig = new EngineConfig();
    private boolean isBanScreenShots;
    private boolean inited = false;
    private boolean x5Core = false;
    private XdyEventHandler mHandler = new XdyEventHandler();
    private  XdySubEventHandler mSubHandler = new XdySubEventHandler();

    private boolean videoDynamicSubscribe;

    public void init(Context applicationContext){
        this.applicationContext = applicationContext;
        initConfig(applicationContext);
        inited = true;
        return;
    }

    public static XdyClassEngine getInstance() {
        if (instance == null) {
            instance = new XdyClassEngine();
        }
        return instance;
    }

    private void initConfig(Context context) {
        SharedPreferences pref = PrefManager.getPreferences(context);
        // When nothing has been saved, the profile index falls back to 2 and stats display is off.
        mGlobalConfig.setVideoDimenIndex(pref.getInt("pref_profile_index", 2));
        boolean showStats = pref.getBoolean("pref_enable_stats", false);
        mGlobalConfig.setIfShowVideoStats(showStats);
    }

    public EngineConfig engineConfig() {
        return mGlobalConfig;
    }

    public void terminate() {
        // Destroys the SDK engine but leaves mRtcEngine as it is; the next joinChannel creates a
        // fresh engine anyway.
        RtcEngine.destroy();
    }

    public  int joinClass(Activity activity,Class<?> class1, String classUrl){
        // The flag comes from a substring match anywhere in the URL, and it is reset to false
        // otherwise, so a value from an earlier class does not carry over.
        if (classUrl.indexOf("banscreenshots=true")!= -1){
            isBanScreenShots = true;
        }else{
            isBanScreenShots = false;
        }
        Intent intent = new Intent(activity, class1);
        intent.putExtra("class_url", classUrl);
        activity.startActivity(intent);
        return  0;
    }

    public boolean getScreenShotsState(){
        return isBanScreenShots;
    }

    public boolean isInited() {
        return inited;
    }
    public boolean isX5Core() {
        return x5Core;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * Returns the negative ERR_NOT_INITIALIZED code when the engine could not be created;
     * otherwise it returns whatever the SDK's joinChannel returns.
     */
    public int joinChannel(String channelName, int uid, String appId, boolean bOpenWebSpeedFlag, String token, String profileName, boolean enableVideoDynamicSubscribe) {
        initializeEngine( appId,bOpenWebSpeedFlag);
        if (mRtcEngine == null) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        setupVideoConfig(profileName);
        videoDynamicSubscribe = enableVideoDynamicSubscribe;
        Log.i("xdylog", "rtcVersion"+RtcEngine.getSdkVersion());
        return mRtcEngine.joinChannel(token, channelName, "", uid);
    }

    public  void joinSubChannel(String channelName, int uid, String channelKey) {
        // Any existing sub-channel is destroyed before a new one is created, so at most one is
        // held at a time.
        if( mRtcChannel != null){
            mRtcChannel.destroy();
            mRtcChannel = null;
        }
        // Depends on joinChannel having already built mRtcEngine.
        mRtcChannel = mRtcEngine.createRtcChannel(channelName);
        if(mRtcChannel == null) return;
        mRtcChannel.setRtcChannelEventHandler(mSubHandler);
        ChannelMediaOptions option = new ChannelMediaOptions();
        option.autoSubscribeAudio = true;
        option.autoSubscribeVideo = true;
        mRtcChannel.joinChannel(channelKey,"",uid,option);
    }

    public void initializeEngine(String appId, boolean bOpenWebSpeedFlag) {
        try {
            // The field is cleared before create is called, so if creation throws, mRtcEngine
            // stays null and joinChannel reports the failure instead of using an old engine.
            RtcEngine.destroy();
            mRtcEngine = null;
            mRtcEngine = RtcEngine.create(applicationContext, appId, mHandler);
            mRtcEngine.setLogFile(FileUtil.initializeLogFile(applicationContext));
            mRtcEngine.setLogFilter(15);
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.enableVideo();
            // The engine joins in the audience role.
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            mRtcEngine.setAudioProfile(0, 1);
            mRtcEngine.enableWebSdkInteroperability(true);
            mRtcEngine.setParameters("{\"che.audio.enable.aec\":true}");
            mRtcEngine.setParameters("{\"che.hardware_encoding\":true}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupVideoConfig(String profileName) {
        // Only called once mRtcEngine is known to be non-null; joinChannel checks this first.
        mRtcEngine.enableVideo();

        // Dimensions and frame rate are looked up from the profile name, with orientation fixed to
        // landscape.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                EVideoConfig.getVideoDimensions(profileName),
                EVideoConfig.getFrameRate(profileName),
                0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE));
    }

    public void registerEventHandler(EventHandler handler) {
        // The same listener is added to both dispatchers, so it receives events from the main
        // channel and the sub-channel alike.
        mHandler.addHandler(handler);
        mSubHandler.addHandler(handler);
    }

    public void removeEventHandler(EventHandler handler) {
        mHandler.removeHandler(handler);
        mSubHandler.removeHandler(handler);
    }

    public  Context getApplicationContext(){
        return applicationContext;
    }
    public  boolean isVideoDynamicSubscribe(){return  videoDynamicSubscribe;}
    public void   setVideoDynamicSubscribe(boolean video){videoDynamicSubscribe = video;}
}
