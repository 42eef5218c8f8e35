/*
 * Stand-in for LINE Login's permission scopes: the LINE sign-in service is not rebuilt (see
 * unnamed.LineLoginHelper in this folder).
 */
package unnamed;

public final class LineScope {
    /** Reading the user's profile. */
    public static final LineScope PROFILE = new LineScope("profile");

    private final String code;

    private LineScope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
