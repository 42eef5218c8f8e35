/*
 * Turns messages into loading-dialog actions on the handler's thread: what 1 builds a dialog with
 * a custom animated view if none exists and shows it, and what 2 dismisses and forgets it and
 * drops the callback. The Context is held weakly, so a collected Context means nothing new is
 * built. Cancelling the dialog calls LoadingCallback.onCancel; LoadingObserver answers by
 * finishing its request, which posts what 2 back here.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.R;

import java.lang.ref.WeakReference;

public class LoadingDialogHandler extends Handler {
    /**
     * get() may return null once the Context is collected; showDialog then builds nothing but can
     * still re-show a dialog that already exists.
     */
    private final WeakReference<Context> contextRef;
    private ProgressDialog dialog;
    private LoadingCallback listener;
    private boolean cancelable;

    public LoadingDialogHandler(Context context, LoadingCallback listener, boolean cancelable) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.cancelable = cancelable;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1 shows the dialog, 2 dismisses it
        switch (msg.what) {
            case 1:
                showDialog();
                break;
            case 2:
                dismissDialog();
        }
    }

    private void showDialog() {
        Context ctx = contextRef.get();
        if (dialog == null && ctx != null) {
            View customView = View.inflate(ctx, R.layout.dialog_progress, null);
            ImageView imageView = (ImageView)customView.findViewById(R.id.progress_dialog_img);
            TextView textView = (TextView)customView.findViewById(R.id.progress_dialog_txt);
            Animation loadAnimation = AnimationUtils.loadAnimation(ctx, R.anim.dialog_loading_progressbar);
            imageView.setAnimation(loadAnimation);
            textView.setText(R.string.loading);
            dialog = ProgressDialog.show(ctx, "", "");
            dialog.setContentView(customView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            // The only constructor call shown, in LoadingObserver, passes true, so there a cancel
            // always reaches onDialogCancel.
            if (cancelable && dialog != null) {
                dialog.setOnCancelListener(di -> onDialogCancel(di));
            }
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    private void onDialogCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling lets a later what 1 build a new dialog; the listener is also cleared below,
            // so cancels after a dismissal reach no one.
            dialog = null;
        }

        if (listener != null) {
            listener = null;
        }

    }
}
