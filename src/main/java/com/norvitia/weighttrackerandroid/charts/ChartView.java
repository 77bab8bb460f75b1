/*
 * Draws a weight line chart from the ChartData given to setData, and turns horizontal flings into
 * interval changes on a WeightsFragment. init builds the paints once and measures sample label
 * text to size the margins. onDraw then lays out, from top to bottom, the plot area, an x-label
 * strip and a legend strip. Each draw recomputes the y range from the points and rounds it with
 * NiceScale. It then maps every point through valueToPx and valueToPy into the same pixel box the
 * gridlines use.
 */
package com.norvitia.weighttrackerandroid.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.norvitia.weighttrackerandroid.SettingsUtils;
import com.norvitia.weighttrackerandroid.fragments.WeightsFragment;

import java.util.ArrayList;

public class ChartView extends View {
    private static final int LEFT_OFFSET = 40;
    private static final int TOP_OFFSET = 40;
    private static final int HOR_PADDING = 10;
    private static final int VERT_PADDING = 30;
    private static final int POINT_RADIUS = 10;

    /**
     * These are set from measured text in init and fix the strips around the plot: the axis sits
     * at h - bottomTextHeight - xLabelTextHeight and the plot's right edge at w - yLabelTextWidth.
     */
    private int bottomTextHeight;
    private int xLabelTextHeight;
    private int yLabelTextWidth;
    private double minY;
    private double maxY;
    private ChartData chartData;
    private Paint gridLineSolidPaint;
    private Paint gridLineLongDashedPaint;
    private Paint gridLineShortDashedPaint;
    private Paint labelTextPaint;
    private Paint lineSeriePaint;
    private Paint pointFillPaint;
    private Paint pointStrokePaint;
    /**
     * The owner must set this before any swipe, since the swipe handlers call it directly.
     */
    public WeightsFragment weightsFragment;

    private GestureDetectorCompat mDetector;
    private Context context;


    public ChartView(Context context) {
        super(context);
        init(context);
    }


    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        mDetector = new GestureDetectorCompat(context, new MyGestureListener());

        gridLineSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLineSolidPaint.setColor(Color.GRAY);
        gridLineSolidPaint.setStyle(Style.STROKE);
        gridLineSolidPaint.setStrokeWidth(3);

        gridLineLongDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLineLongDashedPaint.setColor(Color.GRAY);
        gridLineLongDashedPaint.setStyle(Style.STROKE);
        gridLineLongDashedPaint.setPathEffect(new DashPathEffect(new float[] {20, 8}, 0));
        gridLineLongDashedPaint.setStrokeWidth(2);

        gridLineShortDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLineShortDashedPaint.setColor(Color.GRAY);
        gridLineShortDashedPaint.setStyle(Style.STROKE);
        gridLineShortDashedPaint.setPathEffect(new DashPathEffect(new float[] {8, 8}, 0));
        gridLineShortDashedPaint.setStrokeWidth(1);

        labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setTextSize(16 * getResources().getDisplayMetrics().density );
        labelTextPaint.setColor(Color.GRAY);

        lineSeriePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineSeriePaint.setColor(0xFFFF0000);
        lineSeriePaint.setStyle(Style.STROKE);
        lineSeriePaint.setStrokeWidth(6);

        pointFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointFillPaint.setColor(0xFFFFFFFF);
        pointFillPaint.setStyle(Style.FILL);
        pointFillPaint.setStrokeWidth(6);

        pointStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointStrokePaint.setColor(0xFFFF0000);
        pointStrokePaint.setStyle(Style.STROKE);
        pointStrokePaint.setStrokeWidth(6);



        // Sample strings are measured to size the layout: a day name sets the height of the legend
        // and x-label strips, with VERT_PADDING above and below. A three-digit number plus three
        // paddings sets the right margin for the y labels.
        final Rect textBounds = new Rect();
        labelTextPaint.getTextBounds("Mon", 0, 3, textBounds);
        bottomTextHeight = textBounds.height() + VERT_PADDING * 2;
        xLabelTextHeight = bottomTextHeight;
        labelTextPaint.getTextBounds("999", 0, 3, textBounds);
        yLabelTextWidth = textBounds.width() + HOR_PADDING * 3;
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // onDraw reads the legend, gridlines and points from chartData without checks, so setData
        // must have supplied all of them before the first draw.
        int h = canvas.getHeight();
        int w = canvas.getWidth();

        // draw the chart legend
        canvas.drawText(chartData.legend, HOR_PADDING * 5, h - VERT_PADDING, labelTextPaint);

        // draw the axis
        Path path = new Path();
        path.moveTo(LEFT_OFFSET, h - bottomTextHeight - xLabelTextHeight);
        path.lineTo(w - yLabelTextWidth, h - bottomTextHeight - xLabelTextHeight);
        canvas.drawPath(path, gridLineSolidPaint);


