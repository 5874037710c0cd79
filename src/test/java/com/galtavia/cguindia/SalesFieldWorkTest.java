/*
 * Tests drive the sales person's screens in Robolectric against an in-process backend store, then
 * check both the views and the rows the store kept. Each test signs in, opens a Home tile, acts on
 * views, and uses waitUntil for asynchronous results that arrive as toasts, labels or a finishing
 * activity. The helpers write real JPEG files, find the picture request an activity started and
 * answer it, and look up an uploaded file's bytes by the path the app saved. Reads of the store's
 * lists happen inside a synchronized block on the store object.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.utils.CalendarProperties;
import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.salesperson.activity.AttendanceCalendarActivity;
import com.galtavia.cguindia.salesperson.activity.MarkAttendanceActivity;
import com.galtavia.cguindia.salesperson.activity.SPAddExpenseActivity;
import com.galtavia.cguindia.salesperson.activity.SPExpenseListActivity;
import com.galtavia.cguindia.salesperson.activity.SPVisitRetailerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import cgu.backend.Store;

/** A sales person's field work: attendance with position and selfie, retailer visits, expenses. */
public class SalesFieldWorkTest extends JobTestBase {

    /**
     * Login passed to signIn with the sales password; the rows this user creates are matched in
     * the tests by user_id 32.
     */
    static final String RAHUL = "9000000032";

    /** Logs Rahul in and taps a tile of the sales person's Home tab. */
    static <T extends Activity> T openFromHome(int tileId, Class<T> screen) {
        // Signing in and tapping a tile reuse the helpers of SalesComplaintsAndBeatPlansTest, so
        // both test classes reach screens the same way.
        HomeActivity home = SalesComplaintsAndBeatPlansTest.signIn(SALES_PERSON, RAHUL, "sales123");
        return SalesComplaintsAndBeatPlansTest.fromHome(home, tileId, screen);
    }

