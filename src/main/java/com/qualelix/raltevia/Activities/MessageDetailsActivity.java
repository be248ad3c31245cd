/*
 * Shows one message: title, description, a course and university line, and an image or a
 * downloadable document. The message comes either as a Parcelable "Message" extra or as a
 * "MessageId" fetched from the server with Volley; changeDisplay switches between loader, details
 * and error. initialize fills the views from msg once it is set, and onClick downloads document
 * attachments. Back and up open MessagesActivity unless the message came as a parcel.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Async.FileDownloader;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Message;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class MessageDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set from the intent or the server response; initialize and onClick read it and expect it
     * set.
     */
    Message msg = null;
    ScrollView scrollView;
    CustomTextView tv_error;
    ProgressBar loader;
    /**
     * Stays true for both the MessageId path and the error path, so those back presses also open
     * MessagesActivity.
     */
    boolean cameFromNotification = true;

    private static final int SHOW_DETAILS = 1, SHOW_LOADER = 2, SHOW_ERROR = 3;

    /**
     * Only SHOW_ERROR touches tv_error; the other states leave it as it is.
     */
    private void changeDisplay(int displayType) {
        switch (displayType) {
            case SHOW_LOADER:
                loader.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the scroll view's layout space while the request runs.
                scrollView.setVisibility(View.INVISIBLE);
                break;
            case SHOW_DETAILS:
                loader.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                break;
            case SHOW_ERROR:
                tv_error.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
                scrollView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        scrollView = findViewById(R.id.messages_scrollview);
        tv_error = findViewById(R.id.tv_message_details_error);
        loader = findViewById(R.id.message_notification_loader);
        if (getIntent() != null) {
            if (getIntent().hasExtra("Message")) {
                msg = getIntent().getParcelableExtra("Message");
                initialize();
                changeDisplay(SHOW_DETAILS);
                cameFromNotification = false;
            } else if (getIntent().hasExtra("MessageId")) {
                changeDisplay(SHOW_LOADER);
                // A missing or non-int value falls back to 0.
                getMessageDetailsFromServer(getIntent().getIntExtra("MessageId", 0));
            } else {
                changeDisplay(SHOW_ERROR);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (cameFromNotification) {
            startActivity(new Intent(this, MessagesActivity.class));
        }
        finish();
    }

    private void getMessageDetailsFromServer(int MessageId) {
        String URL = "https://api.example/api/university/getParticularMessageDetails/" + MessageId;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, URL, response -> {
            try {
                msg = new Message();
                msg.setMessageId(response.getInt("id"));
                // An id of 0 or less counts as not found; a missing JSON key throws and also lands
                // on the error view.
                if (msg.getMessageId() > 0) {
                    msg.setMessageType(response.getString("message_type"));
                    msg.setTitle(response.getString("title"));
                    msg.setDescription(response.getString("description"));
                    msg.setDate(response.getString("date"));
                    msg.setUniversityName(response.getString("university_name"));
                    msg.setCourseName(response.getString("course_name"));
                    msg.setAttachment(response.getString("attachment"));
                    msg.setTagColor("#f95b4c");
                    initialize();
                    changeDisplay(SHOW_DETAILS);
                } else {
                    changeDisplay(SHOW_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
                changeDisplay(SHOW_ERROR);
            }
        }, error -> {
            Toast.makeText(MessageDetailsActivity.this, "Unable to fetch notification details.`", Toast.LENGTH_SHORT).show();
            changeDisplay(SHOW_ERROR);
        });
        // 20000 ms timeout with 0 retries, so a single attempt before the error listener runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the response and error callbacks on the main thread, so they can update
        // views directly.
        VolleyHandler.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    private void initialize() {
        Toolbar myToolbar = findViewById(R.id.message_details_toolbar);
        setSupportActionBar(myToolbar);
        // setSupportActionBar just installed the toolbar, so the action bar is not null here.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        CustomTextView tv_title = findViewById(R.id.tv_msg_det_title);
        CustomTextView tv_description = findViewById(R.id.tv_msg_det_description);
        CustomTextView tv_attachment_name = findViewById(R.id.tv_msg_det_attachment_name);
        CustomTextView tv_university = findViewById(R.id.tv_msg_det_university);
        CustomTextView tv_attachment_label = findViewById(R.id.tv_attachment_label);

        CardView cv_attachment = findViewById(R.id.msg_det_attachment_card);
        ImageView iv_image = findViewById(R.id.iv_msg_det_image);

        tv_title.setText(msg.getTitle());
        tv_description.setText(msg.getDescription());

        String subTitle = "";
        // The literal text "null" from the server is treated like a missing value.
        if (msg.getCourseName() != null && !msg.getCourseName().isEmpty() && !msg.getCourseName().equalsIgnoreCase("null")) {
            subTitle = msg.getCourseName();
        }
        // Example: course "Biology" and university "State" give "Biology, State"; only the
        // university gives "State"; neither hides the view.
        if (msg.getUniversityName() != null && !msg.getUniversityName().isEmpty() && !msg.getUniversityName().equalsIgnoreCase("null")) {
            if (subTitle.isEmpty()) {
                subTitle = msg.getUniversityName();
            } else {
                subTitle = subTitle + ", " + msg.getUniversityName();
            }
        }

        if (!subTitle.isEmpty()) {
            tv_university.setText(subTitle);
        } else {
            tv_university.setVisibility(View.GONE);
        }

        String attachment = msg.getAttachment();
        if (attachment != null && !attachment.isEmpty() && !attachment.equalsIgnoreCase("null")) {
            // Lowercased only for the extension check; loading and the shown name use the original
            // string.
            attachment = attachment.toLowerCase();
            // Example: "photo.PNG" becomes "photo.png" and is loaded as an image; the attachment
            // card and label are hidden.
            if (attachment.endsWith(".jpg") || attachment.endsWith(".png") || attachment.endsWith(".jpeg")) {
                Picasso.with(this).load(msg.getAttachment()).placeholder(R.drawable.placeholder).into(iv_image);
                cv_attachment.setVisibility(View.GONE);
                tv_attachment_label.setVisibility(View.GONE);
            } else {
                //Document or Application type attachments
                iv_image.setVisibility(View.GONE);
                // Shows the text after the last '/'; with no '/', lastIndexOf gives -1 and the
                // whole string is shown.
                tv_attachment_name.setText(msg.getAttachment().substring(msg.getAttachment().lastIndexOf("/") + 1));
                // The card gets its listener only here, so onClick fires only for non-image
                // attachments.
                cv_attachment.setOnClickListener(this);
            }
        } else {
            cv_attachment.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
            tv_attachment_label.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes up navigation through onBackPressed so it also opens MessagesActivity when
        // cameFromNotification is set.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            // Exceptions from creating or starting the download are only logged; the screen stays
            // as it is.
            new FileDownloader(MessageDetailsActivity.this, msg.getAttachment()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
