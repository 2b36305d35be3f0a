// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the row of colour squares
// and labels under a chart. formSize is the square's side in dp.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private float formSize = 8f;

    public float getFormSize() {
        return formSize;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }
}
