// Stands in for the API's account endpoints: sign up/in/out, social logins, profile, phone, password, zip, defaults, invite code.
package backend;

import backend.Backend.Api;
import backend.Backend.Req;
import backend.Db.Acct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static backend.Backend.GUEST;
import static backend.Backend.Json.data;
import static backend.Backend.Json.o;
import static backend.Backend.Json.obj;
import static backend.Backend.Json.str;
import static backend.Backend.USER;
import static backend.Backend.bad;

/**
 * Registers the account endpoints on the given Backend, each a lambda that reads the request and
 * changes the in-memory Acct records held by Db. Successful calls answer either with db.rootUser
 * for the account and its token or with a data-wrapped object, and failures are thrown as Api
 * errors carrying the numeric codes declared below. Sign-up and login issue a token through
 * db.login, which later USER routes resolve through r.me(). Facebook and Google logins are matched
 * by scanning every account for the linked id.
 */
final class Users {
    private Users() {
    }

    static final int ERR_EMAIL_TAKEN = 2, ERR_BAD_LOGIN = 3, ERR_NO_ACCOUNT = 4, ERR_BAD_PASSWORD = 5,
            ERR_BAD_CODE = 6, ERR_LINKED_ELSEWHERE = 7, ERR_NEEDS_PASSWORD = 8, ERR_POSTAL_INVALID = 11;

