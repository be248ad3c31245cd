// Stand-in for MPAndroidChart's YAxis: keeps a vertical axis' settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean mDrawZeroLine;
    private float mSpaceTop = 10f;

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }
}
