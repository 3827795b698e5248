/*
 * Flattens folders, then files, into one list of rows that share the documents_item layout. Folder
 * rows forward taps to openDocumentFolder; file rows expand and collapse an options strip with
 * open, mail and share actions. Expansion is tracked by adapter position in two lists.
 * toBeOpenedFilePositions marks rows that should animate open on their next bind, and
 * openedFilesPositions marks rows already open. A tap updates these lists and requests a rebind,
 * and setData reads them to choose between animating open, showing open or showing closed.
 */
package com.branelor.centerisd.documents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.branelor.centerisd.R;
import com.branelor.centerisd.documents.retrofit_models.BaseDocument;
import com.branelor.centerisd.documents.retrofit_models.DocumentsFile;
import com.branelor.centerisd.documents.retrofit_models.DocumentsFolder;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;

import java.util.ArrayList;
import java.util.List;

public class DocumentsListAdapter extends BaseRecyclerViewAdapter<BaseDocument> {

    private static final int OPEN_CLOSE_ANIMATION_DURATION = 200;

    private final DocumentsFragmentView documentsFragmentView;

    /**
     * Positions of expanded file rows; the state follows the position, not the item.
     */
    private ArrayList<Integer> openedFilesPositions;
    /**
     * Positions waiting to animate open on their next bind; setData moves each one into
     * openedFilesPositions.
     */
    private ArrayList<Integer> toBeOpenedFilePositions;

    DocumentsListAdapter(Context context, @Nullable List<DocumentsFolder> folders, @Nullable List<DocumentsFile> files, @NonNull DocumentsFragmentView documentsFragmentView) {
        // The base class starts with an empty list, which is filled below.
        super(context, new ArrayList<BaseDocument>());

        this.documentsFragmentView = documentsFragmentView;
        this.openedFilesPositions = new ArrayList<>();
        this.toBeOpenedFilePositions = new ArrayList<>();

        // For example, 2 folders and 3 files give folders at 0–1 and files at 2–4, announced as
        // one insertion at 0 with count 5; null lists are skipped.
        int itemsCount = 0;
        if (folders != null) {
            items.addAll(folders);
            itemsCount += folders.size();
        }
        if (files != null) {
            items.addAll(files);
            itemsCount += files.size();
        }

        notifyItemRangeWasInserted(0, itemsCount);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.documents_item;
    }

    @Override
    protected void setData(final ViewsHolder views, final BaseDocument item, int position) {
        // Any item that is not a folder is treated as a file and cast to DocumentsFile.
        DocumentsFolder documentsFolder = item instanceof DocumentsFolder ? (DocumentsFolder) item : null;
        final DocumentsFile documentsFile = documentsFolder == null ? (DocumentsFile) item : null;

        // setFileType also records the type on the file, which downloadFile reads later, so a row
        // must be bound before its download.
        views.getImageView(R.id.iv_documents_item_icon).setImageResource(
                documentsFolder != null ? R.drawable.documents_folder_icon : setFileType(documentsFile)
        );

        views.getTextView(R.id.tv_documents_item_name).setText(
                documentsFile == null ? documentsFolder.getFolder_name() : documentsFile.getFile_name()
        );

        if (toBeOpenedFilePositions.contains(views.getAdapterPosition())) {
            // Integer.valueOf makes remove delete by value rather than by index.
            toBeOpenedFilePositions.remove(Integer.valueOf(views.getAdapterPosition()));
            openedFilesPositions.add(views.getAdapterPosition());

            // Alpha is set to 0 before the strip is made visible so the fade, delayed 300 ms,
            // starts from invisible.
            views.get(R.id.ll_documents_item_options).setAlpha(0);
            views.get(R.id.ll_documents_item_options).setVisibility(View.VISIBLE);
            views.get(R.id.ll_documents_item_options).animate()
                    .alpha(1)
                    .setDuration(OPEN_CLOSE_ANIMATION_DURATION)
                    .setStartDelay(300)
                    .start();

            views.get(R.id.iv_documents_item_arrow).animate()
                    .rotation(180)
                    .setDuration(OPEN_CLOSE_ANIMATION_DURATION)
                    .start();
        }
        else if (openedFilesPositions.contains(views.getAdapterPosition())) {
            // An already open row gets its final state directly, with no animation, for example
            // when it is rebound after scrolling.
            views.getImageView(R.id.iv_documents_item_arrow).setRotation(180);

            views.get(R.id.ll_documents_item_options).setAlpha(1);
            views.get(R.id.ll_documents_item_options).setVisibility(View.VISIBLE);
        }
        else {
            views.getImageView(R.id.iv_documents_item_arrow).setRotation(0);

            // Folder rows always land here, because folder positions are never added to either
            // list.
            views.get(R.id.ll_documents_item_options).setVisibility(View.GONE);
        }

        views.get(R.id.ll_documents_item_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item instanceof DocumentsFolder) {
                    documentsFragmentView.openDocumentFolder((DocumentsFolder) item);
                }
                else {
                    // A tap on an open file row closes it; otherwise it queues the row to open.
                    if (openedFilesPositions.contains(views.getAdapterPosition())) {
                        openedFilesPositions.remove(Integer.valueOf(views.getAdapterPosition()));
                        // The position is removed first, so the rebind at the end of the fade
                        // takes the closed branch and sets the strip to GONE; until then it stays
                        // visible at alpha 0.
                        views.get(R.id.ll_documents_item_options)
                                .animate()
                                .alpha(0)
                                .setDuration(OPEN_CLOSE_ANIMATION_DURATION)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyItemWasChanged(views.getAdapterPosition());
                                    }
                                })
                                .start();

