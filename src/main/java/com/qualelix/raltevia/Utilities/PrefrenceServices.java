/*
 * Keeps user and university settings as key-value pairs in one private SharedPreferences file,
 * through an eagerly created singleton. init must run before any getter or setter: getPrefs looks
 * the file up on the static context on every call, and that context is null until init sets it.
 * Getters return fixed defaults when a key is absent. Setters write through apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.qualelix.raltevia.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefrenceServices {

    /**
     * Every key below lives in this file, so changing the name leaves previously saved values
     * behind in the old file.
     */
    private static final String PREFS_NAME = "nsou";

    private static final String PREF_UNIV_CODE = "univ_code";
    /**
     * Public, unlike most keys, so other code can use this key name directly.
     */
    public static final String PREF_UNIV_ID = "univ_id";
    public static final String PREF_UNIV_USER_ID = "univ_user_id";
    private static final String PREF_EnrolledCourse = "enroll_course";
    private static final String PREF_SupportEmail = "SupportEmail";
    private static final String PREF_Language = "getLanguage";
    private static final String UnivImageURl = "univImageUrl";
    private static final String GENDER = "gender";
    private static final String UNIV_Name = "UnivName";

    private static final String isUnivFirstTime = "isFirstTime";

    private static final String isUnivFirstTimeLogin = "isFirstTimeLogin";
    private static final String PREF_TEAM_EnrolledCourse = "team_enroll_course";

    private static final String ZOOM_RESPONSE = "zoom";

    private static final String PeopleId = "PeopleId";


    /**
     * Shared by the single instance and kept until init is called again.
     */
    private static Context mContext;
    private static PrefrenceServices mSingleton = new PrefrenceServices();

    private PrefrenceServices() {
    }

    /**
     * Both accessors return the same object.
     */
    public static PrefrenceServices instance() {
        return mSingleton;
    }

    public static PrefrenceServices getInstance() {
        return mSingleton;
    }

    /**
     * Must be called before the first read or write. Calling it again replaces the context.
     */
    public static void init(Context context) {
        mContext = context;
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getUnivCode() {
        return getPrefs().getString(PREF_UNIV_CODE, "");
    }

    /**
     * Each setter opens its own editor, so every value is saved by a separate apply.
     */
    public void setUnivCode(String univCode) {
        final Editor edit = getPrefs().edit();
        edit.putString(PREF_UNIV_CODE, univCode);
        edit.apply();

    }

    public String getUnivId() {
        // An absent id reads as the string -1, not as empty.
        return getPrefs().getString(PREF_UNIV_ID, "-1");
    }

    public void setUnivId(String univ_id) {
        final Editor edit = getPrefs().edit();
        edit.putString(PREF_UNIV_ID, univ_id);
        edit.apply();

    }


    public String getEnrolledCourseTeams() {
        return getPrefs().getString(PREF_TEAM_EnrolledCourse, "");
    }

    public void setEnrolledCourseTeams(String count) {
        final Editor edit = getPrefs().edit();
        edit.putString(PREF_TEAM_EnrolledCourse, count);
        edit.apply();
    }

    /**
     * Counts are stored and returned as strings, with 0 when nothing was saved.
     */
    public String getEnrolledCoursCount() {
        return getPrefs().getString(PREF_EnrolledCourse, "0");
    }

    public void setEnrolledCourseCount(String count) {
        final Editor edit = getPrefs().edit();
        edit.putString(PREF_EnrolledCourse, count);
        edit.apply();

    }

    /**
     * Falls back to a fixed address when none was stored.
     */
    public String getSupportEmail() {
        return getPrefs().getString(PREF_SupportEmail, "support@mail.example");
    }

    public void setSupportEmail(String supportEmail) {
        final Editor edit = getPrefs().edit();
        edit.putString(PREF_SupportEmail, supportEmail);
        edit.apply();

    }


    /**
     * The language defaults to the string 1.
     */
    public String getLanguage() {
        return getPrefs().getString(PREF_Language, "1");
    }

    public void setLanguage(String v) {
        final Editor edit = getPrefs().edit();
        edit.putString(PREF_Language, v);
        edit.apply();

    }


    /**
     * The default is only a scheme prefix with no host.
     */
    public String getUnivImageURL() {
        return getPrefs().getString(UnivImageURl, "http://");
    }

    public void setUnivImageURL(String s) {
        final Editor edit = getPrefs().edit();
        edit.putString(UnivImageURl, s);
        edit.apply();
    }


    public String getGender() {
        return getPrefs().getString(GENDER, "m");
    }

    public void setGender(String s) {
        final Editor edit = getPrefs().edit();
        edit.putString(GENDER, s);
        edit.apply();
    }


    public String getUnivName() {
        return getPrefs().getString(UNIV_Name, "");
    }

    public void setUnivName(String s) {
        final Editor edit = getPrefs().edit();
        edit.putString(UNIV_Name, s);
        edit.apply();
    }


    /**
     * Unlike getUnivId, an absent user id reads as an empty string.
     */
    public String getUnivUserId() {
        return getPrefs().getString(PREF_UNIV_USER_ID, "");
    }

    /**
     * Stores the argument under the university user id key.
     */
    public void setUnivUserId(String univUserId) {
        final Editor edit = getPrefs().edit();
        edit.putString(PREF_UNIV_USER_ID, univUserId);
        edit.apply();
    }


    public String getPeopleId() {
        return getPrefs().getString(PeopleId, "");
    }

    public void setPeopleId(String peopleId) {
        final Editor edit = getPrefs().edit();
        edit.putString(PeopleId, peopleId);
        edit.apply();
    }

    /**
     * Both first-time flags read false until a setter stores true.
     */
    public boolean getIsFirstTime() {
        return getPrefs().getBoolean(isUnivFirstTime, false);
    }

    public void setIsFirstTime(boolean val) {
        final Editor edit = getPrefs().edit();
        edit.putBoolean(isUnivFirstTime, val);
        edit.apply();
    }


    public boolean getIsFirstTimeLogin() {
        return getPrefs().getBoolean(isUnivFirstTimeLogin, false);
    }

    public void setIsFirstTimeLogin(boolean val) {
        final Editor edit = getPrefs().edit();
        edit.putBoolean(isUnivFirstTimeLogin, val);
        edit.apply();
    }

    /**
     * An empty string means no response was stored.
     */
    public String getZoomResponse() {
        return getPrefs().getString(ZOOM_RESPONSE, "");
    }

    public void setZoomResponse(String s) {
        final Editor edit = getPrefs().edit();
        edit.putString(ZOOM_RESPONSE, s);
        edit.apply();
    }

}
