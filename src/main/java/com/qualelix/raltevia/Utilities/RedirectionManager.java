/*
 * Turns a screen id into navigation: some ids swap a fragment into the given activity through
 * Model.setFragment, and others start a separate activity. Ids without a case, such as
 * MESSAGES_ACTIVITY and MESSAGE_DETAILS, fall back to the home fragment. setHomeFragment does the
 * same swap on the stored context and hands the new fragment back as an OnHomeScreenChanged.
 */
package com.qualelix.raltevia.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualelix.raltevia.Activities.CertificateActivity;
import com.qualelix.raltevia.Activities.EnrolledCoursesActivity;
import com.qualelix.raltevia.Activities.LiveSessionActivity;
import com.qualelix.raltevia.Activities.SettingsActivity;
import com.qualelix.raltevia.Fragments.Fragment_HomeScreen;
import com.qualelix.raltevia.Fragments.Fragment_Raltevia_Profile;
import com.qualelix.raltevia.Interfaces.OnHomeScreenChanged;
import com.qualelix.raltevia.Internship.Fragment_GetHired;
import com.qualelix.raltevia.University.Activities.ManageUniversityAccountActivity;

public class RedirectionManager {

    /**
     * The ids are not contiguous. Callers must pass these constants, since any other value opens
     * the home screen.
     */
    public static final int HOME_FRAGMENT = 0;
    public static final int COURSE_FRAGMENT = 1;
    public static final int GET_HIRED_FRAGMENT = 3;
    public static final int SETTINGS_FRAGMENT = 6;
    public static final int MESSAGES_ACTIVITY = 7;
    public static final int MANAGE_ACCOUNT_FRAGMENT = 8;
    public static final int PROFILE_FRAGMENT = 9;
    public static final int CERTIFICATES_FRAGMENT = 10;


    public static final int MESSAGE_DETAILS = 12;
    public static final int LIVE_STEAM_FRAGMENT = 42;
    Context mContext;

    public RedirectionManager(Context context) {
        mContext = context;
    }

    /**
     * Fragment cases need the activity argument. Most activity launches use the stored mContext
     * instead, except MANAGE_ACCOUNT_FRAGMENT, which starts from the activity.
     */
    public void replaceFragment(Activity activity, int id) {
        switch (id) {
            case HOME_FRAGMENT: {
                Fragment_HomeScreen homeScreen = new Fragment_HomeScreen();
                Model.setFragment(activity, homeScreen, "Fragment_HomeScreen");
                break;
            }
            case COURSE_FRAGMENT: {
                Intent in_courses = new Intent(mContext, EnrolledCoursesActivity.class);
                mContext.startActivity(in_courses);
                break;
            }
            case GET_HIRED_FRAGMENT: {
                Fragment_GetHired frag_get_hired = new Fragment_GetHired();
                Model.setFragment(activity, frag_get_hired, "Fragment_GetHired");
                break;
            }

            case MANAGE_ACCOUNT_FRAGMENT: {
                Intent ga_intent = new Intent(activity, ManageUniversityAccountActivity.class);
                activity.startActivity(ga_intent);
                break;
            }
            case CERTIFICATES_FRAGMENT: {
                Intent in_certificates = new Intent(mContext, CertificateActivity.class);
                mContext.startActivity(in_certificates);
                break;
            }
            case PROFILE_FRAGMENT: {
                Model.setFragment(activity,new Fragment_Raltevia_Profile(),"Fragment_Raltevia_Profile");
                break;
            }
            case LIVE_STEAM_FRAGMENT: {
                Intent in_start_live = new Intent(mContext, LiveSessionActivity.class);
                mContext.startActivity(in_start_live);
                break;
            }
            case SETTINGS_FRAGMENT: {
                Intent in_settings = new Intent(mContext, SettingsActivity.class);
                mContext.startActivity(in_settings);
                break;
            }
            // Gives the same result as HOME_FRAGMENT.
            default: {
                Fragment_HomeScreen homeScreen = new Fragment_HomeScreen();
                Model.setFragment(activity, homeScreen, "Fragment_HomeScreen");
            }
        }

    }

    /**
     * Requires mContext to be an Activity. The returned fragment is the one just passed to
     * Model.setFragment, so the caller can forward home-screen changes to it.
     */
    public OnHomeScreenChanged setHomeFragment() {
        Fragment_HomeScreen homeScreen = new Fragment_HomeScreen();
        Model.setFragment(((Activity) mContext), homeScreen, "Fragment_HomeScreen");
        return homeScreen;
    }
}
