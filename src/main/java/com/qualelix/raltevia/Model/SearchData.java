/*
 * Declares an empty class with no fields, constructor or methods.
 */
package com.qualelix.raltevia.Model;

public class SearchData {
}
