/*
 * Covers sales-person complaints and monthly beat plans, with several users signed in one after
 * another in a single test. Complaints are raised, answered by a colleague working in the same
 * area, and tracked by the raiser. Beat plans are viewed, edited, approved by the manager, and
 * created for a month. Every sign-in and tile tap first empties Robolectric's started-activity
 * queue, so following a tap always takes the screen that tap opened. Some states are set up by
 * changing the shared Store under its lock, such as removing this month's plans or adding a
 * clashing one. Others are checked through the same Store objects the backend updates.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.salesperson.activity.AreaComplaintsActivity;
import com.galtavia.cguindia.salesperson.activity.ComplaintTrackingActivity;
import com.galtavia.cguindia.salesperson.activity.CreateBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.EditBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.MySPBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.SPBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.SPComplaintActivity;
import com.galtavia.cguindia.salesperson.activity.ViewBeatPlanActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;

import cgu.backend.Store;

/** Complaints (raise, track, answer those of my area) and monthly beat plans (mine, create, edit, the team's review). */
public class SalesComplaintsAndBeatPlansTest extends JobTestBase {

    /**
     * Mobiles used to sign in; below, Vikram's store id is 31 and Rahul's is 32.
     */
    static final String RAHUL = "9000000032", VIKRAM = "9000000031";

    /**
     * Robolectric keeps one queue of started activities for the whole app: intents an earlier
     * screen started on its own (a permission request) are dropped before the next tap is followed.
     */
    static void drainStarted() {
        // Pops started intents until the queue is empty; the loop body has nothing to do.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    static HomeActivity signIn(int role, String mobile, String password) {
        drainStarted();
        return login(role, mobile, password);
    }

    static <T extends Activity> T fromHome(HomeActivity home, int tileId, Class<T> screen) {
        return controllerFromHome(home, tileId, screen).get();
    }

    /**
     * Taps the tile in whichever fragment sits in frameContainer, so it works for the Home and
     * Profile tabs alike.
     */
    static <T extends Activity> org.robolectric.android.controller.ActivityController<T> controllerFromHome(
            HomeActivity home, int tileId, Class<T> screen) {
        drainStarted();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        tab.requireView().findViewById(tileId).performClick();
        return followController(home, screen);
    }

