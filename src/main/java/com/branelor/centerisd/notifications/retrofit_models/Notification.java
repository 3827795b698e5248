/*
 * Read-only notification record holding a message, with its day and month kept as separate
 * strings.
 */
package com.branelor.centerisd.notifications.retrofit_models;

public class Notification {

    private String message;
    private String day;
    private String month;

    public String getMessage() {
        return message;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }
}
