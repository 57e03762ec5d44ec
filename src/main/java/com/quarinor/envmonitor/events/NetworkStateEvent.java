/*
 * Immutable message holding the new connection state, fixed when it is built.
 */
package com.quarinor.envmonitor.events;

/**
 * The network went up or down.
 */
public class NetworkStateEvent {
    private final boolean connected;

    public NetworkStateEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
