// Stands in for the API's cart, checkout and order endpoints: carts, verify, checkout infos, promo/rewards/tip, delivery, addresses, cards, orders.
package backend;

import backend.Backend.Api;
import backend.Backend.Req;
import backend.Db.Acct;
import backend.Db.Line;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.GUEST;
import static backend.Backend.Json.arr;
import static backend.Backend.Json.bool;
import static backend.Backend.Json.data;
import static backend.Backend.Json.list;
import static backend.Backend.Json.money;
import static backend.Backend.Json.num;
import static backend.Backend.Json.o;
import static backend.Backend.Json.obj;
import static backend.Backend.Json.str;
import static backend.Backend.USER;
import static backend.Backend.bad;
import static backend.Backend.notFound;

final class Carts {
    private Carts() {
    }

    static final ZoneId ZONE = ZoneId.of("America/New_York");
    static final int SPEED_STANDARD = 6;

    static void routes(Backend b) {
        CardKeys.publish();
        Db db = b.db;
        b.on("PUT", "/v1/carts/replace", USER, "CartService.replaceCart", r -> {
            Acct a = r.me();
            replaceLines(a.cart.lines, clientLines(db, r, o(r.body, "cart")), db);
            db.cartChanged(a, r);
            return cartData(db, a);
        });
        b.on("POST", "/v1/carts/add", USER, "CartService.addCart", r -> {
            Acct a = r.me();
            String vid = r.f("variantId");
            if (db.variantSeed(vid) == null) throw notFound("Variant");
            String wh = r.f("warehouse") != null ? r.f("warehouse") : db.warehouseOf(vid, r.zip());
            int qty = r.f("quantity") == null ? 1 : Integer.parseInt(r.f("quantity"));
            Line l = find(a.cart.lines, vid, wh, null);
            if (l == null) a.cart.lines.add(l = new Line(db.newId(), vid, wh, 0));
            l.quantity += qty;
            if (l.quantity <= 0) a.cart.lines.remove(l);
            db.cartChanged(a, r);
            return cartData(db, a);
        });
        b.on("PUT", "/v1/carts/verify", USER, "CartService.verify", r -> {
            Acct a = r.me();
            List<ClientLine> client = clientLines(db, r, o(r.body, "cart"));
            replaceLines(a.cart.lines, client, db);
            List<String> whs = warehouseIds(r);
            JsonObject result = verify(db, a, client, Basket.of(a.cart), r.zip(), whs);
            // The cart keeps what the answer holds: the verified lines at their lowered quantities.
            a.cart.lines.removeIf(l -> whs.isEmpty() || whs.contains(l.warehouse));
            for (ClientLine c : clientLines(db, r, o(result, "serverCart"))) a.cart.lines.add(c.line);
            db.cartChanged(a, r);
            return data(result);
        });
        b.on("GET", "/v1/checkout_infos", USER, "CartService.checkoutInfo", r -> {
            Acct a = r.me();
            return checkoutData(db, a, Basket.of(a.cart), warehouseIds(r), smartVariants(r), r.zip(), null);
        });
        b.on("PUT", "/v1/checkout_infos", USER, "CartService.androidPayCheckoutInfo", r -> {
            Acct a = r.me();
            JsonObject address = o(o(r.body, "googleWalletData"), "shippingAddress");
            return checkoutData(db, a, Basket.of(a.cart), warehouseIds(r), null, r.zip(), address);
        });
        b.on("GET", "/v1/checkout_infos/bundle/{id}", USER, "CartService.bundleCheckoutInfo", r -> {
            JsonObject bundle = Catalog.bundle(db, r, r.p("id"));
            if (bundle == null) throw notFound("Bundle");
            Basket basket = bundleBasket(db, r.me(), r.p("id"), r.q("warehouseId"), r.zip());
            return checkoutData(db, r.me(), basket, null, null, r.zip(), null);
        });
        b.on("GET", "/v1/checkout_infos/express_delivery_times", GUEST, "BoxedService.expressDeliveryTimes", r -> {
            double expressSubtotal = r.user == null ? 0 : expressSubtotal(db, r.user.cart.lines);
            return data(obj("deliveryTimes", deliveryTimes(db, r.user, r.zip(), expressSubtotal)));
        });
        b.on("GET", "/v1/checkout_infos/consider", USER, null, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement v : arr(o(db.seed, "smartCart"), "variants")) out.add(db.ple(v.getAsString()));
            return data(obj("featuredEntities", new JsonArray(), "productListEntities", out, "productListEntitiesTotalCount", out.size()));
        });
        b.on("PUT", "/v1/carts/add_promo_code", USER, "BoxedService.addPromoCode", r -> {
            Acct a = r.me();
            return data(addPromo(db, a, Basket.of(a.cart), a.cart.promoCodes, r.f("code"), r));
        });
        b.on("PUT", "/v1/carts/remove_promo_code", USER, "BoxedService.removePromoCode", r -> {
            Acct a = r.me();
            boolean removed = removePromo(a.cart.promoCodes, r.f("code"));
            if (removed) db.cartChanged(a, r);
            return data(obj("didAddPromoCode", false, "addFailedMessage", removed ? null : "This code was not applied",
                    "cart", db.cartDoc(a), "token", a.cart.token));
        });
        b.on("PUT", "/v1/carts/add_rewards", USER, "BoxedService.applyRewardPointToCheckout", r -> {
            Acct a = r.me();
            double min = num(o(db.seed, "config"), "minimumRewardPointsToApply");
            if (Math.round(a.credit * 100) < Math.max(min, 1)) throw bad("You have no reward credit to apply yet");
            a.cart.rewardsApplied = true;
            db.cartChanged(a, r);
            return cartData(db, a);
        });
        b.on("PUT", "/v1/carts/remove_rewards", USER, "BoxedService.removeRewardPointFromCheckout", r -> {
            Acct a = r.me();
            a.cart.rewardsApplied = false;
            db.cartChanged(a, r);
            return cartData(db, a);
        });
        b.on("PUT", "/v1/carts/add_tip", USER, "BoxedService.setTip", r -> {
            Acct a = r.me();
            a.cart.tip = tipValue(r.f("tipAmount"));
            db.cartChanged(a, r);
            return cartData(db, a);
        });
        b.on("PUT", "/v1/carts/shipping_speed", USER, "BoxedService.setShippingSpeed", r -> {
            Acct a = r.me();
            int speed = r.f("speedType") == null ? -1 : (int) Double.parseDouble(r.f("speedType"));
            boolean known = false;
            for (JsonObject w : db.warehouses.values()) for (JsonObject t : list(arr(w, "shipping"))) known |= (int) num(t, "speedType") == speed;
            if (!known) throw bad("This shipping speed is not offered");
            a.cart.speedType = speed;
            db.cartChanged(a, r);
            return cartData(db, a);
        });
        b.on("PUT", "/v1/carts/express_delivery_time", USER, "BoxedService.setExpressDeliveryTime", r -> {
            Acct a = r.me();
            setDeliveryTime(db, a.cart.expressTimes, r, expressSubtotal(db, a.cart.lines));
            db.cartChanged(a, r);
            return cartData(db, a);
        });
        b.on("GET", "/v1/smartCart", USER, "BoxedService.getSmartCart", r -> data(smartCart(db, r.me(), null, null)));
        b.on("GET", "/v1/smartCart/check", USER, "BoxedService.checkSmartCart",
                r -> data(smartCart(db, r.me(), split(r.q("smartVariantsAdded")), split(r.q("smartVariantsRemaining")))));

        b.on("GET", "/v1/warehouses", GUEST, "BoxedService.getWarehouses", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject w : db.warehousesFor(r.zip())) out.add(db.warehouseJson(str(w, "_id")));
            return data(obj("warehouses", out));
        });
        b.on("GET", "/v1/obgib/next_day_delivery/{zip}", GUEST, "BoxedService.refreshObgib", r -> data(obj("resp", obgib(db, r.p("zip")))));

        b.on("POST", "/v1/addresses", USER, "BoxedService.verifyAndCreateAddress", r -> address(db, r, "true".equals(r.f("verify"))));
        // Legacy (Robospice) address and card requests.
        b.on("GET", "/v1/addresses", USER, null, r -> data(obj("addresses", Backend.Json.array(r.me().addresses))));
        b.on("POST", "/v1/addresses/verify", USER, null, r -> address(db, r, true));
        b.on("PUT", "/v1/addresses/verify", USER, null, r -> address(db, r, true));
        b.on("PUT", "/v1/addresses/{id}", USER, null, r -> {
            JsonObject old = byId(r.me().addresses, r.p("id"));
            if (old == null) throw notFound("Address");
            for (String k : new String[]{"firstName", "lastName", "addressLine1", "addressLine2", "city", "state", "postalCode", "country"}) {
                if (r.f(k) != null) old.addProperty(k, r.f(k));
            }
            JsonObject fixed = normalize(db, old);
            for (String k : fixed.keySet()) old.add(k, fixed.get(k));
            return data(obj("address", old, "addresses", Backend.Json.array(r.me().addresses), "valid", true));
        });
        b.on("GET", "/v1/billing_infos", USER, null, r -> data(obj("billingInfos", Backend.Json.array(r.me().cards))));
        b.on("GET", "/v1/shipping_price_configs", GUEST, "BoxedService.getShippingPriceConfig", r -> {
            JsonArray out = new JsonArray();
            int speed = r.qi("speedType", SPEED_STANDARD);
            for (JsonObject w : r.zip() == null ? new ArrayList<>(db.warehouses.values()) : db.warehousesFor(r.zip())) {
                for (JsonObject t : list(arr(w, "shipping"))) {
                    if ((int) num(t, "speedType") != speed) continue;
                    out.add(obj("_id", "spc-" + str(w, "_id") + "-" + speed + "-" + (int) num(t, "low"), "lowPrice", num(t, "low"), "highPrice", num(t, "high"),
                            "speedType", speed, "flatPrice", num(t, "flat"), "speedTypeDisplay", str(t, "display"), "pricingTypeDisplay", "Flat rate"));
                }
            }
            return data(obj("shippingPriceConfigs", out));
        });
        b.on("GET", "/v1/express_available_in_state", GUEST, null, r -> {
            String zip = r.zip();
            boolean express = zip != null && db.warehousesFor(zip).stream().anyMatch(w -> db.isExpress(str(w, "_id")));
            return data(obj("expressAvailable", express, "state", db.stateOf(zip)));
        });
        b.on("DELETE", "/v1/addresses/{id}", USER, "BoxedService.removeAddress", r -> {
            Acct a = r.me();
            JsonObject ad = byId(a.addresses, r.p("id"));
            if (ad == null) throw notFound("Address");
            a.addresses.remove(ad);
            if (r.p("id").equals(a.defaultAddress)) a.defaultAddress = a.addresses.isEmpty() ? null : str(a.addresses.get(0), "_id");
            return data(obj("addresses", Backend.Json.array(a.addresses)));
        });
        b.on("POST", "/v1/billing_infos", USER, "BoxedService.createBillingInfo", r -> createCard(db, r));
        b.on("DELETE", "/v1/billing_infos/{id}", USER, "BoxedService.removeBillingInfo", r -> {
            Acct a = r.me();
            JsonObject card = byId(a.cards, r.p("id"));
            if (card == null) throw notFound("Billing info");
            a.cards.remove(card);
            if (r.p("id").equals(a.defaultCard)) a.defaultCard = a.cards.isEmpty() ? null : str(a.cards.get(0), "_id");
            return data(obj("billingInfos", Backend.Json.array(a.cards), "billingInfo", card));
        });
        b.on("GET", "/v1/billing_infos/{id}", USER, "BoxedService.getBillingInfoWithId", r -> {
            JsonObject card = byId(r.me().cards, r.p("id"));
            if (card == null) throw notFound("Billing info");
            return data(card);
        });
        // The client token is built here instead of being issued by the payment gateway. The
        // fingerprint is a fresh random token, and the configuration and client API URLs point at
        // a placeholder host. An SDK that decodes this Base64 JSON finds the fields it expects,
        // but no gateway backs them.
        b.on("GET", "/v1/braintree/token", USER, "BoxedService.getBraintreeToken", r -> {
            String fingerprint = Db.newToken();
            JsonObject token = obj("version", 2, "authorizationFingerprint", fingerprint, "environment", "sandbox",
                    "merchantId", "store-merchant", "configUrl", "https://api.payments.example/merchants/store-merchant/client_api/v1/configuration",
                    "clientApiUrl", "https://api.payments.example/merchants/store-merchant/client_api", "customerId", r.me().id);
            return data(obj("clientToken", Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8))));
        });

        b.on("POST", "/v1/orders", USER, "BoxedService.createOrder", r -> data(obj("orderCreationResult", Orders.create(db, r))));
        b.on("GET", "/v1/orders", USER, "BoxedService.getOrders", r -> {
            Acct a = r.me();
            int skip = Math.max(0, r.qi("skip", 0)), limit = r.qi("limit", 20);
            if (limit <= 0) limit = 20;
            JsonArray out = new JsonArray();
            for (int i = skip; i < Math.min(a.orders.size(), skip + limit); i++) out.add(Orders.view(db, a.orders.get(i)));
            return data(obj("orders", out));
        });
        b.on("GET", "/v1/orders/{id}", USER, "BoxedService.getOrderDetails", r -> data(obj("order", Orders.view(db, Orders.find(r.me(), r.p("id"))))));
        b.on("GET", "/v1/orders/{id}/shipments/{shipment}", USER, "BoxedService.getOrderShipmentDetails", r -> {
            JsonObject order = Orders.view(db, Orders.find(r.me(), r.p("id")));
            JsonObject shipment = byId(list(arr(order, "shipments")), r.p("shipment"));
            if (shipment == null) throw notFound("Shipment");
            return data(obj("shipment", shipment));
        });
        b.on("POST", "/v1/cancel_order/{id}", USER, "BoxedService.cancelOrder", r -> data(obj("order", Orders.cancel(db, r))));
    }

    // ---------------------------------------------------------------------------------------------
    // Cart lines sent by the app (BXRootCartVariant) and the cart answer (BXRootCart)
    // ---------------------------------------------------------------------------------------------

    /** A line as the app sent it, with the price and quantity the app saw. */
    static final class ClientLine {
        final Line line;
        final double clientPrice;

        ClientLine(Line line, double clientPrice) {
            this.line = line;
            this.clientPrice = clientPrice;
        }
    }

    static List<ClientLine> clientLines(Db db, Req r, JsonObject cart) {
        List<ClientLine> out = new ArrayList<>();
        for (JsonObject cv : list(arr(cart, "cartVariants"))) {
            JsonObject v = o(cv, "variant");
            String vid = str(cv, "variantId") != null ? str(cv, "variantId") : str(v, "_id");
            if (vid == null) continue;
            String wh = str(o(cv, "warehouse"), "_id");
            if (wh == null) wh = str(v, "cartWarehouseId");
            if (wh == null && db.variantSeed(vid) != null) wh = db.warehouseOf(vid, r.zip());
            double clientPrice = -1;
            for (JsonObject inv : list(arr(v, "inventory"))) if (wh != null && wh.equals(str(inv, "warehouse"))) clientPrice = num(inv, "price");
            if (clientPrice < 0 && v != null && v.has("price")) clientPrice = num(v, "price");
            Line l = new Line(str(cv, "_id") != null ? str(cv, "_id") : db.newId(), vid, wh, (int) num(cv, "quantity"));
            l.user = str(cv, "user");
            l.guest = str(cv, "guest");
            out.add(new ClientLine(l, clientPrice));
        }
        return out;
    }

    /** The server cart becomes what the app sent (unknown variants dropped, repeated lines merged). */
    static void replaceLines(List<Line> lines, List<ClientLine> client, Db db) {
        lines.clear();
        for (ClientLine c : client) {
            if (db.variantSeed(c.line.variant) == null || c.line.quantity <= 0) continue;
            Line same = find(lines, c.line.variant, c.line.warehouse, null);
            if (same != null) same.quantity += c.line.quantity;
            else lines.add(c.line);
        }
    }

    static Line find(List<Line> lines, String vid, String wh, String user) {
        for (Line l : lines) {
            if (l.variant.equals(vid) && (wh == null || wh.equals(l.warehouse)) && (user == null || user.equals(l.user))) return l;
        }
        return null;
    }

    static JsonObject cartData(Db db, Acct a) {
        return data(obj("cart", db.cartDoc(a), "token", a.cart.token));
    }

    static List<String> warehouseIds(Req r) {
        List<String> out = new ArrayList<>();
        for (String k : new String[]{"checkoutWarehouseIds[]", "checkoutWarehouseIds"}) {
            if (r.query.get(k) != null) for (String v : r.query.get(k)) for (String s : v.split(",")) if (!s.isEmpty()) out.add(s);
        }
        for (JsonElement e : arr(r.body, "checkoutWarehouseIds")) out.add(e.getAsString());
        return out;
    }

    static List<String> smartVariants(Req r) {
        return split(r.q("smartVariantIds"));
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static double tipValue(String s) {
        try {
            double tip = s == null ? 0 : Double.parseDouble(s);
            if (tip < 0 || tip > 500) throw bad("Please enter a valid tip");
            return money(tip);
        } catch (NumberFormatException e) {
            throw bad("Please enter a valid tip");
        }
    }

    static double expressSubtotal(Db db, List<Line> lines) {
        double s = 0;
        for (Line l : lines) if (db.isExpress(l.warehouse)) s += db.price(l.variant) * l.quantity;
        return s;
    }

    static JsonObject byId(List<JsonObject> items, String id) {
        for (JsonObject x : items) if (id != null && id.equals(str(x, "_id"))) return x;
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Pricing
    // ---------------------------------------------------------------------------------------------

    /** What is being checked out: a user's cart, a shared cart or a bundle. */
    static final class Basket {
        List<Line> lines;
        List<String> promos;
        double tip;
        boolean rewards;
        int speedType;
        Map<String, JsonObject> expressTimes;
        double bundleDiscount;
        String bundleId;

        static Basket of(Db.Cart c) {
            Basket b = new Basket();
            b.lines = c.lines;
            b.promos = c.promoCodes;
            b.tip = c.tip;
            b.rewards = c.rewardsApplied;
            b.speedType = c.speedType;
            b.expressTimes = c.expressTimes;
            return b;
        }

        static Basket of(Db.SharedCart c) {
            Basket b = new Basket();
            b.lines = c.lines;
            b.promos = c.promoCodes;
            b.tip = c.tip;
            b.speedType = -1;
            b.expressTimes = c.expressTimes;
            return b;
        }

        Basket only(List<String> warehouses) {
            if (warehouses == null || warehouses.isEmpty()) return this;
            Basket b = new Basket();
            b.lines = new ArrayList<>();
            for (Line l : lines) if (warehouses.contains(l.warehouse)) b.lines.add(l);
            b.promos = promos;
            b.tip = tip;
            b.rewards = rewards;
            b.speedType = speedType;
            b.expressTimes = expressTimes;
            b.bundleDiscount = bundleDiscount;
            b.bundleId = bundleId;
            return b;
        }
    }

    static Basket bundleBasket(Db db, Acct a, String bundleId, String warehouseId, String zip) {
        Basket b = new Basket();
        b.lines = new ArrayList<>();
        for (JsonObject x : list(arr(db.seed, "bundles"))) {
            if (!bundleId.equals(str(x, "_id"))) continue;
            for (JsonObject it : list(arr(x, "items"))) {
                String vid = str(it, "variant");
                b.lines.add(new Line("bl-" + vid, vid, warehouseId != null ? warehouseId : db.warehouseOf(vid, zip), (int) num(it, "quantity")));
            }
            b.bundleDiscount = num(x, "discount");
        }
        b.bundleId = bundleId;
        b.promos = new ArrayList<>();
        b.tip = -1;
        b.speedType = -1;
        b.expressTimes = new LinkedHashMap<>();
        return b;
    }

    /** A computed price breakdown. */
    static final class Calc {
        double subtotal, shipping, express, tax, promo, rewards, pass, tip, total, savings, credit;
        final Map<String, double[]> perWarehouse = new LinkedHashMap<>();
        final List<String> applied = new ArrayList<>(), removed = new ArrayList<>();
        final List<String[]> smart = new ArrayList<>();
        String state;
    }

    static JsonObject promo(Db db, String code) {
        for (JsonObject p : list(arr(db.seed, "promoCodes"))) if (p.get("code").getAsString().equalsIgnoreCase(code)) return p;
        return null;
    }

    static Acct inviter(Db db, Acct a, String code) {
        for (Acct other : db.accounts.values()) if (other != a && other.inviteCode.equalsIgnoreCase(code)) return other;
        return null;
    }

    /** Why a code cannot apply to this basket, or null when it can. */
    static String promoProblem(Db db, Acct a, String code, double subtotal) {
        JsonObject p = promo(db, code);
        int orders = a == null ? 0 : (int) a.orders.stream().filter(o -> !"6".equals(str(o, "fulfillmentStatus"))).count();
        if (p == null) {
            Acct from = a == null ? null : inviter(db, a, code);
            if (from == null) return "This promo code is not valid";
            if (orders > 0) return "Invite codes are for first orders only";
            double min = num(o(o(db.seed, "config"), "invitePromoCodeConfig"), "orderMinimum");
            return subtotal < min ? String.format("This code needs an order of $%.2f or more", min) : null;
        }
        if (bool(p, "firstOrderOnly") && orders > 0) return "This code is for first orders only";
        if (subtotal < num(p, "minimum")) return String.format("This code needs an order of $%.2f or more", num(p, "minimum"));
        return null;
    }

    /** The config's first-order free shipping (standard and express), for a guest or an account without an order yet. */
    static boolean firstOrderFree(Db db, Acct a) {
        int orders = a == null ? 0 : (int) a.orders.stream().filter(o -> !"6".equals(str(o, "fulfillmentStatus"))).count();
        return orders == 0 && bool(o(o(db.seed, "config"), "firstOrderFreeShipping"), "allow");
    }

    static Calc price(Db db, Acct a, Basket b, String state, List<String> smartIds) {
        Calc c = new Calc();
        c.state = state;
        Map<String, Double> subtotals = new LinkedHashMap<>();
        for (Line l : b.lines) {
            double p = db.price(l.variant) * (1 - b.bundleDiscount);
            subtotals.merge(l.warehouse, p * l.quantity, Double::sum);
            c.savings += Math.max(0, num(db.variantSeed(l.variant), "standard") - db.price(l.variant)) * l.quantity;
        }
        JsonObject smartCfg = o(db.seed, "smartCart");
        if (smartIds != null) for (String vid : smartIds) {
            if (db.variantSeed(vid) == null) continue;
            String wh = db.warehouseOf(vid, null);
            double p = money(db.price(vid) * (1 - num(smartCfg, "discount")));
            subtotals.merge(wh, p, Double::sum);
            c.smart.add(new String[]{vid, wh, String.valueOf(p)});
        }
        boolean member = a != null && a.membership != null && num(a.membership, "memberStatus") >= 1 && num(a.membership, "memberStatus") <= 2;
        boolean fofs = firstOrderFree(db, a);
        boolean freeShipPromo = false;
        for (double s : subtotals.values()) c.subtotal += s;
        for (String code : b.promos) {
            String problem = promoProblem(db, a, code, c.subtotal);
            if (problem != null) {
                c.removed.add(code);
                continue;
            }
            c.applied.add(code);
            JsonObject p = promo(db, code);
            if (p == null) c.promo += num(o(o(db.seed, "config"), "invitePromoCodeConfig"), "flatDiscount");
            else if (bool(p, "freeShipping")) freeShipPromo = true;
            else if (num(p, "percent") > 0) c.promo += Math.min(c.subtotal * num(p, "percent") / 100, num(p, "limit") > 0 ? num(p, "limit") : Double.MAX_VALUE);
            else c.promo += num(p, "flat");
        }
        c.promo = money(Math.min(c.promo, c.subtotal));
        double rate = db.taxRate(state);
        for (Map.Entry<String, Double> e : subtotals.entrySet()) {
            String wh = e.getKey();
            double sub = e.getValue(), ship;
            if (db.isExpress(wh)) {
                JsonObject chosen = b.expressTimes.get(wh);
                ship = chosen != null && chosen.has("shippingPrice") ? num(chosen, "shippingPrice") : db.shippingPrice(wh, sub, -1);
                if (fofs) ship = 0;
                c.express += ship;
            } else {
                ship = db.shippingPrice(wh, sub, b.speedType > 0 ? b.speedType : SPEED_STANDARD);
                if ((fofs || freeShipPromo || member) && (b.speedType <= 0 || b.speedType == SPEED_STANDARD)) ship = 0;
                c.shipping += ship;
            }
            double tax = money(sub * rate);
            c.tax += tax;
            c.perWarehouse.put(wh, new double[]{money(sub), ship, tax});
        }
        double expressSub = 0;
        for (Map.Entry<String, Double> e : subtotals.entrySet()) if (db.isExpress(e.getKey())) expressSub += e.getValue();
        if (expressSub > 0) {
            double pct = num(o(o(db.seed, "config"), "express"), "defaultTipPercent");
            c.tip = b.tip >= 0 ? b.tip : money(expressSub * pct / 100);
        }
        c.subtotal = money(c.subtotal);
        c.tax = money(c.tax);
        double due = c.subtotal + c.shipping + c.express + c.tax + c.tip - c.promo;
        c.credit = a == null ? 0 : a.credit;
        if (b.rewards && a != null) c.rewards = money(Math.min(a.credit, Math.max(0, due)));
        due -= c.rewards;
        if (a != null && a.boxedPass != null && num(a.boxedPass, "memberStatus") == 1) {
            c.pass = money(Math.min(num(a.boxedPass, "creditAmount") / 100, Math.max(0, due)));
            due -= c.pass;
        }
        c.total = money(Math.max(0, due));
        c.savings = money(c.savings + c.promo);
        return c;
    }

    static JsonObject priceInfo(Db db, Calc c) {
        JsonArray perWh = new JsonArray();
        for (Map.Entry<String, double[]> e : c.perWarehouse.entrySet()) {
            double[] v = e.getValue();
            perWh.add(obj("variantsSubtotalPrice", v[0], "shippingPrice", v[1], "taxAmount", v[2], "tipAmount", db.isExpress(e.getKey()) ? c.tip : 0,
                    "promoDiscount", 0, "warehouse", db.warehouseJson(e.getKey()),
                    "adjustments", obj("variantsSubtotalPrice", 0, "shippingPrice", 0, "taxAmount", 0, "tipAmount", 0)));
        }
        return obj("promoCodes", Backend.Json.array(c.applied), "variantsSubtotalPrice", c.subtotal, "shippingPrice", money(c.shipping),
                "totalPrice", c.total, "taxAmount", c.tax, "promoDiscount", c.promo, "creditDeduction", 0, "rewardDeduction", c.rewards,
                "appliedRewardCredit", Math.round(c.rewards * 100), "expressDeliveryPrice", money(c.express), "tipAmount", c.tip,
                "settlementAmount", c.total, "settlementAmountAssigned", true, "priceModifiers", new JsonArray(),
                "bottleDepositAmount", 0, "boxedPassDeduction", c.pass, "warehousePricingInfos", perWh);
    }

    static JsonObject pricingDisplay(Calc c) {
        JsonArray items = new JsonArray();
        items.add(obj("display", "Subtotal", "amount", c.subtotal, "field", "variantsSubtotalPrice"));
        if (c.perWarehouse.size() > 0) items.add(obj("display", "Shipping", "amount", money(c.shipping), "field", "shippingPrice"));
        if (c.express > 0) items.add(obj("display", "Express delivery", "amount", money(c.express), "field", "expressDeliveryPrice"));
        if (c.tip > 0) items.add(obj("display", "Tip", "amount", c.tip, "field", "tipAmount"));
        items.add(obj("display", "Estimated tax", "amount", c.tax, "isTax", true, "field", "taxAmount",
                "tooltipDisplay", c.state == null ? "Tax is computed once we know your address" : "Sales tax for " + c.state));
        if (c.promo > 0) items.add(obj("display", "Promo codes", "amount", -c.promo, "field", "promoDiscount"));
        if (c.rewards > 0) items.add(obj("display", "Cash rewards", "amount", -c.rewards, "field", "rewardDeduction"));
        if (c.pass > 0) items.add(obj("display", "Pass credit", "amount", -c.pass, "field", "boxedPassDeduction"));
        items.add(obj("display", "Total", "amount", c.total, "isTotal", true, "field", "totalPrice"));
        return obj("currencyCode", "USD", "lineItems", items);
    }

    // ---------------------------------------------------------------------------------------------
    // Checkout info (BXCheckoutInfo)
    // ---------------------------------------------------------------------------------------------

    static JsonObject defaultAddress(Acct a) {
        JsonObject d = byId(a.addresses, a.defaultAddress);
        return d != null ? d : a.addresses.isEmpty() ? null : a.addresses.get(0);
    }

    /** The state taxes and delivery are computed for: the default address, else the zip. */
    static String state(Db db, Acct a, String zip) {
        JsonObject d = a == null ? null : defaultAddress(a);
        if (d != null) return str(d, "state");
        String z = zip != null ? zip : a == null ? null : str(a.user, "selectedPostalCode");
        return db.stateOf(z);
    }

    static JsonObject checkoutData(Db db, Acct a, Basket basket, List<String> warehouses, List<String> smart, String zip, JsonObject address) {
        return data(obj("checkoutInfo", checkoutInfo(db, a, basket.only(warehouses), smart, zip, address)));
    }

    static JsonObject checkoutInfo(Db db, Acct a, Basket b, List<String> smart, String zip, JsonObject address) {
        String state = address != null ? str(address, "state") : state(db, a, zip);
        Calc c = price(db, a, b, state, smart);
        JsonArray promos = new JsonArray();
        for (String code : c.applied) {
            JsonObject p = promo(db, code);
            promos.add(obj("_id", "promo-" + code.toUpperCase(Locale.US), "code", code.toUpperCase(Locale.US),
                    "display", p != null ? str(p, "display") : "Invite from a friend"));
        }
        JsonArray options = new JsonArray();
        String wholesale = null;
        double wholesaleSub = 0;
        for (Map.Entry<String, double[]> e : c.perWarehouse.entrySet()) {
            if (!db.isExpress(e.getKey()) && wholesale == null) {
                wholesale = e.getKey();
                wholesaleSub = e.getValue()[0];
            }
        }
        if (wholesale != null) {
            for (JsonObject t : list(arr(db.warehouses.get(wholesale), "shipping"))) {
                if (wholesaleSub < num(t, "low") || wholesaleSub >= num(t, "high")) continue;
                int speed = (int) num(t, "speedType");
                double p = speed == SPEED_STANDARD && c.shipping == 0 ? 0 : num(t, "flat");
                options.add(obj("config", obj("_id", "spc-" + wholesale + "-" + speed, "lowPrice", num(t, "low"), "highPrice", num(t, "high"),
                        "speedType", speed, "flatPrice", num(t, "flat"), "speedTypeDisplay", str(t, "display"), "pricingTypeDisplay", "Flat rate"),
                        "price", p));
            }
        }
        boolean hasExpress = false;
        for (Line l : b.lines) hasExpress |= db.isExpress(l.warehouse);
        String zipFor = address != null ? str(address, "postalCode") : zip;
        JsonObject out = obj("defaultShippingAddress", a.defaultAddress, "shippingAddresses", Backend.Json.array(a.addresses),
                "defaultBillingInfoId", a.defaultCard, "billingInfos", Backend.Json.array(a.cards),
                "pricingDisplay", pricingDisplay(c), "selectedShippingSpeedType", b.speedType > 0 ? b.speedType : SPEED_STANDARD,
                "shippingSpeedOptions", options, "appliedPromoCodes", promos, "pricingInfo", priceInfo(db, c),
                "estimatedShippingTimeText", wholesale == null ? null : "Arrives in " + (b.speedType == 2 ? "2" : "2-3") + " business days",
                "appliedRewardCredit", Math.round(c.rewards * 100), "hasExistingPayPal", a.user.has("payPalEmail"), "existingPayPalEmail", str(a.user, "payPalEmail"),
                "deliveryTimes", hasExpress ? deliveryTimes(db, a, zipFor, expressSubtotal(db, b.lines)) : null);
        if (!c.smart.isEmpty()) {
            JsonArray smartOut = new JsonArray();
            for (String[] s : c.smart) smartOut.add(obj("_id", "sv-" + s[0], "price", Double.parseDouble(s[2]), "variant", db.variant(s[0], false)));
            out.add("smartCartVariants", smartOut);
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Cart verification (VerifyCartResponse)
    // ---------------------------------------------------------------------------------------------

    /** Compares what the app holds with current stock and prices, warehouse by warehouse. */
    static JsonObject verify(Db db, Acct a, List<ClientLine> client, Basket basket, String zip, List<String> warehouses) {
        String state = state(db, a, zip);
        Calc c = price(db, a, basket.only(warehouses), state, null);
        List<String> outOfStock = new ArrayList<>(), disabled = new ArrayList<>(), exceeded = new ArrayList<>();
        JsonArray replaceable = new JsonArray();
        Map<String, JsonArray> diffs = new LinkedHashMap<>();
        Map<String, List<String>> whOutOfStock = new LinkedHashMap<>();
        List<Line> serverLines = new ArrayList<>();
        for (ClientLine cl : client) {
            Line l = cl.line;
            if (warehouses != null && !warehouses.isEmpty() && !warehouses.contains(l.warehouse)) continue;
            JsonArray whDiffs = diffs.computeIfAbsent(String.valueOf(l.warehouse), k -> new JsonArray());
            if (db.variantSeed(l.variant) == null || l.warehouse == null || !db.warehouses.containsKey(l.warehouse)) {
                disabled.add(l.variant);
                whDiffs.add(obj("variantId", l.variant, "removed", true));
                continue;
            }
            int available = db.available(l.variant, l.warehouse);
            int max = (int) num(db.variantSeed(l.variant), "maxCart");
            double serverPrice = db.price(l.variant);
            JsonObject diff = obj("variantId", l.variant, "removed", false);
            boolean changed = false;
            Line kept = new Line(l.id, l.variant, l.warehouse, l.quantity);
            kept.user = l.user;
            kept.guest = l.guest;
            if (available <= 0) {
                outOfStock.add(l.variant);
                whOutOfStock.computeIfAbsent(l.warehouse, k -> new ArrayList<>()).add(l.variant);
                diff.addProperty("removed", true);
                replaceable.add(obj("variant", l.variant, "replacements", replacements(db, l.variant, zip)));
                diff.add("replaceableVariants", replacements(db, l.variant, zip));
                changed = true;
                kept.quantity = 0;
            } else if (l.quantity > available || (max > 0 && l.quantity > max)) {
                int allowed = max > 0 ? Math.min(available, max) : available;
                if (max > 0 && l.quantity > max) exceeded.add(l.variant);
                diff.add("quantity", obj("server", allowed, "client", l.quantity));
                changed = true;
                kept.quantity = allowed;
            }
            if (cl.clientPrice >= 0 && Math.abs(cl.clientPrice - serverPrice) > 0.005) {
                diff.add("price", obj("server", serverPrice, "client", cl.clientPrice));
                changed = true;
            }
            if (changed) whDiffs.add(diff);
            if (kept.quantity > 0) serverLines.add(kept);
        }
        boolean expressNotAllowed = false;
        JsonArray warehouseDiffs = new JsonArray();
        boolean belowMinimum = false, expressUnavailable = false, productDiffs = false;
        for (Map.Entry<String, double[]> e : c.perWarehouse.entrySet()) diffs.computeIfAbsent(e.getKey(), k -> new JsonArray());
        List<JsonObject> serving = zip == null ? null : db.warehousesFor(zip);
        for (Map.Entry<String, JsonArray> e : diffs.entrySet()) {
            String wh = e.getKey();
            JsonObject w = db.warehouses.get(wh);
            if (w == null) continue;
            double[] pw = c.perWarehouse.getOrDefault(wh, new double[3]);
            boolean express = db.isExpress(wh);
            boolean servesZip = serving == null || serving.stream().anyMatch(s -> wh.equals(str(s, "_id")));
            if (express && !servesZip) expressNotAllowed = true;
            boolean enough = pw[0] >= num(w, "minimumSpend");
            belowMinimum |= !enough;
            productDiffs |= e.getValue().size() > 0;
            JsonObject times = basket.expressTimes.get(wh);
            boolean timeGone = express && times != null && !slotOpen(db, wh, str(times, "startTime"), zip);
            expressUnavailable |= express && (!servesZip || timeGone);
            JsonObject cartDiffs = obj("diffsList", e.getValue(), "hasDiffs", e.getValue().size() > 0,
                    "clientOutOfStockVariants", Backend.Json.array(whOutOfStock.getOrDefault(wh, List.of())),
                    "serverOnlyVariants", new JsonArray(), "clientOnlyVariants", new JsonArray(),
                    "clientDisabledVariants", new JsonArray(), "clientExceededMaxCartQuantityVariants", new JsonArray());
            JsonObject whDiff = obj("warehouse", db.warehouseJson(wh), "cartDiffs", cartDiffs,
                    "spendVerification", obj("hasEnoughSpend", enough, "minimumSpend", num(w, "minimumSpend")),
                    "freeShippingVerification", obj("qualifiesForFreeShipping", pw[0] >= num(w, "freeShippingAt"), "qualifyIsSet", true,
                            "freeGroundShippingPrice", String.format(Locale.US, "%.2f", num(w, "freeShippingAt"))),
                    "shippingPriceDiffs", obj("shippingPriceChanged", false, "shippingPriceNotInRange", false, "shippingPriceConfigDoesNotExist", false,
                            "serverShippingPrice", pw[1], "clientShippingPrice", pw[1]));
            if (express) {
                whDiff.add("expressDeliveryTimeVerification", obj("unavailableForExpressDelivery", !servesZip, "shippingPriceChanged", false,
                        "removedExpressDeliveryTime", timeGone ? obj("warehouseId", wh, "startTime", str(times, "startTime")) : null));
                if (timeGone) basket.expressTimes.remove(wh);
            }
            warehouseDiffs.add(whDiff);
        }
        JsonObject geo = obj("_id", "geo-lock", "isGeoLocked", state == null && zip != null, "allowedStates", new JsonArray());
        JsonObject serverCart = obj("cartVariants", db.cartVariants(serverLines), "expressDeliveryTimes", db.expressTimes(basket.expressTimes));
        boolean any = productDiffs || !disabled.isEmpty();
        if (!c.removed.isEmpty()) basket.promos.removeAll(c.removed);
        return obj("serverCart", serverCart, "geoLockVerification", geo,
                "ordersDisabledVerification", obj("enabled", false, "message", null),
                "promoCodeVerification", obj("didRemoveAnyCode", !c.removed.isEmpty(), "removedCodes", Backend.Json.array(c.removed)),
                "taxVerification", obj("clientTaxAmountInvalid", false),
                "creditVerification", obj("clientCreditDeductionInvalid", false),
                "rewardVerification", obj("rewardCreditDeductionInvalid", basket.rewards && a != null && a.credit <= 0, "currentUserCredit", a == null ? 0 : Math.round(a.credit * 100)),
                "overallDiffs", obj("hasAnyDiffs", any || belowMinimum, "hasAnyBelowMinimumSpend", belowMinimum, "hasAnyProductDiffs", any,
                        "hasAnyUnavailableForExpressDelivery", expressUnavailable, "serverOnlyVariants", new JsonArray(), "clientOnlyVariants", new JsonArray(),
                        "clientDisabledVariants", Backend.Json.array(disabled), "clientOutOfStockVariants", Backend.Json.array(outOfStock),
                        "clientExceededMaxCartQuantityVariants", Backend.Json.array(exceeded), "clientReplaceableVariants", replaceable),
                "expressVerification", obj("expressCheckoutAttemptNotAllowed", expressNotAllowed),
                "warehouseDiffs", warehouseDiffs, "mainErrorMessage", null, "showOnlyMainErrorMessage", false);
    }

    /** In-stock variants from the same aisle that can replace an unavailable one. */
    static JsonArray replacements(Db db, String vid, String zip) {
        JsonArray out = new JsonArray();
        for (String other : db.variants.keySet()) {
            if (out.size() >= 3 || other.equals(vid) || !db.categoryOf(other).equals(db.categoryOf(vid))) continue;
            String wh = db.warehouseOf(other, zip);
            if (wh != null && db.available(other, wh) > 0) out.add(db.variant(other, true));
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Promo codes, smart cart
    // ---------------------------------------------------------------------------------------------

    static JsonObject addPromo(Db db, Acct a, Basket b, List<String> codes, String code, Req r) {
        if (code == null || code.trim().isEmpty()) return obj("didAddPromoCode", false, "addFailedMessage", "Please enter a promo code");
        code = code.trim().toUpperCase(Locale.US);
        for (String c : codes) if (c.equalsIgnoreCase(code)) return obj("didAddPromoCode", false, "addFailedMessage", "This code is already applied");
        double subtotal = price(db, a, b, null, null).subtotal;
        String problem = promoProblem(db, a, code, subtotal);
        if (problem != null) return obj("didAddPromoCode", false, "addFailedMessage", problem);
        codes.add(code);
        if (r != null && a != null && b.lines == a.cart.lines) db.cartChanged(a, r);
        return obj("didAddPromoCode", true, "addFailedMessage", null);
    }

    static boolean removePromo(List<String> codes, String code) {
        if (code == null) return false;
        return codes.removeIf(c -> c.equalsIgnoreCase(code.trim()));
    }

    /** BXSmartCart: discounted add-ons that fit the order (not already in the cart). */
    static JsonObject smartCart(Db db, Acct a, List<String> added, List<String> remaining) {
        JsonObject cfg = o(db.seed, "smartCart");
        int max = (int) num(cfg, "maximum");
        JsonArray variants = new JsonArray();
        JsonObject fitting = new JsonObject();
        int taken = added == null ? 0 : added.size();
        for (JsonElement e : arr(cfg, "variants")) {
            // The app names the variants by gid, in the lists and in the map's keys.
            String vid = e.getAsString(), gid = str(db.variants.get(vid), "gid");
            if (find(a.cart.lines, vid, null, null) != null) continue;
            if (remaining != null && !remaining.isEmpty() && !remaining.contains(gid) && (added == null || !added.contains(gid))) continue;
            double p = money(db.price(vid) * (1 - num(cfg, "discount")));
            int likes = 0;
            for (Acct other : db.accounts.values()) if (other.wishlist.containsKey(vid)) likes++;
            JsonObject simple = db.variant(vid, false);
            variants.add(obj("_id", "sv-" + vid, "wishlistCount", likes, "price", p, "sortBrand", str(db.productOfVariant(vid), "brandName"),
                    "variant", simple, "type", 0));
            boolean isAdded = added != null && added.contains(gid);
            fitting.addProperty(gid, isAdded || taken < max);
        }
        return obj("boxedSmartVariants", variants, "maximumSmartCartAllowed", max, "fittingVariantsMap", fitting,
                "smartCartOrderMinimum", num(cfg, "minimum"), "smartCartDiscount", num(cfg, "discount"));
    }

    // ---------------------------------------------------------------------------------------------
    // Delivery: express slots, next-day promise
    // ---------------------------------------------------------------------------------------------

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US);
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("h a", Locale.US);

    static List<JsonObject> slots(Db db, String wh, double subtotal) {
        JsonObject w = db.warehouses.get(wh);
        List<JsonObject> out = new ArrayList<>();
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        int open = (int) num(w, "openHour"), close = (int) num(w, "closeHour"), step = Math.max(1, (int) num(w, "slotHours"));
        for (int d = 0; d < Math.max(1, (int) num(w, "days")); d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            for (int h = open; h + step <= close; h += step) {
                ZonedDateTime start = day.atTime(h, 0).atZone(ZONE);
                String dayDisplay = d == 0 ? "Today" : d == 1 ? "Tomorrow" : DAY.format(start);
                out.add(obj("warehouseId", wh, "startTime", Backend.date(start.toInstant().toEpochMilli()), "dayDisplay", dayDisplay,
                        "timeDisplay", HOUR.format(start) + " - " + HOUR.format(start.plusHours(step)),
                        "shippingPrice", db.shippingPrice(wh, subtotal, -1), "available", start.isAfter(now.plusHours(1))));
            }
        }
        return out;
    }

    static boolean slotOpen(Db db, String wh, String startTime, String zip) {
        for (JsonObject s : slots(db, wh, 0)) if (str(s, "startTime").equals(startTime)) return bool(s, "available");
        return false;
    }

    static JsonArray deliveryTimes(Db db, Acct a, String zip, double expressSubtotal) {
        JsonArray out = new JsonArray();
        boolean free = firstOrderFree(db, a);
        for (JsonObject w : db.warehousesFor(zip)) {
            String wh = str(w, "_id");
            if (!db.isExpress(wh)) continue;
            List<JsonObject> slots = slots(db, wh, expressSubtotal);
            if (free) for (JsonObject s : slots) s.addProperty("shippingPrice", 0);
            out.add(obj("warehouse", db.warehouseJson(wh), "deliveryTimes", Backend.Json.array(slots)));
        }
        return out;
    }

    static void setDeliveryTime(Db db, Map<String, JsonObject> times, Req r, double subtotal) {
        String wh = r.f("warehouse_id"), start = r.f("start_time");
        if (wh == null || !db.isExpress(wh)) throw bad("Please pick an express store");
        JsonObject slot = null;
        for (JsonObject s : slots(db, wh, subtotal)) if (str(s, "startTime").equals(start)) slot = s;
        if (slot == null || !bool(slot, "available")) throw new Api(400, 12, "This delivery time is no longer available");
        times.put(wh, obj("startTime", start, "shippingPrice", r.f("shipping_price") != null ? Double.parseDouble(r.f("shipping_price")) : num(slot, "shippingPrice"),
                "timeDisplay", str(slot, "dayDisplay") + ", " + str(slot, "timeDisplay")));
    }

    /** Order-by/get-it-by: orders placed before 3 PM ship the same day and arrive the next business day. */
    static JsonObject obgib(Db db, String zip) {
        String state = db.stateOf(zip);
        if (state == null) return obj("nextDayDelivery", false, "success", false, "deliveryDate", null, "message", "We do not deliver to " + zip + " yet");
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        LocalDate ship = now.getHour() < 15 ? now.toLocalDate() : now.toLocalDate().plusDays(1);
        LocalDate arrive = ship.plusDays(1);
        while (arrive.getDayOfWeek().getValue() > 5) arrive = arrive.plusDays(1);
        String date = DateTimeFormatter.ofPattern("EEEE, MMM d", Locale.US).format(arrive);
        boolean nextDay = "on".equals(str(db.features(zip), "nextDayDelivery"));
        return obj("nextDayDelivery", nextDay, "success", true, "deliveryDate", date,
                "message", (now.getHour() < 15 ? "Order by 3 PM today" : "Order by 3 PM tomorrow") + " to get it by " + date);
    }

    // ---------------------------------------------------------------------------------------------
    // Addresses and cards
    // ---------------------------------------------------------------------------------------------

    static String titleCase(String s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder();
        for (String w : s.trim().toLowerCase(Locale.US).split("\\s+")) {
            if (w.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    /** The address as the post office would write it (suggested when it differs from the entry). */
    static JsonObject normalize(Db db, JsonObject in) {
        String line1 = titleCase(str(in, "addressLine1"));
        if (line1 != null) {
            line1 = line1.replaceAll("\\bStreet$", "St").replaceAll("\\bAvenue$", "Ave").replaceAll("\\bRoad$", "Rd")
                    .replaceAll("\\bBoulevard$", "Blvd").replaceAll("\\bDrive$", "Dr");
        }
        String zip = str(in, "postalCode") == null ? null : str(in, "postalCode").trim();
        String state = db.stateOf(zip);
        return obj("firstName", titleCase(str(in, "firstName")), "lastName", titleCase(str(in, "lastName")), "addressLine1", line1,
                "addressLine2", str(in, "addressLine2") == null ? null : str(in, "addressLine2").trim().toUpperCase(Locale.US),
                "city", titleCase(str(in, "city")), "state", state != null ? state : str(in, "state"), "postalCode", zip,
                "country", str(in, "country") != null ? str(in, "country") : "United States", "commercialAddress", false);
    }

    private static JsonObject address(Db db, Req r, boolean verifyOnly) {
        Acct a = r.me();
        JsonObject entered = obj("firstName", r.f("firstName"), "lastName", r.f("lastName"), "addressLine1", r.f("addressLine1"),
                "addressLine2", r.f("addressLine2"), "city", r.f("city"), "state", r.f("state"), "postalCode", r.f("postalCode"), "country", r.f("country"));
        for (String k : new String[]{"firstName", "lastName", "addressLine1", "city", "postalCode"}) {
            if (str(entered, k) == null || str(entered, k).trim().isEmpty()) throw bad("Please fill in " + k);
        }
        if (db.stateOf(str(entered, "postalCode")) == null) throw new Api(400, Users.ERR_POSTAL_INVALID, "We do not deliver to this zip code yet");
        JsonObject suggestion = normalize(db, entered);
        boolean valid = suggestion.get("state").getAsString().equalsIgnoreCase(String.valueOf(str(entered, "state")));
        if (verifyOnly) {
            JsonArray suggestions = new JsonArray();
            suggestions.add(suggestion);
            JsonObject result = obj("valid", valid, "validationAddresses", suggestions);
            return data(obj("valid", valid, "validationAddresses", suggestions, "addressCreationResult", result));
        }
        JsonObject saved = suggestion.deepCopy();
        saved.addProperty("_id", db.newId());
        saved.addProperty("name", str(saved, "firstName") + " " + str(saved, "lastName"));
        saved.addProperty("telephoneNumber", str(a.user, "telephoneNumber"));
        a.addresses.add(saved);
        a.defaultAddress = str(saved, "_id");
        a.user.addProperty("selectedPostalCode", str(saved, "postalCode"));
        JsonObject result = obj("address", saved, "valid", true);
        return data(obj("address", saved, "addresses", Backend.Json.array(a.addresses), "valid", true, "addressCreationResult", result));
    }

    /**
     * The plain digits of a card field: already plain, encrypted with the {@link CardKeys} public
     * key (the client-side encryption's format), or the last "$"/"|"-separated part, Base64-encoded.
     */
    static String reveal(String value) {
        if (value == null) return null;
        String v = value.trim();
        if (v.matches("[\\d ]+")) return v.replace(" ", "");
        String decrypted = CardKeys.decrypt(v);
        if (decrypted != null) return decrypted.trim();
        String[] parts = v.split("[$|]");
        for (int i = parts.length - 1; i >= 0; i--) {
            try {
                String plain = new String(Base64.getDecoder().decode(parts[i]), StandardCharsets.UTF_8).trim();
                if (plain.matches("\\d+")) return plain;
            } catch (IllegalArgumentException ignored) {
                // not this part
            }
        }
        return null;
    }

    static boolean luhn(String n) {
        int sum = 0;
        boolean dbl = false;
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (dbl && (d *= 2) > 9) d -= 9;
            sum += d;
            dbl = !dbl;
        }
        return n.length() >= 12 && sum % 10 == 0;
    }

    static String cardType(String n) {
        if (n.startsWith("4")) return "Visa";
        if (n.matches("5[1-5].*") || n.matches("2[2-7].*")) return "MasterCard";
        if (n.matches("3[47].*")) return "American Express";
        if (n.matches("6(011|5).*")) return "Discover";
        return "Card";
    }

    /**
     * The card is checked only locally. The number must pass the Luhn check, the expiry must not
     * be past, and the security code must have 3 or 4 digits. Nothing is sent to a payment
     * gateway, and only the card type, last four digits and expiry are stored.
     */
    private static JsonObject createCard(Db db, Req r) {
        Acct a = r.me();
        JsonObject holder = o(r.body, "billingInfo") != null ? o(r.body, "billingInfo") : r.body;
        JsonObject card = o(holder, "card");
        String number = reveal(str(card, "ccNumber"));
        String month = reveal(str(card, "expirationMonth")), year = reveal(str(card, "expirationYear")), cvv = reveal(str(card, "cvv"));
        if (number == null || !luhn(number)) throw new Api(400, 20, "The card number is not valid");
        if (month == null || year == null) throw new Api(400, 21, "The expiration date is not valid");
        int m = Integer.parseInt(month), y = Integer.parseInt(year);
        if (y < 100) y += 2000;
        LocalDate now = LocalDate.now(ZONE);
        if (m < 1 || m > 12 || y < now.getYear() || (y == now.getYear() && m < now.getMonthValue())) throw new Api(400, 21, "This card has expired");
        if (cvv == null || !cvv.matches("\\d{3,4}")) throw new Api(400, 22, "The security code is not valid");
        JsonObject address = o(holder, "billingAddress");
        JsonObject billingAddress = address == null ? defaultAddress(a) : normalize(db, address);
        if (billingAddress != null) {
            billingAddress = billingAddress.deepCopy();
            if (!billingAddress.has("_id")) billingAddress.addProperty("_id", db.newId());
        }
        String last4 = number.substring(number.length() - 4);
        JsonObject info = obj("_id", db.newId(), "billingAddress", billingAddress,
                "card", obj("cardType", cardType(number), "last4", last4, "maskedNumber", "**** **** **** " + last4,
                        "expirationMonth", String.format("%02d", m), "expirationYear", String.valueOf(y),
                        "expirationDate", String.format("%02d/%d", m, y)));
        a.cards.add(info);
        a.defaultCard = str(info, "_id");
        return data(obj("billingInfos", Backend.Json.array(a.cards), "billingInfo", info));
    }
}
