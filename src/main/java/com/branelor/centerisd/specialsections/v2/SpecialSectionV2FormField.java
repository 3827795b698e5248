/*
 * Form field for the v2 sections, adding a description and a list of items to the base field's
 * label.
 */
package com.branelor.centerisd.specialsections.v2;

import com.branelor.centerisd.specialsections.general.SpecialSectionAbstractFormField;
import com.branelor.centerisd.specialsections.general.SpecialSectionFormFieldItem;

import java.util.ArrayList;

public class SpecialSectionV2FormField extends SpecialSectionAbstractFormField {

    private String description;

    /**
     * The constructor does not set this, so it stays null for fields built with that constructor.
     */
    private ArrayList<SpecialSectionFormFieldItem> items;

    // Used for the intro and conclusion screens, shown as text separators
    public SpecialSectionV2FormField(String label, String description) {
        // label is inherited from the base field and assigned directly here.
        this.label = label;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<SpecialSectionFormFieldItem> getItems() {
        return items;
    }
}
