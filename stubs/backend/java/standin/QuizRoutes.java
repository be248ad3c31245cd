/*
 * Serves the quiz endpoints from the "quiz" seed kept by Backend. GetQuiz and
 * GetAllQuizAttemptedByModule look a quiz up by its InstanceId. StartQuiz appends an attempt whose
 * id is one above the highest stored (at least 501), unless the user's attempts already reach a
 * positive AttemptsAllowed. SubmitQuiz records the chosen option ids once per attempt and grades
 * them. ReviewQuiz returns a copy of the questions with those choices marked. A question scores
 * only when its picked set matches every option's IsCorrect flag exactly, so an unanswered
 * question scores nothing. User, attempt and instance ids are matched as strings.
 */
package standin;

import static standin.Backend.obj;
import static standin.Backend.str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The native quiz: ChapterQuizOverviewActivity (GetQuiz, GetAllQuizAttemptedByModule, StartQuiz),
 * ChapterQuizActivity (SubmitQuiz) and ChapterQuizReviewActivity (ReviewQuiz). State: data/quiz.json "quizzes"
 * (by InstanceId = the content's file id: questions, options with the answer key, passing score = right answers
 * needed, attempts allowed, -1 = any) and "attempts" (per user: chosen option ids by question, grade scored here).
 */
public final class QuizRoutes {

    static final String BASE = "/api/university/";

    private QuizRoutes() {
    }

    static void register(Backend b) {
        b.route(BASE + "GetQuiz", x -> {
            JSONObject quiz = quiz(b, "InstanceId", x.q("InstanceId"));
            return quiz != null ? quiz : obj("Message", "No quiz for content " + x.q("InstanceId"));
        });
        // QuizId here is the InstanceId that the overview sends
        b.route(BASE + "GetAllQuizAttemptedByModule", x -> {
            JSONArray rows = new JSONArray();
            int best = 0;
            for (JSONObject a : attempts(b, x.q("UserId"), x.q("QuizId"))) {
                rows.put(obj("AttemptId", a.get("AttemptId"), "TimeStart", a.get("TimeStart"),
                        "TimeSubmitted", a.get("TimeSubmitted"), "Grade", a.get("Grade")));
                best = Math.max(best, a.getInt("Grade"));
            }
            return obj("AttemptedData", obj("MaxGrade", best, "QuizData", rows));
        });
        b.route(BASE + "StartQuiz", x -> {
            JSONObject in = x.json();
            JSONObject quiz = quiz(b, "QuizId", str(in, "QuizId"));
            String user = str(in, "UserId");
            if (quiz == null || EntryRoutes.user(b, user) == null) {
                return obj("IsSuccess", false, "AttemptId", "0", "Message", "This quiz is not available.");
            }
            int allowed = quiz.getInt("AttemptsAllowed");
            if (allowed > 0 && attempts(b, user, quiz.getString("InstanceId")).size() >= allowed) {
                return obj("IsSuccess", false, "AttemptId", "0", "Message", "You have exceeded the maximum number of attempts.");
            }
            JSONArray all = b.seed("quiz").getJSONArray("attempts");
            int id = 500;
            for (int i = 0; i < all.length(); i++) id = Math.max(id, all.getJSONObject(i).getInt("AttemptId"));
            all.put(obj("AttemptId", id + 1, "UserId", Long.parseLong(user), "InstanceId", quiz.get("InstanceId"),
                    "QuizId", quiz.get("QuizId"), "ProductId", str(in, "ProductId"), "TimeStart", now(),
                    "TimeSubmitted", "", "Grade", 0, "Chosen", new JSONObject()));
            return obj("IsSuccess", true, "AttemptId", String.valueOf(id + 1), "Message", "");
        });
        b.route(BASE + "SubmitQuiz", x -> {
            JSONObject in = x.json();
            JSONObject a = attempt(b, str(in, "AttemptId"), str(in, "UserId"));
            if (a == null) return obj("IsSuccess", false, "Message", "No such attempt.");
            if (!a.getString("TimeSubmitted").isEmpty()) {
                return obj("IsSuccess", false, "Message", "This attempt has already been submitted.");
            }
            JSONObject chosen = new JSONObject();
            JSONArray answers = in.optJSONArray("UserResponse");
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                JSONArray options = answer.optJSONArray("Options"), ids = new JSONArray();
                for (int j = 0; options != null && j < options.length(); j++) {
                    if (options.getJSONObject(j).optBoolean("ChosenByUser")) ids.put(options.getJSONObject(j).getInt("OptionId"));
                }
                chosen.put(answer.getString("QuestionId"), ids);
            }
            JSONObject quiz = quiz(b, "InstanceId", a.getString("InstanceId"));
            JSONArray questions = quiz.getJSONArray("Questions");
            int score = 0;
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                JSONArray options = q.getJSONArray("Options"), picked = chosen.optJSONArray(q.getString("QuestionId"));
                boolean right = picked != null;
                for (int j = 0; right && j < options.length(); j++) {
                    JSONObject o = options.getJSONObject(j);
                    right = o.getBoolean("IsCorrect") == contains(picked, o.getInt("OptionId"));
                }
                if (right) score++;
            }
            a.put("Chosen", chosen).put("Grade", score).put("TimeSubmitted", now());
            return obj("IsSuccess", true, "Score", score, "Pass", score >= quiz.getInt("PassingScore"), "Message", "");
        });
        b.route(BASE + "ReviewQuiz", x -> {
            JSONObject a = attempt(b, x.q("AttemptId"), x.q("UserId"));
            if (a == null || a.getString("TimeSubmitted").isEmpty()) return obj("Message", "No submitted attempt.");
            JSONObject quiz = quiz(b, "InstanceId", a.getString("InstanceId"));
            JSONArray questions = new JSONArray(quiz.getJSONArray("Questions").toString());
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                JSONArray options = q.getJSONArray("Options"), picked = a.getJSONObject("Chosen").optJSONArray(q.getString("QuestionId"));
                for (int j = 0; j < options.length(); j++) {
                    JSONObject o = options.getJSONObject(j);
                    o.put("ChosenByUser", picked != null && contains(picked, o.getInt("OptionId")));
                }
            }
            return obj("qu", obj("PassingScore", quiz.get("PassingScore"), "Questions", questions));
        });
    }

    private static JSONObject quiz(Backend b, String key, String value) {
        JSONArray quizzes = b.seed("quiz").optJSONArray("quizzes");
        for (int i = 0; value != null && quizzes != null && i < quizzes.length(); i++) {
            if (value.equals(quizzes.optJSONObject(i).optString(key))) return quizzes.optJSONObject(i);
        }
        return null;
    }

    /** A user's attempts of the quiz of that InstanceId, oldest first. */
    private static List<JSONObject> attempts(Backend b, String user, String instanceId) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = b.seed("quiz").optJSONArray("attempts");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject a = all.optJSONObject(i);
            if (a.optString("UserId").equals(user) && a.optString("InstanceId").equals(instanceId)) list.add(a);
        }
        return list;
    }

    private static JSONObject attempt(Backend b, String attemptId, String user) {
        JSONArray all = b.seed("quiz").optJSONArray("attempts");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject a = all.optJSONObject(i);
            if (a.optString("AttemptId").equals(attemptId) && a.optString("UserId").equals(user)) return a;
        }
        return null;
    }

    private static boolean contains(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) return true;
        }
        return false;
    }

    /** In the form the overview parses ("MM/dd/yyyy HH:mm:ss a"). */
    private static String now() {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US).format(new Date());
    }
}
