/*
 * Top-level listing holding folders and file assets. Neither list is initialised here, so either
 * is null unless it was assigned from outside.
 */
package com.branelor.centerisd.documents.retrofit_models;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class DocumentsResponse {

    private ArrayList<DocumentsFolder> folders;
    private ArrayList<DocumentsFile> assets;

    public ArrayList<DocumentsFolder> getFolders() {
        return folders;
    }

    public ArrayList<DocumentsFile> getAssets() {
        return assets;
    }

}
