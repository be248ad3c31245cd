/*
 * Holds a question, its answer and two display flags for that pair.
 */
package com.qualelix.raltevia.Model;

public class QuestionAnswer {

    private String question;
    private String answer;
    /**
     * Both flags start false and change only through their setters; they are independent, so one
     * can be set without the other.
     */
    private boolean expanded;
    private boolean shouldAnimate;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean shouldAnimate() {
        return shouldAnimate;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
