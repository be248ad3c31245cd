/*
 * Lists a course's modules with each module's completion progress, and a tap opens
 * CourseContentActivity for that module's id. On every bind the percentage is read from
 * SQLiteHandler, and it decides whether the row shows a completed state, a percentage, or neither.
 */
package com.qualelix.raltevia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.CourseContentActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.CourseModule;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CourseSectionAdapter extends RecyclerView.Adapter<CourseSectionAdapter.ModuleHolder>{

    Context mContext;
    ArrayList<CourseModule> list;
    private SQLiteHandler dbHandler;

    public CourseSectionAdapter(Context mContext, ArrayList<CourseModule> list)
    {
        this.mContext = mContext;
        this.list = list;
        dbHandler = new SQLiteHandler(mContext);
    }


    @Override
    public ModuleHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.inflate_my_course_module, parent, false);
        final ModuleHolder moduleHolder = new ModuleHolder(view);
        // The position is read at click time so the tap opens the module currently bound to this
        // holder.
        moduleHolder.module_layout.setOnClickListener(view1 -> {
            int pos = moduleHolder.getAdapterPosition();
            CourseModule tempModule = list.get(pos);

            Intent intent = new Intent(mContext, CourseContentActivity.class);
            intent.putExtra("ModuleId", tempModule.getModuleId());
            mContext.startActivity(intent);
        });
        return moduleHolder;
    }

    @Override
    public void onBindViewHolder(ModuleHolder holder, int position)
    {
        CourseModule module = list.get(position);
        // temp is null only when the name is null, and the || below tests that first, so temp is
        // never dereferenced while null. Null, blank or literal "null" names are shown as "Read".
        String temp = module.getName() == null ? null : module.getName().trim();
        if (module.getName() == null || temp.equalsIgnoreCase("") || temp.equalsIgnoreCase("null"))
            holder.module_title.setText("Read");
        else
            holder.module_title.setText(module.getName());

        // Queried from the database on every bind, so the value stays current as content is read.
        int per = dbHandler.getCourseModulePercentage(module.getModuleId());
        String progress = per +"%";
        holder.tv_progress.setText(progress);
        // 99 or above counts as complete: the read icon and completed label show, the percentage
        // is hidden and the green tick loads, e.g. 99 is complete and 98 is not.
        if(per>=99) {
            holder.iv_read.setVisibility(View.VISIBLE);
            holder.tv_completed.setVisibility(View.VISIBLE);
            holder.tv_progress.setVisibility(View.GONE);
            Picasso.with(mContext).
                    load(R.drawable.icon_right_tick_green).into(holder.modicon);
        }
        else
        {
            holder.iv_read.setVisibility(View.GONE);
            holder.tv_completed.setVisibility(View.GONE);
            Picasso.with(mContext).
                    load(R.drawable.icon_right_tick).into(holder.modicon);
            // Zero progress uses INVISIBLE rather than GONE, so the percentage hides but its space
            // in the row layout is kept; values from 1 to 98 show as "n%".
            if (per > 0)
                holder.tv_progress.setVisibility(View.VISIBLE);
            else
                holder.tv_progress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    static class ModuleHolder extends RecyclerView.ViewHolder
    {
        CustomTextView module_title,tv_progress,tv_completed;
        LinearLayout module_layout;
        ImageView modicon,iv_read;

        ModuleHolder(View view)
        {
            super(view);
            module_title = view.findViewById(R.id.module_title);
            module_layout = view.findViewById(R.id.module_layout);
            modicon = view.findViewById(R.id.module_modicon);
            tv_progress = view.findViewById(R.id.tv_module_progress);
            // After super(view), itemView is the same view, so these lookups match the ones above.
            tv_completed = itemView.findViewById(R.id.tv_module_completed);
            iv_read = itemView.findViewById(R.id.iv_module_read);
        }
    }
}
