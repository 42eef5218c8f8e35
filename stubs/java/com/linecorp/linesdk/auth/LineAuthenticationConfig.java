/*
 * Stand-in for LINE Login's settings (com.linecorp.linesdk.auth.LineAuthenticationConfig): the LINE
 * sign-in service is not rebuilt (see unnamed.LineLoginHelper in this folder).
 */
package com.linecorp.linesdk.auth;

public class LineAuthenticationConfig {
    private final String channelId;
    private final boolean lineAppAuthenticationDisabled;

    public LineAuthenticationConfig(String channelId, boolean lineAppAuthenticationDisabled) {
        this.channelId = channelId;
        this.lineAppAuthenticationDisabled = lineAppAuthenticationDisabled;
    }

    public String getChannelId() {
        return channelId;
    }
}
