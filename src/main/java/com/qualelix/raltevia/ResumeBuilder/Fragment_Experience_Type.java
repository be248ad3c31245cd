/*
 * Asks whether the resume is for a fresher and restores that answer when the step is opened with
 * isFirstTime false. On Next it stores the answer in the shared ResumeData, saves through the host
 * activity and moves to the skills step.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.ResumeData;
import com.qualelix.raltevia.Utilities.Model;

/**
 * First resume builder step: is the user a fresher or experienced? A resume loaded from storage
 * (isFirstTime false) shows its earlier answer. The answer decides whether skills lead to projects
 * (fresher) or to work experience.
 */
public class Fragment_Experience_Type extends Fragment implements View.OnClickListener {

    AppCompatRadioButton rb_fresher, rb_experienced;
    CustomTextView tv_next;
    OnResumeDataChanged onResumeDataChanged;
    ResumeData resumeData;

    public Fragment_Experience_Type() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience_type, container, false);
        ((OnToolbarNameChanged) getActivity()).onToolbarNameChanged(getString(R.string.resume_builder_one_nine));
        onResumeDataChanged = (OnResumeDataChanged) getActivity();
        resumeData = onResumeDataChanged.getResumeData();

        rb_fresher = view.findViewById(R.id.rb_resume_fresher);
        rb_experienced = view.findViewById(R.id.rb_resume_experienced);
        tv_next = view.findViewById(R.id.tv_resume_exp_type_next);
        tv_next.setOnClickListener(this);

        // With no arguments, or arguments without the key, this counts as a first visit and both
        // radio buttons stay unchecked.
        boolean isFirstTime = getArguments() == null || getArguments().getBoolean("isFirstTime", true);
        if (!isFirstTime) {
            // Exactly one button ends up checked here, matching the stored flag.
            rb_fresher.setChecked(resumeData.isFresher());
            rb_experienced.setChecked(!resumeData.isFresher());
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // With neither button checked there is no answer yet, so nothing is saved and the step
        // stays open.
        if (!rb_fresher.isChecked() && !rb_experienced.isChecked()) {
            Toast.makeText(getActivity(), R.string.please_select_experience_type, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the fresher button is read: since one of the two is checked, false here means
        // experienced.
        resumeData.setFresher(rb_fresher.isChecked());
        onResumeDataChanged.saveResumeData(resumeData);
        Model.setResumeFragment(getActivity(), new Fragment_Skills(), "Fragment_Skills");
    }
}
