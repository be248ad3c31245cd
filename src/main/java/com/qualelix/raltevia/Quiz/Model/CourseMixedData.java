/*
 * Tags list items as CHAPTER (1) or CONTENT (2) through getListItemType.
 */
package com.qualelix.raltevia.Quiz.Model;

public interface CourseMixedData {
    int CHAPTER = 1;
    int CONTENT = 2;

    int getListItemType();
}
