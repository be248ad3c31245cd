/*
 * Builds the app's home dashboard. It shows cards that open other screens, and it decides which
 * cards are visible from stored account data, shared preferences and a placement-eligibility check
 * in the local database. After the view is inflated, setUpHomeScreen wires every card to the one
 * onClick switch, loads the profile picture and starts a network check for a live session. When
 * that check reports a live session, a background thread blinks a badge. onResume and onPause swap
 * the host activity's header, logo, action bar and status bar, so those statics in DrawerActivity
 * must already exist. The help and pay-fees cards share one bottom dialog, which is tracked in the
 * field ad.
 */
package com.qualelix.raltevia.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.CertificateActivity;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.Activities.EnrolledCoursesActivity;
import com.qualelix.raltevia.Activities.LiveSessionActivity;
import com.qualelix.raltevia.Activities.MessagesActivity;
import com.qualelix.raltevia.Activities.MyOrdersActivity;
import com.qualelix.raltevia.Activities.MyWebView;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Interfaces.OnDrawerItemSwitched;
import com.qualelix.raltevia.Interfaces.OnHomeScreenChanged;
import com.qualelix.raltevia.Internship.ELSPPaymentActivity;
import com.qualelix.raltevia.Internship.Fragment_GetHired;
import com.qualelix.raltevia.Internship.Fragment_TNC;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Activities.PayFeesActivity;
import com.qualelix.raltevia.University.Activities.UniversitySupportActivity;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PermissionHandler;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Uses the framework android.app.Fragment. It acts as the click listener for all of its cards, and
 * as the OnHomeScreenChanged callback through which the host can hide the ELSP banner.
 */
public class Fragment_HomeScreen extends Fragment implements View.OnClickListener, OnHomeScreenChanged {

