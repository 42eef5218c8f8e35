/*
 * Forwards send and remove calls to an inner Handler whose messages reach the Handler.Callback
 * only through a weak reference. The no-argument form has no callback at all, so its messages are
 * delivered and dropped. ListNode and CleanupRunnable form a lock-guarded doubly linked list with
 * a sentinel head, where running a node's cleaner unlinks the node and then runs its Runnable if
 * that is still reachable.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wrapper around a static {@link android.os.Handler} that holds its callback weakly so it doesn't leak.
 */
public class WeakHandler {
    /**
     * This strong field means the handler's weak reference cannot clear while this WeakHandler is
     * reachable.
     */
    private final Handler.Callback callback;
    public final WeakHandler.CallbackHandler handler;
    /**
     * Initialised before the constructor bodies run, so the sentinel receives this non-null lock;
     * nodes built with it share one lock.
     */
    private Lock lock = new ReentrantLock();
    final WeakHandler.ListNode sentinel;

    public WeakHandler() {
        this.sentinel = new WeakHandler.ListNode(this.lock, null);
        this.callback = null;
        // CallbackHandler's implicit super() binds to the calling thread's Looper, so a
        // WeakHandler must be created on a thread that has one.
        this.handler = new WeakHandler.CallbackHandler();
    }

    public WeakHandler(Handler.Callback callback) {
        this.sentinel = new WeakHandler.ListNode(this.lock, null);
        this.callback = callback;
        this.handler = new WeakHandler.CallbackHandler(new WeakReference<Handler.Callback>(callback));
    }

    public final boolean sendMessage(Message msg) {
        return this.handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return this.handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return this.handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * A null token removes every pending callback and message, per Handler.
     */
    public final void removeCallbacksAndMessages(Object token) {
        this.handler.removeCallbacksAndMessages(token);
    }

    static class ListNode {
        Lock lock;
        final WeakHandler.CleanupRunnable cleaner;
        final Runnable callback;
        WeakHandler.ListNode prev;
        WeakHandler.ListNode next;

        public ListNode(Lock lock, Runnable callback) {
            this.callback = callback;
            this.lock = lock;
            this.cleaner = new WeakHandler.CleanupRunnable(new WeakReference<>(callback), new WeakReference<>(this));
        }

        /**
         * Unlinking patches both neighbours under the shared lock, then clears this node's links,
         * so a second call leaves the list unchanged and returns the same cleaner.
         */
        public WeakHandler.CleanupRunnable remove() {
            this.lock.lock();

            try {
                if (this.next != null) {
                    this.next.prev = this.prev;
                }

                if (this.prev != null) {
                    this.prev.next = this.next;
                }

                this.next = this.prev = null;
            } finally {
                this.lock.unlock();
            }

            return this.cleaner;
        }
    }

    static class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        CallbackHandler() {
            this.callbackRef = null;
        }

        CallbackHandler(WeakReference<Handler.Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(Message msg) {
            WeakReference<Handler.Callback> callbackRef = this.callbackRef;
            if (callbackRef == null) {
                return;
            }

            Handler.Callback callback = callbackRef.get();
            // The callback has been collected, so the message is dropped without error.
            if (callback == null) {
                return;
            }

            callback.handleMessage(msg);
        }
    }

    static class CleanupRunnable implements Runnable {
        private final WeakReference<Runnable> callbackRef;
        private final WeakReference<WeakHandler.ListNode> nodeRef;

        CleanupRunnable(WeakReference<Runnable> callbackRef, WeakReference<WeakHandler.ListNode> nodeRef) {
            this.callbackRef = callbackRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Both references are read before unlinking, so the Runnable still runs after its node
            // leaves the list; whichever reference has cleared, its step is skipped.
            Runnable callback = this.callbackRef.get();
            WeakHandler.ListNode node = this.nodeRef.get();
            if (node != null) {
                node.remove();
            }

            if (callback != null) {
                callback.run();
            }

        }
    }
}
