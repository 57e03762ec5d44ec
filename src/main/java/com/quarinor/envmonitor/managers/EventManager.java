/*
 * Delegates both posting and subscribing to the single EventBus instance, so the two classes share
 * one stream and hold no state of their own.
 */
package com.quarinor.envmonitor.managers;

import rx.Observable;

/**
 * Second name of the envmonitor event bus: events posted here reach EventBus subscribers and the
 * other way round (the device list screens post on one and listen on the other).
 */
public class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getInstance().post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return EventBus.getInstance().toObservable(eventType);
    }
}
