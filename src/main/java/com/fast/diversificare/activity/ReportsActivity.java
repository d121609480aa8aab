/*
 * Builds bar charts of how often ingredient names appear in the signed-in user's stored entries.
 * It reads once from the node for the current month and, when too few dated entries are found,
 * also from the previous month. loadTodayExpenses and loadPastMonthExpenses fill three lists
 * through collectExpenses. refreshReport turns those lists into count maps sorted by count, and
 * drawChart plots the first MAX_BARS entries of the map for the current reportType. The buttons
 * switch reportType and redraw a cached map, or reload when that map is empty. expenseCount is
 * shared across both month reads, so the MAX_EXPENSES cap spans them together.
 */
package com.fast.diversificare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fast.diversificare.R;
import com.fast.diversificare.model.Expense;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.util.AppConstants;
import app.util.AppDialogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ReportsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Upper bound on bars and legend entries; topEntries and toBarEntries both cut at this size.
     */
    private static final Integer MAX_BARS = 4;
    /**
     * Number of dated child nodes counted before entries stop being collected; while the count
     * stays below it, the previous month is read as well.
     */
    private static final Integer MAX_EXPENSES = 14;

    private BarChart barChart;
    private TextView titleView;

    /**
     * Formats a date into the month key used as the child node under the user's path.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
    /**
     * Running count of dated nodes accepted by collectExpenses. It is reset only in
     * loadTodayExpenses, so the previous-month read continues from the current month's total.
     */
    private int expenseCount = 0;

    /**
     * Stays NONE until a button is pressed; refreshReport treats NONE like MOST_LIKED, matching
     * the initial title set in onCreate.
     */
    private ReportType reportType = ReportType.NONE;

    /**
     * Cached results of the last refreshReport, sorted by descending count; onClick redraws from
     * these without a new read.
     */
    private Map<String, Integer> offeredCounts = new LinkedHashMap<>();
    private Map<String, Integer> likedCounts = new LinkedHashMap<>();
    private Map<String, Integer> leastFavouriteCounts = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_reports);
        barChart = findViewById(R.id.barChart);

        findViewById(R.id.button_offered_report).setOnClickListener(this);
        findViewById(R.id.button_liked_report).setOnClickListener(this);
        findViewById(R.id.button_least_report).setOnClickListener(this);


        titleView = findViewById(R.id.reports_days);
        titleView.setText(R.string.most_liked_foods);

        loadTodayExpenses();

    }

    @Override
    public void onClick(View v) {
        // A non-empty cached map is drawn directly, and only an empty one triggers a fresh read.
        // After the first load, the data is therefore read again only for an empty report.
        switch (v.getId()) {
            case R.id.button_offered_report:
                reportType = ReportType.MOST_OFFERED;
                titleView.setText(R.string.most_offered_foods);
                if (offeredCounts.size() > 0) {
                    drawChart(offeredCounts);
                    break;
                }
                loadTodayExpenses();
                break;
            case R.id.button_liked_report:
                reportType = ReportType.MOST_LIKED;
                titleView.setText(R.string.most_liked_foods);
                if (likedCounts.size() > 0) {
                    drawChart(likedCounts);
                    break;
                }
                loadTodayExpenses();
                break;
            case R.id.button_least_report:
                reportType = ReportType.LEAST_FAVOURITES;
                titleView.setText(R.string.least_favourites_foods);
                if (leastFavouriteCounts.size() > 0) {
                    drawChart(leastFavouriteCounts);
                    break;
                }
                loadTodayExpenses();
                break;
        }
    }

    /**
     * Value labels on the bars show whole counts; the cast truncates, so 3.0 becomes "3".
     */
    public class IntegerValueFormatter implements IValueFormatter {
        public IntegerValueFormatter() {
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return "" + (int) value;
        }
    }


    /**
     * Keeps the first MAX_BARS entries in the map's iteration order; on a map from
     * countOccurrences these are the highest counts. A map with fewer entries is copied whole.
     */
    private static Map<String, Integer> topEntries(Map<String, Integer> map) {
        Map<String, Integer> result = new LinkedHashMap<>();

        int count = 0;
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (count >= MAX_BARS)
                break;

            result.put(entry.getKey(), entry.getValue());
            count++;
        }

        return result;
    }

    /**
     * Collections.sort is stable, so entries with equal counts keep their first-seen order, e.g.
     * {a=1, b=2, c=2} becomes {b=2, c=2, a=1}. The result is a LinkedHashMap, which is what keeps
     * that order for callers.
     */
    private static HashMap<String, Integer> sortByCountDesc(Map<String, Integer> frequenciesMap) {
        ArrayList<Map.Entry<String, Integer>> frequencyList = new ArrayList<>(frequenciesMap.entrySet());

        Collections.sort(frequencyList, (f1, f2) -> f2.getValue().compareTo(f1.getValue()));

        HashMap<String, Integer> sortedFrequencyMap = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : frequencyList) {
            sortedFrequencyMap.put(entry.getKey(), entry.getValue());
        }

        return sortedFrequencyMap;
    }

    /**
     * Starts the first read, for the current month; the callback decides whether the previous
     * month is read as well.
     */
    private void loadTodayExpenses() {

        AppDialogs.showLoadingDialog(this);

        // requireNonNull throws a NullPointerException when no user is signed in, before any read
        // is made.
        DatabaseReference expenseRef = FirebaseDatabase
                .getInstance(AppConstants.databaseUrl)
                .getReference()
                .child(AppConstants.expensesPath)
                .child(Objects.requireNonNull(FirebaseAuth.getInstance().getUid()))
                .child(dateFormat.format(new Date()).trim());

        // Both month reads fill these same three lists, which are counted only once, in
        // refreshReport.
        List<String> allMeals = new ArrayList<>();
        List<String> likedMeals = new ArrayList<>();
        List<String> leastFavMeals = new ArrayList<>();

        // Reset before each load so that a reload does not add to the previous total.
        expenseCount = 0;

        expenseRef
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {

                            collectExpenses(dataSnapshot, allMeals, likedMeals, leastFavMeals);

                        }


                        // Example: four accepted dated nodes this month gives 4 < MAX_EXPENSES, so
                        // the previous month is read and its nodes are counted from 5 onward.
                        if (expenseCount < MAX_EXPENSES) {

                            loadPastMonthExpenses(allMeals, likedMeals, leastFavMeals);

                        } else {

                            refreshReport(allMeals, likedMeals, leastFavMeals);

                        }

                        // The dialog is dismissed in both branches here; when the previous month
                        // is read, its success callback does not dismiss it again.
                        AppDialogs.dismissLoadingDialog();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppDialogs.dismissLoadingDialog();
                        Toast.makeText(ReportsActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Replaces all three cached maps, then draws the one matching reportType. An empty list draws
     * an empty map, which shows the no-data text, and the toast appears only if its message
     * resource is not empty.
     */
    private void refreshReport(List<String> allMeals, List<String> likedMeals, List<String> leastFavMeals) {

        offeredCounts = countOccurrences(allMeals);
        likedCounts = countOccurrences(likedMeals);
        leastFavouriteCounts = countOccurrences(leastFavMeals);

        if (reportType.equals(ReportType.MOST_LIKED) || reportType.equals(ReportType.NONE)) {
            if (likedMeals.size() > 0) {
                drawChart(likedCounts);
            } else {
                drawChart(Collections.<String, Integer>emptyMap());
                if (!getString(R.string.no_liked_foods).isEmpty()) {
                    Toast.makeText(ReportsActivity.this, getString(R.string.no_liked_foods), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (reportType.equals(ReportType.MOST_OFFERED)) {
            if (offeredCounts.size() > 0) {
                drawChart(offeredCounts);
            } else {
                drawChart(Collections.<String, Integer>emptyMap());
                if (!getString(R.string.no_meals_added).isEmpty()) {
                    Toast.makeText(ReportsActivity.this, getString(R.string.no_meals_added), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (reportType.equals(ReportType.LEAST_FAVOURITES)) {
            if (leastFavMeals.size() > 0) {
                drawChart(leastFavouriteCounts);
            } else {
                drawChart(Collections.<String, Integer>emptyMap());
                if (!getString(R.string.no_meals_added).isEmpty()) {
                    Toast.makeText(ReportsActivity.this, getString(R.string.no_meals_added), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads the month node one calendar month back, so a date in March reads the February key. It
     * appends to the same lists and then refreshes the report.
     */
    private void loadPastMonthExpenses(final List<String> allMeals, final List<String> likedMeals, final List<String> leastFavMeals) {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);

        FirebaseDatabase
                .getInstance(AppConstants.databaseUrl)
                .getReference()
                .child(AppConstants.expensesPath)
                .child(Objects.requireNonNull(FirebaseAuth.getInstance().getUid()))
                .child(dateFormat.format(lastMonth.getTime()).trim())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            collectExpenses(dataSnapshot, allMeals, likedMeals, leastFavMeals);

                        }

                        refreshReport(allMeals, likedMeals, leastFavMeals);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppDialogs.dismissLoadingDialog();
                        Toast.makeText(ReportsActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Bars take x positions 0 to MAX_BARS - 1 in map order, matching the index labels, e.g.
     * {b=3, c=3, a=1} gives (0,3), (1,3), (2,1).
     */
    private List<BarEntry> toBarEntries(Map<String, Integer> frequenciesMap) {
        List<BarEntry> chartData = new ArrayList<>();

        if (!frequenciesMap.isEmpty()) {
            int counter = 0;

            for (Map.Entry<String, Integer> entry : frequenciesMap.entrySet()) {
                if (counter < MAX_BARS) {
                    counter++;
                    chartData.add(new BarEntry(counter - 1, Float.valueOf(entry.getValue())));
                }
            }

        }

        return chartData;
    }

    /**
     * Visits the snapshot's date children in reverse of their snapshot order, so the children
     * listed last are counted first and are the ones kept when the MAX_EXPENSES cap is reached.
     * Each child key is parsed with datePattern. Keys that fail to parse, or that fall after the
     * current moment, are skipped and not counted.
     */
    private void collectExpenses(@NonNull DataSnapshot dataSnapshot, List<String> allMeals, List<String> likedMeals, List<String> leastFavMeals) {
        List<DataSnapshot> dateSnapshots = new ArrayList<>();

        for (DataSnapshot next : dataSnapshot.getChildren()) {
            dateSnapshots.add(next);
        }

        Collections.reverse(dateSnapshots);

        for (DataSnapshot snapshot : dateSnapshots) {
            Date date = null;

            try {
                date = new SimpleDateFormat(AppConstants.datePattern, Locale.US).parse(snapshot.getKey());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date today = new Date();

            // Only accepted dates raise expenseCount, so the cap counts dated nodes, not
            // individual entries.
            if (date != null && (date.before(today) || date.equals(today))) {
                expenseCount++;

                for (DataSnapshot expense : snapshot.getChildren()) {
                    Expense expenseItem = expense.getValue(Expense.class);

                    // Once expenseCount passes MAX_EXPENSES, the first entry of each later date
                    // breaks out, so those dates add nothing; with a limit of 14, the 15th
                    // accepted date and all later ones are ignored.
                    if (expenseCount <= MAX_EXPENSES) {

                        expenseItem.setId(expense.getKey());
                        // Every entry adds its ingredient names to allMeals, whatever its type.
                        // The type then decides whether they also go to likedMeals or
                        // leastFavMeals, and entries of other types go to neither.
                        allMeals.addAll(expenseItem.getIngredients().keySet());

                        if (expenseItem.getType().equalsIgnoreCase(AppConstants.expenseType)) {
                            likedMeals.addAll(expenseItem.getIngredients().keySet());
                        } else if (expenseItem.getType().equalsIgnoreCase(AppConstants.incomeType)) {
                            leastFavMeals.addAll(expenseItem.getIngredients().keySet());
                        }

                    } else {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Trims the map to MAX_BARS before building the bars, legend and axis labels, so all three
     * line up by index.
     */
    private void drawChart(Map<String, Integer> frequenciesMap) {
        barChart = findViewById(R.id.barChart);

        frequenciesMap = topEntries(frequenciesMap);

        BarDataSet dataSet = new BarDataSet(toBarEntries(frequenciesMap), "");
        dataSet.setBarBorderWidth(0f);
        dataSet.setValueTextSize(12f);
        // Bars and legend both take MATERIAL_COLORS by index, so legend entry i gets the color of
        // bar i.
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);

        Legend legend = barChart.getLegend();
        legend.setTextSize(12f);
        // The custom legend carries the names, since the axis labels are turned off below.
        legend.setCustom(buildLegendEntries(frequenciesMap.keySet()));
        legend.setWordWrapEnabled(true);


        BarData barData = new BarData(dataSet);
        XAxis xAxis = barChart.getXAxis();
        IndexAxisValueFormatter barChartFormatter = new IndexAxisValueFormatter(frequenciesMap.keySet());
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(barChartFormatter);
        xAxis.setDrawGridLines(false);


        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getXAxis().setDrawLabels(false);
        barChart.setFitBars(true);
        barChart.setScaleEnabled(false);

        // An empty map clears the data, so the chart shows the no-data text instead of empty bars.
        if (frequenciesMap.isEmpty()) {
            barChart.setNoDataText(getString(R.string.no_data_for_report));
            barChart.setData(null);
        } else {
            barChart.setData(barData);
        }

        barChart.getDescription().setEnabled(false);

        barData.setValueFormatter(new IntegerValueFormatter());

        barChart.animateY(800);

        barChart.invalidate();
    }

    //Generate data for legend
    private List<LegendEntry> buildLegendEntries(Set<String> keys) {
        List<LegendEntry> legends = new ArrayList<>();
        List<String> labels = new ArrayList<>(keys);

        int[] colors = ColorTemplate.MATERIAL_COLORS;

        // When there are more keys than colors, the legend is left empty rather than partly built.
        if (colors.length >= keys.size()) {
            for (int i = 0; i < keys.size(); i++) {
                LegendEntry entry = new LegendEntry();
                entry.formColor = colors[i];
                entry.label = labels.get(i);
                legends.add(entry);
            }
        }

        return legends;
    }

    /**
     * Counts each name in the list, e.g. [b, a, b, c, b, a] gives {b=3, a=2, c=1} after sorting.
     * An empty list returns an empty map without sorting.
     */
    private Map<String, Integer> countOccurrences(List<String> list) {
        Map<String, Integer> occurrences = new LinkedHashMap<>();

        if (list.size() == 0) {
            return occurrences;
        }

        for (String item : list) {
            int count;

            if (occurrences.containsKey(item)) {
                count = occurrences.get(item);
            } else {
                count = 0;
            }

            count++;

            occurrences.put(item, count);
        }

        return ReportsActivity.sortByCountDesc(occurrences);
    }

    public enum ReportType {MOST_LIKED, MOST_OFFERED, LEAST_FAVOURITES, NONE}
}
