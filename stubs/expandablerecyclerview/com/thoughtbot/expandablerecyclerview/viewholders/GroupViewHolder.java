// Stand-in for thoughtbot expandablerecyclerview's GroupViewHolder: the row of a group; a click on it toggles
// the group (the adapter wires the click), and expand()/collapse() tell the row it happened.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    /** Called after the group's children were shown. */
    public void expand() {
    }

    /** Called after the group's children were hidden. */
    public void collapse() {
    }
}
