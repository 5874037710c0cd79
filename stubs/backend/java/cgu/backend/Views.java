// Part of the stand-in for the app's REST backend, which can't be had here: JSON shapes shared by handlers.
package cgu.backend;

import cgu.backend.Store.CartLine;
import cgu.backend.Store.Order;
import cgu.backend.Store.OrderLine;
import cgu.backend.Store.Place;
import cgu.backend.Store.Product;
import cgu.backend.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds replies with the field names and types of the app's model classes (UserData,
 * SPMyDistributerListNewModel, MySalesPersonData, spProductModel, CartProduct, OrderModel, ...).
 */
final class Views {
    private Views() {}

    static final String PLACE_STAMP = "2024-01-01 00:00:00";
    /** UserData / ProfileModel fields that are plain text in User.info. */
    private static final String[] INFO = {"customer_reason", "business_name", "nature_of_business", "gst_number", "aadhar_number",
            "pan_number", "voter_id_number", "driving_license_number", "fssai_number", "sales_person_post", "mother_name",
            "father_name", "family_details", "marital_status", "qualification"};
    /** UserData / ProfileModel fields that are image or document URLs in User.files. */
    private static final String[] FILES = {"business_image", "gst_image", "aadhar_image", "pan_image", "voter_id_image",
            "driving_license_image", "fssai_image", "profile_photo", "document_file", "aggreement_file"};

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg) { return obj("status", true, "msg", msg); }

    static Map<String, Object> ok(String msg, Object data) { return obj("status", true, "msg", msg, "data", data); }

    /** Money as the models' String amounts: "1250.00". */
    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    /** A JSON number without a ".0" for whole values, so it also fits int fields. */
    static Number num(double v) { return v == Math.rint(v) ? (Number) (long) v : (Number) v; }

    static String roleName(String type) {
        switch (String.valueOf(type)) {
            case Store.SS: return "Super Stockist";
            case Store.DIST: return "Distributor";
            case Store.RET: return "Retailer";
            case Store.SP: return "Sales Person";
            default: return type;
        }
    }

    // ---- places: Country/State/City/Area objects as UserData, ProfileModel and MySalesPersonData read them ----
    static Map<String, Object> place(Store s, Place p, String level) {
        if (p == null) return null;
        Map<String, Object> m = obj("id", p.id, "name", p.name);
        if (level.equals("area")) { m.put("city_id", p.city_id); m.put("state_id", stateOfCity(s, p.city_id)); }
        if (level.equals("city")) m.put("state_id", p.state_id);
        if (level.equals("state")) m.put("country_id", p.country_id);
        if (!level.equals("country")) m.put("country_id", level.equals("state") ? p.country_id : countryOfState(s, (int) m.get("state_id")));
        m.put("status", 1);
        m.put("created_at", PLACE_STAMP);
        m.put("updated_at", PLACE_STAMP);
        return m;
    }

    private static int stateOfCity(Store s, int cityId) { Place c = Store.find(s.cities, cityId); return c == null ? 0 : c.state_id; }
    private static int countryOfState(Store s, int stateId) { Place c = Store.find(s.states, stateId); return c == null ? 0 : c.country_id; }

    // ---- users ----
    /**
     * A user record: login/my-profile's UserData, my-distributor/created-user-list's
     * SPMyDistributerListNewModel and my-retailer's SPMyRetailerListModel. city_id and area_id
     * are arrays; state_id and country_id objects.
     */
    static Map<String, Object> user(Store s, User u) {
        Map<String, Object> m = obj("id", u.id, "name", u.name, "mobile", u.mobile, "email", u.email,
                "role", roleName(u.user_type), "user_type", u.user_type, "customer_id", u.customer_id,
                "od_amount", money(Math.max(0, -s.wallet(u))), "address", u.address,
                "latitude", u.latitude, "longitude", u.longitude, "dob", u.dob, "status", u.status);
        Place city = Store.find(s.cities, u.city_id);
        m.put("country_id", place(s, Store.find(s.countries, u.country_id), "country"));
        m.put("state_id", place(s, Store.find(s.states, u.state_id), "state"));
        m.put("city_id", city == null ? List.of() : List.of(place(s, city, "city")));
        m.put("area_id", areasOf(s, u).stream().map(a -> place(s, a, "area")).collect(Collectors.toList()));
        User ss = Store.DIST.equals(u.user_type) ? s.parent(Store.SS, x -> x.distributor_ids, u.id) : null;
        List<User> sps = s.salesPersonsOf(u);
        m.put("super_stockist_id", ss == null ? null : ss.id);
        m.put("designation_id", u.designation_id);
        m.put("sales_person_id", sps.isEmpty() ? null : sps.get(0).id);
        m.put("created_by", u.created_by);
        for (String k : INFO) m.put(k, u.info.get(k));
        for (String k : FILES) m.put(k, s.abs(u.files.get(k)));
        m.put("email_verified_at", null);
        m.put("created_at", u.created_at);
        m.put("updated_at", u.created_at);
        return m;
    }

    /** MySalesPersonData (my-sales-person): the same record, but area_id is ONE object (the default or first area). */
    static Map<String, Object> salesPerson(Store s, User u) {
        Map<String, Object> m = user(s, u);
        List<Place> areas = areasOf(s, u);
        m.put("area_id", areas.isEmpty() ? null : place(s, areas.get(0), "area"));
        return m;
    }

    /** A user's areas, the default area (sales persons) first. */
    static List<Place> areasOf(Store s, User u) {
        List<Place> list = new ArrayList<>();
        if (u.default_area_id != null) list.add(s.area(u.default_area_id));
        for (int id : u.area_ids) if (u.default_area_id == null || id != u.default_area_id) list.add(s.area(id));
        list.removeIf(java.util.Objects::isNull);
        return list;
    }

    // ---- catalogue and cart ----
    /** spProductModel / CartProduct; prices are Strings. cart_items (CartItem, no product) only in product lists. */
    static Map<String, Object> product(Store s, Product p, User viewer, boolean withCart) {
        Map<String, Object> m = obj("id", p.id, "category_id", p.category_id, "brand_id", 1, "attribute_id", 1,
                "product_name", p.product_name, "sku_code", p.sku_code, "product_code", p.product_code,
                "description", p.description, "gst_id", p.gst_id);
        double[] prices = {p.super_stockist_price, p.distributor_price, p.retailer_price};
        String[] names = {"super_stockist", "distributor", "retailer"};
        for (int i = 0; i < 3; i++) {
            m.put(names[i] + "_price", money(prices[i]));
            m.put(names[i] + "_vat_net", money(prices[i]));
            m.put(names[i] + "_vat_exclude", money(prices[i] / 1.18));
        }
        m.put("expiry", p.expiry);
        m.put("expiry_duration", p.expiry_duration);
        m.put("return_status", p.return_status);
        m.put("primary_image", s.abs(p.primary_image));
        m.put("secondary_image", p.secondary_image.stream().map(s::abs).collect(Collectors.toList()));
        m.put("status", p.status);
        m.put("created_at", PLACE_STAMP);
        m.put("updated_at", PLACE_STAMP);
        if (withCart) {
            CartLine line = s.cartOf(viewer.id).stream().filter(c -> c.product_id == p.id).findFirst().orElse(null);
            m.put("cart_items", line == null ? null : cartItem(s, line, viewer, false));
        }
        return m;
    }

    /** CartItem: price is the buyer's unit price (String); final_price the discounted line total, 0 without a discount. */
    static Map<String, Object> cartItem(Store s, CartLine c, User viewer, boolean withProduct) {
        Product p = s.product(c.product_id);
        double unit = p.priceFor(viewer.user_type), discount = discountOf(c, unit);
        Map<String, Object> m = obj("id", c.id, "user_id", c.user_id, "product_id", c.product_id, "quantity", c.quantity,
                "price", money(unit), "final_price", discount == 0 ? 0 : num(unit * c.quantity - discount),
                "discount_type", c.discount_type, "discount_value", num(c.discount_value), "discount_amount", num(discount),
                "created_at", c.created_at);
        if (withProduct) m.put("product", product(s, p, viewer, false));
        return m;
    }

    /** Rupees taken off a cart line: "fix" is rupees, "percent" a share of the line. */
    static double discountOf(CartLine c, double unit) {
        if (c.discount_type == null) return 0;
        double line = unit * c.quantity;
        double d = "percent".equals(c.discount_type) ? line * c.discount_value / 100 : c.discount_value;
        d = Math.round(d * 100) / 100.0;
        // The cart screens take a final price of 0 for no discount, so a discount that leaves nothing is none.
        return d >= line ? 0 : d;
    }

    // ---- orders ----
    /**
     * OrderModel. name/mobile/address are the other party as the viewer sees it: the buyer for the
     * seller (and for the sales person who booked it), the supplier for the buyer.
     */
    static Map<String, Object> order(Store s, Order o, User viewer) {
        User other = s.user(viewer.id == o.sender_id ? o.receiver_id : o.sender_id);
        Map<String, Object> m = obj("id", o.id, "order_id", o.order_id, "sender_type", o.sender_type, "sender_id", o.sender_id,
                "name", other == null ? "CGU India (Company)" : other.name, "mobile", other == null ? "" : other.mobile,
                "address", other == null ? "Head office" : other.address,
                "receiver_type", o.receiver_type, "receiver_id", o.receiver_id, "sales_person_id", o.sales_person_id,
                "total_product", o.items.size(), "grand_total", money(o.total()),
                "invoice_number", o.invoice_number, "invoice_date", o.invoice_date, "status", o.status,
                "created_at", o.created_at, "updated_at", o.updated_at);
        m.put("order_items", o.items.stream().map(l -> orderItem(s, o, l)).collect(Collectors.toList()));
        return m;
    }

    /** OrderItemModel: price/grand_total/discount_value as Strings, unit_price a number. */
    static Map<String, Object> orderItem(Store s, Order o, OrderLine l) {
        Product p = s.product(l.product_id);
        return obj("id", l.id, "order_id", o.id, "product_id", l.product_id, "product_name", p.product_name,
                "product_code", p.product_code, "primary_image", s.abs(p.primary_image), "quantity", l.quantity,
                "price", money(l.price), "unit_price", num(l.price), "discount_value", money(l.discount),
                "grand_total", money(l.total()), "status", l.status);
    }
}
