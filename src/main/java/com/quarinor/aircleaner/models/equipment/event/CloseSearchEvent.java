/*
 * Event with no fields; only its type carries meaning to receivers.
 */
package com.quarinor.aircleaner.models.equipment.event;

public class CloseSearchEvent {
    public CloseSearchEvent() {
    }
}
