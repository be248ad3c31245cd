/*
 * Public-field pair of a category id, held as text, and its display name.
 */
package com.qualelix.raltevia.Model;

public class Category {
    public String category_id;
    public String categoryName;
}
