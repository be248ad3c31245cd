/*
 * Static helpers plus app-wide static state: the user fields and appPath are public statics that
 * other code sets and reads directly, and setStoragePath fills appPath. The fragment helpers
 * replace a container and push the change onto the back stack. The MD5 helper feeds
 * generateAuthCode, getActivationKey and the byte scrambling in replaceHeader. Other helpers map
 * course and file types to ids, build the dashboard account list from SQLiteHandler, and open the
 * Play Store with a web fallback.
 */
package com.qualelix.raltevia.Utilities;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Job;
import com.qualelix.raltevia.Quiz.ContentType;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.raltevia.android.BuildConfig;
import com.raltevia.android.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;

public class Model {

    /**
     * These statics are set and read directly by other code. Nothing here loads them, and they
     * reset to their defaults when the process restarts.
     */
    public static long USER_ID;
    public static String MOBILE_NUMBER;
    public static String EMAIL_ID;
    public static String firstName;
    public static String lastName;
    public static String appPath;
    public static ArrayList<Job> jobList;

    /**
     * Number of leading bytes that replaceHeader scrambles; a shorter file is scrambled in full.
     */
    private static final int HEADER_SIZE = 1024;

    public static void setFragment(Activity activity, Fragment fragment, String tag) {
        replace(activity, R.id.container, fragment, tag);
    }

    public static void setResumeFragment(Activity activity, Fragment fragment, String tag) {
        replace(activity, R.id.resume_container, fragment, tag);
    }

