/*
 * Read-only holder for an id and a notifications flag, carried inside DeviceCreationResponse.
 */
package com.branelor.centerisd.gcm;

public class DeviceCreationData {

    private int id;

    private boolean enable_notifications;

    public int getId() {
        return id;
    }

    public boolean isEnable_notifications() {
        return enable_notifications;
    }
}
