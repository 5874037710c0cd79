/*
 * Shows the signed-in user's punch history on a month calendar, with a detail dialog for each day.
 * onCreate reads the saved token and closes the screen if it is empty. Otherwise it starts
 * loadAttendance and wires day clicks. The request's success callback fills attendanceMap, keyed
 * by yyyy-MM-dd, and builds green or red markers. The click listener and showDialog read that same
 * map, so a tap before the response arrives finds nothing and shows the toast. formatTime trims
 * the stored timestamps for display.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.AttendanceData;
import com.galtavia.cguindia.salesperson.Model.AttendanceResponseModel;
import com.galtavia.cguindia.salesperson.Model.AttendanceUiModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceCalendarActivity extends AppCompatActivity {
    private CalendarView calendarView;
    private ProgressBar progressBar;
    private String bearerToken = "";
    Calendar today = Calendar.getInstance();
    /**
     * Keyed by the first ten characters of each record's in_time, so the keys have the yyyy-MM-dd
     * shape only when the server sends ISO-style timestamps. A later record for the same date
     * replaces the earlier one.
     */
    private HashMap<String, AttendanceUiModel> attendanceMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_calendar);

        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = prefs.getString("auth_token", "");

        // An empty string is also the default when no token was saved, so both cases end the
        // screen before any view lookup or request.
        if (token.isEmpty()) {
            Toast.makeText(this, "Login required", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        bearerToken = "Bearer " + token;

        calendarView = findViewById(R.id.calendarView);
        progressBar = findViewById(R.id.progressBar_calender);

        // loadAttendance touches calendarView and progressBar, so it must come after the two
        // lookups above.
        loadAttendance();
        calendarView.setOnDayClickListener(eventDay -> {
            // Formats the tapped day the same way the map keys are cut from in_time, so the lookup
            // matches only when both use the yyyy-MM-dd shape.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(eventDay.getCalendar().getTime());

            AttendanceUiModel model = attendanceMap.get(date);

            if (model != null) {
                showDialog(
                        date,
                        model.getIn_time(),
                        model.getOut_time()
                );
            } else {
                Toast.makeText(this, "No Attendance Found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the attendance list asynchronously. The calendar stays disabled until a callback
     * runs, and both callbacks hide the spinner and re-enable it, so the screen does not stay
     * locked after either outcome.
     */
    private void loadAttendance() {

        // show ProgressBar
        progressBar.setVisibility(View.VISIBLE);

        // disable calendar
        calendarView.setEnabled(false);

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        Call<AttendanceResponseModel> call = apiService.getAttendance(bearerToken);

        call.enqueue(new Callback<AttendanceResponseModel>() {
            @Override
            public void onResponse(Call<AttendanceResponseModel> call,
                                   Response<AttendanceResponseModel> response) {

                // hide ProgressBar
                progressBar.setVisibility(View.GONE);

                // enable calendar
                calendarView.setEnabled(true);

                // Markers are rebuilt only from a usable body. An error code, an empty body or
                // null data leaves the calendar as it was and shows a toast.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().getData() != null) {

                    List<EventDay> events = new ArrayList<>();
                    HashMap<String, String> statusMap = new HashMap<>();

                    for (AttendanceData data : response.body().getData()) {

                        // A record without an in_time has no date to key on, so it produces
                        // neither a marker nor a dialog entry.
                        if (data.getIn_time() == null) continue;

                        String date = data.getIn_time().substring(0, 10);

                        String status = data.getStatus();

                        // first entry
                        if (!statusMap.containsKey(date)) {

                            if ("absent".equalsIgnoreCase(status)) {
                                statusMap.put(date, "absent");
                            } else {
                                statusMap.put(date, "present");
                            }

                        } else {

                            // second entry for same date
                            if (!"absent".equalsIgnoreCase(status)) {
                                // present overrides absent
                                statusMap.put(date, "present");
                            }
                        }
                        // Only the in and out times are kept for the dialog. Each record adds its
                        // own EventDay, so a date with two records gets two markers.
                        AttendanceUiModel uiModel = new AttendanceUiModel();
                        uiModel.setIn_time(data.getIn_time());
                        uiModel.setOut_time(data.getOut_time());
                        attendanceMap.put(date, uiModel);

                        // Build calendar events
                        Calendar cal = Calendar.getInstance();

                        // Calendar months are zero-based, hence the minus one: a key with month 03
                        // sets month index 2. The time of day stays at the moment of the call,
                        // which a day marker ignores.
                        cal.set(
                                Integer.parseInt(date.substring(0,4)),
                                Integer.parseInt(date.substring(5,7)) - 1,
                                Integer.parseInt(date.substring(8,10))
                        );

                        if ("absent".equalsIgnoreCase(data.getStatus())) {
                            events.add(new EventDay(cal, R.drawable.red_circle));
                        } else {
                            events.add(new EventDay(cal, R.drawable.green_circle));
                        }
                    }
                    // Back-fills a red marker for every day from one month ago through today that
                    // has no record. Since start is created before end, the loop's last pass still
                    // lands on today.
                    Calendar start = Calendar.getInstance();
                    start.add(Calendar.MONTH, -1);

                    Calendar end = Calendar.getInstance();

                    while (!start.after(end)) {

                        String date = new SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.getDefault()
                        ).format(start.getTime());

                        // Checks attendanceMap, not the event list, so a day with any record is
                        // skipped here, including an absent one that already got a red circle
                        // above.
                        if (!attendanceMap.containsKey(date)) {

                            Calendar cal = Calendar.getInstance();
                            cal.setTime(start.getTime());

                            events.add(
                                    new EventDay(cal, R.drawable.red_circle)
                            );
                        }

                        start.add(Calendar.DATE, 1);
                    }
                    // setEvents replaces any markers shown from an earlier load.
                    calendarView.setEvents(events);

                } else {
                    Toast.makeText(AttendanceCalendarActivity.this,
                            "Show no attendance data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AttendanceResponseModel> call, Throwable t) {

                // hide ProgressBar
                progressBar.setVisibility(View.GONE);

                // enable calendar again
                calendarView.setEnabled(true);

                Toast.makeText(AttendanceCalendarActivity.this,
                        "Server error", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private String extractDate(String createdAt) {
        try {
            return createdAt.split("T")[0];
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Builds the detail dialog from the inflated layout. The OK button gets a null listener, so
     * pressing it only dismisses the dialog.
     */
    private void showDialog(String date, String in, String out) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_attendance_detail, null);

        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvIn = view.findViewById(R.id.tvInTime);
        TextView tvOut = view.findViewById(R.id.tvOutTime);

        tvDate.setText(date);

        tvIn.setText("Punch In : " + formatTime(in));
        tvOut.setText("Punch Out : " + formatTime(out));

        builder.setView(view);

        builder.setPositiveButton("OK", null);

        builder.show();
    }

    /**
     * Returns characters 11 to 15, the HH:mm part of a timestamp shaped like yyyy-MM-ddTHH:mm:ss;
     * a time of 09:30:15 gives 09:30. A null value, or a string too short for substring, gives --.
     */
    private String formatTime(String time) {

        if (time == null) return "--";

        try {
            return time.substring(11,16);
        } catch (Exception e) {
            return "--";
        }
    }
}
