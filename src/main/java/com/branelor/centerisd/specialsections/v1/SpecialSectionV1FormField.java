/*
 * A version-one field that adds an ordered item list; the V1 creator turns each item's name, in
 * list order, into one dropdown entry.
 */
package com.branelor.centerisd.specialsections.v1;

import com.branelor.centerisd.specialsections.general.SpecialSectionAbstractFormField;
import com.branelor.centerisd.specialsections.general.SpecialSectionFormFieldItem;

import java.util.ArrayList;

public class SpecialSectionV1FormField extends SpecialSectionAbstractFormField {

    /**
     * Iterated without a null check when a dropdown is built, so it must be non-null for dropdown
     * fields.
     */
    private ArrayList<SpecialSectionFormFieldItem> section_items;

    public ArrayList<SpecialSectionFormFieldItem> getSection_items() {
        return section_items;
    }
}
