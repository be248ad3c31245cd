/*
 * Binds the caller's list of Certificate objects, kept as passed, to rows that show the course
 * name and two buttons. Click listeners are attached once per holder in onCreateViewHolder and
 * read the row's current position at click time, so a recycled holder acts on the certificate it
 * now shows. Both actions parse the certificate's file path as a URI. One hands it to whatever app
 * can view it; the other queues it with the system DownloadManager.
 */
package com.qualelix.raltevia.Adapters;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Certificate;

import java.util.ArrayList;

/**
 * One row per certificate: its course name, "View" opens the certificate's URL in a viewer and
 * "Download" saves it to the public Downloads folder through the DownloadManager.
 */
public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateHolder> {
    private final Context mContext;
    private final ArrayList<Certificate> list;

    public CertificateAdapter(Context mContext, ArrayList<Certificate> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public CertificateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.inflate_certificate, parent, false);
        CertificateHolder holder = new CertificateHolder(view);
        holder.view.setOnClickListener(v -> {
            // getAdapterPosition returns a negative value (NO_POSITION) while a row is being
            // removed or before layout, so such clicks are dropped instead of indexing the list
            // with -1.
            if (holder.getAdapterPosition() >= 0)
                viewCertificate(list.get(holder.getAdapterPosition()));
        });
        holder.download.setOnClickListener(v -> {
            if (holder.getAdapterPosition() >= 0)
                downloadCertificate(list.get(holder.getAdapterPosition()));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CertificateHolder holder, int position) {
        // Only the name needs binding here, because the button listeners were set once in
        // onCreateViewHolder.
        holder.name.setText(list.get(position).getCourseName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void viewCertificate(Certificate certificate) {
        // ACTION_VIEW lets the system choose a viewer for the URI, such as a browser or a PDF app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(certificate.getFilePath()));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadCertificate(Certificate certificate) {
        Uri uri = Uri.parse(certificate.getFilePath());
        // The file is named after the URL's last path segment, so a path ending in cert42.pdf
        // saves cert42.pdf. When the path has no segment, the course name plus .pdf is used.
        String fileName = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : certificate.getCourseName() + ".pdf";
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(certificate.getCourseName()).setDescription("Raltevia");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // The notification stays visible while downloading and after completion, so the user can
        // open the file from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The Downloading toast appears only after enqueue returns; any exception from enqueue is
        // logged and turned into the failure toast.
        try {
            manager.enqueue(request);
            Toast.makeText(mContext, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.unable_download_file, Toast.LENGTH_SHORT).show();
        }
    }

    static class CertificateHolder extends RecyclerView.ViewHolder {
        CustomTextView name;
        CustomButton view, download;

        CertificateHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.certificate_name);
            view = itemView.findViewById(R.id.certificate_view);
            download = itemView.findViewById(R.id.certificate_download);
        }
    }
}
