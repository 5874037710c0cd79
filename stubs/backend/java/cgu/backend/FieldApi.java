// Part of the stand-in for the app's REST backend, which can't be had here: a sales person's field work.
package cgu.backend;

import cgu.backend.Store.Attendance;
import cgu.backend.Store.Expense;
import cgu.backend.Store.User;
import cgu.backend.Store.Visit;

import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

import static cgu.backend.Views.money;
import static cgu.backend.Views.obj;
import static cgu.backend.Views.ok;

/** attendance, get-attendance, set-default-area, add-expenses, my-expenses, visit-retailer, send-location. */
final class FieldApi {
    private final Store s;

    FieldApi(Store s) { this.s = s; }

    void register(Backend b) {
        b.post("attendance", this::attendance);
        b.postList("get-attendance", r -> ok("Attendance", s.attendance.stream().filter(a -> a.user_id == r.user.id)
                .sorted(Comparator.comparing((Attendance a) -> a.in_time)).map(a -> attendanceView(r.user, a)).collect(Collectors.toList())));
        b.post("set-default-area", this::defaultArea);
        b.post("add-expenses", this::addExpense);
        b.postList("my-expenses", r -> ok("Expenses", s.expenses.stream().filter(e -> e.user_id == r.user.id)
                .sorted(Comparator.comparingInt((Expense e) -> e.id).reversed()).map(e -> expenseView(r.user, e)).collect(Collectors.toList())));
        b.post("visit-retailer", this::visit);
        b.post("send-location", this::location);
    }

    private Attendance today(User u) {
        String day = s.today().toString();
        return s.attendance.stream().filter(a -> a.user_id == u.id && a.in_time != null && a.in_time.startsWith(day)).findFirst().orElse(null);
    }

    /** Multipart type=get_attendance | punch_in | punch_out; answers AttendanceResponse {status, msg, in_time, out_time}. */
    private Object attendance(Req r) {
        Attendance a = today(r.user);
        switch (r.s("type")) {
            case "get_attendance" -> {
                if (a == null) throw new Fail("No attendance marked today");
                return times("Attendance found", a);
            }
            case "punch_in" -> {
                if (a != null) throw new Fail("Attendance already marked for today");
                a = new Attendance();
                a.id = s.next(); a.user_id = r.user.id;
                a.in_latitude = coordinate(r, "in_latitude"); a.in_longitude = coordinate(r, "in_longitude");
                a.in_address = r.has("in_address") ? r.s("in_address") : "N/A";
                a.in_selfie_image = selfie(r, "in_selfie_image");
                a.in_time = s.stamp();
                s.attendance.add(a);
                return times("Punch in successful", a);
            }
            case "punch_out" -> {
                if (a == null) throw new Fail("Please punch in first");
                if (a.out_time != null) throw new Fail("Punch out already marked for today");
                a.out_latitude = coordinate(r, "out_latitude"); a.out_longitude = coordinate(r, "out_longitude");
                a.out_address = r.s("out_address");
                a.out_selfie_image = selfie(r, "out_selfie_image");
                a.out_time = s.stamp();
                return times("Punch out successful", a);
            }
            default -> throw new Fail("Unknown attendance type: " + r.s("type"));
        }
    }

    private static Map<String, Object> times(String msg, Attendance a) { return obj("status", true, "msg", msg, "in_time", a.in_time, "out_time", a.out_time); }

    private static String coordinate(Req r, String key) {
        double v = r.d(key, Double.NaN);
        if (Double.isNaN(v) || Math.abs(v) > 180) throw new Fail("Location is required (" + key + ")");
        return r.s(key);
    }

    private String selfie(Req r, String key) {
        if (!r.files.containsKey(key)) throw new Fail("A selfie is required");
        return s.keep(r.files.get(key));
    }

    /** AttendanceData. */
    private Map<String, Object> attendanceView(User u, Attendance a) {
        return obj("id", a.id, "user_id", u.id, "name", u.name, "mobile", u.mobile,
                "in_latitude", a.in_latitude, "in_longitude", a.in_longitude, "in_selfie_image", s.abs(a.in_selfie_image),
                "in_time", a.in_time, "in_address", a.in_address, "out_latitude", a.out_latitude, "out_longitude", a.out_longitude,
                "out_selfie_image", s.abs(a.out_selfie_image), "out_time", a.out_time, "out_address", a.out_address,
                "status", a.status, "created_at", a.in_time, "updated_at", a.out_time == null ? a.in_time : a.out_time);
    }

