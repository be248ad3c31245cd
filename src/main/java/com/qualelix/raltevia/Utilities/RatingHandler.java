/*
 * Asks the user to rate the app and reports the rating to a server. showRatingDialogIfSuitable may
 * open the rating dialog. A rating of three or more then opens the app's store page and reports
 * with an empty review; a lower one opens a review dialog whose text is reported. user_rating
 * carries the rating across both dialogs, and ad holds the dialog shown last, so the buttons
 * dismiss the right one. Reporting marks the app as rated in user_data, which stops
 * showRatingDialogIfSuitable from prompting again.
 */
package com.qualelix.raltevia.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class RatingHandler {

 /**
  * Two of the ten slots are 1, so an eligible call shows the dialog with a 20% chance: nextInt(10)
  * returning 2 or 8 opens it.
  */
 int[] rating_predict_wheel = {0, 0, 1, 0, 0, 0, 0, 0, 1, 0};

    private Context mContext;
    private AlertDialog ad;
    /**
     * The last value from the rating bar, read by the rate button and sent in the report.
     */
    private float user_rating = 0f;
    private SharedPreferences sp;

    public RatingHandler(Context context) {
        this.mContext = context;
        sp = mContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    public void showRatingDialogIfSuitable() {
        boolean hasUserRated = sp.getBoolean("has_user_rated_app", false);
        int app_usage_count = sp.getInt("app_uses_count", 0);
        // Prompts only users who have not rated and whose stored use count exceeds 10, that is
        // from 11 uses on. This class reads the count but never raises it.
        if (!hasUserRated && app_usage_count > 10) {
            //Showing rating command to users randomly
            Random rand = new Random();
            int  n = rand.nextInt(10);
            if (rating_predict_wheel[n] == 1) {
                showRatingDialog();
            }
        }
    }


    public void showRatingDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        // mContext must be an Activity here, as in showReviewDialog.
        LayoutInflater li = ((Activity) mContext).getLayoutInflater();
        View view = li.inflate(R.layout.dialog_rating, null);

        final AppCompatRatingBar rb = view.findViewById(R.id.rb_dialog_rating);
        ImageView closeButton = view.findViewById(R.id.iv_rating_close);
        final CustomButton bt_rate = view.findViewById(R.id.bt_dialog_rate);
        bt_rate.setTransformationMethod(null);
        final ImageView iv_emoji = view.findViewById(R.id.iv_rating_emojee);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                user_rating = rating;
                // A rating below 1 hides the rate button and resets the image.
                if (user_rating >= 1) {
                    bt_rate.setVisibility(View.VISIBLE);
                    switch ((int) rating) {
                        // Case 1 falls through to case 2, and case 4 to case 5. The float is
                        // truncated, so 3.5 shows the rate_3 image.
                        case 1:

                        case 2:
                            iv_emoji.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rate_1));
                            bt_rate.setText(R.string.give_feedback);
                            break;
                        case 3:
                            iv_emoji.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rate_3));
                            bt_rate.setText(R.string.rate_now);
                            break;

                        case 4:

                        case 5:
                            iv_emoji.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rate_4));
                            bt_rate.setText(R.string.rate_now);
                            break;

                    }
                } else {
                    bt_rate.setVisibility(View.GONE);
                    iv_emoji.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rate_1));
                }

            }
        });

        bt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                // Tests the float, not the truncated case. A rating of 2.5 shows the rate_1 image
                // with the feedback text and leads to the review dialog; 3 or more leads to the
                // store page.
                if (user_rating >= 3) {
                    //Open Play Store Link For App
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.ac.wbnsou.android&hl=en_IN"));
                    mContext.startActivity(intent);
                    // Reported with an empty review right after the store page is opened.
                    sendUserReviewWithRating("");
                } else {
                    showReviewDialog();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

        adb.setView(view);
        // Kept in the field so the button listeners, which run later, can dismiss it.
        ad = adb.create();
        ad.show();
        // The animation and the transparent background are applied through the window after
        // show().
        ad.getWindow().getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showReviewDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        LayoutInflater li = ((Activity) mContext).getLayoutInflater();
        View view = li.inflate(R.layout.dialog_edittext, null);
        final CustomEditText et_review = view.findViewById(R.id.et_dialog_review);
        CustomButton bt_review = view.findViewById(R.id.bt_dialog_review_submit);
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text keeps the dialog open and shows a toast instead of sending.
                if (et_review.getText().length() > 0) {
                    sendUserReviewWithRating(et_review.getText().toString());
                    ad.dismiss();
                } else {
                    Toast.makeText(mContext, R.string.write_something_to_help_our_development_team, Toast.LENGTH_LONG).show();
                }
            }
        });
        adb.setView(view);
        // Replaces the rating dialog in ad; the rate button has already dismissed that dialog.
        ad = adb.create();
        ad.show();
        ad.getWindow().getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds a JSON body with rating, review, user id and app tag. It encrypts the body,
     * hex-encodes it and sends it as the data query parameter of a GET request through the shared
     * Volley queue.
     */
    private void sendUserReviewWithRating(String review) {

        String encryptedData = "";

        JSONObject inputJson = new JSONObject();

        try {
            inputJson.put("Rating", "" + user_rating);
            inputJson.put("Review", review);
            inputJson.put("UserId", "" + Model.USER_ID);
            inputJson.put("App", "NSOU");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String toBeEncrypted = inputJson.toString();
        try {

            // If key generation or encryption throws, encryptedData stays empty and the request is
            // still sent.
            encryptedData = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(toBeEncrypted, EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api.app.example/api/university/GetAppRating?data=" + encryptedData;
        Log.e("URl", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, response -> {
            try {

                // Only a true IsSuccess shows the thanks toast. A missing key is caught and
                // printed.
                if (response.getBoolean("IsSuccess")) {
                    Toast.makeText(mContext, R.string.thank_you_for_your_valuable_time, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, R.string.error_occured, Toast.LENGTH_SHORT).show();
            }
        });
        // A 20-second timeout and zero retries, so a failed send is not repeated.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
        // Set as soon as the request is queued, before any response, so a failed send still counts
        // as rated.
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("has_user_rated_app", true);
        editor.apply();
    }
}
