package com.frame.dataclass.bean;

/**
 * What the screens post on the event bus: an action name such as "event_action_refresh_tab2",
 * and optionally data that goes with it.
 */
public class Event {

    private final String action;
    private final Object data;

    public Event(String action) {
        this(action, null);
    }

    public Event(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
