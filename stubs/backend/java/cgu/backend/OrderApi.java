// Part of the stand-in for the app's REST backend, which can't be had here: cart, checkout and orders.
package cgu.backend;

import cgu.backend.Store.CartLine;
import cgu.backend.Store.Order;
import cgu.backend.Store.OrderLine;
import cgu.backend.Store.Product;
import cgu.backend.Store.User;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static cgu.backend.Views.obj;
import static cgu.backend.Views.ok;

/**
 * add-or-update-cart, my-cart, remove-cart, add-discount, checkout, get-orders, update-order-status.
 * Order status: new → accept | reject → shipped → delivered; line status: pending → accept | reject.
 */
final class OrderApi {
    static final Map<String, String> STATUS = Map.ofEntries(Map.entry("new", "new"), Map.entry("pending", "pending"),
            Map.entry("accept", "accept"), Map.entry("accepted", "accept"), Map.entry("reject", "reject"),
            Map.entry("rejected", "reject"), Map.entry("shipped", "shipped"), Map.entry("ship", "shipped"),
            Map.entry("delivered", "delivered"), Map.entry("delivery", "delivered"), Map.entry("deliver", "delivered"));
    private final Store s;

    OrderApi(Store s) { this.s = s; }

    void register(Backend b) {
        b.post("add-or-update-cart", this::addOrUpdate);
        b.postList("my-cart", r -> ok("Cart", s.cartOf(r.user.id).stream().filter(c -> c.quantity > 0)
                .map(c -> Views.cartItem(s, c, r.user, true)).collect(Collectors.toList())));
        b.post("remove-cart", r -> { s.cart.remove(line(r)); return ok("Item removed from cart"); });
        b.post("add-discount", this::discount);
        b.post("checkout", this::checkout);
        b.postList("get-orders", this::orders);
        b.post("update-order-status", this::update);
    }

    /** Sets a product's quantity in the caller's cart (absolute; 0 removes the line). */
    private Object addOrUpdate(Req r) {
        Product p = s.product(r.i("product_id"));
        if (p == null || p.status != 1) throw new Fail("Product not found");
        int qty = r.i("quantity");
        if (qty < 0 || qty > 9999) throw new Fail("Quantity must be between 0 and 9999");
        CartLine c = s.cartOf(r.user.id).stream().filter(x -> x.product_id == p.id).findFirst().orElse(null);
        if (qty == 0) {
            if (c != null) s.cart.remove(c);
            return ok("Removed from cart");
        }
        if (c == null) {
            c = new CartLine();
            c.id = s.next(); c.user_id = r.user.id; c.product_id = p.id; c.created_at = s.stamp();
            s.cart.add(c);
        }
        c.quantity = qty;
        return ok("Cart updated");
    }

