/*
 * Shows a month calendar of attendance. onCreate wires the views, fills attendanceData with three
 * fixed sample records keyed by day of month, and builds the grid for the current month. The
 * previous and next buttons move currentCalendar by one month and rebuild the grid. Tapping a day
 * cell makes it the single selected cell and either fills the detail card from attendanceData or
 * hides the card. attendanceData is filled only once, so the same day numbers are marked and show
 * details in every month the user moves to.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.AttendanceModel;
import com.google.android.material.appbar.MaterialToolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SPTimeSheetActivity extends AppCompatActivity {

    // UI
    private TextView tvMonthYear, tvSelectedDateDetail, tvDetailCheckIn, tvDetailCheckOut, tvDetailStatus;
    private GridLayout calendarGrid;
    private CardView cardAttendanceDetail;

    // Data
    private Calendar currentCalendar;
    /**
     * Holds the one highlighted cell so that tapping another cell can clear the old highlight.
     */
    private View previouslySelectedDay = null;
    /**
     * Keyed only by day number with no month or year, so day 2 matches the 2nd of whichever month
     * is displayed.
     */
    private Map<Integer, AttendanceModel> attendanceData = new HashMap<>(); // Key: Day of month

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sptime_sheet);

        initViews();
        setupToolbar();
        setupClickListeners();

        // Must be set before populateCalendarGrid, which reads it for the header and the day
        // count.
        currentCalendar = Calendar.getInstance();
        loadDummyDataForCurrentMonth();
        populateCalendarGrid();
    }

    private void initViews() {
        tvMonthYear = findViewById(R.id.tvMonthYear);
        calendarGrid = findViewById(R.id.calendarGrid);
        cardAttendanceDetail = findViewById(R.id.cardAttendanceDetail);
        tvSelectedDateDetail = findViewById(R.id.tvSelectedDateDetail);
        tvDetailCheckIn = findViewById(R.id.tvDetailCheckIn);
        tvDetailCheckOut = findViewById(R.id.tvDetailCheckOut);
        tvDetailStatus = findViewById(R.id.tvDetailStatus);
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setupClickListeners() {
        findViewById(R.id.btnPreviousMonth).setOnClickListener(v -> {
            // Calendar.add rolls the year over, so going back from January shows December of the
            // year before.
            currentCalendar.add(Calendar.MONTH, -1);
            populateCalendarGrid();
        });
        findViewById(R.id.btnNextMonth).setOnClickListener(v -> {
            currentCalendar.add(Calendar.MONTH, 1);
            populateCalendarGrid();
        });
    }

    // --- Calendar Logic ---

    private void loadDummyDataForCurrentMonth() {
        // Cleared first so that a repeated call replaces the entries instead of mixing old and new
        // ones.
        attendanceData.clear();

        // Add some dummy data for the current month
        attendanceData.put(2, new AttendanceModel("09:05 AM", "06:15 PM", "Present"));
        attendanceData.put(3, new AttendanceModel("N/A", "N/A", "Absent"));
        attendanceData.put(6, new AttendanceModel("09:00 AM", "05:50 PM", "Present"));
    }

    private void populateCalendarGrid() {
        // Removes every cell, including the leading blanks, before the month is rebuilt from
        // scratch.
        calendarGrid.removeAllViews(); // Clear previous month's days

        // Set the month header (month name and year)
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        tvMonthYear.setText(sdf.format(currentCalendar.getTime()));

        // Get info about the calendar month
        Calendar tempCalendar = (Calendar) currentCalendar.clone();
        // Working on a clone leaves currentCalendar's own day of month unchanged.
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1); // Set to the first day of the month
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a month starting on a Wednesday (4)
        // gets three blank cells and day 1 becomes the fourth cell.
        int firstDayOfWeek = tempCalendar.get(Calendar.DAY_OF_WEEK); // Sunday = 1, Monday = 2...
        // Gives the real length of the displayed month, for example 29 for February in a leap
        // year.
        int daysInMonth = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Add empty views for the days before the 1st of the month
        for (int i = 1; i < firstDayOfWeek; i++) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.item_calendar_day, calendarGrid, false);
            // INVISIBLE rather than GONE, so each blank still takes up a cell and pushes day 1
            // into its weekday column.
            emptyView.setVisibility(View.INVISIBLE); // Invisible so they take up space
            calendarGrid.addView(emptyView);
        }

        // Add the actual day cells
        for (int day = 1; day <= daysInMonth; day++) {
            // The click lambda can only capture an effectively final copy of the loop counter.
            final int currentDay = day; // Final variable for lambda
            // The cast requires the root of item_calendar_day to be a TextView, otherwise it
            // throws ClassCastException.
            TextView dayCell = (TextView) LayoutInflater.from(this).inflate(R.layout.item_calendar_day, calendarGrid, false);
            dayCell.setText(String.valueOf(day));

            // If there's data for this day, make it "activated" for the accent color
            if (attendanceData.containsKey(day)) {
                // The activated state lets the cell's drawable show the accent colour, separate
                // from the selected state used for taps.
                dayCell.setActivated(true);
            }

            dayCell.setOnClickListener(v -> {
                // Clears the earlier highlight so at most one cell is selected at a time.
                if (previouslySelectedDay != null) {
                    previouslySelectedDay.setSelected(false);
                }
                v.setSelected(true);
                previouslySelectedDay = v;

                if (attendanceData.containsKey(currentDay)) {
                    showAttendanceDetail(currentDay, attendanceData.get(currentDay));
                } else {
                    cardAttendanceDetail.setVisibility(View.GONE); // Hide detail view if no data
                }
            });
            calendarGrid.addView(dayCell);
        }
    }

    private void showAttendanceDetail(int day, AttendanceModel record) {
        // The pattern ends in "-" so that the zero-padded day can be added after it; day 6 becomes
        // "06", giving yyyy-MM-06.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-", Locale.getDefault());
        String datePrefix = sdf.format(currentCalendar.getTime());

        tvSelectedDateDetail.setText("Details for " + datePrefix + String.format(Locale.getDefault(), "%02d", day));
        tvDetailCheckIn.setText("Check In: " + record.getCheckInTime());
        tvDetailCheckOut.setText("Check Out: " + record.getCheckOutTime());
        tvDetailStatus.setText("Status: " + record.getStatus());

        // The card is made visible only here, and a tap on a day without a record hides it again.
        cardAttendanceDetail.setVisibility(View.VISIBLE);
    }
}
