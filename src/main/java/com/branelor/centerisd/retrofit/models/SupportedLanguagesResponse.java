/*
 * Response model that carries the list of supported languages.
 */
package com.branelor.centerisd.retrofit.models;

import java.util.ArrayList;

public class SupportedLanguagesResponse {

    private ArrayList<SupportedLanguage> languages;

    public ArrayList<SupportedLanguage> getLanguages() {
        return languages;
    }

}
