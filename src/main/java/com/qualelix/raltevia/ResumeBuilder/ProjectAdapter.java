/*
 * Shows an editable list of project entries in a RecyclerView, with the list's last element
 * reserved as a slot for an add button rather than a real entry. getItemViewType maps that last
 * index to type 0 and every other index to type 1. onCreateViewHolder wires the button, the two
 * text fields and the delete icon once per holder. Edits write straight into the ProjectExperience
 * objects of the list passed in, so the caller sees them without a separate save step.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.Model.ProjectExperience;

import java.util.ArrayList;
import java.util.Collections;

public class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context mContext;
    /**
     * Held by reference, not copied, and expected to end with a placeholder element that stands
     * for the add button.
     */
    ArrayList<ProjectExperience> list;
    /**
     * Used only to scroll to the add button after a new entry is inserted.
     */
    RecyclerView.LayoutManager lm;

    public ProjectAdapter(Context _context, ArrayList<ProjectExperience> _list, RecyclerView.LayoutManager lm) {
        mContext = _context;
        list = _list;
        this.lm=lm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A view type other than 0 or 1 leaves this null.
        RecyclerView.ViewHolder mHolder = null;
        switch (viewType) {
            case 0:
                View mView = layoutInflater.inflate(R.layout.button_add, viewGroup, false);
                final AddProjectHolder addProjectHolder = new AddProjectHolder(mView);
                mHolder = addProjectHolder;
                addProjectHolder.bt_add_pro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every project above the add button must be filled before adding another
                        boolean filled = true;
                        // The loop stops one short of the end, so the placeholder slot is never
                        // checked. A list holding only the placeholder checks nothing and allows
                        // the add.
                        for (int j = 0; j < list.size() - 1; j++) {
                            ProjectExperience projectExperience = list.get(j);
                            if (projectExperience.getProjectTitle().isEmpty() || projectExperience.getProjectDescription().isEmpty()) {
                                filled = false;
                                break;
                            }
                        }
                        if (filled) {
                            // Example with [A, slot]: the add gives [A, slot, new], the insert is
                            // reported at index 1 and the view scrolls to index 2. The swap then
                            // yields [A, new, slot], so the blank entry sits where the insert was
                            // reported and the slot stays last.
                            list.add(new ProjectExperience());
                            notifyItemInserted(list.size() - 2);
                            lm.scrollToPosition(list.size() - 1);
                            Collections.swap(list, list.size() - 2, list.size() - 1);
                        } else {
                            Toast.makeText(mContext, R.string.please_fill_up_above_information_first, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 1:
                View vi = layoutInflater.inflate(R.layout.inflate_project, viewGroup, false);
                final ProjectHolder projectHolder = new ProjectHolder(vi);
                // Watchers are attached once when the holder is created and stay through every
                // rebind, so each callback looks up the holder's current position instead of
                // capturing one.
                projectHolder.et_project_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        int pos = projectHolder.getLayoutPosition();
                        ProjectExperience projectExperience = list.get(pos);
                        projectExperience.setProjectTitle(projectHolder.et_project_name.getText().toString());
                        list.set(pos, projectExperience);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                projectHolder.et_project_details.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        int pos = projectHolder.getLayoutPosition();
                        ProjectExperience projectExperience = list.get(pos);
                        projectExperience.setProjectDescription(projectHolder.et_project_details.getText().toString());
                        list.set(pos, projectExperience);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                projectHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION means the holder is no longer tied to an adapter item; the
                        // check ignores taps in that state. Only type 1 rows have this icon, so
                        // the placeholder slot cannot be removed here.
                        if (projectHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            int pos = projectHolder.getAdapterPosition();
                            list.remove(pos);
                            notifyItemRemoved(pos);
                        }
                    }
                });
                mHolder = projectHolder;
                break;
        }
        return mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last item is the "add" button
        if (position == list.size() - 1)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Type 0 rows only need their label. Type 1 rows copy the stored title and description
        // into the fields, and setText also fires the watchers above with the same values.
        if (viewHolder.getItemViewType() == 0){
            AddProjectHolder addProjectHolder = (AddProjectHolder) viewHolder;
            addProjectHolder.bt_add_pro.setText(R.string.add_one_more_project);
            // Null removes any text transformation, such as all-caps, so the label shows as
            // written in the string resource.
            addProjectHolder.bt_add_pro.setTransformationMethod(null);
        }
        else if (viewHolder.getItemViewType() == 1){
            ProjectExperience projectExperience = list.get(i);
            ProjectHolder projectHolder = (ProjectHolder) viewHolder;
            projectHolder.et_project_name.setText(projectExperience.getProjectTitle());
            projectHolder.et_project_details.setText(projectExperience.getProjectDescription());
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder slot, so a list holding only the placeholder shows
        // one row, the add button.
        return list.size();
    }

    /**
     * Views are looked up once here, and binding and the watchers reuse them.
     */
    public static class ProjectHolder extends RecyclerView.ViewHolder{
        CustomEditText et_project_name;
        CustomEditText et_project_details;
        ImageView iv_delete;

        public ProjectHolder(View itemView) {
            super(itemView);
            et_project_name = itemView.findViewById(R.id.et_resume_pro_name);
            et_project_details = itemView.findViewById(R.id.et_resume_pro_des);
            iv_delete = itemView.findViewById(R.id.resume_pro_delete);
        }
    }

    public static class AddProjectHolder extends RecyclerView.ViewHolder{
        CustomButton bt_add_pro;
        public AddProjectHolder(View itemView){
            super(itemView);
            bt_add_pro = itemView.findViewById(R.id.bt_add);
        }
    }
}
