package unnamed;

/**
 * The app-wide event bus: hands on to greenrobot EventBus's default instance.
 */
public final class EventBus {

    private EventBus() {
    }

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
