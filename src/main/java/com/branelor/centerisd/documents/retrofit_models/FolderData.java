/*
 * One folder's own id and name together with its child file assets and subfolders, the same pair
 * of lists that DocumentsResponse carries. Its id is an int, while DocumentsFolder's id is a long.
 */
package com.branelor.centerisd.documents.retrofit_models;

import java.util.ArrayList;

public class FolderData {

    private int id;
    private String folder_name;
    private ArrayList<DocumentsFile> assets;
    private ArrayList<DocumentsFolder> folders;

    public int getId() {
        return id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public ArrayList<DocumentsFile> getAssets() {
        return assets;
    }

    public ArrayList<DocumentsFolder> getFolders() {
        return folders;
    }

}
