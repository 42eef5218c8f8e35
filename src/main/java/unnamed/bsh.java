package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Short names for the app-wide event bus: a() is the default bus, c(event) posts on it.
 */
public final class bsh {

    private static final bsh DEFAULT = new bsh(EventBus.getDefault());

    private final EventBus bus;

    private bsh(EventBus bus) {
        this.bus = bus;
    }

    public static bsh a() {
        return DEFAULT;
    }

    public void c(Object event) {
        bus.post(event);
    }
}