        // draw the vertical gridlines
        float dx = (float) (w - LEFT_OFFSET - yLabelTextWidth) / (chartData.gridlines.size() - 1);

        // Gridlines are spaced evenly, the first at LEFT_OFFSET and the last at the plot's right
        // edge; for example a width of 1000, a right margin of 100 and 5 gridlines give dx = (1000
        // - 40 - 100) / 4 = 215. The lines go into one Path per style, so each style takes a
        // single drawPath.
        Path shortDashedLines = new Path();
        Path longDashedLines = new Path();
        Path solidLines = new Path();

        for (int i=0; i<chartData.gridlines.size(); i++){

            // A gridline of type NONE matches no branch below, so it keeps its slot in the spacing
            // and may still show a label.
            Gridline currentGridline = chartData.gridlines.get(i);

            // x location for this gridline
            float x = (i * dx) + LEFT_OFFSET;

            // draw the gridlines
            if (currentGridline.gridlineType == Gridline.GRIDLINE_TYPE_SHORT_DASHED){
                // Short dashed lines stop VERT_PADDING below the axis, while long dashed and solid
                // lines run down through the whole x-label strip.
                shortDashedLines.moveTo(x, TOP_OFFSET);
                shortDashedLines.lineTo(x, h - bottomTextHeight - xLabelTextHeight + VERT_PADDING);
            }
            else if (currentGridline.gridlineType == Gridline.GRIDLINE_TYPE_LONG_DASHED){
                longDashedLines.moveTo(x, TOP_OFFSET);
                longDashedLines.lineTo(x, h - bottomTextHeight);
            }
            else if (currentGridline.gridlineType == Gridline.GRIDLINE_TYPE_SOLID){
                solidLines.moveTo(x, TOP_OFFSET);
                solidLines.lineTo(x, h - bottomTextHeight);
            }

            // write the label for the vertical gridline, if label is ON
            if (currentGridline.labelON) {
                // The label sits just right of its line, with its baseline VERT_PADDING above the
                // legend strip.
                canvas.drawText(currentGridline.gridlineLabel, x + HOR_PADDING, h - bottomTextHeight - VERT_PADDING, labelTextPaint);
            }
        }

        canvas.drawPath(shortDashedLines, gridLineShortDashedPaint);
        canvas.drawPath(longDashedLines, gridLineLongDashedPaint);
        canvas.drawPath(solidLines, gridLineSolidPaint);





        // draw the horizontal gridlines
        calculateMinMaxY();
        // Example: points from 70 to 74 give minY 69 and maxY 75. NiceScale rounds the range 6 up
        // to 10, picks a tick spacing of 2 and widens the bounds to 68 and 76, so ticks = 8 / 2 =
        // 4.
        NiceScale yScale = new NiceScale(minY, maxY);
        int ticks = (int) ((yScale.niceMax - yScale.niceMin) / yScale.tickSpacing);
        // The pixel height is divided as a float, so the gridlines meet the data points' exact scale.
        float dy = (float) (h - TOP_OFFSET - bottomTextHeight - xLabelTextHeight) / ticks;

        longDashedLines = new Path();

        // the axis itself is the first line, so start above it
        for (int i = 1; i <= ticks; i++) {

            // y location for this gridline
            // this is the h - offset because the canvas origin is the top left of the screen, y grows as you move down
            float y = h - bottomTextHeight - xLabelTextHeight - (i * dy);

            // draw the gridlines
            longDashedLines.moveTo(LEFT_OFFSET, y);
            longDashedLines.lineTo(w - yLabelTextWidth, y);
        }

        canvas.drawPath(longDashedLines, gridLineLongDashedPaint);

        // draw the labels of the horizontal gridlines
        for (int i = 0; i < ticks; i++) {

            // y location for this gridline
            // this is the h - offset because the canvas origin is the top left of the screen, y grows as you move down
            float y = h - bottomTextHeight - xLabelTextHeight - (i * dy);

            // Labels run from the axis (i = 0) up to one step below the top line, so the topmost
            // gridline has no label. Each value is cast to int, so with a spacing of 0.5 the ticks
            // 79 and 79.5 both read 79.
            canvas.drawText(String.valueOf((int)(yScale.niceMin + i * yScale.tickSpacing)), w - yLabelTextWidth + HOR_PADDING, y, labelTextPaint);
        }





        // draw the data series
        int xScaleRight = w - yLabelTextWidth;
        // The series uses the same pixel box as the gridlines, with y spanning niceMin to niceMax,
        // so the points line up with the horizontal gridlines.
        int xScaleLeft = LEFT_OFFSET;
        int yScaleBottom = h - bottomTextHeight - xLabelTextHeight;
        int yScaleTop = TOP_OFFSET;

