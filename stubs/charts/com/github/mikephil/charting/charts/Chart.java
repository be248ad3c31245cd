// Stand-in for MPAndroidChart's Chart: keeps the data and settings it is given; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    public static final int PAINT_INFO = 7;

    private T mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Paint getPaint(int which) {
        // Only PAINT_INFO returns a paint and any other index returns null, while MPAndroidChart
        // also returns its description paint for PAINT_DESCRIPTION.
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateY(int durationMillis) {
        // The duration is ignored and the chart only redraws, while MPAndroidChart animates the
        // values along the Y axis over that time.
        invalidate();
    }

    /** A tap selects the entry of the first data set under it, the entries spread evenly across the width. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getDataSetCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mSelectionListener != null) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(0);
            int count = set.getEntryCount();
            // The entry is picked by an even split of the view width, not by the value-to-pixel
            // transform that MPAndroidChart uses.
            int index = getWidth() > 0 ? (int) (event.getX() * count / getWidth()) : -1;
            if (index < 0 || index >= count) {
                mSelectionListener.onNothingSelected();
            } else {
                Entry e = set.getEntryForIndex(index);
                mSelectionListener.onValueSelected(e, new Highlight(e.getX(), e.getY(), 0));
            }
        }
        return true;
    }
}
