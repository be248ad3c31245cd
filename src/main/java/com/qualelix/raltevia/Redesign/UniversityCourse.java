package com.qualelix.raltevia.Redesign;

public interface UniversityCourse {

        // List item type for a semester row
        int SEMESTER = 1;

        // List item type for a subject row
        int SUBJECT = 2;

        /**
         * Compare the result with SEMESTER and SUBJECT to tell the row kinds apart.
         */
        int getListItemType();
}
