// Stand-in for thoughtbot expandablerecyclerview's ExpandableRecyclerViewAdapter: lists groups, each followed by its
// children while it is expanded; a click on a group row expands or collapses it. The expanded groups survive
// onSaveInstanceState/onRestoreInstanceState.
package com.thoughtbot.expandablerecyclerview;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.BitSet;
import java.util.List;

/**
 * Has no toggleGroup, getGroups or expand/collapse listener, which the thoughtbot adapter offers.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String EXPANDED_STATE = "expandable_recyclerview_adapter_expanded_groups";
    private static final int CHILD = 1;
    private static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    private final BitSet expanded = new BitSet();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CHILD) {
            return onCreateChildViewHolder(parent, viewType);
        }
        final GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> toggle(holder));
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        ExpandableGroup group = groups.get(at[0]);
        // Group rows are bound here without a call to expand() or collapse(), whereas the
        // thoughtbot adapter calls one of them, so that a recycled or restored row shows its
        // state.
        if (at[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < groups.size(); g++) {
            count += 1 + (expanded.get(g) ? groups.get(g).getItemCount() : 0);
        }
        return count;
    }

    public boolean isGroupExpanded(int groupIndex) {
        return expanded.get(groupIndex);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        boolean[] state = new boolean[groups.size()];
        for (int g = 0; g < state.length; g++) {
            state[g] = expanded.get(g);
        }
        savedInstanceState.putBooleanArray(EXPANDED_STATE, state);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] state = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(EXPANDED_STATE);
        if (state == null) {
            return;
        }
        expanded.clear();
        for (int g = 0; g < state.length; g++) {
            expanded.set(g, state[g]);
        }
        notifyDataSetChanged();
    }

    /** {group index, child index or -1 for the group row} of a flat position. */
    private int[] locate(int flatPosition) {
        int row = flatPosition;
        for (int g = 0; g < groups.size(); g++) {
            if (row == 0) {
                return new int[]{g, -1};
            }
            row--;
            int children = expanded.get(g) ? groups.get(g).getItemCount() : 0;
            if (row < children) {
                return new int[]{g, row};
            }
            row -= children;
        }
        throw new IndexOutOfBoundsException("flat position " + flatPosition + " of " + getItemCount());
    }

    private void toggle(GVH holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int g = locate(position)[0];
        int children = groups.get(g).getItemCount();
        // Only the children's rows are announced, whereas the thoughtbot adapter also reports the
        // group row as changed, so that row is rebound.
        expanded.flip(g);
        if (expanded.get(g)) {
            notifyItemRangeInserted(position + 1, children);
            holder.expand();
        } else {
            notifyItemRangeRemoved(position + 1, children);
            holder.collapse();
        }
    }
}
