/*
 * Model for one supported language: its display name and its code.
 */
package com.branelor.centerisd.retrofit.models;

public class SupportedLanguage {

    private String language;
    private String code;

    public String getLanguage() {
        return language;
    }

    public String getCode() {
        return code;
    }
}
