// Part of the stand-in for the app's REST backend, which can't be had here: sales persons' monthly beat plans.
package cgu.backend;

import cgu.backend.Store.BeatDay;
import cgu.backend.Store.BeatPlan;
import cgu.backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static cgu.backend.Views.obj;
import static cgu.backend.Views.ok;

/**
 * add-beat-plan, edit-beat-plan, beat-plan-details, my-beat-plan, my-sales-person-beat-plan,
 * update-beat-plan-status. One plan per sales person and month: pending → approved | rejected by
 * their manager (the sales person whose team they are in); a rejected plan may be submitted again.
 */
final class BeatPlanApi {
    private final Store s;

    BeatPlanApi(Store s) { this.s = s; }

    void register(Backend b) {
        b.post("add-beat-plan", this::add);
        b.post("edit-beat-plan", this::edit);
        b.postList("beat-plan-details", this::details);
        b.postList("my-beat-plan", r -> list(s.beat_plans.stream().filter(p -> p.user_id == salesPerson(PartnerApi.subject(s, r)).id)));
        b.postList("my-sales-person-beat-plan", r -> list(s.beat_plans.stream().filter(p -> r.user.team_member_ids.contains(p.user_id))));
        b.post("update-beat-plan-status", this::review);
    }

    private static User salesPerson(User u) {
        if (!Store.SP.equals(u.user_type)) throw new Fail("Beat plans belong to sales persons only");
        return u;
    }

    private BeatPlan plan(int userId, String month) {
        return s.beat_plans.stream().filter(p -> p.user_id == userId && p.year_month.equals(month)).findFirst().orElse(null);
    }

    /** BeatPlanResponse rows (SPBeatPlanModel), newest month first. */
    private Object list(Stream<BeatPlan> plans) {
        return ok("Beat plans", plans.sorted(Comparator.comparing((BeatPlan p) -> p.year_month).reversed()).map(p -> {
            User u = s.user(p.user_id);
            YearMonth ym = YearMonth.parse(p.year_month);
            String month = ym.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            long holidays = p.days.stream().filter(d -> d.area_id == 0).count();
            long areas = p.days.stream().filter(d -> d.area_id != 0).map(d -> d.area_id).distinct().count();
            return obj("id", p.id, "user_id", p.user_id, "name", u.name, "mobile", u.mobile, "month", p.year_month,
                    "month_name", month, "year", String.valueOf(ym.getYear()), "title", "Beat plan for " + month + " " + ym.getYear(),
                    "summary", count(p.days.size() - holidays, "working day") + ", " + count(holidays, "holiday") + ", " + count(areas, "area"),
                    "status", p.status, "created_at", p.created_at, "updated_at", p.updated_at);
        }).collect(Collectors.toList()));
    }

    private static String count(long n, String noun) { return n + " " + noun + (n == 1 ? "" : "s"); }

    /** Multipart beat[i][area_id|plan_date|remarks] for the days of one month (area 0 = holiday). */
    private Object add(Req r) {
        User me = salesPerson(r.user);
        List<BeatDay> days = new ArrayList<>();
        for (int i = 0; r.has("beat[" + i + "][plan_date]"); i++) {
            String k = "beat[" + i + "]";
            days.add(day(me, r.has(k + "[area_id]") ? r.i(k + "[area_id]") : 0, r.s(k + "[plan_date]"), r.s(k + "[remarks]")));
        }
        String month = month(days, null);
        BeatPlan p = plan(me.id, month);
        if (p != null && !p.status.equals("rejected")) throw new Fail("A beat plan for " + month + " already exists");
        if (p == null) {
            p = new BeatPlan();
            p.id = s.next(); p.user_id = me.id; p.year_month = month; p.created_at = s.stamp();
            s.beat_plans.add(p);
        }
        p.days = days; p.status = "pending"; p.updated_at = s.stamp();
        return ok("Beat plan submitted for " + month);
    }

