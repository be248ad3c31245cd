/*
 * Stores and reads the app's local data in SQLite: product rows such as the cart, downloaded
 * content records, per-content viewing progress, course enrollments, saved addresses, university
 * account JSON and activity analytics. Nearly every method takes a fresh database handle from the
 * SQLiteHandler helper, runs one or a few statements, and closes the handle and cursor before
 * returning, so callers share no connection state. Many queries are scoped to the current user
 * through the static Model.MOBILE_NUMBER or Model.USER_ID, which must be set before these methods
 * are called. Insert-or-update methods first call a matching exists check, which opens and closes
 * its own handle, and then either insert or update. Rows are often read by column position, so
 * those reads depend on the column order of the tables created by the helper.
 */
package com.qualelix.raltevia.DataBase;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualelix.raltevia.Model.Address;
import com.qualelix.raltevia.Model.ContentViewed;
import com.qualelix.raltevia.Model.Content_Data;
import com.qualelix.raltevia.Model.Courses_Available;
import com.qualelix.raltevia.Model.EnrolledCourses;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;

public class SQLiteController {

    /**
     * Source of every database handle used below; each method asks it for a new handle instead of
     * keeping one open.
     */
    SQLiteHandler dbHelper;
    /**
     * Context given to the constructor, the same one used to build the helper.
     */
    Context context;

    public SQLiteController(Context c) {
        dbHelper = new SQLiteHandler(c);
        context = c;
    }

    /**
     * Inserts one product row into the named table, binding all nine values. Single quotes are
     * stripped from the title, description and short description first; this changes the caller's
     * object too. Those three fields must be non-null or replaceAll throws. Every value goes
     * through String.valueOf, so a null URL or rating is stored as the text "null".
     */
    public void addData(Courses_Available product, String table_name) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        product.title = product.title.replaceAll("'", "");
        product.description = product.description.replaceAll("'", "");
        product.short_descr = product.short_descr.replaceAll("'", "");

