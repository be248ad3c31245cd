package standin;

import static standin.Backend.obj;
import static standin.Backend.str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Live sessions (Zoom list, OnlineSessionAPI: history, details, interest, likes, questions, feedback, live badge) and
 * the learning dashboard (syllabus and overall progress, champions, performance, quiz statistics).
 * State: data/live.json. Zoom status comes from the clock: StartsInMinutes is relative to the stand-in's start.
 * Dashboard figures are computed from "learning": the courses' subjects with their content counts, reads and quiz attempts.
 */
public final class LiveRoutes {

    static final String SESSION_API = "/api/OnlineSessionAPI/", UNIV = "/api/university/", ANALYTICS = "/app_analytics/";
    /** Keys that the calling files pass to EncryptDecrypt.generateKey. */
    static final String[] KEYS = {"YOUR_SECRET_KEY", "ENCRYPTION_KEY_PLACEHOLDER"};
    static final int PAGE = 10;

    private LiveRoutes() {
    }

    static void register(Backend b) {
        long started = System.currentTimeMillis();
        b.route(UNIV + "GetLiveSessionByFilter", x -> {
            JSONObject in = x.input(KEYS);
            boolean todayTomorrow = "1".equals(str(in, "applyFilter"));
            long now = System.currentTimeMillis(), from = startOfToday(0), to = startOfToday(2);
            JSONArray out = new JSONArray();
            for (JSONObject z : list(b, "zoomSessions")) {
                if (!forUser(z, str(in, "UserId"))) continue;
                long start = started + (long) (z.getDouble("StartsInMinutes") * 60000), end = start + z.getLong("Duration") * 1000;
                if (todayTomorrow && (end < from || start >= to)) continue;
                String status = now < start ? "1" : now < end ? "2" : "3";
                // The start and join links are built on zoom.example, a domain reserved for
                // examples, so in this stub they open no meeting, unlike the links Zoom itself
                // returns for a real meeting.
                out.put(obj("idNumber", z.get("idNumber"), "LmsCourseId", z.get("LmsCourseId"), "CourseName",
                        z.get("CourseName"), "MeetingId", z.get("MeetingId"), "ZoomSessionId", "zs" + z.get("idNumber"),
                        "StartUrl", "https://zoom.example/s/" + z.get("MeetingId"), "JoinUrl",
                        "https://zoom.example/j/" + z.get("MeetingId"), "HostId", z.get("HostId"), "Name", z.get("Name"),
                        "StartTime", zoomTime(start), "EndTime", zoomTime(end), "Duration", z.get("Duration"),
                        "ZoomStatus", status, "AllowToRegister", "0", "IsRecurring", "0", "IsWebinar", "0",
                        "EncP", z.get("EncP")));
            }
            return out;
        });
        b.route(SESSION_API + "IsLiveSessionForStudent", x -> {
            String user = x.q("UserId");
            boolean live = false;
            for (JSONObject s : sessions(b, user)) live |= "Ongoing".equals(s.getString("FullStatus"));
            for (JSONObject z : list(b, "zoomSessions")) {
                long start = started + z.getLong("StartsInMinutes") * 60000, now = System.currentTimeMillis();
                live |= forUser(z, user) && now >= start && now < start + z.getLong("Duration") * 1000;
            }
            return obj("IsSuccess", user != null, "IsLive", live);
        });
        b.route(SESSION_API + "GetCategoryandSession", x -> {
            String user = str(x.input(), "UserId");
            JSONArray recent = new JSONArray();
            List<JSONObject> completed = new ArrayList<>();
            for (JSONObject s : sessions(b, user)) {
                if ("Completed".equals(s.getString("FullStatus"))) completed.add(s);
                else recent.put(schedule(b, s, user));
            }
            completed.sort((p, q) -> q.optInt("Day") - p.optInt("Day"));
            for (int i = 0; i < Math.min(3, completed.size()); i++) recent.put(schedule(b, completed.get(i), user));
            JSONArray categories = new JSONArray();
            for (JSONObject c : list(b, "categories")) {
                int count = 0;
                for (JSONObject s : completed) count += s.getInt("CategoryId") == c.getInt("CategoryId") ? 1 : 0;
                if (count > 0) categories.put(obj("CategoryId", c.get("CategoryId"), "CategoryName", c.get("CategoryName"),
                        "Count", count));
            }
            return obj("IsSuccess", user != null, "ScheduledAudience", recent, "CategoryList", categories);
        });
        b.route(SESSION_API + "GetSessionFromCategory", x -> {
            JSONObject in = x.input();
            String user = str(in, "UserId");
            int category = Integer.parseInt(str(in, "CategoryId")), index = Integer.parseInt(str(in, "Index"));
            List<JSONObject> completed = new ArrayList<>();
            for (JSONObject s : sessions(b, user)) {
                if ("Completed".equals(s.getString("FullStatus")) && s.getInt("CategoryId") == category) completed.add(s);
            }
            completed.sort((p, q) -> q.optInt("Day") - p.optInt("Day"));
            JSONArray page = new JSONArray();
            for (int i = index; i < Math.min(index + PAGE, completed.size()); i++) page.put(schedule(b, completed.get(i), user));
            return obj("IsSuccess", true, "ScheduledAudience", page, "CategoryList", new JSONArray());
        });
        b.route(SESSION_API + "GetSessionDetail", x -> {
            JSONObject s = session(b, x.q("SessionId"));
            return s == null ? null : schedule(b, s, x.q("UserId"));
        });
        b.route(SESSION_API + "InterestedInSession", x -> {
            JSONObject s = session(b, x.q("SessionId"));
            String user = x.q("UserId"), type = x.q("Type");
            if (s == null || user == null) return obj("IsSuccess", false);
            if ("I".equals(type)) {
                if (!"Approved".equals(s.getString("FullStatus"))) return obj("IsSuccess", false);
                if (find(b, "interests", user, s) == null) add(b, "interests", user, s);
            } else {
                add(b, "views", user, s).put("Type", type);
            }
            return obj("IsSuccess", true);
        });
        b.route(SESSION_API + "LikeSession", x -> {
            JSONObject in = x.input();
            JSONObject s = session(b, str(in, "SessionId"));
            String user = str(in, "UserId");
            if (s == null || user == null) return obj("IsSuccess", false);
            if (find(b, "likes", user, s) == null) add(b, "likes", user, s);
            return obj("IsSuccess", true);
        });
        b.route(SESSION_API + "PostCommentOnSession", x -> {
            JSONObject in = x.input();
            JSONObject s = session(b, str(in, "SessionId"));
            String user = str(in, "UserId"), comment = str(in, "Comment");
            if (s == null || user == null || comment == null || comment.trim().isEmpty()) return obj("IsSuccess", false);
            add(b, "comments", user, s).put("Comment", comment.trim()).put("Answer", JSONObject.NULL);
            return obj("IsSuccess", true);
        });
        b.route(SESSION_API + "GetSessionComments", x -> {
            JSONObject s = session(b, x.q("SessionId"));
            JSONArray out = new JSONArray();
            for (JSONObject c : list(b, "comments")) {
                if (s != null && c.getInt("SessionId") == s.getInt("SessionId")) {
                    out.put(obj("Comment", c.get("Comment"), "Answer", c.opt("Answer")));
                }
            }
            return obj("IsSuccess", s != null, "Comments", out);
        });
        b.route(SESSION_API + "GetFeedbackList", x -> {
            JSONObject s = session(b, x.q("SessionId"));
            return obj("IsSuccess", s != null, "FeedbackMasterList", s == null ? null : b.seed("live").getJSONArray("feedbackTopics"));
        });
        b.route(SESSION_API + "PostUserFeedback", x -> {
            JSONObject in = x.input();
            JSONObject s = session(b, str(in, "SessionId"));
            JSONArray given = in.optJSONArray("FeedbackList");
            if (s == null || given == null) return obj("IsSuccess", false);
            Map<String, Double> ratings = new TreeMap<>();
            for (int i = 0; i < given.length(); i++) {
                double r = given.getJSONObject(i).getDouble("Rating");
                if (r <= 0 || r > 5) return obj("IsSuccess", false);
                ratings.put(given.getJSONObject(i).getString("MasterId"), r);
            }
            for (JSONObject t : list(b, "feedbackTopics")) {
                if (!ratings.containsKey(t.getString("MasterId"))) return obj("IsSuccess", false);
            }
            add(b, "feedback", str(in, "UserId"), s).put("Ratings", new JSONObject(ratings)).put("Feedback", str(in, "Feedback"));
            return obj("IsSuccess", true);
        });

        b.route(UNIV + "GetSyllabusByCourseIdWithSemId", x -> {
            JSONObject in = x.input(KEYS), course = course(b, str(in, "CourseId"));
            String user = str(in, "UserId");
            if (course == null) return obj("Semesters", new JSONArray());
            JSONArray semesters = new JSONArray();
            for (JSONObject sem : objects(course.getJSONArray("semesters"))) {
                JSONArray subjects = new JSONArray();
                for (JSONObject sub : objects(sem.getJSONArray("subjects"))) {
                    subjects.put(obj("SubjectId", sub.get("SubjectId"), "subject_name", sub.get("subject_name"),
                            "progress_percent", reads(b, user, course, sub.getInt("SubjectId")) * 100 / sub.getInt("Contents")));
                }
                semesters.put(obj("SemesterName", sem.get("SemesterName"), "subjects", subjects));
            }
            return obj("Semesters", semesters);
        });
        b.route(UNIV + "GetProgressAllStag", x -> {
            JSONObject in = x.input(KEYS), course = course(b, str(in, "CourseId"));
            if (course == null) return obj("Progress", null);
            int read = 0, total = 0;
            for (JSONObject sem : objects(course.getJSONArray("semesters"))) {
                for (JSONObject sub : objects(sem.getJSONArray("subjects"))) {
                    read += reads(b, str(in, "UserId"), course, sub.getInt("SubjectId"));
                    total += sub.getInt("Contents");
                }
            }
            return obj("Progress", String.valueOf(total == 0 ? 0 : read * 100 / total));
        });
        b.route(ANALYTICS + "champions.php", x -> {
            JSONObject course = course(b, str(x.input(), "course_id"));
            JSONArray out = new JSONArray();
            if (course == null) return out;
            for (JSONObject sem : objects(course.getJSONArray("semesters"))) {
                for (JSONObject sub : objects(sem.getJSONArray("subjects"))) {
                    JSONObject best = null;
                    for (JSONObject a : attempts(b, null, course)) {
                        if (a.getInt("SubjectId") == sub.getInt("SubjectId") && (best == null
                                || a.getDouble("Obtained") / a.getInt("Total") > best.getDouble("Obtained") / best.getInt("Total"))) {
                            best = a;
                        }
                    }
                    if (best == null) continue;
                    JSONObject who = student(b, best.getString("UserId"));
                    out.put(obj("Profile_Picture", who.get("Profile_Picture"), "Subject", sub.get("subject_name"),
                            "Name", who.get("Name"), "Score", best.get("Obtained"), "Total", best.get("Total")));
                }
            }
            return out;
        });
        b.route(ANALYTICS + "performance.php", x -> {
            JSONObject in = x.input(), course = course(b, str(in, "course_id"));
            Map<String, Integer> minutes = new TreeMap<>();
            for (JSONObject r : objects(learning(b).getJSONArray("reads"))) {
                if (course != null && r.getInt("CourseId") == course.getInt("CourseId")
                        && r.getString("UserId").equals(str(in, "raltevia_user_id"))) {
                    minutes.merge(r.getString("Month"), r.getInt("Minutes"), Integer::sum);
                }
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Integer> m : minutes.entrySet()) out.put(obj("Month", m.getKey(), "Time", m.getValue()));
            return out;
        });
        b.route(UNIV + "GetQuizData", x -> {
            JSONObject course = course(b, x.q("ProductId"));
            Map<String, JSONObject> best = new LinkedHashMap<>();
            for (JSONObject a : course == null ? new ArrayList<JSONObject>() : attempts(b, x.q("UserId"), course)) {
                JSONObject old = best.get(a.getString("Quiz"));
                if (old == null || a.getInt("Obtained") > old.getInt("Obtained")) best.put(a.getString("Quiz"), a);
            }
            JSONArray out = new JSONArray();
            for (JSONObject a : best.values()) {
                out.put(obj("Header", a.get("Quiz"), "Footer", subjectName(course, a.getInt("SubjectId")),
                        "Total", a.get("Total"), "Obtained", a.get("Obtained")));
            }
            return out;
        });
    }

