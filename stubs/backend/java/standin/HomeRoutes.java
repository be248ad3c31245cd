package standin;

import static standin.Backend.obj;
import static standin.Backend.str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Base64;

/**
 * Home, profile, settings and partner endpoints (the course chart and 'live' badge calls are LiveRoutes'): HomeActivity
 * (UpdateFCMCheckNETAP, GetUserDetailsByUserId, UpdateMobileNo, SaveImage, LmsSync), SettingsActivity (UpdateFCMCheckNETAP), the profile screens (SaveImage),
 * RatingHandler (GetAppRating), OptaraRedirectActivity (OptaraAutoLogin) and UploadDataRequest (LmsSync).
 * State: data/home.json; users and university accounts are EntryRoutes'.
 */
public final class HomeRoutes {

    static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER", SALT = "SALT_PLACEHOLDER";
    static final String PICTURES = "/uploads/profile/";

    private HomeRoutes() {
    }

    static void register(Backend b) {
        String base = EntryRoutes.BASE;
        b.route(base + "UpdateFCMCheckNETAP", x -> {
            JSONObject in = x.data(KEY, "YOUR_FCM_DATA_KEY"), state = b.seed("home");
            JSONObject u = EntryRoutes.user(b, str(in, "user_id"));
            String token = str(in, "gcm_registration_id");
            boolean saved = u != null && token != null && !token.isEmpty();
            if (saved) state.getJSONObject("devices").put(u.getString("UserId"), in);
            return obj("CheckNetap", obj("IsNetap", u != null && has(state.getJSONArray("netapUsers"), u.getString("UserId"))),
                    "TLConnect", obj("IsTLConnectUser", u != null && !u.optString("TeamLeaseCandidateId").isEmpty()),
                    "GetLatestVersion", obj("isError", false, "version", state.getInt("latestVersionCode")),
                    "UpdateFCMToken", obj("result", saved ? 1 : 0));
        });
        b.prefix(base + "GetUserDetailsByUserId/", x -> {
            JSONObject u = signedUser(b, x.rest.split("/"));
            if (u == null) return Backend.reply(401, "text/plain", "bad signature".getBytes());
            JSONObject uni = linkedUniversity(b, u);
            return obj("FirstName", blankToNull(u.optString("FirstName")), "LastName", blankToNull(u.optString("LastName")),
                    "ShortCodeNumber", uni == null ? "" : uni.optString("support_sms_no"));
        });
        b.prefix("/Users/UserService.svc/UpdateMobileNo/", x -> {
            String[] p = x.rest.split("/");
            JSONObject u = p.length == 5 ? signedUser(b, new String[]{p[0], p[4]}) : null;
            if (u == null || p[1].trim().isEmpty() || p[2].trim().isEmpty()) return obj("FirstName", null, "LastName", null);
            JSONObject owner = EntryRoutes.user(b, p[3]);
            if (p[3].matches("\\d{10}") && (owner == null || owner == u)) u.put("MobileNo", p[3]);
            u.put("FirstName", p[1].trim()).put("LastName", p[2].trim());
            return obj("FirstName", u.get("FirstName"), "LastName", u.get("LastName"), "MobileNo", u.get("MobileNo"));
        });
        b.route(base + "SaveImage", x -> {
            JSONObject in = x.json(), u = EntryRoutes.user(b, str(in, "UserId"));
            byte[] jpeg = Base64.getMimeDecoder().decode(String.valueOf(str(in, "ImgStr")));
            boolean ok = u != null && jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8;
            if (ok) {
                b.seed("home").getJSONObject("pictures").put(u.getString("UserId"), Base64.getEncoder().encodeToString(jpeg));
                u.put("ProfilePicPath", "http://" + x.host + PICTURES + u.getString("UserId") + ".jpg");
            }
            return obj("Success", ok);
        });
        b.prefix(PICTURES, x -> {
            String jpeg = b.seed("home").getJSONObject("pictures").optString(x.rest.replace(".jpg", ""), null);
            return jpeg == null ? null : Base64.getDecoder().decode(jpeg);
        });
        b.route(base + "GetAppRating", x -> {
            JSONObject in = x.data(KEY);
            double rating = Double.parseDouble(String.valueOf(str(in, "Rating")));
            String review = String.valueOf(str(in, "Review"));
            boolean ok = EntryRoutes.user(b, str(in, "UserId")) != null && rating >= 1 && rating <= 5
                    && (rating >= 3 || !review.trim().isEmpty());
            if (ok) b.seed("home").getJSONArray("ratings").put(in);
            return obj("IsSuccess", ok);
        });
        b.route("/api/User/OptaraAutoLogin", x -> {
            JSONObject in = x.json(), u = EntryRoutes.user(b, str(in, "Raltevia_user_id"));
            String institute = b.seed("home").getJSONObject("optaraInstitutes").optString(str(in, "University_id"), null);
            if (u == null || institute == null || !u.getString("MobileNo").equals(str(in, "Mobile"))) {
                return Backend.reply(401, "application/json", "{\"Message\":\"Unknown user\"}".getBytes());
            }
            String token = md5(u.getString("UserId") + institute + System.nanoTime());
            b.seed("home").getJSONObject("optaraTokens").put(token, u.getString("UserId"));
            return obj("Institute_code", institute, "Username", u.getString("MobileNo"), "AutoLogin_Token", token);
        });
        b.route(base + "LmsSync", x -> {
            JSONObject in = x.body.trim().startsWith("{") ? x.json() : new JSONObject(String.valueOf(x.input().opt("data")));
            boolean ok = EntryRoutes.user(b, str(in, "userid")) != null;
            if (ok) b.seed("home").getJSONArray("lmsSync").put(in);
            return obj("iserror", !ok, "result", ok ? 1 : 0);
        });
    }

    /** p[0] = user id, p[last] = MD5(user id + salt), as HomeActivity signs its user paths. */
    private static JSONObject signedUser(Backend b, String[] p) throws Exception {
        return p.length >= 2 && md5(p[0] + SALT).equals(p[p.length - 1]) ? EntryRoutes.user(b, p[0]) : null;
    }

    private static JSONObject linkedUniversity(Backend b, JSONObject u) {
        JSONArray linked = u.optJSONArray("universities");
        return linked == null || linked.length() == 0 ? null : EntryRoutes.universityAccount(b, linked.optString(0));
    }

    private static boolean has(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optString(i).equals(id)) return true;
        }
        return false;
    }

    private static Object blankToNull(String s) {
        return s.isEmpty() ? null : s;
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte d : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02x", d));
        return hex.toString();
    }
}
