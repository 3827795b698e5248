/*
 * Request body for registering a push token; the device UUID goes with it.
 */
package com.branelor.centerisd.retrofitbodies;

public class SendPushTokenBody {

    private String platform;
    private String token;
    private String uuid;

    public SendPushTokenBody(String token, String uuid) {
        // The platform is fixed here, so callers supply only the token and the UUID.
        platform = "Android";
        this.token = token;
        this.uuid = uuid;
    }

}
