// Part of the stand-in for the app's REST backend, which can't be had here: catalogue, banners, places.
package cgu.backend;

import cgu.backend.Store.Place;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static cgu.backend.Views.obj;
import static cgu.backend.Views.ok;

/** category, products, banner, popup-image, location, get-super-stockist. */
final class CatalogApi {
    private final Store s;

    CatalogApi(Store s) { this.s = s; }

    void register(Backend b) {
        b.on("GET", "category", false, true, r -> ok("Categories", s.categories.stream()
                .map(c -> obj("id", c.id, "category_name", c.name, "category_image", s.abs(c.image), "status", 1)).collect(Collectors.toList())));
        b.postList("products", this::products);
        b.on("GET", "banner", false, true, r -> ok("Banners", s.banners.stream()
                .map(x -> obj("id", x.id, "banner_image", s.abs(x.banner_image))).collect(Collectors.toList())));
        b.on("GET", "popup-image", false, false, r -> ok("Popup",
                obj("id", s.popup.id, "image_path", s.abs(s.popup.image_path), "status", s.popup.status)));
        b.postList("location", r -> ok("Locations", countries()));
        b.postList("get-super-stockist", this::superStockists);
    }

    /** ProductResponse: a category's active products ("-1" or blank: all), with the caller's cart line in cart_items. */
    private Object products(Req r) {
        String raw = r.s("category_id");
        int category = raw.isEmpty() || raw.equals("-1") ? -1 : r.i("category_id");
        if (category != -1 && s.category(category) == null) throw new Fail("Category not found");
        return ok("Products", s.products.stream().filter(p -> p.status == 1 && (category == -1 || p.category_id == category))
                .map(p -> Views.product(s, p, r.user, true)).collect(Collectors.toList()));
    }

    /** LocationResponse: countries → states → cities → areas. */
    private List<Map<String, Object>> countries() {
        return s.countries.stream().map(c -> obj("id", c.id, "name", c.name, "states",
                s.states.stream().filter(st -> st.country_id == c.id).map(st -> obj("id", st.id, "name", st.name, "country_id", c.id, "cities",
                        s.cities.stream().filter(ci -> ci.state_id == st.id).map(ci -> obj("id", ci.id, "name", ci.name, "state_id", st.id, "areas",
                                s.areas.stream().filter(a -> a.city_id == ci.id).map(a -> obj("id", a.id, "name", a.name, "city_id", ci.id))
                                        .collect(Collectors.toList()))).collect(Collectors.toList()))).collect(Collectors.toList())))
                .collect(Collectors.toList());
    }

    /** SPLocationFragment.StockistResponse: active super stockists of a city, [{id, name}]. */
    private Object superStockists(Req r) {
        int city = r.i("city_id");
        Place c = Store.find(s.cities, city);
        if (c == null) throw new Fail("City not found");
        List<Map<String, Object>> list = s.users.stream().filter(u -> Store.SS.equals(u.user_type) && u.status == 1 && u.city_id == city)
                .map(u -> obj("id", u.id, "name", u.name)).collect(Collectors.toList());
        if (list.isEmpty()) throw new Fail("No super stockist in " + c.name);
        return ok("Super stockists", list);
    }
}
