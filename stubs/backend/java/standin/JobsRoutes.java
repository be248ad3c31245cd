package standin;

import static standin.Backend.obj;
import static standin.Backend.str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Placement endpoints (JobsAPI/Jobs.svc): the Get-hired hub, job search and applications, job-seeking status, call
 * back, videos, the placement profile with its pickers; and the payment gateway page that ELSPPaymentActivity leads
 * to (Payment_Activity), which answers unpaid. State: data/jobs.json.
 */
public final class JobsRoutes {

    static final String BASE = "/JobsAPI/Jobs.svc/";
    static final int PAGE = 20;
    static final List<String> PROFILE_FIELDS = Arrays.asList("firstname", "lastname", "mobile", "email", "address",
            "pincode", "state", "city", "dateofbirth", "gender", "education", "degree", "experience", "jobtype",
            "isrelocate", "aadhaarnumber", "preferredcities", "preferredjobs", "languages");

    private JobsRoutes() {
    }

    static void register(Backend b) {
        b.route(BASE + "RecommendedJobs", x -> {
            String user = str(x.json(), "userid");
            if (EntryRoutes.user(b, user) == null) return obj("Success", false, "AllJobData", new JSONArray());
            JSONObject p = profile(b, user);
            String roles = "," + p.optString("preferredjobs") + ",", cities = "," + p.optString("preferredcities") + ",";
            JSONArray jobs = s(b).getJSONArray("jobs"), out = new JSONArray();
            for (int i = 0; i < jobs.length() && out.length() < 5; i++) {
                JSONObject job = jobs.getJSONObject(i);
                JSONObject role = find(s(b).getJSONArray("roles"), "Rolename", job.getString("REQ_Designation"));
                boolean roleOk = roles.length() < 3 || roles.contains("," + role.get("RoleId") + ",");
                if (roleOk && (cities.length() < 3 || cities.contains("," + job.get("CityId") + ","))) {
                    out.put(job(b, job, user));
                }
            }
            return obj("Success", true, "AllJobData", out);
        });
        b.route(BASE + "AllJobs", x -> {
            JSONObject in = x.json();
            String user = str(in, "UserId"), position = in.optString("position"), exp = in.optString("experience").trim();
            String state = in.optString("state"), city = in.optString("city"), type = in.optString("jobtype");
            JSONArray jobs = s(b).getJSONArray("jobs"), found = new JSONArray(), page = new JSONArray();
            for (int i = 0; i < jobs.length(); i++) {
                JSONObject job = job(b, jobs.getJSONObject(i), user);
                boolean ok = position.isEmpty() || position.contains("'" + job.getString("REQ_Designation") + "'");
                ok &= state.isEmpty() || state.equals("-1") || state.equals(job.getString("StateId"));
                ok &= city.isEmpty() || city.equals("All Cities") || city.equalsIgnoreCase(job.getString("City"));
                ok &= type.isEmpty() || type.equals("All Type") || type.equalsIgnoreCase(job.getString("TypeName"));
                if (ok && !exp.isEmpty()) ok = exp.matches("\\d+") ? inRange(job.getString("Experience"), Integer.parseInt(exp))
                        : job.getString("Experience").toLowerCase().contains(exp.toLowerCase());
                if (ok) found.put(job);
            }
            int from = Integer.parseInt(in.optString("paging", "0").isEmpty() ? "0" : in.optString("paging"));
            for (int i = from; i < found.length() && i < from + PAGE; i++) page.put(found.get(i));
            return obj("Success", true, "AllJobData", page);
        });
        b.route(BASE + "ApplyJob", x -> {
            JSONObject in = x.json();
            String jobId = str(in, "JobId"), user = str(in, "CandidateId");
            JSONObject job = find(s(b).getJSONArray("jobs"), "JobId", jobId);
            if (job == null || EntryRoutes.user(b, user) == null) return obj("isSuccess", false, "Message", "No such job or candidate.");
            if (applied(b, user, jobId)) return obj("isSuccess", false, "Message", "You have already applied for this job.");
            s(b).getJSONArray("applications").put(obj("JobId", jobId, "UserId", Long.parseLong(user), "Stage", "Applied"));
            return obj("isSuccess", true, "Message", "Applied for " + job.getString("REQ_Designation") + ".");
        });
        b.route(BASE + "CandidateStatusBinding", x -> {
            String user = str(x.json(), "UserId");
            JSONObject u = EntryRoutes.user(b, user);
            if (u == null) return obj("Success", false, "CandidateApplied", new JSONArray());
            JSONArray apps = s(b).getJSONArray("applications"), out = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject a = apps.getJSONObject(i);
                if (!a.getString("UserId").equals(user)) continue;
                JSONObject job = find(s(b).getJSONArray("jobs"), "JobId", a.getString("JobId"));
                out.put(obj("ClientName", job.get("CompanyName"), "EmailId", u.get("Email"), "MobileNumber", u.get("MobileNo"),
                        "Name", u.get("FirstName") + " " + u.get("LastName"), "RequirementId", a.get("JobId"), "Stage", a.get("Stage")));
            }
            return obj("Success", true, "CandidateApplied", out);
        });
        b.route(BASE + "AppStatus", x -> {
            String user = str(x.json(), "UserId");
            if (EntryRoutes.user(b, user) == null) return obj("isSuccess", false);
            JSONObject p = profile(b, user);
            int filled = 0, status = s(b).getJSONObject("jobStatus").optInt(user, 2);
            for (String f : PROFILE_FIELDS) if (!p.optString(f).isEmpty()) filled++;
            return obj("isSuccess", true, "Status", "" + status, "StatusName", s(b).getJSONArray("statusNames").get(status),
                    "ProfilePercent", filled * 100 / PROFILE_FIELDS.size(),
                    "Fullname", (p.optString("firstname") + " " + p.optString("lastname")).trim());
        });
        b.route(BASE + "ChangeAppStatus", x -> {
            JSONObject in = x.json();
            String user = str(in, "UserId"), status = str(in, "Status");
            if (EntryRoutes.user(b, user) == null || status == null || !status.matches("[1-5]")) {
                return obj("isSuccess", false, "Message", "Invalid status.");
            }
            s(b).getJSONObject("jobStatus").put(user, Integer.parseInt(status));
            return obj("isSuccess", true, "Message", "Status changed to: " + s(b).getJSONArray("statusNames").get(Integer.parseInt(status)));
        });
        b.route(BASE + "CallBack", x -> {
            JSONObject u = EntryRoutes.user(b, str(x.json(), "UserId"));
            if (u == null) return obj("isSuccess", false, "Message", "Unknown user.");
            JSONArray calls = s(b).getJSONArray("callBacks");
            if (calls.toString().contains("\"" + u.get("UserId") + "\"")) {
                return obj("isSuccess", true, "Message", "Your call back request is already registered.");
            }
            calls.put("" + u.get("UserId"));
            return obj("isSuccess", true, "Message", "A recruitment counsellor will call you on " + u.get("MobileNo") + ".");
        });
        b.route(BASE + "GetVideoURL", x -> s(b).getJSONArray("videos"));
        b.route(BASE + "GetPositionList", x -> {
            JSONArray jobs = s(b).getJSONArray("jobs"), types = new JSONArray(), positions = new JSONArray();
            for (int i = 0; i < jobs.length(); i++) {
                JSONObject job = jobs.getJSONObject(i);
                if (find(types, "Type", job.getString("TypeName")) == null) types.put(obj("Type", job.get("TypeName")));
                if (find(positions, "Position", job.getString("REQ_Designation")) == null) {
                    positions.put(obj("Position", job.get("REQ_Designation")));
                }
            }
            return obj("TypeList", types, "PositionList", positions);
        });
        b.route(BASE + "GetJobSearchState", x -> s(b).getJSONArray("states"));
        b.route(BASE + "GetProfileCompleteStateList", x -> s(b).getJSONArray("states"));
        b.route(BASE + "GetJobSearchCity", x -> where(s(b).getJSONArray("cities"), "StateId", str(x.json(), "StateId")));
        b.route(BASE + "GetProfileCompleteCityList", x -> where(s(b).getJSONArray("cities"), "StateId", str(x.json(), "StateId")));
        b.route(BASE + "GetEducationList", x -> s(b).getJSONArray("educations"));
        b.route(BASE + "GetDegreeList", x -> where(s(b).getJSONArray("degrees"), "EducationId", str(x.json(), "EducationId")));
        b.route(BASE + "GetFunctionalRolesList", x -> s(b).getJSONArray("functionalRoles"));
        b.route(BASE + "GetRolesList", x -> where(s(b).getJSONArray("roles"), "FunctionalRole", str(x.json(), "FunctionalRole")));
        b.route(BASE + "GetLanguageList", x -> s(b).getJSONArray("languages"));
        b.route(BASE + "GetExperienceList", x -> {
            JSONArray out = new JSONArray(), list = s(b).getJSONArray("experiences");
            for (int i = 0; i < list.length(); i++) out.put(obj("Experince", list.get(i)));
            return out;
        });
        b.route(BASE + "Profile", x -> profileAnswer(b, str(x.json(), "userid")));
        b.route(BASE + "ProfileUpdate", x -> {
            JSONObject in = x.json();
            String user = str(in, "userid"), error = null;
            if (EntryRoutes.user(b, user) == null) error = "Unknown user.";
            else if (!in.optString("email").matches("|[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error = "Please enter a valid e-mail.";
            else if (!in.optString("mobile").matches("|\\d{10}")) error = "Please enter a valid mobile number.";
            else if (!in.optString("aadhaarnumber").matches("|\\d{12}")) error = "Please enter a valid Aadhaar number.";
            if (error != null) return obj("isSuccess", false, "Message", error);
            JSONObject p = profile(b, user);
            for (String f : PROFILE_FIELDS) p.put(f, in.optString(f));
            s(b).getJSONObject("profiles").put(user, p);
            return obj("isSuccess", true, "Message", "Profile updated.");
        });
        // the gateway's payment page: the stand-in never takes money, so every order ends as not paid
        b.prefix("/AtomPay/", x -> {
            String[] p = x.rest.split("/");
            JSONObject order = p.length < 4 ? null : s(b).getJSONObject("elspOrders").optJSONObject(p[0]);
            String text = order == null ? "Unknown order." : order.getString("name") + ", Rs " + order.get("amount")
                    + ", user " + p[1] + ": the payment was not completed.";
            return Backend.reply(200, "text/html; charset=utf-8", ("<html><body><p>" + text
                    + "</p><script>location.href='hrupin://payment_failure'</script></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JSONObject s(Backend b) {
        return b.seed("jobs");
    }

    /** The job as the lists answer it: the seed fields with its place names, Applied for this user, and date. */
    private static JSONObject job(Backend b, JSONObject job, String user) throws Exception {
        JSONObject city = find(s(b).getJSONArray("cities"), "CityId", job.getString("CityId"));
        JSONObject state = find(s(b).getJSONArray("states"), "StateId", city.getString("StateId"));
        return new JSONObject(job.toString()).put("City", city.get("CityName")).put("StateId", "" + state.get("StateId"))
                .put("State", state.get("StateName")).put("Location", city.get("CityName") + ", " + state.get("StateName"))
                .put("Active", "Y").put("ClientUrl", job.optString("ClientUrl")).put("date", "Posted on " + job.get("Posted_Date"))
                .put("Applied", applied(b, user, job.getString("JobId")));
    }

    private static boolean applied(Backend b, String user, String jobId) throws Exception {
        JSONArray apps = s(b).getJSONArray("applications");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject a = apps.getJSONObject(i);
            if (a.getString("UserId").equals(user) && a.getString("JobId").equals(jobId)) return true;
        }
        return false;
    }

    /** "0-1 Years" holds 0 and 1; "3-5 Years" holds 3 to 5. */
    private static boolean inRange(String experience, int years) {
        String[] r = experience.replaceAll("[^0-9-]", "").split("-");
        return r.length == 2 && Integer.parseInt(r[0]) <= years && years <= Integer.parseInt(r[1]);
    }

    /** The stored profile (its own copy), or one made from the account for a user who never saved it. */
    private static JSONObject profile(Backend b, String user) throws Exception {
        JSONObject p = s(b).getJSONObject("profiles").optJSONObject(user);
        if (p != null) return new JSONObject(p.toString());
        JSONObject u = EntryRoutes.user(b, user);
        return u == null ? new JSONObject() : obj("firstname", u.get("FirstName"), "lastname", u.get("LastName"),
                "mobile", u.get("MobileNo"), "email", u.get("Email"));
    }

    /** The Profile answer that Fragment_Complete_Profile reads: ids with their names, lists as arrays. */
    private static JSONObject profileAnswer(Backend b, String user) throws Exception {
        JSONObject p = profile(b, user), s = s(b), a = new JSONObject();
        for (String f : PROFILE_FIELDS) a.put(f, p.optString(f));
        a.put("resume", p.optString("resume"));
        JSONObject state = find(s.getJSONArray("states"), "StateId", p.optString("state"));
        JSONObject city = find(s.getJSONArray("cities"), "CityId", p.optString("city"));
        JSONObject education = find(s.getJSONArray("educations"), "EducationId", p.optString("education"));
        JSONObject degree = find(s.getJSONArray("degrees"), "DegreeId", p.optString("degree"));
        a.put("stateid", state == null ? null : state.get("StateId")).put("state", state == null ? null : state.get("StateName"));
        a.put("cityid", city == null ? null : city.get("CityId")).put("city", city == null ? null : city.get("CityName"));
        a.put("educationame", education == null ? null : education.get("Education"));
        a.put("degreename", degree == null ? null : degree.get("Degree"));
        JSONArray languages = new JSONArray(), jobs = new JSONArray(), cities = new JSONArray();
        for (String id : p.optString("languages").split(",")) {
            JSONObject l = find(s.getJSONArray("languages"), "LanguageId", id);
            if (l != null) languages.put(obj("LanguageId", l.get("LanguageId"), "LanguageName", l.get("Language")));
        }
        for (String id : p.optString("preferredjobs").split(",")) {
            JSONObject r = find(s.getJSONArray("roles"), "RoleId", id);
            if (r == null) continue;
            JSONObject f = find(s.getJSONArray("functionalRoles"), "FunctionalRole", r.getString("FunctionalRole"));
            jobs.put(obj("RoleId", r.get("RoleId"), "Rolename", r.get("Rolename"), "FunctionalId", f.get("FunctionalRole"),
                    "FunctionalName", f.get("Functionalname")));
        }
        for (String id : p.optString("preferredcities").split(",")) {
            JSONObject c = find(s.getJSONArray("cities"), "CityId", id);
            if (c == null) continue;
            JSONObject st = find(s.getJSONArray("states"), "StateId", c.getString("StateId"));
            cities.put(obj("CityId", c.get("CityId"), "Cityname", c.get("CityName"), "StateId", st.get("StateId"),
                    "StateName", st.get("StateName")));
        }
        return a.put("Language", languages).put("PreferredJobs", jobs).put("PreferredCities", cities);
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; value != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (value.equals(o.optString(key))) return o;
        }
        return null;
    }

    private static JSONArray where(JSONArray list, String key, String value) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString(key).equals(value)) out.put(list.opt(i));
        }
        return out;
    }
}
