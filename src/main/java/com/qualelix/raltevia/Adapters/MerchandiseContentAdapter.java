/*
 * Shows each SdcardData entry with a folder, media or document icon and a read tick, and turns a
 * tap into one of three paths chosen in onContentClicked. Media on device storage plays in place.
 * Media from a picked storage tree and every document are first copied into the app cache by
 * copyToCache, so the header restore changes only the copy. Documents go to an outside viewer
 * through FileProvider and are recorded as read at once by markRead, which writes merchandise_read
 * through SQLiteHandler and redraws the row. The list is held by reference, and its hasRead flags
 * are changed in place.
 */
package com.qualelix.raltevia.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.MerchandiseContentActivity;
import com.qualelix.raltevia.Activities.MerchandiseExoPlayer;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.SdcardData;
import com.qualelix.raltevia.Redesign.Merchandise;
import com.qualelix.raltevia.Utilities.CommonMethods;
import com.qualelix.raltevia.Utilities.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists one level of an offline course's content tree. A folder opens its children in a new
 * MerchandiseContentActivity. A file's path is its folderpath under <root>/<md5(courseId)>; its
 * protected header is restored before use (Model.replaceHeader). Audio and video play in
 * MerchandiseExoPlayer (request 200), which protects the file again, or deletes it when it was a
 * temporary copy out of a picked folder tree. Other files open in a viewer from a temporary copy.
 */
public class MerchandiseContentAdapter extends RecyclerView.Adapter<MerchandiseContentAdapter.ContentHolder> {
    /**
     * Matched with contains, so an extension counts as media when it appears anywhere in this
     * space-separated text: "mp4" and "wav" match, "pdf" does not.
     */
    private static final String MEDIA = "mp4 m4v mkv webm 3gp mp3 m4a aac wav";

    private final Context mContext;
    private final ArrayList<SdcardData> list;
    private final int courseId;
    private final SQLiteHandler dbHandler;