    /** A real JPEG written to the app's files, as a camera or gallery would leave it. */
    static File photo(String name, int color) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        // A 32 by 32 bitmap filled with one colour keeps the file small but still decodable, and
        // different colours give the two selfies different bytes.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Closing the stream through try-with-resources flushes the whole JPEG to disk before
            // any upload reads it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The camera or gallery request the activity made (other requests, such as permissions, are skipped). */
    static Intent pictureRequest(Activity activity) {
        // Any of camera capture, gallery pick, get-content or a chooser counts as a picture
        // request.
        java.util.Set<String> picture = java.util.Set.of(android.provider.MediaStore.ACTION_IMAGE_CAPTURE,
                Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, Intent.ACTION_CHOOSER);
        ShadowActivity.IntentForResult asked;
        // Each call removes the next started-for-result intent from the queue, so requests that
        // are not for a picture, such as a permission request, are dropped on the way, and a
        // request once found cannot be found again.
        while ((asked = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (picture.contains(asked.intent.getAction())) return asked.intent;
        }
        // Reached when the queue runs out first, so the test fails where it expected a camera or
        // gallery to open.
        throw new AssertionError("no picture was asked for");
    }

    /** Answers the activity's camera or gallery request with the file. */
    static void deliverPicture(Activity activity, File file) {
        // The reply carries RESULT_OK and a file Uri as its data, matched back to the request the
        // activity made.
        shadowOf(activity).receiveResult(pictureRequest(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Uploads are served as "files/<id>/<name>", so an upload with id 7 and name a.jpg matches
     * "files/7/a.jpg"; orElseThrow fails the test if no upload has the saved path.
     */
    static Store.Upload upload(String servedPath) {
        synchronized (backend.store()) {
            return backend.store().uploads.stream().filter(u -> servedPath.equals("files/" + u.id + "/" + u.name))
                    .findFirst().orElseThrow();
        }
    }

    @Test
    public void punchInAndOutWithTheDevicePositionAndASelfieThenTheCalendarMarksTheDays() throws Exception {
        Store store = backend.store();
        String today = LocalDate.now().toString();
        synchronized (store) {
            // Removes only today's rows for user 32 so the screen opens with no punch today, while
            // yesterday's seeded row stays for the calendar check.
            store.attendance.removeIf(a -> a.user_id == 32 && a.in_time.startsWith(today));
        }
        // Location permissions, an enabled GPS provider and a simulated fix are set up before the
        // screen opens so a punch has a position to record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        // The fix is stamped with the current time so it reads as a fresh position.
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);

        MarkAttendanceActivity screen = openFromHome(R.id.cardAttendance, MarkAttendanceActivity.class);
        TextView in = screen.findViewById(R.id.tvCheckInTime), out = screen.findViewById(R.id.tvCheckOutTime);
        View punchIn = screen.findViewById(R.id.punch_in_btn), punchOut = screen.findViewById(R.id.punch_out_btn);
        // The "No attendance marked today" toast shows that today's attendance has loaded; only
        // after that does the empty "--:--" label mean no punch.
        waitUntil("today's attendance", () -> "No attendance marked today".equals(latestToast()));
        assertEquals("--:--", in.getText().toString());
        assertEquals(View.VISIBLE, punchIn.getVisibility());

        // Punch in asks for a selfie first, and the punch completes only after a picture is
        // delivered.
        punchIn.performClick();
        File selfie = photo("selfie-in.jpg", 0xff3366cc);
        deliverPicture(screen, selfie);
        waitUntil("the punch in", () -> !"--:--".equals(in.getText().toString()));
        Store.Attendance row;
        synchronized (store) {
            row = store.attendance.stream().filter(a -> a.user_id == 32 && a.in_time.startsWith(today)).findFirst().orElseThrow();
        }
        // Coordinates are stored as strings, so they are parsed back and compared within 1e-9.
        assertEquals(18.5204, Double.parseDouble(row.in_latitude), 1e-9);
        assertEquals(73.8567, Double.parseDouble(row.in_longitude), 1e-9);
        assertEquals("N/A", row.in_address); // Robolectric's Geocoder knows no address
        // The uploaded bytes must equal the JPEG on disk exactly, so the selfie reaches the
        // backend unchanged.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(selfie.toPath()), upload(row.in_selfie_image).bytes));
        // The label shows the five characters of in_time starting at index 11, the hours and
        // minutes part of the stamp.
        assertEquals(row.in_time.substring(11, 16), in.getText().toString());
        assertEquals(View.GONE, punchIn.getVisibility());
        assertEquals(View.VISIBLE, punchOut.getVisibility());

        // Punch out waits five minutes after punch in (the device's clock, kept in attendance_pref).
        punchOut.performClick();
        // The first punch out comes seconds after punch in, so it is refused with a toast and asks
        // for no picture.
        assertEquals("Punch Out allowed after 5 minutes", latestToast());
        android.content.SharedPreferences times = screen.getSharedPreferences("attendance_pref", Context.MODE_PRIVATE);
        // Moving the saved in_millis back six minutes makes the screen see more than five minutes
        // since punch in without waiting; commit writes synchronously so the next click reads the
        // new value.
        times.edit().putLong("in_millis", times.getLong("in_millis", 0) - Duration.ofMinutes(6).toMillis()).commit();
        punchOut.performClick();
        deliverPicture(screen, photo("selfie-out.jpg", 0xffcc6633));
        waitUntil("the punch out", () -> !"--:--".equals(out.getText().toString()));
        // row is the object held in the store's list, so the out fields written by the punch out
        // are visible on it directly.
        assertNotNull(row.out_time);
        assertEquals(row.out_time.substring(11, 16), out.getText().toString());
        // Here the latitude is compared as text, the exact string the store saved.
        assertEquals("18.5204", row.out_latitude);
        assertNotNull(row.out_selfie_image);
        assertEquals(View.GONE, punchOut.getVisibility());

        // The calendar: today and yesterday (seeded) present, the day before absent.
        screen.findViewById(R.id.btnViewTimesheet).performClick();
        AttendanceCalendarActivity calendar = follow(screen, AttendanceCalendarActivity.class);
        CalendarView view = calendar.findViewById(R.id.calendarView);
        // CalendarView keeps its properties in a private field; reflection reads it to reach the
        // event days and the day-click listener.
        Field f = CalendarView.class.getDeclaredField("calendarProperties");
        f.setAccessible(true);
        CalendarProperties properties = (CalendarProperties) f.get(view);
        // The markers come from an asynchronous load, so the checks wait until at least one event
        // day exists.
        waitUntil("the markers", () -> !properties.getEventDays().isEmpty());
        assertEquals(R.drawable.green_circle, marker(properties.getEventDays(), 0));
        assertEquals(R.drawable.green_circle, marker(properties.getEventDays(), -1));
        // Two days back has no attendance row, so it is marked with the red circle.
        assertEquals(R.drawable.red_circle, marker(properties.getEventDays(), -2));

        Calendar day = Calendar.getInstance();
        // Clicking today opens a dialog; its whole window's text is searched for both punch times.
        properties.getOnDayClickListener().onDayClick(new EventDay(day));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = textOf(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Punch In : " + row.in_time.substring(11, 16)));
        assertTrue(shown, shown.contains("Punch Out : " + row.out_time.substring(11, 16)));
        // Two days back has no row, so the click gives a toast and no dialog.
        day.add(Calendar.DATE, -2);
        properties.getOnDayClickListener().onDayClick(new EventDay(day));
        assertEquals("No Attendance Found", latestToast());
    }

    /** The drawable of the marker on the day that is offset days from today. */
    private static int marker(List<EventDay> events, int offset) {
        // Days are matched by year and day of year; with offset -1 on the first of a month,
        // Calendar.add rolls back into the previous month.
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DATE, offset);
        int found = 0;
        for (EventDay e : events) {
            Calendar c = e.getCalendar();
            if (c.get(Calendar.YEAR) == want.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR)) {
                // The drawable's text form is searched for the digits of each resource id; the
                // last matching event wins, 0 means no event that day and -1 an unknown drawable.
                String image = e.getImageDrawable$library_release().toString();
                found = image.contains(String.valueOf(R.drawable.green_circle)) ? R.drawable.green_circle
                        : image.contains(String.valueOf(R.drawable.red_circle)) ? R.drawable.red_circle : -1;
            }
        }
        return found;
    }

    @Test
    public void visitARetailerCheckInTimerAndCheckOutWithARemark() {
        SPVisitRetailerActivity screen = openFromHome(R.id.cardVisitRetailer, SPVisitRetailerActivity.class);
        AutoCompleteTextView retailer = screen.findViewById(R.id.autoCompleteRetailer);
        // The dropdown is filled from the backend, so the test waits for at least one entry before
        // checking that the first is "Anil Kumar".
        waitUntil("the retailers", () -> retailer.getAdapter() != null && retailer.getAdapter().getCount() > 0);
        assertEquals("Anil Kumar", retailer.getAdapter().getItem(0));

        // Rules before any call: a retailer, then the Visited box.
        screen.findViewById(R.id.btnVisitCheckIn).performClick();
        // Each rule is checked on the device with a toast: first a retailer must be picked, then
        // Visited must be ticked.
        assertEquals("Select retailer first", latestToast());
        pick(retailer, "Anil Kumar");
        screen.findViewById(R.id.btnVisitCheckIn).performClick();
        assertEquals("Please mark Visited", latestToast());

        ((CheckBox) screen.findViewById(R.id.checkboxVisited)).setChecked(true);
        screen.findViewById(R.id.btnVisitCheckIn).performClick();
        waitUntil("the check-in", () -> "Check-in Success".equals(latestToast()));
        Store.Visit visit;
        synchronized (backend.store()) {
            // The open visit is the one for user 32 with no out time; retailer_id 21 shows that
            // picking "Anil Kumar" sent that retailer's id.
            visit = backend.store().visits.stream().filter(v -> v.user_id == 32 && v.visit_out_time == null).findFirst().orElseThrow();
        }
        assertEquals(21, visit.retailer_id);
        // The timer counts on the device's clock, second by second.
        TextView elapsed = screen.findViewById(R.id.tvElapsed);
        // idleFor runs the timer's pending ticks on the main looper, and the label shows "00:00:0"
        // plus one digit soon after check in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String before = elapsed.getText().toString();
        assertTrue(before, before.matches("00:00:0\\d"));
        try {
            // A real sleep of 1.1 seconds moves the device clock past a whole second, so the next
            // tick must show a different elapsed time; an interruption fails the test.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(before.equals(elapsed.getText().toString()));

        screen.findViewById(R.id.btnVisitCheckOut).performClick();
        screen.findViewById(R.id.btnSubmitVisit).performClick();
        // Check out opens the remark form, and an empty remark is refused before any request.
        assertEquals("Please enter remark", latestToast());
        ((EditText) screen.findViewById(R.id.etRemark)).setText("Took an order for chips");
        screen.findViewById(R.id.btnSubmitVisit).performClick();
        // The activity finishes only when the check out succeeds.
        waitUntil("the check-out", screen::isFinishing);
        assertEquals("Visit Completed", latestToast());
        assertEquals("Took an order for chips", visit.remarks);
        // The visit lasted well under a minute, so its duration has the form "00:00:ss".
        assertTrue(visit.visit_duration, visit.visit_duration.matches("00:00:\\d\\d"));
        assertNotNull(visit.visit_out_time);
    }

    /** Picks a name from a dropdown as a tap on its row would. */
    static void pick(AutoCompleteTextView field, String name) {
        // The ListView gives the click listener a parent backed by the field's own adapter, as a
        // tap on a real dropdown row would.
        android.widget.ListView rows = new android.widget.ListView(field.getContext());
        rows.setAdapter((android.widget.ListAdapter) field.getAdapter());
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(field.getAdapter().getItem(i)))) {
                // Passing false sets the text without filtering, so the dropdown does not reopen.
                field.setText(name, false);
                // Position and id are both the row index.
                field.getOnItemClickListener().onItemClick(rows, null, i, i);
                return;
            }
        }
        // Fails the test when the dropdown does not offer the name.
        throw new AssertionError(name + " is not offered");
    }