    private CartLine line(Req r) {
        int id = r.i("cart_id");
        return s.cartOf(r.user.id).stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> new Fail("Cart item not found"));
    }

    /**
     * A sales person's discount on one cart line: "fix" rupees or "percent"; 0 clears it. As the
     * cart screens count it, a discount that leaves nothing of the line is none when priced (Views.discountOf).
     */
    private Object discount(Req r) {
        if (!Store.SP.equals(r.user.user_type)) throw new Fail("Only a sales person can give a discount");
        CartLine c = line(r);
        String type = r.s("discount_type");
        if (!type.equals("fix") && !type.equals("percent")) throw new Fail("Discount type must be fix or percent");
        double value = r.d("discount_value", 0);
        if (value < 0) throw new Fail("Discount cannot be negative");
        c.discount_type = value == 0 ? null : type;
        c.discount_value = value;
        return ok("Discount updated");
    }

    /**
     * Moves the caller's cart into one order to the buyer's supplier and empties the cart. A sales
     * person orders for one of their retailers (retailer_id), which goes to that retailer's distributor.
     */
    private Object checkout(Req r) {
        User me = r.user, buyer = me;
        if (Store.SP.equals(me.user_type)) {
            if (!r.has("retailer_id")) throw new Fail("Please select a retailer");
            buyer = s.user(r.i("retailer_id"));
            if (buyer == null || !me.retailer_ids.contains(buyer.id)) throw new Fail("This retailer is not assigned to you");
        } else if (r.has("retailer_id")) {
            throw new Fail("Only a sales person orders for a retailer");
        }
        User supplier = s.supplierOf(buyer);
        if (supplier == null && !Store.SS.equals(buyer.user_type)) throw new Fail(buyer.name + " has no supplier to order from");
        List<CartLine> lines = s.cartOf(me.id).stream().filter(c -> c.quantity > 0).collect(Collectors.toList());
        if (lines.isEmpty()) throw new Fail("Your cart is empty");
        Order o = new Order();
        o.id = s.next();
        o.order_id = "ORD" + o.id;
        o.sender_id = buyer.id; o.sender_type = buyer.user_type;
        o.receiver_id = supplier == null ? 0 : supplier.id; o.receiver_type = supplier == null ? "company" : supplier.user_type;
        o.sales_person_id = buyer == me ? null : me.id;
        o.created_at = o.updated_at = s.stamp();
        for (CartLine c : lines) {
            OrderLine l = new OrderLine();
            l.id = s.next(); l.product_id = c.product_id; l.quantity = l.original_quantity = c.quantity;
            l.price = s.product(c.product_id).priceFor(me.user_type);
            l.discount = Views.discountOf(c, l.price);
            o.items.add(l);
        }
        s.orders.add(o);
        s.cart.removeAll(lines);
        return ok("Order placed successfully", Views.order(s, o, me));
    }

    /**
     * OrderResponseModel. user_type = the caller's own role: orders they placed; any other value:
     * orders addressed to them. A sales person gets the orders they booked. order_type filters by
     * status ("" or "all": every order).
     */
    private Object orders(Req r) {
        User me = r.user;
        String type = r.s("order_type").toLowerCase();
        String status = type.isEmpty() || type.equals("all") ? null : STATUS.get(type);
        if (!type.isEmpty() && !type.equals("all") && status == null) throw new Fail("Unknown order type: " + type);
        boolean placed = me.user_type.equals(r.s("user_type"));
        return ok("Orders", s.orders.stream()
                .filter(o -> Store.SP.equals(me.user_type) ? Integer.valueOf(me.id).equals(o.sales_person_id)
                        : placed ? o.sender_id == me.id : o.receiver_id == me.id)
                .filter(o -> status == null || status.equals(o.status))
                .sorted(Comparator.comparingInt((Order o) -> o.id).reversed())
                .map(o -> Views.order(s, o, me)).collect(Collectors.toList()));
    }

    /** The supplier moves an order on; accepting settles each line and debits the buyer's ledger. */
    private Object update(Req r) {
        Order o = s.order(r.i("order_id"));
        if (o == null || o.receiver_id != r.user.id) throw new Fail("Order not found");
        String to = STATUS.get(r.s("order_status").toLowerCase());
        if (to == null) throw new Fail("Unknown order status: " + r.s("order_status"));
        boolean open = o.status.equals("new") || o.status.equals("pending");
        switch (to) {
            case "accept" -> {
                if (!open) throw new Fail("Order is already " + o.status);
                invoice(r, o);
                lines(r, o);
                o.items.stream().filter(l -> l.status.equals("pending")).forEach(l -> l.status = "accept");
                o.status = o.items.stream().anyMatch(l -> l.status.equals("accept")) ? "accept" : "reject";
                if (o.status.equals("accept")) s.post(o.sender_id, "dr", o.total(), "Order " + o.order_id + " accepted by " + r.user.name, o.invoice_number);
            }
            case "reject" -> {
                if (!open) throw new Fail("Order is already " + o.status);
                o.items.forEach(l -> l.status = "reject");
                o.status = "reject";
            }
            case "shipped" -> {
                if (!o.status.equals("accept")) throw new Fail("Only an accepted order can be shipped");
                if (r.has("invoice_number")) invoice(r, o);
                for (OrderLine l : accepted(o)) {
                    if (s.stockOf(r.user.id, l.product_id) < l.quantity) throw new Fail("Not enough stock of " + s.product(l.product_id).product_name);
                }
                for (OrderLine l : accepted(o)) s.setStock(r.user.id, l.product_id, s.stockOf(r.user.id, l.product_id) - l.quantity);
                o.status = "shipped";
            }
            case "delivered" -> {
                if (!o.status.equals("shipped")) throw new Fail("Only a shipped order can be delivered");
                for (OrderLine l : accepted(o)) s.setStock(o.sender_id, l.product_id, s.stockOf(o.sender_id, l.product_id) + l.quantity);
                o.status = "delivered";
            }
            default -> throw new Fail("Order is already " + o.status);
        }
        o.updated_at = s.stamp();
        return ok("Order " + o.order_id + " is now " + o.status, Views.order(s, o, r.user));
    }

    private static List<OrderLine> accepted(Order o) {
        return o.items.stream().filter(l -> l.status.equals("accept")).collect(Collectors.toList());
    }

    private void invoice(Req r, Order o) {
        String number = r.need("invoice_number", "Invoice number"), date = r.need("invoice_date", "Invoice date");
        if (number.length() < 3) throw new Fail("Invoice number must have at least 3 characters");
        try {
            LocalDate.parse(date.split(" ")[0]);
        } catch (DateTimeParseException e) {
            throw new Fail("Invoice date must be yyyy-MM-dd");
        }
        o.invoice_number = number;
        o.invoice_date = date.split(" ")[0];
    }

    /** items[i][item_id|quantity|order_status]: per line accept/reject and a quantity up to the one ordered. */
    private void lines(Req r, Order o) {
        for (int i = 0; r.has("items[" + i + "][item_id]"); i++) {
            String k = "items[" + i + "]";
            int id = r.i(k + "[item_id]");
            OrderLine l = o.items.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail("Item " + id + " is not in this order"));
            String st = STATUS.get(r.s(k + "[order_status]").toLowerCase());
            if (!"accept".equals(st) && !"reject".equals(st)) throw new Fail("Each item must be accepted or rejected");
            if (r.has(k + "[quantity]")) {
                int q = r.i(k + "[quantity]");
                if (q < 1 || q > l.original_quantity) throw new Fail("Quantity of " + s.product(l.product_id).product_name + " must be 1 to " + l.original_quantity);
                l.quantity = q;
            }
            l.status = st;
        }
    }
}
