/*
 * An id and name pair; the V1 creator shows only the name, as one dropdown entry.
 */
package com.branelor.centerisd.specialsections.general;

public class SpecialSectionFormFieldItem {
    
    private int id;
    
    private String name;
    
    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
}