    public MerchandiseContentAdapter(Context mContext, ArrayList<SdcardData> list, LinearLayoutManager layoutManager, int courseId) {
        this.mContext = mContext;
        // A null list becomes an empty one, so getItemCount and the click lookup never see null; a
        // non-null list is kept by reference, not copied.
        this.list = list == null ? new ArrayList<>() : list;
        this.courseId = courseId;
        dbHandler = new SQLiteHandler(mContext);
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.inflate_merchandise_content, parent, false);
        ContentHolder holder = new ContentHolder(view);
        // The listener is attached once per holder and reads the position at click time, so a
        // recycled holder opens the entry it currently shows.
        holder.layout.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // getAdapterPosition gives NO_POSITION (-1) while the holder is not bound to an item,
            // for example during a removal animation; such clicks are ignored.
            if (position >= 0)
                onContentClicked(list.get(position), position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        SdcardData data = list.get(position);
        holder.title.setText(data.getTitle());
        if (isFolder(data)) {
            holder.icon.setImageResource(R.drawable.folder2);
        } else if (isMedia(data.getFolderPath())) {
            holder.icon.setImageResource(R.drawable.ic_video);
        } else {
            holder.icon.setImageResource(R.drawable.ic_doc);
        }
        // Only files show the tick; INVISIBLE rather than GONE keeps the row layout the same
        // whether or not the tick is shown.
        holder.read.setVisibility(!isFolder(data) && data.hasRead() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An entry counts as a folder when it is flagged as one or has any children, so a file entry
     * that carries children still opens as a folder.
     */
    private boolean isFolder(SdcardData data) {
        return data.isFolder() || (data.getChildren() != null && !data.getChildren().isEmpty());
    }

    private boolean isMedia(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path.replace(" ", "_"));
        // getFileExtensionFromUrl yields an empty string when it finds no extension; that case is
        // rejected before the substring test, because every string contains the empty string.
        return !extension.isEmpty() && MEDIA.contains(extension.toLowerCase());
    }

    /**
     * Folders never touch the file system: their children travel to a new
     * MerchandiseContentActivity as a parcelable list, and null children are sent as an empty
     * list.
     */
    private void onContentClicked(SdcardData data, int position) {
        if (isFolder(data)) {
            Intent intent = new Intent(mContext, MerchandiseContentActivity.class);
            intent.putParcelableArrayListExtra("ContentList", data.getChildren() == null ? new ArrayList<>() : data.getChildren());
            intent.putExtra("CourseId", courseId);
            mContext.startActivity(intent);
            return;
        }
        try {
            SharedPreferences sp = mContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            // A true valid_for_uri means the content sits in a storage tree the user picked and is
            // reached through the content_uri pref, not through a plain file path.
            boolean fromTree = sp.getBoolean("valid_for_uri", false);
            boolean media = isMedia(data.getFolderPath());
            // For example: tree plus video gives a cache copy that the player deletes (Delete is
            // true); local video gives the course file itself; any document, local or from a tree,
            // gives a cache copy.
            File file = fromTree || !media ? copyToCache(data, sp, fromTree) : new File(getCourseFolder() + "/" + data.getFolderPath());
            // copyToCache returns null when a path segment or the source file is missing; both
            // cases end here with the not-found message.
            if (file == null || !file.exists()) {
                Toast.makeText(mContext, R.string.offline_content_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            // For local media this is the course file itself, not a copy, so the header change
            // applies to the stored file.
            Model.replaceHeader(mContext, file.getAbsolutePath());
            // mContext must be an Activity for startActivityForResult; any other Context fails the
            // cast, and the catch below turns that into the retry message.
            if (media) {
                Intent intent = new Intent(mContext, MerchandiseExoPlayer.class);
                intent.putExtra("Path", file.getAbsolutePath());
                intent.putExtra("Delete", fromTree);
                intent.putExtra("CourseId", courseId);
                intent.putExtra("FileId", data.getFileId());
                intent.putExtra("Name", data.getTitle());
                ((Activity) mContext).startActivityForResult(intent, 200);
            } else {
                openDocument(file);
                // openDocument catches a missing viewer itself, so markRead runs whether or not an
                // app opened the file.
                markRead(data, position);
            }
        } catch (Exception e) {
            // Any stream, provider or cast failure in the steps above ends in the generic retry
            // toast.
            e.printStackTrace();
            Toast.makeText(mContext, R.string.error_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For example, courseId 12 gives Model.appPath + "/" + the MD5 of the text "12"; copyToCache
     * looks for the same folder name inside a picked tree.
     */
    private String getCourseFolder() {
        return Model.appPath + "/" + Model.getMD5("" + courseId);
    }

    /**
     * Copies the file under its own name (the header key depends on it) into the cache.
     */
    private File copyToCache(SdcardData data, SharedPreferences sp, boolean fromTree) throws Exception {
        // Each branch opens one stream, which the try-with-resources below closes together with
        // the output; a missing source returns null before any cache file is created.
        InputStream in;
        if (fromTree) {
            DocumentFile node = DocumentFile.fromTreeUri(mContext, Uri.parse(sp.getString("content_uri", "")));
            node = node == null ? null : node.findFile(Model.getMD5("" + courseId));
            // Walks the relative folderpath one name at a time; empty segments from leading or
            // doubled slashes are skipped, and once a lookup fails node stays null for the rest of
            // the walk.
            for (String segment : data.getFolderPath().split("/")) {
                if (node != null && !segment.isEmpty())
                    node = node.findFile(segment);
            }
            if (node == null)
                return null;
            in = mContext.getContentResolver().openInputStream(node.getUri());
        } else {
            File source = new File(getCourseFolder() + "/" + data.getFolderPath());
            if (!source.exists())
                return null;
            in = new FileInputStream(source);
        }
        // FileOutputStream truncates an earlier cache file of the same name, so a repeated open
        // replaces the old copy.
        File copy = new File(mContext.getCacheDir(), new File(data.getFolderPath()).getName());
        try (InputStream input = in; OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream; only the bytes
            // actually read are written, so the last partial chunk is exact.
            while ((read = input.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
        return copy;
    }

    private void openDocument(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName().replace(" ", "_"));
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths; that exception reaches the catch in onContentClicked.
        Uri uri = FileProvider.getUriForFile(mContext, "in.ac.wbnsou.android.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records a document view (type "D") in merchandise_read, where a repeat view of the same
     * course and file raises hit_count instead of adding a row. It then sets the in-memory flag
     * and rebinds only this row, so the tick appears without reloading the list.
     */
    private void markRead(SdcardData data, int position) {
        Merchandise read = new Merchandise();
        read.setCourseId(courseId);
        read.setFileId(data.getFileId());
        read.setFileName(data.getTitle());
        read.setFileType("D");
        read.setTimeStamp(CommonMethods.getTimeStamp());
        dbHandler.addToMerchandiseRead(read);
        data.setHasRead(true);
        notifyItemChanged(position);
    }

    /**
     * The views are looked up once here, so binding does no findViewById calls.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView icon, read;
        CustomTextView title;

        ContentHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.merchandise_content_layout);
            icon = view.findViewById(R.id.merchandise_content_icon);
            read = view.findViewById(R.id.merchandise_content_read);
            title = view.findViewById(R.id.merchandise_content_title);
        }
    }
}
