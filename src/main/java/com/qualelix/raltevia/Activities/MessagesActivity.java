/*
 * Fetches the user's messages with a GET on GET_MESSAGES plus the user id, and rebuilds the static
 * messagesList from each response. It builds one "ALL" tab plus one tab per distinct type, in
 * order of first appearance. Selecting a tab replaces the container with a new Fragment_Messages
 * whose "ViewType" is the tab text. onRestart fetches again; if the tab count is unchanged, the
 * current fragment is notified through OnMessageListChanged instead of the tabs being rebuilt.
 */
package com.qualelix.raltevia.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.tabs.TabLayout;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Fragments.Fragment_Messages;
import com.qualelix.raltevia.Interfaces.OnMessageListChanged;
import com.qualelix.raltevia.Model.Message;
import com.qualelix.raltevia.Utilities.API;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the user's messages (GetMessagesList) into messagesList and shows them in
 * Fragment_Messages, one tab for all and one per message type.
 */
public class MessagesActivity extends AppCompatActivity {

    /**
     * Public static and shared with the fragments. It is cleared and refilled on each successful
     * fetch and left as it is on error.
     */
    public static ArrayList<Message> messagesList = new ArrayList<>();

    private TabLayout tabs;
    private ProgressBar loader;
    private CustomTextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Messages");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabs = findViewById(R.id.messages_tabs);
        loader = findViewById(R.id.messages_loader);
        tv_empty = findViewById(R.id.tv_messages_empty);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is passed as the type, so "ALL" or a message_type value becomes the
                // fragment's view type.
                showType(String.valueOf(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        getMessages();
    }

    private void getMessages() {
        loader.setVisibility(View.VISIBLE);
        String url = API.GET_MESSAGES + "/" + Values.getUserId(this);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, response -> {
            loader.setVisibility(View.GONE);
            // Cleared before parsing, so an entry missing a required field stops the loop there
            // and keeps only earlier entries. Example: a bad third entry leaves two messages.
            messagesList.clear();
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.getJSONObject(i);
                    Message m = new Message();
                    m.setMessageId(o.getInt("id"));
                    m.setMessageType(o.getString("message_type"));
                    m.setTitle(o.getString("title"));
                    m.setDescription(o.getString("description"));
                    m.setDate(o.getString("date"));
                    m.setUniversityName(o.optString("university_name"));
                    m.setCourseName(o.optString("course_name"));
                    m.setAttachment(o.optString("attachment"));
                    // A message without "tag_color" gets the fixed default color.
                    m.setTagColor(o.optString("tag_color", "#f95b4c"));
                    messagesList.add(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setUpTabs();
        }, error -> {
            loader.setVisibility(View.GONE);
            Toast.makeText(this, R.string.unable_to_connect_to_the_server, Toast.LENGTH_SHORT).show();
            // A failed request still builds tabs, from whatever the list held before.
            setUpTabs();
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    private void setUpTabs() {
        tv_empty.setVisibility(messagesList.isEmpty() ? View.VISIBLE : View.GONE);
        ArrayList<String> types = new ArrayList<>();
        types.add("ALL");
        for (Message m : messagesList) {
            // Types are matched with equals, and a message with a null type appears only under
            // "ALL".
            if (m.getMessageType() != null && !types.contains(m.getMessageType())) {
                types.add(m.getMessageType());
            }
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.messages_container);
        // Only the counts are compared. When they match, the existing tabs and fragment stay, and
        // the fragment is just told the list changed.
        if (current instanceof OnMessageListChanged && tabs.getTabCount() == types.size()) {
            ((OnMessageListChanged) current).onMessageListChanged();
            return;
        }
        // Adding the first tab to an emptied TabLayout selects it, which fires onTabSelected and
        // shows "ALL".
        tabs.removeAllTabs();
        for (String type : types) {
            tabs.addTab(tabs.newTab().setText(type));
        }
    }

    private void showType(String type) {
        Fragment_Messages fragment = new Fragment_Messages();
        Bundle args = new Bundle();
        args.putString("ViewType", type);
        fragment.setArguments(args);
        // State loss is allowed because this can run from a network callback after the activity
        // has saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.messages_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity fetches again, so the list and tabs pick up changes made while
        // it was hidden.
        getMessages();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
