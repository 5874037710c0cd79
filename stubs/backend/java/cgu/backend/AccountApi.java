// Part of the stand-in for the app's REST backend, which can't be had here: sign-in, pages, profile, password.
package cgu.backend;

import cgu.backend.Store.User;

import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;

import static cgu.backend.Views.obj;
import static cgu.backend.Views.ok;

/** login, pages, my-profile, change-password, check-user. */
final class AccountApi {
    private static final List<String> ROLES = List.of(Store.SS, Store.DIST, Store.RET, Store.SP);
    private final Store s;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store s) { this.s = s; }

    void register(Backend b) {
        b.on("POST", "login", true, false, this::login);
        b.on("POST", "pages", true, false, this::page);
        b.post("my-profile", r -> ok("Profile", Views.user(s, r.user)));
        b.post("change-password", this::changePassword);
        b.post("check-user", this::checkUser);
    }

    /** Checks role, mobile and password, then issues a new random token (earlier tokens stay valid). */
    private Object login(Req r) {
        String role = r.s("user_type");
        if (!ROLES.contains(role)) throw new Fail("Please select a valid role");
        String mobile = r.need("mobile", "Mobile number"), password = r.need("password", "Password");
        User u = s.login(role, mobile);
        if (u == null || !password.equals(u.password)) throw new Fail("Invalid mobile number or password");
        if (u.status == 0) throw new Fail("Your account is waiting for approval");
        if (u.status != 1) throw new Fail("Your account has been deactivated");
        if (r.has("fcm_id")) u.fcm_id = r.s("fcm_id");
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        s.tokens.put(token, u.id);
        return obj("status", true, "msg", "Login successful", "token", token, "data", Views.user(s, u));
    }

    /** PageResponse: {data:{id, description(HTML)}} for terms_condition, privacy_policy, about_us. */
    private Object page(Req r) {
        String type = r.need("type", "Page type");
        Store.Page p = s.pages.stream().filter(x -> x.type.equals(type)).findFirst().orElseThrow(() -> new Fail("No page of type " + type));
        return ok("Page", obj("id", p.id, "description", p.description));
    }

    /** GenericResponse. A user may change only their own password (role and mobile must be theirs). */
    private Object changePassword(Req r) {
        User u = r.user;
        if (!u.user_type.equals(r.s("user_type")) || !u.mobile.equals(r.s("mobile"))) throw new Fail("You can change only your own password");
        String password = r.need("password", "Password");
        if (password.length() < 6) throw new Fail("Password must be at least 6 characters");
        if (!password.equals(r.s("password_confirmation"))) throw new Fail("Passwords do not match");
        u.password = password;
        return ok("Password changed successfully");
    }

    /** CheckUserResponse: {data:{id, role, user_type, mobile}}. */
    private Object checkUser(Req r) {
        User u = s.login(r.s("user_type"), r.need("mobile", "Mobile number"));
        if (u == null) throw new Fail("User not found");
        return ok("User found", obj("id", u.id, "role", Views.roleName(u.user_type), "user_type", u.user_type, "mobile", u.mobile));
    }
}
