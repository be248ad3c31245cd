package standin;

import static standin.Backend.obj;
import static standin.Backend.str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Courses: the enrolled list (GetUserMerchandiseCourse), activation (ActivateCourse, OnlineActivation), the
 * syllabus, sections and content (GetSyllabusByCourseIdWithSemId, GetSection, GetModuleDetails), the files they
 * name and the Vimeo player config, face-to-face sessions (GetILTCourses, RegisterorCancelILT), certificates
 * (Certificate) and orders (GetUserOrders). State: data/courses.json; content items are a flat list by SectionId.
 */
public final class CoursesRoutes {

    static final String BASE = "/api/university/", KEY = "YOUR_ENCRYPTION_KEY", SECTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER",
            SALT = "YOUR_SECRET_SALT", SYLLABUS_SALT = "SALT_PLACEHOLDER", LMS = "http://lms.learning-portal.example";

    private CoursesRoutes() {
    }

    static void register(Backend b) {
        b.route(BASE + "GetUserMerchandiseCourse", x -> {
            long user = x.data(KEY).getLong("UserId");
            JSONObject out = obj("ProductList", new JSONArray(), "merCourseList", new JSONArray());
            for (JSONObject e : each(b, "enrolments")) {
                if (e.getLong("UserId") != user) continue;
                JSONObject p = find(b, "products", "ProductId", e.getInt("ProductId"));
                boolean mer = "merCourseList".equals(e.optString("list"));
                out.getJSONArray(mer ? "merCourseList" : "ProductList").put(obj("ProductId", p.get("ProductId"),
                        mer ? "courseName" : "ProductName", p.get("ProductName"), "TypeName", p.get("TypeName"),
                        "Duration", p.get("Duration"), "ElapsedDays", e.get("ElapsedDays"), "DeviceId", e.get("DeviceId"),
                        "IsActivated", e.get("IsActivated"), "ImageUrl", p.get("ImageUrl"),
                        "IsEligibleForPlacement", p.get("IsEligibleForPlacement"), "LMSCourseId", p.opt("LMSCourseId"),
                        "Progress", e.get("Progress")));
            }
            return out;
        });
        // ActivateCourse/{userId}/{productId}/{key}/{mobile}/IN/INDIA/{md5(mobile + salt)}
        b.prefix("/Order/OrderService.svc/ActivateCourse/", x -> {
            String[] p = x.rest.split("/");
            JSONObject u = EntryRoutes.user(b, p[0]);
            if (u == null || p.length < 7 || !p[3].equals(u.getString("MobileNo")) || !p[6].equals(md5(p[3] + SALT))) {
                return activation(false, "Your account could not be verified.");
            }
            JSONObject e = enrolment(b, u.getLong("UserId"), Integer.parseInt(p[1]));
            JSONObject product = find(b, "products", "ProductId", Integer.parseInt(p[1]));
            if (e == null) return activation(false, "You have not purchased this course.");
            if (e.getBoolean("IsActivated")) return activation(false, "This course is already activated.");
            if (!p[2].equalsIgnoreCase(product.optString("ProductKey"))) {
                return activation(false, "The product key " + p[2] + " is not valid for " + product.getString("ProductName") + ".");
            }
            e.put("IsActivated", true);
            return activation(true, null);
        });
        b.route(BASE + "OnlineActivation", x -> {
            JSONObject in = x.json();
            String user = str(in, "userId"), device = str(in, "deviceId");
            JSONObject e = user == null ? null : enrolment(b, Long.parseLong(user), Integer.parseInt(str(in, "productId")));
            if (e == null || !md5(user + SALT).equals(str(in, "token")) || device == null) {
                return obj("success", false, "isError", true, "message", "Invalid activation request.");
            }
            if (e.getBoolean("IsActivated") && !"null".equals(e.getString("DeviceId")) && !device.equals(e.getString("DeviceId"))) {
                return obj("success", false, "isError", false, "message", "This course is already activated on another device.");
            }
            e.put("IsActivated", true).put("DeviceId", device);
            return obj("success", true, "isError", false, "message", "Course activated on this device.");
        });
        // GetSyllabusByCourseIdWithSemId/{courseId}/{batchId}/{md5(courseId + salt)}
        b.prefix(BASE + "GetSyllabusByCourseIdWithSemId/", x -> {
            String[] p = x.rest.split("/");
            if (p.length < 3 || !p[2].equals(md5(p[0] + SYLLABUS_SALT))) return Backend.reply(401, "text/plain", new byte[0]);
            for (JSONObject s : each(b, "syllabus")) {
                if (p[0].equals(s.optString("CourseId")) && p[1].equals(s.optString("BatchId"))) {
                    return obj("Semesters", s.getJSONArray("Semesters"));
                }
            }
            return obj("Semesters", new JSONArray());
        });
        b.route(BASE + "GetSection", x -> {
            JSONObject in = x.data(SECTION_KEY);
            JSONArray out = new JSONArray();
            if (!mayLearn(b, in, in.getInt("LMSCourseId"))) return out;
            for (JSONObject s : each(b, "sections")) {
                if (s.getInt("LMSCourseId") == in.getInt("LMSCourseId")) {
                    out.put(obj("Id", s.get("Id"), "Name", s.get("Name"), "Summary", s.get("Summary"), "Visible", s.get("Visible")));
                }
            }
            return out;
        });
        b.route(BASE + "GetModuleDetails", x -> {
            JSONObject in = x.data(KEY);
            JSONArray out = new JSONArray();
            if (!mayLearn(b, in, in.getInt("LMSCourseId"))) return out;
            long user = in.getLong("UserId");
            for (JSONObject c : each(b, "contents")) {
                if (c.getInt("SectionId") != in.getInt("SectionId")) continue;
                String url = c.optString("Url", "");
                boolean lms = url.startsWith(LMS);
                out.put(obj("Id", c.get("Id"), "Name", c.get("Name"), "Description", c.optString("Description", ""),
                        "Modname", c.get("Modname"), "Url", url, "Visible", c.optInt("Visible", 1),
                        "AutoLoginLmsUrl", lms ? LMS + "/auth/autologin.php?user=" + user + "&token=" + md5(user + SALT)
                                + "&wantsurl=" + URLEncoder.encode(url, StandardCharsets.UTF_8.name()) : "",
                        "hasRead", hasRead(b, user, c.getInt("Id"))));
            }
            return out;
        });
        // the files that content items and certificates name
        b.prefix("/files/", x -> {
            String url = x.scheme + "://" + x.host + x.path;
            for (JSONObject c : each(b, "contents")) {
                if (url.equals(c.optString("Url"))) return file(c.getString("Name"), x.path);
            }
            for (JSONObject e : each(b, "enrolments")) {
                if (url.equals(certificateUrl(e))) return file(certificateName(b, e), x.path);
            }
            return null;
        });
        // https://player.vimeo.com/video/{id}/config
        b.prefix("/video/", x -> {
            String[] p = x.rest.split("/");
            JSONObject v = find(b, "vimeo", "VideoId", p[0]);
            if (v == null || p.length < 2 || !"config".equals(p[1]) || !"player.vimeo.com".equals(x.host)) return null;
            // This config carries only the video id and title and request.files.progressive, much
            // less than the player.vimeo.com config, which holds many more fields, such as further
            // stream lists under request.files.
            return obj("video", obj("id", v.get("VideoId"), "title", v.get("title")),
                    "request", obj("files", obj("progressive", v.getJSONArray("progressive"))));
        });
        b.route(BASE + "GetILTCourses", x -> {
            JSONObject in = x.data(KEY);
            long user = in.getLong("UserId");
            JSONArray out = new JSONArray();
            for (JSONObject s : each(b, "iltSessions")) {
                JSONObject e = enrolment(b, user, s.getInt("ProductId"));
                if (e == null || !e.getBoolean("IsActivated")) continue;
                JSONArray reg = s.getJSONArray("registered");
                out.put(obj("Id", s.get("Id"), "Instance", s.get("Instance"), "sessionId", s.get("sessionId"),
                        "Name", s.get("Name"), "courseName", find(b, "products", "ProductId", s.getInt("ProductId")).get("ProductName"),
                        "ProductId", s.optString("ProductId"), "Date", s.get("Date"), "Dateend", s.get("Dateend"),
                        "capacity", s.optString("capacity"), "BookedSeats", "" + reg.length(),
                        "Remaining", "" + (s.getInt("capacity") - reg.length()), "HasRegistered", "" + contains(reg, user),
                        "AllowCancellation", s.optString("AllowCancellation"), "hasExpired", s.optString("hasExpired"),
                        "Modname", "facetoface", "UnivId", in.optString("UnivId"), "UnivUserId", in.optString("UnivUserId")));
            }
            return out;
        });
        b.route(BASE + "RegisterorCancelILT", x -> {
            JSONObject in = x.data(KEY);
            long user = in.getLong("UserId");
            JSONObject s = find(b, "iltSessions", "sessionId", in.optString("SessionId"));
            if (s == null) return obj("IsSuccess", false, "Message", "No such session.");
            JSONArray reg = s.getJSONArray("registered");
            boolean registered = contains(reg, user);
            if (in.optBoolean("Register")) {
                if (registered) return obj("IsSuccess", false, "Message", "You are already registered.");
                if (reg.length() >= s.getInt("capacity")) return obj("IsSuccess", false, "Message", "No seats are left.");
                reg.put(user);
                return obj("IsSuccess", true, "Message", "You are registered for " + s.getString("Name") + ".");
            }
            if (!registered || !s.getBoolean("AllowCancellation")) {
                return obj("IsSuccess", false, "Message", "This registration cannot be cancelled.");
            }
            for (int i = reg.length() - 1; i >= 0; i--) {
                if (reg.optLong(i) == user) reg.remove(i);
            }
            return obj("IsSuccess", true, "Message", "Your registration is cancelled.");
        });
        b.route(BASE + "Certificate", x -> {
            long user = x.data(KEY).getLong("UserId");
            JSONArray out = new JSONArray();
            for (JSONObject e : each(b, "enrolments")) {
                if (e.getLong("UserId") == user && certificateUrl(e) != null) {
                    out.put(obj("CertificateName", certificateName(b, e), "CertificateUrl", certificateUrl(e)));
                }
            }
            return out;
        });
        b.prefix("/Order/OrderService.svc/GetUserOrders/", x -> {
            JSONArray out = new JSONArray();
            for (JSONObject o : each(b, "orders")) {
                if (!x.rest.equals(o.optString("UserId"))) continue;
                JSONArray items = o.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    out.put(obj("OrderId", o.get("OrderId"), "OrderNumber", o.get("OrderNumber"),
                            "OrderDate", o.optString("OrderDate"), "Price", item.optString("Price"),
                            "ProductName", find(b, "products", "ProductId", item.getInt("ProductId")).get("ProductName")));
                }
            }
            return out;
        });
    }

    private static JSONObject activation(boolean ok, String error) throws Exception {
        return obj("IsActivated", ok, "IsError", error != null, "ErrorMessage", error);
    }

    /** A C course's sections need its activated enrolment; a university subject, the user's university account. */
    private static boolean mayLearn(Backend b, JSONObject in, int lmsCourseId) {
        long user = in.optLong("UserId");
        JSONObject e = enrolment(b, user, in.optInt("ProductId"));
        JSONObject p = find(b, "products", "ProductId", in.optInt("ProductId"));
        if (e != null && e.optBoolean("IsActivated") && p != null && p.optInt("LMSCourseId") == lmsCourseId) return true;
        JSONObject u = EntryRoutes.user(b, "" + user);
        JSONArray linked = u == null ? new JSONArray() : u.optJSONArray("universities");
        for (int i = 0; i < linked.length(); i++) {
            JSONObject uni = EntryRoutes.universityAccount(b, linked.optString(i));
            if (uni != null && uni.optInt("CourseId") == in.optInt("ProductId") && uni.optInt("uni_user_id") == in.optInt("UnivUserId")) {
                return true;
            }
        }
        return false;
    }

    private static String certificateUrl(JSONObject e) {
        return e.optInt("Progress") < 100 ? null : "http://media.learning-portal.example/files/certificates/"
                + e.optLong("UserId") + "-" + e.optInt("ProductId") + ".pdf";
    }

    private static String certificateName(Backend b, JSONObject e) {
        return find(b, "products", "ProductId", e.optInt("ProductId")).optString("ProductName");
    }

    private static boolean hasRead(Backend b, long user, int id) {
        for (JSONObject r : each(b, "reads")) {
            if (r.optLong("UserId") == user && r.optInt("Id") == id) return true;
        }
        return false;
    }

    /** A file named by the state: a one-page PDF, else plain text, that carries the item's name. */
    private static byte[] file(String name, String path) {
        String text = path.endsWith(".pdf") ? "%PDF-1.4\n% " + name + "\n%%EOF\n" : name + "\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static JSONObject enrolment(Backend b, long user, int productId) {
        for (JSONObject e : each(b, "enrolments")) {
            if (e.optLong("UserId") == user && e.optInt("ProductId") == productId) return e;
        }
        return null;
    }

    static JSONObject find(Backend b, String list, String key, Object value) {
        for (JSONObject o : each(b, list)) {
            if (String.valueOf(value).equals(o.optString(key))) return o;
        }
        return null;
    }

    static Iterable<JSONObject> each(Backend b, String list) {
        JSONArray a = b.seed("courses").optJSONArray(list);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static boolean contains(JSONArray a, long value) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optLong(i) == value) return true;
        }
        return false;
    }

    public static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte d : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", d));
        }
        return hex.toString();
    }
}