        // if no series data was found, we're done
        ArrayList<ChartDataPoint> dataSeries = chartData.points;
        // With no points, only the grid and labels are drawn; their y scale came from the last
        // weight setting in calculateMinMaxY.
        if (dataSeries.size() == 0)
            return;

        ArrayList<ChartPoint> chartPoints = new ArrayList<>();
        float px, py;
        Path pathLines = new Path();
        // The first point is mapped on its own so the path can start there; a single point is
        // drawn as a circle with no line.
        px = valueToPx(xScaleLeft, xScaleRight, chartData.minX, chartData.maxX, dataSeries.get(0).x_value);
        py = valueToPy(yScaleTop, yScaleBottom, yScale.niceMin, yScale.niceMax, dataSeries.get(0).y_value);
        ChartPoint point =  new ChartPoint();
        point.x = px;
        point.y = py;
        chartPoints.add(point);
        if (dataSeries.size() > 1) {
            // Points are joined in list order, so the line runs left to right only when the list
            // is sorted by x.
            pathLines.moveTo(px, py);
            for (int i = 1; i < dataSeries.size(); i++) {

                px = valueToPx(xScaleLeft, xScaleRight, chartData.minX, chartData.maxX, dataSeries.get(i).x_value);
                py = valueToPy(yScaleTop, yScaleBottom, yScale.niceMin, yScale.niceMax, dataSeries.get(i).y_value);
                point =  new ChartPoint();
                point.x = px;
                point.y = py;
                chartPoints.add(point);
                pathLines.lineTo(px, py);
            }
            canvas.drawPath(pathLines, lineSeriePaint);
        }

        //Now draw the points
        for (int i = 0; i < chartPoints.size(); i++) {
            // Circles are drawn after the line so they cover it: a white fill first, then a red
            // ring of the same radius.
            canvas.drawCircle(chartPoints.get(i).x, chartPoints.get(i).y, POINT_RADIUS, pointFillPaint);
            canvas.drawCircle(chartPoints.get(i).x, chartPoints.get(i).y, POINT_RADIUS, pointStrokePaint);
        }

    }

    // maps a value to a y pixel; larger values are drawn higher, towards top
    private float valueToPy(int top, int bottom, double minY, double maxY, double y) {
        // Linear map with y flipped: with top 40, bottom 500, range 68 to 76 and y 72, the result
        // is 500 - 4 * 460 / 8 = 270, halfway up.
        return (float) (bottom - ((y - minY) * (bottom - top) / (maxY - minY)));
    }

    private float valueToPx(int left, int right, double minX, double maxX, double x) {
        // Linear map onto left..right: with left 40, right 900, range 0 to 6 and x 3, the result
        // is 40 + 3 * 860 / 6 = 470.
        return (float) (left + ((x - minX) * (right - left) / (maxX - minX)));
    }

    public void setData(ChartData chartdata) {
        chartData = chartdata;

        // redraw the view
        invalidate();
    }

    private void calculateMinMaxY() {
        ArrayList<ChartDataPoint> dataPoints = chartData.points;


        // With no data, the scale is centred on the last saved weight, so 80 gives 79 to 81 and
        // the grid still has a range to show.
        if (dataPoints.size() == 0){
            double weight = SettingsUtils.getLastWeightSetting(context);

            minY = weight - 1;
            maxY = weight + 1;

            return;
        }

        minY = chartData.points.get(0).y_value;
        maxY = chartData.points.get(0).y_value;

        for (int i=0; i<chartData.points.size(); i++){

            if (chartData.points.get(i).y_value < minY)
                minY = chartData.points.get(i).y_value;

            if (chartData.points.get(i).y_value > maxY)
                maxY = chartData.points.get(i).y_value;
        }

        // Padding by one unit keeps the extreme points off the plot's edges and keeps the range
        // given to NiceScale above zero, even when all values are equal.
        minY -= 1;
        maxY += 1;

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector first so flings are recognised; the return
        // value still comes from View's default handling.
        mDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    /**
     * A swipe right moves to the previous interval and a swipe left to the next; returning false
     * makes onFling report the fling as not consumed.
     */
    public boolean onSwipeRight() {

        weightsFragment.prevInterval();

        return false;
    }

    public boolean onSwipeLeft() {

        weightsFragment.nextInterval();

        return false;
    }

    class MyGestureListener extends SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only mostly horizontal flings count: for example diffX -150, diffY 40 and
                // velocityX 300 pass both thresholds and, since diffX is negative, call
                // onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            result = onSwipeRight();
                        } else {
                            result = onSwipeLeft();
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception while handling the fling is printed, and the fling reports false.
                exception.printStackTrace();
            }

            return result;
        }
    }



}
