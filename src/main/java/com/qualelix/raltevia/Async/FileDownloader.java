/*
 * Downloads an attachment URL into a "Raltevia Downloads" folder on external storage while a
 * non-cancelable progress dialog is shown. When the download is done, it opens the file in another
 * app chosen by the MIME type of the file's extension. The background step returns the saved path,
 * or null on failure or cancel. onPostExecute dismisses the dialog and opens the file only if a
 * path came back.
 */
package com.qualelix.raltevia.Async;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<Void,Integer,String> {

    private final Context mContext;
    private ProgressDialog pd;
    private final String attachment;

    public FileDownloader(Context mContext, String attachment) {
        this.mContext = mContext;
        this.attachment = attachment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(mContext);
        pd.setMessage("Downloading Attachment...");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try{
            // The substring keeps the leading slash, so ".../docs/a.pdf" gives "/a.pdf".
            String fileName = attachment.substring(attachment.lastIndexOf("/"));
            String path = getFilePath(fileName);

            // Only spaces are percent-encoded, and all other characters go into the URL unchanged.
            String encoded = attachment.replaceAll(" ","%20");

            URL url = new URL(encoded);
            URLConnection connection = url.openConnection();
            connection.connect();

            InputStream input = connection.getInputStream();
            FileOutputStream output = new FileOutputStream(path);

            byte data[] = new byte[2048];
            int total = 0;
            int count;
            // getting file length
            int fileLength = connection.getContentLength();

            // Copies the stream in 2048-byte chunks until read reports no more data.
            while ((count = input.read(data)) > 0) {
                // allow canceling with back button
                if (isCancelled()) {
                    // Returning null on cancel leaves no path, so no file is opened.
                    return null;
                }
                output.write(data, 0, count);
                total += count;
                // publishing the progress....
                publishProgress((total * 100 / fileLength));
            }
            output.close();

            return path;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try{
            // A failure to dismiss the dialog is logged and does not stop the file from being
            // opened.
            pd.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(s!=null){
            File file = new File(s);
            if(file.exists()){
                showFile(file);
            }
        }
    }

    private void showFile(File file) {
        String path = file.getAbsolutePath();
        // The extension is the text after the last dot. An extension that MimeTypeMap does not
        // know gives a null MIME type.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        MimeTypeMap type = MimeTypeMap.getSingleton();
        String MIME = type.getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "in.ac.wbnsou.android.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, MIME);
        // setFlags replaces every flag set before it, so from here the intent carries CLEAR_TOP
        // plus the read grant added next.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "No app found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    private String getFilePath(String fileName){

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Raltevia Downloads";

        File file = new File(path);
        // mkdirs also creates any missing parent folders, and its result is not checked.
        if (!file.exists()) file.mkdirs();

        return path+"/"+fileName;
    }

}
