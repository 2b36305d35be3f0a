// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): a vertical axis. Unless
// its ends are fixed, its range is the data's, widened by spaceBottom and spaceTop (percent of the data
// range).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float spaceBottom = 10f;
    private float spaceTop = 10f;

    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