        // The column list fixes the order that getData later reads back by index 0 to 8.
        database.execSQL("insert into " + table_name + "(product_id,product_thumb_url,product_banner_url,product_title" +
                ",product_price,product_quantity,product_description,product_short_desc" +
                ",product_rating) values(?,?,?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(product.product_id), String.valueOf(product.thumb_image_url),
                        String.valueOf(product.banner_image_url), String.valueOf(product.title),
                        String.valueOf(product.amount), String.valueOf(product.count),
                        String.valueOf(product.description), String.valueOf(product.short_descr),
                        String.valueOf(product.stars)});

        database.close();
    }

    /**
     * Deletes every row in the named table with this product_id. If no row matches, nothing
     * changes.
     */
    public void deleteEntry(Courses_Available product, String table_name) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from " + table_name + " where product_id=" + product.product_id);
        database.close();
    }

    /**
     * Sets the stored quantity of one product. For example, updateEntry("user_cart", 7, 3) sets
     * product_quantity to 3 on the row for product 7; rows for other products are untouched.
     */
    public void updateEntry(String table_name, int product_id, int count) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("update " + table_name + " set product_quantity = '" + count + "' where product_id = " + product_id);
        database.close();
    }

    /**
     * Empties user_cart for every product at once; the table name is fixed and not a parameter.
     */
    public void deleteCartTable() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from user_cart");
        database.close();
    }

    /**
     * Returns every row of the named table as Courses_Available objects in an untyped list.
     * Columns are read by position in the same order addData writes them, so the table must have
     * that layout. An empty table yields an empty list, never null.
     */
    public ArrayList getData(String table_name) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select * from " + table_name, null);
        ArrayList list = new ArrayList();

        while (mCursor.moveToNext()) {
            Courses_Available pr = new Courses_Available();
            pr.product_id = mCursor.getInt(0);
            pr.thumb_image_url = mCursor.getString(1);
            pr.banner_image_url = mCursor.getString(2);
            pr.title = mCursor.getString(3);
            pr.amount = mCursor.getString(4);
            pr.count = mCursor.getInt(5);
            pr.description = mCursor.getString(6);
            pr.short_descr = mCursor.getString(7);
            pr.stars = mCursor.getString(8);

            list.add(pr);
        }

        mCursor.close();
        database.close();
        return list;
    }

    /**
     * True when at least one row in the named table has this product_id; duplicate rows still
     * return true.
     */
    public boolean isExists(int id, String table_name) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("Select * from " + table_name + " where product_id = " + id, null);

        if (mCursor.getCount() > 0) {
            mCursor.close();
            database.close();
            return true;
        }
        mCursor.close();
        database.close();
        return false;
    }

    /**
     * Runs one query per id, in the order of id_list, and collects only id, title, price and
     * quantity; the other fields keep their defaults. Ids with no row add nothing. An id that
     * appears twice in id_list is returned twice.
     */
    public ArrayList<Courses_Available> getSpecificData(ArrayList<Integer> id_list, String table_name) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ArrayList<Courses_Available> list = new ArrayList<>();

        for (int i = 0; i < id_list.size(); i++) {
            Cursor mCursor = database.rawQuery("Select product_id,product_title,product_price,product_quantity from " + table_name + " where product_id = " + id_list.get(i), null);
            if (mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    Courses_Available pr = new Courses_Available();
                    pr.product_id = mCursor.getInt(0);
                    pr.title = mCursor.getString(1);
                    pr.amount = mCursor.getString(2);
                    pr.count = mCursor.getInt(3);
                    list.add(pr);
                }
                mCursor.close();
            }
        }

        database.close();
        return list;
    }

    /**
     * Inserts a content record only if none exists for this file_id under Model.MOBILE_NUMBER; an
     * existing record is left as it is, not updated. The stored username comes from
     * c_data.username, so that value should equal Model.MOBILE_NUMBER or the existence check will
     * not find the row on later calls.
     */
    public void addContentData(Content_Data c_data) {
        if (!isExistsInContent(c_data.file_id)) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Only the local copy of the name has its quotes stripped; c_data.name keeps them.
            // contentPath, by contrast, is changed on the object itself.
            String cname = c_data.name.replaceAll("'", "");
            if (c_data.contentPath != null && c_data.contentPath.contains("'"))
                c_data.contentPath = c_data.contentPath.replaceAll("'", "");
            database.execSQL("insert into content_table(course_id,content_id,username,name,type,random_name,path,contentPath) values(?,?,?,?,?,?,?,?)",
                    new Object[]{String.valueOf(c_data.course_id), String.valueOf(c_data.file_id), String.valueOf(c_data.username),
                            String.valueOf(cname), String.valueOf(c_data.type), String.valueOf(c_data.random_name),
                            String.valueOf(c_data.path), String.valueOf(c_data.contentPath)});
            database.close();
        }
    }

    /**
     * Always returns a Content_Data object. When no row matches, every field keeps its default. If
     * several rows match, the loop overwrites the fields each time, so the last row wins.
     */
    public Content_Data getContentData(String f_id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select * from content_table where content_id = '" + f_id + "' and username = '" + Model.MOBILE_NUMBER + "'", null);
        Content_Data cd = new Content_Data();
        while (mCursor.moveToNext()) {
            cd.course_id = mCursor.getString(0);
            cd.file_id = mCursor.getString(1);
            cd.username = mCursor.getString(2);
            cd.name = mCursor.getString(3);
            cd.type = mCursor.getString(4);
            cd.random_name = mCursor.getString(5);
            cd.path = mCursor.getString(6);
            cd.contentPath = mCursor.getString(7);
        }
        mCursor.close();
        database.close();
        return cd;
    }

    /**
     * Checks for a content record by content_id for the current user only.
     */
    public boolean isExistsInContent(String f_id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor mCursor = database.rawQuery("Select * from content_table where content_id = '" + f_id + "' and username = '" + Model.MOBILE_NUMBER + "'", null);

        if (mCursor.getCount() > 0) {
            mCursor.close();
            database.close();
            return true;
        }
        mCursor.close();
        database.close();
        return false;
    }

    /**
     * Deletes by content_id alone, so matching records for every username are removed.
     */
    public void deleteFromContent(String fid) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from content_table where content_id = '" + fid + "'");
        database.close();
    }

    /**
     * Records one view of a content item. A null prod_id does nothing. The first view for the
     * current user inserts a row with hit_count 1. Later views merge into the stored row:
     * hit_count goes up by one, video_time keeps the larger of the stored and new values, and the
     * higher quiz score is kept together with its scoreByTotal. For example, stored 120 and 6.0
     * "6/10", then a call with 90 and 8.0 "8/10", stores 120 and 8.0 "8/10". uploaded is reset to
     * 0, so getReadAnalytics picks the row up again.
     */
    public void addToReadTable(String course_id, String subjectId, String prod_id, String username, String name, String contentPath,
                               long videoTime, float quizScore, int fileType, int uploaded, String scoreByTotal) {
        if (prod_id != null) {
            // Timestamp in whole seconds since the epoch; the same value is used for an insert or
            // an update.
            long timestamp = System.currentTimeMillis() / 1000;
            // The existence check uses Model.MOBILE_NUMBER, while the merge query below uses the
            // username parameter; the two must be equal for an existing row to be found and
            // updated.
            if (!existInReadTable(prod_id)) {
                if (contentPath != null) {
                    if (contentPath.contains("'")) {
                        contentPath = contentPath.replaceAll("'", "");
                    }
                }
                // name must be non-null here; unlike contentPath, it is not null-checked.
                name = name.replaceAll("'", "");
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                database.execSQL("insert into read_table (prod_id,username,name,course_id,subject_id,file_type,video_time,max_quiz_score,hit_count,uploaded,timestamp,contentPath,scoreByTotal) values ('" +
                        prod_id + "','" + username + "','" + name + "','" + course_id + "','" + subjectId + "','" + fileType + "','" + videoTime + "','" + quizScore + "','" + 1 + "','" + uploaded + "','" + timestamp + "','" + contentPath + "','" + scoreByTotal + "')");
                database.close();
            } else {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                Cursor mCursor = database.rawQuery("select hit_count,video_time,max_quiz_score,scoreByTotal from read_table where username = '" + username + "' and prod_id = '" + prod_id + "'", null);
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    int hit_count = mCursor.getInt(mCursor.getColumnIndex("hit_count")) + 1;
                    long videoCurrentTime = mCursor.getLong(mCursor.getColumnIndex("video_time"));

                    // Keeps the further playback position, so rewatching an earlier part never
                    // moves the saved position back.
                    videoCurrentTime = (videoCurrentTime > videoTime) ? videoCurrentTime : videoTime;
                    float maxScore = mCursor.getFloat(mCursor.getColumnIndex("max_quiz_score"));
                    String scoreTotal = mCursor.getString(mCursor.getColumnIndex("scoreByTotal"));
                    // A strictly lower new score is replaced by the stored best. When the scores
                    // are equal, the new scoreByTotal text is kept.
                    if (quizScore < maxScore) {
                        quizScore = maxScore;
                        scoreByTotal = scoreTotal;
                    }

                    // The cursor and handle are closed before updateReadTable, which opens its own
                    // handle.
                    mCursor.close();
                    database.close();
                    // Passes uploaded as 0 so the merged row is treated as not yet sent.
                    updateReadTable(prod_id, 0, hit_count, videoCurrentTime, timestamp, username, quizScore, scoreByTotal);
                } else {
                    mCursor.close();
                    database.close();
                }
            }
        }
    }

    /**
     * Counts the current user's read_table rows for one course. Because addToReadTable inserts at
     * most one row per prod_id for a user, this equals the number of distinct items viewed in that
     * course.
     */
    public int getReadCount(int id) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor mCursor = database.rawQuery("select * from read_table where course_id= '" + id + "' and username = '" + Model.MOBILE_NUMBER + "'", null);
        int count = mCursor.getCount();
        mCursor.close();
        database.close();
        return count;
    }

    /**
     * Checks for a progress row for this prod_id under Model.MOBILE_NUMBER, using a read-only
     * handle.
     */
    public boolean existInReadTable(String f_id) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor mCursor = database.rawQuery("select * from read_table where prod_id = '" + f_id + "' and username = '" + Model.MOBILE_NUMBER + "'", null);

        if (mCursor.getCount() > 0) {
            mCursor.close();
            database.close();
            return true;
        }
        mCursor.close();
        database.close();
        return false;
    }

    /**
     * Returns the stored playback position for an item, or 0 when there is no row or the query
     * throws. The exception is printed, not passed on.
     */
    public long getPreviousTimeOfVideo(String f_id) {
        if (existInReadTable(f_id)) {
            try {
                SQLiteDatabase database = dbHelper.getReadableDatabase();
                Cursor mCursor = database.rawQuery("select video_time from read_table where prod_id= '" + f_id + "' and username ='" + Model.MOBILE_NUMBER + "'", null);
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    long video_time = mCursor.getLong(0);
                    mCursor.close();
                    database.close();
                    return video_time;
                }
                mCursor.close();
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Overwrites uploaded, hit_count, video_time, max_quiz_score, timestamp and scoreByTotal on
     * the row matching both prod_id and username. It does no merging, so callers must pass values
     * already combined, as addToReadTable does.
     */
    public void updateReadTable(String prod_id, int uploaded, int hitCount, long videoCurrentTime, long timestamp, String username, float maxScore, String scoreByTotal) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("update read_table set uploaded ='" + uploaded + "',hit_count = '" + hitCount + "',video_time = '" + videoCurrentTime + "',max_quiz_score='" + maxScore + "',timestamp = '" + timestamp + "',scoreByTotal='" + scoreByTotal + "' where prod_id = '" + prod_id + "' and username = '" + username + "'");
        database.close();
    }

    /**
     * Builds the list of not-yet-uploaded progress entries for the user whose number is read from
     * the "user_data" preferences under "number", defaulting to "0"; it does not use
     * Model.MOBILE_NUMBER. Columns are read by position. For each row, a second query on
     * enrolled_courses adds the enrollment type, batch, university and university user id. Entries
     * whose resolved type is 0 are left out of the result.
     */
    public ArrayList<ContentViewed> getReadAnalytics(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("number", "0");

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select * from read_table where uploaded= 0 and username ='" + username + "'", null);
        ArrayList<ContentViewed> list = new ArrayList<>();
        while (mCursor.moveToNext()) {
            ContentViewed contentViewed = new ContentViewed();
            // Position 0 goes to the file id and position 3 to the product id; the product id is
            // then used to match enrolled_courses.prod_id below.
            contentViewed.setFileId(mCursor.getInt(0));
            String name = mCursor.getString(2);
            contentViewed.setName(name);
            int prodId = mCursor.getInt(3);
            contentViewed.setProductId(prodId);
            contentViewed.setSubjectId(mCursor.getInt(4));
            int fileType = mCursor.getInt(5);
            contentViewed.setFileType(fileType);
            contentViewed.setVideoTime(mCursor.getLong(6));
            contentViewed.setMaxScore(mCursor.getFloat(7));
            contentViewed.setHitCount(mCursor.getInt(8));
            contentViewed.setTimestamp(mCursor.getString(10));
            contentViewed.setContentPath(mCursor.getString(11));
            contentViewed.setScoreByTotal(mCursor.getString(12));
            // Uses the same handle as the outer cursor, so both cursors are read while that handle
            // stays open.
            Cursor forType = database.rawQuery("select type,batch_id,university_id,uniUserId from enrolled_courses where mobile = '" + username + "' and prod_id ='" + prodId + "'", null);
            if (forType.getCount() > 0) {
                forType.moveToFirst();
                // Model.getTypeId with selector 1 turns the stored type text into the numeric
                // type; an entry with no enrollment row keeps ContentViewed's initial type.
                contentViewed.setType(Model.getTypeId(1, forType.getString(forType.getColumnIndex("type"))));
                contentViewed.setBatchId(forType.getInt(forType.getColumnIndex("batch_id")));
                contentViewed.setUniversityId(forType.getInt(forType.getColumnIndex("university_id")));
                contentViewed.setUniUserId(forType.getInt(forType.getColumnIndex("uniUserId")));
                forType.close();
            }

            // A stored file type of 0 is worked out again from the name. A name containing "Video"
            // is treated as "mp4"; any other name uses the text after its last dot, so "notes.pdf"
            // gives "pdf". A name with no dot passes the whole name, because lastIndexOf returns
            // -1 and substring starts at 0. A null name throws inside the try, so the type stays
            // 0.
            if (fileType == 0) {

                try {
                    if (name.contains("Video")) {
                        contentViewed.setFileType(Model.getTypeId(2, "mp4"));
                    } else {
                        String extension = name.substring(name.lastIndexOf(".") + 1);
                        contentViewed.setFileType(Model.getTypeId(2, extension));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (contentViewed.getType() != 0)
                list.add(contentViewed);
        }
        mCursor.close();
        return list;
    }

    /**
     * Adds the current user's enrollment if absent, with mod_json empty and hasApproved '0'. An
     * existing row is updated by type. "University" rows are left unchanged. "Course" refreshes
     * the display, expiry, redirect and placement fields but keeps active and deviceId.
     * "Merchandise" also overwrites active and deviceId. The title must be non-null on insert, and
     * the type must be non-null when a row already exists.
     */
    public void addToEnrolledTable(EnrolledCourses enrolledCourses) {
        if (!isExistInEnrolledTable(enrolledCourses.product_id)) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            database.execSQL("insert into enrolled_courses (mobile,prod_id,type,title,duration,logo_url,active,mod_json,deviceId,batch_id,university_id,uniUserId,hasApproved,expiry_message,redirect_type,redirect_url,isEligibleForPlacement) values(?,?,?,?,?,?,?,'',?,?,?,?,'0',?,?,?,?)",
                    new Object[]{String.valueOf(Model.MOBILE_NUMBER), String.valueOf(enrolledCourses.product_id),
                            String.valueOf(enrolledCourses.type), String.valueOf(enrolledCourses.title.replaceAll("'", "")),
                            String.valueOf(enrolledCourses.duration), String.valueOf(enrolledCourses.logo_url),
                            String.valueOf(enrolledCourses.isActivated), String.valueOf(enrolledCourses.deviceId),
                            String.valueOf(enrolledCourses.batch_id), String.valueOf(enrolledCourses.university_id),
                            String.valueOf(enrolledCourses.uni_user_id), String.valueOf(enrolledCourses.expiry_message),
                            String.valueOf(enrolledCourses.redirect_type), String.valueOf(enrolledCourses.redirect_url),
                            String.valueOf(enrolledCourses.isEligibleForPlacement)});
            database.close();
        } else if (!enrolledCourses.type.equals("University")) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            String query = "";
            Object[] args = new Object[0];
            switch (enrolledCourses.type) {
                case "Course":
                    query = "update enrolled_courses set duration = ?" +
                            ",logo_url = ?,expiry_message= ?," +
                            "redirect_type = ?,redirect_url = ?," +
                            "isEligibleForPlacement = ? where prod_id=?" +
                            " and mobile =?";
                    args = new Object[]{String.valueOf(enrolledCourses.duration), String.valueOf(enrolledCourses.logo_url),
                            String.valueOf(enrolledCourses.expiry_message), String.valueOf(enrolledCourses.redirect_type),
                            String.valueOf(enrolledCourses.redirect_url), String.valueOf(enrolledCourses.isEligibleForPlacement),
                            String.valueOf(enrolledCourses.product_id), String.valueOf(Model.MOBILE_NUMBER)};
                    break;
                case "Merchandise":
                    query = "update enrolled_courses set duration = ?,logo_url = ?" +
                            ",active = ?,deviceId = ?,expiry_message= ?" +
                            ",redirect_type = ?,redirect_url = ?,isEligibleForPlacement = ?" +
                            " where prod_id=? and mobile =?";
                    args = new Object[]{String.valueOf(enrolledCourses.duration), String.valueOf(enrolledCourses.logo_url),
                            String.valueOf(enrolledCourses.isActivated), String.valueOf(enrolledCourses.deviceId),
                            String.valueOf(enrolledCourses.expiry_message), String.valueOf(enrolledCourses.redirect_type),
                            String.valueOf(enrolledCourses.redirect_url), String.valueOf(enrolledCourses.isEligibleForPlacement),
                            String.valueOf(enrolledCourses.product_id), String.valueOf(Model.MOBILE_NUMBER)};
                    break;
            }
            database.execSQL(query, args);
            database.close();
        }
    }

    /**
     * Updates only the current user's row for this product; when no such row exists, nothing
     * changes.
     */
    public void updateEnrolledTable(int id, String modJson) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The module JSON is bound as an argument so that quotes inside it cannot break the statement
        database.execSQL("update enrolled_courses set mod_json = ? where mobile = '" + Model.MOBILE_NUMBER + "' and prod_id = " + id,
                new Object[]{String.valueOf(modJson)});
        database.close();
    }

    /**
     * Marks the enrollment active and approved and records the device id; the row must already
     * exist.
     */
    public void activateCourse(int id, String deviceId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("update enrolled_courses set active = '1',deviceId = '" + deviceId + "',hasApproved = '1' where mobile = '" + Model.MOBILE_NUMBER + "' and prod_id = " + id);
        database.close();
    }

    /**
     * Clears activation and approval; deviceId is set to the text 'null', the same text
     * String.valueOf gives a null device id on insert, rather than SQL NULL.
     */
    public void deactivateCourse(int product_id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String query = "update  enrolled_courses set active = '0',deviceId ='null',hasApproved= '0' where prod_id = '" + product_id + "' and mobile='" + Model.MOBILE_NUMBER + "'";
        database.execSQL(query);
        Log.d("DbTrace", "deactivateCourse: " + query);
        database.close();
    }

    /**
     * Returns the active Merchandise enrollments for the given mobile number. Only product_id,
     * from position 1, and duration, from position 4, are filled.
     */
    public ArrayList<EnrolledCourses> getExpiryWithProducts(String mobile) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String query = "select * from enrolled_courses where mobile = '" + mobile + "' and type ='Merchandise' and active = '1'";
        ArrayList<EnrolledCourses> list = new ArrayList<>();
        Cursor mCursor = database.rawQuery(query, null);
        while (mCursor.moveToNext()) {
            EnrolledCourses ec = new EnrolledCourses();
            ec.product_id = mCursor.getInt(1);
            ec.duration = mCursor.getInt(4);
            list.add(ec);
        }
        mCursor.close();
        database.close();
        return list;
    }

    /**
     * Sets duration on one enrollment for the given mobile number, which may differ from the
     * current user.
     */
    public void updateExpiry(int id, int duration, String mobile) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("update enrolled_courses set duration = '" + duration + "' where mobile = '" + mobile + "' and prod_id = " + id);
        database.close();
    }

    /**
     * fld is used both as the selected column and for getColumnIndex, so it must be an existing
     * column name. Returns the first matching row's value, or null when the user has no such
     * enrollment.
     */
    public String getFieldFromEnrolled(String f_id, String fld) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select " + fld + " from enrolled_courses where prod_id = '" + f_id + "' and mobile ='" + Model.MOBILE_NUMBER + "'", null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            String val = mCursor.getString(mCursor.getColumnIndex(fld));
            mCursor.close();
            database.close();
            return val;
        }
        mCursor.close();
        database.close();
        return null;
    }

    /**
     * Updates the count column of an existing enrollment; despite the name, it inserts no row, so
     * a missing enrollment is left unchanged.
     */
    public void insertCountInEnrolledTable(int count, int id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("update enrolled_courses set count = '" + count + "' where mobile = '" + Model.MOBILE_NUMBER + "' and prod_id = " + id);
        database.close();
    }

    /**
     * Checks whether the current user has an enrollment for this product; duplicates still return
     * true.
     */
    public boolean isExistInEnrolledTable(int product_id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String query = "Select * from enrolled_courses where mobile = '" + Model.MOBILE_NUMBER + "' and prod_id = " + product_id;
        Cursor mCursor = database.rawQuery(query, null);
        if (mCursor.getCount() > 0) {
            mCursor.close();
            database.close();
            return true;
        }
        mCursor.close();
        database.close();
        return false;
    }

    /**
     * Returns null, not an empty list, when the user has no enrollments, so callers must check for
     * null. Rows are sorted by descending type text, so "University" comes before "Merchandise",
     * which comes before "Course". Position 7 (mod_json) is skipped;
     * getModuleJSONFromEnrolledCourse reads it separately.
     */
    public ArrayList<EnrolledCourses> getEnrolledCourses() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ArrayList<EnrolledCourses> list = new ArrayList<>();
        String query = "select * from enrolled_courses where mobile = '" + Model.MOBILE_NUMBER + "' order by type desc";
        Cursor mCursor = database.rawQuery(query, null);
        if (mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                EnrolledCourses ec = new EnrolledCourses();

                ec.product_id = mCursor.getInt(1);
                ec.type = mCursor.getString(2);
                ec.title = mCursor.getString(3);
                ec.duration = mCursor.getInt(4);
                ec.logo_url = mCursor.getString(5);
                ec.isActivated = mCursor.getInt(6);
                ec.deviceId = mCursor.getString(8);
                ec.batch_id = mCursor.getString(9);
                ec.university_id = mCursor.getString(10);
                ec.uni_user_id = mCursor.getString(11);
                ec.count = mCursor.getInt(12);
                ec.hasApproved = mCursor.getInt(13);
                ec.expiry_message = mCursor.getString(14);
                ec.redirect_type = mCursor.getInt(15);
                ec.redirect_url = mCursor.getString(16);
                ec.isEligibleForPlacement = mCursor.getInt(17);

                list.add(ec);
            }
            mCursor.close();
            database.close();
            return list;
        }
        mCursor.close();
        database.close();
        return null;
    }

    /**
     * Returns the stored module JSON for the current user's enrollment, or null when there is no
     * row. A newly inserted enrollment gives an empty string until updateEnrolledTable sets it.
     */
    public String getModuleJSONFromEnrolledCourse(int id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select mod_json from enrolled_courses where mobile = '" + Model.MOBILE_NUMBER + "' and prod_id = " + id, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            String modJson = mCursor.getString(mCursor.getColumnIndex("mod_json"));
            mCursor.close();
            database.close();
            return modJson;
        }
        mCursor.close();
        database.close();
        return null;
    }

    /**
     * Deletes the current user's enrollment for this product id, given as text.
     */
    public void removeFromEnrolledTable(String f_id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from enrolled_courses where prod_id = '" + f_id + "' and mobile = '" + Model.MOBILE_NUMBER + "'");
        database.close();
    }

    /**
     * Keeps at most one address per address type for Model.USER_ID: it inserts the first one and
     * overwrites it afterwards. The type is the key and is not changed by the update.
     */
    public void addAddress(Address address) {
        String query;
        Object[] args;
        // User-entered fields are bound as arguments so that quotes in them cannot break the statement
        if (!isAddressExist(Model.USER_ID, address.type)) {
            query = "insert into address (userid,type,firstName,lastName,mobile_number,email,country,state,city,address,pincode) values(?,?,?,?,?,?,?,?,?,?,?)";
            args = new Object[]{String.valueOf(Model.USER_ID), String.valueOf(address.type), String.valueOf(address.fname),
                    String.valueOf(address.lname), String.valueOf(address.mobile), String.valueOf(address.email),
                    String.valueOf(address.country), String.valueOf(address.state), String.valueOf(address.city),
                    String.valueOf(address.address), String.valueOf(address.pincode)};
        } else {
            query = "update address set firstName = ?,lastName = ?,mobile_number = ?,email = ?,country = ?,state = ?," +
                    "city = ?,address = ?,pincode=? where userid =?" +
                    " and type=?";
            args = new Object[]{String.valueOf(address.fname), String.valueOf(address.lname), String.valueOf(address.mobile),
                    String.valueOf(address.email), String.valueOf(address.country), String.valueOf(address.state),
                    String.valueOf(address.city), String.valueOf(address.address), String.valueOf(address.pincode),
                    String.valueOf(Model.USER_ID), String.valueOf(address.type)};
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL(query, args);
        database.close();
    }

    /**
     * Returns the address of this type for Model.USER_ID, or null when none exists. If several
     * rows match, the last one read fills the object.
     */
    public Address getAddress(String type) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select * from address where userid='" + Model.USER_ID + "'and type = '" + type + "'", null);
        if (mCursor.getCount() > 0) {
            Address address = new Address();
            while (mCursor.moveToNext()) {
                address.userid = mCursor.getInt(0);
                address.type = mCursor.getString(1);
                address.fname = mCursor.getString(2);
                address.lname = mCursor.getString(3);
                address.mobile = mCursor.getString(4);
                address.email = mCursor.getString(5);
                address.country = mCursor.getString(6);
                address.state = mCursor.getString(7);
                address.city = mCursor.getString(8);
                address.address = mCursor.getString(9);
                address.pincode = mCursor.getString(10);
            }
            mCursor.close();
            database.close();
            return address;
        }
        database.close();
        return null;
    }

    /**
     * Checks for an address by user id and type; the user id is passed in rather than read from
     * Model.
     */
    public boolean isAddressExist(long uid, String type) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("Select * from address where userid = '" + uid + "' and type ='" + type + "'", null);
        if (mCursor.getCount() > 0) {
            mCursor.close();
            database.close();
            return true;
        }
        mCursor.close();
        database.close();
        return false;
    }

    /**
     * Upserts the account JSON keyed by user id, so each id keeps only the latest JSON.
     */
    public void addUniversityAccount(long id, String json) {
        // The JSON is bound as an argument so that quotes inside it cannot break the statement
        if (!isUniversityAccountExists(id)) {
            String query = "insert into university (userid,json) values ('" + id + "',?)";
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.execSQL(query, new Object[]{String.valueOf(json)});
            database.close();
        } else {
            String query = "update university set json = ? where userid = " + id;
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.execSQL(query, new Object[]{String.valueOf(json)});
            database.close();
        }
    }

    /**
     * True when any university row exists for this user id.
     */
    public boolean isUniversityAccountExists(long id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select * from university where userid = '" + id + "'", null);
        if (mCursor.getCount() > 0) {
            mCursor.close();
            database.close();
            return true;
        }
        mCursor.close();
        database.close();
        return false;
    }

    /**
     * Returns the stored JSON for the user id, or null when there is none.
     */
    public String getUniversityAccount(long id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select json from university where userid = '" + id + "'", null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            String uniJson = mCursor.getString(mCursor.getColumnIndex("json"));
            mCursor.close();
            database.close();
            return uniJson;
        }
        mCursor.close();
        database.close();
        return null;
    }

    /**
     * Keeps one analytics row per user, activity and product. The first call inserts the given
     * hit_count with uploaded '0'. Later calls ignore the hit_count argument and add one to the
     * stored count. After setUploadedSuccessful resets the count to 0, the next call stores 1.
     */
    public void insertIntoAnalytics(String userId, String activityName, int activityid, int hit_count, String courseName, int prod_id) {
        long timestamp = System.currentTimeMillis() / 1000;
        if (!alreadyInAnalytics(userId, activityid, prod_id)) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.execSQL("insert into analytics (userid,activity_name,activity_id,hit_count,course_name,product_id,timestamp,uploaded) values (?,?,?,?,?,?,?,'0')",
                    new Object[]{String.valueOf(userId), String.valueOf(activityName), String.valueOf(activityid), String.valueOf(hit_count),
                            String.valueOf(courseName), String.valueOf(prod_id), String.valueOf(timestamp)});
            database.close();
        } else {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // The clause is built once and reused for both the select and the update, so both
            // address exactly the same rows.
            String whereClause = "where userid = '" + userId + "' and activity_id = '" + activityid + "' and product_id='" + prod_id + "'";
            Cursor mCursor = database.rawQuery("select hit_count from analytics " + whereClause, null);
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                int newHitCount = mCursor.getInt(mCursor.getColumnIndex("hit_count")) + 1;
                mCursor.close();
                database.close();
                updateAnalyticsTable(newHitCount, whereClause);
            } else {
                mCursor.close();
                database.close();
            }
        }
    }

    public boolean alreadyInAnalytics(String uid, int aid, int prod_id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor mCursor = database.rawQuery("select * from analytics where userid = '" + uid + "' and activity_id = '" + aid + "' and product_id= '" + prod_id + "'", null);
        if (mCursor.getCount() > 0) {
            mCursor.close();
            database.close();
            return true;
        }
        mCursor.close();
        database.close();
        return false;
    }

    /**
     * whereClause is appended as given, so it must begin with "where"; an empty clause would
     * update every analytics row. The timestamp is refreshed and uploaded is set back to '0'.
     */
    public void updateAnalyticsTable(int hitCount, String whereClause) {
        long timestamp = System.currentTimeMillis() / 1000;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("update analytics set hit_count ='" + hitCount + "',timestamp='" + timestamp + "',uploaded='0' " + whereClause);
        database.close();
    }

    /**
     * Called after a successful upload: it marks the pending analytics rows for Model.USER_ID and
     * the pending progress rows for Model.MOBILE_NUMBER as uploaded and resets their hit counts to
     * 0. Later counts then measure only activity since this upload.
     */
    public void setUploadedSuccessful() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("update analytics set uploaded ='1',hit_count='0' where uploaded ='0' and userid ='" + Model.USER_ID + "'");
        database.execSQL("update read_table set uploaded ='1',hit_count='0' where uploaded ='0'and username ='" + Model.MOBILE_NUMBER + "'");
        database.close();
    }

    /**
     * Looks up an enrollment title by product and number, returning "Course" when no row matches.
     * The number is written into the query without quotes.
     */
    public String getCourseNameFromCourseId(int prodID, String number) {
        String courseName = "Course";
        String query = "SELECT title FROM enrolled_courses WHERE prod_id = " + prodID + " AND mobile = " + number;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            courseName = cursor.getString(0);

        }
        cursor.close();
        database.close();
        return courseName;

    }
}
