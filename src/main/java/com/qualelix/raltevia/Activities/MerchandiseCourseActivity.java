/*
 * Runs without UI. It reads the course's content tree as text, parses it with Gson into
 * SdcardData, and either starts MerchandiseContentActivity with the list and the course id or
 * shows a not-found toast. It finishes in both cases. readContentTree reads through DocumentFile
 * when "valid_for_uri" is set and through a plain File otherwise; both paths return null when the
 * file is absent.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.raltevia.android.R;
import com.qualelix.raltevia.Model.SdcardData;
import com.qualelix.raltevia.Utilities.Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens an offline (merchandise) course: reads the course's content tree, the JSON file
 * <root>/<md5(courseId)>/<md5(courseId)>, and shows its top level in MerchandiseContentActivity.
 * The root is the picked folder tree when "valid_for_uri" is set, otherwise Model.appPath.
 */
public class MerchandiseCourseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is hashed and looked up like any other id.
        int courseId = getIntent().getIntExtra("CourseId", 0);
        ArrayList<SdcardData> contentList = null;
        try {
            SdcardData[] tree = new Gson().fromJson(readContentTree(courseId), SdcardData[].class);
            // Gson returns null for null or empty text, which covers the null that readContentTree
            // returns for a missing file.
            if (tree != null)
                contentList = new ArrayList<>(Arrays.asList(tree));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing file, a read error and a parse failure all end up here with the same toast.
        if (contentList == null) {
            Toast.makeText(this, R.string.offline_content_not_found, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, MerchandiseContentActivity.class);
            intent.putParcelableArrayListExtra("ContentList", contentList);
            intent.putExtra("CourseId", courseId);
            startActivity(intent);
        }
        // Finishes either way, so back from the content screen skips this activity.
        finish();
    }

    private String readContentTree(int courseId) throws Exception {
        // The same MD5 string names both the course folder and the JSON file inside it.
        String md5 = Model.getMD5("" + courseId);
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        InputStream in;
        if (sp.getBoolean("valid_for_uri", false)) {
            DocumentFile root = DocumentFile.fromTreeUri(this, Uri.parse(sp.getString("content_uri", "")));
            // Each lookup is guarded because fromTreeUri and findFile can give null; a null at any
            // step returns null below.
            DocumentFile folder = root == null ? null : root.findFile(md5);
            DocumentFile json = folder == null ? null : folder.findFile(md5);
            if (json == null)
                return null;
            in = getContentResolver().openInputStream(json.getUri());
        } else {
            File file = new File(Model.appPath + "/" + md5 + "/" + md5);
            if (!file.exists())
                return null;
            in = new FileInputStream(file);
        }
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader and the stream under it. Lines are joined with
        // "\n", which JSON parsing treats as whitespace.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line).append("\n");
        }
        return sb.toString();
    }
}
