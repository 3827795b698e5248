/*
 * File categories set from extensions; OTHER files are refused for download.
 */
package com.branelor.centerisd.documents;

public enum DocumentFileType {

    PDF,
    WORD,
    EXCEL,
    JPG,
    OTHER

}
