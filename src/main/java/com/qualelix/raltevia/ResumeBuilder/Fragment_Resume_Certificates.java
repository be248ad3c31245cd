/*
 * Certificates step, reached from the projects step: it pads the certificates list from the shared
 * ResumeData with a trailing blank row and shows it through ResumeCertificationAdapter. Next drops
 * a blank second-to-last row and requires name, institute, duration and remark on every row but
 * the last. It then strips the trailing blank rows of the certificates, projects, skills and
 * experiences lists, saves, and opens Fragment_Photo_Upload. Skip, or Next on a single row, shows
 * a dialog whose Yes saves an empty certificates list and strips the other lists the same way.
 * Both interfaces must be implemented by the host activity, as they are cast from getActivity().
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
import com.qualelix.raltevia.Model.CertificationDetails;
import com.qualelix.raltevia.Model.ResumeData;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;

public class Fragment_Resume_Certificates extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;
    ArrayList<CertificationDetails> certi_list;
    ResumeData resumeData;
    OnResumeDataChanged onResumeDataChanged;
    OnToolbarNameChanged onToolbarNameChanged;
    CustomTextView bt_next, bt_skip;
    LinearLayoutManager layoutManager;
    ResumeCertificationAdapter certificationAdapter;

    public Fragment_Resume_Certificates() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_resume_certificates, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        // Fails with ClassCastException if the activity lacks either interface.
        onToolbarNameChanged = (OnToolbarNameChanged) getActivity();
        onToolbarNameChanged.onToolbarNameChanged(getString(R.string.resume_nuilder_eight_nine));
        onResumeDataChanged = (OnResumeDataChanged) getActivity();

        bt_next = view.findViewById(R.id.tv_resume_certi_next);
        bt_skip = view.findViewById(R.id.tv_resume_certi_skip);
        bt_next.setOnClickListener(this);
        bt_skip.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.certi_recycle_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        resumeData = onResumeDataChanged.getResumeData();
        certi_list = resumeData.getCertificatesList();
        // Seeded with two rows so the size > 1 check in onClick passes: the first row and the
        // blank one behind it.
        if (certi_list.isEmpty()) {
            certi_list.add(new CertificationDetails());
            certi_list.add(new CertificationDetails());
        } else {
            // A last row with an empty name is kept as the input row rather than adding another
            // blank.
            if (!certi_list.get(certi_list.size() - 1).getCertificateName().isEmpty())
                certi_list.add(new CertificationDetails());
        }
        certificationAdapter = new ResumeCertificationAdapter(getActivity(), certi_list, layoutManager);
        recyclerView.setAdapter(certificationAdapter);
    }

    @Override
    public void onClick(View view) {
        // Skip, or a list holding only one row, goes to the confirmation dialog.
        if (view == bt_next && !certi_list.isEmpty() && certi_list.size() > 1) {

            if (certi_list.size() > 2) { // drop the second-to-last entry if it was left blank
                int index = certi_list.size() - 2;
                CertificationDetails cert = certi_list.get(index);
                // Only a row with all four fields empty counts as abandoned; a partly filled row
                // stays and then fails the check below. Example: [C1, C2 with name only, blank]
                // keeps C2, so the loop sets add to false and the mandatory-fields toast appears.
                if (cert.getCertificateName().isEmpty() && cert.getInstitute().isEmpty()
                        && cert.getDuration().isEmpty() && cert.getRemark().isEmpty()) {
                    certi_list.remove(index);
                    certificationAdapter.notifyItemRemoved(index);
                }
            }

            boolean add = true;
            // The loop stops before the last index, the blank input row.
            for (int i = 0; i < certi_list.size() - 1; i++) {
                CertificationDetails cert = certi_list.get(i);
                if (cert.getCertificateName().isEmpty() || cert.getDuration().isEmpty()
                        || cert.getInstitute().isEmpty() || cert.getRemark().isEmpty()) {
                    add = false;
                    break;
                }
            }
            if (add) {
                resumeData.setCertificatesList(certi_list);
                // This save strips the trailing blank row of each padded list (each step pads its
                // list again when shown), so going back and on keeps every real entry. Projects and
                // experiences may have been skipped and left empty, hence their size checks.
                try {
                    // Remove the trailing blank entry of each list before saving
                    certi_list.remove(certi_list.size() - 1);
                    // Each list is trimmed only when it has a last element whose key field is
                    // empty: project title, skill or company name. The last >= 0 guard covers
                    // lists left empty by a skipped step.
                    int last = resumeData.getProjectsList().size() - 1;
                    if (last >= 0 && resumeData.getProjectsList().get(last).getProjectTitle().isEmpty())
                        resumeData.getProjectsList().remove(last);
                    last = resumeData.getSkillsList().size() - 1;
                    if (last >= 0 && resumeData.getSkillsList().get(last).getSkill().isEmpty())
                        resumeData.getSkillsList().remove(last);
                    last = resumeData.getExperiencesList().size() - 1;
                    if (last >= 0 && resumeData.getExperiencesList().get(last).getCompanyName().isEmpty())
                        resumeData.getExperiencesList().remove(last);
                    onResumeDataChanged.saveResumeData(resumeData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                goToUploadPicScreen();
            } else {
                // A lone row with no name means nothing was entered, so the skip dialog replaces
                // the error toast.
                if (certi_list.size() == 2 && certi_list.get(0).getCertificateName().isEmpty())
                    showSkipDialog();
                else
                    Toast.makeText(getActivity(), R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
            }
        } else
            showSkipDialog();
    }

    /**
     * Opens the photo-upload step through the shared Model helper, tagged "Fragment_Photo_Upload".
     */
    private void goToUploadPicScreen() {
        Fragment_Photo_Upload fragment_photo_upload = new Fragment_Photo_Upload();
        Model.setResumeFragment(getActivity(), fragment_photo_upload, "Fragment_Photo_Upload");
    }

    private void showSkipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.attention));
        builder.setMessage(R.string.want_to_skip_certification);

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming the skip saves an empty certificates list, discarding any rows
                // entered. The other lists lose their trailing blank rows as on Next.
                resumeData.setCertificatesList(new ArrayList<CertificationDetails>());
                // This is the same trimming as the Next path, repeated because this path never
                // reaches it. The certificates list isn't trimmed here, since it was just replaced
                // with an empty one.
                int last = resumeData.getProjectsList().size() - 1;
                if (last >= 0 && resumeData.getProjectsList().get(last).getProjectTitle().isEmpty())
                    resumeData.getProjectsList().remove(last);
                last = resumeData.getSkillsList().size() - 1;
                if (last >= 0 && resumeData.getSkillsList().get(last).getSkill().isEmpty())
                    resumeData.getSkillsList().remove(last);
                last = resumeData.getExperiencesList().size() - 1;
                if (last >= 0 && resumeData.getExperiencesList().get(last).getCompanyName().isEmpty())
                    resumeData.getExperiencesList().remove(last);
                onResumeDataChanged.saveResumeData(resumeData);
                goToUploadPicScreen();
            }
        });

        // No only closes the dialog, leaving the rows and the current step unchanged.
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
