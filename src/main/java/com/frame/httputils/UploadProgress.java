package com.frame.httputils;

/**
 * Runnable holding the callback and the current and total counts, handed to reportProgress
 * when run.
 */
public final class UploadProgress implements Runnable {
    private final OkHttpUtil2.IRequestFileCallback callback;
    private final long current;
    private final long total;

    public UploadProgress(OkHttpUtil2.IRequestFileCallback callback, long current, long total) {
        this.callback = callback;
        this.current = current;
        this.total = total;
    }

    @Override
    public final void run() {
        // The counts are fixed at construction, so a later run reports them as they were then.
        OkHttpUtil2.UploadCallback.reportProgress(this.callback, this.current, this.total);
    }
}
