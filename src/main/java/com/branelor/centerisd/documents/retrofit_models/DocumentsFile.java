/*
 * Holds one file entry whose name, extension and URL can only be read through getters. A file type
 * and an icon value are added afterwards, and only together, through setFileTypeAndIcon. Until
 * that call fileType is null and icon is 0.
 */
package com.branelor.centerisd.documents.retrofit_models;

import com.branelor.centerisd.documents.DocumentFileType;

@SuppressWarnings("ALL")
public class DocumentsFile implements BaseDocument {

    private String file_name;
    private String file_extension;
    private String url;

    // These are computed fields
    private DocumentFileType fileType;
    private int icon;

    public String getFile_name() {
        return file_name;
    }

    public String getUrl() {
        return url;
    }

    public String getFile_extension() {
        return file_extension;
    }

    public DocumentFileType getFileType() {
        return fileType;
    }

    /**
     * Package-private, unlike the other getters, so only classes in this package can read the
     * icon.
     */
    int getIcon() {
        return icon;
    }

    public void setFileTypeAndIcon(DocumentFileType fileType, int icon) {
        this.fileType = fileType;
        this.icon = icon;
    }

}
