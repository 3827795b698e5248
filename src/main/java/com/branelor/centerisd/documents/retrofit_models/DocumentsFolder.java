/*
 * Holds one folder entry, an id and a folder name, exposed only through getters.
 */
package com.branelor.centerisd.documents.retrofit_models;

@SuppressWarnings("ALL")
public class DocumentsFolder implements BaseDocument {

    private long id;
    private String folder_name;

    public long getId() {
        return id;
    }

    public String getFolder_name() {
        return folder_name;
    }

}
