/*
 * Marker type with no members, implemented by DocumentsFile and DocumentsFolder so both can share
 * one type.
 */
package com.branelor.centerisd.documents.retrofit_models;

public interface BaseDocument {
}