    /**
     * JSON {year_month, user_id, beat:[{area_id, plan_date, remarks}]}: replaces the days of a pending (or
     * rejected) plan of the caller or, for their manager, of a team member (user_id).
     */
    private Object edit(Req r) {
        User me = salesPerson(PartnerApi.subject(s, r));
        String month = r.need("year_month", "year_month");
        BeatPlan p = plan(me.id, month);
        if (p == null) throw new Fail("No beat plan for " + month);
        if (p.status.equals("approved")) throw new Fail("An approved beat plan cannot be changed");
        if (!r.json.has("beat") || !r.json.get("beat").isJsonArray()) throw new Fail("beat list is required");
        List<BeatDay> days = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray("beat")) {
            JsonObject o = e.getAsJsonObject();
            days.add(day(me, o.has("area_id") && !o.get("area_id").isJsonNull() ? o.get("area_id").getAsInt() : 0,
                    o.has("plan_date") ? o.get("plan_date").getAsString() : "", o.has("remarks") && !o.get("remarks").isJsonNull() ? o.get("remarks").getAsString() : ""));
        }
        month(days, month);
        p.days = days; p.status = "pending"; p.updated_at = s.stamp();
        return ok("Beat plan updated");
    }

    private BeatDay day(User me, int area, String date, String remarks) {
        if (area != 0 && !me.area_ids.contains(area)) throw new Fail("Area " + area + " is not assigned to you");
        try {
            LocalDate.parse(date);
        } catch (DateTimeParseException ex) {
            throw new Fail("Plan date must be yyyy-MM-dd");
        }
        BeatDay d = new BeatDay();
        d.id = s.next(); d.area_id = area; d.plan_date = date; d.remarks = remarks;
        return d;
    }

    /** The one month all days fall in (and, when given, the expected one). */
    private static String month(List<BeatDay> days, String expected) {
        if (days.isEmpty()) throw new Fail("Add at least one day to the plan");
        String month = days.get(0).plan_date.substring(0, 7);
        if (days.stream().anyMatch(d -> !d.plan_date.startsWith(month))) throw new Fail("All days must be in one month");
        if (expected != null && !expected.equals(month)) throw new Fail("Days must be in " + expected);
        return month;
    }

    /** ViewBeatPlanModel: the days of one plan (query user_type, user_id, year_month). */
    private Object details(Req r) {
        User u = salesPerson(PartnerApi.subject(s, r));
        BeatPlan p = plan(u.id, r.need("year_month", "year_month"));
        if (p == null) throw new Fail("No beat plan found");
        return ok("Beat plan", p.days.stream().sorted(Comparator.comparing((BeatDay d) -> d.plan_date)).map(d -> {
            Map<String, Object> area = d.area_id == 0 ? null : Views.place(s, s.area(d.area_id), "area");
            return obj("id", d.id, "user_id", u.id, "area_id", d.area_id, "name", u.name, "mobile", u.mobile, "plan_date", d.plan_date,
                    "area", area, "remarks", d.remarks, "status", p.status, "created_at", p.created_at, "updated_at", p.updated_at);
        }).collect(Collectors.toList()));
    }

    /** MySPBeatPlanModel: a manager approves or rejects a team member's pending plan. */
    private Object review(Req r) {
        User owner = s.user(r.i("user_id"));
        if (owner == null || !r.user.team_member_ids.contains(owner.id)) throw new Fail("This sales person is not in your team");
        BeatPlan p = plan(owner.id, r.need("year_month", "year_month"));
        if (p == null) throw new Fail("No beat plan found");
        String status = r.s("status").toLowerCase();
        if (!status.equals("approved") && !status.equals("rejected")) throw new Fail("Status must be approved or rejected");
        if (!p.status.equals("pending")) throw new Fail("This beat plan is already " + p.status);
        p.status = status;
        p.updated_at = s.stamp();
        return ok("Beat plan " + status);
    }
}