    /**
     * After the profile tab is selected, fromHome finds the row in the Profile fragment now in
     * frameContainer.
     */
    static <T extends Activity> T fromProfile(HomeActivity home, int rowId, Class<T> screen) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        waitUntil("the profile tab", () -> true);
        return fromHome(home, rowId, screen);
    }

    /**
     * Waits for at least one row, so an empty list never satisfies the wait. It then lays the list
     * out, so its children exist.
     */
    static RecyclerView rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    /** The laid-out row whose text contains the words. */
    static View row(RecyclerView list, String words) {
        // Only attached children are searched, so a row outside the laid-out area is not found.
        // The error lists the whole list's text.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(words)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + words + " in\n" + textOf(list));
    }

    @Test
    public void aComplaintIsRaisedAnsweredInItsAreaAndTheRaiserSeesTheNewStatus() {
        // The nanoTime suffix makes the message unique among seeded complaints, so the stored one
        // can be found by it.
        String message = "Scheme credit missing " + System.nanoTime();
        HomeActivity vikram = signIn(SALES_PERSON, VIKRAM, "sales123");
        SPComplaintActivity raise = fromHome(vikram, R.id.btnRaiseComplaint, SPComplaintActivity.class);
        raise.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select a complaint type", String.valueOf(((TextInputLayout) raise.findViewById(R.id.menuComplaintType)).getError()));
        ((AutoCompleteTextView) raise.findViewById(R.id.autoCompleteComplaintType)).setText("Payment Issue", false);
        ((EditText) raise.findViewById(R.id.etQuery)).setText(message);
        raise.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the complaint", raise::isFinishing);
        Store.Complaint saved;
        synchronized (backend.store()) {
            // orElseThrow fails the test if the submission did not reach the store.
            saved = backend.store().complaints.stream().filter(c -> message.equals(c.user_message)).findFirst().orElseThrow();
        }
        assertEquals(31, saved.user_id);
        // The label "Payment Issue" is stored as payment_issue.
        assertEquals("payment_issue", saved.complain_type);

        // Rahul works in Kothrud, one of Vikram's areas: the complaint is in his area list.
        HomeActivity rahul = signIn(SALES_PERSON, RAHUL, "sales123");
        AreaComplaintsActivity area = fromHome(rahul, R.id.cardAreaComplains, AreaComplaintsActivity.class);
        RecyclerView list = rows(area, R.id.recyclerAreaComplaint);
        View row = list.getChildAt(0); // newest first
        assertTrue(textOf(row), textOf(row).contains("payment_issue") && textOf(row).contains("pending"));
        // Update Status opens the message field. Accept with that field empty is refused with the
        // "Message required" toast.
        row.findViewById(R.id.btnUpdateStatus).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.etMessage).getVisibility());
        row.findViewById(R.id.btnAccept).performClick();
        assertEquals("Message required", latestToast());
        ((EditText) row.findViewById(R.id.etMessage)).setText("Credit posted to your ledger");
        row.findViewById(R.id.btnAccept).performClick();
        // saved is the store's own complaint object, so polling its fields sees the backend's
        // change.
        waitUntil("the answer", () -> "closed".equals(saved.status));
        waitUntil("the toast", () -> "Complaint closed".equals(latestToast()));
        assertEquals("Credit posted to your ledger", saved.reply);
        layout(list);
        View answered = list.getChildAt(0);
        assertTrue(textOf(answered), textOf(answered).contains("closed"));
        // Once closed, a row shows neither the Update button nor the message field.
        assertEquals(View.GONE, answered.findViewById(R.id.btnUpdateStatus).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.etMessage).getVisibility());

        // A row recycled from the answered one shows a pending complaint's Update button again.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The answered row's holder is dirtied (message shown, text typed) and then rebound to a
        // pending complaint. Binding must reset both the field and the button.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(answered);
        int pending = -1;
        // Starts at 1 to skip the answered row at index 0 and keeps the last pending child index.
        // That child index is used as the adapter position.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains("pending")) pending = i;
        }
        assertTrue("a pending complaint in Kothrud", pending > 0);
        holder.itemView.findViewById(R.id.etMessage).setVisibility(View.VISIBLE);
        ((EditText) holder.itemView.findViewById(R.id.etMessage)).setText("Typed for the answered one");
        adapter.bindViewHolder(holder, pending);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.btnUpdateStatus).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.etMessage).getVisibility());
        assertEquals("", ((EditText) holder.itemView.findViewById(R.id.etMessage)).getText().toString());

        // Vikram tracks his complaints and sees it closed.
        HomeActivity again = signIn(SALES_PERSON, VIKRAM, "sales123");
        ComplaintTrackingActivity mine = fromHome(again, R.id.cardComplaintCount, ComplaintTrackingActivity.class);
        // The tracking list shows the type as the readable label "Payment issue" and the status
        // set by Rahul.
        View tracked = row(rows(mine, R.id.recyclerComplaintTracking), message);
        assertTrue(textOf(tracked), textOf(tracked).contains("Payment issue") && textOf(tracked).contains("closed"));
    }

    @Test
    public void myPendingPlanIsViewedEditedAndThenApprovedByMyManager() {
        String month = YearMonth.now().toString();
        Store.BeatPlan plan;
        synchronized (backend.store()) {
            // Rahul's seeded plan for this month; the test fails here if the seed lacks it.
            plan = backend.store().beat_plans.stream().filter(p -> p.user_id == 32 && month.equals(p.year_month)).findFirst().orElseThrow();
        }
        HomeActivity rahul = signIn(SALES_PERSON, RAHUL, "sales123");
        SPBeatPlanActivity plans = fromHome(rahul, R.id.cardMyBeatPlan, SPBeatPlanActivity.class);
        RecyclerView list = rows(plans, R.id.beatPlanRecyclerView);
        View mine = row(list, "pending");
        assertEquals(View.GONE, plans.findViewById(R.id.fabAddPlan).getVisibility()); // this month has a plan

        mine.performClick();
        ViewBeatPlanActivity view = follow(plans, ViewBeatPlanActivity.class);
        RecyclerView days = rows(view, R.id.beatPlanRecyclerView);
        assertTrue(textOf(days), textOf(days).contains("Kothrud beat A") && textOf(days).contains("Holiday"));

        // Edit: the third day (a holiday) becomes a Kothrud day.
        view.findViewById(R.id.btnEdit).performClick();
        EditBeatPlanActivity edit = follow(view, EditBeatPlanActivity.class);
        RecyclerView editRows = rows(edit, R.id.recyclerEditBeat_plan);
        // All days of the plan must be laid out as children before rows are picked by index.
        waitUntil("the rows", () -> {
            layout(editRows);
            return editRows.getChildCount() == plan.days.size();
        });
        // A row rebound to another day before its first fill runs (fast scrolling) keeps the day's remark.
        RecyclerView.Adapter<RecyclerView.ViewHolder> editAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) editRows.getAdapter();
        RecyclerView.ViewHolder firstDay = editRows.getChildViewHolder(editRows.getChildAt(0));
        // Binding the first holder to day 3 and straight back to day 1 imitates fast scrolling.
        // The wait then lets the first bind's pending fill run before the remark is checked.
        editAdapter.bindViewHolder(firstDay, 2);
        editAdapter.bindViewHolder(firstDay, 0);
        waitUntil("the rebound row", () -> true);
        assertEquals("Kothrud beat A", ((EditText) firstDay.itemView.findViewById(R.id.etRemark_planBeat)).getText().toString());
        AutoCompleteTextView area = editRows.getChildAt(2).findViewById(R.id.autoCompletePlanType_beatPlan);
        SalesFieldWorkTest.pick(area, "Kothrud");
        edit.findViewById(R.id.btnSaveBeat_plan).performClick();
        waitUntil("the edit", edit::isFinishing);
        assertEquals("Beat Plan Updated", latestToast());
        // Picking Kothrud stores area 1. Holiday is stored as area 0, as the manager's edit and
        // the created plan show below.
        assertEquals(1, plan.days.get(2).area_id);
        assertEquals("Kothrud beat A", plan.days.get(0).remarks);
        // Hands the edit screen's result back to the view screen as the reply to its pending
        // request. That is what makes the view reload its days.
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(edit).getResultIntent());
        waitUntil("the reload", () -> {
            layout(days);
            return !textOf(days).contains("Holiday");
        });

        // Vikram manages Rahul: Profile → Sales Person Beat Plans, view the plan, approve it.
        HomeActivity vikram = signIn(SALES_PERSON, VIKRAM, "sales123");
        MySPBeatPlanActivity team = fromProfile(vikram, R.id.menuSalesPersonBeatPlan, MySPBeatPlanActivity.class);
        RecyclerView teamList = rows(team, R.id.recyclerMySPBeatPlan);
        View rahulsRow = row(teamList, "Rahul Verma");
        assertTrue(textOf(rahulsRow), textOf(rahulsRow).contains(month) && textOf(rahulsRow).contains("pending"));
        rahulsRow.findViewById(R.id.spbeatplanbtnViewEdit).performClick();
        ViewBeatPlanActivity seen = follow(team, ViewBeatPlanActivity.class);
        // The manager can open a team member's plan; the view screen does not close on him.
        assertFalse(seen.isFinishing());
        assertEquals("Rahul Verma Beat Plan", String.valueOf(((androidx.appcompat.widget.Toolbar) seen.findViewById(R.id.toolbar)).getTitle()));
        RecyclerView rahulsDays = rows(seen, R.id.beatPlanRecyclerView);
        assertTrue(textOf(rahulsDays), textOf(rahulsDays).contains("Kothrud beat B"));

        // The manager may edit the pending plan too: the change lands on Rahul's plan.
        seen.findViewById(R.id.btnEdit).performClick();
        EditBeatPlanActivity managerEdit = follow(seen, EditBeatPlanActivity.class);
        RecyclerView managerRows = rows(managerEdit, R.id.recyclerEditBeat_plan);
        waitUntil("the rows", () -> {
            layout(managerRows);
            return managerRows.getChildCount() == plan.days.size();
        });
        // The manager turns the second day into a holiday. The third day must keep Rahul's
        // Kothrud, so the manager's save builds on the stored plan.
        SalesFieldWorkTest.pick(managerRows.getChildAt(1).findViewById(R.id.autoCompletePlanType_beatPlan), "Holiday");
        managerEdit.findViewById(R.id.btnSaveBeat_plan).performClick();
        waitUntil("the manager's edit", managerEdit::isFinishing);
        assertEquals(0, plan.days.get(1).area_id);
        assertEquals(1, plan.days.get(2).area_id);

        // The approve tap goes to the same team list row after returning from the edit.
        rahulsRow.findViewById(R.id.spbeatplanbtnApprove).performClick();
        waitUntil("the approval", () -> "approved".equals(plan.status));
        waitUntil("the row", () -> textOf(row(teamList, "Rahul Verma")).contains("approved"));
        // Once approved, the row hides its buttons, so a plan cannot be approved twice from here.
        assertEquals(View.GONE, row(teamList, "Rahul Verma").findViewById(R.id.buttonLayout).getVisibility());
    }

    @Test
    public void aMonthsPlanIsCreatedWithAnAreaOrHolidayAndARemarkEachDay() {
        // Vikram has no plan for this month yet, so My Beat Plans offers to create one.
        String now = YearMonth.now().toString(), month = YearMonth.now().plusMonths(1).toString();
        synchronized (backend.store()) {
            // Both this month's and next month's plans of Vikram are removed. The add button then
            // shows, and next month's creation meets no earlier plan.
            backend.store().beat_plans.removeIf(p -> p.user_id == 31 && (now.equals(p.year_month) || month.equals(p.year_month)));
        }
        HomeActivity vikram = signIn(SALES_PERSON, VIKRAM, "sales123");
        SPBeatPlanActivity plans = fromHome(vikram, R.id.cardMyBeatPlan, SPBeatPlanActivity.class);
        rows(plans, R.id.beatPlanRecyclerView);
        assertEquals(View.VISIBLE, plans.findViewById(R.id.fabAddPlan).getVisibility());
        plans.findViewById(R.id.fabAddPlan).performClick();
        CreateBeatPlanActivity create = follow(plans, CreateBeatPlanActivity.class);
        RecyclerView days = create.findViewById(R.id.beatPlanDaysRecyclerView);
        // One row per day of the current month.
        assertEquals(YearMonth.now().lengthOfMonth(), days.getAdapter().getItemCount());

        create.findViewById(R.id.btnSubmitBeatPlan).performClick();
        // Submitting with no area chosen is refused at the first day.
        assertEquals("Please select Area for Day 1", latestToast());

        // The plan is made for next month: the rows filled are the days submitted.
        create.findViewById(R.id.btnNextMonth).performClick();
        // Next month's length can differ from this month's, for example 30 against 31 days, so the
        // row count is checked again.
        int count = YearMonth.now().plusMonths(1).lengthOfMonth();
        assertEquals(count, days.getAdapter().getItemCount());

        // Areas repeat every four days: day 1 is Kothrud (area 1) and day 4 is Holiday (area 0),
        // as asserted at the end.
        String[] areas = {"Kothrud", "Hadapsar", "Baner", "Holiday"};
        for (int i = 0; i < count; i++) {
            days.scrollToPosition(i);
            layout(days);
            // A holder exists only for laid-out rows, so each day is scrolled to and laid out
            // before its fields are filled.
            RecyclerView.ViewHolder holder = days.findViewHolderForAdapterPosition(i);
            SalesFieldWorkTest.pick(holder.itemView.findViewById(R.id.autoCompletePlanType), areas[i % 4]);
            ((EditText) holder.itemView.findViewById(R.id.etComment)).setText("Day " + (i + 1) + " round");
        }
        // A plan for that month made meanwhile (say on another phone) refuses this one; the rows stay filled.
        Store.BeatPlan other = new Store.BeatPlan();
        other.user_id = 31;
        other.year_month = month;
        synchronized (backend.store()) {
            backend.store().beat_plans.add(other);
        }
        create.findViewById(R.id.btnSubmitBeatPlan).performClick();
        waitUntil("the refusal", () -> ("A beat plan for " + month + " already exists").equals(latestToast()));
        // On refusal the screen stays open with the rows filled. After the clashing plan is
        // removed, the same rows are submitted again unchanged.
        assertFalse(create.isFinishing());
        synchronized (backend.store()) {
            backend.store().beat_plans.remove(other);
        }
        create.findViewById(R.id.btnSubmitBeatPlan).performClick();
        waitUntil("the plan", create::isFinishing);
        Store.BeatPlan plan;
        synchronized (backend.store()) {
            plan = backend.store().beat_plans.stream().filter(p -> p.user_id == 31 && month.equals(p.year_month)).findFirst().orElseThrow();
        }
        assertEquals("Beat plan submitted for " + month, latestToast());
        assertEquals("pending", plan.status);
        // Every day of the month is stored, each with its own date and remark.
        assertEquals(count, plan.days.size());
        // plan_date is yyyy-MM-dd, so a day of the month is found by its two-digit suffix.
        Store.BeatDay first = plan.days.stream().filter(d -> d.plan_date.equals(month + "-01")).findFirst().orElseThrow();
        Store.BeatDay fourth = plan.days.stream().filter(d -> d.plan_date.equals(month + "-04")).findFirst().orElseThrow();
        assertEquals(1, first.area_id);
        assertEquals("Day 1 round", first.remarks);
        assertEquals(0, fourth.area_id);
    }
}
