/*
 * Shows a course module's content items in a RecyclerView and sends a tap on each item to the
 * screen or action its file type calls for. Binding shows a single-line title, an icon chosen from
 * the type and, for non-label items already read, a read mark; labels hide the icon column. A tap
 * first records the first visible row on the item. It then plays a video, downloads a resource
 * through DownloadManager behind a blocking progress dialog, opens a browser or web view, or shows
 * a label's text in a dialog, and most of these paths mark the item read in the local database.
 * Download completion arrives through onDownloadCompleted, which closes the dialog opened by
 * showDownloadingDialog.
 */
package com.qualelix.raltevia.Adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.ExoPlayerActivity;
import com.qualelix.raltevia.Activities.ExoPlayerForVimeoActivity;
import com.qualelix.raltevia.Activities.ILTActivity;
import com.qualelix.raltevia.Activities.LiveSessionActivity;
import com.qualelix.raltevia.Activities.MyWebView;
import com.qualelix.raltevia.Activities.MyWebViewQuiz;
import com.qualelix.raltevia.Activities.MyWebViewScrome;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Interfaces.OnDownloadingCompleted;
import com.qualelix.raltevia.Quiz.ContentHandler;
import com.qualelix.raltevia.Quiz.ContentType;
import com.qualelix.raltevia.Quiz.Model.ContentNew;
import com.qualelix.raltevia.Receivers.Download_Receiver;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.Utilities.Model;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements OnDownloadingCompleted so that Download_Receiver can call back into this adapter once
 * a file it registered has finished downloading.
 */
public class CourseContentAdapter extends RecyclerView.Adapter<CourseContentAdapter.ContentHolder> implements OnDownloadingCompleted {
    private Context mContext;
    private ArrayList<CourseContent> list;
    /**
     * The current download's progress dialog; each new download replaces it, so only the most
     * recent dialog is closed by onDownloadCompleted.
     */
    private ProgressDialog pd;
    /**
     * The label text dialog, kept in a field so that the close button's lambda can dismiss it.
     */
    AlertDialog ad;
    /**
     * Static id of the last enqueued download, overwritten by every new download; the Cancel
     * button removes whatever id it holds at the moment it is pressed.
     */
    public static long downloadReference;
    private SQLiteHandler dbHandler;
    private Toast toast;
    /**
     * Used only to read the first visible row when an item is tapped.
     */
    private LinearLayoutManager layoutManager;

    public CourseContentAdapter(Context mContext, ArrayList<CourseContent> list, LinearLayoutManager layoutManager) {
        this.mContext = mContext;
        this.list = list;
        this.dbHandler = new SQLiteHandler(mContext);
        this.layoutManager = layoutManager;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.inflate_my_course_content, parent, false);
        final ContentHolder holder = new ContentHolder(view);
        // The listener is attached once per holder, and the position is read at click time, so it
        // follows whichever row the holder is currently bound to.
        holder.module_layout.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            CourseContent content = list.get(position);
            onContentClicked(content);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        CourseContent content = list.get(position);
        // Line breaks are deleted rather than split on, e.g. "Intro\r\nPart 1" becomes "IntroPart
        // 1" before trimming.
        String name = content.getName().replace("\n", "").replace("\r", "");
        holder.tv_modName.setText(getTrimmedName(name.trim()));
        // The icon is loaded only when a type is present, because getProperImageResource calls
        // toLowerCase on it.
        if (content.getFileType() != null)
            Picasso.with(mContext).load(getProperImageResource(content)).into(holder.iv_modicon);

