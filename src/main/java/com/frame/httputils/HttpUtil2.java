package com.frame.httputils;

import android.content.Context;
import android.widget.Toast;

import com.frame.R;
import com.frame.dataclass.DataClass;
import com.google.gson.Gson;

/**
 * Reads the answers of the plain-callback requests (OkHttpUtil2).
 */
public class HttpUtil2 {
    private static final Gson GSON = new Gson();

    private HttpUtil2() {
    }

    /**
     * True when the request succeeded and its answer is not a failure ("code" 0, see
     * OkHttpUtil.checkResult); otherwise shows why in a toast and gives false.
     */
    public static boolean handleResponse(Context context, Boolean success, Object response) {
        if (success == null || !success || response == null) {
            Toast.makeText(context, R.string.network_err_msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (response instanceof DataClass) {
            try {
                OkHttpUtil.checkResult((DataClass) response);
            } catch (ApiException e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    public static <T> T parsingJson(Class<T> cls, String json) {
        return GSON.fromJson(json, cls);
    }
}
