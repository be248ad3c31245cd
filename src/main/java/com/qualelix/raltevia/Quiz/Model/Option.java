/*
 * One answer choice: an id, its text, whether it is correct, and whether the user has chosen it.
 */
package com.qualelix.raltevia.Quiz.Model;

public class Option {
    private int OptionId;
    private String OptionText;
    /**
     * Both flags start false.
     */
    private boolean IsCorrect, ChosenByUser;

    public int getOptionId() {
        return OptionId;
    }

    public void setOptionId(int optionId) {
        OptionId = optionId;
    }

    /**
     * getOption and setOption read and write OptionText, not a field named Option.
     */
    public String getOption() {
        return OptionText;
    }

    public void setOption(String option) {
        OptionText = option;
    }

    public boolean isCorrect() {
        return IsCorrect;
    }

    public void setCorrect(boolean correct) {
        IsCorrect = correct;
    }

    public boolean isChosenByUser() {
        return ChosenByUser;
    }

    public void setChosenByUser(boolean chosenByUser) {
        ChosenByUser = chosenByUser;
    }
}
