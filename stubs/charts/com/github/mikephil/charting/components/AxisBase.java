// Stand-in for MPAndroidChart's AxisBase: keeps an axis' range and settings.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    private boolean mDrawGridLines = true;
    private float mGranularity = 1f;
    private Float mAxisMinimum;
    private Float mAxisMaximum;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    /** The fixed minimum, or NaN while the axis follows its data. */
    public float getAxisMinimum() {
        return mAxisMinimum == null ? Float.NaN : mAxisMinimum;
    }

    /** The fixed maximum, or NaN while the axis follows its data. */
    public float getAxisMaximum() {
        return mAxisMaximum == null ? Float.NaN : mAxisMaximum;
    }
}
