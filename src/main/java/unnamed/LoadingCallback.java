/*
 * Callback for a cancelled load; LoadingDialogHandler calls it when its dialog is cancelled.
 */
package unnamed;

public interface LoadingCallback {
    void onCancel();
}
