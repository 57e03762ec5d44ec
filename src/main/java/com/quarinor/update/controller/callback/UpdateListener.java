package com.quarinor.update.controller.callback;

/**
 * Listener handed to UpdateManager.init by the host app.
 */
public interface UpdateListener {
}
