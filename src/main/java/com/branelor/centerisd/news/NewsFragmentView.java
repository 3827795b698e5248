/*
 * Lets the list adapter ask its host to show a cover photo by URL.
 */
package com.branelor.centerisd.news;

import android.support.annotation.NonNull;

public interface NewsFragmentView {
    void showCoverPhoto(@NonNull String photoUrl);
}
