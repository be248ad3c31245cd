package standin;

import static standin.Backend.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Messages: MessagesActivity (GetMessagesList/{userId}), MessageDetailsActivity (getParticularMessageDetails/{id}) and the
 * attachment files that FileDownloader fetches. State: data/messages.json "messages" (each for the user ids in "to", or
 * for everyone without it) and "files" (path → content).
 */
public final class MessagesRoutes {

    private MessagesRoutes() {
    }

    static void register(Backend b) {
        b.prefix(EntryRoutes.BASE + "GetMessagesList/", x -> {
            JSONArray all = b.seed("messages").getJSONArray("messages"), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                if (!m.has("to") || addressedTo(m.getJSONArray("to"), x.rest)) out.put(answer(m));
            }
            return out;
        });
        b.prefix(EntryRoutes.BASE + "getParticularMessageDetails/", x -> {
            JSONArray all = b.seed("messages").getJSONArray("messages");
            for (int i = 0; i < all.length(); i++) {
                if (x.rest.equals(all.getJSONObject(i).optString("id"))) return answer(all.getJSONObject(i));
            }
            return obj("id", 0);
        });
        b.prefix("/uploads/messages/", x -> {
            String text = b.seed("messages").getJSONObject("files").optString(x.path, null);
            return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        });
    }

    private static boolean addressedTo(JSONArray to, String userId) {
        for (int i = 0; i < to.length(); i++) {
            if (to.optString(i).equals(userId)) return true;
        }
        return false;
    }

    /** A message as the app parses it: without the addressees. */
    private static JSONObject answer(JSONObject m) throws Exception {
        JSONObject a = new JSONObject(m.toString());
        a.remove("to");
        return a;
    }
}
