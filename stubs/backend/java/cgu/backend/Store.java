// Part of the stand-in for the app's REST backend, which can't be had here: the in-memory state.
package cgu.backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Everything the backend holds, loaded from seed.json (field names = seed keys) and changed by the
 * handlers. Public fields so tests can read what a call wrote. Handlers lock on the store.
 */
public final class Store {
    public static final String SS = "super_stockist", DIST = "distributor", RET = "retailer", SP = "sales_person";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class User {
        public int id, status = 1, country_id, state_id, city_id;
        public String user_type, name, mobile, password, customer_id, email, address, latitude, longitude, dob, created_at, fcm_id;
        public double wallet;
        public Integer designation_id, created_by, default_area_id;
        public List<Integer> area_ids = new ArrayList<>(), distributor_ids = new ArrayList<>(),
                retailer_ids = new ArrayList<>(), team_member_ids = new ArrayList<>();
        /** Free profile text: business_name, gst_number, mother_name, sales_person_post, ... */
        public Map<String, String> info = new LinkedHashMap<>();
        /** Document images: the UserData field name (gst_image, ...) to a served path. */
        public Map<String, String> files = new LinkedHashMap<>();
        /** Sales persons: monthly target per category id. */
        public Map<String, Double> targets = new LinkedHashMap<>();
    }

    public static final class Place { public int id, country_id, state_id, city_id; public String name; }
    public static final class Category { public int id; public String name, image; }
    public static final class Banner { public int id; public String banner_image; }
    public static final class Popup { public int id, status = 1; public String image_path; }
    public static final class Page { public int id; public String type, description; }
    public static final class Prize { public int id, target; public String image, prize_name; }
    public static final class Scheme { public int id; public String name, start_date, end_date, scheme_image; public List<Prize> prizes = new ArrayList<>(); }

    public static final class Product {
        public int id, category_id, status = 1;
        public String product_name, product_code, sku_code, description, gst_id, primary_image, expiry, expiry_duration, return_status;
        public double super_stockist_price, distributor_price, retailer_price;
        public List<String> secondary_image = new ArrayList<>();

        /** What a buyer of this role pays; a sales person books at the retailer price. */
        public double priceFor(String role) {
            return SS.equals(role) ? super_stockist_price : DIST.equals(role) ? distributor_price : retailer_price;
        }
    }

    public static final class Stock { public int user_id, product_id, quantity; }

    public static final class CartLine {
        public int id, user_id, product_id, quantity;
        public String discount_type, created_at;
        public double discount_value;
    }

    public static final class OrderLine {
        public int id, product_id, quantity, original_quantity;
        public double price, discount;
        public String status = "pending";

        public double total() { return "reject".equals(status) ? 0 : Math.max(0, price * quantity - discount); }
    }

    public static final class Order {
        public int id, sender_id, receiver_id;
        public Integer sales_person_id;
        public String order_id, sender_type, receiver_type, status = "new", invoice_number, invoice_date, created_at, updated_at;
        public List<OrderLine> items = new ArrayList<>();

        public double total() { return items.stream().mapToDouble(OrderLine::total).sum(); }
    }

    public static final class Complaint {
        public int id, user_id;
        public String complain_type, subject, user_message, status = "pending", reply, created_at, updated_at;
    }

    public static final class LedgerEntry {
        public int id, user_id;
        public double amount;
        public String description, status, payment_reference, created_at;
    }

    public static final class Payment {
        public int id, by_user_id, user_id;
        public double amount, discount_value, net;
        public String kind, user_type, discount_type, payment_method, payment_reference, image, created_at;
    }

    public static final class Attendance {
        public int id, user_id;
        public String in_time, out_time, in_latitude, in_longitude, in_address, in_selfie_image,
                out_latitude, out_longitude, out_address, out_selfie_image, status = "present";
    }

    public static final class BeatDay { public int id, area_id; public String plan_date, remarks; }

    public static final class BeatPlan {
        public int id, user_id;
        public String year_month, status = "pending", created_at, updated_at;
        public List<BeatDay> days = new ArrayList<>();
    }

    public static final class Expense {
        public int id, user_id;
        public double ta_amount, da_amount, total_amount;
        public String from_address, to_address, remarks, expense_image, created_at;
    }

    public static final class Visit {
        public int id, user_id, retailer_id;
        public String visit_date, visit_in_time, visit_out_time, visit_duration, remarks;
    }

