/*
 * Version-two form data: the shared form base typed to SpecialSectionV2FormField, plus a version
 * string, a font_color string, and a title and description for both an intro message and a
 * conclusion message. All of these are read through getters only, with no setters.
 */
package com.branelor.centerisd.specialsections.v2;

import com.branelor.centerisd.specialsections.general.SpecialSectionAbstractForm;

public class SpecialSectionV2Form extends SpecialSectionAbstractForm<SpecialSectionV2FormField> {

    private String version;

    private String font_color;

    private String intro_message_title;

    private String intro_message_description;

    private String conclusion_message_title;

    private String conclusion_message_description;

    public String getFont_color() {
        return font_color;
    }

    public String getIntro_message_title() {
        return intro_message_title;
    }

    public String getIntro_message_description() {
        return intro_message_description;
    }

    public String getConclusion_message_title() {
        return conclusion_message_title;
    }

    public String getConclusion_message_description() {
        return conclusion_message_description;
    }

    public String getVersion() {
        return version;
    }

}
