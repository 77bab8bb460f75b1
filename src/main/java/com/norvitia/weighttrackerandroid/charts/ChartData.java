/*
 * Holds what ChartView draws: legend text, vertical gridlines, data points and the x range they
 * map onto.
 */
package com.norvitia.weighttrackerandroid.charts;

import java.util.ArrayList;

public class ChartData {
    public String legend;
    public ArrayList<Gridline> gridlines;
    public ArrayList<ChartDataPoint> points;
    public double maxX;
    public double minX;

    public ChartData(){
    }
}