    @Test
    public void aRefusedCheckOutKeepsTheVisitOpen() {
        // A check-in the backend never saw, kept on the device from an earlier session.
        RuntimeEnvironment.getApplication().getSharedPreferences("visit_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_checked_in", true).putInt("saved_retailer_id", 21)
                .putString("check_in_time_str", "09:00:00").commit();
        SPVisitRetailerActivity again = openFromHome(R.id.cardVisitRetailer, SPVisitRetailerActivity.class);
        again.findViewById(R.id.btnVisitCheckOut).performClick();
        ((EditText) again.findViewById(R.id.etRemark)).setText("Shop closed");
        again.findViewById(R.id.btnSubmitVisit).performClick();
        waitUntil("the refusal", () -> "No check-in found for this retailer".equals(latestToast()));
        // After the refusal the screen stays open and is_checked_in stays true, so the visit
        // remains open on the device.
        assertFalse(again.isFinishing());
        assertTrue(again.getSharedPreferences("visit_prefs", Context.MODE_PRIVATE).getBoolean("is_checked_in", false));
    }

    @Test
    public void addAnExpenseWithTheTotalWorkedOutAndABillAndSeeItInTheList() throws Exception {
        SPExpenseListActivity list = openFromHome(R.id.cardAddExpense, SPExpenseListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvExpense);
        list.findViewById(R.id.fabAddExpense).performClick();
        SPAddExpenseActivity add = follow(list, SPAddExpenseActivity.class);

        add.findViewById(R.id.btnSubmit).performClick();
        // Submitting an empty form sets the "This field is required" error on the From field
        // first.
        assertEquals("This field is required", String.valueOf(
                ((com.google.android.material.textfield.TextInputLayout) add.findViewById(R.id.tilExpenseFrom)).getError()));

        ((EditText) add.findViewById(R.id.etExpenseFrom)).setText("Kothrud");
        ((EditText) add.findViewById(R.id.etExpenseTo)).setText("Warje");
        ((EditText) add.findViewById(R.id.etPurpose)).setText("Meeting new retailers");
        // Without an amount the expense is refused, and the form stays filled in.
        add.findViewById(R.id.btnSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The form is confirmed in the dialog, then refused by a toast because neither TA nor DA
        // has an amount.
        waitUntil("the refusal", () -> "Enter the TA or DA amount".equals(latestToast()));
        assertFalse(add.isFinishing());
        // A lone decimal point, as typed first, counts as 0 until it is a number.
        ((EditText) add.findViewById(R.id.etTAAmount)).setText(".");
        // The total is worked out as TA or DA text changes, and a lone "." is read as 0, so the
        // total shows "0.0".
        assertEquals("0.0", ((EditText) add.findViewById(R.id.etExpenseAmount)).getText().toString());
        ((EditText) add.findViewById(R.id.etTAAmount)).setText("120.5");
        ((EditText) add.findViewById(R.id.etDAAmount)).setText("200");
        // The total is TA plus DA: 120.5 plus 200 gives 320.5.
        assertEquals(320.5, Double.parseDouble(((EditText) add.findViewById(R.id.etExpenseAmount)).getText().toString()), 1e-9);
        // The gallery hands back a picture by content address (Robolectric's ImageView cannot
        // decode a file address at this SDK, so the picture is one of the app's own images).
        add.findViewById(R.id.btnUploadImage).performClick();
        Intent asked = pictureRequest(add);
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // An android.resource Uri for one of the app's drawables gives the content resolver bytes
        // it can open.
        Uri bill = Uri.parse("android.resource://" + add.getPackageName() + "/" + R.drawable.adddd);
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(bill));

        add.findViewById(R.id.btnSubmit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the expense to be saved", add::isFinishing);
        assertEquals("Expense added successfully", latestToast());
        Store.Expense saved;
        synchronized (backend.store()) {
            saved = backend.store().expenses.stream().filter(e -> e.user_id == 32 && "Warje".equals(e.to_address))
                    .reduce((a, b) -> b).orElseThrow();
        }
        assertEquals(320.5, saved.total_amount, 1e-9);
        assertEquals("Meeting new retailers", saved.remarks);
        try (java.io.InputStream picked = add.getContentResolver().openInputStream(bill)) {
            // The uploaded bill must have exactly the bytes the content resolver reads from the
            // picked Uri.
            assertTrue(java.util.Arrays.equals(picked.readAllBytes(), upload(saved.expense_image).bytes));
        }

        // Back on the list, it shows as the newest row.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitUntil("the list", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // The RecyclerView is laid out so that its first row exists as a child view.
        layout(rows);
        String first = textOf(rows.getChildAt(0));
        // The first row must be the new expense, showing its route, its total and its purpose.
        assertTrue(first, first.contains("Kothrud") && first.contains("Warje") && first.contains("320.5"));
        assertTrue(first, first.contains("Meeting new retailers"));
    }
}
