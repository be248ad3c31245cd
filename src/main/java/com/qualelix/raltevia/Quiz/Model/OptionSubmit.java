/*
 * Carries only an option id, without Option's text or flags.
 */
package com.qualelix.raltevia.Quiz.Model;

public class OptionSubmit {
    private int  OptionId ;

    public int getOptionId() {
        return OptionId;
    }

    public void setOptionId(int optionId) {
        OptionId = optionId;
    }
}
