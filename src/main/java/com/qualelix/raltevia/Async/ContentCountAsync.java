/*
 * Counts the leaf entries in a course's JSON content tree and stores the count for that course in
 * the enrolled table. The tree file sits in a folder, and both are named by the MD5 of the course
 * id. The file is read from a user-granted document tree when valid_for_uri is set, and from
 * Model.appPath otherwise. Both readers pass the parsed array to one recursive counter, which adds
 * to the count field.
 */
package com.qualelix.raltevia.Async;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.documentfile.provider.DocumentFile;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Utilities.Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentCountAsync extends AsyncTask<Void,Void,Void> {

    private SQLiteHandler dbHandler;
    private Context mContext;
    private int courseId=0;
    private int count = 0;

    public ContentCountAsync(Context context,int courseId) {
        this.courseId = courseId;
        mContext = context;
        dbHandler = new SQLiteHandler(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            count = 0;
            SharedPreferences sp = mContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            boolean validForUri = sp.getBoolean("valid_for_uri",false);
            if(validForUri){ // For valid path
                // Read files into Document file
                String contentUri = sp.getString("content_uri", "");
                fromUri(contentUri);
            } else {
                // Read files from the app path
                fromSdCard();
            }

            // This runs even when no tree file was found, and then stores 0. An exception before
            // this line skips the insert.
            dbHandler.insertCountInEnrolledTable(count, courseId);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private void fromUri(String contentUri) throws Exception{
        DocumentFile documentFile = DocumentFile.fromTreeUri(mContext, Uri.parse(contentUri));
        String md5File = Model.getMD5(courseId+"");
        // The folder and the file inside it share one name: the MD5 of the course id written as a
        // decimal string, for example the MD5 of "42" for course 42.
        DocumentFile metaFolder = documentFile.findFile(md5File);
        if (metaFolder != null){
            DocumentFile md5JsonFile = metaFolder.findFile(md5File);
            // If the folder exists but holds no such file, findFile gives null. The exception that
            // follows is caught in doInBackground, so no count is stored.
            String newData = readTextFromUri(md5JsonFile.getUri());
            JSONArray array = new JSONArray(newData);
            getChildrenCount(array);
        }
    }

    private String readTextFromUri(Uri uri) throws IOException{
        InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        // Lines are joined with no separator, which JSON parsing accepts because newlines there
        // are only whitespace.
        StringBuffer stringBuilder = new StringBuffer();

        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
        }
        inputStream.close();
        return stringBuilder.toString();
    }


    private void fromSdCard() throws Exception {
        String md5 = Model.getMD5(courseId+"");
        File file = new File(Model.appPath+"/"+md5+"/"+md5);
        if(file.exists()){
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(fileInputStream));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            String data = sb.toString();
            reader.close();
            JSONArray array = new JSONArray(data);
            getChildrenCount(array);
        }
    }

    /**
     * An object with a non-empty children array is treated as a folder and searched in turn. An
     * object with an empty array is a leaf, and it is counted unless its title contains ".txt".
     * For example, a folder holding "a.mp4" and "b.txt" adds 1. Every object needs a children key,
     * and every leaf needs a title, or a JSONException ends the count.
     */
    private void getChildrenCount(JSONArray array) throws Exception {
        for (int i = 0; i < array.length(); i++){
            JSONObject object = array.getJSONObject(i);
            JSONArray arr = object.getJSONArray("children");
            if(arr.length() > 0)
                getChildrenCount(arr);
            else {
                if(!object.getString("title").contains(".txt"))
                    count++;
            }
        }
    }
}