    static void routes(Backend b) {
        Db db = b.db;
        b.on("POST", "/v1/users", GUEST, "BoxedService.createUser", r -> signUp(db, r));
        b.on("POST", "/v1/login", GUEST, "BoxedService.login", r -> login(db, r));
        b.on("POST", "/v1/logout", USER, "BoxedService.logout", r -> {
            db.tokens.remove(r.token);
            return new JsonObject();
        });
        b.on("GET", "/v1/current_user", USER, "BoxedService.getUser", r -> db.rootUser(r.me(), r.token));
        b.on("GET", "/v1/current_user/check_password", USER, "BoxedService.checkPassword",
                r -> data(obj("hasPassword", hasPassword(r.me()))));
        b.on("PUT", "/v1/current_user/name", USER, "BoxedService.setName", r -> {
            r.me().user.add("name", obj("first", nz(r.f("first")), "last", nz(r.f("last"))));
            return new JsonObject();
        });
        b.on("POST", "/v1/current_user/check_facebook_email", GUEST, "BoxedService.checkFacebook", r -> {
            String fb = str(o(r.body, "facebook"), "userId");
            if (fb == null) throw bad("A Facebook login is required");
            return data(obj("hasAccount", byFacebook(db, fb) != null));
        });
        b.on("POST", "/v1/current_user/check_google_account", GUEST, "BoxedService.checkGoogle", r -> {
            String[] g = google(r.body);
            return data(obj("hasUser", byGoogle(db, g[0]) != null, "hasEmail", db.byEmail(g[1]) != null));
        });
        b.on("PUT", "/v1/current_user/link_facebook", USER, "BoxedService.linkFacebook", r -> {
            String fb = str(o(r.body, "facebook"), "userId");
            if (fb == null) throw bad("A Facebook login is required");
            Acct other = byFacebook(db, fb);
            if (other != null && other != r.me()) throw new Api(400, ERR_LINKED_ELSEWHERE, "This Facebook account is linked to another user");
            r.me().facebookId = fb;
            r.me().facebookToken = str(o(r.body, "facebook"), "accessToken");
            return db.rootUser(r.me(), r.token);
        });
        b.on("PUT", "/v1/current_user/unlink_facebook", USER, "BoxedService.unlinkFacebook", r -> {
            needsPassword(r.me());
            r.me().facebookId = null;
            return db.rootUser(r.me(), r.token);
        });
        b.on("PUT", "/v1/current_user/link_google", USER, "BoxedService.linkGoogle", r -> {
            String[] g = google(r.body);
            Acct other = byGoogle(db, g[0]);
            if (other != null && other != r.me()) throw new Api(400, ERR_LINKED_ELSEWHERE, "This Google account is linked to another user");
            r.me().googleId = g[0];
            return db.rootUser(r.me(), r.token);
        });
        b.on("PUT", "/v1/current_user/unlink_google", USER, "BoxedService.unlinkGoogle", r -> {
            needsPassword(r.me());
            r.me().googleId = null;
            return db.rootUser(r.me(), r.token);
        });
        b.on("PUT", "/v1/current_user/add_phone_number", USER, "BoxedService.setPhoneNumber", r -> {
            Acct a = r.me();
            // Kept as the app sent it (the app compares and validates the stored form); checked on its digits.
            String phone = r.f("phone") == null ? "" : r.f("phone").trim();
            String digits = phone.replaceAll("[^\\d]", "");
            if (digits.length() < 10) throw bad("Please enter a valid phone number");
            boolean verify = "true".equals(r.f("verify"));
            a.user.addProperty("telephoneNumber", phone);
            a.user.addProperty("phoneVerified", false);
            // The verification code (texted by the real service) is the last four digits.
            a.pendingPhone = verify ? phone : null;
            a.phoneCode = verify ? digits.substring(digits.length() - 4) : null;
            return data(obj("phoneVerification", obj("verified", false, "phone", phone, "codeSent", verify)));
        });
        b.on("PUT", "/v1/current_user/phone_verify", USER, "BoxedService.verifyPhoneNumber", r -> {
            Acct a = r.me();
            if (a.phoneCode == null || !a.phoneCode.equals(r.f("code"))) throw new Api(400, ERR_BAD_CODE, "The verification code is not correct");
            a.user.addProperty("telephoneNumber", a.pendingPhone);
            a.user.addProperty("phoneVerified", true);
            a.pendingPhone = null;
            a.phoneCode = null;
            return data(obj("phoneVerification", obj("verified", true, "phone", str(a.user, "telephoneNumber"))));
        });
        b.on("POST", "/v1/change_password", USER, "BoxedService.changePassword", r -> {
            Acct a = r.me();
            String old = nz(r.any("oldPassword")), neu = nz(r.any("newPassword"));
            if (hasPassword(a) && !old.equals(a.password)) throw new Api(400, ERR_BAD_PASSWORD, "The current password is not correct");
            if (neu.length() < 6) throw new Api(400, ERR_BAD_PASSWORD, "Passwords need at least 6 characters");
            a.password = neu;
            return db.rootUser(a, r.token);
        });
        b.on("PUT", "/v1/current_user/postal_code", USER, "BoxedService.updateZipCode", r -> {
            String zip = r.any("postalCode");
            validZip(db, zip);
            r.me().user.addProperty("selectedPostalCode", zip);
            return db.rootUser(r.me(), r.token);
        });
        b.on("GET", "/v1/postal_codes/validate", GUEST, "BoxedService.validateZipCode", r -> {
            String zip = r.q("postalCode");
            String state = validZip(db, zip);
            return data(obj("postalCode", zip, "state", state, "stateName", str(o(db.seed, "states"), state), "valid", true,
                    "hasExpress", db.warehousesFor(zip).stream().anyMatch(w -> db.isExpress(str(w, "_id")))));
        });
        b.on("POST", "/v1/request_reset_password", GUEST, "BoxedService.resetPassword", r -> {
            Acct a = db.byEmail(r.any("email"));
            if (a == null) throw new Api(404, ERR_NO_ACCOUNT, "We could not find an account with that email");
            a.resetRequests++;
            return data(obj("resetRequested", true));
        });
        b.on("PUT", "/v1/user_defaults", USER, "BoxedService.setUserDefaults", r -> {
            Acct a = r.me();
            String card = r.any("defaultBillingInfoId"), address = r.any("defaultShippingAddressId");
            if (card != null) {
                if (a.cards.stream().noneMatch(c -> card.equals(str(c, "_id")))) throw Backend.notFound("Billing info");
                a.defaultCard = card;
            }
            if (address != null) {
                if (a.addresses.stream().noneMatch(c -> address.equals(str(c, "_id")))) throw Backend.notFound("Address");
                a.defaultAddress = address;
                JsonObject ad = a.addresses.stream().filter(c -> address.equals(str(c, "_id"))).findFirst().get();
                a.user.addProperty("selectedPostalCode", str(ad, "postalCode"));
            }
            return data(obj("userDefault", obj("defaultBillingInfoId", a.defaultCard, "defaultShippingAddressId", a.defaultAddress)));
        });
        b.on("GET", "/v1/privacy/info", USER, "BoxedService.getPrivacyInfo", r -> data(obj("settings", Backend.Json.array(r.me().privacy))));
        b.on("GET", "/v1/current_user/invite_code", USER, "BoxedService.getInviteCode", r -> inviteCode(db, r.me()));
        b.on("POST", "/v1/realtime/token", USER, "BoxedService.getRealtimeAuthCustomToken",
                r -> data(obj("token", r.me().id)));
        // Legacy (Robospice) account requests.
        b.on("PUT", "/v1/current_user/shipping_state", USER, null, r -> {
            String state = r.any("shippingState") != null ? r.any("shippingState") : r.any("state");
            if (state == null || str(o(db.seed, "states"), state) == null) throw bad("This state is not served");
            r.me().user.addProperty("selectedShippingState", state);
            return db.rootUser(r.me(), r.token);
        });
        b.on("PUT", "/v1/users/{id}/preferences", USER, null, r -> {
            if (!r.me().id.equals(r.p("id"))) throw new Api(403, 403, "Not your account");
            r.me().user.add("preferences", r.body.deepCopy());
            return db.rootUser(r.me(), r.token);
        });
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static boolean hasPassword(Acct a) {
        return a.password != null && !a.password.isEmpty();
    }

    private static void needsPassword(Acct a) {
        if (!hasPassword(a)) throw new Api(400, ERR_NEEDS_PASSWORD, "Set a password before unlinking your last login");
    }

    static String validZip(Db db, String zip) {
        String state = db.stateOf(zip);
        if (state == null) throw new Api(400, ERR_POSTAL_INVALID, "We do not deliver to this zip code yet");
        return state;
    }

    private static Acct byFacebook(Db db, String fb) {
        for (Acct a : db.accounts.values()) if (fb.equals(a.facebookId)) return a;
        return null;
    }

    private static Acct byGoogle(Db db, String id) {
        for (Acct a : db.accounts.values()) if (id != null && id.equals(a.googleId)) return a;
        return null;
    }

    /**
     * The Google account of a LoginBody: {id, email}. An ID token (JWT) is read for its sub and
     * email claims; any other token stands for the account id itself.
     */
    static String[] google(JsonObject body) {
        String token = str(o(body, "google"), "idToken");
        if (token == null) throw bad("A Google login is required");
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                return new String[]{str(claims, "sub"), str(claims, "email") != null ? str(claims, "email") : str(body, "email")};
            } catch (RuntimeException e) {
                throw bad("The Google token cannot be read");
            }
        }
        return new String[]{token, str(body, "email")};
    }

    private static JsonObject signUp(Db db, Req r) {
        String email = r.f("email");
        String password = r.f("password");
        String fb = str(o(r.body, "facebook"), "userId");
        String googleId = null;
        if (o(r.body, "google") != null) {
            String[] g = google(r.body);
            googleId = g[0];
            if (email == null) email = g[1];
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("Please enter a valid email address");
        if (db.byEmail(email) != null) throw new Api(400, ERR_EMAIL_TAKEN, "An account with this email already exists");
        if (fb == null && googleId == null && (password == null || password.length() < 6)) {
            throw new Api(400, ERR_BAD_PASSWORD, "Passwords need at least 6 characters");
        }
        if (fb != null && byFacebook(db, fb) != null) throw new Api(400, ERR_LINKED_ELSEWHERE, "This Facebook account is linked to another user");
        if (googleId != null && byGoogle(db, googleId) != null) throw new Api(400, ERR_LINKED_ELSEWHERE, "This Google account is linked to another user");
        String zip = r.zip();
        Acct a = db.create(email, password, db.stateOf(zip) != null ? zip : null);
        a.facebookId = fb;
        a.facebookToken = str(o(r.body, "facebook"), "accessToken");
        a.googleId = googleId;
        String name = str(o(r.body, "facebook"), "name");
        if (name != null) a.user.add("name", obj("first", name.split(" ")[0], "last", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : ""));
        return db.rootUser(a, db.login(a));
    }

    private static JsonObject login(Db db, Req r) {
        Acct a;
        String fb = str(o(r.body, "facebook"), "userId");
        if (fb != null) {
            a = byFacebook(db, fb);
            if (a == null) throw new Api(400, ERR_NO_ACCOUNT, "No account uses this Facebook login");
            a.facebookToken = str(o(r.body, "facebook"), "accessToken");
        } else if (o(r.body, "google") != null) {
            a = byGoogle(db, google(r.body)[0]);
            if (a == null) throw new Api(400, ERR_NO_ACCOUNT, "No account uses this Google login");
        } else {
            a = db.byEmail(r.f("email"));
            if (a == null || !hasPassword(a) || !a.password.equals(r.f("password"))) {
                throw new Api(400, ERR_BAD_LOGIN, "The email or password is not correct");
            }
        }
        return db.rootUser(a, db.login(a));
    }

    /** {data: {inviteCodeInfo: {userCreditInfo, invitePromoCode}}, fromCache: false} from the invite settings. */
    private static JsonObject inviteCode(Db db, Acct a) {
        JsonObject cfg = o(o(db.seed, "config"), "invitePromoCodeConfig");
        double flat = Backend.Json.num(cfg, "flatDiscount"), credit = Backend.Json.num(cfg, "creditAmount"), min = Backend.Json.num(cfg, "orderMinimum");
        int used = 0;
        for (Acct other : db.accounts.values()) if (a.inviteCode.equals(str(other.user, "inviteCodeUsed"))) used++;
        // creditAmount: credit earned so far from friends' first orders; inviteCreditAmount: credit per friend.
        JsonObject info = obj(
                "userCreditInfo", obj("creditAmount", String.format(java.util.Locale.US, "%.2f", used * credit)),
                "invitePromoCode", obj("code", a.inviteCode, "flatDiscount", flat, "orderMinimum", min,
                        "display", String.format("$%.0f off your first order of $%.0f or more", flat, min)),
                "inviteCreditAmount", credit);
        JsonObject out = data(obj("inviteCodeInfo", info));
        out.addProperty("fromCache", false);
        return out;
    }
}
