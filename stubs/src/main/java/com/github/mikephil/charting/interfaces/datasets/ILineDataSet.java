// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets): the type
// LineData takes its data sets as. LineDataSet is the one kind there is.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
