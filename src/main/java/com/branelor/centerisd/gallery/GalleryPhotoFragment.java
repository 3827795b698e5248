/*
 * Displays one gallery photo. The factory stores the URL in the fragment arguments, so a fragment
 * the system recreates still has it. initUI later has Picasso load that URL into the layout's root
 * view.
 */
package com.branelor.centerisd.gallery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.branelor.centerisd.R;
import com.branelor.centerisd.z_base.BaseFragment;
import com.squareup.picasso.Picasso;

public class GalleryPhotoFragment extends BaseFragment {

    /**
     * Key shared by the factory that writes the argument and initUI that reads it.
     */
    private final static String ARGUMENT_PHOTO_URL = "photo_url";

    public static GalleryPhotoFragment createNewInstance(@NonNull String entryPhotoUrl) {
        GalleryPhotoFragment galleryPhotoFragment = new GalleryPhotoFragment();
        Bundle fragmentData = new Bundle();
        fragmentData.putString(ARGUMENT_PHOTO_URL, entryPhotoUrl);
        galleryPhotoFragment.setArguments(fragmentData);
        return galleryPhotoFragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.gallery_photo_fragment;
    }

    @Override
    protected void linkUI() {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initUI() {
        // The layout root is cast to ImageView, so gallery_photo_fragment must have an ImageView
        // as its root element.
        Picasso.with(getActivity())
                .load(getArguments().getString(ARGUMENT_PHOTO_URL)).into((ImageView) views.root);
    }

    @Override
    protected void setActions() {

    }
}
