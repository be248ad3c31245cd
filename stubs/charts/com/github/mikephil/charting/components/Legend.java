// Stand-in for MPAndroidChart's Legend: keeps whether the legend is shown.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
