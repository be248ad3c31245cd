/*
 * Holds a score as marks obtained out of total marks, with header and closing text to show around
 * it.
 */
package com.qualelix.raltevia.Model;

public class Statistics {

    private int total_marks;
    private String end_text;
    private String header;
    private int marks_obtained;
    public int getTotalMarks() {
        return total_marks;
    }

    public void setTotalMarks(int total_marks) {
        this.total_marks = total_marks;
    }

    public String getEndText() {
        return end_text;
    }

    /**
     * Writes the end_text field, so the value set here is what getEndText returns.
     */
    public void setFooter(String footer) {
        this.end_text = footer;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
    public int getMarksObtained() {
        return marks_obtained;
    }

    public void setMarksObtained(int marks_obtained) {
        this.marks_obtained = marks_obtained;
    }

}