        // Both branches set visibility because holders are recycled between label and non-label
        // rows.
        if ("label".equalsIgnoreCase(content.getFileType())) {
            holder.LL_modIcon.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.LL_modIcon.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        }
        // The read mark needs a read count of at least 1, and labels keep it invisible even once
        // read.
        if (content.getRead() >= 1) {
            if ("label".equalsIgnoreCase(content.getFileType()))
                holder.iv_read.setVisibility(View.INVISIBLE);
            else
                holder.iv_read.setVisibility(View.VISIBLE);

        } else {
            holder.iv_read.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns "No Name" for null; otherwise returns the text before the first carriage return, or,
     * if there is none, before the first newline, e.g. "Week 1\nIntro" gives "Week 1"; a name
     * without breaks comes back whole.
     */
    private String getTrimmedName(String name) {
        if (name == null)
            return "No Name";
        if (name.contains("\r")) {
            if (name.startsWith("\r\n")) {
                name = name.substring(4);
            }
            return name.substring(0, name.indexOf("\r"));
        }
        if (name.contains("\n")) {
            if (name.startsWith("\n")) {
                name = name.substring(2);
            }
            return name.substring(0, name.indexOf("\n"));
        }
        return name;
    }

    /**
     * Maps the lower-cased type to a drawable; unknown types get folder2. A "resource" is refined
     * by URL substring: "mp3" gives the mp3 icon, "doc" (which also matches "docx") gives the doc
     * icon, and anything else gives the pdf icon, e.g. ".../notes.docx" gives ic_doc. The caller
     * must ensure the type is non-null.
     */
    private int getProperImageResource(CourseContent content) {
        switch (content.getFileType().toLowerCase()) {
            case "facetoface":
                return R.drawable.ic_ilt;
            case "label":
                return R.drawable.label_icon;
            case "quiz":
                return R.drawable.ic_quiz;
            case "url":
                return R.drawable.ic_video;
            case "folder":
                return R.drawable.ic_solution;
            case "assign":
                return R.drawable.ic_assign;
            case "zoom":
                return R.drawable.zm_ic_setting_zoom;
            case "chat":
                return R.drawable.ic_chat;
            case "resource":
                if (content.getUrl() != null && content.getUrl().contains("mp3"))
                    return R.drawable.ic_mp3;
                else if (content.getUrl() != null && (content.getUrl().contains("docx") || content.getUrl().contains("doc")))
                    return R.drawable.ic_doc;
                return R.drawable.pdf_new;
            default:
                return R.drawable.folder2;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views, looked up once per inflated row.
     */
    static class ContentHolder extends RecyclerView.ViewHolder
    {
        CustomTextView tv_modName;
        ImageView iv_modicon, iv_read;
        LinearLayout module_layout, main,LL_modIcon;
        TextView line;

        ContentHolder(View view)
        {
            super(view);
            tv_modName = view.findViewById(R.id.content_title);
            module_layout = view.findViewById(R.id.content_layout);
            iv_modicon = view.findViewById(R.id.content_modicon);
            iv_read = view.findViewById(R.id.iv_content_read);
            main = view.findViewById(R.id.main);
            LL_modIcon = view.findViewById(R.id.LL_modIcon);
            line =  view.findViewById(R.id.line);
        }
    }

    public void onContentClicked(CourseContent content)
    {
        // The first visible row is stored on the item so the list can be restored on return; the
        // video player also receives it as "scrollPosition".
        int position = layoutManager.findFirstVisibleItemPosition();
        content.setScrollPosition(position);
        // Any exception in the routing below, such as a null type or URL, ends in the generic
        // error toast at the bottom.
        try {
            int option;
            String type = content.getFileType().toLowerCase();
            // Urls, folders and resources are handled before the connectivity check, so these
            // branches run even when offline.
            if(type.equalsIgnoreCase("url") || type.equalsIgnoreCase("folder") || type.equalsIgnoreCase("resource")) {
                // Videos and resources are handled in-app, other urls and folders open externally
                if (type.equals("url") && content.getUrl().contains(".mp4") || type.equals("url") && content.getUrl().contains("player.vimeo.com") || type.equals("resource")) {
                    // Reached for a url containing ".mp4" or "player.vimeo.com", or for any
                    // resource (&& binds tighter than ||); folders and other urls take the else
                    // branch.
                    switch (type.toLowerCase()) {
                        case "url":
                            option = 0;
                            break;
                        case "resource":
                            option = 1;
                            break;
                        default:
                            option = -1;
                            break;
                    }
                    switch (option) {
                        case 0:
                            Intent vid_intent;
                            if (content.getUrl().contains(".mp4"))
                                vid_intent = new Intent(mContext, ExoPlayerActivity.class);
                            else if (content.getUrl().contains("https://player.vimeo.com"))
                                vid_intent = new Intent(mContext, ExoPlayerForVimeoActivity.class);
                            else
                                vid_intent = new Intent(mContext, ExoPlayerActivity.class);
                            vid_intent.putExtra("contentId", content.getContentId());
                            vid_intent.putExtra("scrollPosition", position);
                            mContext.startActivity(vid_intent);
                            break;
                        case 1:
                            // ".doc" also matches ".docx"; Word files go through downloadFileDoc,
                            // which tags the download "doc", and everything else is tagged "pdf".
                            if(content.getUrl().contains(".docx") || content.getUrl().contains(".doc")) {
                                downloadFileDoc(content);
                            }
                            else{
                                try {
                                    downloadFile(content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                } else {
                    if (content.getRead() <= 0)
                        dbHandler.markContentAsRead(content);

                    // Other urls and folders are handed to whichever app handles ACTION_VIEW; if
                    // none does, startActivity throws and the outer catch shows the error toast.
                    String url = content.getUrl();
                    dbHandler.markContentAsRead(content);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
            }
            else if (!Model.isConnectedToInternet(mContext, false) && !type.equals("label")) {
                // The previous toast is cancelled so that repeated taps show one message instead
                // of queuing several.
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(mContext, R.string.need_internet_connection, Toast.LENGTH_LONG);
                toast.show();
            }
            else {
                // Types without their own case, for example "page" is mapped but anything unlisted
                // is not, become -1 and use the default web view.
                switch (type.toLowerCase()) {
                    case "quiz":
                        option = 0;
                        break;
                    case "page":
                        option = 1;
                        break;
                    case "label":
                        option = 2;
                        break;
                    case "assign":
                        option = 3;
                        break;
                    case "facetoface":
                        option = 4;
                        break;
                    case "scorm":
                        option = 5;
                        break;
                    case "zoom":
                        option = 6;
                        break;
                    default:
                        option = -1;
                        break;
                }

                switch (option) {
                    case 0:
                        // a quiz without a web page runs in the app's own quiz screens
                        if (TextUtils.isEmpty(content.getAutoLoginURL()) && TextUtils.isEmpty(content.getUrl())) {
                            ContentNew quiz = new ContentNew();
                            quiz.setContentId(content.getContentId());
                            quiz.setContentType(ContentType.QUIZ);
                            new ContentHandler(mContext).onContentClicked(quiz);
                            break;
                        }
                        // Otherwise the quiz opens in its web view, preferring the auto-login URL
                        // over the plain URL; this path does not mark the quiz read.
                        goToWebViewQuiz(content.getAutoLoginURL(), content.getUrl());
                        break;
                    case 1:
                        dbHandler.markContentAsRead(content);
                        goToWebView(content.getAutoLoginURL(), content.getUrl(), false);
                        break;
                    case 2:
                        dbHandler.markContentAsRead(content);
                        // The in-memory item is marked read as well, so the rebind triggered when
                        // the dialog closes reflects it without reloading from the database; a -1
                        // lookup leaves the list untouched.
                        content.setRead(1);
                        if (getPositionOfContentFromList(content.getContentId()) >= 0)
                            list.set(getPositionOfContentFromList(content.getContentId()), content);
                        showTextDialog(content.getDescription());
                        break;
                    case 3:
                        dbHandler.markContentAsRead(content);
                        goToWebView(content.getAutoLoginURL(), content.getUrl(), true);
                        break;
                    case 4:
                        dbHandler.markContentAsRead(content);
                        Intent iltIntent = new Intent(mContext, ILTActivity.class);
                        // Instructor-led and live sessions receive the item's file id, not its
                        // content id, under the "contentId" key.
                        iltIntent.putExtra("contentId", content.getFileId());
                        mContext.startActivity(iltIntent);
                        break;
                    case 5:
                        dbHandler.markContentAsRead(content);
                        goToWebViewscorm(content.getAutoLoginURL(), content.getUrl(),content.getName());
                        break;
                    case 6:
                        dbHandler.markContentAsRead(content);
                        Intent liveIntent = new Intent(mContext, LiveSessionActivity.class);
                        liveIntent.putExtra("contentId", content.getFileId());
                        mContext.startActivity(liveIntent);
                        break;
                    default:
                        // Unlisted types are marked read, and they open in a web view with the
                        // exit dialog only if either URL is non-null.
                        dbHandler.markContentAsRead(content);
                        if (content.getAutoLoginURL() != null || content.getUrl() != null)
                            goToWebView(content.getAutoLoginURL(), content.getUrl(), true);
                        break;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(mContext, R.string.error_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear scan returning the index of the first item with this content id, or -1 if there is
     * none.
     */
    private int getPositionOfContentFromList(int contentId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getContentId() == contentId)
                return i;
        }
        return -1;
    }

    /**
     * The view is inflated without a parent because the dialog supplies its own; since the dialog
     * is cancelable, closing it by button, back or outside tap all reach the dismiss listener,
     * which rebinds every row.
     */
    private void showTextDialog(String description) {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.dialog_show_text, null);

        CustomTextView tv_label = promptsView.findViewById(R.id.tv_dialog_label_text);
        tv_label.setText(description);

        CustomTextView tv_close = promptsView.findViewById(R.id.tv_text_dialog_close);
        tv_close.setOnClickListener(v -> ad.dismiss());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(promptsView);

        ad = alertDialogBuilder.create();
        ad.setOnDismissListener(dialog -> notifyDataSetChanged());
        ad.show();
    }

    /**
     * Opens the general web view, using the auto-login URL when it is non-empty and the plain URL
     * otherwise; extras travel inside a Bundle under the "Bundle" key with "what" set to "URL".
     */
    private void goToWebView(String autoLoginURL, String url, boolean showExitDialog) {
        Intent intent = new Intent(mContext, MyWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("what", "URL");
        if (autoLoginURL != null && autoLoginURL.length() > 0)
            bundle.putString("url", autoLoginURL);
        else
            bundle.putString("url", url);
        bundle.putBoolean("ShowExitDialog", showExitDialog);
        intent.putExtra("Bundle", bundle);
        mContext.startActivity(intent);
    }
    /**
     * Same URL choice as goToWebView, but opens the quiz web view with the exit dialog always
     * enabled.
     */
    private void goToWebViewQuiz(String autoLoginURL, String url) {
        Intent intent = new Intent(mContext, MyWebViewQuiz.class);
        Bundle bundle = new Bundle();
        bundle.putString("what", "URL");
        if (autoLoginURL != null && autoLoginURL.length() > 0)
            bundle.putString("url", autoLoginURL);
        else
            bundle.putString("url", url);
        bundle.putBoolean("ShowExitDialog", true);
        intent.putExtra("Bundle", bundle);
        mContext.startActivity(intent);
    }
    /**
     * Same URL choice, but opens the SCORM web view with no exit dialog and the item name passed
     * as "header".
     */
    private void goToWebViewscorm(String autoLoginURL, String url,String header) {
        Intent intent = new Intent(mContext, MyWebViewScrome.class);
        Bundle bundle = new Bundle();
        bundle.putString("what", "URL");
        if (autoLoginURL != null && autoLoginURL.length() > 0)
            bundle.putString("url", autoLoginURL);
        else
            bundle.putString("url", url);
        bundle.putBoolean("ShowExitDialog", false);
        bundle.putString("header",header);
        intent.putExtra("Bundle", bundle);
        mContext.startActivity(intent);
    }

    /**
     * Enqueues the resource URL into the public Downloads folder, using the item name as the file
     * name, hidden from the system downloads UI. The id is stored before the dialog opens so that
     * Cancel can remove it; requireNonNull throws if the download service is unavailable, which
     * the caller catches.
     */
    private void downloadFile(CourseContent content) {
        Uri uri = Uri.parse(content.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("Raltevia").setTitle(content.getName());

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, content.getName());
        request.setVisibleInDownloadsUi(false);

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadReference = Objects.requireNonNull(manager).enqueue(request);
        try {
            showDownloadingDialog(manager, content,"pdf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to downloadFile except that the dialog registers the download with the "doc" type.
     */
    private void downloadFileDoc(CourseContent content) {
        Uri uri = Uri.parse(content.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("Raltevia").setTitle(content.getName());

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, content.getName());
        request.setVisibleInDownloadsUi(false);

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadReference = Objects.requireNonNull(manager).enqueue(request);
        try {
            showDownloadingDialog(manager, content,"doc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so only its Cancel button or
     * onDownloadCompleted closes it; it then registers this adapter, the item and the type with
     * Download_Receiver.
     */
    private void showDownloadingDialog(DownloadManager manager, CourseContent content,String type)
    {
        pd = new ProgressDialog(mContext);
        pd.setMessage("Downloading "+ content.getName());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setButton("CANCEL", (dialog, which) -> {
            manager.remove(downloadReference);
            pd.dismiss();
        });
        pd.show();
        try {
            Download_Receiver.setListener(this, content,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog if one exists and marks the item read only if it was not read
     * already; the list is not refreshed here, so the read mark appears on the next rebind.
     */
    @Override
    public void onDownloadCompleted(CourseContent content)
    {
        if (pd != null)
            pd.dismiss();
        if (content.getRead() <= 0)
            dbHandler.markContentAsRead(content);
    }
}
