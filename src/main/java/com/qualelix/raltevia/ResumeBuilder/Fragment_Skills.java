/*
 * Skills step: it shows the shared skills list in a RecyclerView with one trailing blank row for
 * typing. On a first visit it also wires four quick-pick checkboxes that insert preset skills.
 * Next drops a blank second-to-last row, requires a skill in every row but the last and saves the
 * list without that blank row. It then opens the projects step for a fresher or the experience
 * step otherwise. A checkbox change inserts its preset just before the blank row and hides that
 * box, and the quick-pick panel hides once all four are checked or Done is tapped.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.ResumeData;
import com.qualelix.raltevia.Model.SkillsDetails;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;
import java.util.Collections;

public class Fragment_Skills extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ArrayList<SkillsDetails> skillsList;
    LinearLayout iKnowLayout;
    AppCompatCheckBox cb_email, cb_internet, cb_comp, cb_office;
    CustomButton bt_done;
    OnToolbarNameChanged onToolbarNameChanged;
    OnResumeDataChanged onResumeDataChanged;
    ResumeData resumeData;
    SkillsAdapter skillsAdapter;
    CustomTextView tv_next;

    public Fragment_Skills() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resume_skills, container, false);
        // Both casts need the host activity to implement the interfaces, otherwise
        // ClassCastException is thrown.
        onToolbarNameChanged = (OnToolbarNameChanged) getActivity();
        onResumeDataChanged = (OnResumeDataChanged) getActivity();
        onToolbarNameChanged.onToolbarNameChanged(getString(R.string.resume_builder_five_nine));
        resumeData = onResumeDataChanged.getResumeData();

        skillsList = resumeData.getSkillsList();
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.skills_recycle_view);
        recyclerView.setLayoutManager(layoutManager);
        iKnowLayout = view.findViewById(R.id.resume_skill_iknow_layout);

        // Unlike the other steps, an empty list gets a single blank row, so Next's size > 1 check
        // needs at least one skill, typed or added by a checkbox.
        if (skillsList.isEmpty()) {
            iKnowLayout.setVisibility(View.VISIBLE);
            skillsList.add(new SkillsDetails());
            iKnowLayout.setVisibility(View.VISIBLE);
            // The checkboxes and Done are looked up and wired only on this branch. Otherwise they
            // stay null, bt_done never equals a clicked view, and no checked-change listener is
            // attached.
            cb_email = view.findViewById(R.id.icb_email);
            cb_internet = view.findViewById(R.id.icb_internet);
            cb_comp = view.findViewById(R.id.icb_comp);
            cb_office = view.findViewById(R.id.icb_msoffice);
            cb_email.setOnCheckedChangeListener(this);
            cb_internet.setOnCheckedChangeListener(this);
            cb_comp.setOnCheckedChangeListener(this);
            cb_office.setOnCheckedChangeListener(this);
            bt_done = view.findViewById(R.id.bt_resume_skill_done);
            bt_done.setOnClickListener(this);

        } else {
            // A last row with an empty skill is reused as the input row.
            if (!skillsList.get(skillsList.size() - 1).getSkill().isEmpty()) {
                skillsList.add(new SkillsDetails());
                iKnowLayout.setVisibility(View.GONE);
            }
        }
        skillsAdapter = new SkillsAdapter(getActivity(), skillsList, layoutManager);
        recyclerView.setAdapter(skillsAdapter);

        tv_next = view.findViewById(R.id.tv_resume_skills_next);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == bt_done)
            iKnowLayout.setVisibility(View.GONE);
        else if (view == tv_next) {
            // A list of one row holds only the blank input row, so the user is asked to add a
            // skill.
            if (!skillsList.isEmpty() && skillsList.size() > 1) {
                if (skillsList.size() > 2) { // drop the second-to-last skill if it was left blank
                    int index = skillsList.size() - 2;
                    SkillsDetails skillsDetails = skillsList.get(index);
                    if (skillsDetails.getSkill().isEmpty()) {
                        skillsList.remove(index);
                        skillsAdapter.notifyItemRemoved(index);
                    }
                }
                boolean add = true;
                for (int i = 0; i < (skillsList.size() - 1); i++) {
                    SkillsDetails skillsDetails = skillsList.get(i);
                    if (skillsDetails.getSkill().isEmpty()) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    resumeData.setSkillsList(skillsList);
                    // The blank row is removed for the save and restored right after, so the
                    // adapter keeps its input row.
                    skillsList.remove(skillsList.size() - 1);
                    onResumeDataChanged.saveResumeData(resumeData);
                    skillsList.add(new SkillsDetails());
                    Fragment fragment;
                    String nameTag;
                    if (resumeData.isFresher()) { // show projects screen
                        fragment = new Fragment_Project();
                        nameTag = "Fragment_Project";
                    } else { // show experiences screen
                        fragment = new Fragment_Experience();
                        nameTag = "Fragment_Experience";
                    }
                    Model.setResumeFragment(getActivity(), fragment, nameTag);
                } else
                    Toast.makeText(getActivity(), R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getActivity(), R.string.fill_up_at_least_one_skill, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // An id matching no case leaves sk with no skill set.
        SkillsDetails sk = new SkillsDetails();
        switch (compoundButton.getId()) {
            case R.id.icb_comp:
                sk.setSkill("Basics of Computer");
                // The box is hidden after its first change, so each preset can be added only once.
                cb_comp.setVisibility(View.GONE);
                break;

            case R.id.icb_email:
                sk.setSkill("Email Writing");
                cb_email.setVisibility(View.GONE);
                break;

            case R.id.icb_internet:
                sk.setSkill("Internet");
                cb_internet.setVisibility(View.GONE);
                break;

            case R.id.icb_msoffice:
                sk.setSkill("Microsoft Office");
                cb_office.setVisibility(View.GONE);
                break;
        }
        if (b) {
            // The preset is appended after the blank row, then swapped in front of it. Example:
            // [A, blank] becomes [A, blank, Internet], the adapter is told of an insert at index
            // 1, and swapping indices 1 and 2 gives [A, Internet, blank], matching that
            // notification.
            skillsList.add(sk);
            skillsAdapter.notifyItemInserted(skillsList.size() - 2);
            layoutManager.scrollToPosition(skillsList.size() - 1);
            Collections.swap(skillsList, skillsList.size() - 2, skillsList.size() - 1);
        }
        // All four boxes are read, so the panel hides only after every preset has been added.
        if (cb_office.isChecked() && cb_internet.isChecked() && cb_comp.isChecked() && cb_email.isChecked())
            iKnowLayout.setVisibility(View.GONE);
    }
}
