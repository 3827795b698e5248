/*
 * One line of a score breakdown, with its text and whether the adapter draws it as a highlighted
 * primary line.
 */
package com.branelor.centerisd.athletics.retrofit_models;

public class AthleticsScoreLine {

    private int id;
    private boolean primary;
    private String text;

    public int getId() {
        return id;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getText() {
        return text;
    }

}
