package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Push registration: the logged-in user name is the device's push alias, so pushes can be sent to
 * the user. Each alias request gets a sequence number; the push service answers through the
 * receiver, which hands the results here. A request that timed out or met a busy service (6002,
 * 6014) is sent again after a minute while push is enabled.
 */
public class PushUtil {
    private static final String TAG = "PushUtil";
    private static final long RETRY_DELAY_MS = 60 * 1000L;
    private static final PushUtil INSTANCE = new PushUtil();

    /**
     * Cleared at logout, so no alias is set again after it.
     */
    public boolean pushEnabled = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Alias requests by sequence; a null alias stands for a delete. */
    private final Map<Integer, String> aliasRequests = new HashMap<>();
    private int sequence;

    public static PushUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push service and binds the user's alias.
     */
    public static void init(Context context, String userName) {
        INSTANCE.pushEnabled = true;
        JPushInterface.init(context.getApplicationContext());
        bindAlias(context, userName);
    }

    public static void bindAlias(Context context, String alias) {
        if (CollectionUtils.isEmpty(alias) || !INSTANCE.pushEnabled) {
            return;
        }
        JPushInterface.setAlias(context.getApplicationContext(), INSTANCE.newRequest(alias), alias);
    }

    /**
     * Removes the device's alias, so the user's pushes stop reaching it.
     */
    public static void unbindAlias(Context context, String alias) {
        Log.i(TAG, "unbind alias " + alias);
        JPushInterface.deleteAlias(context.getApplicationContext(), INSTANCE.newRequest(null));
    }

    private synchronized int newRequest(String alias) {
        sequence++;
        aliasRequests.put(sequence, alias);
        return sequence;
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        int seq = message.getSequence();
        String alias;
        synchronized (this) {
            if (!aliasRequests.containsKey(seq)) {
                Log.i(TAG, "alias result for unknown request " + message);
                return;
            }
            alias = aliasRequests.remove(seq);
        }
        int code = message.getErrorCode();
        if (code == 0) {
            Log.i(TAG, "alias " + (alias == null ? "deleted" : "set to " + message.getAlias()));
        } else if (code == 6002 || code == 6014) {
            Context app = context.getApplicationContext();
            handler.postDelayed(() -> retry(app, alias), RETRY_DELAY_MS);
        } else {
            Log.e(TAG, "alias request failed, errorCode=" + code);
        }
    }

    private void retry(Context context, String alias) {
        if (alias == null) {
            unbindAlias(context, null);
        } else if (pushEnabled) {
            bindAlias(context, alias);
        }
    }

    public void handleTagResult(Context context, JPushMessage message) {
        Log.i(TAG, "tag result: errorCode=" + message.getErrorCode() + ", tags=" + message.getTags());
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        Log.i(TAG, "check tag result: errorCode=" + message.getErrorCode() + ", tag=" + message.getCheckTag()
                + ", bound=" + message.getTagCheckStateResult());
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        Log.i(TAG, "mobile number result: errorCode=" + message.getErrorCode() + ", mobile="
                + message.getMobileNumber());
    }
}
