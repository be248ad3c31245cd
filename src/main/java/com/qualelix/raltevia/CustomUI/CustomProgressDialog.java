/*
 * Non-cancelable loading dialog styled by R.style.CustomProgressDialog, whose text view can be
 * updated while it shows.
 */
package com.qualelix.raltevia.CustomUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.raltevia.android.R;

public class CustomProgressDialog extends Dialog {

    CustomTextView tv_text;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // Back presses and outside taps will not dismiss it; the caller must call dismiss.
        setCancelable(false);
        setTitle(R.string.loading);
        setOnCancelListener(null);
        View v = getLayoutInflater().inflate(R.layout.progress_view, null);
        tv_text = v.findViewById(R.id.dialog_text);
        setContentView(v);
    }

    public void setMessage(String message) {
        // findViewById returns null if progress_view has no dialog_text view, so the guard makes
        // setMessage a no-op then.
        if (tv_text != null) {
            tv_text.setText(message);
        }
    }

}
