/*
 * Gathers device, display, audio and app facts into a string-keyed map, and heap usage into a
 * separate map. deviceInfo reads volume levels from the audio service and reads the default
 * display's size in five ways. Each width and height pair goes under its own numbered key, next to
 * the OS name and version, model, app name, build code and RTC SDK version. Entries that come from
 * the activity are added only when one is passed. systemInfo reports JVM heap figures in whole
 * megabytes.
 */
package com.pritalio.libclass;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pritalio.libclass.activities.BaseActivity;
import com.pritalio.libclass.utils.SystemUtil;

import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;

public class DeviceHelper {
    public static Map<String,Object> deviceInfo(Context context, BaseActivity activity){
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Max and current levels are read for both the system and music streams, so a caller can
        // work out each stream's relative volume.
        int systemMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        int systemCurrentVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int musicMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int musicCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getSize gives the app's usable area, which may leave out system decoration; getRealSize
        // further down gives the full physical size.
        wm.getDefaultDisplay().getSize(point);
        int width1 = point.x;
        int height1 = point.y;

        Rect r = new Rect();
        // Only the rectangle's edges are kept here; its width and height are worked out later as
        // right minus left and bottom minus top.
        wm.getDefaultDisplay().getRectSize(r);
        int width2 = r.left;
        int height2 = r.top;
        int width3 = r.right;
        int height3 = r.bottom;

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width4 = outMetrics.widthPixels;
        int height4 = outMetrics.heightPixels;

        Point outSize = new Point();
        wm.getDefaultDisplay().getRealSize(outSize);
        int width5 = outSize.x;
        int height5 = outSize.y;

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        int width6 = metrics.widthPixels;
        int height6 = metrics.heightPixels;
        String agoraVersion =RtcEngine.getSdkVersion();

        Map<String,Object> newMap = new HashMap<String,Object>();
        newMap.put("systemMaxVolume", systemMaxVolume);
        newMap.put("systemCurrentVolume", systemCurrentVolume);
        newMap.put("musicMaxVolume", musicMaxVolume);
        newMap.put("musicCurrentVolume", musicCurrentVolume);

        newMap.put("deviceSysName","Android");
        newMap.put("deviceSysVersion",Build.VERSION.RELEASE);
        newMap.put("deviceModelName",Build.MODEL);
        //Application Name
        newMap.put("appName",SystemUtil.AppName(context));

        // With a null activity, the appVersion, dpi, deviceWidth and deviceHeight keys are left
        // out of the map, not set to null.
        if (activity != null){
            newMap.put("appVersion",activity.getResources().getString(R.string.native_version));
        }
        newMap.put("appBuild",SystemUtil.VersionCode(context));
        if (activity != null) {
            newMap.put("dpi", activity.getDensity());
            newMap.put("deviceWidth", activity.getMaxWidth());
            newMap.put("deviceHeight", activity.getMaxHeight());
        }

        // Key numbers trail the local variable numbers from the second pair on: deviceWidth2 holds
        // the rectangle width, and deviceWidth3 through deviceWidth5 hold width4 through width6.
        newMap.put("deviceWidth1", width1);
        newMap.put("deviceHeight1", height1);

        // A rectangle with left 0 and right 1080 gives a width of 1080.
        newMap.put("deviceWidth2", width3-width2);
        newMap.put("deviceHeight2", height3-height2);

        newMap.put("deviceWidth3", width4);
        newMap.put("deviceHeight3", height4);

        newMap.put("deviceWidth4", width5);
        newMap.put("deviceHeight4", height5);

        newMap.put("deviceWidth5", width6);
        newMap.put("deviceHeight5", height6);
        newMap.put("agoraVersion", agoraVersion);
        return  newMap;
    }
    public static Map<String,Object> systemInfo(){
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, cut down to whole megabytes by integer division; 53.5 MB
        // in use is reported as 53.
        long memoryUsage = (runtime.totalMemory() - runtime.freeMemory())/1024/1024;
        long memory = runtime.maxMemory()/1024/1024;
        Map<String,Object> newMap = new HashMap<String,Object>();
        newMap.put("memoryUsage", memoryUsage);
        newMap.put("memory", memory);
        return newMap;
    }
}
