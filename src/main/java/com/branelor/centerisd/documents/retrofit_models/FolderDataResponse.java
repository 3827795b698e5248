/*
 * Wraps one FolderData in a single field that is read through a getter.
 */
package com.branelor.centerisd.documents.retrofit_models;

@SuppressWarnings("ALL")
public class FolderDataResponse {

    private FolderData folder;

    public FolderData getFolder() {
        return folder;
    }

}
