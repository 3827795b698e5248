/*
 * Read-only holder of a filter's id and name; nothing in the class assigns them.
 */
package com.branelor.centerisd.models;

@SuppressWarnings("unused")
public class Filter {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
