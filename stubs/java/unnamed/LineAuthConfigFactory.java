/*
 * Stand-in for the LINE Login settings factory: the LINE sign-in service is not rebuilt (see
 * unnamed.LineLoginHelper in this folder).
 */
package unnamed;

import com.linecorp.linesdk.auth.LineAuthenticationConfig;

public class LineAuthConfigFactory {

    /** Settings for the channel; lineAppAuthenticationDisabled signs in through the web page only. */
    public static LineAuthenticationConfig createTestConfig(String channelId, boolean lineAppAuthenticationDisabled) {
        return new LineAuthenticationConfig(channelId, lineAppAuthenticationDisabled);
    }
}
