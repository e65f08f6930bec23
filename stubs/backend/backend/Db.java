// Stands in for the API's database: the catalog seeded from catalog.json plus users, carts, orders and shared carts, all in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.Json.arr;
import static backend.Backend.Json.bool;
import static backend.Backend.Json.list;
import static backend.Backend.Json.num;
import static backend.Backend.Json.o;
import static backend.Backend.Json.obj;
import static backend.Backend.Json.str;

/**
 * Server-side state. Catalog documents are built on demand from the seed and the live stock and
 * prices, so every answer reflects the current state.
 */
final class Db {

    final JsonObject seed;
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> variants = new LinkedHashMap<>();
    final Map<String, String> productOf = new LinkedHashMap<>();
    final Map<String, JsonObject> warehouses = new LinkedHashMap<>();
    final Map<String, JsonObject> softCategories = new LinkedHashMap<>();
    /** variant id -> warehouse id -> units available. */
    final Map<String, Map<String, Integer>> stock = new LinkedHashMap<>();
    /** variant id -> units ordered so far (drives "popular" lists). */
    final Map<String, Integer> sold = new LinkedHashMap<>();

    final Map<String, Acct> accounts = new LinkedHashMap<>();
    final Map<String, Acct> tokens = new LinkedHashMap<>();
    final Map<String, SharedCart> sharedCarts = new LinkedHashMap<>();
    final Map<String, Map<String, List<String>>> backInStock = new LinkedHashMap<>();
    /** Search terms -> times searched (top searches). */
    final Map<String, Integer> searches = new LinkedHashMap<>();
    /** Box Tops accounts by email (the school program's own accounts). */
    final Map<String, JsonObject> boxTopsAccounts = new LinkedHashMap<>();
    /** Shared by every back end in the process, so two back ends never hand out the same id. */
    private static long ids = 0x5e0000000000L;

    private Db(JsonObject seed) {
        this.seed = seed;
        for (JsonObject w : list(arr(seed, "warehouses"))) warehouses.put(str(w, "_id"), w);
        for (JsonObject s : list(arr(seed, "softCategories"))) softCategories.put(str(s, "_id"), s);
        for (JsonObject p : list(arr(seed, "products"))) {
            products.put(str(p, "_id"), p);
            for (JsonObject v : list(arr(p, "variants"))) {
                String vid = str(v, "_id");
                variants.put(vid, v);
                productOf.put(vid, str(p, "_id"));
                Map<String, Integer> st = new LinkedHashMap<>();
                JsonObject s = o(v, "stock");
                if (s != null) for (String wh : s.keySet()) st.put(wh, s.get(wh).getAsInt());
                stock.put(vid, st);
            }
        }
    }

