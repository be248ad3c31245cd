/*
 * Shows an editable list of academic entries in a RecyclerView: every position but the last edits
 * one AcademicDetails, and the last position shows an add button. The list's final element backs
 * that add-button slot, so data rows sit at indices 0 to size-2, and adding swaps a new entry in
 * just before the slot. Listeners are built once per holder in onCreateViewHolder and write edits
 * back into the shared list at the holder's current position. onBindViewHolder copies an entry
 * into the views while raising onBind, so the radio listeners ignore its programmatic changes.
 * Only the row directly above the add button can be deleted.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.Model.AcademicDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AcademicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * Shared with the caller and mutated in place by adds, removes, swaps and field edits. Its
     * last element occupies the add-button position rather than a data row.
     */
    ArrayList<AcademicDetails> list;
    /**
     * Used to scroll the newly added last position into view after an add.
     */
    RecyclerView.LayoutManager lm;
    /**
     * While false, the last position is the add button; when true, every position is a data row.
     */
    boolean hideAddButton = false;
    /**
     * True only for the span of a data-row bind, so the radio listeners skip the setChecked calls
     * that bind makes.
     */
    boolean onBind = false;
    int onGoingPosition = -1;

    public AcademicsAdapter(Context context, ArrayList<AcademicDetails> academicDetailsArrayList,RecyclerView.LayoutManager layoutManager) {
        this.mContext = context;
        this.list = academicDetailsArrayList;
        this.lm = layoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1; getItemViewType returns only those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.button_add, parent, false);
                final AddAcademicsHolder addHolder = new AddAcademicsHolder(view);
                addHolder.bt_add_degree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isListDataValid  = true;
                        // Checks every element except the last, which backs the add-button slot.
                        // For example, with 3 elements it checks indices 0 and 1.
                        for (int i=0;i<list.size()-1;i++){
                            AcademicDetails tempDetails = list.get(i);
                            // An entry fails if any required text is empty, or if it is marked
                            // "Completed" without a percentage. An ongoing entry may leave its
                            // percentage empty.
                            if (tempDetails.getDegree().isEmpty() ||
                                    tempDetails.getCollegeName().isEmpty() ||
                                    tempDetails.getCourseName().isEmpty() ||
                                    tempDetails.getPassingYear().isEmpty() ||
                                    (tempDetails.getStudyType().equals("Completed") && tempDetails.getPercentage().isEmpty()) ||
                                    tempDetails.getStudyType().isEmpty()) {
                                isListDataValid = false;
                                break;
                            }
                        }
                        if (isListDataValid){
                            // Worked example: with rows 0 and 1 and the slot at 2, add puts the
                            // new entry at 3 and position 2 is reported inserted. The view then
                            // scrolls to 3, and the swap moves the new entry to 2 and the slot
                            // back to 3, so the reported position is where the new entry ends up.
                            list.add(new AcademicDetails());
                            notifyItemInserted(list.size()-2);
                            lm.scrollToPosition(list.size()-1);
                            // keep the add button as the last item
                            Collections.swap(list,list.size()-2,list.size()-1);

                        }
                        else {
                            Toast.makeText(mContext, R.string.please_fill_up_above_information_first, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                viewHolder = addHolder;
                break;
            case 1:
                view = inflater.inflate(R.layout.inflate_degree_details, parent, false);
                final AcademicsHolder academicsHolder = new AcademicsHolder(view);
                // Each watcher is attached once per holder and looks up its entry by the holder's
                // layout position at every change, so a recycled holder edits whichever entry it
                // is bound to. None of them checks onBind, so the bind's setText calls pass
                // through them too and store the same text back.
                academicsHolder.et_college.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        int pos = academicsHolder.getLayoutPosition();
                        AcademicDetails temp = list.get(pos);
                        temp.setCollegeName(academicsHolder.et_college.getText().toString());
                        list.set(pos,temp);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // et_degree holds the course name, not the degree; the degree is set only from the
                // spinner.
                academicsHolder.et_degree.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        int pos = academicsHolder.getLayoutPosition();
                        AcademicDetails temp = list.get(pos);
                        temp.setCourseName(academicsHolder.et_degree.getText().toString());
                        list.set(pos,temp);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                academicsHolder.et_passing_year.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        int pos = academicsHolder.getLayoutPosition();
                        AcademicDetails temp = list.get(pos);
                        temp.setPassingYear(academicsHolder.et_passing_year.getText().toString());
                        list.set(pos,temp);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                academicsHolder.et_percentage.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        int pos = academicsHolder.getLayoutPosition();
                        AcademicDetails temp = list.get(pos);
                        temp.setPercentage(academicsHolder.et_percentage.getText().toString());
                        list.set(pos,temp);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // The stored study type comes from string resources, while the bind and the
                // add-button check compare it with the literals "Completed" and "Ongoing". Those
                // resources must hold the same text for a row's state to survive a rebind.
                academicsHolder.rb_completed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = academicsHolder.getLayoutPosition();
                        // The NO_POSITION check ignores events on a holder with no current
                        // position, and onBind stops these handlers from rewriting the entry
                        // during a bind.
                        if (!onBind && pos != RecyclerView.NO_POSITION && list.size()>0) {
                            // Unchecking only hides the percentage field; the entry keeps its
                            // study type until the other button is checked.
                            if (isChecked) {
                                AcademicDetails temp = list.get(pos);
                                temp.setStudyType(mContext.getString(R.string.completed));
                                list.set(pos,temp);
                                academicsHolder.et_percentage.setVisibility(View.VISIBLE);
                            } else {
                                academicsHolder.et_percentage.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                academicsHolder.rb_ongoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = academicsHolder.getLayoutPosition();
                        if (!onBind && pos != RecyclerView.NO_POSITION && list.size()>0) {
                            // Unchecking shows the percentage field and restores the plain hint,
                            // but leaves the stored study type unchanged.
                            if (isChecked) {
                                AcademicDetails temp = list.get(pos);
                                temp.setStudyType(mContext.getString(R.string.ongoing));
                                list.set(pos,temp);
                                academicsHolder.et_passing_year.setHint(R.string.expected_passing_year);
                                academicsHolder.et_percentage.setVisibility(View.GONE);
                            } else {
                                academicsHolder.et_percentage.setVisibility(View.VISIBLE);
                                academicsHolder.et_passing_year.setHint(R.string.passing_year);
                            }
                        }
                    }
                });
                academicsHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position accounts for pending adapter changes, so the index
                        // matches the list even before the next layout.
                        int pos = academicsHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            // Only the entry at size-2, just above the add-button slot, may be
                            // removed. For example, with 4 elements row 2 is removed, while rows 0
                            // and 1 only get the toast.
                            if (pos<list.size()-2) {
                                Toast.makeText(mContext, R.string.edit_the_academic_details_or_remove, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                list.remove(pos);
                                // After the removal the slot becomes the new last position, so
                                // getItemViewType still gives it type 0.
                                notifyItemRemoved(pos);
                            }
                        }
                    }
                });
                academicsHolder.sp_degree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Index 0 of each degree array is never stored, so picking it leaves the
                        // stored degree as it was. A new entry's degree therefore stays empty
                        // until a later index is picked, and the add-button check rejects it until
                        // then.
                        if (position>0) {
                            String selectedItem = academicsHolder.sp_degree.getSelectedItem().toString();
                            int pos = academicsHolder.getAdapterPosition();
                            AcademicDetails tempDetail = list.get(pos);
                            boolean changed = !selectedItem.equals(tempDetail.getDegree());
                            tempDetail.setDegree(selectedItem);
                            // When "10th" or "12th" is chosen the course name is copied into
                            // et_degree. Its watcher then stores the same text as the course name.
                            // The bind's selection of the stored degree copies nothing, so an
                            // edited course name stays.
                            if (changed && (selectedItem.equals("10th") || selectedItem.equals("12th"))) {
                                academicsHolder.et_degree.setText(selectedItem);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                viewHolder = academicsHolder;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == 1) {
            // Raised for the whole data-row bind so the radio listeners ignore the setChecked
            // calls below, and cleared once the bind ends.
            onBind = true;
            AcademicsHolder academicsHolder = (AcademicsHolder) holder;
            AcademicDetails temp = list.get(position);
            // Each setText also fires this row's watcher, which writes the same text back into the
            // entry.
            academicsHolder.et_college.setText(temp.getCollegeName());
            academicsHolder.et_degree.setText(temp.getCourseName());
            academicsHolder.et_passing_year.setText(temp.getPassingYear());
            academicsHolder.et_percentage.setText(temp.getPercentage());
            String[] degreeType;
            // The row's position picks the degree choices: 0 uses degree_1, 1 uses degree_2, and 2
            // and above use degree_3.
            switch (position) {
                case 0:
                    degreeType = mContext.getResources().getStringArray(R.array.degree_1);
                    break;
                case 1:
                    degreeType = mContext.getResources().getStringArray(R.array.degree_2);
                    break;
                case 2:
                    degreeType = mContext.getResources().getStringArray(R.array.degree_3);
                    break;
                default:
                    degreeType = mContext.getResources().getStringArray(R.array.degree_3);
                    break;
            }
            // A new adapter is built on every bind because the choices depend on position, and a
            // recycled holder may last have served a different position.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, Arrays.asList(degreeType));
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            academicsHolder.sp_degree.setAdapter(dataAdapter);
            // Scans every choice and selects each match, so with duplicates the last match wins.
            // If nothing matches, or the degree is empty, no selection is made here.
            int count = 0;
            if (!temp.getDegree().isEmpty()) {
                for (String degree :
                        degreeType) {
                    if (degree.equals(temp.getDegree())) {
                        academicsHolder.sp_degree.setSelection(count);
                    }
                    count++;
                }
            }
            // An empty study type clears both buttons but leaves the percentage field's visibility
            // as the recycled view had it.
            if (temp.getStudyType().isEmpty()) {
                academicsHolder.rb_completed.setChecked(false);
                academicsHolder.rb_ongoing.setChecked(false);
            } else {
                // Any other non-empty value sets nothing, so the buttons and the percentage field
                // keep the recycled holder's previous state.
                if (temp.getStudyType().equals("Completed")) {
                    academicsHolder.rb_completed.setChecked(true);
                    academicsHolder.rb_ongoing.setChecked(false);
                    academicsHolder.et_percentage.setVisibility(View.VISIBLE);
                } else if (temp.getStudyType().equals("Ongoing")) {
                    academicsHolder.rb_completed.setChecked(false);
                    academicsHolder.rb_ongoing.setChecked(true);
                    academicsHolder.et_percentage.setVisibility(View.GONE);
                }
            }
            onBind = false;
        }
        else  if (holder.getItemViewType() == 0){
            AddAcademicsHolder addHolder = (AddAcademicsHolder) holder;
            addHolder.bt_add_degree.setText(R.string.add_more_course_degree);
            // Clearing the transformation method shows the label as written in the resource rather
            // than through the button's all-caps transformation.
            addHolder.bt_add_degree.setTransformationMethod(null);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 elements and hideAddButton false, position 3 is type 0 and positions 0
        // to 2 are type 1.
        if (position == list.size() - 1 && !hideAddButton)
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        // The count includes the add-button slot, because the list's last element backs it.
        return list.size();
    }

    /**
     * Holds one data row's views, looked up once here, so the listeners made in onCreateViewHolder
     * and each bind reuse the same references.
     */
    public static class AcademicsHolder extends RecyclerView.ViewHolder {
        CustomEditText et_degree,et_college,et_passing_year,et_percentage;
        AppCompatRadioButton rb_completed,rb_ongoing;
        ImageView iv_delete;
        AppCompatSpinner sp_degree;

        public AcademicsHolder(View itemView) {
            super(itemView);
            // The view with id et_degree_dname is the course-name field that feeds setCourseName.
            et_degree = itemView.findViewById(R.id.et_degree_dname);
            et_college = itemView.findViewById(R.id.et_degree_cname);
            et_passing_year = itemView.findViewById(R.id.et_degree_pyear);
            et_percentage = itemView.findViewById(R.id.et_degree_percentage);
            rb_completed = itemView.findViewById(R.id.rb_completed);
            rb_ongoing = itemView.findViewById(R.id.rb_ongoing);
            iv_delete = itemView.findViewById(R.id.resume_academic_delete);
            sp_degree = itemView.findViewById(R.id.resume_degree_type);
        }
    }

    /**
     * Holds only the add button; its label is set again on every bind.
     */
    public static class AddAcademicsHolder extends RecyclerView.ViewHolder {
        CustomButton bt_add_degree;
        public AddAcademicsHolder(View itemView) {
            super(itemView);
            bt_add_degree = itemView.findViewById(R.id.bt_add);
        }
    }

}
