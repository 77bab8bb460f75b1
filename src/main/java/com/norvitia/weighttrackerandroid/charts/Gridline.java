/*
 * Describes one vertical gridline: a type constant picks solid, long dashed, short dashed or no
 * line, and labelON decides whether gridlineLabel is drawn.
 */
package com.norvitia.weighttrackerandroid.charts;

public class Gridline {
    public String gridlineLabel;
    public int gridlineType;
    public boolean labelON;

    public static final int GRIDLINE_TYPE_NONE = 0;
    public static final int GRIDLINE_TYPE_SOLID = 1;
    public static final int GRIDLINE_TYPE_LONG_DASHED = 2;
    public static final int GRIDLINE_TYPE_SHORT_DASHED = 3;

    public Gridline(){

    }
}
