/*
 * Read-only holder of a forms string; nothing in the class assigns it.
 */
package com.branelor.centerisd.models;

@SuppressWarnings("unused")
public class Links {

    private String forms;

    public String getForms() {
        return forms;
    }
}
