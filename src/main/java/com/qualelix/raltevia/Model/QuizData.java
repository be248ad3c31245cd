/*
 * Holds one quiz item; options is a public list of string maps, while id, answer, question and
 * duration are private and only written through setters.
 */
package com.qualelix.raltevia.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizData {

    public ArrayList<HashMap<String, String>> options;

    private String id;
    private int answer;
    private HashMap<String, String> question;
    /**
     * Kept as text, unparsed.
     */
    private String duration;

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setQuestion(HashMap<String, String> question) {
        this.question = question;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
