/*
 * One data value in chart units, before mapping to pixels.
 */
package com.norvitia.weighttrackerandroid.charts;

public class ChartDataPoint {
    public double x_value;
    public double y_value;

    public ChartDataPoint(){

    }
}
