/*
 * Adapts Location items for a spinner, using one text layout for both the closed selection and the
 * drop-down entries, each showing the location's name. The count is taken from the same list
 * passed to super.
 */
package com.qualelix.raltevia.Internship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Location;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<Location> {
    Context mContext;
    List<Location> list;

    public SpinnerAdapter(Context mContext,int resource,List<Location> list){
        super(mContext,resource,list);
        this.mContext=mContext;
        this.list=list;
    }

    @Override
    public View getDropDownView(int position,View convertView,ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    @Override
    public View getView(int position,View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Shared by getView and getDropDownView, so the selected item and the list entries look
     * identical. A new spinner_textview view is inflated for each call rather than reusing
     * convertView.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView=inflater.inflate(R.layout.spinner_textview,parent,false);
        final Location city=list.get(position);
        CustomTextView tv_search=itemView.findViewById(R.id.sp_text_name);
        tv_search.setText(city.getLocationName());
        return itemView;
    }

}
