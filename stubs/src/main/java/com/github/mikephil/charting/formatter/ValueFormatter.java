// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), which is not
// served by any registry here: turns a value (axis position or data value) into the text drawn for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
