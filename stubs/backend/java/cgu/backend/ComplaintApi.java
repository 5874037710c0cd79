// Part of the stand-in for the app's REST backend, which can't be had here: complaints.
package cgu.backend;

import cgu.backend.Store.Complaint;
import cgu.backend.Store.User;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static cgu.backend.Views.obj;
import static cgu.backend.Views.ok;

/**
 * add-complain, my-complains, area-complain, update-area-complain-status. A complaint is pending
 * until a sales person of the complainant's area closes or rejects it with a message.
 */
final class ComplaintApi {
    private static final Set<String> ANSWERS = Set.of("closed", "rejected", "approved", "in_progress", "resolved");
    private final Store s;

    ComplaintApi(Store s) { this.s = s; }

    void register(Backend b) {
        // The complaint screens read only the HTTP code.
        b.postCodeOnly("add-complain", this::add);
        b.postList("my-complains", r -> ok("Complaints", view(s.complaints.stream().filter(c -> c.user_id == r.user.id).collect(Collectors.toList()))));
        b.postList("area-complain", r -> ok("Area complaints", view(areaComplaints(s, r.user, r.user.area_ids))));
        b.post("update-area-complain-status", this::answer);
    }

    /** Complaints by others whose areas meet the given areas. */
    static List<Complaint> areaComplaints(Store s, User sp, Collection<Integer> areas) {
        return s.complaints.stream().filter(c -> c.user_id != sp.id).filter(c -> {
            User author = s.user(c.user_id);
            return author != null && !Collections.disjoint(author.area_ids, areas);
        }).collect(Collectors.toList());
    }

    /** Rows for both ComplaintTrackingModel (complain_id, user_message, ...) and MyComplaintResponse.ComplaintData (id, name, subject, ...). */
    private List<Map<String, Object>> view(List<Complaint> list) {
        return list.stream().sorted(Comparator.comparingInt((Complaint c) -> c.id).reversed()).map(c -> {
            User u = s.user(c.user_id);
            return obj("id", c.id, "complain_id", c.id, "user_id", c.user_id, "name", u.name, "mobile", u.mobile, "user_type", u.user_type,
                    "complain_type", c.complain_type, "subject", c.subject, "user_message", c.user_message, "message", c.reply,
                    "status", c.status, "created_at", c.created_at, "updated_at", c.updated_at);
        }).collect(Collectors.toList());
    }

    /** JSON {complain_type, subject, complain_message}. */
    private Object add(Req r) {
        Complaint c = new Complaint();
        c.complain_type = r.need("complain_type", "Complaint type").toLowerCase().replace(' ', '_');
        // The screens check only that the text is not empty, so a text of spaces is kept as typed.
        c.user_message = r.raw("complain_message");
        if (c.user_message.isEmpty()) throw new Fail("Complaint message is required");
        c.subject = r.s("subject");
        c.id = s.next(); c.user_id = r.user.id; c.created_at = c.updated_at = s.stamp();
        s.complaints.add(c);
        return ok("Complaint submitted successfully", obj("id", c.id));
    }

    /** JSON {id, status: closed|rejected|..., message}: a sales person answers a complaint of their areas. */
    private Object answer(Req r) {
        int id = r.i("id");
        Complaint c = areaComplaints(s, r.user, r.user.area_ids).stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new Fail("Complaint not found in your areas"));
        String status = r.s("status").toLowerCase();
        if (!ANSWERS.contains(status)) throw new Fail("Unknown complaint status: " + status);
        String message = r.need("message", "Message");
        if (c.status.equals("closed") || c.status.equals("rejected")) throw new Fail("This complaint is already " + c.status);
        c.status = status;
        c.reply = message;
        c.updated_at = s.stamp();
        return ok("Complaint " + status);
    }
}
