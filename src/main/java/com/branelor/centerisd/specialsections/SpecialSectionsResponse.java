/*
 * Holds a special-sections response's two form payloads: a version-one form in section_type and a
 * version-two form in form. Each is read through a getter with no setter.
 */
package com.branelor.centerisd.specialsections;

import com.branelor.centerisd.specialsections.v1.SpecialSectionV1Form;
import com.branelor.centerisd.specialsections.v2.SpecialSectionV2Form;

public class SpecialSectionsResponse {
    
    private SpecialSectionV1Form section_type;
    
    private SpecialSectionV2Form form;
    
    public SpecialSectionV1Form getSection_type() {
        return section_type;
    }
    
    public SpecialSectionV2Form getForm() {
        return form;
    }
    
}
