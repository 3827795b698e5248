/*
 * Generic form base holding a URL and a list of fields whose type is fixed by each subclass.
 */
package com.branelor.centerisd.specialsections.general;

import java.util.ArrayList;

public abstract class SpecialSectionAbstractForm<T extends SpecialSectionAbstractFormField> {

    protected String url;

    /**
     * Subclasses choose T, so the list holds only that field type.
     */
    protected ArrayList<T> fields;

    public String getUrl() {
        return url;
    }

    public ArrayList<T> getFields() {
        return fields;
    }

}