    /**
     * Request code passed to checkPermissions for the my-courses card and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_COURSES = 201;
    /**
     * Storage permissions that must all be granted before the enrolled-courses screen opens.
     */
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    CustomTextView tv_wishing;
    SQLiteHandler dbHandler;
    SharedPreferences sp;
    /**
     * Accounts from Util.getAccounts, read once in setUpHomeScreen and reused by onClick. A null
     * or empty list hides the pay-fees card and sends help straight to the FAQ page.
     */
    ArrayList<UniversityDetails> accountList;
    LinearLayout layout_live;
    CustomTextView tv_live_circle;
    /**
     * The thread that blinks the live badge. A new call to showLiveBadge interrupts the old thread
     * when it is still alive, so two blinkers do not run at once.
     */
    Thread live_thread;
    /**
     * Loop condition for the blink thread. It is written from the network callback and read from
     * the background thread.
     */
    boolean showLiveCircle;
    ImageView iv_banner;
    /**
     * The account dialog shown last. The cancel button and the list rows dismiss whatever dialog
     * this field holds when they are clicked.
     */
    AlertDialog ad;
    /**
     * Back-press state: 1 means the next back press only shows a toast, 0 means the next one
     * leaves the app.
     */
    int exit_count;
    PermissionHandler permissionHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        // Clears the shared toolbar title, because the home screen shows a greeting and a logo
        // instead of a title.
        DrawerActivity.header.setText("");
        permissionHandler = new PermissionHandler(getActivity(), this);
        ((OnDrawerItemSwitched) getActivity()).onDrawerItemSwitched(0);
        // The counter is set here only, so each newly created view starts with one warning press.
        exit_count = 1;
        dbHandler = new SQLiteHandler(getActivity());
        sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        try {
            // The analytics write sits in its own try block, so a database failure is printed and
            // does not stop the home screen from being built.
            dbHandler.insertIntoAnalytics(Model.USER_ID + "", "HOME SCREEN", 36, 1, "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setUpHomeScreen(view);
        // The root view has to be focusable and focused, or its key listener would never receive
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is handled, so each physical press counts once and not
                // also on key-down. Every other key returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // Two-step exit. The first press shows a toast and sets the counter to 0. The
                    // second press brings up the launcher home screen and ends the process with
                    // System.exit.
                    if (exit_count == 1) {
                        Toast.makeText(getActivity(), R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                        exit_count = 0;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        System.exit(0);
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The bell item is defined in a menu inflated elsewhere. This fragment only makes it
        // visible, and its taps open MessagesActivity in onOptionsItemSelected.
        menu.findItem(R.id.home_bell).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_bell) {
            startActivity(new Intent(getActivity(), MessagesActivity.class));
        }
        // The super call still runs after the bell is handled, so the item is also passed up the
        // usual menu chain.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the cards and sets their visibility. It must run after dbHandler and sp are assigned,
     * because the banner and hire rules read both.
     */
    private void setUpHomeScreen(View view) {
        view.findViewById(R.id.home_live_stream).setOnClickListener(this);
        view.findViewById(R.id.home_my_courses).setOnClickListener(this);
        view.findViewById(R.id.home_certificates).setOnClickListener(this);
        view.findViewById(R.id.home_help).setOnClickListener(this);
        view.findViewById(R.id.home_messages).setOnClickListener(this);
        view.findViewById(R.id.home_my_orders).setOnClickListener(this);
        view.findViewById(R.id.home_hire).setOnClickListener(this);
        CardView payFeesCard = view.findViewById(R.id.home_pay_fees);
        accountList = Util.getAccounts(getActivity());
        // Pay fees is offered only with at least one account, and it gets its click listener only
        // in that case.
        if (accountList != null && !accountList.isEmpty()) {
            payFeesCard.setOnClickListener(this);
            payFeesCard.setVisibility(View.VISIBLE);
        } else {
            payFeesCard.setVisibility(View.GONE);
        }
        iv_banner = view.findViewById(R.id.iv_home_banner);
        iv_banner.setOnClickListener(this);
        // The ELSP banner shows only when no enrolled course is eligible for placement and the
        // user is not flagged isTLConnectUser. Either condition alone hides it.
        if (!dbHandler.isEnrolledCourseEligibleForPlacement() && !sp.getBoolean("isTLConnectUser", false)) {
            iv_banner.setVisibility(View.VISIBLE);
        } else {
            iv_banner.setVisibility(View.GONE);
        }

        CardView hireCard = view.findViewById(R.id.home_hire);
        // The hire card is hidden when either of the isNETAPPUser or isTLConnectUser flags is set,
        // and shown otherwise.
        if (sp.getBoolean("isNETAPPUser", false) || sp.getBoolean("isTLConnectUser", false)) {
            hireCard.setVisibility(View.GONE);
        } else {
            hireCard.setVisibility(View.VISIBLE);
        }
        layout_live = view.findViewById(R.id.layout_live);
        tv_live_circle = view.findViewById(R.id.tv_live_circle);
        ((CustomTextView) view.findViewById(R.id.tv_home_name)).setText(sp.getString("first_name", ""));
        view.findViewById(R.id.home_profile_layout).setOnClickListener(this);
        tv_wishing = view.findViewById(R.id.tv_home_wishing);
        checkForProfilePic((CircleImageView) view.findViewById(R.id.iv_home_image));
        // Starts the asynchronous live-session request. The live layout keeps its layout-defined
        // visibility until a successful reply arrives.
        checkLiveStreamingStatus();
    }


    /**
     * Picks the profile image by priority: a cached file on external storage first, then the
     * stored remote URL when online. If neither applies, the image view keeps its current content.
     */
    private void checkForProfilePic(CircleImageView imageView) {
        try {
            sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
            // The file name includes the user id, for example USER_ID 42 gives
            // .LProfile/Profile_42.jpg under the external storage root.
            File pictureStorage = new File(Environment.getExternalStorageDirectory() + "/" + ".LProfile" + "/" + "Profile_" + Model.USER_ID + ".jpg");
            if (pictureStorage.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(pictureStorage.getAbsolutePath());
                imageView.setImageBitmap(bitmap);
            } else {
                String image = sp.getString("profile_pic_path", "");
                if (Model.isConnectedToInternet(getActivity(), false)) {
                    // An empty stored path skips the Picasso load, so no request is made for a
                    // user without a remote picture.
                    if (image.length() > 0) {
                        Picasso.with(getActivity()).load(image).placeholder(R.drawable.user2).into(imageView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as reading external storage or a null activity, falls back to the
            // bundled placeholder drawable.
            Picasso.with(getActivity()).load(R.drawable.user2).into(imageView);
        }
    }

    /**
     * Greeting by 24-hour clock: hours 0–11 give morning, 12–15 give afternoon, 16–23 give
     * evening. For example, 15:59 still gives afternoon and 16:00 gives evening. It is called from
     * onResume, so the greeting updates each time the screen returns.
     */
    private void setUpWishes() {
        try {
            // tv_wishing is assigned in setUpHomeScreen, so this check covers an onResume call
            // before any view exists.
            if (tv_wishing != null) {
                Calendar c = Calendar.getInstance();
                int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
                if (timeOfDay >= 0 && timeOfDay < 12) {
                    tv_wishing.setText("Good Morning!");
                } else if (timeOfDay >= 12 && timeOfDay < 16) {
                    tv_wishing.setText("Good Afternoon!");
                } else if (timeOfDay >= 16 && timeOfDay < 24) {
                    tv_wishing.setText("Good Evening!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // While home is in front, the shared header is hidden and the logo shown. onPause reverses
        // both, so every screen that replaces this one gets the header back.
        DrawerActivity.header.setVisibility(View.GONE);
        DrawerActivity.layout_logo.setVisibility(View.VISIBLE);
        setUpWishes();
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            // setStatusBarColor exists from API 21, so the window colouring runs only on Lollipop
            // and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                // Status bar colouring takes effect only with this flag set, so it is added before
                // the colour.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getActivity().getResources().getColor(R.color.canvas));
                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().
                            setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00B16A")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DrawerActivity.header.setVisibility(View.VISIBLE);
        DrawerActivity.layout_logo.setVisibility(View.GONE);
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                // Restores the theme's dark primary colour that other screens expect. The
                // action-bar background set next is the same value as in onResume.
                window.setStatusBarColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().
                            setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00B16A")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //checking if there is online sessions running for this student right now
    private void checkLiveStreamingStatus() {
        // GET request keyed by the current USER_ID. The reply must report IsSuccess true before
        // IsLive is looked at, and a missing key raises a JSONException that is printed and
        // ignored.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://ums.campus.example/api/OnlineSessionAPI/IsLiveSessionForStudent?UserId=" + Model.USER_ID, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("IsSuccess")) {
                        if (response.getBoolean("IsLive")) {
                            showLiveCircle = true;
                            layout_live.setVisibility(View.VISIBLE);
                            // showLiveBadge also sets showLiveCircle to true, so setting it on the
                            // line above only matters for a thread that is already running.
                            showLiveBadge();
                        } else {
                            // Clearing the flag stops a running blink thread at its next loop
                            // check, within about one second.
                            showLiveCircle = false;
                            layout_live.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the live layout and the flag unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // 20-second timeout with zero retries, so a slow server costs one attempt only.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    private void showLiveBadge() {
        if (live_thread != null && live_thread.isAlive()) {
            // Interrupting wakes the old thread out of sleep with InterruptedException, which its
            // catch handles, so that thread ends.
            live_thread.interrupt();
        }
        live_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One full blink cycle takes about one second: 500 ms later the badge turns to
                    // the circular drawable, and 500 ms after that back to gray. The view is
                    // changed only through runOnUiThread, because this loop runs off the main
                    // thread.
                    while (showLiveCircle) {
                        Thread.sleep(500);
                        // After the fragment detaches, getActivity() returns null. The resulting
                        // exception reaches the catch and ends the loop.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_live_circle.setBackgroundResource(R.drawable.circular);
                            }
                        });
                        Thread.sleep(500);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_live_circle.setBackgroundResource(R.drawable.gray_circle);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The flag is set before start so the new thread's first check of the loop condition
        // passes.
        showLiveCircle = true;
        live_thread.start();
    }

    // ********************************* ON CLICK LISTENER **********************************************
    @Override
    public void onClick(View v) {
        // One switch routes every card. Ids that are not listed, including any card whose listener
        // was not set, do nothing.
        switch (v.getId()) {
            case R.id.home_certificates:
                getActivity().startActivity(new Intent(getActivity(), CertificateActivity.class));
                break;

            case R.id.home_pay_fees:
                if (accountList != null && !accountList.isEmpty()) {
                    // A single account goes straight to PayFeesActivity. Two or more open the
                    // selection dialog in course-name mode (type 2).
                    if (accountList.size() == 1) {
                        payFeesClicked(accountList.get(0));
                    } else {
                        showAccountSelectionDialog(accountList, 2);
                    }
                }
                break;

            case R.id.home_live_stream:
                // Passing true to isConnectedToInternet is the only difference from the silent
                // profile check. The live screen opens only when it returns true.
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    getActivity().startActivity(new Intent(getActivity(), LiveSessionActivity.class));
                }
                break;

            case R.id.home_profile_layout:
                Fragment_Raltevia_Profile fragment = new Fragment_Raltevia_Profile();
                // Swaps in the profile fragment through Model.setFragment under the tag
                // "Fragment_Raltevia_Profile", in place of starting an activity.
                Model.setFragment(getActivity(), fragment, "Fragment_Raltevia_Profile");
                break;

            case R.id.home_messages:
                startActivity(new Intent(getActivity(), MessagesActivity.class));
                getActivity().overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                break;

            case R.id.home_hire:
                goToGetHiredSection();
                break;

            case R.id.iv_home_banner:
                Intent intent = new Intent(getActivity(), ELSPPaymentActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                try {
                    // Logs the banner tap after the payment activity is started. A failed database
                    // write is printed and does not undo the navigation.
                    dbHandler.insertIntoAnalytics(Model.USER_ID + "", "ELSP AD", 40, 1, "", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.home_help:
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    // With no university accounts, help opens the FAQ page in MyWebView straight
                    // away. It passes a bundle whose "what" is "URL", under the extra key
                    // "Bundle".
                    if (accountList == null || accountList.isEmpty()) {
                        Intent intent1 = new Intent(getActivity(), MyWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("what", "URL");
                        bundle.putString("url", "https://www.learnportal.example/Home/FAQ");
                        intent1.putExtra("Bundle", bundle);
                        startActivity(intent1);
                    } else {
                        // The list is copied before the Raltevia account is appended, so
                        // accountList itself stays unchanged.
                        ArrayList<UniversityDetails> list = new ArrayList<>();
                        list.addAll(accountList);
                        list.add(Model.getRalteviaAccount());
                        showAccountSelectionDialog(list, 1);
                    }
                }
                break;

            case R.id.home_my_courses:
                // When the storage permissions are already held, the screen opens here. Otherwise
                // the MY_COURSES code lets onRequestPermissionsResult open the same screen once
                // every permission is granted.
                if (permissionHandler.checkPermissions(MY_COURSES, STORAGE_PERMISSIONS)) {
                    startActivity(new Intent(getActivity(), EnrolledCoursesActivity.class));
                }
                break;

            case R.id.home_my_orders:
                getActivity().startActivity(new Intent(getActivity(), MyOrdersActivity.class));
                break;
        }
    }

    private void goToGetHiredSection() {
        // Users without a placement-eligible course go straight to GetHired. Eligible users see
        // the terms fragment until their per-user preference
        // "show_elsp_terms_conditions_<USER_ID>" is false. That preference defaults to true, so a
        // new user sees the terms first.
        if (!dbHandler.isEnrolledCourseEligibleForPlacement()) {
            Fragment_GetHired fragment = new Fragment_GetHired();
            Model.setFragment(getActivity(), fragment, "Fragment_GetHired");
        } else {
            if (sp.getBoolean("show_elsp_terms_conditions_" + Model.USER_ID, true)) {
                Fragment_TNC fragment = new Fragment_TNC();
                Model.setFragment(getActivity(), fragment, "Fragment_TNC");
            } else {
                Fragment_GetHired fragment = new Fragment_GetHired();
                Model.setFragment(getActivity(), fragment, "Fragment_GetHired");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result in which every requested permission is granted opens anything. A partial
        // or denied grant does nothing.
        if (permissionHandler.hasGrantedAllPermissions(requestCode, permissions, grantResults)) {
            switch (requestCode) {
                case MY_COURSES:
                    startActivity(new Intent(getActivity(), EnrolledCoursesActivity.class));
                    break;
            }
        }
    }

    /**
     * Bottom-sheet style picker shared by help and pay fees. Type 1 lists university names and
     * routes a tap to helpClicked. Any other type lists course names and routes a tap to
     * payFeesClicked.
     */
    private void showAccountSelectionDialog(final ArrayList<UniversityDetails> list, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialog_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_home_help, null);
        ListView lv_accounts = dialog_view.findViewById(R.id.lv_help_home);
        CustomTextView title = dialog_view.findViewById(R.id.lv_help_title);
        if (type == 1) {
            title.setText(R.string.get_help);
        } else {
            title.setText(R.string.please_select_course);
        }
        CustomTextView cancel = dialog_view.findViewById(R.id.help_home_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        lv_accounts.setAdapter(new ArrayAdapter<UniversityDetails>(getActivity(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final UniversityDetails ua = list.get(position);
                // Each row is inflated fresh from list_item, and the passed convertView is
                // ignored, so recycled rows never keep an old click listener.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item, parent, false);
                CustomTextView txtName = convertView.findViewById(R.id.lblListItem);
                if (type == 1) {
                    txtName.setText(ua.getUniversityName());
                } else {
                    txtName.setText(ua.getUniversityCourseName());
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row dismisses the dialog before navigating. It uses the ad field,
                        // which holds this dialog because ad is assigned before the list is shown.
                        ad.dismiss();
                        if (type == 1) {
                            helpClicked(ua);
                        } else {
                            payFeesClicked(ua);
                        }
                    }
                });
                return convertView;
            }
        });
        builder.setView(dialog_view);
        ad = builder.create();
        // The window only exists after show(), so the background, width, animation and gravity are
        // applied after this call.
        ad.show();
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The dialog width is set to the full display width in pixels, for example 1080 on a
        // 1080-pixel-wide screen, so the sheet spans the screen at the bottom.
        int width = display.getWidth();
        ad.getWindow().getAttributes().width = width;
        ad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        ad.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void payFeesClicked(UniversityDetails details) {
        Intent intent = new Intent(getActivity(), PayFeesActivity.class);
        // PayFeesActivity receives only the account's university user id, under the extra
        // "UniversityUserId".
        intent.putExtra("UniversityUserId", details.getUniversityUserId());
        startActivity(intent);
    }


    private void helpClicked(UniversityDetails details) {
        // The entry whose university name is exactly "Raltevia" opens the FAQ page. Every other
        // entry opens university support for that university's user id.
        if (details.getUniversityName().equals("Raltevia")) {
            Intent intent1 = new Intent(getActivity(), MyWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("what", "URL");
            bundle.putString("url", "https://www.learnportal.example/Home/FAQ");
            intent1.putExtra("Bundle", bundle);
            startActivity(intent1);
        } else {
            Intent intent1 = new Intent(getActivity(), UniversitySupportActivity.class);
            intent1.putExtra("UniversityUserId", details.getUniversityUserId());
            startActivity(intent1);
        }
    }

    @Override
    public void showELSPBanner(boolean show) {
        if (getActivity() != null) {
            if (!show && iv_banner != null) {
                iv_banner.setVisibility(View.GONE);
            }
        }
    }
}
