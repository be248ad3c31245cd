/*
 * Shows the contents of one course module, found by the "ModuleId" intent extra. Contents cached
 * in SQLite appear at once; a Volley request then fetches fresh contents with an encrypted query,
 * and an AsyncTask stores each returned item through addModuleContent before the list is reloaded
 * from the database. The screen always reads its list from the database, so server data reaches it
 * only after being stored. The static isAlive flag, set in onResume and cleared in onPause, keeps
 * the post-download refresh from touching a paused screen, since onResume reloads from the
 * database anyway. If no module is found, only a toast is shown and no views or adapter are set
 * up.
 */
package com.qualelix.raltevia.Activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.CourseContentAdapter;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.CourseModule;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseContentActivity extends AppCompatActivity {
    /**
     * Defaults to 0 when the "ModuleId" extra is missing.
     */
    int moduleId = 0;
    TextView summery;
    RecyclerView recyclerView;
    RecyclerView.SmoothScroller smoothScroller;
    CourseContentAdapter adapter;
    ArrayList<CourseContent> contentList;
    SQLiteHandler dbHandler;
    CourseModule module;
    ProgressBar loader;
    CustomTextView tv_no_data;
    /**
     * Static, so it reflects whichever instance of this activity last resumed or paused.
     */
    public static boolean isAlive=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions on every thread, each time
        // this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_course_content);
        moduleId = getIntent().getIntExtra("ModuleId", 0);
        dbHandler = new SQLiteHandler(this);
        module = dbHandler.getModuleDetailsByModuleId(moduleId);


        if(module!=null) {
            initialize();
            // The default of -1 means the extra is absent; only a positive ContentId opens that
            // content directly. This must come after initialize, which creates adapter.
            if (getIntent().getIntExtra("ContentId", -1) > 0) {
                CourseContent content = dbHandler.getContentByContentId(getIntent().getIntExtra("ContentId", 0));
                adapter.onContentClicked(content);
            }
        }
        else {
            // adapter stays null on this path, so onResume skips refreshAdapter and no request is
            // made.
            Toast.makeText(this,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
        }


    }

    private void initialize() {
        setSupportActionBar(findViewById(R.id.course_content_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String name = dbHandler.getModuleNameByModuleId(moduleId);
        String summeryString = dbHandler.getModulsummaryByModuleId(moduleId);
        if (name != null)
            getSupportActionBar().setTitle(name);
        else
            getSupportActionBar().setTitle("Read");

        summery = findViewById(R.id.summery);
        summery.setText(summeryString);
        try {
            // The summary is hidden when it is null, empty, or the literal text "null" in any
            // case.
            if (summeryString == null) {
                summery.setVisibility(View.GONE);
            } else {
                if (summeryString.equalsIgnoreCase("") || summeryString.equalsIgnoreCase("null")) {
                    summery.setVisibility(View.GONE);
                } else {
                    // post defers the check until after layout, when getLineCount reflects the
                    // wrapped text. For example, 3 lines hide the view and 7 lines show it;
                    // exactly 5 lines matches neither branch, so the view keeps its current
                    // visibility.
                    summery.post(() -> {
                        if (summery.getLineCount() < 5) {
                            summery.setVisibility(View.GONE);
                        } else if (summery.getLineCount() > 5) {
                            summery.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        loader = findViewById(R.id.content_loader);

        recyclerView = findViewById(R.id.content_recycleview);
        tv_no_data = findViewById(R.id.tv_content_no_data);
        // Cached contents are shown before the network request returns.
        contentList = dbHandler.getModuleContents(moduleId);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.news_divider)));
        recyclerView.addItemDecoration(itemDecor);
        adapter = new CourseContentAdapter(this, contentList,manager);
        recyclerView.setAdapter(adapter);
        // Started only after adapter, contentList and tv_no_data exist, because both callbacks use
        // them.
        getModuleContents();
    }

    private void defineSmoothScroller() {
        // The scroller snaps its target item to the top of the list instead of just bringing it
        // into view.
        smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    private void showLoader(boolean show) {
        if (show) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        isAlive=true;
        // This also runs on the first resume right after onCreate, reloading the contents that
        // initialize has just read.
        if (adapter != null)
            refreshAdapter();

    }


    private void refreshAdapter() {
        try {
            contentList.clear();
            // Reloads by module.getModuleId(), which differs from the moduleId field used
            // elsewhere only if the stored module's id differs from the requested one; any
            // exception is only printed.
            contentList.addAll(dbHandler.getModuleContents(module.getModuleId()));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive=false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @SuppressLint("StaticFieldLeak")
    private void getModuleContents() {

        dbHandler.getUniversityIdByCourseId(module.getCourseId());
        // The university user id is resolved from the module's course id and sent as UnivUserId.
        int universityUserId = dbHandler.getUniversityUserIdByCourseId(module.getCourseId());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SectionId", moduleId);
            jsonObject.put("LMSCourseId", module.getLmsCourseId());
            jsonObject.put("UserId", Values.getUserId(this));
            // UnivId is sent here as the string "12", while CertificateActivity sends the number
            // 12.
            jsonObject.put("UnivId",  "12");
            jsonObject.put("UnivUserId", universityUserId);
            jsonObject.put("ProductId",module.getCourseId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        // If encryption fails, data stays empty and the request is still sent.
        String data = "";
        try {
            javax.crypto.SecretKey key = EncryptDecrypt.generateKey("YOUR_ENCRYPTION_KEY");
            byte[] encrypt = EncryptDecrypt.encryptMsg(json, key);
            data = EncryptDecrypt.toHex(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String url = "https://api.learning-portal.example/api/university/GetModuleDetails?data=" + data;
        Log.e("Tester", "Content : " + url);

        showLoader(true);

        // Success is handed to getListData; the loader stays visible until the background task
        // finishes.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, this::getListData, error -> {
            Toast.makeText(CourseContentActivity.this, "Unable to load content list", Toast.LENGTH_SHORT).show();
            // After a failure, the "no data" message appears only if there are no cached contents
            // to show.
            if(contentList.isEmpty()){
                tv_no_data.setVisibility(View.VISIBLE);
            }else {
                tv_no_data.setVisibility(View.GONE);
            }
            showLoader(false);
        });
        // 20-second timeout with zero retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    @SuppressLint("StaticFieldLeak")
    private void getListData(JSONArray response) {
        // Database writes for the response run off the main thread. The inner class keeps a
        // reference to this activity until it finishes.
        new ContentLoaderAsync(response).execute();
    }

    public class ContentLoaderAsync extends AsyncTask<Void, Void, Void> {
        JSONArray response;

        ContentLoaderAsync(JSONArray response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Items are stored one at a time, so a JSONException skips only that item and the ones
            // already stored stay saved.
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject object = response.getJSONObject(i);
                    CourseContent content = new CourseContent();
                    content.setFileId(object.getInt("Id"));
                    // The module id comes from this activity, not from the response.
                    content.setModuleId(moduleId);
                    content.setName(object.getString("Name"));
                    content.setDescription(object.getString("Description"));
                    content.setFileType(object.getString("Modname"));
                    content.setUrl(object.getString("Url"));
                    content.setAutoLoginURL(object.getString("AutoLoginLmsUrl"));
                    // hasRead is stored as an int: true becomes 1, false becomes 0.
                    content.setRead(object.getBoolean("hasRead")? 1 : 0);
                    content.setVisible(object.getInt("Visible"));
                    dbHandler.addModuleContent(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is reloaded from the database only while the screen is resumed; otherwise
            // the next onResume reloads it. The loader is hidden in both cases.
            if(isAlive) {
                contentList.clear();
                contentList.addAll(dbHandler.getModuleContents(moduleId));
                adapter.notifyDataSetChanged();
                if(contentList.isEmpty()){
                    tv_no_data.setVisibility(View.VISIBLE);
                }else {
                    tv_no_data.setVisibility(View.GONE);
                }
            }
            showLoader(false);
        }
    }

}
