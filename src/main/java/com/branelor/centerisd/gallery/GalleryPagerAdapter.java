/*
 * Feeds the gallery pager one GalleryPhotoFragment per URL, created on demand for each position.
 * As a state adapter it may drop offscreen fragments and later recreate them from the same list.
 */
package com.branelor.centerisd.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> photos_urls;

    GalleryPagerAdapter(FragmentManager fragmentManager, ArrayList<String> photos_urls) {
        super(fragmentManager);
        this.photos_urls = photos_urls;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions below getCount, the list size.
        return GalleryPhotoFragment.createNewInstance(photos_urls.get(position));
    }

    @Override
    public int getCount() {
        return photos_urls.size();
    }
}
