/*
 * Stores the signed-in user's enrolled courses, university accounts, semesters, subjects, LMS
 * modules and contents, offline content reads and analytics in one SQLite database, and returns
 * them as model objects. Per-user rows are mostly scoped by the mobile number or user id read from
 * the user_data prefs on each call, with Model values as the fallback. Most writers upsert: they
 * update on the row's identifying columns and insert only when no row changed. Progress rows carry
 * a hit_count and an uploaded flag; getReadAnalytics and getAnalytics collect the pending ones,
 * and setUploadedSuccessful marks them sent.
 */
package com.qualelix.raltevia.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualelix.raltevia.Model.Analytic;
import com.qualelix.raltevia.Model.CourseContentAnalytics;
import com.qualelix.raltevia.Model.CourseModule;
import com.qualelix.raltevia.Quiz.Model.CourseContentDATA;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.Redesign.CourseSemester;
import com.qualelix.raltevia.Redesign.CourseSubject;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Redesign.Merchandise;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.analyitcs.EnrolledCourseEnalyitcs;

import java.util.ArrayList;

/**
 * The app's database. SQLiteController reads enrolled_courses, read_table, content_table and
 * address by column position, so their column order here must stay as it is.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "raltevia.db";
    /**
     * Raising this runs onUpgrade, which drops every table and creates them again, so all stored
     * rows are lost.
     */
    private static final int DB_VERSION = 1;

    /**
     * Must name every table onCreate creates: onUpgrade drops only these before calling onCreate,
     * whose plain create statements would fail on a table left behind, and clearTablesForLogOut
     * empties only these.
     */
    private static final String[] TABLES = {"enrolled_courses", "read_table", "content_table", "analytics",
            "address", "university", "user_cart", "course_modules", "module_contents", "university_semesters",
            "semester_subjects", "merchandise_read", "university_accounts"};

    /**
     * Kept so the prefs are read again on every call, picking up a login that happened after this
     * handler was built.
     */
    private final Context context;

    public SQLiteHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key is declared; one row per (prod_id, mobile) holds only because addEnrolledCourse
        // updates before it inserts.
        db.execSQL("create table enrolled_courses (mobile TEXT, prod_id INTEGER, type TEXT, title TEXT, duration INTEGER,"
                + " logo_url TEXT, active INTEGER, mod_json TEXT, deviceId TEXT, batch_id INTEGER, university_id INTEGER,"
                + " uniUserId INTEGER, count INTEGER, hasApproved INTEGER, expiry_message TEXT, redirect_type INTEGER,"
                + " redirect_url TEXT, isEligibleForPlacement INTEGER, progress INTEGER DEFAULT 0,"
                + " lms_course_id INTEGER DEFAULT 0, university_name TEXT)");
        db.execSQL("create table read_table (prod_id TEXT, username TEXT, name TEXT, course_id INTEGER, subject_id INTEGER,"
                + " file_type INTEGER, video_time INTEGER, max_quiz_score REAL, hit_count INTEGER, uploaded INTEGER,"
                + " timestamp TEXT, contentPath TEXT, scoreByTotal TEXT)");
        db.execSQL("create table content_table (course_id TEXT, content_id TEXT, username TEXT, name TEXT, type TEXT,"
                + " random_name TEXT, path TEXT, contentPath TEXT)");
        db.execSQL("create table analytics (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, activity_name TEXT,"
                + " activity_id INTEGER, hit_count INTEGER, course_name TEXT, product_id INTEGER, timestamp TEXT, uploaded INTEGER)");
        db.execSQL("create table address (userid TEXT, type TEXT, firstName TEXT, lastName TEXT, mobile_number TEXT,"
                + " email TEXT, country TEXT, state TEXT, city TEXT, address TEXT, pincode TEXT)");
        db.execSQL("create table university (userid TEXT, json TEXT)");
        db.execSQL("create table user_cart (product_id INTEGER, product_thumb_url TEXT, product_banner_url TEXT,"
                + " product_title TEXT, product_price TEXT, product_quantity INTEGER, product_description TEXT,"
                + " product_short_desc TEXT, product_rating TEXT)");
        db.execSQL("create table course_modules (module_id INTEGER PRIMARY KEY, course_id INTEGER, subject_id INTEGER,"
                + " lms_course_id INTEGER, name TEXT, summary TEXT, visible INTEGER)");
        // content_id is a local counter, while (file_id, module_id) identifies content from the
        // server; read, scroll_position, video_time, hit_count, timestamp and uploaded are local
        // progress fields.
        db.execSQL("create table module_contents (content_id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER,"
                + " file_id INTEGER, name TEXT, description TEXT, file_type TEXT, url TEXT, auto_login_url TEXT,"
                + " read INTEGER DEFAULT 0, visible INTEGER, scroll_position INTEGER DEFAULT 0, video_time INTEGER DEFAULT 0,"
                + " hit_count INTEGER DEFAULT 0, timestamp INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0)");
        db.execSQL("create table university_semesters (semester_id INTEGER, course_id INTEGER, title TEXT, duration INTEGER)");
        db.execSQL("create table semester_subjects (subject_id INTEGER, course_id INTEGER, semester_id INTEGER,"
                + " lms_course_id INTEGER, name TEXT)");
        // The identity used by addToMerchandiseRead is (user_id, course_id, file_id); id is only a
        // local counter, and getReadAnalytics reports it as the row's id.
        db.execSQL("create table merchandise_read (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, course_id INTEGER,"
                + " file_id TEXT, file_type TEXT, file_name TEXT, screen_position INTEGER, video_time INTEGER,"
                + " hit_count INTEGER, max_score INTEGER, total_score TEXT, timestamp INTEGER, uploaded INTEGER)");
        db.execSQL("create table university_accounts (uni_user_id INTEGER, university_id INTEGER, course_id INTEGER,"
                + " batch_id INTEGER, university_name TEXT, short_name TEXT, course_name TEXT, username TEXT, logo TEXT,"
                + " profile_picture TEXT, support_call_no TEXT, support_sms_no TEXT, sms_text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: every table is dropped, whatever the old and new versions are.
        for (String table : TABLES) {
            db.execSQL("drop table if exists " + table);
        }
        onCreate(db);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    /**
     * The logged-in number from the prefs (written at login, before Model is filled), else Model's.
     */
    private String mobile() {
        String number = prefs().getString("number", "");
        // An empty prefs value falls back to Model.MOBILE_NUMBER when that is set.
        if (number.isEmpty() && Model.MOBILE_NUMBER != null) {
            number = Model.MOBILE_NUMBER;
        }
        return number;
    }

    private long userId() {
        // A missing or non-positive prefs value (default -1) falls back to Model.USER_ID.
        long id = prefs().getLong("userid", -1);
        return id > 0 ? id : Model.USER_ID;
    }

    /**
     * Binds every value as text through String.valueOf, so a null becomes the four letters "null"
     * rather than an SQL NULL.
     */
    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = String.valueOf(values[i]);
        }
        return out;
    }

    /**
     * True when the query yields at least one row; the cursor is closed by try-with-resources.
     */
    private boolean exists(String sql, Object... values) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args(values))) {
            return c.moveToFirst();
        }
    }

    private int queryInt(String sql, Object... values) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args(values))) {
            // Returns 0 both for no row and for a NULL value, so callers cannot tell a missing row
            // from a stored 0.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        }
    }

    private String queryString(String sql, Object... values) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args(values))) {
            // Returns null when there is no row; a NULL column also comes back as null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    // ---- enrolled courses ----

    public void addEnrolledCourse(EnrolledCourse course) {
        // Upserts the course on (prod_id, mobile). The values from the server overwrite the stored
        // row, apart from what the check below keeps.
        ContentValues cv = new ContentValues();
        cv.put("type", course.getType());
        cv.put("title", course.getName());
        cv.put("duration", course.getDuration());
        cv.put("logo_url", course.getImage());
        cv.put("active", course.getIsActivate());
        cv.put("deviceId", String.valueOf(course.getDeviceId()));
        cv.put("batch_id", course.getBatchId());
        cv.put("university_id", course.getUniversityId());
        cv.put("uniUserId", course.getUniversityUserId());
        cv.put("isEligibleForPlacement", course.getEligibleForPlacement());
        cv.put("progress", course.getProgress());
        cv.put("lms_course_id", course.getLmsCourseId());
        cv.put("university_name", course.getUniversityName());
        SQLiteDatabase db = getWritableDatabase();
        String mobile = mobile();
        if (exists("select 1 from enrolled_courses where prod_id = ? and mobile = ? and hasApproved = 1", course.getCourseId(), mobile)) {
            cv.remove("active");    // activated on this device (typed key): the server's values do not undo it
            cv.remove("deviceId");
        }
        // When no row changed, a new one is inserted with an empty mod_json and hasApproved 0, so
        // it stays unapproved until activateCourse runs.
        if (db.update("enrolled_courses", cv, "prod_id = ? and mobile = ?", args(course.getCourseId(), mobile)) == 0) {
            cv.put("mobile", mobile);
            cv.put("prod_id", course.getCourseId());
            cv.put("mod_json", "");
            cv.put("hasApproved", 0);
            db.insert("enrolled_courses", null, cv);
        }
    }

    /**
     * Ordered by the text of type, descending; for example, "University" rows come before "Course"
     * rows. Cursor indexes follow the select list, not the table's column order.
     */
    public ArrayList<EnrolledCourse> getEnrolledCourses() {
        ArrayList<EnrolledCourse> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("select prod_id, type, title, duration, logo_url, active, deviceId,"
                + " batch_id, university_id, uniUserId, isEligibleForPlacement, progress, lms_course_id, university_name"
                + " from enrolled_courses where mobile = ? order by type desc", args(mobile()))) {
            while (c.moveToNext()) {
                EnrolledCourse course = new EnrolledCourse();
                course.setCourseId(c.getInt(0));
                course.setType(c.getString(1));
                course.setName(c.getString(2));
                course.setDuration(c.getInt(3));
                course.setImage(c.getString(4));
                course.setIsActivate(c.getInt(5));
                course.setDeviceId(c.getString(6));
                course.setBatchId(c.getInt(7));
                course.setUniversityId(c.getInt(8));
                course.setUniversityUserId(c.getInt(9));
                course.setEligibleForPlacement(c.getInt(10));
                course.setProgress(c.getInt(11));
                course.setLmsCourseId(c.getInt(12));
                course.setUniversityName(c.getString(13));
                list.add(course);
            }
        }
        return list;
    }

    /**
     * With no matching row, an empty CourseContentAnalytics is returned rather than null.
     */
    public CourseContentAnalytics getEnrolledFromCourseId(int productId) {
        CourseContentAnalytics course = new CourseContentAnalytics();
        try (Cursor c = getReadableDatabase().rawQuery("select prod_id, type, title, lms_course_id, batch_id, university_id,"
                + " uniUserId from enrolled_courses where prod_id = ? and mobile = ?", args(productId, mobile()))) {
            if (c.moveToFirst()) {
                course.setProduct_id(c.getInt(0));
                course.setCourseID(String.valueOf(c.getInt(0)));
                course.setType(Model.getTypeId(1, c.getString(1)));
                course.setName(c.getString(2));
                course.setLmsCouseId(c.getInt(3));
                course.setBatch_id(c.getInt(4));
                course.setUniversity_id(c.getInt(5));
                course.setUni_user_id(c.getInt(6));
            }
        }
        return course;
    }

    /**
     * Sets hasApproved, which makes later addEnrolledCourse calls keep active and deviceId. It
     * only updates, so a course that has no row yet is left without one.
     */
    public void activateCourse(int productId, String deviceId) {
        ContentValues cv = new ContentValues();
        cv.put("active", 1);
        cv.put("deviceId", String.valueOf(deviceId));
        cv.put("hasApproved", 1);
        getWritableDatabase().update("enrolled_courses", cv, "prod_id = ? and mobile = ?", args(productId, mobile()));
    }

    public void updateCourseProgress(int productId, int progress) {
        ContentValues cv = new ContentValues();
        cv.put("progress", progress);
        getWritableDatabase().update("enrolled_courses", cv, "prod_id = ? and mobile = ?", args(productId, mobile()));
    }

    /**
     * The count column starts as NULL because addEnrolledCourse never writes it; any value stored
     * here, 0 included, makes isMerchandiseContentCountAlreadyDone return true.
     */
    public void insertCountInEnrolledTable(int count, int courseId) {
        ContentValues cv = new ContentValues();
        cv.put("count", count);
        getWritableDatabase().update("enrolled_courses", cv, "prod_id = ? and mobile = ?", args(courseId, mobile()));
    }

    public boolean isMerchandiseContentCountAlreadyDone(int courseId) {
        return exists("select 1 from enrolled_courses where prod_id = ? and mobile = ? and count is not null",
                courseId, mobile());
    }

    public void removeFromEnrolledTable(int courseId) {
        getWritableDatabase().delete("enrolled_courses", "prod_id = ? and mobile = ?", args(courseId, mobile()));
    }

    public boolean isEnrolledCourseEligibleForPlacement() {
        return exists("select 1 from enrolled_courses where mobile = ? and isEligibleForPlacement = 1", mobile());
    }

    /**
     * type is accepted both as a one-letter code and as a full word.
     */
    public boolean hasUserEnrolledIntoUniversity() {
        return exists("select 1 from enrolled_courses where mobile = ? and type in ('U', 'University')", mobile());
    }

    public String getCourseNameFromCourseId(int courseId) {
        String name = queryString("select title from enrolled_courses where prod_id = ? and mobile = ?", courseId, mobile());
        return name == null ? "Course" : name;
    }

    /**
     * These three lookups return 0 when the course has no row for the current number.
     */
    public int getUniversityIdByCourseId(int courseId) {
        return queryInt("select university_id from enrolled_courses where prod_id = ? and mobile = ?", courseId, mobile());
    }

    public int getUniversityUserIdByCourseId(int courseId) {
        return queryInt("select uniUserId from enrolled_courses where prod_id = ? and mobile = ?", courseId, mobile());
    }

    public int getBatchIdFromCourseId(int courseId) {
        return queryInt("select batch_id from enrolled_courses where prod_id = ? and mobile = ?", courseId, mobile());
    }

    public ArrayList<EnrolledCourseEnalyitcs> getEnrolledCoursesAanlitcs() {
        return courseProgress("select title, progress from enrolled_courses where mobile = ? and type in ('C', 'Course')",
                mobile());
    }

    public ArrayList<EnrolledCourseEnalyitcs> getEnrolledCoursesAanlitcsNEw(int courseId) {
        return courseProgress("select title, progress from enrolled_courses where mobile = ? and prod_id = ?",
                mobile(), courseId);
    }

    /**
     * Builds one (title, progress) pair per row; the SQL must select exactly those two columns in
     * that order.
     */
    private ArrayList<EnrolledCourseEnalyitcs> courseProgress(String sql, Object... values) {
        ArrayList<EnrolledCourseEnalyitcs> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args(values))) {
            while (c.moveToNext()) {
                list.add(new EnrolledCourseEnalyitcs(c.getString(0), c.getInt(1)));
            }
        }
        return list;
    }

    // ---- university accounts ----

    public void insertUniversityDetails(SQLiteDatabase db, UniversityDetails d, boolean replace) {
        // The table declares no key, so uniqueness per uni_user_id is kept here: replace deletes
        // the existing rows first, and otherwise an existing row makes this a no-op. Uses the
        // caller's db instead of opening one.
        String[] key = args(d.getUniversityUserId());
        if (replace) {
            db.delete("university_accounts", "uni_user_id = ?", key);
        } else {
            try (Cursor c = db.rawQuery("select 1 from university_accounts where uni_user_id = ?", key)) {
                if (c.moveToFirst()) {
                    return;
                }
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("uni_user_id", d.getUniversityUserId());
        cv.put("university_id", d.getUniversityId());
        cv.put("course_id", d.getCourseId());
        cv.put("batch_id", d.getBatchId());
        cv.put("university_name", d.getUniversityName());
        cv.put("short_name", d.getUniversityShortName());
        cv.put("course_name", d.getUniversityCourseName());
        cv.put("username", d.getUsername());
        cv.put("logo", d.getUniversityLogo());
        cv.put("profile_picture", d.getUserProfilePicture());
        cv.put("support_call_no", d.getSupportCallNumber());
        cv.put("support_sms_no", d.getSupportSmsNumber());
        cv.put("sms_text", d.getSmsText());
        db.insert("university_accounts", null, cv);
    }

    /**
     * Reads every account row, with no filter by the current user.
     */
    public ArrayList<UniversityDetails> getUniversityDetails() {
        ArrayList<UniversityDetails> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("select uni_user_id, university_id, course_id, batch_id,"
                + " university_name, short_name, course_name, username, logo, profile_picture, support_call_no,"
                + " support_sms_no, sms_text from university_accounts", null)) {
            while (c.moveToNext()) {
                UniversityDetails d = new UniversityDetails();
                d.setUniversityUserId(c.getInt(0));
                d.setUniversityId(c.getInt(1));
                d.setCourseId(c.getInt(2));
                d.setBatchId(c.getInt(3));
                d.setUniversityName(c.getString(4));
                d.setUniversityShortName(c.getString(5));
                d.setUniversityCourseName(c.getString(6));
                d.setUsername(c.getString(7));
                d.setUniversityLogo(c.getString(8));
                d.setUserProfilePicture(c.getString(9));
                d.setSupportCallNumber(c.getString(10));
                d.setSupportSmsNumber(c.getString(11));
                d.setSmsText(c.getString(12));
                list.add(d);
            }
        }
        return list;
    }

    public void removeFromUniversityAccount(int universityUserId) {
        getWritableDatabase().delete("university_accounts", "uni_user_id = ?", args(universityUserId));
    }

    /**
     * Falls back to the enrolled course of that university for the current number when no account
     * row exists; 0 when neither has one.
     */
    public int getUniversityUserIdByUNIV(int universityId) {
        int id = queryInt("select uni_user_id from university_accounts where university_id = ?", universityId);
        if (id == 0) {
            id = queryInt("select uniUserId from enrolled_courses where university_id = ? and mobile = ?", universityId, mobile());
        }
        return id;
    }

    /**
     * coalesce prefers short_name whenever it is not NULL. The query takes the first row returned
     * and gives no order, and a missing or empty name gives the default.
     */
    public String getProperUniversityName() {
        String name = queryString("select coalesce(short_name, university_name) from university_accounts");
        return name == null || name.isEmpty() ? "Raltevia" : name;
    }

    // ---- semesters, modules and contents ----

    public void addSemestersInUniversity(CourseSemester semester) {
        // Upserts on (semester_id, course_id); an update keeps the rowid, so the listing order
        // stays the order of first insertion.
        ContentValues cv = new ContentValues();
        cv.put("title", semester.getTitle());
        cv.put("duration", semester.getDuration());
        SQLiteDatabase db = getWritableDatabase();
        String[] key = args(semester.getSemesterId(), semester.getCourseId());
        if (db.update("university_semesters", cv, "semester_id = ? and course_id = ?", key) == 0) {
            cv.put("semester_id", semester.getSemesterId());
            cv.put("course_id", semester.getCourseId());
            db.insert("university_semesters", null, cv);
        }
    }

    /**
     * semester_id is among the updated values, so a subject that the server moves to another
     * semester follows it here.
     */
    public void addSubjectsOfSemesters(CourseSubject subject) {
        ContentValues cv = new ContentValues();
        cv.put("semester_id", subject.getSemesterId());
        cv.put("lms_course_id", subject.getLmsCourseId());
        cv.put("name", subject.getName());
        SQLiteDatabase db = getWritableDatabase();
        String[] key = args(subject.getSubjectId(), subject.getCourseId());
        if (db.update("semester_subjects", cv, "subject_id = ? and course_id = ?", key) == 0) {
            cv.put("subject_id", subject.getSubjectId());
            cv.put("course_id", subject.getCourseId());
            db.insert("semester_subjects", null, cv);
        }
    }

    /**
     * Runs one subject query per semester row, e.g. 1 + 4 queries for four semesters; both lists
     * are ordered by rowid, that is, by first insertion.
     */
    public ArrayList<CourseSemester> getUniversitySemesterDetails(int courseId) {
        ArrayList<CourseSemester> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("select semester_id, title, duration from university_semesters where course_id = ?"
                + " order by rowid", args(courseId))) {
            while (c.moveToNext()) {
                int semesterId = c.getInt(0);
                ArrayList<CourseSubject> subjects = new ArrayList<>();
                try (Cursor s = db.rawQuery("select subject_id, lms_course_id, name from semester_subjects"
                        + " where course_id = ? and semester_id = ? order by rowid", args(courseId, semesterId))) {
                    while (s.moveToNext()) {
                        CourseSubject subject = new CourseSubject();
                        subject.setSubjectId(s.getInt(0));
                        subject.setLmsCourseId(s.getInt(1));
                        subject.setName(s.getString(2));
                        subject.setCourseId(courseId);
                        subject.setSemesterId(semesterId);
                        subjects.add(subject);
                    }
                }
                list.add(new CourseSemester(c.getString(1), subjects, semesterId, courseId, c.getInt(2)));
            }
        }
        return list;
    }

    /**
     * module_id is the primary key from the server, so an update on it either hits exactly one row
     * or inserts a new one.
     */
    public void addCourseModule(CourseModule module) {
        ContentValues cv = new ContentValues();
        cv.put("course_id", module.getCourseId());
        cv.put("subject_id", module.getSubjectId());
        cv.put("lms_course_id", module.getLmsCourseId());
        cv.put("name", module.getName());
        cv.put("summary", module.getSummary());
        cv.put("visible", module.getVisible());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("course_modules", cv, "module_id = ?", args(module.getModuleId())) == 0) {
            cv.put("module_id", module.getModuleId());
            db.insert("course_modules", null, cv);
        }
    }

    /**
     * readModules reads the cursor by position, so the order of these names must match the indexes
     * used there.
     */
    private static final String MODULE_COLUMNS = "module_id, course_id, subject_id, lms_course_id, name, summary, visible";

    /**
     * where is pasted into the SQL and must use ? placeholders for the values; the rows come back
     * in insertion order.
     */
    private ArrayList<CourseModule> readModules(String where, Object... values) {
        ArrayList<CourseModule> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("select " + MODULE_COLUMNS + " from course_modules where " + where
                + " order by rowid", args(values))) {
            while (c.moveToNext()) {
                CourseModule m = new CourseModule();
                m.setModuleId(c.getInt(0));
                m.setCourseId(c.getInt(1));
                m.setSubjectId(c.getInt(2));
                m.setLmsCourseId(c.getInt(3));
                m.setName(c.getString(4));
                m.setSummary(c.getString(5));
                m.setVisible(c.getInt(6));
                list.add(m);
            }
        }
        return list;
    }

    public ArrayList<CourseModule> getCourseModules(int courseId, int subjectId) {
        return readModules("course_id = ? and subject_id = ?", courseId, subjectId);
    }

    public CourseModule getModuleDetailsByModuleId(int moduleId) {
        ArrayList<CourseModule> list = readModules("module_id = ?", moduleId);
        return list.isEmpty() ? null : list.get(0);
    }

    public String getModuleNameByModuleId(int moduleId) {
        return queryString("select name from course_modules where module_id = ?", moduleId);
    }

    public String getModulsummaryByModuleId(int moduleId) {
        return queryString("select summary from course_modules where module_id = ?", moduleId);
    }

    /**
     * Integer percentage of contents with read > 0; for example, 3 read out of 7 gives 300 / 7 =
     * 42. A module without contents returns 0, which also avoids division by zero.
     */
    public int getCourseModulePercentage(int moduleId) {
        try (Cursor c = getReadableDatabase().rawQuery("select count(*), sum(read > 0) from module_contents"
                + " where module_id = ?", args(moduleId))) {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                return c.getInt(1) * 100 / c.getInt(0);
            }
        }
        return 0;
    }

    /**
     * The module of the content viewed most recently; timestamp 0 means never viewed, ties go to
     * the higher content_id, and null comes back when nothing has been viewed.
     */
    public CourseModule getLastViewedModuleOfUser() {
        int moduleId = queryInt("select module_id from module_contents where timestamp > 0 order by timestamp desc,"
                + " content_id desc limit 1");
        return moduleId == 0 ? null : getModuleDetailsByModuleId(moduleId);
    }

    /**
     * Upserts on (file_id, module_id). The update leaves the local progress columns alone, and
     * read can only rise: for example, server 1 and local 0 gives 1, while server 0 and local 1
     * stays 1.
     */
    public void addModuleContent(CourseContent content) {
        ContentValues cv = new ContentValues();
        cv.put("name", content.getName());
        cv.put("description", content.getDescription());
        cv.put("file_type", content.getFileType());
        cv.put("url", content.getUrl());
        cv.put("auto_login_url", content.getAutoLoginURL());
        cv.put("visible", content.getVisible());
        SQLiteDatabase db = getWritableDatabase();
        String[] key = args(content.getFileId(), content.getModuleId());
        if (db.update("module_contents", cv, "file_id = ? and module_id = ?", key) == 0) {
            cv.put("file_id", content.getFileId());
            cv.put("module_id", content.getModuleId());
            cv.put("read", content.getRead());
            db.insert("module_contents", null, cv);
        } else if (content.getRead() > 0) {
            db.execSQL("update module_contents set read = 1 where file_id = ? and module_id = ?", key);
        }
    }

    /**
     * The left join keeps contents whose module row is missing; their course_id is then NULL,
     * which readContents turns into a null course id. The trailing space lets a where clause
     * follow directly.
     */
    private static final String CONTENT_SELECT = "select c.content_id, c.module_id, c.file_id, c.name, c.description,"
            + " c.file_type, c.url, c.auto_login_url, c.read, c.visible, c.scroll_position, c.video_time, c.hit_count,"
            + " c.timestamp, c.uploaded, m.course_id from module_contents c left join course_modules m"
            + " on m.module_id = c.module_id ";

    /**
     * where must begin with "where" and may add an order or limit; the cursor indexes follow
     * CONTENT_SELECT.
     */
    private ArrayList<CourseContent> readContents(String where, Object... values) {
        ArrayList<CourseContent> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(CONTENT_SELECT + where, args(values))) {
            while (c.moveToNext()) {
                CourseContent content = new CourseContent();
                content.setContentId(c.getInt(0));
                content.setModuleId(c.getInt(1));
                content.setFileId(c.getInt(2));
                content.setName(c.getString(3));
                content.setDescription(c.getString(4));
                content.setFileType(c.getString(5));
                content.setUrl(c.getString(6));
                content.setAutoLoginURL(c.getString(7));
                content.setRead(c.getInt(8));
                content.setVisible(c.getInt(9));
                content.setScrollPosition(c.getInt(10));
                content.setVideoTime(c.getLong(11));
                content.setHitCount(c.getInt(12));
                content.setTimeStamp(c.getLong(13));
                content.setUploaded(c.getInt(14));
                content.setCourseID(c.isNull(15) ? null : String.valueOf(c.getInt(15)));
                list.add(content);
            }
        }
        return list;
    }

    public ArrayList<CourseContent> getModuleContents(int moduleId) {
        return readContents("where c.module_id = ? order by c.content_id", moduleId);
    }

    /**
     * With no match, an empty CourseContent is returned rather than null.
     */
    public CourseContent getContentByContentId(int contentId) {
        ArrayList<CourseContent> list = readContents("where c.content_id = ?", contentId);
        return list.isEmpty() ? new CourseContent() : list.get(0);
    }

    /**
     * The first unread content of the module viewed last, preferring those after the one viewed last.
     */
    public CourseContent getNextContentsForUser() {
        // The last viewed content is found by timestamp, ties going to the higher content_id; 0
        // means nothing has been viewed yet.
        int lastId = queryInt("select content_id from module_contents where timestamp > 0 order by timestamp desc,"
                + " content_id desc limit 1");
        if (lastId == 0) {
            return null;
        }
        int moduleId = queryInt("select module_id from module_contents where content_id = ?", lastId);
        // "c.content_id < ?" sorts as 0 for later ids and 1 for earlier ones, so later contents
        // come first. For example, last 12 with unread 5, 14 and 20 gives 14, and with only 5
        // unread it gives 5. Content 12 itself, if still unread, sorts first.
        ArrayList<CourseContent> list = readContents("where c.module_id = ? and c.read = 0"
                + " order by c.content_id < ?, c.content_id limit 1", moduleId, lastId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Marks the content read, counts one more view, stamps the time in seconds and sets uploaded
     * to 0, so getReadAnalytics picks it up again.
     */
    public void markContentAsRead(CourseContent content) {
        getWritableDatabase().execSQL("update module_contents set read = 1, hit_count = hit_count + 1, timestamp = ?,"
                        + " video_time = ?, scroll_position = ?, uploaded = 0 where content_id = ?",
                args(System.currentTimeMillis() / 1000, content.getVideoTime(), content.getScrollPosition(),
                        content.getContentId()));
    }

    /**
     * Saves position only: read, hit_count and uploaded are untouched. The caller's timestamp is
     * kept when positive, otherwise the current time in seconds is used.
     */
    public void updatePositionAndTimeOfVideo(CourseContent content) {
        long timestamp = content.getTimeStamp() > 0 ? content.getTimeStamp() : System.currentTimeMillis() / 1000;
        getWritableDatabase().execSQL("update module_contents set video_time = ?, scroll_position = ?, timestamp = ?"
                        + " where content_id = ?",
                args(content.getVideoTime(), content.getScrollPosition(), timestamp, content.getContentId()));
    }

    /**
     * contentId may be a content_id or a file_id. "order by c.content_id = ? desc" ranks a
     * content_id match first; for example, 40 matching content 40 and another row's file_id 40
     * gives content 40. With no row, an empty object is returned.
     */
    public CourseContentDATA getDataForQuiz(int contentId) {
        CourseContentDATA data = new CourseContentDATA();
        try (Cursor c = getReadableDatabase().rawQuery("select c.module_id, c.file_id, m.course_id, e.uniUserId,"
                + " e.university_id from module_contents c left join course_modules m on m.module_id = c.module_id"
                + " left join enrolled_courses e on e.prod_id = m.course_id and e.mobile = ?"
                + " where c.content_id = ? or c.file_id = ? order by c.content_id = ? desc limit 1",
                args(mobile(), contentId, contentId, contentId))) {
            if (c.moveToFirst()) {
                data.setModuleID(c.getInt(0));
                data.setInstanceId(c.getInt(1));
                data.setCourse_id(c.getInt(2));
                data.setProduct_id(c.getInt(2));
                data.setUni_user_id(c.getInt(3));
                data.setUniversity_id(c.getInt(4));
            }
        }
        return data;
    }

    // ---- merchandise (offline) reads ----

    public void addToMerchandiseRead(Merchandise data) {
        // Upserts on (user, course, file). An update then raises hit_count by one in a second
        // statement, while a new row starts at 1; a timestamp of 0 or less becomes the current
        // time in seconds.
        long timestamp = data.getTimeStamp() > 0 ? data.getTimeStamp() : System.currentTimeMillis() / 1000;
        SQLiteDatabase db = getWritableDatabase();
        String[] key = args(userId(), data.getCourseId(), data.getFileId());
        ContentValues cv = new ContentValues();
        cv.put("file_type", data.getFileType());
        cv.put("file_name", data.getFileName());
        cv.put("screen_position", data.getScreenPosition());
        cv.put("video_time", data.getVideoTime());
        cv.put("max_score", data.getMaxScore());
        cv.put("total_score", data.getTotalScore());
        cv.put("timestamp", timestamp);
        cv.put("uploaded", 0);
        if (db.update("merchandise_read", cv, "user_id = ? and course_id = ? and file_id = ?", key) > 0) {
            db.execSQL("update merchandise_read set hit_count = hit_count + 1"
                    + " where user_id = ? and course_id = ? and file_id = ?", key);
        } else {
            cv.put("user_id", userId());
            cv.put("course_id", data.getCourseId());
            cv.put("file_id", data.getFileId());
            cv.put("hit_count", 1);
            db.insert("merchandise_read", null, cv);
        }
    }

    /**
     * Read through queryInt, so the stored value comes back as an int widened to long, and 0 when
     * there is no row.
     */
    public long getMerchandiseVideoTime(String fileId, int courseId) {
        return queryInt("select video_time from merchandise_read where user_id = ? and course_id = ? and file_id = ?",
                userId(), courseId, fileId);
    }

    public boolean hasUserReadSDCardContent(String fileId, int courseId) {
        return exists("select 1 from merchandise_read where user_id = ? and course_id = ? and file_id = ?",
                userId(), courseId, fileId);
    }

    // ---- analytics ----

    public void insertIntoAnalytics(String userId, String activityName, int activityId, int hitCount, String courseName,
                                    int productId) {
        // The first hit stores the given hitCount, name and course name; later hits add 1 to
        // hit_count and refresh the timestamp and uploaded flag, ignoring those arguments.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        SQLiteDatabase db = getWritableDatabase();
        String[] key = args(userId, activityId, productId);
        // The cast passes the String[] as the varargs array itself instead of as a single element.
        if (exists("select 1 from analytics where userid = ? and activity_id = ? and product_id = ?", (Object[]) key)) {
            db.execSQL("update analytics set hit_count = hit_count + 1, timestamp = ?, uploaded = 0"
                    + " where userid = ? and activity_id = ? and product_id = ?", args(timestamp, userId, activityId, productId));
        } else {
            ContentValues cv = new ContentValues();
            cv.put("userid", userId);
            cv.put("activity_name", activityName);
            cv.put("activity_id", activityId);
            cv.put("hit_count", hitCount);
            cv.put("course_name", courseName);
            cv.put("product_id", productId);
            cv.put("timestamp", timestamp);
            cv.put("uploaded", 0);
            db.insert("analytics", null, cv);
        }
    }

    /**
     * Reads the number and userid straight from the given context's prefs, userid defaulting to 0,
     * without the Model fallbacks mobile() and userId() use. Only rows still waiting for upload
     * are returned.
     */
    public ArrayList<Analytic> getAnalytics(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        ArrayList<Analytic> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("select a.id, a.activity_id, a.activity_name, a.hit_count,"
                + " a.course_name, a.product_id, a.timestamp, e.uniUserId, e.university_id, e.batch_id, e.type"
                + " from analytics a left join enrolled_courses e on e.prod_id = a.product_id and e.mobile = ?"
                + " where a.uploaded = 0 and a.userid = ?", args(sp.getString("number", ""), sp.getLong("userid", 0)))) {
            while (c.moveToNext()) {
                Analytic a = new Analytic();
                a.setId(c.getInt(0));
                a.setActivityId(c.getInt(1));
                a.setActivityName(c.getString(2));
                a.setHitCount(c.getInt(3));
                a.setCourseName(c.getString(4));
                a.setProductId(c.getInt(5));
                a.setTimestamp(c.getString(6));
                a.setUniUserId(c.getInt(7));
                a.setUniversityId(c.getInt(8));
                a.setBatchId(c.getInt(9));
                a.setType(Model.getTypeId(1, c.getString(10)));
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Content progress not uploaded yet: viewed module contents, then offline (merchandise) reads.
     */
    public ArrayList<CourseContentAnalytics> getReadAnalytics() {
        // A module content appears only when it is pending and was viewed since the last upload,
        // because setUploadedSuccessful zeroes hit_count. Offline rows are taken per user id, and
        // their file_id text is reported both as a number and as the content path.
        ArrayList<CourseContentAnalytics> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String mobile = mobile();
        try (Cursor c = db.rawQuery("select c.content_id, c.file_id, c.hit_count, c.video_time, c.timestamp, c.name,"
                + " c.file_type, c.module_id, m.course_id, m.subject_id, m.lms_course_id, e.batch_id, e.university_id,"
                + " e.uniUserId, e.type from module_contents c left join course_modules m on m.module_id = c.module_id"
                + " left join enrolled_courses e on e.prod_id = m.course_id and e.mobile = ?"
                + " where c.uploaded = 0 and c.hit_count > 0", args(mobile))) {
            while (c.moveToNext()) {
                CourseContentAnalytics a = new CourseContentAnalytics();
                a.setId(c.getInt(0));
                a.setFile_id(c.getInt(1));
                a.setHit_count(c.getInt(2));
                a.setVideo_time(c.getLong(3));
                a.setTimestamp(c.getInt(4));
                a.setName(c.getString(5));
                a.setFile_type(c.getString(6));
                a.setModuleId(c.getInt(7));
                a.setProduct_id(c.getInt(8));
                a.setCourseID(String.valueOf(c.getInt(8)));
                a.setSubject_id(c.getInt(9));
                a.setLmsCouseId(c.getInt(10));
                a.setBatch_id(c.getInt(11));
                a.setUniversity_id(c.getInt(12));
                a.setUni_user_id(c.getInt(13));
                a.setType(Model.getTypeId(1, c.getString(14)));
                list.add(a);
            }
        }
        try (Cursor c = db.rawQuery("select r.id, r.file_id, r.hit_count, r.video_time, r.timestamp, r.file_name,"
                + " r.file_type, r.course_id, r.max_score, r.total_score, e.type from merchandise_read r"
                + " left join enrolled_courses e on e.prod_id = r.course_id and e.mobile = ?"
                + " where r.uploaded = 0 and r.user_id = ?", args(mobile, userId()))) {
            while (c.moveToNext()) {
                CourseContentAnalytics a = new CourseContentAnalytics();
                a.setId(c.getInt(0));
                a.setFile_id(c.getInt(1));
                a.setContent_path(c.getString(1));
                a.setHit_count(c.getInt(2));
                a.setVideo_time(c.getLong(3));
                a.setTimestamp(c.getInt(4));
                a.setName(c.getString(5));
                a.setFile_type(c.getString(6));
                a.setProduct_id(c.getInt(7));
                a.setCourseID(String.valueOf(c.getInt(7)));
                a.setMax_score(c.getInt(8));
                a.setScoreByTotal(c.getInt(9));
                // An offline read whose course has no enrolled row for this number gets the type
                // code for "M".
                a.setType(c.isNull(10) ? Model.getTypeId(1, "M") : Model.getTypeId(1, c.getString(10)));
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Marks every pending row as sent and zeroes hit_count, so the next report counts only new
     * views. module_contents has no user column, so its rows are reset for everyone.
     */
    public void setUploadedSuccessful() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update analytics set uploaded = 1, hit_count = 0 where uploaded = 0 and userid = ?", args(userId()));
        db.execSQL("update read_table set uploaded = 1, hit_count = 0 where uploaded = 0 and username = ?", args(mobile()));
        db.execSQL("update module_contents set uploaded = 1, hit_count = 0 where uploaded = 0");
        db.execSQL("update merchandise_read set uploaded = 1, hit_count = 0 where uploaded = 0 and user_id = ?", args(userId()));
    }

    /**
     * Deletes the rows but keeps the schema, so the database stays at its current version after
     * logout.
     */
    public void clearTablesForLogOut() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
    }
}
