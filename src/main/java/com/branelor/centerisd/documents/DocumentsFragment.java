/*
 * Shows one level of a school section's document tree. With no folder id it loads the root folders
 * and files, and with one it loads that folder's contents; either way both lists go to
 * DocumentsListAdapter. The adapter calls back through DocumentsFragmentView: opening a folder
 * pushes a new instance of this fragment for it, and choosing a file enqueues it with
 * DownloadManager. The last enqueued download id and a matching view intent are kept in
 * fileDownloadPair. A receiver, registered between onStart and onStop, launches that intent when
 * the download completes.
 */
package com.branelor.centerisd.documents;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.documents.retrofit_models.DocumentsFile;
import com.branelor.centerisd.documents.retrofit_models.DocumentsFolder;
import com.branelor.centerisd.documents.retrofit_models.DocumentsResponse;
import com.branelor.centerisd.documents.retrofit_models.FolderDataResponse;
import com.branelor.centerisd.managers.PermissionsManager;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.z_base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

import retrofit.RetrofitError;

public class DocumentsFragment extends BaseFragment implements DocumentsFragmentView {

    /**
     * Argument key whose presence makes setData load that folder instead of the root listing.
     */
    public static final String FOLDER_ID = "folder_id";

    private RecyclerView rv_documents_fragment;

    private ProgressBar spinner_documents;

    /**
     * Download id returned by enqueue, paired with the ACTION_VIEW intent that opens the file.
     * Each new download replaces it, so only the most recent one is opened on completion.
     */
    private Pair<Long, Intent> fileDownloadPair;

    private BroadcastReceiver onFileDownloadCompleteReceiver;

    public static DocumentsFragment createNewInstance() {
        // -1 is not positive, so the root instance gets no arguments bundle.
        return createNewInstance(-1);
    }

    public static DocumentsFragment createNewInstance(long folderId) {
        DocumentsFragment documentsFragment = new DocumentsFragment();

        // Only positive ids are stored; for example 0 or -1 leave the arguments null, which
        // setData treats as the root.
        if (folderId > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong(FOLDER_ID, folderId);

            documentsFragment.setArguments(bundle);
        }

        return documentsFragment;
    }

