// Stand-in for MPAndroidChart's XAxis: keeps the horizontal axis' settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