    public static final class SentLocation { public int id, user_id; public double latitude, longitude; public String address, created_at; }

    public static final class Upload { public int id; public String name, content_type; public transient byte[] bytes; }

    // ---- seeded data ----
    public List<User> users = new ArrayList<>();
    public List<Place> countries = new ArrayList<>(), states = new ArrayList<>(), cities = new ArrayList<>(), areas = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public Popup popup = new Popup();
    public List<Page> pages = new ArrayList<>();
    public List<Scheme> schemes = new ArrayList<>();
    public List<Stock> stock = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Complaint> complaints = new ArrayList<>();
    public List<LedgerEntry> ledger = new ArrayList<>();
    public List<Attendance> attendance = new ArrayList<>();
    public List<BeatPlan> beat_plans = new ArrayList<>();
    public List<Expense> expenses = new ArrayList<>();
    // ---- written only at run time ----
    public List<CartLine> cart = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public List<Visit> visits = new ArrayList<>();
    public List<SentLocation> locations = new ArrayList<>();
    public List<Upload> uploads = new ArrayList<>();
    /** Issued tokens to user ids. A new login adds a token; older ones stay valid. */
    public Map<String, Integer> tokens = new HashMap<>();

    /** Time source; tests may replace it (e.g. Clock.fixed) before calls are made. */
    public transient Clock clock = Clock.systemDefaultZone();
    /** "http://127.0.0.1:port/", set by Backend.start; relative image paths are made absolute with it. */
    transient String base = "";
    private transient int seq = 1000;

