/*
 * One data point already mapped to pixel coordinates on the canvas.
 */
package com.norvitia.weighttrackerandroid.charts;

public class ChartPoint {
    float x;
    float y;

    public ChartPoint(){

    }
}
