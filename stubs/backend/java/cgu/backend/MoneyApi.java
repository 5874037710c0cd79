// Part of the stand-in for the app's REST backend, which can't be had here: dashboards, sales, ledger, stock.
package cgu.backend;

import cgu.backend.Store.Order;
import cgu.backend.Store.OrderLine;
import cgu.backend.Store.Payment;
import cgu.backend.Store.Product;
import cgu.backend.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static cgu.backend.Views.money;
import static cgu.backend.Views.num;
import static cgu.backend.Views.obj;
import static cgu.backend.Views.ok;

/**
 * dashboard-data, monthly-sales, monthly-sales-target, daily-sales-report, wallet-history,
 * payment-in, payment-out, my-stock, edit-stock. Sales are the non-rejected order lines: a
 * retailer's purchases, a sales person's booked orders, everyone else's received orders.
 */
final class MoneyApi {
    private static final String[] STATUSES = {"new", "pending", "accept", "reject", "shipped", "delivered"};
    private static final String[] KEYS = {"new_order", "pending_order", "accept_order", "reject_order", "shipped_order", "delivered_order"};
    private final Store s;

    MoneyApi(Store s) { this.s = s; }

    void register(Backend b) {
        b.post("dashboard-data", r -> Store.SP.equals(r.user.user_type) ? salesDashboard(r.user) : dashboard(r.user));
        b.postList("monthly-sales", this::monthlySales);
        b.postList("monthly-sales-target", this::target);
        b.postList("daily-sales-report", this::daily);
        b.postList("wallet-history", r -> ok("Wallet history", s.ledger.stream().filter(e -> e.user_id == r.user.id)
                .sorted(Comparator.comparingInt((Store.LedgerEntry e) -> e.id).reversed())
                .map(e -> obj("id", e.id, "description", e.description, "amount", money(e.amount), "status", e.status,
                        "payment_reference", e.payment_reference, "created_at", e.created_at)).collect(Collectors.toList())));
        // PaymentInActivity and PaymentOutActivity read only the HTTP code.
        b.postCodeOnly("payment-in", r -> payment(r, "in"));
        b.postCodeOnly("payment-out", r -> payment(r, "out"));
        b.postList("my-stock", this::stock);
        b.post("edit-stock", this::editStock);
    }

    // ---- sales figures ----
    private List<Order> sales(User u, String month) {
        Predicate<Order> mine = Store.RET.equals(u.user_type) ? o -> o.sender_id == u.id
                : Store.SP.equals(u.user_type) ? o -> Integer.valueOf(u.id).equals(o.sales_person_id) : o -> o.receiver_id == u.id;
        return s.orders.stream().filter(mine).filter(o -> !o.status.equals("reject") && o.created_at.startsWith(month)).collect(Collectors.toList());
    }

    /** Category id → sales amount. */
    private Map<Integer, Double> byCategory(List<Order> orders) {
        Map<Integer, Double> m = new TreeMap<>();
        for (Order o : orders) for (OrderLine l : o.items) m.merge(s.product(l.product_id).category_id, l.total(), Double::sum);
        return m;
    }

    private static double total(List<Order> orders) { return orders.stream().mapToDouble(Order::total).sum(); }

    private Map<String, Object> counts(Predicate<Order> which) {
        Map<String, Object> m = obj();
        for (int i = 0; i < STATUSES.length; i++) {
            String st = STATUSES[i];
            m.put(KEYS[i], String.valueOf(s.orders.stream().filter(which).filter(o -> o.status.equals(st)).count()));
        }
        return m;
    }

