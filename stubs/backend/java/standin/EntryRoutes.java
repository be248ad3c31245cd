package standin;

import static standin.Backend.obj;
import static standin.Backend.str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Log-in and account endpoints: LoginActivity (IsValidUser, TLAutoLogin, RegisterUserByApp), OTPActivity (VerifyOtp,
 * ReSendOtp) and the register / forgot / reset screens (RegisterUserByPost, ForgotPassword, ResetPassword).
 * State: data/entry.json "users" and "universityAccounts".
 */
public final class EntryRoutes {

    static final String BASE = "/api/university/";
    /** Keys that the calling files pass to EncryptDecrypt.generateKey. */
    static final String LOGIN_KEY = "LOGIN_KEY_PLACEHOLDER", OTP_KEY = "ENCRYPTION_KEY_PLACEHOLDER",
            AUTO_LOGIN_KEY = "AUTOLOGIN_KEY_PLACEHOLDER";
    static final String[] ACCOUNT_KEYS = {OTP_KEY, LOGIN_KEY, "YOUR_ENCRYPTION_KEY"};

    private EntryRoutes() {
    }

    static void register(Backend b) {
        b.route(BASE + "IsValidUser", x -> {
            JSONObject in = x.data(LOGIN_KEY);
            JSONObject u = user(b, str(in, "username"));
            String password = str(in, "password");
            if (u == null) return loginAnswer(b, null, "No account is registered with " + str(in, "username") + ".");
            if (password == null || password.isEmpty() || !password.equals(u.optString("Password"))) {
                return loginAnswer(b, null, "The password you entered is incorrect.");
            }
            if (!u.optBoolean("IsVerified")) b.sendOtp(u.getString("MobileNo"));
            return loginAnswer(b, u, null);
        });
        b.route(BASE + "TLAutoLogin", x -> {
            JSONObject in = x.data(AUTO_LOGIN_KEY);
            String mobile = str(in, "Number");
            if (mobile == null || !mobile.matches("\\d{10,}")) return loginAnswer(b, null, "Invalid referral details.");
            JSONObject u = user(b, mobile);
            if (u == null) {
                u = newUser(b, mobile, "", str(in, "FirstName"), str(in, "LastName"), str(in, "Email"));
            }
            u.put("IsVerified", true);
            if (!u.has("TeamLeaseCandidateId")) {
                u.put("TeamLeaseCandidateId", str(in, "TLConnectId")).put("TeamLeaseDOB", "")
                        .put("TeamLeaseEmail", str(in, "Email")).put("TeamLeaseMobile", mobile)
                        .put("TeamLeaseFirstName", str(in, "FirstName")).put("TeamLeaseLastName", str(in, "LastName"));
            }
            return loginAnswer(b, u, null);
        });
        b.route(BASE + "VerifyOtp", x -> {
            JSONObject in = x.data(OTP_KEY);
            JSONObject u = user(b, str(in, "mobile"));
            String otp = str(in, "otp");
            boolean ok = u != null && otp != null && otp.equals(b.otps.get(u.getString("MobileNo")));
            if (ok) {
                b.otps.remove(u.getString("MobileNo"));
                u.put("IsVerified", true).put("mayResetPassword", true);
            }
            return obj("IsAuthorized", u != null, "IsVerified", ok, "UserId", ok ? u.get("UserId") : null,
                    "Email", u == null ? "" : u.optString("Email"));
        });
        b.route(BASE + "ReSendOtp", x -> sendOtp(b, x.data(OTP_KEY)));
        b.route(BASE + "ForgotPassword", x -> sendOtp(b, x.input(ACCOUNT_KEYS)));
        b.route(BASE + "ResetPassword", x -> {
            JSONObject in = x.input(ACCOUNT_KEYS);
            JSONObject u = user(b, str(in, "mobile", "number", "MobileNo", "username"));
            String password = str(in, "password", "NewPassword", "new_password");
            if (u == null || !u.optBoolean("mayResetPassword") || password == null || password.isEmpty()) return false;
            u.put("Password", password).remove("mayResetPassword");
            return true;
        });
        b.route(BASE + "RegisterUserByPost", x -> {
            JSONObject in = x.input(ACCOUNT_KEYS);
            String mobile = str(in, "mobile", "MobileNo", "number"), password = str(in, "password");
            String first = str(in, "FirstName", "first_name"), last = str(in, "LastName", "last_name");
            String email = str(in, "Email", "email_id"), error = null;
            if (mobile == null || !mobile.matches("\\d{10}")) error = "Please enter a valid 10 digit mobile number.";
            else if (password == null || password.isEmpty() || first == null || first.isEmpty()) {
                error = "First name and password are required.";
            } else if (email != null && !email.isEmpty() && !email.contains("@")) error = "Please enter a valid e-mail.";
            else if (user(b, mobile) != null) error = "This mobile number is already registered. Please log in.";
            if (error != null) return obj("Registered", false, "IsError", true, "ErrorMessage", error, "Login", false,
                    "IsAuthorized", false, "IsVerified", false, "UserId", null);
            JSONObject u = newUser(b, mobile, password, first, last, email);
            b.sendOtp(mobile);
            return obj("Registered", true, "IsError", false, "ErrorMessage", null, "Login", true, "IsAuthorized", true,
                    "IsVerified", false, "UserId", u.get("UserId"), "Email", u.get("Email"),
                    "FirstName", u.get("FirstName"), "LastName", u.get("LastName"), "MobileNo", mobile);
        });
        b.route(BASE + "RegisterUserByApp", x -> {
            JSONObject in = x.input(ACCOUNT_KEYS);
            JSONObject uni = universityAccount(b, str(in, "UserName"));
            String mobile = str(in, "mobile"), password = str(in, "lurningopassword");
            if (uni == null || !uni.getString("password").equals(str(in, "password"))) {
                return obj("statuscode", 2, "message", "Invalid university user name or password.");
            }
            if (mobile == null || !mobile.matches("\\d{10}")) {
                return obj("statuscode", 0, "message", "A valid mobile number is required.");
            }
            JSONObject owner = linkedUser(b, uni.getString("UserName"));
            JSONObject u = user(b, mobile);
            boolean created = u == null;
            if (owner != null && owner != u) {
                return obj("statuscode", 3, "message", "This university account is linked to another user.");
            }
            if (created) {
                u = newUser(b, mobile, password == null || password.isEmpty() ? str(in, "password") : password,
                        uni.optString("FirstName"), uni.optString("LastName"), uni.optString("EmailID"));
                b.sendOtp(mobile);
            } else if (!u.optString("Password").equals(password)) {
                return obj("statuscode", 2, "message", "The password you entered is incorrect.");
            }
            if (owner == null) u.getJSONArray("universities").put(uni.getString("UserName"));
            return obj("statuscode", 1, "message", "University account linked.", "UserId", u.get("UserId"),
                    "IsNewUser", created, "IsVerified", u.optBoolean("IsVerified"));
        });
    }

