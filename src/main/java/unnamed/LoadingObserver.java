/*
 * Observer that ties a request to a loading dialog, an optional SmartRefreshLayout and error
 * toasts. The constructor resolves a Context from an Activity or Fragment host and creates a
 * LoadingDialogHandler wired back to this observer. startLoading posts the show message; error,
 * completion and a dialog cancel all run finishRequest, which posts the dismiss message, finishes
 * the refresh layout and disposes the subscription.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class LoadingObserver<T> extends BaseObserver<T> implements LoadingCallback {
    private boolean showDialog;
    private LoadingDialogHandler loadingHandler;

    private Object refreshLayout;
    private Object host;
    private Context context;

    public LoadingObserver(Object host, boolean showDialog) {
        this(host, showDialog, null);
    }

    public LoadingObserver(Object host, boolean showDialog, Object layout) {
        this.showDialog = true;
        this.host = host;
        this.showDialog = showDialog;

        this.refreshLayout = layout;

        if (host instanceof Activity) {
            // An Activity host must be a BaseActivity for this cast; a host that is neither
            // Activity nor Fragment, or a Fragment with no Activity, leaves context null, and then
            // no dialog or toast appears.
            this.context = (BaseActivity) host;
        } else if (host instanceof Fragment) {
            Fragment fragment = (Fragment) host;
            this.context = fragment.getActivity();
        }
        // Handler's implicit no-argument constructor binds to the current thread's Looper, so the
        // observer must be built on a thread with one, and dialog work runs there.
        this.loadingHandler = new LoadingDialogHandler(this.context, this, true);
    }

    public void startLoading() {
        if (this.loadingHandler != null && this.showDialog) {
            this.loadingHandler.obtainMessage(1).sendToTarget();
        }
    }

    public void stopLoading() {
        if (this.loadingHandler != null) {
            this.loadingHandler.obtainMessage(2).sendToTarget();
            // Dropping the handler makes stopLoading act only once and turns any later
            // startLoading into a no-op.
            this.loadingHandler = null;
        }
    }

    private void finishRequest() {
        stopLoading();

        // Both refresh and load-more are finished as successful, even when the request ended in an
        // error.
        if (refreshLayout instanceof SmartRefreshLayout) {
            ((SmartRefreshLayout) refreshLayout).finishRefresh(true);
            ((SmartRefreshLayout) refreshLayout).finishLoadMore(true);
        }

        if (!isDisposed()) {
            dispose();
        }
    }

    public Object getHost() {
        return host;
    }

    @Override
    public void onCancel() {
        finishRequest();
    }

    @Override
    public void onError(Throwable error) {

        if (this.context != null && (error instanceof SocketTimeoutException || error instanceof ConnectException)) {
            // Timeouts and refused connections get a fixed message while anything else shows the
            // exception's own.
            Toast.makeText(this.context, R.string.network_err_msg, Toast.LENGTH_SHORT).show();
        } else if (this.context != null) {
            Toast.makeText(this.context, error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        finishRequest();
    }

    @Override
    public void onComplete() {
        finishRequest();
    }
}
