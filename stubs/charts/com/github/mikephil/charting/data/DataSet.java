// Stand-in for MPAndroidChart's DataSet: keeps a series' entries, label, colours and value settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private List<T> mValues;
    private final String mLabel;
    private int[] mColors = {Color.rgb(140, 234, 255)};
    private boolean mDrawValues = true;
    private boolean mDrawIcons = true;
    private ValueFormatter mValueFormatter;
    private float mValueTextSize = 17f;
    private float mFormLineWidth = Float.NaN;
    private float mFormSize = Float.NaN;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
    }

    public void setValues(List<T> values) {
        // Only assigns here; MPAndroidChart's setValues also recomputes the set's minimum and
        // maximum.
        mValues = values;
    }

    public List<T> getValues() {
        return mValues;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    /** The colour of entry {@code index}: the palette repeats when there are more entries than colours. */
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    /**
     * Returns null until a formatter is set, unlike MPAndroidChart, which falls back to its
     * default formatter.
     */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /**
     * Keeps the size as given, whereas MPAndroidChart converts it from dp to pixels.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setFormLineWidth(float width) {
        mFormLineWidth = width;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }
}