    // ---- loading ----
    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return parse(Files.readString(Path.of("stubs/backend/seed.json")));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json not found on the classpath nor at stubs/backend/seed.json", e);
        }
    }

    static Store parse(String json) {
        Store s = new Gson().fromJson(json, Store.class);
        s.clock = Clock.systemDefaultZone();
        s.tokens = new HashMap<>();
        s.init();
        return s;
    }

    /** Resolves relative seed dates, fills derived fields and starts the id sequence above every seeded id. */
    private void init() {
        int max = 0;
        for (User u : users) { max = Math.max(max, u.id); u.created_at = when(u.created_at == null ? "today-90" : u.created_at); }
        for (Order o : orders) {
            max = Math.max(max, o.id);
            User from = user(o.sender_id), to = user(o.receiver_id);
            o.sender_type = from.user_type;
            o.receiver_type = to == null ? "company" : to.user_type;
            o.order_id = "ORD" + o.id;
            o.created_at = when(o.created_at);
            o.updated_at = o.created_at;
            o.invoice_date = o.invoice_date == null ? null : when(o.invoice_date);
            for (OrderLine l : o.items) {
                max = Math.max(max, l.id);
                if (l.price == 0) l.price = product(l.product_id).priceFor(o.sales_person_id != null ? RET : from.user_type);
                if (l.original_quantity == 0) l.original_quantity = l.quantity;
            }
        }
        for (Scheme sc : schemes) { sc.start_date = when(sc.start_date); sc.end_date = when(sc.end_date); }
        for (Complaint c : complaints) { max = Math.max(max, c.id); c.created_at = when(c.created_at); c.updated_at = c.created_at; }
        for (LedgerEntry e : ledger) { max = Math.max(max, e.id); e.created_at = when(e.created_at); }
        for (Attendance a : attendance) { max = Math.max(max, a.id); a.in_time = when(a.in_time); a.out_time = when(a.out_time); }
        for (Expense e : expenses) { max = Math.max(max, e.id); e.created_at = when(e.created_at); }
        for (BeatPlan p : beat_plans) {
            max = Math.max(max, p.id);
            p.year_month = when(p.year_month);
            p.created_at = stamp();
            p.updated_at = p.created_at;
            for (BeatDay d : p.days) { max = Math.max(max, d.id); d.plan_date = when(d.plan_date); }
        }
        seq = Math.max(seq, max);
    }

    private static final Pattern REL = Pattern.compile("(today|month)([+-]\\d+)?(?:/(\\d{2}))?(.*)");

    /**
     * Seed dates may be relative so that month figures are never empty: "today-3 10:15:00",
     * "month-1" (yyyy-MM), "month-1/05" (that month's 5th). Anything else is kept as written.
     */
    String when(String v) {
        if (v == null) return null;
        Matcher m = REL.matcher(v);
        if (!m.matches()) return v;
        int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        if (m.group(1).equals("today")) return today().plusDays(n) + m.group(4);
        YearMonth ym = YearMonth.now(clock).plusMonths(n);
        return m.group(3) == null ? ym.toString() : ym.atDay(Integer.parseInt(m.group(3))) + m.group(4);
    }

    // ---- time and ids ----
    int next() { return ++seq; }
    LocalDate today() { return LocalDate.now(clock); }
    String stamp() { return LocalDateTime.now(clock).format(STAMP); }
    String month() { return YearMonth.now(clock).toString(); }

    // ---- look-ups ----
    public User user(int id) { return users.stream().filter(u -> u.id == id).findFirst().orElse(null); }
    public Product product(int id) { return products.stream().filter(p -> p.id == id).findFirst().orElse(null); }
    public Category category(int id) { return categories.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    public Order order(int id) { return orders.stream().filter(o -> o.id == id).findFirst().orElse(null); }
    static Place find(List<Place> list, int id) { return list.stream().filter(p -> p.id == id).findFirst().orElse(null); }
    Place area(int id) { return find(areas, id); }

    User login(String role, String mobile) {
        return users.stream().filter(u -> Objects.equals(u.user_type, role) && Objects.equals(u.mobile, mobile)).findFirst().orElse(null);
    }

    List<User> all(List<Integer> ids) { return ids.stream().map(this::user).filter(Objects::nonNull).collect(Collectors.toList()); }

    /** The first user of a role whose link list (chosen by getter) contains the id. */
    User parent(String role, java.util.function.Function<User, List<Integer>> links, int id) {
        return users.stream().filter(u -> role.equals(u.user_type) && links.apply(u).contains(id)).findFirst().orElse(null);
    }

    /** Who a buyer orders from: retailer → its distributor, distributor → its super stockist, super stockist → company (null). */
    User supplierOf(User buyer) {
        if (RET.equals(buyer.user_type)) return parent(DIST, u -> u.retailer_ids, buyer.id);
        if (DIST.equals(buyer.user_type)) return parent(SS, u -> u.distributor_ids, buyer.id);
        return null;
    }

    List<User> salesPersonsOf(User u) {
        return users.stream().filter(s -> SP.equals(s.user_type)
                && (s.retailer_ids.contains(u.id) || s.distributor_ids.contains(u.id))).collect(Collectors.toList());
    }

    /** Retailers a user works with: its own (distributor, sales person) or those of its distributors (super stockist). */
    List<User> retailersOf(User u) {
        if (SS.equals(u.user_type)) return all(u.distributor_ids).stream().flatMap(d -> all(d.retailer_ids).stream()).collect(Collectors.toList());
        return all(u.retailer_ids);
    }

    // ---- money and stock ----
    /** Opening wallet plus credits minus debits of the ledger. */
    public double wallet(User u) {
        double w = u.wallet;
        for (LedgerEntry e : ledger) if (e.user_id == u.id) w += "cr".equals(e.status) ? e.amount : -e.amount;
        return w;
    }

    void post(int userId, String drCr, double amount, String description, String reference) {
        LedgerEntry e = new LedgerEntry();
        e.id = next(); e.user_id = userId; e.status = drCr; e.amount = amount;
        e.description = description; e.payment_reference = reference; e.created_at = stamp();
        ledger.add(e);
    }

    // Tests read these while requests write; like the handlers, they take the store's lock.
    public synchronized int stockOf(int userId, int productId) {
        return stock.stream().filter(s -> s.user_id == userId && s.product_id == productId).mapToInt(s -> s.quantity).sum();
    }

    void setStock(int userId, int productId, int quantity) {
        stock.removeIf(s -> s.user_id == userId && s.product_id == productId);
        Stock s = new Stock();
        s.user_id = userId; s.product_id = productId; s.quantity = quantity;
        stock.add(s);
    }

    public synchronized List<CartLine> cartOf(int userId) {
        return cart.stream().filter(c -> c.user_id == userId).collect(Collectors.toList());
    }

    /** Keeps an uploaded file and returns the path it is served at. */
    String keep(Req.File f) {
        if (f == null) return null;
        Upload u = new Upload();
        u.id = next(); u.name = f.name.replaceAll("[^A-Za-z0-9._-]", "_"); u.content_type = f.type; u.bytes = f.bytes;
        uploads.add(u);
        return "files/" + u.id + "/" + u.name;
    }

    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }
}