    // live sessions

    static List<JSONObject> list(Backend b, String name) throws Exception {
        return objects(b.seed("live").getJSONArray(name));
    }

    static List<JSONObject> objects(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** No UserIds: a session for everyone. */
    static boolean forUser(JSONObject o, String user) throws Exception {
        JSONArray ids = o.optJSONArray("UserIds");
        return user != null && (ids == null || ids.toString().matches(".*\\b" + user + "\\b.*"));
    }

    static List<JSONObject> sessions(Backend b, String user) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list(b, "sessions")) if (forUser(s, user)) out.add(s);
        return out;
    }

    static JSONObject session(Backend b, String id) throws Exception {
        for (JSONObject s : list(b, "sessions")) if (String.valueOf(s.get("SessionId")).equals(id)) return s;
        return null;
    }

    static JSONObject find(Backend b, String name, String user, JSONObject s) throws Exception {
        for (JSONObject o : list(b, name)) {
            if (o.getString("UserId").equals(user) && o.getInt("SessionId") == s.getInt("SessionId")) return o;
        }
        return null;
    }

    static JSONObject add(Backend b, String name, String user, JSONObject s) throws Exception {
        JSONObject o = obj("UserId", Long.parseLong(user), "SessionId", s.get("SessionId"));
        b.seed("live").getJSONArray(name).put(o);
        return o;
    }

    /** A session as the user sees it (the Schedule fields). */
    static JSONObject schedule(Backend b, JSONObject s, String user) throws Exception {
        boolean answered = false;
        for (JSONObject c : list(b, "comments")) {
            answered |= c.getString("UserId").equals(user) && c.getInt("SessionId") == s.getInt("SessionId")
                    && !c.isNull("Answer") && !c.getString("Answer").isEmpty();
        }
        String category = "";
        for (JSONObject c : list(b, "categories")) {
            if (c.getInt("CategoryId") == s.getInt("CategoryId")) category = c.getString("CategoryName");
        }
        boolean completed = "Completed".equals(s.getString("FullStatus"));
        return obj("SessionId", s.get("SessionId"), "Title", s.get("Title"), "Description", s.get("Description"),
                "FacultyName", s.get("FacultyName"), "SDate", LocalDate.now().plusDays(s.getInt("Day"))
                        .format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "STime", s.get("STime"),
                "DurationMnt", s.get("DurationMnt"), "FullStatus", s.get("FullStatus"), "Status", s.getString("FullStatus").substring(0, 1),
                "VideoId", s.get("VideoId"), "VideoURL", s.getString("VideoId").isEmpty() ? "" : "https://youtu.be/" + s.get("VideoId"),
                "IsLiked", find(b, "likes", user, s) != null ? "Y" : "N",
                "IsInterested", find(b, "interests", user, s) != null ? "Y" : "N",
                "CommentAnswered", answered ? "Y" : "N", "Category", category, "ShowingPreRecorded", 0, "ElapsedTime", 0,
                "CompletedOn", completed ? s.get("STime") : null);
    }

    static String zoomTime(long millis) {
        return new SimpleDateFormat("EEEE, dd MMMM yyyy, hh:mm:ss a", Locale.US).format(new Date(millis));
    }

    static long startOfToday(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTimeInMillis();
    }

    // learning dashboard

    static JSONObject learning(Backend b) throws Exception {
        return b.seed("live").getJSONObject("learning");
    }

    static JSONObject course(Backend b, String id) throws Exception {
        for (JSONObject c : objects(learning(b).getJSONArray("courses"))) {
            if (String.valueOf(c.get("CourseId")).equals(id)) return c;
        }
        return null;
    }

    /** The number of the subject's contents that the user has read. */
    static int reads(Backend b, String user, JSONObject course, int subjectId) throws Exception {
        Set<Integer> read = new LinkedHashSet<>();
        for (JSONObject r : objects(learning(b).getJSONArray("reads"))) {
            if (r.getString("UserId").equals(user) && r.getInt("CourseId") == course.getInt("CourseId")
                    && r.getInt("SubjectId") == subjectId) {
                read.add(r.getInt("ContentId"));
            }
        }
        return read.size();
    }

    /** The course's quiz attempts (of one user, or of all when user is null). */
    static List<JSONObject> attempts(Backend b, String user, JSONObject course) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : objects(learning(b).getJSONArray("quizAttempts"))) {
            if (a.getInt("CourseId") == course.getInt("CourseId") && (user == null || a.getString("UserId").equals(user))) {
                out.add(a);
            }
        }
        return out;
    }

    static String subjectName(JSONObject course, int subjectId) throws Exception {
        for (JSONObject sem : objects(course.getJSONArray("semesters"))) {
            for (JSONObject sub : objects(sem.getJSONArray("subjects"))) {
                if (sub.getInt("SubjectId") == subjectId) return sub.getString("subject_name");
            }
        }
        return "";
    }

    /** A student's name and picture: a user of entry.json, else one of learning.students. */
    static JSONObject student(Backend b, String userId) throws Exception {
        JSONObject u = EntryRoutes.user(b, userId);
        if (u != null) {
            return obj("Name", (u.optString("FirstName") + " " + u.optString("LastName")).trim(),
                    "Profile_Picture", u.optString("ProfilePicPath"));
        }
        for (JSONObject s : objects(learning(b).getJSONArray("students"))) {
            if (s.getString("UserId").equals(userId)) return s;
        }
        return obj("Name", "Student " + userId, "Profile_Picture", "");
    }
}
