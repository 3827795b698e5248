/*
 * Shows a full-screen gallery of photos, given by URL, that the user swipes through. Callers use
 * one of the two public static launchers. Each turns its input into a list of URLs and a start
 * index, and packs both into the Intent. setData reads them back, builds a GalleryPagerAdapter
 * over the list and moves the pager to the start index. A counter such as "2 of 5" follows the
 * selected page and is hidden when there is only one photo. setData relies on the views found in
 * linkUI.
 */
package com.branelor.centerisd.gallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.branelor.centerisd.R;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeedImage;
import com.branelor.centerisd.z_base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GalleryActivity extends BaseActivity {

    /**
     * Extra keys shared by the private launcher that writes them and setData that reads them; the
     * two must stay identical or the hand-off is lost.
     */
    private static final String EXTRA_GALLERY_SELECTED_PHOTO_POSITON = "selected_photo_positon";
    private static final String EXTRA_GALLERY_PHOTOS_URLS_LIST = "photos_urls_list";
    private ViewPager vp_gallery_activity;
    private TextView tv_gallery_activity_photo_number;

    private ArrayList<String> photosUrls;

    /**
     * URLs are copied in list order, so selectedPhotoNr must be an index into liveFeedImages.
     */
    public static void startActivity(@NonNull Activity activity, int selectedPhotoNr, @NonNull List<LiveFeedImage> liveFeedImages) {
        ArrayList<String> photosUrls = new ArrayList<>();
        for (LiveFeedImage liveFeedImage : liveFeedImages) {
            photosUrls.add(liveFeedImage.getUrl());
        }
        startActivity(activity, selectedPhotoNr, photosUrls);
    }

    /**
     * Single-photo case: start index 0, and setData will hide the counter because the list has one
     * entry.
     */
    public static void startActivity(@NonNull Activity activity, @NonNull String photoUrl) {
        ArrayList<String> photosUrls = new ArrayList<>();
        photosUrls.add(photoUrl);
        startActivity(activity, 0, photosUrls);
    }

    /**
     * The ArrayList goes in as a Serializable extra, which is why setData reads it back with
     * getSerializable and a cast.
     */
    private static void startActivity(@NonNull Activity activity, int photoPos, @NonNull ArrayList<String> photosUrls) {
        Intent galleryActivityIntent = new Intent(activity, GalleryActivity.class);
        galleryActivityIntent.putExtra(EXTRA_GALLERY_SELECTED_PHOTO_POSITON, photoPos);
        galleryActivityIntent.putExtra(EXTRA_GALLERY_PHOTOS_URLS_LIST, photosUrls);
        activity.startActivity(galleryActivityIntent);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.gallery_activity;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar in sticky immersive mode; these flags need API 19, which the
        // TargetApi annotation acknowledges.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void linkUI() {
        vp_gallery_activity = (ViewPager) views.get(R.id.vp_gallery_activity);
        tv_gallery_activity_photo_number = views.getTextView(R.id.tv_gallery_activity_photo_number);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setData() {
        Bundle galleryActivityExtras = getIntent().getExtras();
        if (galleryActivityExtras != null) {
            // A missing list extra gives null, and the setup below is skipped, leaving the pager
            // without an adapter; getInt returns 0 if the position extra is absent.
            photosUrls = (ArrayList<String>) galleryActivityExtras.getSerializable(EXTRA_GALLERY_PHOTOS_URLS_LIST);
            int startPhotoPosition = galleryActivityExtras.getInt(EXTRA_GALLERY_SELECTED_PHOTO_POSITON);
            if (photosUrls != null) {
                // The counter is 1-based: start index 2 with five URLs shows "3 of 5". With one
                // photo it is hidden, and no other page can ever be selected to update it.
                if (photosUrls.size() > 1) {
                    setPhotoNr(startPhotoPosition + 1);
                } else {
                    tv_gallery_activity_photo_number.setVisibility(View.GONE);
                }
                GalleryPagerAdapter galleryPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), photosUrls);
                // Keeps every page except the visible one alive offscreen. For example, 5 photos
                // gives a limit of 4, so swiping does not rebuild a photo page.
                vp_gallery_activity.setOffscreenPageLimit(photosUrls.size() - 1);
                vp_gallery_activity.setAdapter(galleryPagerAdapter);
                // Jumps without animation, before the listener is attached, so the counter set
                // above comes from the start index directly.
                vp_gallery_activity.setCurrentItem(startPhotoPosition, false);
                vp_gallery_activity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Pager positions are 0-based, so page 0 shows "1 of N".
                        setPhotoNr(position + 1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    @Override
    protected void setActions() {
        views.get(R.id.iv_gallery_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back icon behaves like the system back button.
                GalleryActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Expects an already 1-based number; Locale.US keeps the digits in ASCII whatever the device
     * locale.
     */
    private void setPhotoNr(int position) {
        tv_gallery_activity_photo_number.setText(String.format(Locale.US, "%d of %d", position, photosUrls.size()));
    }
}
