package com.norvitia.weighttrackerandroid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.norvitia.weighttrackerandroid.AppRater;
import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.SettingsUtils;
import com.norvitia.weighttrackerandroid.UnitConversions;
import com.norvitia.weighttrackerandroid.activities.AddWeightActivity;
import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.charts.ChartData;
import com.norvitia.weighttrackerandroid.charts.ChartDataPoint;
import com.norvitia.weighttrackerandroid.charts.ChartView;
import com.norvitia.weighttrackerandroid.charts.Gridline;
import com.norvitia.weighttrackerandroid.models.DatabaseHelper;
import com.norvitia.weighttrackerandroid.models.WeightLogData;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeightsFragment extends Fragment {
  private static final int INTERVAL_WEEK = 1;
  private static final int INTERVAL_MONTH = 2;
  private static final int DAYS_IN_WEEK = 7;
  private static final int DAYS_IN_MONTH = 31;

  // start and end dates of the currently selected interval
  private Calendar startDateOfInterval;
  private Calendar endDateOfInterval;

  private int chartIntervalType; // INTERVAL_WEEK or INTERVAL_MONTH

  ToggleButton weekBtn;
  ToggleButton monthBtn;

  private ChartView chartView;

  private TextView intervalInfoTextView;
  private TextView weightInfoTextView;

  private boolean unitsMetrics; // true = metric, false = US/Imperial

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_weights, container, false);
    setHasOptionsMenu(true);

    String unitSetting = SettingsUtils.getUnitsSetting(getContext());
    unitsMetrics = unitSetting.matches("meters");

    intervalInfoTextView = view.findViewById(R.id.fragment_weights_interval_info_text);
    weightInfoTextView = view.findViewById(R.id.fragment_weights_weight_info_text_view);

    Button addWeightBtn = view.findViewById(R.id.fragment_weight_add_weight);
    addWeightBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showWeightSelectionActivity();
      }
    });

    weekBtn = view.findViewById(R.id.fragment_weights_week_btn);
    weekBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setChartIntervalType(INTERVAL_WEEK);
      }
    });
    monthBtn = view.findViewById(R.id.fragment_weights_month_btn);
    monthBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setChartIntervalType(INTERVAL_MONTH);
      }
    });

    FloatingActionButton fabPrev = view.findViewById(R.id.fragment_weights_prev_fab);
    fabPrev.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        prevInterval();
      }
    });
    FloatingActionButton fabNext = view.findViewById(R.id.fragment_weights_next_fab);
    fabNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        nextInterval();
      }
    });

    chartView = view.findViewById(R.id.fragment_weights_chart);
    // The chart gets a back reference to this fragment before the first data load.
    chartView.weightsFragment = this;
    chartView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // clicks on the chart are ignored
      }
    });

    // The interval type must be set before setFirstStartDateOfInterval, because that method picks
    // a Monday or the 1st based on it. updateToggleButtons needs the buttons found above.
    chartIntervalType = INTERVAL_WEEK;
    setFirstStartDateOfInterval();
    calculateIntervalDates();
    updateToggleButtons();

    AppRater.rateCounted(getActivity());

    return view;
  }


  public void nextInterval() {
    // Any value other than INTERVAL_WEEK is treated as a month.
    if (chartIntervalType == INTERVAL_WEEK) {
      // Week and month steps change only the start. The end and the chart are rebuilt from it in
      // calculateIntervalDates.
      startDateOfInterval.add(Calendar.WEEK_OF_YEAR, 1);
    } else {
      startDateOfInterval.add(Calendar.MONTH, 1);
    }
    calculateIntervalDates();
  }

  public void prevInterval() {
    if (chartIntervalType == INTERVAL_WEEK) {
      startDateOfInterval.add(Calendar.WEEK_OF_YEAR, -1);
    } else {
      startDateOfInterval.add(Calendar.MONTH, -1);
    }
    calculateIntervalDates();
  }

  // sets startDateOfInterval to the first date of the interval depending on the current interval type
  private void setFirstStartDateOfInterval() {
    startDateOfInterval = Calendar.getInstance();
    // Setting the hour to 0 and clearing minute, second and millisecond puts the start at local
    // midnight. Both getDayIndex and the query range count days from that instant.
    startDateOfInterval.set(Calendar.HOUR_OF_DAY, 0);
    startDateOfInterval.clear(Calendar.MINUTE);
    startDateOfInterval.clear(Calendar.SECOND);
    startDateOfInterval.clear(Calendar.MILLISECOND);
    if (chartIntervalType == INTERVAL_WEEK) {
      startDateOfInterval.setFirstDayOfWeek(Calendar.MONDAY);
      // Setting Monday as the first day of the week and then DAY_OF_WEEK moves to the Monday of
      // the current week. For a Sunday that is six days back, not forward.
      startDateOfInterval.set(Calendar.DAY_OF_WEEK, startDateOfInterval.getFirstDayOfWeek());
    } else {
      startDateOfInterval.set(Calendar.DAY_OF_MONTH, 1);
    }
  }

  // calculate the start and end dates of the interval based on the current interval type
  // startDateOfInterval contains beginning date of the interval. The end date varies depending the interval
  private void calculateIntervalDates() {
    Log.e("WEIGHT", "start day=" +
        startDateOfInterval.get(Calendar.DAY_OF_MONTH) +
        ", mth=" +
        startDateOfInterval.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) +
        " , y=" +
        startDateOfInterval.get(Calendar.YEAR));
    endDateOfInterval = Calendar.getInstance();
    endDateOfInterval.setTimeInMillis(startDateOfInterval.getTimeInMillis());
    if (chartIntervalType == INTERVAL_WEEK) {
      // The end is exclusive in effect: Monday 00:00 plus 7 days is the next Monday 00:00. The
      // week range text therefore shows the day before it, the Sunday, as its last date.
      endDateOfInterval.add(Calendar.DATE, DAYS_IN_WEEK);
    } else {
      // Month intervals always span 31 days from the 1st, whatever the month's real length. A
      // 30-day month therefore also pulls in the 1st of the next month, and February pulls in the
      // first days of March.
      endDateOfInterval.add(Calendar.DAY_OF_YEAR, DAYS_IN_MONTH);
    }
    getIntervalData();
  }

  // get the weight data that falls in the given interval
  // compute the average if more than 1 weight in the interval
  private void getIntervalData() {
    ChartData chartData = new ChartData();
    ArrayList<ChartDataPoint> allPointsToDraw = new ArrayList<>();
    Calendar startOfInterval = Calendar.getInstance();
    startOfInterval.setTimeInMillis(startDateOfInterval.getTimeInMillis());
    Calendar endOfInterval = Calendar.getInstance();
    endOfInterval.setTimeInMillis(endDateOfInterval.getTimeInMillis());
    SimpleDateFormat simpleDateFormatLegend = new SimpleDateFormat("LLLL d", Locale.getDefault());
    chartData.legend = simpleDateFormatLegend.format(startOfInterval.getTime());

    // The field is read again here, so the query and the info text both use the current setting.
    unitsMetrics = SettingsUtils.getUnitsSetting(getContext()).matches("meters");
    // The query asks for weights in the chosen unit system. The averages below assume every
    // returned value is in that single unit. BETWEEN is inclusive, so the end instant, the first
    // instant of the next interval, is left out.
    ArrayList<WeightLogData> allWeightDataInInterval = DatabaseHelper.getInstance(getContext()).getWeightDataBetween(startOfInterval.getTimeInMillis(), endOfInterval.getTimeInMillis() - 1, unitsMetrics);
    setWeightInfo(allWeightDataInInterval);

    int days;
    if (chartIntervalType == INTERVAL_MONTH) {
      days = DAYS_IN_MONTH;
    } else {
      days = DAYS_IN_WEEK;
    }
    ArrayList<ArrayList<WeightLogData>> weightsForEachDayInInterval = new ArrayList<>();
    for (int i = 0; i < days; i++) {
      weightsForEachDayInInterval.add(new ArrayList<WeightLogData>());
    }
    for (int i = 0; i < allWeightDataInInterval.size(); i++) {
      int dayIndex = getDayIndex(startDateOfInterval.getTimeInMillis(), allWeightDataInInterval.get(i).insertionTimeStamp);
      weightsForEachDayInInterval.get(dayIndex).add(allWeightDataInInterval.get(i));
    }

    for (int i = 0; i < days; i++) {
      ArrayList<WeightLogData> weightLogDataInADay = weightsForEachDayInInterval.get(i);
      // if there is no weight data in the day, skip over it
      if (weightLogDataInADay.size() <= 0) {
        continue;
      }
      double averageWeightInDay = calculateAverageWeight(weightLogDataInADay);
      ChartDataPoint chartPoint = new ChartDataPoint();
      // The x value is the centre of the day's slot: day 0 plots at 0.5 and day 6 at 6.5. The
      // slots are framed by minX = 0 and maxX = days.
      chartPoint.x_value = i + 0.5;
      chartPoint.y_value = averageWeightInDay;
      allPointsToDraw.add(chartPoint);
    }

    chartData.points = allPointsToDraw;

    chartData.minX = 0;
    chartData.maxX = days;

    ArrayList<Gridline> gridlines = new ArrayList<>();
    // This loop uses <= on purpose. It makes days + 1 gridlines so that both edges of the chart
    // get a line. The last one never gets a label because of the i < days checks.
    for (int i = 0; i <= days; i++) {
      Gridline gridline = new Gridline();
      gridline.labelON = false;
      if (chartIntervalType == INTERVAL_MONTH) {
        // Month gridlines: solid on the 1st of a month, long dashed with a day label on Mondays,
        // and short dashed on other days. The day-31 overlap into the next month draws its 1st
        // solid.
        if (startOfInterval.get(Calendar.DAY_OF_MONTH) == 1) {
          gridline.gridlineType = Gridline.GRIDLINE_TYPE_SOLID;
        } else if (startOfInterval.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && i < days) {
          gridline.gridlineType = Gridline.GRIDLINE_TYPE_LONG_DASHED;
          gridline.labelON = true;
          gridline.gridlineLabel = String.valueOf(startOfInterval.get(Calendar.DAY_OF_MONTH));
        } else {
          gridline.gridlineType = Gridline.GRIDLINE_TYPE_SHORT_DASHED;

        }
      } else {
        if (startOfInterval.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
          gridline.gridlineType = Gridline.GRIDLINE_TYPE_SOLID;
        } else {
          gridline.gridlineType = Gridline.GRIDLINE_TYPE_LONG_DASHED;
        }
        if (i < days) {
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E", Locale.getDefault());
          String weekDay = simpleDateFormat.format(startOfInterval.getTime());
          gridline.labelON = true;
          gridline.gridlineLabel = weekDay;
        }
      }
      gridlines.add(gridline);
      // This advances startOfInterval. It was copied from startDateOfInterval, so the field itself
      // is not moved. The legend was formatted before this loop began.
      startOfInterval.add(Calendar.DATE, 1);
    }

    chartData.gridlines = gridlines;



    chartView.setData(chartData);
    setIntervalInfoText();
  }

  // return the array index of the given day based on the start day given
  private int getDayIndex(long startDate, long currentDate) {
    // Calendar days since the start in the device's time zone: each instant's zone offset is added
    // before dividing, so a day that is 23 or 25 hours long because of a daylight saving change
    // still counts as one day.
    TimeZone timeZone = TimeZone.getDefault();
    long dayLength = 1000 * 60 * 60 * 24;
    return (int) ((currentDate + timeZone.getOffset(currentDate)) / dayLength - (startDate + timeZone.getOffset(startDate)) / dayLength);

  }

  // set chartIntervalType to be of type: INTERVAL_WEEK or INTERVAL_MONTH
  // redraw the graph based on the given type
  private void setChartIntervalType(int interval) {
    // Picking the type already shown does nothing, which avoids reloading the same data.
    if (chartIntervalType == interval) {
      return;
    }
    chartIntervalType = interval;
    updateToggleButtons();

    // set the calendar dates back to the first selectable date in the interval
    if (chartIntervalType == INTERVAL_MONTH) {
      // This keeps the current month. When switching from a week that spans two months, the month
      // of its Monday wins.
      startDateOfInterval.set(Calendar.DAY_OF_MONTH, 1);
    } else {
      // This rolls forward to the next Monday, never back, so switching to week view can land up
      // to six days later. Coming from a month start, that gives the first Monday on or after the
      // 1st.
      while (startDateOfInterval.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
        startDateOfInterval.add(Calendar.DATE, 1);
      }
    }
    calculateIntervalDates();
  }

  // update the selected state of the week and month toggle buttons
  private void updateToggleButtons() {
    weekBtn.setChecked(chartIntervalType == INTERVAL_WEEK);
    monthBtn.setChecked(chartIntervalType == INTERVAL_MONTH);
  }

  // start the activity where the user can add a new weight
  // set this fragment as the result target
  private void showWeightSelectionActivity() {
    ((MainActivity)getActivity()).firebaseEventAddWeight();

    Intent intent = new Intent(getActivity(), AddWeightActivity.class);
    intent.putExtra("weight_selection_mode", 1);
    // The request code 1 here must match the check in onActivityResult.
    startActivityForResult(intent, 1);
  }

  // action after the AddWeightActivity returns and has a result
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A weight is only added when the request code matches and the result is RESULT_OK. Then every
    // fragment is refreshed, this one included.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {

        // since this fragment inserted a new weight, update ALL fragments in the view pager
        ((MainActivity) getActivity()).updateFragments();
      }
    }
  }

  // calculate the average weight of an ArrayList of Weight objects
  // assumes that the given ArrayList is not empty
  private double calculateAverageWeight(ArrayList<WeightLogData> allWeightsInPeriod) {
    double weightSum = 0;
    for (int i = 0; i < allWeightsInPeriod.size(); i++) {
      weightSum += allWeightsInPeriod.get(i).insertedWeight;
    }
    // The list must not be empty. With zero entries this divides 0.0 by 0 and returns NaN instead
    // of throwing.
    return weightSum / allWeightsInPeriod.size();
  }

  // set the text of the dates in the interval based on the current interval
  private void setIntervalInfoText() {
    // the last day of the interval, the day before its exclusive end
    Calendar lastDayOfInterval = (Calendar) endDateOfInterval.clone();
    lastDayOfInterval.add(Calendar.DATE, -1);

    // set the month and year for a month interval
    if (chartIntervalType == INTERVAL_MONTH) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("LLLL y", Locale.getDefault());
      String monthYearString = simpleDateFormat.format(startDateOfInterval.getTime());
      intervalInfoTextView.setText(monthYearString);
      return;
    }

    // set the interval range text for a week interval
    if (startDateOfInterval.get(Calendar.YEAR) != lastDayOfInterval.get(Calendar.YEAR)) {
      // different years: month, day and year on both dates
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("LLL d, y", Locale.getDefault());
      String startDateString = simpleDateFormat.format(startDateOfInterval.getTime());
      String endDateString = simpleDateFormat.format(lastDayOfInterval.getTime());
      String fullIntervalString = startDateString + " - " + endDateString;
      intervalInfoTextView.setText(fullIntervalString);

    } else if (startDateOfInterval.get(Calendar.MONTH) != lastDayOfInterval.get(Calendar.MONTH)) {
      // different months: month and day on both dates, year once at the end
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("LLL d", Locale.getDefault());
      String startDateString = simpleDateFormat.format(startDateOfInterval.getTime());
      String endDateString = simpleDateFormat.format(lastDayOfInterval.getTime());

      String fullIntervalString = startDateString + " - " + endDateString + ", " + startDateOfInterval.get(Calendar.YEAR);

      intervalInfoTextView.setText(fullIntervalString);

    } else {
      // same month: month once, day range, then year
      SimpleDateFormat simpleHalfDateFormat = new SimpleDateFormat("LLL", Locale.getDefault());
      String intervalString = simpleHalfDateFormat.format(startDateOfInterval.getTime()) +
          " " +
          startDateOfInterval.get(Calendar.DAY_OF_MONTH) +
          " - " +
          lastDayOfInterval.get(Calendar.DAY_OF_MONTH) +
          ", " +
          startDateOfInterval.get(Calendar.YEAR);

      intervalInfoTextView.setText(intervalString);
    }
  }

  // set the weight information text of the given ArrayList
  // if the list has more than one weight, display the average instead
  private void setWeightInfo(ArrayList<WeightLogData> allWeights) {
    // An empty interval clears the text instead of showing a value.
    if (allWeights.size() == 0) {
      weightInfoTextView.setText("");

    } else if (allWeights.size() == 1) {

      String weightInfoText = UnitConversions.formatDecimal(allWeights.get(0).insertedWeight, 1) +
          " " +
          UnitConversions.getWeightUnits(getActivity(), unitsMetrics);

      weightInfoTextView.setText(weightInfoText);

    } else {
      String averageWeight = getString(R.string.average) +
          "  " +
          UnitConversions.formatDecimal((float) calculateAverageWeight(allWeights), 1) +
          " " + UnitConversions.getWeightUnits(getActivity(), unitsMetrics);
      weightInfoTextView.setText(averageWeight);
    }
  }
}
