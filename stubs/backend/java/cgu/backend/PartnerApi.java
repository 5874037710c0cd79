// Part of the stand-in for the app's REST backend, which can't be had here: partner lists and sign-up wizards.
package cgu.backend;

import cgu.backend.Store.Place;
import cgu.backend.Store.User;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static cgu.backend.Views.ok;

/**
 * my-sales-person, my-retailer, my-distributor, created-user-list, create-retailer,
 * create-distributor, create-super-stockist. Lists show active partners only; distributors and
 * super stockists signed up by a sales person wait for approval (status 0) and cannot log in yet,
 * retailers are active at once.
 */
final class PartnerApi {
    private static final List<String> TEXT = List.of("customer_reason", "business_name", "nature_of_business", "gst_number",
            "pan_number", "fssai_number", "aadhar_number", "voter_id_number", "driving_license_number", "mother_name",
            "father_name", "family_details", "marital_status", "qualification", "personal_document");
    private final Store s;

    PartnerApi(Store s) { this.s = s; }

    void register(Backend b) {
        b.postList("my-sales-person", this::salesPersons);
        b.postList("my-retailer", r -> ok("Retailers", views(s.retailersOf(retailerOwner(subject(s, r))))));
        b.post("my-distributor", this::distributors);
        b.postList("created-user-list", this::created);
        b.post("create-retailer", this::createRetailer);
        b.post("create-distributor", r -> ok("Distributor request submitted for approval", Views.user(s, createBusiness(r, Store.DIST))));
        b.post("create-super-stockist", r -> ok("Super stockist request submitted for approval", Views.user(s, createBusiness(r, Store.SS))));
    }

    /**
     * The user the list is about: user_id (the caller when blank or 0), who must be the caller, one
     * of their team or a sales person that my-sales-person lists for them. user_type is that
     * user's role or the caller's own (screens send the signed-in role).
     */
    static User subject(Store s, Req r) {
        String id = r.s("user_id");
        if (id.isEmpty() || id.equals("0")) return r.user;
        User u = s.user(r.i("user_id"));
        if (u == null) throw new Fail("User not found");
        String type = r.s("user_type");
        if (!type.isEmpty() && !type.equals(u.user_type) && !type.equals(r.user.user_type)) throw new Fail(u.name + " is not a " + Views.roleName(type));
        if (u != r.user && !r.user.team_member_ids.contains(u.id) && !servesMe(s, r.user, u)) throw new Fail("You cannot see " + u.name + "'s partners");
        return u;
    }

    /** Whether u is a sales person serving the caller (a distributor or retailer) or one of the caller's distributors. */
    private static boolean servesMe(Store s, User me, User u) {
        List<User> mine = Store.SS.equals(me.user_type) ? s.all(me.distributor_ids) : List.of(me);
        return mine.stream().anyMatch(x -> s.salesPersonsOf(x).contains(u));
    }

    private User retailerOwner(User u) {
        if (Store.RET.equals(u.user_type)) throw new Fail("A retailer has no retailers");
        return u;
    }

    private List<Map<String, Object>> views(List<User> users) {
        return users.stream().filter(u -> u.status == 1).map(u -> Views.user(s, u)).collect(Collectors.toList());
    }

    /** SPMySalePersonResponse: a sales person's team, or the sales persons serving a distributor/retailer. */
    private Object salesPersons(Req r) {
        User u = subject(s, r);
        Stream<User> list = switch (u.user_type) {
            case Store.SP -> s.all(u.team_member_ids).stream();
            case Store.SS -> s.all(u.distributor_ids).stream().flatMap(d -> s.salesPersonsOf(d).stream()).distinct();
            default -> s.salesPersonsOf(u).stream();
        };
        return ok("Sales persons", list.filter(x -> x.status == 1).map(x -> Views.salesPerson(s, x)).collect(Collectors.toList()));
    }

    /** SPMyDistributerResponse (data: list) — or, for a retailer, retailerDistributerListModel (data: its one distributor). */
    private Object distributors(Req r) {
        User u = subject(s, r);
        if (Store.RET.equals(u.user_type)) {
            User d = s.supplierOf(u);
            if (d == null) throw new Fail("No distributor is assigned to you");
            return ok("Distributor", Views.user(s, d));
        }
        if (Store.DIST.equals(u.user_type)) throw new Fail("A distributor has no distributors");
        return ok("Distributors", views(s.all(u.distributor_ids)));
    }

