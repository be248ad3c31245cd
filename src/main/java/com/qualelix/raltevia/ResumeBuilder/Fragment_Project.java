/*
 * Project-entry step of a resume builder: it reads the shared ResumeData from the host activity,
 * pads its projects list with a trailing blank row for new input and shows the list in a
 * RecyclerView. Next checks the rows, saves the list without the blank row and opens the
 * certificates step. Skip, or Next with nothing entered, asks for confirmation and then saves an
 * empty list. The host activity must implement both OnToolbarNameChanged and OnResumeDataChanged,
 * since both are reached by casting getActivity().
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.ProjectExperience;
import com.qualelix.raltevia.Model.ResumeData;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;

public class Fragment_Project extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;
    ArrayList<ProjectExperience> pro_list;
    ResumeData resumeData;
    OnResumeDataChanged onResumeDataChanged;
    OnToolbarNameChanged onToolbarNameChanged;
    CustomTextView bt_next, bt_skip;
    LinearLayoutManager layoutManager;
    ProjectAdapter projectAdapter;

    public Fragment_Project() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        // The cast throws ClassCastException if the host activity doesn't implement the interface.
        onToolbarNameChanged = (OnToolbarNameChanged) getActivity();
        onToolbarNameChanged.onToolbarNameChanged(getString(R.string.resume_builder_seven_nine));

        onResumeDataChanged = (OnResumeDataChanged) getActivity();
        bt_next = view.findViewById(R.id.tv_resume_proj_next);
        bt_next.setOnClickListener(this);
        bt_skip = view.findViewById(R.id.tv_resume_proj_skip);
        bt_skip.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.proj_recycle_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        resumeData = onResumeDataChanged.getResumeData();
        pro_list = resumeData.getProjectsList();

        // An empty list is seeded with two rows so that the size > 1 check in onClick passes: the
        // first row and the blank one behind it.
        if (pro_list.isEmpty()) {
            pro_list.add(new ProjectExperience());
            pro_list.add(new ProjectExperience());
        } else if (!pro_list.get(pro_list.size() - 1).getProjectTitle().isEmpty()) {
            pro_list.add(new ProjectExperience());
        }

        // The adapter edits pro_list in place, which is why onClick can read what the user typed
        // straight from the list.
        projectAdapter = new ProjectAdapter(getActivity(), pro_list, layoutManager);
        recyclerView.setAdapter(projectAdapter);
    }

    @Override
    public void onClick(View view) {
        // Every other case falls through to the skip dialog at the end: the Skip button, or Next
        // with a list of one row.
        if (view == bt_next && !pro_list.isEmpty() && pro_list.size() > 1) {
            if (pro_list.size() > 2) { // drop the second-to-last entry if it was left blank
                // Example: with [P1, P2, blank] and P2 left with no title and no description,
                // index 1 is removed, leaving [P1, blank].
                int index = pro_list.size() - 2;
                ProjectExperience projectExperience = pro_list.get(index);
                if (projectExperience.getProjectTitle().isEmpty() && projectExperience.getProjectDescription().isEmpty()) {
                    pro_list.remove(index);
                    projectAdapter.notifyItemRemoved(index);
                }
            }
            boolean add = true;
            // Checks every row except the trailing blank one; both title and description are
            // required.
            for (int i = 0; i < pro_list.size() - 1; i++) {
                ProjectExperience projectExperience = pro_list.get(i);
                if (projectExperience.getProjectTitle().isEmpty() || projectExperience.getProjectDescription().isEmpty()) {
                    add = false;
                    break;
                }
            }
            if (add) {
                resumeData.setProjectsList(pro_list);
                // The trailing blank row is removed only for the save and added back right after,
                // so the adapter still ends with an input row if the user returns.
                pro_list.remove(pro_list.size() - 1);
                onResumeDataChanged.saveResumeData(resumeData);
                pro_list.add(new ProjectExperience());
                Fragment_Resume_Certificates fragment_resume_certificates = new Fragment_Resume_Certificates();
                Model.setResumeFragment(getActivity(), fragment_resume_certificates, "Fragment_Resume_Certificates");
            } else {
                // One row plus the blank, with no title, means nothing real was entered, so
                // skipping is offered instead of an error.
                if (pro_list.size() == 2 && pro_list.get(0).getProjectTitle().isEmpty())
                    showSkipDialog();
                else
                    Toast.makeText(getActivity(), R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
            }
        } else showSkipDialog();
    }

    private void showSkipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.attention));
        builder.setMessage(R.string.you_want_to_skip);

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Fragment_Resume_Certificates fragment_resume_certificates = new Fragment_Resume_Certificates();
                Model.setResumeFragment(getActivity(), fragment_resume_certificates, "Fragment_Resume_Certificates");
                // Confirming replaces the projects list with an empty one, discarding rows typed
                // here.
                resumeData.setProjectsList(new ArrayList<ProjectExperience>());
                onResumeDataChanged.saveResumeData(resumeData);
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
