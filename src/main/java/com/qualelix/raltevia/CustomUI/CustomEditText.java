/*
 * Edit text field that applies the typeface CustomTextView.selectTypeface returns for its text
 * style, read from the layout's textStyle attribute, or 0 when the field is created in code.
 */
package com.qualelix.raltevia.CustomUI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    /**
     * 0 is Typeface.NORMAL, the same default applyCustomFont uses when the attribute is absent, so
     * both paths agree for plain fields.
     */
    public CustomEditText(Context context) {
        super(context);
        setTypeface(CustomTextView.selectTypeface(context, 0));
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        int textStyle = attrs.getAttributeIntValue(CustomTextView.ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        setTypeface(CustomTextView.selectTypeface(context, textStyle));
    }
}
