/*
 * Restores viewed-content records from a backup JSON string into the local database, one
 * addToReadTable call per entry. onPreExecute opens the database controller and reads the stored
 * mobile number on the UI thread before the background work uses them. After the work, the
 * check_backup preference is set to false whether or not the restore worked.
 */
package com.qualelix.raltevia.Async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Model.ContentViewed;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackUpAsync extends AsyncTask<Void,Void,Void> {

    Context mcontext;
    SQLiteController controller;
    SharedPreferences.Editor edit;
    String json,mobile;
    SharedPreferences sp;


    public BackUpAsync(Context mcontext,String json) {
        this.mcontext = mcontext;
        this.json = json;
        sp = mcontext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        controller = new SQLiteController(mcontext);
        // Falls back to "0" when no number is stored, and that value is written with every
        // restored row.
        mobile = sp.getString("number", "0");
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            JSONObject reader = new JSONObject(json);
            // If hasBackup is false, nothing is written. A missing hasBackup key throws, and the
            // catch below handles it the same way.
            boolean hasBackup = reader.getBoolean("hasBackup");
            if(hasBackup){
                JSONArray jsonArray = reader.getJSONArray("content_viewed");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ContentViewed cv = new ContentViewed();
                    cv.setBatchId(object.getInt("batch_id"));
                    cv.setTimestamp(object.getString("timestamp"));
                    cv.setFileId(object.getInt("file_id"));
                    cv.setFileType(object.getInt("file_type"));
                    cv.setHitCount(0);
                    cv.setMaxScore((float) object.getDouble("max_score"));
                    cv.setName(object.getString("name"));
                    cv.setProductId(object.getInt("product_id"));
                    cv.setSubjectId(object.getInt("subject_id"));
                    cv.setType(object.getInt("type"));
                    cv.setUniversityId(object.getInt("uni_user_id"));
                    cv.setUniversityId(object.getInt("university_id"));
                    cv.setVideoTime(object.getLong("video_time"));

                    // Numeric ids are turned into strings by joining them with an empty string.
                    // The empty strings and the 1 are fixed values passed for every entry.
                    controller.addToReadTable(cv.getProduct_id()+"",cv.getSubject_id()+"",
                            cv.getFile_id()+"",mobile,cv.getName(),"",cv.getVideo_time(),
                    cv.getMax_score(),cv.getFile_type(),1,"");
                }

            }
        } catch (Exception e){
            // A malformed entry ends the loop at that point, and the rows already added before it
            // stay in the table.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // Runs after the background work whatever its outcome, so check_backup is cleared even
        // when nothing was restored.
        edit = sp.edit();
        edit.putBoolean("check_backup", false);
        edit.apply();
    }
}
