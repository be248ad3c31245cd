/*
 * RecyclerView view holder that looks up a course label, a university label and a container layout
 * once, in its constructor, so an adapter can fill them for each bound row.
 */
package com.qualelix.raltevia.Model;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;

public class AccountHolder extends  RecyclerView.ViewHolder{
    public CustomTextView tvUniversity,tvCourse;
    public LinearLayout layout;

    /**
     * findViewById returns null when the inflated item layout lacks a given id, and that field is
     * then left null.
     */
    public AccountHolder(View itemView) {
        super(itemView);
        tvCourse = itemView.findViewById(R.id.tv_account_course_name);
        tvUniversity = itemView.findViewById(R.id.tv_account_university_name);
        layout = itemView.findViewById(R.id.account_layout);
    }
}
