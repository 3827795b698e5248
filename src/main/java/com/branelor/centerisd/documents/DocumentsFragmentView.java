/*
 * Callbacks that the document list adapter uses to open a folder or download a file;
 * DocumentsFragment implements them.
 */
package com.branelor.centerisd.documents;

import android.support.annotation.NonNull;

import com.branelor.centerisd.documents.retrofit_models.DocumentsFile;
import com.branelor.centerisd.documents.retrofit_models.DocumentsFolder;

public interface DocumentsFragmentView {

    void openDocumentFolder(@NonNull DocumentsFolder documentsFolder);

    void downloadFile(@NonNull DocumentsFile documentsFile);

}
