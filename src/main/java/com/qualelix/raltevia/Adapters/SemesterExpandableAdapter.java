/*
 * Shows semesters as expandable group headers, with their subjects as child rows, using the
 * expandable RecyclerView library. Both bind methods cast each group to CourseSemester, so every
 * group passed to the constructor must be one. A group header shows the semester's title, its
 * subject count and its duration in months. Its arrow icon turns half a turn on each expand or
 * collapse. Tapping a subject opens CourseSectionActivity, passing the subject's course, subject
 * and LMS course ids and its name as extras.
 */
package com.qualelix.raltevia.Adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.CourseSectionActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Redesign.CourseSemester;
import com.qualelix.raltevia.Redesign.CourseSubject;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class SemesterExpandableAdapter extends ExpandableRecyclerViewAdapter<SemesterExpandableAdapter.SemesterViewHolder,
        SemesterExpandableAdapter.SubjectHolder> {

    Context mContext;

    public SemesterExpandableAdapter(Context context, List<? extends ExpandableGroup> groups) {
        super(groups);
        mContext = context;
    }

    @Override
    public SemesterViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the stored context, and attachToRoot is false because the
        // RecyclerView adds the returned view itself.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.inflate_my_course_semester, parent, false);
        return new SemesterViewHolder(itemView);
    }

    @Override
    public SubjectHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.inflate_my_course_subject, parent, false);
        return new SubjectHolder(itemView);
    }

    @Override
    public void onBindChildViewHolder(SubjectHolder holder, int flatPosition,
                                      ExpandableGroup group, int childIndex) {
        // childIndex indexes this semester's own subject list, not the flat adapter position.
        CourseSubject subject = ((CourseSemester) group).getItems().get(childIndex);
        holder.tvTitle.setText(subject.getName());
        // The badge shows the subject's 1-based place within its semester, so childIndex 0 shows
        // "1" and childIndex 4 shows "5".
        String icon = (childIndex + 1) +"";
        holder.subject_modicon.setText(icon);
        // The title and the surrounding row layout get listeners that build identical intents, so
        // a tap on either one opens the same subject.
        holder.tvTitle.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CourseSectionActivity.class);
            intent.putExtra("CourseId", subject.getCourseId());
            intent.putExtra("SubjectId", subject.getSubjectId());
            intent.putExtra("LMSCourseId", subject.getLmsCourseId());
            intent.putExtra("CourseName", subject.getName());
            mContext.startActivity(intent);
        });

        holder.subject_layout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CourseSectionActivity.class);
            intent.putExtra("CourseId", subject.getCourseId());
            intent.putExtra("SubjectId", subject.getSubjectId());
            intent.putExtra("LMSCourseId", subject.getLmsCourseId());
            intent.putExtra("CourseName", subject.getName());
            mContext.startActivity(intent);
        });
    }

    @Override
    public void onBindGroupViewHolder(SemesterViewHolder holder, int flatPosition,
                                      ExpandableGroup group) {
        CourseSemester semester = ((CourseSemester) group);
        holder.tvName.setText(group.getTitle());
        // getItemCount here is the group's number of children, which is the subject count for this
        // semester.
        holder.txt_title_new.setText("Total Subject : "+group.getItemCount());
        holder.txt_total_progress.setText("Duration : "+semester.getDuration()+" months");
    }

    public static class SemesterViewHolder extends GroupViewHolder {

        CustomTextView tvName;
        CustomTextView txt_title_new;
        CustomTextView txt_total_progress;
        ImageView iv_arrow;

        SemesterViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.semester_title);
            iv_arrow = itemView.findViewById(R.id.iv_semester_arrow);
            txt_title_new = itemView.findViewById(R.id.txt_title_new);
            txt_total_progress = itemView.findViewById(R.id.txt_total_progress);
        }

        /**
         * Holds the arrow's resting angle, which is 0 or 180. It lives per holder, so it follows
         * the holder and not the semester it shows.
         */
        int rotationAngle = 0;

        @Override
        public void expand() {
            // The library's expand and collapse calls come first, and the arrow animation then
            // runs after them.
            super.expand();
            animate();
        }

        @Override
        public void collapse() {
            super.collapse();
            animate();
        }

        /**
         * Turns the arrow from its stored angle by a further 180 degrees and stores the new angle
         * modulo 360. Starting from 0 it animates 0 to 180 and stores 180. The next call animates
         * 180 to 360, which looks the same as 0, and stores 0.
         */
        private void animate() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_arrow, "rotation", rotationAngle, rotationAngle + 180f);
            animator.setDuration(250);
            animator.start();
            rotationAngle += 180f;
            rotationAngle %= 360f;
        }
    }

    static class SubjectHolder extends ChildViewHolder {

        CustomTextView tvTitle;
        CustomTextView subject_modicon;
        LinearLayout subject_layout;

        SubjectHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.subject_title);
            subject_modicon = itemView.findViewById(R.id.subject_modicon);
            subject_layout = itemView.findViewById(R.id.subject_layout);
        }
    }
}
