/*
 * Tests the Documents section: the icon chosen for each file type, opening a folder, and the open,
 * mail and share options of a file. Open asks for write storage permission, queues a download into
 * the app's folder and, when the matching completion broadcast arrives, starts a viewer through a
 * content URI; other tests cover a missing URL, an unsupported type, a refusal and a screen
 * rebuilt before the permission answer. Helpers open the section through the left menu and find
 * the list of whichever child fragment sits on top.
 */
package com.branelor.centerisd.documents;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsFragmentTest extends AppTest {

    /**
     * Permission the open option needs before it downloads anything.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void openDownloadsTheFileAndViewsItWhenTheDownloadCompletes() {
        RecyclerView list = openDocuments();
        // Expected icons for the first five rows, in list order.
        int[] icons = {R.drawable.documents_folder_icon, R.drawable.documents_excel_icon, R.drawable.documents_image_icon,
                R.drawable.documents_file_icon, R.drawable.documents_pdf_icon};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) item(list, i).findViewById(R.id.iv_documents_item_icon)).getDrawable()).getCreatedFromResId());
        }

        // Tapping the first row's info opens it as a folder, whose name then replaces the action
        // bar title.
        item(list, 0).findViewById(R.id.ll_documents_item_info).performClick();
        // The folder's list is a different view from the section's, so a new list with an adapter
        // means the folder screen is up.
        waitFor(() -> shownList() != list && shownList().getAdapter() != null);
        assertEquals("Forms & Handbooks", ((TextView) activity.findViewById(R.id.tv_action_bar_title)).getText().toString());
        RecyclerView folder = shownList();
        assertEquals("Archive", name(folder, 0));
        assertEquals("Dress Code", name(folder, 2));

        tapOption(folder, 2, R.id.tv_documents_item_open);
        // The permission is granted on the application as well as reported in the result, so both
        // say the same.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download was queued after the grant.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = queuedDownload();
        // The space in the file name is percent-encoded in the request URI, while the destination
        // keeps the name as shown.
        assertEquals(Uri.parse("https://www.centerisd.org/docs/dress%20code.docx"), shadowOf(shadowOf(downloads).getRequest(id)).getUri());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(id)).getDestination().getPath().endsWith("/Center ISD/Dress Code.docx"));

        // Clears intents started earlier, so the null check below concerns only the broadcast for
        // another id.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // A completion for another download's id must start nothing; only the queued id leads to a
        // viewer.
        complete(id + 1);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        complete(id);
        Intent viewer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The MIME type follows the file's extension.
        assertEquals("application/msword", viewer.getType());
        // The viewer gets a content URI from the app's file provider, ending in the saved file's
        // name.
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("com.branelor.centerisd.com.branelor.centerisd.provider", viewer.getData().getAuthority());
        assertEquals("Dress Code.docx", viewer.getData().getLastPathSegment());
    }

    @Test
    public void mailAndShareSendTheFileUrl() {
        RecyclerView list = openDocuments();
        // Mail is chosen from the options row that tapping the info opens; share is tapped next on
        // the same row, which still shows its options.
        tapOption(list, 1, R.id.tv_documents_item_mail);
        // Both options go through a chooser, so the real intent sits in EXTRA_INTENT, and each
        // carries the file's URL as text.
        Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("https://www.centerisd.org/docs/bus.xlsx", mail.getStringExtra(Intent.EXTRA_TEXT));

        item(list, 1).findViewById(R.id.tv_documents_item_share).performClick();
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.centerisd.org/docs/bus.xlsx", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openSaysWhenAFileHasNoUrlOrCantBeViewedAndDoesNothingWhenRefused() {
        RecyclerView list = openDocuments();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

        // Row 4 has no URL: a toast appears and no permission is asked for.
        tapOption(list, 4, R.id.tv_documents_item_open);
        assertEquals(activity.getString(R.string.there_is_no_link_from_where), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Row 2 is refused the permission, so no download is queued.
        tapOption(list, 2, R.id.tv_documents_item_open);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, downloads.getRequestCount());

        // With the permission held, row 3, whose type is unsupported, gets a toast and still no
        // download.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        tapOption(list, 3, R.id.tv_documents_item_open);
        assertEquals(activity.getString(R.string.file_type_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void anImageOpensInAnImageViewer() {
        RecyclerView list = openDocuments();
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        tapOption(list, 2, R.id.tv_documents_item_open);
        // Row 2 is the image file, so its download ends in a viewer for any image type.
        complete(queuedDownload());
        assertEquals("image/*", shadowOf(activity.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void openAfterTheScreenIsRecreatedAsksThatScreenForThePermission() {
        // the push registration asks for nothing, and a first file downloads at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, WRITE);
        // A first download with the permission already held, on the screen about to be recreated.
        tapOption(openDocuments(), 1, R.id.tv_documents_item_open);
        // recreate builds a new activity, so the field must be read again from the controller.
        controller.recreate();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.iv_main_activity_splash_screen).getVisibility() == View.GONE);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Counted before the second tap, as the first download already added one.
        int queued = downloads.getRequestCount();

        // Denying now makes the next open ask again; the request must reach the new activity, not
        // the destroyed one.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        tapOption(showDocuments(), 2, R.id.tv_documents_item_open);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant sent to the new activity queues exactly one more download.
        assertEquals(queued + 1, downloads.getRequestCount());
    }

    private RecyclerView openDocuments() {
        startApp();
        return showDocuments();
    }

    private RecyclerView showDocuments() {
        item((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment), 7).performClick();
        waitFor(() -> shownList() != null && shownList().getAdapter() != null);
        return shownList();
    }

    private long queuedDownload() {
        // Reads the first row of the manager's query, the only download queued where this is
        // called.
        Cursor queued = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        queued.moveToFirst();
        return queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
    }

    private void complete(long downloadId) {
        // Sends the broadcast a finished download would send, then lets the main looper deliver
        // it.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        waitFor(() -> true);
    }

    // the list of the fragment on top of MainFragment
    private RecyclerView shownList() {
        // The last top-level fragment is taken as MainFragment; its child manager holds the shown
        // screens, the newest last.
        List<Fragment> main = activity.getSupportFragmentManager().getFragments();
        List<Fragment> shown = main.get(main.size() - 1).getChildFragmentManager().getFragments();
        // Null while no child fragment or its view exists yet, so waitFor can poll this.
        View view = shown.isEmpty() ? null : shown.get(shown.size() - 1).getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.rv_documents_fragment);
    }

    private static void tapOption(RecyclerView list, int position, int option) {
        item(list, position).findViewById(R.id.ll_documents_item_info).performClick();
        // Lets the row redraw with its options before checking them; item is fetched again each
        // time because the view holder may have been rebound.
        waitFor(() -> true);
        assertEquals(View.VISIBLE, item(list, position).findViewById(R.id.ll_documents_item_options).getVisibility());
        item(list, position).findViewById(option).performClick();
    }

    /**
     * The displayed name of the row at that position.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.tv_documents_item_name)).getText().toString();
    }
}
