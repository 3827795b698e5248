/*
 * FileProvider subclass with no overrides, used to share downloaded files.
 */
package com.branelor.centerisd.documents;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
