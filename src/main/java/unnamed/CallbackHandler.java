package unnamed;

import android.os.Handler;

/**
 * A {@link WeakHandler} under the name the record-icon blink uses: messages go to the callback,
 * and its {@code handler} is the target for {@code Message.obtain}.
 */
public class CallbackHandler extends WeakHandler {

    public CallbackHandler(Handler.Callback callback) {
        super(callback);
    }
}
