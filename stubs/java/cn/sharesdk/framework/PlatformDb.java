/*
 * Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb): the social
 * sign-in service is not rebuilt, so the store holds only what a test imports.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String data;

    /** The account data (a JSON object with the token) as a string; null when none was imported. */
    public String exportData() {
        return data;
    }

    /** Puts account data in, as the sign-in service would after an authorization; for tests. */
    public void importData(String data) {
        this.data = data;
    }
}
