/*
 * Base for special-section form fields, holding an id, name, field_type, required flag and label
 * that subclasses such as SpecialSectionV1FormField inherit, all read through getters only.
 */
package com.branelor.centerisd.specialsections.general;

public abstract class SpecialSectionAbstractFormField {

    protected int id;

    protected String name;

    protected String field_type;

    protected boolean required;

    /**
     * The V1 creator calls isEmpty on this without a null check, so it must be non-null; an empty
     * label means no caption is drawn.
     */
    protected String label;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getField_type() {
        return field_type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getLabel() {
        return label;
    }

}