    /** The sales person's working area; it heads their area list and scopes the dashboard's complaint count. */
    private Object defaultArea(Req r) {
        int area = r.i("area_id");
        if (!r.user.area_ids.contains(area)) throw new Fail("This area is not assigned to you");
        r.user.default_area_id = area;
        return ok("Default area set to " + s.area(area).name);
    }

    /** Multipart travel expense; total_amount must equal TA + DA. */
    private Object addExpense(Req r) {
        Expense e = new Expense();
        e.from_address = r.need("from_address", "From address");
        e.to_address = r.need("to_address", "To address");
        e.remarks = r.need("remarks", "Purpose");
        e.ta_amount = r.d("ta_amount", 0);
        e.da_amount = r.d("da_amount", 0);
        e.total_amount = r.d("total_amount", 0);
        if (e.ta_amount < 0 || e.da_amount < 0) throw new Fail("Amounts cannot be negative");
        if (e.total_amount <= 0) throw new Fail("Enter the TA or DA amount");
        if (Math.abs(e.total_amount - e.ta_amount - e.da_amount) > 0.01) throw new Fail("Total amount must equal TA + DA");
        e.id = s.next(); e.user_id = r.user.id; e.created_at = s.stamp();
        e.expense_image = s.keep(r.files.get("expense_image"));
        s.expenses.add(e);
        return ok("Expense added successfully");
    }

    /** ExpenseData (its from-address key is spelled form_address). */
    private Map<String, Object> expenseView(User u, Expense e) {
        return obj("id", e.id, "created_at", e.created_at, "user_id", u.id, "name", u.name, "mobile", u.mobile,
                "da_amount", money(e.da_amount), "ta_amount", money(e.ta_amount), "total_amount", money(e.total_amount),
                "form_address", e.from_address, "to_address", e.to_address, "remarks", e.remarks,
                "expense_image", s.abs(e.expense_image == null ? "img/no-bill.png" : e.expense_image));
    }

    /** type=in_visit opens a visit at one of the caller's retailers (one open visit at a time); out_visit closes it. */
    private Object visit(Req r) {
        User me = r.user;
        int retailer = r.i("retailer_id");
        if (!me.retailer_ids.contains(retailer)) throw new Fail("This retailer is not assigned to you");
        String date = r.need("visit_date", "Visit date"), in = r.need("visit_in_time", "Check-in time");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || !in.matches("\\d{2}:\\d{2}(:\\d{2})?")) throw new Fail("Visit date or time is not valid");
        Visit open = s.visits.stream().filter(v -> v.user_id == me.id && v.visit_out_time == null).findFirst().orElse(null);
        switch (r.s("type")) {
            case "in_visit" -> {
                if (open != null) throw new Fail("Check out from " + s.user(open.retailer_id).name + " first");
                Visit v = new Visit();
                v.id = s.next(); v.user_id = me.id; v.retailer_id = retailer; v.visit_date = date; v.visit_in_time = in;
                s.visits.add(v);
                return ok("Checked in at " + s.user(retailer).name);
            }
            case "out_visit" -> {
                if (open == null || open.retailer_id != retailer) throw new Fail("No check-in found for this retailer");
                String out = r.need("visit_out_time", "Check-out time");
                if (!out.matches("\\d{2}:\\d{2}(:\\d{2})?")) throw new Fail("Check-out time is not valid");
                open.visit_out_time = out;
                open.visit_duration = r.s("visit_duration");
                open.remarks = r.s("remarks");
                return ok("Visit completed");
            }
            default -> throw new Fail("Unknown visit type: " + r.s("type"));
        }
    }

    private Object location(Req r) {
        double lat = r.d("latitude", Double.NaN), lng = r.d("longitude", Double.NaN);
        if (!(Math.abs(lat) <= 90) || !(Math.abs(lng) <= 180)) throw new Fail("Latitude and longitude are required");
        Store.SentLocation l = new Store.SentLocation();
        l.id = s.next(); l.user_id = r.user.id; l.latitude = lat; l.longitude = lng; l.address = r.s("address"); l.created_at = s.stamp();
        s.locations.add(l);
        return ok("Location saved");
    }
}
