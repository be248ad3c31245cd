package com.qualelix.raltevia.CustomUI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.qualelix.raltevia.Utilities.FontCache;

/**
 * Text view that always uses the Muli typeface. Regular is the default, and Bold is used only when
 * android:textStyle is exactly bold.
 */
public class CustomTextView extends AppCompatTextView {

    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    /**
     * There are no attributes when built in code, so style 0 (NORMAL) gives the regular face.
     */
    public CustomTextView(Context context) {
        super(context);

        Typeface typeface = selectTypeface(context, 0);
        setTypeface(typeface);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // The value is read as an int from the android namespace. Combined flags such as
        // bold|italic (3), or italic (2), are not BOLD and fall through to the regular face.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setTypeface(customFont);
    }

    static Typeface selectTypeface(Context context, int textStyle) {
        switch (textStyle) {
            case Typeface.NORMAL:
                return FontCache.getTypeface("Muli-Regular.ttf", context);
            case Typeface.BOLD:
                return FontCache.getTypeface("Muli-Bold.ttf", context);
            default:
                return FontCache.getTypeface("Muli-Regular.ttf", context);
        }
    }
}
