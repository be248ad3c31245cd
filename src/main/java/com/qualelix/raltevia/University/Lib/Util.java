/*
 * Static helpers that read the linked university accounts from the local database and save or load
 * string values in one private shared-preferences file.
 */
package com.qualelix.raltevia.University.Lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.UniversityDetails;

import java.util.ArrayList;

public class Util {

    public static String PREFS_NAME = "UNIVERSITY_DATA";

    public static ArrayList<UniversityDetails> getAccounts(Context context) {
        SQLiteHandler sqLite = new SQLiteHandler(context);
        return sqLite.getUniversityDetails();
    }

    public static boolean savePref(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously and returns whether the write succeeded, so callers
        // get the result at once.
        return editor.commit();
    }

    public static String loadPref(Context context, String key) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            // A key that was never saved comes back as "0", not null; a null context gives an
            // empty string instead.
            return settings.getString(key, "0");
        } else {
            return "";
        }
    }
}