    /** SPMyDistributerResponse: the partners of a type that the caller signed up, with their approval status. */
    private Object created(Req r) {
        String type = r.s("user_type");
        if (!List.of(Store.DIST, Store.SS, Store.RET).contains(type)) throw new Fail("Unknown user type: " + type);
        return ok("Created users", s.users.stream().filter(u -> type.equals(u.user_type) && Integer.valueOf(r.user.id).equals(u.created_by))
                .sorted(Comparator.comparingInt((User u) -> u.id).reversed()).map(u -> Views.user(s, u)).collect(Collectors.toList()));
    }

    /** A sales person signs up a retailer in an area; it is linked to them and to the area's distributor. */
    private Object createRetailer(Req r) {
        User me = salesPerson(r);
        if (r.has("sales_person_id") && r.i("sales_person_id") != me.id) throw new Fail("sales_person_id must be your own id");
        Place area = s.area(r.i("area_id"));
        if (area == null) throw new Fail("Area not found");
        User dist = s.all(me.distributor_ids).stream().filter(d -> d.status == 1 && d.area_ids.contains(area.id)).findFirst()
                .or(() -> s.users.stream().filter(d -> Store.DIST.equals(d.user_type) && d.status == 1 && d.area_ids.contains(area.id)).findFirst())
                .orElseThrow(() -> new Fail("No distributor serves " + area.name));
        User u = newUser(r, Store.RET, "RT");
        u.area_ids.add(area.id);
        u.city_id = area.city_id;
        Place city = Store.find(s.cities, area.city_id);
        u.state_id = city.state_id;
        u.country_id = Store.find(s.states, city.state_id).country_id;
        u.status = 1;
        dist.retailer_ids.add(u.id);
        me.retailer_ids.add(u.id);
        s.users.add(u);
        return ok("Retailer created successfully", Views.user(s, u));
    }

    /** A distributor (under a chosen super stockist) or super stockist signed up by a sales person, pending approval. */
    private User createBusiness(Req r, String role) {
        salesPerson(r);
        r.need("business_name", "Business name");
        String gst = r.s("gst_number").toUpperCase(), pan = r.s("pan_number").toUpperCase();
        if (!gst.isEmpty() && !gst.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]")) throw new Fail("GST number is not valid");
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}\\d{4}[A-Z]")) throw new Fail("PAN number is not valid");
        Place city = Store.find(s.cities, r.i("city_id"));
        if (city == null) throw new Fail("City not found");
        User ss = null;
        if (role.equals(Store.DIST)) {
            ss = s.user(r.i("super_stockist_id"));
            if (ss == null || !Store.SS.equals(ss.user_type)) throw new Fail("Super stockist not found");
        }
        User u = newUser(r, role, role.equals(Store.SS) ? "SS" : "DS");
        u.city_id = city.id;
        u.state_id = city.state_id;
        u.country_id = Store.find(s.states, city.state_id).country_id;
        u.info.put("gst_number", gst);
        u.info.put("pan_number", pan);
        u.status = 0;
        if (ss != null) ss.distributor_ids.add(u.id);
        if (role.equals(Store.DIST)) r.user.distributor_ids.add(u.id);
        s.users.add(u);
        return u;
    }

    /** The fields every sign-up shares: contact, password, place, profile text and uploaded documents. */
    private static User salesPerson(Req r) {
        if (!Store.SP.equals(r.user.user_type)) throw new Fail("Only a sales person can sign up partners");
        return r.user;
    }

    private User newUser(Req r, String role, String prefix) {
        String name = r.need("name", "Name"), mobile = r.need("mobile", "Mobile number"), password = r.need("password", "Password");
        if (!mobile.matches("\\d{10}")) throw new Fail("Mobile number must have 10 digits");
        if (password.length() < 6) throw new Fail("Password must be at least 6 characters");
        if (s.login(role, mobile) != null) throw new Fail("Mobile number " + mobile + " is already registered");
        String dob = r.s("dob");
        if (!dob.isEmpty() && !dob.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail("Date of birth must be yyyy-MM-dd");
        User u = new User();
        u.id = s.next();
        u.user_type = role; u.name = name; u.mobile = mobile; u.password = password; u.dob = dob.isEmpty() ? null : dob;
        u.customer_id = prefix + String.format("%04d", u.id);
        u.address = r.s("address"); u.latitude = r.s("latitude"); u.longitude = r.s("longitude");
        u.wallet = r.d("wallet_amount", 0);
        u.created_by = r.user.id;
        u.created_at = s.stamp();
        for (String k : TEXT) if (r.has(k)) u.info.put(k, r.s(k));
        r.files.forEach((k, f) -> u.files.put(k, s.keep(f)));
        return u;
    }
}
