/*
 * A read-only holder of one alarm, as AlarmPresenter.loadAlarms lists it. It is Serializable and
 * has getters only.
 */
package com.quarinor.envmonitor.models.equipment;

import java.io.Serializable;

/**
 * One alarm of a device: slot id, tag (name), repeat days ("1,3,5", 1 = Monday), time ("HH:mm")
 * and whether it is on.
 */
public class AlarmClockBean implements Serializable {
    private String id;
    private String name;
    private String repeat;
    private String time;
    private boolean enable;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getTime() {
        return time;
    }

    /**
     * On a bean whose fields were never set, this is false and the string getters return null.
     */
    public boolean isEnable() {
        return enable;
    }
}