    /** The seed: the class-path resource backend/catalog.json, else the file in the source tree. */
    static Db seeded() {
        InputStream resource = Db.class.getResourceAsStream("catalog.json");
        java.io.File file = new java.io.File("stubs/backend/backend/catalog.json");
        try (InputStream in = resource != null ? resource : file.isFile() ? new java.io.FileInputStream(file) : null) {
            if (in == null) throw new IllegalStateException("backend/catalog.json is neither on the class path nor in stubs/backend/backend");
            return new Db(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String newId() {
        synchronized (Db.class) {
            return String.format("%024x", ++ids);
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------------------------------------
    // Places: zip codes, states, warehouses, taxes
    // ---------------------------------------------------------------------------------------------

    /** State abbreviation of a 5-digit zip, or null when the zip is malformed or not served. */
    String stateOf(String zip) {
        if (zip == null || !zip.matches("\\d{5}")) return null;
        return str(o(seed, "zipPrefixes"), zip.substring(0, 3));
    }

    double taxRate(String state) {
        return state == null ? 0 : num(o(seed, "taxRates"), state);
    }

    /** The warehouses that deliver to a zip: wholesale by state, express by zip prefix. */
    List<JsonObject> warehousesFor(String zip) {
        String state = stateOf(zip);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : warehouses.values()) {
            boolean byState = state != null && contains(arr(w, "states"), state);
            boolean byZip = zip != null && zip.length() >= 3 && contains(arr(w, "zipPrefixes"), zip.substring(0, 3));
            if (byState || byZip) out.add(w);
        }
        return out;
    }

    static boolean contains(JsonArray a, String s) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(s)) return true;
        return false;
    }

    boolean isExpress(String warehouseId) {
        JsonObject w = warehouses.get(warehouseId);
        return w != null && "EXPRESS".equals(str(w, "storeType"));
    }

    /** BXStore.StoreType as the app's model reads it. */
    static JsonElement storeType(String type) {
        return Backend.Json.el(type);
    }

    JsonObject warehouseJson(String id) {
        JsonObject w = warehouses.get(id);
        if (w == null) return null;
        JsonObject address = o(w, "address").deepCopy();
        address.addProperty("_id", "addr-" + id);
        return obj("_id", id, "name", str(w, "name"),
                "store", obj("_id", "store-" + str(w, "storeType").toLowerCase(), "name", str(w, "name"), "storeType", storeType(str(w, "storeType"))),
                "estimatedNumberOfHoursForDelivery", (int) num(w, "deliveryHours"), "address", address,
                "leadTimes", Backend.Json.array(List.of(obj("speedType", isExpress(id) ? 9 : 6, "hours", (int) num(w, "deliveryHours")))), "status", 1, "isPickup", bool(w, "isPickup"));
    }

    /** Shipping price of a warehouse for a subtotal and speed type (the first matching tier). */
    double shippingPrice(String warehouseId, double subtotal, int speedType) {
        JsonObject w = warehouses.get(warehouseId);
        double fallback = 0;
        boolean fallbackSet = false;
        for (JsonObject t : list(arr(w, "shipping"))) {
            if (subtotal >= num(t, "low") && subtotal < num(t, "high")) {
                if (speedType < 0 || (int) num(t, "speedType") == speedType) return num(t, "flat");
                if (!fallbackSet) {
                    fallback = num(t, "flat");
                    fallbackSet = true;
                }
            }
        }
        return fallback;
    }

    // ---------------------------------------------------------------------------------------------
    // Catalog documents (BXProduct / BXVariant / BXInventory / BXImage shapes)
    // ---------------------------------------------------------------------------------------------

    JsonObject product(String productId) {
        return products.get(productId);
    }

    JsonObject variantSeed(String variantId) {
        return variantId == null ? null : variants.get(variantId);
    }

    JsonObject productOfVariant(String variantId) {
        return products.get(productOf.get(variantId));
    }

    String variantByGid(String gid) {
        for (JsonObject v : variants.values()) if (gid.equals(str(v, "gid"))) return str(v, "_id");
        return null;
    }

    int available(String variantId, String warehouseId) {
        Integer n = stock.getOrDefault(variantId, Map.of()).get(warehouseId);
        return n == null ? 0 : n;
    }

    /** The warehouse a variant ships from for a zip: the first serving warehouse that stocks it. */
    String warehouseOf(String variantId, String zip) {
        Map<String, Integer> st = stock.getOrDefault(variantId, Map.of());
        List<JsonObject> serving = zip == null ? new ArrayList<>(warehouses.values()) : warehousesFor(zip);
        for (JsonObject w : serving) if (st.containsKey(str(w, "_id"))) return str(w, "_id");
        return st.isEmpty() ? null : st.keySet().iterator().next();
    }

    /** Current price of a variant (the sale price when on sale). */
    double price(String variantId) {
        return num(variants.get(variantId), "price");
    }

    static JsonArray images(String id, String name) {
        String base = "https://img.store.example/p/" + id;
        return Backend.Json.array(List.of(obj("_id", "img-" + id, "name", name, "original", base + ".jpg",
                "r256x200", base + "-256x200.jpg", "r512x400", base + "-512x400.jpg")));
    }

    /** A BXVariant document; with withProduct its product (without its variant list) is embedded. */
    JsonObject variant(String variantId, boolean withProduct) {
        JsonObject v = variants.get(variantId);
        if (v == null) return null;
        JsonObject p = productOfVariant(variantId);
        String option = str(v, "option");
        double price = num(v, "price"), standard = num(v, "standard"), sale = num(v, "sale");
        JsonArray inventory = new JsonArray();
        for (Map.Entry<String, Integer> e : stock.get(variantId).entrySet()) {
            inventory.add(obj("_id", "inv-" + variantId + "-" + e.getKey(), "externalVariantId", str(v, "gid"), "warehouse", e.getKey(),
                    "availableCount", e.getValue(), "totalCount", e.getValue() + sold.getOrDefault(variantId, 0), "reservedCount", 0,
                    "price", price, "standardPrice", standard, "salePrice", sale, "unitPrice", num(v, "unit"),
                    "retailUnitPrice", num(v, "retailUnit"), "savePercentOverride", 0));
        }
        JsonArray options = new JsonArray();
        if (str(p, "optionType") != null) {
            options.add(obj("_id", "opt-" + variantId, "optionType", str(p, "optionType"), "optionValue", option));
        }
        JsonObject out = obj("_id", variantId, "gid", str(v, "gid"),
                "name", str(p, "name") + (option != null ? ", " + option : ""), "nameText", str(p, "name"),
                "extendedName", option, "brandingText", str(p, "brandName"), "brandObject", str(p, "brand") != null ? str(p, "brand") : str(p, "brandName"),
                "extendedInfoText", str(p, "short"), "longDescription", str(p, "description"),
                "ingredients", str(p, "ingredients"), "unitType", str(v, "unitType"),
                "images", images(variantId, str(p, "name")), "variantOptions", options, "inventory", inventory,
                "price", price, "standardPrice", standard, "salePrice", sale, "unitPrice", num(v, "unit"), "retailUnitPrice", num(v, "retailUnit"),
                "maxCartQuantity", (int) num(v, "maxCart"), "state", 1, "isAgeGated", bool(p, "ageGated"),
                "nutritionFact", arr(v, "nutrition"), "boxedPassBonuses", passBonusesFor(variantId),
                "boxedPassEnabled", passBonusesFor(variantId).size() > 0, "excludedFromBackInStockNotification", false);
        if (o(v, "prop65") != null) out.add("prop65", o(v, "prop65"));
        if (arr(v, "videos").size() > 0) out.add("videos", arr(v, "videos"));
        if (bool(p, "cleaningAct")) out.add("caCleaningProductAct", obj("eligible", true));
        if (withProduct) out.add("product", productDoc(str(p, "_id"), false));
        return out;
    }

    JsonArray passBonusesFor(String variantId) {
        JsonArray out = new JsonArray();
        for (JsonObject b : list(arr(seed, "passBonuses"))) {
            if (contains(arr(b, "variants"), variantId)) {
                out.add(obj("_id", str(b, "_id"), "displayName", str(b, "displayName"), "flatCreditAmount", num(b, "flatCreditAmount"), "redeemed", false));
            }
        }
        return out;
    }

    /** A BXProduct document; with withVariants it carries variants: [{_id, variant}]. */
    JsonObject productDoc(String productId, boolean withVariants) {
        JsonObject p = products.get(productId);
        if (p == null) return null;
        JsonArray optionTypes = new JsonArray();
        if (str(p, "optionType") != null) optionTypes.add(str(p, "optionType"));
        String firstVariant = str(list(arr(p, "variants")).get(0), "_id");
        JsonObject out = obj("_id", productId, "gid", str(p, "gid"), "name", str(p, "name"), "extendedName", str(p, "short"),
                "brand", str(p, "brandName"), "brandingText", str(p, "brandName"), "longDescription", str(p, "description"),
                "shortDescription", str(p, "short"), "productType", (int) num(p, "productType"), "isAgeGated", bool(p, "ageGated"),
                "variantOptionTypes", optionTypes, "extendedInfoText", str(p, "short"), "type", 0,
                "images", images(firstVariant, str(p, "name")));
        JsonObject v0 = variants.get(firstVariant);
        if (o(v0, "prop65") != null) out.add("prop65", o(v0, "prop65"));
        if (bool(p, "cleaningAct")) out.add("caCleaningProductAct", obj("eligible", true));
        if (withVariants) {
            JsonArray vs = new JsonArray();
            for (JsonObject v : list(arr(p, "variants"))) {
                vs.add(obj("_id", str(v, "_id"), "variant", variant(str(v, "_id"), false)));
            }
            out.add("variants", vs);
        }
        return out;
    }

    /** A product-list entity (BXProductListEntity) for one variant; its product carries all its variants, as on the product page. */
    JsonObject ple(String variantId) {
        JsonObject v = variant(variantId, false);
        v.add("product", productDoc(productOf.get(variantId), true));
        return obj("_id", "ple-" + variantId, "type", 0, "variant", v);
    }

    /** Server-only category path of a variant's product. */
    String categoryOf(String variantId) {
        return str(productOfVariant(variantId), "category");
    }

    boolean hasTag(String variantId, String tag) {
        JsonObject p = productOfVariant(variantId);
        return contains(arr(p, "tags"), tag);
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts
    // ---------------------------------------------------------------------------------------------

    static final class Line {
        String id, variant, warehouse, user, guest, ownerName;
        int quantity;

        Line(String id, String variant, String warehouse, int quantity) {
            this.id = id;
            this.variant = variant;
            this.warehouse = warehouse;
            this.quantity = quantity;
        }
    }

    /** A user's own cart with its checkout choices. */
    static final class Cart {
        String id, token;
        final List<Line> lines = new ArrayList<>();
        final List<String> promoCodes = new ArrayList<>();
        double tip = -1;
        boolean rewardsApplied;
        int speedType = -1;
        /** warehouse id -> {startTime, shippingPrice} */
        final Map<String, JsonObject> expressTimes = new LinkedHashMap<>();
    }

    static final class Acct {
        final String id;
        final JsonObject user;
        String password, facebookId, facebookToken, googleId, inviteCode, pendingPhone, phoneCode;
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> cards = new ArrayList<>();
        String defaultAddress, defaultCard;
        final Cart cart = new Cart();
        final List<JsonObject> orders = new ArrayList<>();
        final Map<String, Integer> wishlist = new LinkedHashMap<>();
        final String wishlistId;
        final List<JsonObject> rewards = new ArrayList<>();
        double credit;
        JsonObject membership, boxedPass, boxTops;
        boolean passWaitlist;
        final Map<String, Integer> replenishStatus = new LinkedHashMap<>();
        final Map<String, Integer> replenishFeedback = new LinkedHashMap<>();
        final List<JsonObject> surveys = new ArrayList<>();
        final List<String> privacy = new ArrayList<>();
        /** News only this user sees: {_id, title, text, type, ref, orderId, at}. */
        final List<JsonObject> news = new ArrayList<>();
        int resetRequests;
        String cartShared;

        Acct(String id, JsonObject user, String wishlistId) {
            this.id = id;
            this.user = user;
            this.wishlistId = wishlistId;
        }
    }

    Acct byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    Acct byEmail(String email) {
        if (email == null) return null;
        for (Acct a : accounts.values()) if (email.equalsIgnoreCase(str(a.user, "email"))) return a;
        return null;
    }

    Acct create(String email, String password, String zip) {
        String id = newId();
        JsonObject user = obj("_id", id, "email", email, "name", obj("first", "", "last", ""),
                "selectedPostalCode", zip, "createdAt", Backend.date(System.currentTimeMillis()));
        Acct a = new Acct(id, user, newId());
        a.password = password;
        String letters = email == null ? "" : email.split("@")[0].replaceAll("[^A-Za-z]", "").toUpperCase();
        a.inviteCode = (letters.isEmpty() ? "FRIEND" : letters.substring(0, Math.min(6, letters.length()))) + (10 + accounts.size());
        a.cart.id = newId();
        a.cart.token = newToken();
        accounts.put(id, a);
        return a;
    }

    String login(Acct a) {
        String token = newToken();
        tokens.put(token, a);
        return token;
    }

    // ---------------------------------------------------------------------------------------------
    // Cart documents
    // ---------------------------------------------------------------------------------------------

    /** A BXCartVariant document for one cart line, with its full variant and warehouse. */
    JsonObject cartVariant(Line l) {
        JsonObject v = variant(l.variant, true);
        if (v == null) return null;
        v.addProperty("cartWarehouseId", l.warehouse);
        int available = available(l.variant, l.warehouse);
        return obj("_id", l.id, "quantity", l.quantity, "variant", v, "warehouse", warehouseJson(l.warehouse), "variantId", l.variant,
                "isOutOfStock", available <= 0, "isQtySettled", false, "fulfilledQuantity", 0,
                "user", l.user, "guest", l.guest, "ownerName", l.ownerName);
    }

    JsonArray cartVariants(List<Line> lines) {
        JsonArray a = new JsonArray();
        for (Line l : lines) {
            JsonObject cv = cartVariant(l);
            if (cv != null) a.add(cv);
        }
        return a;
    }

    JsonArray expressTimes(Map<String, JsonObject> times) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonObject> e : times.entrySet()) {
            a.add(obj("warehouse", warehouseJson(e.getKey()), "startTime", str(e.getValue(), "startTime")));
        }
        return a;
    }

    /** The BXCart document of an account. */
    JsonObject cartDoc(Acct a) {
        return obj("_id", a.cart.id, "cartVariants", cartVariants(a.cart.lines), "expressDeliveryTimes", expressTimes(a.cart.expressTimes),
                "tipAmount", Math.max(0, a.cart.tip), "promoCodes", Backend.Json.array(a.cart.promoCodes));
    }

    /** The cart changed: a new state token, announced on /carts/{id} so other devices refresh. */
    void cartChanged(Acct a, Backend.Req r) {
        a.cart.token = newToken();
        final String path = "/carts/" + a.cart.id;
        final Map<String, Object> value = new LinkedHashMap<>();
        value.put("token", a.cart.token);
        value.put("updatedAt", Backend.date(System.currentTimeMillis()));
        r.later(() -> Realtime.set(path, value));
    }

    // ---------------------------------------------------------------------------------------------
    // Users (BXUser documents)
    // ---------------------------------------------------------------------------------------------

    JsonObject userDoc(Acct a) {
        JsonObject u = a.user.deepCopy();
        u.addProperty("cartToken", a.cart.token);
        u.add("cart", cartDoc(a));
        u.addProperty("updatedAt", Backend.date(System.currentTimeMillis()));
        int orders = 0;
        double savings = 0;
        for (JsonObject o : a.orders) {
            if (!"6".equals(str(o, "fulfillmentStatus"))) orders++;
            savings += num(o, "savings");
        }
        u.addProperty("numSuccessfulOrders", orders);
        u.add("stats", obj("lifetimeSavings", Backend.Json.money(savings)));
        long expiry = System.currentTimeMillis() + 365L * 86400000L;
        // The app reads reward credit in cents (a.credit is kept in dollars).
        u.add("loyalty", obj("rewardAmount", Math.round(a.credit * 100), "expirationDate", Backend.date(expiry)));
        JsonObject perks = obj("_id", "perks-" + a.id);
        if (a.membership != null && num(a.membership, "memberStatus") >= 1 && num(a.membership, "memberStatus") <= 2) {
            perks.add("rewardPerk", obj("_id", "perk-reward", "purchaseRate", num(o(seed, "membership"), "rewardRate"), "priority", 1));
        }
        if (orders == 0) perks.add("freeShippingPerk", obj("_id", "perk-fofs", "priority", 1));
        perks.add("samplePerks", new JsonArray());
        u.add("perks", perks);
        if (a.facebookId != null) u.add("facebook", obj("userId", a.facebookId, "accessToken", a.facebookToken, "authState", 0));
        if (a.googleId != null) u.add("google", obj("userId", a.googleId));
        u.add("thestralFeatures", features(str(a.user, "selectedPostalCode")));
        if (a.cartShared != null) u.addProperty("cartSharedToken", a.cartShared);
        u.add("boxedPass", a.boxedPass != null ? a.boxedPass : Extras.noPass());
        if (a.pendingPhone != null || str(a.user, "telephoneNumber") != null) {
            boolean verified = bool(a.user, "phoneVerified");
            u.add("telephoneVerification", obj("verified", verified, "code", verified ? null : a.phoneCode != null ? "sent" : null,
                    "phone", a.pendingPhone != null ? a.pendingPhone : str(a.user, "telephoneNumber")));
        }
        String state = stateOf(str(a.user, "selectedPostalCode"));
        u.addProperty("estimatedDeliveryDays", state == null ? null : "2-3");
        return u;
    }

    /** {data: {user, accessToken, cartToken}} */
    JsonObject rootUser(Acct a, String token) {
        return Backend.Json.data(obj("user", userDoc(a), "accessToken", token, "cartToken", a.cart.token));
    }

    /** Feature flags for a place: the seeded flags, with next-day delivery only where it is offered. */
    JsonObject features(String zip) {
        JsonObject f = o(seed, "features").deepCopy();
        if (zip != null && stateOf(zip) == null) f.addProperty("nextDayDelivery", "off");
        return f;
    }

    // ---------------------------------------------------------------------------------------------
    // Shared carts
    // ---------------------------------------------------------------------------------------------

    static final class Actor {
        final String id, user;
        String name;
        long joinedAt, lastSwitchedTo, lastSwitchedFrom;
        int shoppingStatus = 1;

        Actor(String id, String user, String name, long joinedAt) {
            this.id = id;
            this.user = user;
            this.name = name;
            this.joinedAt = joinedAt;
        }
    }

    static final class SharedCart {
        final String id, token, owner;
        String ownerName, name, description, warehouse, postalCode, shippingState;
        int status = 1;
        final List<Line> lines = new ArrayList<>();
        final List<String> promoCodes = new ArrayList<>();
        final Map<String, JsonObject> expressTimes = new LinkedHashMap<>();
        double tip;
        final List<Actor> actors = new ArrayList<>();
        final List<JsonObject> actions = new ArrayList<>();
        final long createdAt;
        long updatedAt;

        SharedCart(String id, String token, String owner, long createdAt) {
            this.id = id;
            this.token = token;
            this.owner = owner;
            this.createdAt = createdAt;
            this.updatedAt = createdAt;
        }

        Actor actor(String userId) {
            for (Actor a : actors) if (userId.equals(a.user)) return a;
            return null;
        }
    }
}
