/*
 * Same shape as Question but without the question text: an id, the options list and the
 * multi-select flag.
 */
package com.qualelix.raltevia.Quiz.Model;

import java.util.ArrayList;

public class QuestionSumbit {
    private int  QuestionId ;
    private ArrayList<Option> Options ;
    private boolean MultiSelect ;

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    /**
     * Returns the stored list itself, so edits to its options change this object.
     */
    public ArrayList<Option> getOptionsList() {
        return Options;
    }

    public void setOptionsList(ArrayList<Option> optionsList) {
        Options = optionsList;
    }

    public boolean isMultiSelect() {
        return MultiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        MultiSelect = multiSelect;
    }
}
