/*
 * Receives JPush callbacks and turns a tapped notification into an activity launch. Most callbacks
 * only log. Opening a notification parses its extras JSON, picks a target screen from msgType and
 * userType, and starts that screen through ActivityNavigator. Tag, alias and mobile-number results
 * go to the PushUtil singleton before the base class sees them, and custom messages go to
 * handleCustomMessage.
 */
package com.frame.other.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.frame.activity.VipMemberActivity;
import com.frame.activity.ask.AnswerActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.activity.base.WebViewActivity;
import com.frame.activity.live.ClassListSActivity;
import com.frame.activity.live.ClassListTActivity;
import com.frame.activity.self.ApplyTeacherActivity;
import com.frame.activity.self.MessageActivity;
import com.frame.httputils.HttpUtil2;

import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.PushUtil;

public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("PushMessageReceiver", "[onMessage] " + customMessage);
        // Sends custom (non-notification) messages to the private handler below.
        handleCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e("PushMessageReceiver", "[onNotifyMessageOpened] " + message);
        // Stays null for any msgType not listed below, and for HIAPPMASSAGE without a link; in
        // those cases nothing is launched.
        Intent intent = null;
        boolean isStudent;
        // The extras string is parsed into a generic object, and each field is then read by key
        // through JsonUtils.
        Object json = HttpUtil2.parsingJson(Object.class, message.notificationExtras);
        // Only the exact value FOLLOWER counts as a student; any other or absent userType picks
        // the T variant of the class-list screens.
        isStudent = "FOLLOWER".equals(JsonUtils.getString(json, "userType"));
        switch (JsonUtils.getString(json, "msgType")) {
            case "QA":
                // questionId goes in as a long extra and userBaseId as a string, so the reader
                // must use the matching getter types.
                intent = new Intent(context, AnswerActivity.class)
                        .putExtra("questionId", JsonUtils.getLong(json, "questionId"))
                        .putExtra("userBaseId", JsonUtils.getString(json, "userBaseId"));
                break;
            case "FEEDBACK_REPLAY":
                intent = new Intent(context, MessageActivity.class);
                break;
            case "HIAPPMASSAGE":
                String link = JsonUtils.getString(json, "linkurl");
                // An empty or missing linkurl leaves intent null, so the tap opens nothing.
                if (CollectionUtils.isNotEmpty(link)) {
                    intent = new Intent(context, WebViewActivity.class)
                            .putExtra("type", "type_load_url")
                            .putExtra("url", link);
                }
                break;
            case "LIVE_COURSE":
                // The three course cases choose the screen the same way and differ only in the
                // item extra: 0 here, 1 for CANCEL_COURSE and 2 for CHECK_COURSE. Only the latter
                // two also pass isStudent.
                intent = new Intent(context, isStudent ? ClassListSActivity.class : ClassListTActivity.class)
                        .putExtra("item", 0);
                break;
            case "CANCEL_COURSE":
                intent = new Intent(context, isStudent ? ClassListSActivity.class : ClassListTActivity.class)
                        .putExtra("isStudent", isStudent)
                        .putExtra("item", 1);
                break;
            case "CHECK_COURSE":
                intent = new Intent(context, isStudent ? ClassListSActivity.class : ClassListTActivity.class)
                        .putExtra("isStudent", isStudent)
                        .putExtra("item", 2);
                break;
            case "USER_PLAN":
                intent = new Intent(context, GroupActivity.class).putExtra("tab", "tab2");
                break;
            case "TEACHER_APPLY":
                intent = new Intent(context, ApplyTeacherActivity.class);
                break;
            case "USER_LEVEL":
                intent = new Intent(context, VipMemberActivity.class);
                break;
        }
        if (intent != null) {
            // Tags the launch so the target screen can tell it was opened from a push tap.
            intent.putExtra("from", "JPush");
            // NEW_TASK is required when an activity is started from a non-activity context such as
            // this receiver. CLEAR_TOP removes the activities above an existing instance of the
            // target, so that instance comes back on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityNavigator.start(intent);
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the extra JPush attaches to a notification action button; the branches below only
        // log which button was pressed.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            Log.d("PushMessageReceiver", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageArrived] " + notificationMessage);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e("PushMessageReceiver", "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("PushMessageReceiver", "[onRegister] " + registrationId);

    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e("PushMessageReceiver", "[onConnected] " + isConnected);

    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("PushMessageReceiver", "[onCommandResult] " + cmdMessage);

    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Each operation-result callback here hands the result to the PushUtil singleton first and
        // then lets the base class run its own handling.
        PushUtil.getInstance().handleTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushUtil.getInstance().handleCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushUtil.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushUtil.getInstance().handleMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Here the base handling runs before the log, unlike the operation-result callbacks above,
        // where the base call comes last.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e("PushMessageReceiver", "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    private void handleCustomMessage(Context context, CustomMessage cm) {
    }

}