    /** The seeded or registered user whose mobile number, user id or e-mail is given. */
    public static JSONObject user(Backend b, String name) {
        JSONArray users = b.seed("entry").optJSONArray("users");
        for (int i = 0; name != null && users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (name.equals(u.optString("MobileNo")) || name.equals(u.optString("UserId"))
                    || name.equalsIgnoreCase(u.optString("Email"))) {
                return u;
            }
        }
        return null;
    }

    public static JSONObject universityAccount(Backend b, String userName) {
        JSONArray accounts = b.seed("entry").optJSONArray("universityAccounts");
        for (int i = 0; userName != null && accounts != null && i < accounts.length(); i++) {
            if (userName.equalsIgnoreCase(accounts.optJSONObject(i).optString("UserName"))) return accounts.optJSONObject(i);
        }
        return null;
    }

    static JSONObject linkedUser(Backend b, String uniUserName) {
        JSONArray users = b.seed("entry").optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONArray linked = users.optJSONObject(i).optJSONArray("universities");
            for (int j = 0; j < linked.length(); j++) {
                if (linked.optString(j).equals(uniUserName)) return users.optJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject newUser(Backend b, String mobile, String password, String first, String last, String email)
            throws Exception {
        JSONObject state = b.seed("entry");
        if (!state.has("users")) state.put("users", new JSONArray());
        JSONArray users = state.getJSONArray("users");
        long id = 1000;
        for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).getLong("UserId"));
        JSONObject u = obj("UserId", id + 1, "MobileNo", mobile, "Password", password, "FirstName", first,
                "LastName", last == null ? "" : last, "Email", email == null ? "" : email, "IsVerified", false,
                "ProfilePicPath", "", "universities", new JSONArray());
        users.put(u);
        return u;
    }

    /** ReSendOtp / ForgotPassword: a new OTP by SMS to a known number, answered as a bare true/false. */
    private static boolean sendOtp(Backend b, JSONObject in) {
        JSONObject u = user(b, str(in, "mobile", "number", "MobileNo", "username"));
        if (u != null) b.sendOtp(u.optString("MobileNo"));
        return u != null;
    }

    /** The answer of IsValidUser / TLAutoLogin that LoginActivity.setUpLogin reads; u == null: refused with error. */
    private static JSONObject loginAnswer(Backend b, JSONObject u, String error) throws Exception {
        boolean ok = u != null;
        JSONObject a = obj("Login", ok, "IsAuthorized", ok, "IsVerified", ok && u.optBoolean("IsVerified"),
                "IsError", !ok, "ErrorMessage", error, "FirstName", ok ? u.get("FirstName") : null,
                "LastName", ok ? u.get("LastName") : null, "Email", ok ? u.get("Email") : null,
                "ProfilePicPath", ok ? u.optString("ProfilePicPath") : null, "UserId", ok ? u.get("UserId") : null,
                "MobileNo", ok ? u.get("MobileNo") : null);
        if (!ok) return a;
        for (Iterator<String> it = u.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.startsWith("TeamLease")) a.put(k, u.get(k));
        }
        return a.put("unvDetails", universities(b, u));
    }

    /** The unvDetails items of a user's linked university accounts (result 1 = active). */
    static JSONArray universities(Backend b, JSONObject u) throws Exception {
        JSONArray linked = u.optJSONArray("universities"), out = new JSONArray();
        for (int i = 0; linked != null && i < linked.length(); i++) {
            JSONObject uni = universityAccount(b, linked.getString(i));
            if (uni == null) continue;
            JSONObject item = new JSONObject(uni.toString()).put("result", 1);
            item.remove("password");
            out.put(item);
        }
        return out;
    }
}
