/*
 * Field kinds that carry no label or lookup method, unlike SpecialSectionFieldType.
 */
package com.branelor.centerisd.enums;

public enum SpecialSectionV2FieldType {

    INPUT_FIELD,
    TEXT_AREA_FIELD,
    TEXT_SEPARATOR,
    DATE_FIELD,
    DROPDOWN_FIELD,
    YES_NO_FIELD,
    EMAIL_FIELD,
    PHONE_FIELD,
    CHECKBOX_FIELD,
    WEBSITE_FIELD,

}
