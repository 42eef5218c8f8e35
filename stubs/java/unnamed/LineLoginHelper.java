/*
 * Stand-in for LINE Login (the sign-in service is not rebuilt). It never signs in by itself: the
 * login intent opens no LINE screen here, and a result is cancelled unless the intent handed back
 * to onActivityResult carries EXTRA_ACCESS_TOKEN, which only a test puts in.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineAuthenticationConfig;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;

public class LineLoginHelper {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "line_channel_id";
    public static final String EXTRA_SCOPES = "line_scopes";
    /** The access token of a signed-in user, in a result intent that a test hands back. */
    public static final String EXTRA_ACCESS_TOKEN = "line_access_token";

    public static Intent getLoginIntent(Context context, LineAuthenticationConfig config,
            LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (LineScope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        return new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_CHANNEL_ID, config.getChannelId())
                .putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null || token.isEmpty()) {
            return new LineLoginResult(LineLoginResult.CANCEL, null);
        }
        return new LineLoginResult(LineLoginResult.SUCCESS,
                new LineLoginResult.Credential(new LineLoginResult.AccessToken(token)));
    }
}
