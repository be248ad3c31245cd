/*
 * Decides what happens when a content item is tapped: a quiz opens ChapterQuizOverviewActivity,
 * and any other type gets a dialog suggesting an app update, with a button that opens the store
 * listing. The Context given to the constructor is kept and used both to build dialogs and to
 * start activities, so it needs to be one that can show dialogs, such as an Activity.
 */
package com.qualelix.raltevia.Quiz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Quiz.Model.ContentNew;

public class ContentHandler {

    private Context mContext;

    private SQLiteHandler dbHandler;

    public ContentHandler(Context context) {
        mContext = context;
        dbHandler = new SQLiteHandler(context);
    }

    public void onContentClicked(ContentNew cn) {
        // Only ContentType.QUIZ (7) is handled here; every other value, including TEXT, VIDEO and
        // OTHER, falls through to the unsupported dialog.
        if (cn.getContentType() != ContentType.QUIZ) {
            onNonSupportedClicked();
        } else {
            onQuizClicked(cn);
        }
    }

    private void onNonSupportedClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("It looks like this content is not supported by the current version of the app. " +
                "It may be possible that the newer version of the app is on the Play Store. Kindly update your app " +
                "or contact to the support executive.");
        builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_VIEW on a web store URL lets the system pick which installed app opens
                // it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.learning"));
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onQuizClicked(ContentNew cn) {

        // Only the content id is passed, under the "contentId" key that the overview reads.
        Intent intent = new Intent(mContext, ChapterQuizOverviewActivity.class);
        intent.putExtra("contentId", cn.getContentId());
        mContext.startActivity(intent);
    }
}
