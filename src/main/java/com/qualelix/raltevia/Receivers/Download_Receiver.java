/*
 * Handles a finished DownloadManager download for the course content that setListener registered,
 * then tries to open the file in another app. setListener stores the listener, content item and
 * type string in static fields that onReceive and showFile read later, so it must be called before
 * the download ends. onReceive acts only when the broadcast's id equals
 * CourseContentAdapter.downloadReference. It queries the download's status, then either opens the
 * file on success or shows a toast for the failure reason. The listener is told the download
 * completed only when showFile has set successfullyOpened.
 */
package com.qualelix.raltevia.Receivers;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.CourseContentAdapter;
import com.qualelix.raltevia.Interfaces.OnDownloadingCompleted;
import com.qualelix.raltevia.Redesign.CourseContent;

import java.util.Objects;

public class Download_Receiver extends BroadcastReceiver {


    public static OnDownloadingCompleted onDownloadingCompleted;
    static CourseContent content;
    static String TypeOF = "";
    Context mContext;
    /**
     * Set by showFile. It stays false when the file was not opened, except for a doc type with no
     * viewer.
     */
    boolean successfullyOpened = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // A broadcast without the id extra gives -1, which skips the work below unless
        // downloadReference is also -1.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        try {
            if (CourseContentAdapter.downloadReference == downloadId) {
                try {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query();
                    //set the query filter to our previously Enqueued download
                    ImageDownloadQuery.setFilterById(downloadId);
                    //Query the download manager about downloads that have been requested.
                    Cursor cursor = Objects.requireNonNull(downloadManager).query(ImageDownloadQuery);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                    DocumentFile documentFile = DocumentFile.fromSingleUri(mContext, uri);
                    // Reason codes are checked before STATUS_FAILED. For example, a failed
                    // download with ERROR_INSUFFICIENT_SPACE shows the space message naming the
                    // storage path instead of the generic one.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        showFile(Objects.requireNonNull(documentFile));
                    } else if (reason == DownloadManager.ERROR_FILE_ERROR || reason == DownloadManager.ERROR_UNHANDLED_HTTP_CODE) {
                        Toast.makeText(context, R.string.download_failed_File, Toast.LENGTH_SHORT).show();
                    } else if (reason == DownloadManager.ERROR_UNKNOWN) {
                        Toast.makeText(context, R.string.download_failed_UNKNOWN, Toast.LENGTH_SHORT).show();
                    } else if (reason == DownloadManager.ERROR_INSUFFICIENT_SPACE) {
                        Toast.makeText(context, context.getString(R.string.download_failed_space, path), Toast.LENGTH_LONG).show();
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any error while querying or opening ends in the generic unable-to-download
                    // toast, such as a missing file Uri that makes requireNonNull throw.
                    e.printStackTrace();
                    Toast.makeText(context, R.string.unable_download_file, Toast.LENGTH_SHORT).show();
                }
                // Runs even after the inner catch, but successfullyOpened then stays false, so the
                // listener is not called.
                if (onDownloadingCompleted != null && content != null && successfullyOpened)
                    onDownloadingCompleted.onDownloadCompleted(content);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, R.string.unable_download_file, Toast.LENGTH_SHORT).show();
        }
    }

    private void showFile(DocumentFile documentFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A TypeOF of pdf forces the PDF MIME type. Other types derive the MIME type from the
        // extension of the content's URL.
        if (TypeOF.equalsIgnoreCase("pdf"))  {
            intent.setDataAndType(documentFile.getUri(), "application/pdf");
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(content.getUrl());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // getFileExtensionFromUrl returns an empty string when no extension is found. In that
            // case, or when the extension has no known MIME type, the file is sent as
            // application/msword.
            if (!extension.equalsIgnoreCase("") && mimeType != null) {
                intent.setDataAndType(documentFile.getUri(), mimeType);
            } else {
                intent.setDataAndType(documentFile.getUri(), "application/msword");
            }
        }
        // NEW_TASK is needed to start an activity from a receiver's context, and the read grant
        // lets the viewer open the content Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
            successfullyOpened = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // A doc type with no viewer still counts as handled, so the listener is told the
            // download completed. Other types are not.
            if (TypeOF.equalsIgnoreCase("doc")) {
                successfullyOpened = true;
                Toast.makeText(mContext, R.string.no_app_found_word, Toast.LENGTH_LONG).show();
            } else
            Toast.makeText(mContext,R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static void setListener(OnDownloadingCompleted listener, CourseContent courseContent, String typeof) {
        onDownloadingCompleted = listener;
        content = courseContent;
        TypeOF = typeof;
    }
}