    private static void replace(Activity activity, int containerId, Fragment fragment, String tag) {
        // Returns without changing fragments when the activity is null or already closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Every replace goes onto the back stack under its tag, so Back restores the previous
        // fragment.
        activity.getFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public static boolean isConnectedToInternet(Context context, boolean showPrompt) {
        return CommonMethods.isConnectedToInternet(context, showPrompt);
    }

    public static String getMD5(String s) {
        try {
            // The UTF-8 bytes are hashed, and each of the 16 digest bytes becomes two lower-case
            // hex digits, giving 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
                // "ff" rather than a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets an empty string instead of an exception.
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the package lookup fails, the version name from the build configuration is
            // returned.
            return BuildConfig.VERSION_NAME;
        }
    }

    /**
     * kind 1: course type ("M"/"Merchandise" 1, "C"/"Course" 2, "U"/"University" 3, else 0).
     * kind 2: file extension to a Quiz.ContentType id.
     */
    public static int getTypeId(int kind, String value) {
        // Null becomes "", and case and surrounding spaces are ignored, so " PDF " matches "pdf"
        // and null falls to the default branch.
        String v = value == null ? "" : value.trim().toLowerCase();
        if (kind == 1) {
            switch (v) {
                case "m":
                case "merchandise":
                    return 1;
                case "c":
                case "course":
                    return 2;
                case "u":
                case "university":
                    return 3;
                default:
                    return 0;
            }
        }
        // Any kind other than 1 uses this extension table.
        switch (v) {
            case "mp4": case "mp3": case "3gp": case "mkv": case "avi": case "webm": case "v":
                return ContentType.VIDEO;
            case "pdf": case "doc": case "docx": case "ppt": case "pptx": case "xls": case "xlsx": case "zip":
                return ContentType.FILE;
            case "jpg": case "jpeg": case "png": case "gif":
                return ContentType.IMAGE;
            case "html": case "htm":
                return ContentType.HTML;
            case "txt":
                return ContentType.TEXT;
            default:
                // An unknown or empty extension maps to OTHER.
                return ContentType.OTHER;
        }
    }

    public static boolean isFragmentOnForeground(Context context) {
        // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
        // wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Returns true only while the activity is neither finishing nor destroyed.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A non-activity context, such as the application, counts as foreground; only null gives
        // false.
        return context != null;
    }

    /**
     * The request code a user reads out to support: 8 upper-case hex chars of
     * MD5(userId_deviceId_productId).
     */
    public static String generateAuthCode(Context context, int productId) {
        // ANDROID_ID ties the code to this device, so the same user and product give a different
        // code on another device.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // For example, user 42 and product 7 hash "42_<deviceId>_7", and the first 8 hex
        // characters are upper-cased. If Values has no saved user id, -1 takes its place.
        return getMD5(Values.getUserId(context) + "_" + deviceId + "_" + productId).substring(0, 8).toUpperCase();
    }

    /**
     * The key that support answers for generateAuthCode: MD5 of that code and the salt. With cache
     * set it is kept under "Activation_Prod_Key" until the activation succeeds.
     */
    public static String getActivationKey(Context context, int productId, boolean cache) {
        // The key depends only on the auth code and a constant, so the same user, device and
        // product always give the same key.
        String key = getMD5(generateAuthCode(context, productId) + "YOUR_SECRET_SALT");
        if (cache) {
            // Written to the same "user_data" preferences file that Values reads from.
            context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                    .putString("Activation_Prod_Key", key).apply();
        }
        return key;
    }

    /**
     * University entry with user id 0 for the app's own account; getDashBoardAccountsList adds one
     * per enrolled course.
     */
    public static UniversityDetails getRalteviaAccount() {
        UniversityDetails details = new UniversityDetails();
        details.setUniversityName("Raltevia");
        details.setUniversityShortName("Raltevia");
        details.setUniversityUserId(0);
        return details;
    }

    public static ArrayList<UniversityDetails> getDashBoardAccountsList(Context context) {
        SQLiteHandler handler = new SQLiteHandler(context);
        // Copies the database's university rows, then appends one Raltevia entry for each enrolled
        // course of type "C" in any case.
        ArrayList<UniversityDetails> list = new ArrayList<>(handler.getUniversityDetails());
        for (EnrolledCourse course : handler.getEnrolledCourses()) {
            if ("C".equalsIgnoreCase(course.getType())) {
                // A fresh object for each course keeps each entry's course id and name separate.
                UniversityDetails details = getRalteviaAccount();
                details.setCourseId(course.getCourseId());
                details.setUniversityCourseName(course.getName());
                list.add(details);
            }
        }
        return list;
    }

    /**
     * Scrambles (or, called again, restores) the first bytes of an offline content file by XOR
     * with the MD5 of its file name.
     */
    public static void replaceHeader(Context context, String path) {
        File file = new File(path);
        // The key is the 32 ASCII hex characters of the name's MD5, repeated over the header, so
        // byte i uses key[i % 32]; renaming the file changes the key.
        byte[] key = getMD5(file.getName()).getBytes();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // A 300-byte file has all 300 bytes changed, while a larger file has only its first
            // 1024 bytes changed.
            byte[] header = new byte[(int) Math.min(HEADER_SIZE, raf.length())];
            raf.readFully(header);
            for (int i = 0; i < header.length; i++) {
                // XOR with the same key twice restores the byte, which is why one call scrambles
                // and a second call restores.
                header[i] ^= key[i % key.length];
            }
            // Reading moved the file pointer, so it goes back to offset 0 before the bytes are
            // written back in place.
            raf.seek(0);
            raf.write(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offline content root: a "Raltevia" folder on a removable volume if one has it, else on
     * the primary external storage.
     */
    public static void setStoragePath(Context context) {
        // Default folder used when no volume in the loop already has one.
        File dir = new File(Environment.getExternalStorageDirectory(), "Raltevia");
        for (File appDir : ContextCompat.getExternalFilesDirs(context, null)) {
            // Skips null entries for unavailable volumes and paths without "/Android/", since the
            // volume root is cut at that segment.
            if (appDir == null || !appDir.getAbsolutePath().contains("/Android/")) {
                continue;
            }
            // For example, /storage/ABCD-1234/Android/data/pkg/files gives the root
            // /storage/ABCD-1234.
            String root = appDir.getAbsolutePath().substring(0, appDir.getAbsolutePath().indexOf("/Android/"));
            File candidate = new File(root, "Raltevia");
            // Only an existing folder is chosen. The first volume in getExternalFilesDirs order
            // wins, and primary storage comes first in that list.
            if (candidate.exists()) {
                dir = candidate;
                break;
            }
        }
        // The path is kept both in the static field and in preferences under "applocation".
        appPath = dir.getAbsolutePath();
        context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("applocation", appPath).apply();
    }

    public static String getFullName() {
        // Null parts count as empty and the result is trimmed, so a first name alone comes back
        // without a trailing space and no names give "".
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            // A context that is not an activity needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app handles market: links, the same intent is retried with the web address.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // The stream is closed by try-with-resources. A missing asset gives null, and decodeStream
        // itself returns null for data it cannot decode.
        try (InputStream is = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
