/*
 * Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask): billing is not rebuilt. Every
 * payment answers unpaid (resultStatus "4000", payment failed); only a test's own call of
 * setNextResultStatusForTest can make the next payment answer otherwise, for example "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "4000";
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payV2 answers, once. */
    public static synchronized void setNextResultStatusForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : UNPAID;
        nextResultStatus = null;
        return status;
    }

    /** Answers resultStatus, memo and result, as the payment service does when the payment ends. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeResultStatus();
        boolean paid = "9000".equals(status);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", paid ? "" : "payment service not available in this build");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
