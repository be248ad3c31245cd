/*
 * Shows a list of skill entries as editable rows followed by one trailing button row for adding
 * another skill, and keeps the backing list in step with what the user types. The last element of
 * the list is reserved for the button: getItemViewType gives type 0 to the final position and type
 * 1 to every earlier one, and onCreateViewHolder attaches the listeners for each type once per
 * holder. Adding puts a new empty element just ahead of that last slot, so the button element
 * stays at the end. The list given to the constructor is used directly, so text edits and
 * deletions change the caller's list object.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.Model.SkillsDetails;

import java.util.ArrayList;
import java.util.Collections;

public class SkillsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    ArrayList<SkillsDetails> list;
    /**
     * Layout manager of the hosting RecyclerView, used here only to scroll to the end after a
     * skill is added.
     */
    RecyclerView.LayoutManager lm;

    public SkillsAdapter(Context context,ArrayList<SkillsDetails> list,RecyclerView.LayoutManager lm){
        this.mContext=context;
        this.list=list;
        this.lm=lm;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType){
            // View type 0 is the add-button row; its click handler checks the existing skills
            // before growing the list.
            case 0:View view=layoutInflater.inflate(R.layout.button_add,parent,false);
                AddSkillHolder addSkillHolder=new AddSkillHolder(view);
                addSkillHolder.bt_add_skill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows before the last one (the button slot) are checked; with a list
                        // of size 3, i runs over 0 and 1, and one empty skill among them blocks
                        // adding and shows a toast.
                        boolean is_fill_already=true;
                        for(int i=0;i<list.size()-1;i++){
                            if(list.get(i).getSkill().isEmpty()){
                                is_fill_already=false;
                                break;
                            }
                        }
                        if(is_fill_already){
                            list.add(new SkillsDetails());
                            // The insertion is announced at size-2, which is where the new empty
                            // row ends up once the swap below moves it in front of the button
                            // element.
                            notifyItemInserted(list.size()-2);
                            lm.scrollToPosition(list.size()-1);
                            // Example: size 3 grows to 4 with the new element at index 3; swapping
                            // 2 and 3 puts the new element at 2 and the button element back at 3.
                            Collections.swap(list,list.size()-2,list.size()-1);
                        }
                        else {
                            Toast.makeText(mContext,R.string.fill_up_above_skills_first,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                return addSkillHolder;
            case 1:View view1=layoutInflater.inflate(R.layout.inflate_skills,parent,false);
                SkillsHolder skillsHolder=new SkillsHolder(view1);
                skillsHolder.et_skills.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The holder's layout position indexes straight into the list, so each
                        // keystroke rewrites the skill text of the element behind this row.
                        int position=skillsHolder.getLayoutPosition();
                        SkillsDetails details=list.get(position);
                        details.setSkill(skillsHolder.et_skills.getText().toString());
                        list.set(position,details);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                skillsHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION means the row is not currently tied to an adapter item, so
                        // nothing is removed for it.
                        if(!(skillsHolder.getAdapterPosition()==RecyclerView.NO_POSITION)) {
                            list.remove(skillsHolder.getAdapterPosition());
                            notifyItemRemoved(skillsHolder.getAdapterPosition());
                        }
                    }
                });
                return skillsHolder;

        }
        // Reached only for a view type other than 0 or 1, which getItemViewType never produces.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding a skill row with setText also fires the TextWatcher above, which writes the same
        // text back into the same element.
        if(holder.getItemViewType()==1){
            SkillsDetails details=list.get(position);
            SkillsHolder skillsHolder= (SkillsHolder) holder;
            skillsHolder.et_skills.setText(details.getSkill());
        }
        else if (holder.getItemViewType()==0){
            AddSkillHolder addSkillHolder=(AddSkillHolder)holder;
            addSkillHolder.bt_add_skill.setText(R.string.add_one_more_skill);
            // A null transformation method shows the label exactly as the string resource gives
            // it, with no transformation such as all-caps.
            addSkillHolder.bt_add_skill.setTransformationMethod(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The final position is the button; with an empty list size-1 is -1, which matches no
        // position, and getItemCount is 0 anyway.
        if(position==list.size()-1)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holder for one skill row: the text field the TextWatcher reads and the delete icon.
     */
    public static class SkillsHolder extends RecyclerView.ViewHolder{
        CustomEditText et_skills;
        ImageView iv_delete;
        public SkillsHolder(View view){
            super(view);
            this.et_skills=view.findViewById(R.id.et_skills_sk);
            this.iv_delete=view.findViewById(R.id.iv_skill_delete);
        }
    }
    /**
     * Holder for the trailing add button; its label is set in onBindViewHolder.
     */
    public static class AddSkillHolder extends RecyclerView.ViewHolder{

        CustomButton bt_add_skill;

        public  AddSkillHolder(View view){
            super(view);
            bt_add_skill=view.findViewById(R.id.bt_add);
        }
    }
}
