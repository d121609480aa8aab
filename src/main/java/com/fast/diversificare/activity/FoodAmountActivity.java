/*
 * Charts the signed-in user's daily food totals from the realtime database as a line chart, with
 * buttons that switch between liquid, solid and combined totals. loadMeals reads the current month
 * node. When that month gives fewer than MAX_DAYS usable days, loadRecentMeals also reads the
 * previous month. Both reads feed parseSnapshot, which adds each meal to three insertion-ordered
 * maps through accumulateMeal and scaleAmount. The maps and dayCount are shared by both reads, so
 * they are reset together before each new load. showSelectedReport then picks one map by the
 * current filter, and renderChart draws it.
 */
package com.fast.diversificare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fast.diversificare.R;
import com.fast.diversificare.model.Expense;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import app.util.AppConstants;
import app.util.AppDialogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public class FoodAmountActivity extends AppCompatActivity implements View.OnClickListener {

     /**
      * Formats a date into the month node key under the expenses path; it builds both the current
      * and the previous month key.
      */
     private SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
    private LineChart lineChart;
    /**
     * Counts the parseable, non-future days seen across both month reads. It keeps growing past
     * MAX_DAYS, which is how loadMeals knows the previous month can be skipped.
     */
    private int dayCount = 0;
    private TextView daysLabel;
    /**
     * NONE is the state before any button is pressed, and it is charted like SOLIDS.
     */
    private FoodAmountActivity.ReportFilter filter = FoodAmountActivity.ReportFilter.NONE;
    /**
     * Each map goes from label key to summed amount; LinkedHashMap keeps insertion order, which
     * renderChart relies on to lay out the x axis.
     */
    private Map<String, Long> liquidTotals = new LinkedHashMap<String, Long>();
    private Map<String, Long> solidTotals = new LinkedHashMap<String, Long>();
    private Map<String, Long> allTotals = new LinkedHashMap<String, Long>();

    /**
     * Upper bound on how many days contribute meals; the day that pushes dayCount past it, and
     * every day after, add nothing.
     */
    private static final Integer MAX_DAYS = 14;

    /**
     * Starts a full reload with fresh maps and dayCount at 0 before the first read, so totals from
     * an earlier load are never added twice.
     */
    private void loadMeals() {
        solidTotals = new LinkedHashMap<String, Long>();
        allTotals = new LinkedHashMap<String, Long>();
        liquidTotals = new LinkedHashMap<String, Long>();

         AppDialogs.showLoadingDialog(FoodAmountActivity.this);

        FirebaseDatabase db = FirebaseDatabase.getInstance(AppConstants.databaseUrl);
        // The month key comes from today's date; requireNonNull throws at once when no user is
        // signed in, because getUid() is then null.
        DatabaseReference ref = db.getReference().child(AppConstants.expensesPath).child(java.util.Objects.requireNonNull(FirebaseAuth.getInstance().getUid())).child(dateFormat.format((new Date())).trim());

        dayCount = 0;
        ref.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    parseSnapshot(dataSnapshot);
                }

                // Once this month has given MAX_DAYS days, any older day would only push dayCount
                // past the limit and add nothing, so the chart is drawn at once. Otherwise the
                // previous month is read, and that read draws the chart.
                if (dayCount >= MAX_DAYS)
                    showSelectedReport(liquidTotals, solidTotals, allTotals);
                else
                    loadRecentMeals();

                 AppDialogs.dismissLoadingDialog();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                 AppDialogs.dismissLoadingDialog();

                Toast.makeText(FoodAmountActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Reads the month node one calendar month back. Calendar.add rolls the year, so in January it
     * reads December of the year before. Results go into the same maps, and dayCount continues
     * from where the current month left it.
     */
    private void loadRecentMeals() {
        Calendar calendar = Calendar.getInstance(); // today
        calendar.add(Calendar.MONTH, -1); // subtract 1 month

        FirebaseDatabase db = FirebaseDatabase.getInstance(AppConstants.databaseUrl);
        Query recentQuery = db.getReference().child(AppConstants.expensesPath).child(java.util.Objects.requireNonNull(FirebaseAuth.getInstance().getUid())).child(dateFormat.format(calendar.getTime()).trim());
        recentQuery.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {


                    parseSnapshot(dataSnapshot);
                }

                // Drawn whether or not the previous month had data, so an empty previous month
                // still shows the current month's totals.
                showSelectedReport(liquidTotals, solidTotals, allTotals);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                 AppDialogs.dismissLoadingDialog();
                Toast.makeText(FoodAmountActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Shows no data message if there is no data to shown
     */
    private void showNoData() {
        lineChart.setNoDataText(this.getString(R.string.no_data_for_report)); //will be shown when data set is null
        lineChart.setData(null);
    }

    @Override
    public void onClick(View view) {

        // Each button sets the filter and label first, so a reload charts the right map. A
        // non-empty cached map is drawn without a new read, and an empty one triggers loadMeals.
        switch (view.getId()) {

            case R.id.button_all_report:

                filter = FoodAmountActivity.ReportFilter.ALL;
                daysLabel.setText(R.string.all_foods);
                if (solidTotals.size() > 0) {
                    renderChart(allTotals);
                    break;
                } else {
                    loadMeals();
                }

                break;
            case R.id.button_liquids_report:

                filter = FoodAmountActivity.ReportFilter.LIQUIDS;
                daysLabel.setText(R.string.liquid_foods);
                if (liquidTotals.size() > 0) {
                    renderChart(liquidTotals);
                    break;
                } else {
                    loadMeals();
                }

                break;
            case R.id.button_solids_report:

                filter = FoodAmountActivity.ReportFilter.SOLIDS;
                daysLabel.setText(R.string.solid_foods);
                if (solidTotals.size() > 0) {
                    renderChart(solidTotals);
                    break;
                } else {
                    loadMeals();
                }
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_amount);
        lineChart = findViewById(R.id.lineChart);
        findViewById(R.id.button_liquids_report).setOnClickListener(this);
        findViewById(R.id.button_solids_report).setOnClickListener(this);
        findViewById(R.id.button_all_report).setOnClickListener(this);

        daysLabel = findViewById(R.id.report_food_amount_days);
        // Matches the default filter NONE, which is charted as solids.
        daysLabel.setText(R.string.solid_foods);

        // First load; the chart stays empty until the read returns.
        loadMeals();
    }


    /**
     * Turns map values into chart points whose x is the position in iteration order: 0, 1, 2 and
     * so on. renderChart builds the axis labels in the same order, so label i names point i. An
     * empty map gives an empty list.
     */
    private List<Entry> buildEntries(Map<String, Long> data) {
        List<Entry> entries = new ArrayList<Entry>();

        if (!data.isEmpty()) {
            int idx = 0;
            for (Map.Entry<String, Long> entry : data.entrySet()) {
                entries.add(new Entry(idx, entry.getValue()));
                idx++;
            }
        }


        return entries;
    }

    /**
     * Copies the entries into a list and walks it backwards into a new map; for example, keys
     * inserted A, B, C come out as C, B, A.
     */
    private Map<String, Long> reverseMap(Map<String, Long> data) {
        ListIterator<Map.Entry<String, Long>> li = new ArrayList<Map.Entry<String, Long>>(data.entrySet()).listIterator(data.size());
        Map<String, Long> reversedMap = new LinkedHashMap<String, Long>();
        while (li.hasPrevious()) {
            Map.Entry<String, Long> entry = li.previous();
            reversedMap.put(entry.getKey(), entry.getValue());
        }

        return reversedMap;
    }

    /**
     * The first label is always replaced, because the two conditions cover all four filter values:
     * foodAmountG for SOLIDS, ALL and NONE, and foodAmountMl for LIQUIDS.
     */
    private LegendEntry buildDescription(int color) {
        LegendEntry description = new LegendEntry();
        description.label = getString(R.string.foodAmount);
        description.formColor = color;

        if (filter.equals(FoodAmountActivity.ReportFilter.SOLIDS) || filter.equals(FoodAmountActivity.ReportFilter.ALL) || filter.equals(FoodAmountActivity.ReportFilter.NONE))
            description.label = getString(R.string.foodAmountG);
        else if (filter.equals(FoodAmountActivity.ReportFilter.LIQUIDS))
            description.label = getString(R.string.foodAmountMl);
        return description;
    }

    /**
     * The parameters shadow the fields of the same names, and callers pass those fields. An empty
     * chosen map still goes through renderChart, which clears the chart and shows the no-data text
     * before the toast appears.
     */
    private void showSelectedReport(Map<String, Long> liquidTotals, Map<String, Long> solidTotals, Map<String, Long> allTotals) {

        if (filter.equals(FoodAmountActivity.ReportFilter.SOLIDS) || filter.equals(FoodAmountActivity.ReportFilter.NONE)) {
            if (solidTotals.size() > 0)
                renderChart(solidTotals);
            else {
                renderChart(Collections.<String, Long>emptyMap());
                Toast.makeText(this, getString(R.string.no_liked_foods), Toast.LENGTH_SHORT).show();
            }
        } else if (filter.equals(FoodAmountActivity.ReportFilter.LIQUIDS)) {
            if (liquidTotals.size() > 0)
                renderChart(liquidTotals);
            else {
                renderChart(Collections.<String, Long>emptyMap());
                Toast.makeText(this, getString(R.string.no_meals_added), Toast.LENGTH_SHORT).show();
            }

        } else if (filter.equals(FoodAmountActivity.ReportFilter.ALL)) {
            if (allTotals.size() > 0)
                renderChart(allTotals);
            else {
                renderChart(Collections.<String, Long>emptyMap());
                Toast.makeText(this, getString(R.string.no_meals_added), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The month's children are copied to a list and reversed, so days are visited in the reverse
     * of the snapshot's order, and the first MAX_DAYS days visited are the ones kept.
     */
    private void parseSnapshot(DataSnapshot dataSnapshot) {

        List<DataSnapshot> days = new ArrayList<DataSnapshot>();

        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            days.add(ds);
        }

        Collections.reverse(days);

        for (DataSnapshot day : days) {

            java.util.Date date = null;
            try {
                // Day keys are parsed with datePattern; a key that does not parse leaves date
                // null, and that day is skipped below.
                SimpleDateFormat format = new SimpleDateFormat(AppConstants.datePattern, Locale.US);
                date = format.parse(java.util.Objects.requireNonNull(day.getKey()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date today = new Date();

            // skip days that could not be parsed or lie in the future
            if (date == null || date.after(today))
                continue;

            // Counted before the meal loop, so the check below sees this day's 1-based position:
            // days 1 to 14 pass, and day 15 breaks on its first meal. A day with no meals still
            // counts.
            dayCount++;

            for (DataSnapshot mealEntry : day.getChildren()) {
                Expense expense = mealEntry.getValue(Expense.class);

                if (dayCount <= MAX_DAYS) {
                    expense.setId(mealEntry.getKey());

                    // A unit of "ml" in any letter case goes to liquids. Every other unit,
                    // including tsp and tbsp, goes to solids, and every meal also goes to
                    // allTotals.
                    if (expense.getMeasurementUnit().equalsIgnoreCase("ml"))
                        accumulateMeal(liquidTotals, day, expense);
                    else
                        accumulateMeal(solidTotals, day, expense);
                    accumulateMeal(allTotals, day, expense);
                } else {
                    // Leaves only this day's meal loop; later days are still counted but stop here
                    // too.
                    break;
                }
            }

        }
    }

    /**
     * Adds the scaled amount into targetMap under the first six characters of the day key, so days
     * sharing those characters share one point. For example, 30 already stored plus a new 15 gives
     * 45. A key shorter than six characters makes substring throw.
     */
    private void accumulateMeal(Map<String, Long> targetMap, DataSnapshot day, Expense expense) {
        Long amount = scaleAmount(expense.getMeasurementUnit(), expense.getAmount());
        String key = day.getKey().substring(0, 6);

        if (targetMap.containsKey(key)) {
            Long relativeValue = targetMap.get(key);
            targetMap.put(key, amount + relativeValue);
        } else {
            targetMap.put(key, amount);
        }

    }

    /**
     * Multiplies teaspoon units by 4 and tablespoon units by 15, matching case-insensitively;
     * other units pass unchanged. So 2 tbsp becomes 30 and 3 tsp becomes 12.
     */
    private static Long scaleAmount(String measurementUnit, Long amount) {
        if (measurementUnit.equalsIgnoreCase("tsp") || measurementUnit.equalsIgnoreCase("lingurita"))
            amount = amount * 4;
        else if (measurementUnit.equalsIgnoreCase("tbsp") || measurementUnit.equalsIgnoreCase("lingura"))
            amount = amount * 15;
        return amount;
    }

    /**
     * parseSnapshot inserts the current month first and each month's days in reverse snapshot
     * order. Reversing puts the previous month first and each month's days back in snapshot order,
     * left to right.
     */
    private void renderChart(Map<String, Long> dataMap) {

         Map<String, Long> reversedMap = reverseMap(dataMap);

        // Looks up the same chart view that onCreate found.
        lineChart = findViewById(R.id.lineChart);

        LineDataSet dataSet = new LineDataSet(buildEntries(reversedMap), "");
        dataSet.setValueTextSize(12f);
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);

        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); //sets bezier/direct mode

        dataSet.setFillAlpha(255);
        dataSet.setDrawCircles(false);
        Legend legend = lineChart.getLegend();
        legend.setTextSize(12f);

         // One color serves the line, the circles and the single custom legend entry, so they
         // match.
         int  color = ContextCompat.getColor(this, android.R.color.holo_blue_bright);
        legend.setCustom(Collections.singletonList(buildDescription(color)));

        legend.setWordWrapEnabled(true);

        dataSet.setColor(color);
        dataSet.setCircleColor(color);

        LineData data = new LineData(dataSet);
        lineChart.getLegend().setEnabled(true);
         XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularity(1f);

        // Labels come in the same order as the entries, one per point; the formatter maps each
        // axis index to its label.
        List<String> xAxisValues = new ArrayList<>(reversedMap.keySet());
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(60f);
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisMinimum(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Asks for one label per point without forcing it; with granularity 1 the axis steps only
        // in whole indices, so each label sits on a point.
        xAxis.setLabelCount(xAxisValues.size(), false);

        dataSet.setDrawValues(true);
        dataSet.setHighlightEnabled(true);
        // Value labels show whole numbers.
        dataSet.setValueFormatter(new IntegerValueFormatter());

        lineChart.getAxisLeft().setDrawLabels(false);
        lineChart.getAxisRight().setDrawLabels(false);

        // Disable scaling.
        lineChart.setScaleEnabled(false);

        lineChart.setDrawBorders(false);
        lineChart.setTouchEnabled(false);

        // An empty map leaves the data null, so the chart shows the no-data text instead of an
        // empty line.
        if (reversedMap.isEmpty()) showNoData();
        else lineChart.setData(data); //finally show the chart

        lineChart.getDescription().setEnabled(false);

        // With zero or one point there is no line to see, so large circles mark the point instead
        // of the default circle-free style.
        if (xAxisValues.size() < 2) {
            xAxis.setDrawAxisLine(false);
            styleDataSet(dataSet, color);
        }

        lineChart.animateY(800); //animates the chart
        lineChart.invalidate();
    }

    /**
     * Draws large circles with a same-colored hole and value text in that color; renderChart uses
     * this for charts with fewer than two points.
     */
    private void styleDataSet(LineDataSet dataSet, int color) {
        dataSet.setDrawCircles(true);
        dataSet.setDrawCircleHole(true);
        dataSet.setCircleColor(color);
        dataSet.setCircleRadius(10.0f);
        dataSet.setCircleColorHole(color);
        dataSet.setValueTextColor(color);
        dataSet.setCircleHoleRadius(5f);
        dataSet.setHighlightEnabled(true);
    }


    public enum ReportFilter {LIQUIDS, SOLIDS, ALL, NONE}


    /**
     * Truncates toward zero, so 45.0 shows "45" and 45.9 also shows "45".
     */
    public class IntegerValueFormatter implements IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                       ViewPortHandler viewPortHandler) {
            return "" + (int) value;
        }
    }
}
