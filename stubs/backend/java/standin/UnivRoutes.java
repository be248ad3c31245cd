package standin;

import static standin.Backend.obj;
import static standin.Backend.str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * University portal: ManageUniversityAccountActivity (linkAccount), UniversityAccountAdapter (RemoveLinkAccount), the
 * student portal service (getUniversityProfile, getCategoryList, submitRequest, getTicketHistory, getTicketDetails,
 * addComments, getEvents) and the fee pages (FeePayment/PayFeeApp, the gateway FeePayment/Pay, which answers unpaid,
 * and FeePayment/Receipt/<PaymentId>). State: data/univ.json; university accounts and links are EntryRoutes'.
 */
public final class UnivRoutes {

    static final String PORTAL = "/StudentPortal/StudentPortalService.svc/", FEES = "/FeePayment/";
    static final DateTimeFormatter TICKET_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private UnivRoutes() {
    }

    static void register(Backend b) {
        b.route(PORTAL + "linkAccount", x -> {
            JSONObject in = x.json(), uni = EntryRoutes.universityAccount(b, str(in, "username"));
            JSONObject u = EntryRoutes.user(b, str(in, "RalteviaUserId"));
            if (uni == null || u == null || !uni.getString("password").equals(str(in, "password"))) {
                return obj("result", 0, "message", "Invalid user name or password.");
            }
            JSONObject owner = EntryRoutes.linkedUser(b, uni.getString("UserName"));
            if (owner != null && owner != u) return obj("result", 0, "message", "This account is linked to another user.");
            if (owner == null) u.getJSONArray("universities").put(uni.getString("UserName"));
            JSONObject a = new JSONObject(uni.toString()).put("result", 1);
            a.remove("password");
            return a;
        });
        b.route(EntryRoutes.BASE + "RemoveLinkAccount", x -> {
            JSONObject in = x.json(), u = EntryRoutes.user(b, str(in, "RalteviaUserId"));
            JSONObject uni = account(b, str(in, "UniversityUserId"));
            if (u == null || !md5(u.get("UserId") + "TOKEN_SALT").equals(str(in, "token"))) {
                return obj("statuscode", 0, "message", "Invalid request.");
            }
            JSONArray linked = u.getJSONArray("universities");
            for (int i = 0; uni != null && i < linked.length(); i++) {
                if (linked.getString(i).equals(uni.getString("UserName"))
                        && String.valueOf(uni.get("CourseId")).equals(str(in, "ProductId"))) {
                    linked.remove(i);
                    return obj("statuscode", 1, "message", "Account removed.");
                }
            }
            return obj("statuscode", 0, "message", "This university account is not linked to you.");
        });
        portal(b, "getUniversityProfile", (in, uni) -> {
            JSONObject p = find(b, "profiles", "uni_user_id", uni.get("uni_user_id"));
            return obj("result", 1, "name", uni.getString("FirstName") + " " + uni.getString("LastName"),
                    "enrollment_no", p.get("enrollment_no"), "course", uni.get("university_course"),
                    "batch", p.get("batch"), "email", uni.get("EmailID"), "mobile", p.get("mobile"));
        });
        portal(b, "getCategoryList", (in, uni) -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : all(b, "categories", "university_id", uni.get("university_id"))) {
                out.put(obj("categoryId", c.get("categoryId"), "categoryName", c.get("categoryName")));
            }
            return obj("result", 1, "categories", out);
        });
        portal(b, "submitRequest", (in, uni) -> {
            JSONObject category = category(b, uni, str(in, "category_id"));
            String title = str(in, "ticket_title"), desc = str(in, "ticket_desc");
            if (category == null || title == null || title.trim().isEmpty() || desc == null || desc.trim().isEmpty()) {
                return obj("result", 0, "message", "Category, title and description are required.");
            }
            JSONArray tickets = b.seed("univ").getJSONArray("tickets");
            String id = "T" + (1001 + tickets.length()), now = now();
            tickets.put(obj("ticketId", id, "uni_user_id", uni.get("uni_user_id"), "categoryId", category.get("categoryId"),
                    "ticketTitle", title, "ticketDesc", desc, "ticketRequestDatetime", now, "ticketStatus", "Open",
                    "thread", new JSONArray().put(comment(uni, desc, now))));
            return obj("result", 1, "ticket_id", id);
        });
        portal(b, "getTicketHistory", (in, uni) -> {
            JSONArray out = new JSONArray();
            List<JSONObject> tickets = all(b, "tickets", "uni_user_id", uni.get("uni_user_id"));
            Collections.reverse(tickets);
            for (JSONObject t : tickets) {
                JSONObject row = new JSONObject(t.toString()).put("ticketCategory",
                        category(b, uni, t.getString("categoryId")).get("categoryName"));
                row.remove("thread");
                out.put(row);
            }
            return obj("result", 1, "tickets", out);
        });
        portal(b, "getTicketDetails", (in, uni) -> {
            JSONObject t = ticket(b, uni, str(in, "ticket_id"));
            if (t == null) return obj("result", 0, "message", "No such ticket.");
            return obj("result", 1, "ticketStatus", t.get("ticketStatus"), "thread", t.get("thread"));
        });
        portal(b, "addComments", (in, uni) -> {
            JSONObject t = ticket(b, uni, str(in, "ticket_id"));
            String text = str(in, "comments");
            if (t == null || text == null || text.trim().isEmpty()) return obj("result", 0, "message", "No comment added.");
            t.getJSONArray("thread").put(comment(uni, text, now()));
            return obj("result", 1);
        });
        portal(b, "getEvents", (in, uni) -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : all(b, "events", "university_id", uni.get("university_id"))) {
                JSONObject event = new JSONObject(e.toString());
                event.remove("university_id");
                out.put(event);
            }
            return obj("result", 1, "events", out);
        });
        b.route(FEES + "PayFeeApp", x -> {
            JSONObject uni = account(b, x.q("UnivUserId")), u = EntryRoutes.user(b, x.q("UserId"));
            if (uni == null || u == null || EntryRoutes.linkedUser(b, uni.getString("UserName")) != u) return new JSONObject();
            JSONObject due = find(b, "dues", "uni_user_id", uni.get("uni_user_id"));
            int amount = due == null ? 0 : due.getInt("Amount");
            String site = x.scheme + "://" + x.host + FEES;
            JSONArray past = new JSONArray();
            for (JSONObject p : all(b, "payments", "uni_user_id", uni.get("uni_user_id"))) {
                past.put(obj("PaymentId", p.get("PaymentId"), "TxnId", p.get("TxnId"), "Amount", p.get("Amount"),
                        "PaymentDate", p.get("PaymentDate"), "ReceiptNo", p.opt("ReceiptNo"),
                        "PaymentSlip", p.optBoolean("slip") ? site + "Receipt/" + p.get("PaymentId") : null));
            }
            return obj("DuePayment", obj("Amount", amount, "PaymentURL", amount > 0
                    ? site + "Pay?UnivUserId=" + uni.get("uni_user_id") + "&Amount=" + amount : null), "PastPayments", past);
        });
        // the billing gateway: every attempt is recorded and answered unpaid, redirecting to the app's failure address
        b.route(FEES + "Pay", x -> {
            b.seed("univ").getJSONArray("attempts").put(obj("UnivUserId", x.q("UnivUserId"), "Amount", x.q("Amount"),
                    "status", "unpaid"));
            String back = "hrupin://payment_failure?status=unpaid";
            return Backend.reply(200, "text/html; charset=utf-8", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                    + back + "\"></head><body>Payment not completed.</body></html>").getBytes(StandardCharsets.UTF_8));
        });
        b.prefix(FEES + "Receipt/", x -> {
            JSONObject p = find(b, "payments", "PaymentId", x.rest);
            if (p == null || !p.optBoolean("slip")) return null;
            return ("%PDF-1.4\n% Fee receipt " + p.optString("ReceiptNo") + "\n% Transaction " + p.get("TxnId")
                    + ", Rs. " + p.get("Amount") + ", paid on " + p.get("PaymentDate") + "\n%%EOF\n")
                    .getBytes(StandardCharsets.UTF_8);
        });
    }

    interface PortalCall {
        Object answer(JSONObject in, JSONObject account) throws Exception;
    }

    /** A student portal call: the JSON body names the account by university_id, uni_user_id and username (EmailID). */
    private static void portal(Backend b, String name, PortalCall call) {
        b.route(PORTAL + name, x -> {
            JSONObject in = x.json(), uni = account(b, str(in, "uni_user_id"));
            if (uni == null || !String.valueOf(uni.get("university_id")).equals(str(in, "university_id"))
                    || !uni.getString("EmailID").equalsIgnoreCase(String.valueOf(str(in, "username")))) {
                return obj("result", 0, "message", "Invalid university account.");
            }
            return call.answer(in, uni);
        });
    }

    /** The university account (data/entry.json) with this uni_user_id. */
    static JSONObject account(Backend b, String uniUserId) {
        JSONArray accounts = b.seed("entry").optJSONArray("universityAccounts");
        for (int i = 0; uniUserId != null && accounts != null && i < accounts.length(); i++) {
            if (uniUserId.equals(accounts.optJSONObject(i).optString("uni_user_id"))) return accounts.optJSONObject(i);
        }
        return null;
    }

    private static List<JSONObject> all(Backend b, String list, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray items = b.seed("univ").optJSONArray(list);
        for (int i = 0; items != null && i < items.length(); i++) {
            if (String.valueOf(value).equals(items.optJSONObject(i).optString(key))) out.add(items.optJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(Backend b, String list, String key, Object value) {
        List<JSONObject> found = all(b, list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONObject category(Backend b, JSONObject uni, String id) throws Exception {
        for (JSONObject c : all(b, "categories", "university_id", uni.get("university_id"))) {
            if (c.getString("categoryId").equals(id)) return c;
        }
        return null;
    }

    private static JSONObject ticket(Backend b, JSONObject uni, String id) throws Exception {
        for (JSONObject t : all(b, "tickets", "uni_user_id", uni.get("uni_user_id"))) {
            if (t.getString("ticketId").equals(id)) return t;
        }
        return null;
    }

    private static JSONObject comment(JSONObject uni, String text, String at) throws Exception {
        return obj("addedBy", uni.getString("FirstName") + " " + uni.getString("LastName"), "comments", text,
                "ticketUpdateDatetime", at);
    }

    private static String now() {
        return ZonedDateTime.now(ZoneId.of("Asia/Kolkata")).format(TICKET_TIME);
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte d : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", d));
        }
        return hex.toString();
    }
}
