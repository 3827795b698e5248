/*
 * Base reply carrying the server's success flag from the JSON field success.
 */
package com.branelor.centerisd.retrofit;

public class BaseResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
