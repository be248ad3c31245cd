/*
 * Edits the work experience entries of the shared resume data as a column of rows, one row per
 * entry except the trailing blank one. onCreateView gets the ResumeData from the host activity,
 * makes sure the list ends with a blank entry, and inflates a row for each other entry. Each row's
 * fields write straight into their entry as the user types, and its delete icon removes both the
 * entry and the row. Add and Next both check rowsFilled first; Next then saves through the host
 * and moves on to the project step.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.ExperienceDetails;
import com.qualelix.raltevia.Model.ResumeData;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;

/**
 * Resume builder step for work experience (experienced users only). Like the other steps, the list
 * ends with a blank entry for new input: every entry but that one is shown as a row.
 */
public class Fragment_Experience extends Fragment implements View.OnClickListener {

    LinearLayout rowsLayout;
    CustomButton bt_add;
    CustomTextView tv_next;
    /**
     * The experience list from resumeData; every method here treats its last element as the blank
     * entry and skips it.
     */
    ArrayList<ExperienceDetails> exp_list;
    OnResumeDataChanged onResumeDataChanged;
    ResumeData resumeData;

    public Fragment_Experience() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience, container, false);
        ((OnToolbarNameChanged) getActivity()).onToolbarNameChanged(getString(R.string.resume_builder_six_nine));
        onResumeDataChanged = (OnResumeDataChanged) getActivity();
        resumeData = onResumeDataChanged.getResumeData();
        exp_list = resumeData.getExperiencesList();
        // An empty list gets two blanks: the first becomes an editable row and the second is the
        // trailing blank, so a new user starts with one row. Otherwise a blank is added only when
        // the last entry has a company name; a last entry with an empty company name is taken to
        // be the blank already.
        if (exp_list.isEmpty()) {
            exp_list.add(new ExperienceDetails());
            exp_list.add(new ExperienceDetails());
        } else if (!exp_list.get(exp_list.size() - 1).getCompanyName().isEmpty()) {
            exp_list.add(new ExperienceDetails());
        }

        rowsLayout = view.findViewById(R.id.resume_exp_rows);
        // Stops at size - 1 so the trailing blank gets no row; with three entries, rows are made
        // for indexes 0 and 1.
        for (int i = 0; i < exp_list.size() - 1; i++)
            addRow(inflater, exp_list.get(i));

        bt_add = view.findViewById(R.id.bt_resume_exp_add);
        bt_add.setTransformationMethod(null);
        bt_add.setOnClickListener(this);
        tv_next = view.findViewById(R.id.tv_resume_exp_next);
        tv_next.setOnClickListener(this);
        return view;
    }

    private void addRow(LayoutInflater inflater, final ExperienceDetails details) {
        final View row = inflater.inflate(R.layout.inflate_experience, rowsLayout, false);
        bind(row, R.id.et_exp_company, details.getCompanyName(), s -> details.setCompanyName(s));
        bind(row, R.id.et_exp_designation, details.getDesignation(), s -> details.setDesignation(s));
        bind(row, R.id.et_exp_from, details.getFrom(), s -> details.setFrom(s));
        bind(row, R.id.et_exp_to, details.getTo(), s -> details.setTo(s));
        bind(row, R.id.et_exp_description, details.getDescription(), s -> details.setDescription(s));
        // Deleting drops the entry from the list as well as the row, so neither rowsFilled nor the
        // save sees it again.
        row.findViewById(R.id.iv_exp_delete).setOnClickListener(v -> {
            exp_list.remove(details);
            rowsLayout.removeView(row);
        });
        rowsLayout.addView(row);
    }

    interface Setter {
        void set(String value);
    }

    /**
     * Shows value in the field with that id inside row and, through setter, copies every later
     * change of the text into the entry, so the list is current without reading the fields back
     * when saving.
     */
    private void bind(View row, int id, String value, final Setter setter) {
        CustomEditText editText = row.findViewById(id);
        editText.setSaveEnabled(false);     // the rows share ids: each takes its text from its own entry
        editText.setText(value);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setter.set(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Company, designation, from and to are required on every row; the description is optional. */
    private boolean rowsFilled() {
        // Checks entries 0 to size - 2, leaving out the blank; when only the blank is left the
        // loop runs zero times and the result is true.
        for (int i = 0; i < exp_list.size() - 1; i++) {
            ExperienceDetails e = exp_list.get(i);
            if (e.getCompanyName().isEmpty() || e.getDesignation().isEmpty() || e.getFrom().isEmpty() || e.getTo().isEmpty())
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == bt_add) {
            if (rowsFilled()) {
                ExperienceDetails details = new ExperienceDetails();
                // Inserting at size - 1 puts the new entry just ahead of the blank, which keeps
                // the blank last; the new row goes at the bottom of the layout, matching that
                // order.
                exp_list.add(exp_list.size() - 1, details);
                addRow(getActivity().getLayoutInflater(), details);
            } else
                Toast.makeText(getActivity(), R.string.please_fill_up_above_information_first, Toast.LENGTH_SHORT).show();
        } else if (view == tv_next) {
            // Fewer than two entries means only the blank remains, for example after every row was
            // deleted, so there is nothing to save.
            if (exp_list.size() < 2) {
                Toast.makeText(getActivity(), R.string.please_fill_up_above_information_first, Toast.LENGTH_SHORT).show();
            } else if (!rowsFilled()) {
                Toast.makeText(getActivity(), R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
            } else {
                // The blank entry is left out of the save and put back after, as the other steps do.
                exp_list.remove(exp_list.size() - 1);
                onResumeDataChanged.saveResumeData(resumeData);
                exp_list.add(new ExperienceDetails());
                Model.setResumeFragment(getActivity(), new Fragment_Project(), "Fragment_Project");
            }
        }
    }
}
