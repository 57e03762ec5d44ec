/*
 * Gives the whole app one shared event bus, created lazily on the first getInstance() call, and a
 * post() that hands each event to the inherited publish().
 */
package com.quarinor.aircleaner.state;

import com.quarinor.account.net.RxBus;

/**
 * The app-wide event bus (events such as UpdateEquipmentListEvent); the account module's RxBus
 * under the app's name.
 */
public class RxEventBus extends RxBus {

    private static volatile RxEventBus instance;

    public static RxEventBus getInstance() {
        if (instance == null) {
            synchronized (RxEventBus.class) {
                // The second check runs under the lock, so two threads that both passed the first
                // check still create only one bus.
                if (instance == null) {
                    instance = new RxEventBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        publish(event);
    }
}