    /** DashboardResponse for super stockists, distributors and retailers. */
    private Object dashboard(User u) {
        long distributors = Store.RET.equals(u.user_type) ? (s.supplierOf(u) == null ? 0 : 1)
                : s.all(u.distributor_ids).stream().filter(d -> d.status == 1).count();
        Map<String, Object> other = obj("monthly_sale", money(total(sales(u, s.month()))), "total_distributor", String.valueOf(distributors),
                "wallet", num(Math.round(s.wallet(u) * 100) / 100.0), "total_retailer",
                String.valueOf(Store.RET.equals(u.user_type) ? 0 : s.retailersOf(u).stream().filter(x -> x.status == 1).count()));
        return ok("Dashboard", obj("my_order", counts(o -> o.sender_id == u.id), "party_order", counts(o -> o.receiver_id == u.id),
                "other", other, "retailer_scheme", Store.RET.equals(u.user_type) ? scheme(u) : null));
    }

    /** The retailer's running scheme with its purchases during the scheme against each prize target. */
    private Map<String, Object> scheme(User u) {
        String today = s.today().toString();
        Store.Scheme sc = s.schemes.stream().filter(x -> x.start_date.compareTo(today) <= 0 && x.end_date.compareTo(today) >= 0).findFirst().orElse(null);
        if (sc == null) return null;
        int bought = (int) s.orders.stream().filter(o -> o.sender_id == u.id && !o.status.equals("reject"))
                .filter(o -> o.created_at.substring(0, 10).compareTo(sc.start_date) >= 0 && o.created_at.substring(0, 10).compareTo(sc.end_date) <= 0)
                .mapToDouble(Order::total).sum();
        return obj("id", sc.id, "name", sc.name, "start_date", sc.start_date, "end_date", sc.end_date, "scheme_image", s.abs(sc.scheme_image),
                "prizes", sc.prizes.stream().map(p -> obj("image", s.abs(p.image), "prize_name", p.prize_name, "target", p.target,
                        "total_sale", bought, "isArchived", bought >= p.target, "updated_at", Views.PLACE_STAMP,
                        "created_at", Views.PLACE_STAMP, "scheme_id", sc.id)).collect(Collectors.toList()));
    }

    /** SalespersonDashboardResponse: this month's target and the pending complaints of the default area (else all areas). */
    private Object salesDashboard(User u) {
        List<Integer> areas = u.default_area_id != null ? List.of(u.default_area_id) : u.area_ids;
        long pending = ComplaintApi.areaComplaints(s, u, areas).stream().filter(c -> c.status.equals("pending")).count();
        return ok("Dashboard", obj("total_target", num(u.targets.values().stream().mapToDouble(Double::doubleValue).sum()),
                "pending_complain", pending));
    }

    /** SalesMonthlyResponse / MonthlySalesDistributorModel: this month's sales per category. */
    private Object monthlySales(Req r) {
        List<Order> orders = sales(r.user, s.month());
        List<Map<String, Object>> rows = new ArrayList<>();
        byCategory(orders).forEach((c, amount) -> rows.add(obj("category_id", c, "category_name", s.category(c).name, "amount", money(amount))));
        return obj("status", true, "msg", "Monthly sales", "total_sale", money(total(orders)), "data", rows);
    }

    /** MonthlySalesResponse: a sales person's (or team member's) target and achievement per category this month. */
    private Object target(Req r) {
        User u = PartnerApi.subject(s, r);
        if (!Store.SP.equals(u.user_type)) throw new Fail("Targets are set for sales persons only");
        Map<Integer, Double> achieved = byCategory(sales(u, s.month()));
        Set<Integer> cats = new LinkedHashSet<>();
        u.targets.keySet().forEach(k -> cats.add(Integer.valueOf(k)));
        cats.addAll(achieved.keySet());
        List<Map<String, Object>> rows = new ArrayList<>();
        double target = 0, done = 0;
        for (int c : cats) {
            double t = u.targets.getOrDefault(String.valueOf(c), 0.0), a = achieved.getOrDefault(c, 0.0);
            target += t;
            done += a;
            rows.add(obj("category_id", c, "category", obj("id", c, "name", s.category(c).name), "target_amount", num(t), "achieved_amount", num(a)));
        }
        return obj("status", true, "msg", "Monthly target", "total_target", Math.round(target), "achieved_target", Math.round(done), "data", rows);
    }

