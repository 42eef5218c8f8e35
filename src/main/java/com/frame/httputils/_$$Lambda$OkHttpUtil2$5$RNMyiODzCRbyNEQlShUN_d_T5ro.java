package com.frame.httputils;

/**
 * Runnable holding the callback and the current and total counts, handed to _lambda$onResponse$1
 * when run.
 */
public final /* synthetic */ class _$$Lambda$OkHttpUtil2$5$RNMyiODzCRbyNEQlShUN_d_T5ro implements Runnable {
    private final /* synthetic */ OkHttpUtil2.IRequestFileCallback f$0;
    private final /* synthetic */ long f$1;
    private final /* synthetic */ long f$2;

    public /* synthetic */ _$$Lambda$OkHttpUtil2$5$RNMyiODzCRbyNEQlShUN_d_T5ro(OkHttpUtil2.IRequestFileCallback iRequestFileCallback, long current, long total) {
        this.f$0 = iRequestFileCallback;
        this.f$1 = current;
        this.f$2 = total;
    }

    @Override
    public final void run() {
        // The counts are fixed at construction, so a later run reports them as they were then.
        OkHttpUtil2.AnonymousClass5._lambda$onResponse$1(this.f$0, this.f$1, this.f$2);
    }
}
