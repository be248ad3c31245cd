/*
 * Loads the comments posted for one online session and lists only those that already have an
 * answer. onCreate reads the session id from the intent, and initialize builds the adapter over
 * list and starts the request right away. The response handler fills list and shows or hides the
 * empty message. A non-cancelable progress dialog covers the screen from the start of the request
 * until either handler dismisses it.
 */
package com.qualelix.raltevia.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.SessionAnswersAdapter;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.QuestionAnswer;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveSessionAnswerActivity extends AppCompatActivity {

    ProgressDialog pd;
    RecyclerView recyclerView;
    CustomTextView tv_no_ques;
    ArrayList<QuestionAnswer> list;
    SessionAnswersAdapter adapter;
    int sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_session_answers);

        Intent i = getIntent();
        // Without the extra the id is 0, and the request is still sent with SessionId=0.
        sessionId = i.getIntExtra("SessionId", 0);
        initialize();
    }


    private void initialize() {
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading_answers));
        // Back cannot close the dialog, so only the request handlers end the wait.
        pd.setCancelable(false);
        tv_no_ques = findViewById(R.id.tv_session_no_ans);
        recyclerView = findViewById(R.id.recycle_session_answer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        adapter = new SessionAnswersAdapter(this, list);
        recyclerView.setAdapter(adapter);
        getQuestionsAnswersOfSession();
    }


    /**
     * Get Questions And Answers
     */
    public void getQuestionsAnswersOfSession() {

        // Sends a GET with the session id as the query parameter and expects an object with
        // IsSuccess and a Comments array.
        pd.show();
        String url = "https://sessions.example/api/OnlineSessionAPI/GetSessionComments?SessionId=" + sessionId;

        final JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.GET, url, response -> {

            try {
                // When IsSuccess is false or Comments is null, list and the adapter are left as
                // they were.
                if (response.getBoolean("IsSuccess")) {
                    if (!response.isNull("Comments")) {
                        list.clear();
                        JSONArray jsonarray1 = response.getJSONArray("Comments");

                        for (int k = 0; k < jsonarray1.length(); k++) {

                            JSONObject response_obj = jsonarray1.getJSONObject(k);
                            QuestionAnswer item = new QuestionAnswer();
                            item.setQuestion(response_obj.getString("Comment"));

                            // Comments with a null or empty Answer are skipped. For example, four
                            // comments of which two have answers give two rows.
                            if (!response_obj.isNull("Answer") && !response_obj.getString("Answer").isEmpty()) {
                                item.setAnswer(response_obj.getString("Answer"));
                                list.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the try block even when parsing threw, so the label still matches the
            // list's final size.
            if (list.isEmpty()) {
                tv_no_ques.setVisibility(View.VISIBLE);
            } else tv_no_ques.setVisibility(View.GONE);
            pd.dismiss();

        }, error -> {
            Toast.makeText(LiveSessionAnswerActivity.this, R.string.unable_to_get_comments_and_answers, Toast.LENGTH_SHORT).show();
            pd.dismiss();
        });
        // One attempt with a 20000 ms timeout, no retries.
        jsonrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(LiveSessionAnswerActivity.this).addToRequestQueue(jsonrequest);
    }

}
