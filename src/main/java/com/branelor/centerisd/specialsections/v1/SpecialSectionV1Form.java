/*
 * Version-one form data: the shared form base typed to SpecialSectionV1FormField, plus a
 * disclaimer note, a success message and a list of strings, all read-only.
 */
package com.branelor.centerisd.specialsections.v1;

import com.branelor.centerisd.specialsections.general.SpecialSectionAbstractForm;

import java.util.ArrayList;

public class SpecialSectionV1Form extends SpecialSectionAbstractForm<SpecialSectionV1FormField> {

    /**
     * The V1 creator draws this only when it is neither null nor empty.
     */
    private String disclaimer_note;

    private String success_message;

    private ArrayList<String> fields_list;

    public String getDisclaimer_note() {
        return disclaimer_note;
    }

    public ArrayList<String> getFields_list() {
        return fields_list;
    }

    public String getSuccess_message() {
        return success_message;
    }
}
