/*
 * Holds the users a device is shared with. ShareListFragment reads each User's phone number and
 * controllable flag, and keeps them at matching positions.
 */
package com.quarinor.aircleaner.models.equipment.response;

import java.util.List;

public class DeviceShareListResponse {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    /**
     * User is a non-static inner class, so each instance belongs to an enclosing response.
     */
    public class User{
        private boolean controllable;
        private String phoneNumber;

        public boolean getControllable() {
            return controllable;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

}
