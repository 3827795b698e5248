/*
 * Read-only wrapper pairing a success flag with a DeviceCreationData payload; both keep defaults
 * until filled.
 */
package com.branelor.centerisd.gcm;

public class DeviceCreationResponse {

    private boolean success;

    private DeviceCreationData data;

    public boolean isSuccess() {
        return success;
    }

    public DeviceCreationData getData() {
        return data;
    }
}
