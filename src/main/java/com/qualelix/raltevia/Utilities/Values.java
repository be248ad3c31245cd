/*
 * Lazily caches the user id, phone number, email and full name from the "user_data" preferences in
 * static fields. A value is cached only once it is present, so getters keep re-reading preferences
 * until login data is stored. invalidateValues clears the cache and must be called after the
 * stored user changes, or the old values stay.
 */
package com.qualelix.raltevia.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class Values {

    private static Long userId;
    private static String mobileNumber;
    private static String emailId;
    private static String fullName;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    public static long getUserId(Context context) {
        if (userId == null) {
            long id = prefs(context).getLong("userid", -1);
            // -1 means no id is saved. It is returned without caching, so a later save is picked
            // up.
            if (id == -1) {
                return id;
            }
            userId = id;
        }
        return userId;
    }

    public static String getMobileNumber(Context context) {
        if (mobileNumber == null) {
            String number = prefs(context).getString("number", "");
            if (number.isEmpty()) {
                return number;
            }
            mobileNumber = number;
        }
        return mobileNumber;
    }

    public static String getEmailId(Context context) {
        if (emailId == null) {
            String email = prefs(context).getString("email", "");
            if (email.isEmpty()) {
                return email;
            }
            emailId = email;
        }
        return emailId;
    }

    public static String getFullName(Context context) {
        if (fullName == null) {
            SharedPreferences sp = prefs(context);
            // The join is trimmed, so if only a last name is saved, it comes back without a
            // leading space.
            String name = (sp.getString("first_name", "") + " " + sp.getString("last_name", "")).trim();
            if (name.isEmpty()) {
                return name;
            }
            fullName = name;
        }
        return fullName;
    }

    public static void invalidateValues() {
        userId = null;
        mobileNumber = null;
        emailId = null;
        fullName = null;
    }
}