                        views.getImageView(R.id.iv_documents_item_arrow)
                                .animate()
                                .rotation(0)
                                .setDuration(OPEN_CLOSE_ANIMATION_DURATION)
                                .start();
                    }
                    else {
                        // Queuing the position and then rebinding makes setData run the opening
                        // animation.
                        toBeOpenedFilePositions.add(views.getAdapterPosition());
                        notifyItemWasChanged(views.getAdapterPosition());
                    }
                }
            }
        });
    }

    @Override
    protected void setActions(ViewsHolder views, final BaseDocument item, int position) {
        // Listeners are set on every row, but the options strip is only ever shown for file rows,
        // so the DocumentsFile casts below only run for files.
        views.get(R.id.tv_documents_item_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentsFragmentView.downloadFile((DocumentsFile) item);
            }
        });
        views.get(R.id.tv_documents_item_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentsFile file = (DocumentsFile) item;

                // message/rfc822 narrows the chooser to email apps; the recipient and subject are
                // empty and the body is the file URL.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, file.getUrl());

                try {
                    context.startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shares the URL as plain text; unlike the mail action, this one does not catch
        // ActivityNotFoundException.
        views.get(R.id.tv_documents_item_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentsFile file = (DocumentsFile) item;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, file.getUrl());
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent,"Share with"));
            }
        });
    }

    /**
     * Maps the extension case-insensitively, stores the type and icon on the file, and returns the
     * icon. For example, "PNG" gives JPG with the image icon, while "txt" gives OTHER, which
     * downloadFile refuses.
     */
    private int setFileType(DocumentsFile file) {
        if (file.getFile_extension().equalsIgnoreCase("pdf")) {
            file.setFileTypeAndIcon(DocumentFileType.PDF, R.drawable.documents_pdf_icon);
            return R.drawable.documents_pdf_icon;
        }
        else if (file.getFile_extension().equalsIgnoreCase("docx") || file.getFile_extension().equalsIgnoreCase("doc")) {
            file.setFileTypeAndIcon(DocumentFileType.WORD, R.drawable.documents_word_icon);
            return R.drawable.documents_word_icon;
        }
        else if (file.getFile_extension().equalsIgnoreCase("xlsx") || file.getFile_extension().equalsIgnoreCase("xls")) {
            file.setFileTypeAndIcon(DocumentFileType.EXCEL, R.drawable.documents_excel_icon);
            return R.drawable.documents_excel_icon;
        }
        else if (file.getFile_extension().equalsIgnoreCase("jpeg") || file.getFile_extension().equalsIgnoreCase("png") || file.getFile_extension().equalsIgnoreCase("jpg")) {
            file.setFileTypeAndIcon(DocumentFileType.JPG, R.drawable.documents_image_icon);
            return R.drawable.documents_image_icon;
        }
        else {
            file.setFileTypeAndIcon(DocumentFileType.OTHER, R.drawable.documents_file_icon);
            return R.drawable.documents_file_icon;
        }
    }
}
