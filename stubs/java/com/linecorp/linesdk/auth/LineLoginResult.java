/*
 * Stand-in for LINE Login's result (com.linecorp.linesdk.auth.LineLoginResult): the LINE sign-in
 * service is not rebuilt, so a result is a success only when a test handed in an access token (see
 * unnamed.LineLoginHelper in this folder); otherwise it is cancelled.
 */
package com.linecorp.linesdk.auth;

public class LineLoginResult {
    public static final String SUCCESS = "SUCCESS";
    public static final String CANCEL = "CANCEL";

    private final String responseCode;
    private final Credential lineCredential;

    /** The credential of a signed-in user. */
    public static class Credential {
        private final AccessToken accessToken;

        public Credential(AccessToken accessToken) {
            this.accessToken = accessToken;
        }

        public AccessToken getAccessToken() {
            return accessToken;
        }
    }

    public static class AccessToken {
        private final String tokenString;

        public AccessToken(String tokenString) {
            this.tokenString = tokenString;
        }

        public String getTokenString() {
            return tokenString;
        }
    }

    public LineLoginResult(String responseCode, Credential lineCredential) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(responseCode);
    }

    /** The response code (SUCCESS or CANCEL), under the short name that the caller uses. */
    public String b() {
        return responseCode;
    }

    /** Null unless the sign-in succeeded. */
    public Credential getLineCredential() {
        return lineCredential;
    }

    @Override
    public String toString() {
        return "LineLoginResult{responseCode=" + responseCode + ", signedIn=" + (lineCredential != null) + "}";
    }
}