    /** SalesReportResponse: this month's sales per day, newest first. */
    private Object daily(Req r) {
        Map<String, Double> days = new TreeMap<>(Comparator.reverseOrder());
        for (Order o : sales(r.user, s.month())) days.merge(o.created_at.substring(0, 10), o.total(), Double::sum);
        return ok("Daily sales", days.entrySet().stream().map(e -> obj("report_date", e.getKey(), "total_sales", num(e.getValue())))
                .collect(Collectors.toList()));
    }

    // ---- payments ----
    /**
     * A payment received from (in) or made to (out) a linked partner. The net (amount less the
     * rupee discount) is credited (in) or debited (out) on the partner's ledger.
     */
    private Object payment(Req r, String kind) {
        User me = r.user, party = s.user(r.i("user_id"));
        if (party == null || !party.user_type.equals(r.s("user_type"))) throw new Fail("Please select a valid " + (r.has("user_type") ? Views.roleName(r.s("user_type")) : "party"));
        boolean linked = switch (me.user_type) {
            case Store.SS -> me.distributor_ids.contains(party.id);
            case Store.DIST -> me.retailer_ids.contains(party.id);
            case Store.SP -> kind.equals("in") && (me.retailer_ids.contains(party.id) || me.distributor_ids.contains(party.id));
            default -> false;
        };
        if (!linked) throw new Fail(party.name + " is not your partner");
        double amount = r.d("amount", 0), discount = r.d("discount_value", 0);
        if (amount <= 0) throw new Fail("Enter a valid amount");
        if (discount < 0 || discount > amount) throw new Fail("Discount must be between 0 and the amount");
        String type = r.has("discount_type") ? r.s("discount_type") : "rupees";
        if (!type.equals("rupees") && !type.equals("percent")) throw new Fail("Discount type must be rupees or percent");
        if (kind.equals("in") && !r.has("payment_method")) throw new Fail("Please choose a payment method");
        Payment p = new Payment();
        p.id = s.next(); p.kind = kind; p.by_user_id = me.id; p.user_id = party.id; p.user_type = party.user_type;
        p.amount = amount; p.discount_type = type; p.discount_value = discount; p.net = amount - discount;
        p.payment_method = r.s("payment_method"); p.payment_reference = r.s("payment_reference");
        p.image = s.keep(r.files.get("image"));
        p.created_at = s.stamp();
        s.payments.add(p);
        String ref = p.payment_reference.isEmpty() ? null : p.payment_reference;
        if (kind.equals("in")) s.post(party.id, "cr", p.net, "Payment received by " + me.name + (p.payment_method.isEmpty() ? "" : " (" + p.payment_method + ")"), ref);
        else s.post(party.id, "dr", p.net, "Payment made by " + me.name, ref);
        return ok("Payment added successfully", obj("id", p.id, "amount", money(amount), "discount_value", money(discount), "net_amount", money(p.net)));
    }

    // ---- stock ----
    /** StockModel: every active product with the caller's quantity in stocks. */
    private Object stock(Req r) {
        if (Store.SP.equals(r.user.user_type)) throw new Fail("A sales person holds no stock");
        return ok("Stock", s.products.stream().filter(p -> p.status == 1).map(p -> obj("id", p.id, "product_name", p.product_name,
                "product_code", p.product_code, "primary_image", s.abs(p.primary_image),
                "stocks", obj("product_id", p.id, "user_id", r.user.id, "quantity", s.stockOf(r.user.id, p.id)))).collect(Collectors.toList()));
    }

    /** JSON {product_id, quantity}: sets the caller's stock of a product. */
    private Object editStock(Req r) {
        if (Store.SP.equals(r.user.user_type)) throw new Fail("A sales person holds no stock");
        Product p = s.product(r.i("product_id"));
        if (p == null) throw new Fail("Product not found");
        int q = r.i("quantity");
        if (q < 0 || q > 1_000_000) throw new Fail("Quantity must be between 0 and 1000000");
        s.setStock(r.user.id, p.id, q);
        return ok("Stock of " + p.product_name + " updated to " + q);
    }
}
