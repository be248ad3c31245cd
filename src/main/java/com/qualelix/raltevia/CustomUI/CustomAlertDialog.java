/*
 * Wraps AlertDialog so that each instance is built with a transparent window background, leaving
 * only the inflated content visible.
 */
package com.qualelix.raltevia.CustomUI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AlertDialog;

public class CustomAlertDialog extends AlertDialog {
    public CustomAlertDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
