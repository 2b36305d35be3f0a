// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): a short text drawn
// in the chart's lower right corner when it is not empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
