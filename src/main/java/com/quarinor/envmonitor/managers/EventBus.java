/*
 * A process-wide publish/subscribe channel built on one PublishSubject. Posted objects reach only
 * the subscribers present at post time. toObservable filters the stream with ofType, so a
 * subscriber for a class also gets its subclasses.
 */
package com.quarinor.envmonitor.managers;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The envmonitor screens' event bus (RxJava 1): post an event object, and subscribe to the events
 * of one class with toObservable.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();
    /**
     * SerializedSubject lets post be called from several threads at once without breaking the
     * subject's call rules.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