    @Override
    protected void initNonUI() {
        super.initNonUI();

        // Built once here but only registered while the fragment is started.
        onFileDownloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (fileDownloadPair != null) {
                    // Completion is broadcast for every download, so the broadcast id is compared
                    // with the tracked one and other downloads are ignored; a missing extra reads
                    // as -1.
                    if (fileDownloadPair.first.longValue() == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)) {
                        try {
                            // Throws ActivityNotFoundException when no installed app handles the
                            // MIME type set on the intent, which is caught below.
                            startActivity(fileDownloadPair.second);
                            Toast.makeText(getContext(), "Download Completed", Toast.LENGTH_SHORT).show();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), "You don't have an app on your phone to read this type of file.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.documents_fragment;
    }

    @Override
    protected void linkUI() {
        rv_documents_fragment = views.getRecyclerView(R.id.rv_documents_fragment);
        spinner_documents = (ProgressBar) views.get(R.id.spinner_documents);
    }

    @Override
    protected void initUI() {
        rv_documents_fragment.setLayoutManager(new LinearLayoutManager(getPrimaryActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void setData() {
        // The spinner is shown before the request and hidden in both the success and error
        // callbacks.
        spinner_documents.setVisibility(View.VISIBLE);

        // The folder endpoint is used only when createNewInstance stored a positive folder id.
        if (getArguments() != null && getArguments().containsKey(FOLDER_ID)) {

            // The request is scoped by the current school id, section id and school token held in
            // AppInfo.
            RestClient.getApi().getFolderData(
                    AppInfo.CURRENT_SCHOOL.getId(),
                    AppInfo.CURRENT_SECTION.getId(),
                    getArguments().getLong(FOLDER_ID),
                    AppInfo.CURRENT_SCHOOL.getToken(),
                    new CustomCallback<FolderDataResponse>(getPrimaryActivity()) {
                        @Override
                        public void onSuccess(FolderDataResponse folderDataResponse) {
                            // The folder response wraps the subfolders and assets in getFolder(),
                            // unlike the root response, which exposes them directly.
                            updateList(folderDataResponse.getFolder().getFolders(), folderDataResponse.getFolder().getAssets());
                            spinner_documents.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(RetrofitError e) {
                            spinner_documents.setVisibility(View.GONE);
                        }
                    }
            );
        }
        else {
            RestClient.getApi().getDocuments(
                    AppInfo.CURRENT_SCHOOL.getId(),
                    AppInfo.CURRENT_SECTION.getId(),
                    AppInfo.CURRENT_SCHOOL.getToken(),
                    new CustomCallback<DocumentsResponse>(getPrimaryActivity()) {
                        @Override
                        public void onSuccess(DocumentsResponse documentsResponse) {
                            spinner_documents.setVisibility(View.GONE);
                            updateList(documentsResponse.getFolders(), documentsResponse.getAssets());
                        }

                        @Override
                        public void onError(RetrofitError e) {
                            spinner_documents.setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    /**
     * A fresh adapter is built on each load, so no expand state carries over from an earlier
     * adapter; folders are listed before files.
     */
    private void updateList(ArrayList<DocumentsFolder> folders, ArrayList<DocumentsFile> files) {
        rv_documents_fragment.setAdapter(new DocumentsListAdapter(
                getPrimaryActivity(),
                folders,
                files,
                this
        ));
    }

    @Override
    protected void setActions() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the calls balanced; completions
        // broadcast while the fragment is stopped do not reach this receiver.
        getPrimaryActivity().registerReceiver(onFileDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onStop() {
        super.onStop();
        getPrimaryActivity().unregisterReceiver(onFileDownloadCompleteReceiver);
    }

    @Override
    public void openDocumentFolder(@NonNull DocumentsFolder documentsFolder) {
        // Pushes a child fragment for the folder. Its title is the folder name with the HTML
        // entity sequences &amp;, &#39;, &#43;, &#45;, &#47; and &#58; replaced by &, ', +, -, /
        // and :.
        getMainFragment().addFragment(
                DocumentsFragment.createNewInstance(documentsFolder.getId()),
                documentsFolder.getFolder_name().replace("&amp;", "&").replace("&#39;", "'").replace("&#43;", "+").replace("&#45;", "-").replace("&#47;", "/").replace("&#58;", ":")
        );
    }

    @Override
    public void downloadFile(@NonNull final DocumentsFile documentsFile) {
        // An empty URL shows a toast without asking for any permission.
        if (!documentsFile.getUrl().isEmpty()) {
            // Write permission is requested because the destination is on external storage; if it
            // is rejected, nothing happens.
            PermissionsManager.getInstance(getPrimaryActivity()).checkWriteExternalStoragePermission(new PermissionsManager.OnPermissionsCallback() {
                @Override
                public void onPermissionRejected() {
                    // do nothing here
                }

                @Override
                public void onPermissionGranted() {
                    Intent openFileIntent = new Intent(Intent.ACTION_VIEW);

                    String fileType = null;
                    // The type is set by the adapter's setFileType when the row was bound. OTHER
                    // has no case, so fileType stays null and the unsupported toast is shown, for
                    // example for a .txt file.
                    switch (documentsFile.getFileType()) {
                        case PDF:
                            fileType = "application/pdf";
                            break;
                        case WORD:
                            fileType = "application/msword";
                            break;
                        case EXCEL:
                            fileType = "application/vnd.ms-excel";
                            break;
                        case JPG:
                            // The JPG type covers jpeg, png and jpg extensions, hence the wildcard
                            // image type.
                            fileType = "image/*";
                            break;
                    }

                    if (fileType != null) {
                        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                        if (downloadManager != null) {
                            // The destination is a folder named after the app under external
                            // storage; mkdirs creates it when missing, and its result is not
                            // checked.
                            File downloadsFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                            downloadsFolder.mkdirs();

                            // For example, name "Report" with extension "pdf" gives "Report.pdf",
                            // used both as the notification title and as the destination file
                            // name.
                            String nameOfTheFile = documentsFile.getFile_name() + "." + documentsFile.getFile_extension();

                            File file = new File(downloadsFolder, nameOfTheFile);

                            // Spaces in the URL become %20 before parsing; no other characters are
                            // changed. The notification stays visible after the download
                            // completes.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(documentsFile.getUrl().replace(" ", "%20")))
                                    .setTitle(nameOfTheFile)
                                    .setDescription("Downloading File...")
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setDestinationUri(Uri.fromFile(file));

                            // A content URI for the same destination file is built through the
                            // FileProvider, so the viewer app can read it. The authority string
                            // must match the provider's declared authority. The URI is built
                            // before the file exists; the file is only present once the download
                            // completes.
                            openFileIntent.setDataAndType(
                                    GenericFileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".com.branelor.centerisd.provider", file),
                                    fileType
                            );

                            // setFlags replaces all flags, so it must come before addFlags;
                            // reversing the two would drop the read grant the viewer needs.
                            openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // The id returned by enqueue is stored with the intent so the receiver
                            // can match the completion broadcast.
                            fileDownloadPair = new Pair<>(downloadManager.enqueue(request), openFileIntent);
                        }
                        else {
                            // Shown when the download service cannot be obtained.
                            Toast.makeText(getContext(), getString(R.string.there_was_an_error), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(getContext(), getString(R.string.file_type_not_supported), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            Toast.makeText(getContext(), getString(R.string.there_is_no_link_from_where), Toast.LENGTH_LONG).show();
        }
    }
}
