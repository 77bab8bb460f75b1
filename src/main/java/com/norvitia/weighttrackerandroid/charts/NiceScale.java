package com.norvitia.weighttrackerandroid.charts;

/**
 * Turns a min and max into round tick bounds; with min 69 and max 81, range is 20, spacing 5, and
 * the bounds are 65 to 85.
 */
public class NiceScale {
    private double minPoint;
    private double maxPoint;
    private double maxTicks = 6;
    public double tickSpacing;
    private double range;
    public double niceMin;
    public double niceMax;

    /**
     * Instantiates a new instance of the NiceScale class.
     *
     * @param min the minimum data point on the axis
     * @param max the maximum data point on the axis
     */
    public NiceScale(double min, double max) {
        this.minPoint = min;
        this.maxPoint = max;
        calculate();
    }

    /**
     * Calculate and update values for tick spacing and nice
     * minimum and maximum data points on the axis.
     */
    private void calculate() {
        // The range is ceiled to a nice value, and the spacing is rounded so about maxTicks ticks
        // fit.
        this.range = niceNum(maxPoint - minPoint, false);
        this.tickSpacing = niceNum(range / (maxTicks - 1), true);
        // The bounds snap outward to multiples of the spacing, so they always enclose the data.
        this.niceMin = Math.floor(minPoint / tickSpacing) * tickSpacing;
        this.niceMax = Math.ceil(maxPoint / tickSpacing) * tickSpacing;
    }

    /**
     * Returns a "nice" number approximately equal to range Rounds
     * the number if round = true Takes the ceiling if round = false.
     *
     * @param range the data range
     * @param round boolean whether to round the result
     * @return a "nice" number to be used for the data range
     */
    private double niceNum(double range, boolean round) {
        double niceFraction; // nice, rounded fraction
        double fraction; // range fraction
        double exponent; // exponent of range

        // A range of zero or less makes log10 return -infinity or NaN, which spreads NaN through
        // the result.
        exponent = Math.floor(Math.log10(range));
        // fraction lies in [1, 10); e.g. range 37 gives exponent 1 and fraction 3.7.
        fraction = range / Math.pow(10, exponent);
        if (round) {
            if (fraction < 1.5)
                niceFraction = 1;
            else if (fraction < 3)
                niceFraction = 2;
            else if (fraction < 7)
                niceFraction = 5;
            else
                niceFraction = 10;
        } else {
            if (fraction <= 1)
                niceFraction = 1;
            else if (fraction <= 2)
                niceFraction = 2;
            else if (fraction <= 5)
                niceFraction = 5;
            else
                niceFraction = 10;
        }
        return niceFraction * Math.pow(10, exponent);
    }

    /**
     * Sets the minimum and maximum data points for the axis.
     *
     * @param minPoint the minimum data point on the axis
     * @param maxPoint the maximum data point on the axis
     */
    public void setMinMaxPoints(double minPoint, double maxPoint) {
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        calculate();
    }

    /**
     * Sets maximum number of tick marks we're comfortable with
     *
     * @param maxTicks the maximum number of tick marks for the axis
     */
    public void setMaxTicks(double maxTicks) {
        this.maxTicks = maxTicks;
        calculate();
    }}
