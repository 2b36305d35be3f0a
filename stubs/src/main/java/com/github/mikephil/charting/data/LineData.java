// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data): the lines of a LineChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<ILineDataSet> dataSets) {
        super(toLineDataSets(dataSets));
    }

    private static List<LineDataSet> toLineDataSets(List<ILineDataSet> dataSets) {
        List<LineDataSet> sets = new ArrayList<>();
        // Unlike MPAndroidChart, other ILineDataSet kinds throw ClassCastException here.
        for (ILineDataSet set : dataSets) sets.add((LineDataSet) set);
        return sets;
    }
}
