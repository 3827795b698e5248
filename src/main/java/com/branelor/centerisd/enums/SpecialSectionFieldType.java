/*
 * Maps the three field type labels to constants, and both toString and getField_type return the
 * label. Lookup compares exact, case-sensitive labels, so "text field" or an empty string falls
 * through to TEXT_AREA. fieldType must not be null.
 */
package com.branelor.centerisd.enums;

public enum SpecialSectionFieldType {

    TEXT_FIELD("Text Field"),
    DROPDOWN_MENU("Dropdown Menu"),
    TEXT_AREA("Text Area");

    private String field_type;

    SpecialSectionFieldType(String field_type) {
        this.field_type = field_type;
    }

    public static SpecialSectionFieldType getSpecialSectionFieldType(String fieldType) {

        // TEXT_AREA is never compared directly; the label "Text Area" reaches it through the final
        // fallback.
        if (TEXT_FIELD.getField_type().contentEquals(fieldType))
            return TEXT_FIELD;

        if (DROPDOWN_MENU.getField_type().contentEquals(fieldType))
            return DROPDOWN_MENU;

        return TEXT_AREA; // Any unrecognised type falls back to a text area

    }

    public String getField_type() {
        return field_type;
    }

    public String toString() {
        return field_type;
    }

}
