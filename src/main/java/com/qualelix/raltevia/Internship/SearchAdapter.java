/*
 * Supplies Location items to an ArrayAdapter-backed widget and draws each one as a text row
 * showing the location's name. The count comes from the same list handed to super.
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

public class SearchAdapter extends ArrayAdapter<Location> {
    Context mContext;
    List<Location> list;

    public SearchAdapter(Context mContext, int resource, List<Location> list) {
        super(mContext, resource, list);
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Inflates a fresh view from inflate_search_text on every call without reusing convertView, so
     * each row is built anew from the Location at that position.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.inflate_search_text, parent, false);
        final Location location = list.get(position);
        CustomTextView tv_search = itemView.findViewById(R.id.search_text);
        tv_search.setText(location.getLocationName());
        return itemView;
    }
}
