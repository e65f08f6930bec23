// Stands in for the API's shared-cart (group order) endpoints, including the realtime-database messages members listen to.
package backend;

import backend.Backend.Api;
import backend.Backend.Req;
import backend.Carts.Basket;
import backend.Db.Acct;
import backend.Db.Actor;
import backend.Db.Line;
import backend.Db.SharedCart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.Json.arr;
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

/**
 * Serves the group-order (shared cart) routes that routes registers on the Backend, keeping each
 * cart as a SharedCart in db.sharedCarts under its token and noting the caller's current cart in
 * Acct.cartShared. Handlers look a cart up through find, then member adds the membership and
 * not-deleted checks, and owned or editable add the owner, open-status and still-shopping rules on
 * top of it. Most changes call act, which appends an action to the cart's log and hands r.later a
 * Realtime.set write of a copy without null fields to /cartShared/{id}/{actionId}. Replies are
 * built by entity over doc, or by listItem for the list of all carts.
 */
final class Shared {
    private Shared() {
    }

    static final int DELETE = 0, NEW = 1, JOIN = 2, ADD = 3, CHANGE = 4, REMOVE = 5, FINISH = 6, UNFINISH = 7, LOCK = 8, UNLOCK = 9,
            ORDER = 12, VERSION = 13, EXIT = 14, RENAME = 15, RENAME_ACTOR = 16, LEAVE = 17;
    static final int DELETED = 0, ACTIVE = 1, LOCKED = 2, ORDERED = 3;

    static void routes(Backend b) {
        Db db = b.db;
        String base = "/v1/carts_shared/token/{token}";
        b.on("POST", "/v1/carts_shared/new", USER, "CartSharedService.newCartShared", r -> {
            Acct a = r.me();
            String name = r.f("name"), actorName = r.f("actorName");
            if (name == null || actorName == null) throw bad("Please name the cart and yourself");
            SharedCart cs = new SharedCart(db.newId(), Db.newToken().substring(0, 12), a.id, System.currentTimeMillis());
            cs.name = name;
            cs.description = r.sent("description");
            cs.ownerName = actorName;
            place(db, cs, a, r.zip());
            cs.actors.add(new Actor(db.newId(), a.id, actorName, cs.createdAt));
            db.sharedCarts.put(cs.token, cs);
            a.cartShared = cs.token;
            act(db, cs, a, NEW, name, 0, r);
            return entity(db, cs, a, true);
        });
        b.on("GET", "/v1/carts_shared/all", USER, "CartSharedService.getCartSharedListAll", r -> {
            Acct a = r.me();
            List<SharedCart> mine = new ArrayList<>();
            for (SharedCart cs : db.sharedCarts.values()) if (cs.status != DELETED && cs.actor(a.id) != null) mine.add(0, cs);
            int skip = Math.max(0, r.qi("skip", 0)), limit = r.qi("limit", 40) <= 0 ? 40 : r.qi("limit", 40);
            JsonArray out = new JsonArray();
            for (int i = skip; i < Math.min(mine.size(), skip + limit); i++) out.add(listItem(db, mine.get(i), a));
            return data(obj("cartSharedList", out));
        });
        b.on("GET", "/v1/carts_shared/active", USER, "CartSharedService.getCartSharedListActive", r -> {
            Acct a = r.me();
            SharedCart cs = a.cartShared == null ? null : db.sharedCarts.get(a.cartShared);
            if (cs == null || cs.status == DELETED) return data(obj("cartShared", null, "entered", false));
            return entity(db, cs, a, true);
        });
        b.on("POST", "/v1/carts_shared/exit", USER, "CartSharedService.exitCartShared", r -> {
            Acct a = r.me();
            SharedCart cs = a.cartShared == null ? null : db.sharedCarts.get(a.cartShared);
            if (cs != null && cs.actor(a.id) != null) {
                cs.actor(a.id).lastSwitchedFrom = System.currentTimeMillis();
                act(db, cs, a, EXIT, null, 0, r);
            }
            a.cartShared = null;
            return new JsonObject();
        });
        b.on("GET", base, USER, "CartSharedService.getCartShared", r -> {
            SharedCart cs = find(db, r.p("token"), null);
            return entity(db, cs, r.me(), cs.actor(r.me().id) != null);
        });
        b.on("PUT", base + "/enter", USER, "CartSharedService.enterCartShared", r -> {
            Acct a = r.me();
            SharedCart cs = find(db, r.p("token"), null);
            Actor me = cs.actor(a.id);
            boolean open = cs.status == ACTIVE || (cs.status == LOCKED && a.id.equals(cs.owner));
            boolean entered = me != null && open;
            if (entered) {
                me.lastSwitchedTo = System.currentTimeMillis();
                if (me.shoppingStatus == 0) me.shoppingStatus = 1;
                a.cartShared = cs.token;
            }
            return entity(db, cs, a, entered);
        });
        b.on("POST", base + "/join", USER, "CartSharedService.joinCartShared", r -> {
            Acct a = r.me();
            SharedCart cs = find(db, r.p("token"), null);
            // The app sends the member's name in the "name" field of the request body.
            String name = r.f("name") != null ? r.f("name") : r.f("actorName");
            if (name == null) throw bad("Please tell the group your name");
            if (cs.status != ACTIVE) throw new Api(400, 40, "This shared cart is not open");
            Actor me = cs.actor(a.id);
            if (me == null) {
                int max = (int) num(o(db.seed, "config"), "groupOrderingMaxActors");
                if (max > 0 && cs.actors.size() >= max) throw new Api(400, 41, "This shared cart is full");
                me = new Actor(db.newId(), a.id, name, System.currentTimeMillis());
                cs.actors.add(me);
                act(db, cs, a, JOIN, name, 0, r);
            } else {
                me.name = name;
                me.shoppingStatus = 1;
            }
            me.lastSwitchedTo = System.currentTimeMillis();
            a.cartShared = cs.token;
            return entity(db, cs, a, true);
        });
        b.on("POST", base + "/add_variants", USER, "CartSharedService.addVariantsToCartShared", r -> {
            Acct a = r.me();
            SharedCart cs = editable(db, r);
            for (JsonObject v : list(arr(r.body, "cartVariants"))) {
                String vid = str(v, "variant");
                if (db.variantSeed(vid) == null) throw notFound("Variant");
                String user = str(v, "user") != null ? str(v, "user") : a.id;
                Line l = Carts.find(cs.lines, vid, null, user);
                int qty = Math.max(1, (int) num(v, "quantity"));
                if (l == null) {
                    l = new Line(db.newId(), vid, warehouseFor(db, cs, vid, str(v, "warehouse")), 0);
                    l.user = user;
                    l.ownerName = cs.actor(user) != null ? cs.actor(user).name : null;
                    cs.lines.add(l);
                }
                l.quantity += qty;
                act(db, cs, a, ADD, null, qty, r, vid, user);
            }
            return entity(db, cs, a, true);
        });
        b.on("PUT", base + "/change", USER, "CartSharedService.updateVariantInCartShared", r -> {
            Acct a = r.me();
            SharedCart cs = editable(db, r);
            String vid = r.f("variant");
            String user = r.f("user") != null ? r.f("user") : a.id;
            if (!user.equals(a.id) && !a.id.equals(cs.owner)) throw new Api(403, 403, "Only the owner can change another member's items");
            int qty = r.f("quantity") == null ? 0 : (int) Double.parseDouble(r.f("quantity"));
            Line l = Carts.find(cs.lines, vid, null, user);
            if (l == null && qty > 0) {
                l = new Line(db.newId(), vid, warehouseFor(db, cs, vid, r.f("warehouse")), 0);
                l.user = user;
                l.ownerName = cs.actor(user) != null ? cs.actor(user).name : null;
                cs.lines.add(l);
            }
            if (l == null) throw notFound("Item");
            if (qty <= 0) {
                cs.lines.remove(l);
                act(db, cs, a, REMOVE, null, 0, r, vid, user);
            } else {
                l.quantity = qty;
                act(db, cs, a, CHANGE, null, qty, r, vid, user);
            }
            return entity(db, cs, a, true);
        });
        b.on("PUT", base + "/change_name", USER, "CartSharedService.editCartShared", r -> {
            SharedCart cs = owned(db, r);
            if (r.f("name") != null) cs.name = r.f("name");
            if (r.body.has("description")) cs.description = r.sent("description");
            act(db, cs, r.me(), RENAME, cs.name, 0, r);
            return entity(db, cs, r.me(), true);
        });
        b.on("PUT", base + "/change_actor_name", USER, "CartSharedService.renameActorInCartShared", r -> {
            SharedCart cs = member(db, r);
            String name = r.f("actorName") != null ? r.f("actorName") : r.f("name");
            if (name == null) throw bad("Please enter a name");
            cs.actor(r.me().id).name = name;
            if (r.me().id.equals(cs.owner)) cs.ownerName = name;
            for (Line l : cs.lines) if (r.me().id.equals(l.user)) l.ownerName = name;
            act(db, cs, r.me(), RENAME_ACTOR, name, 0, r);
            return entity(db, cs, r.me(), true);
        });
        b.on("DELETE", base + "/delete", USER, "CartSharedService.deleteCartShared", r -> {
            SharedCart cs = owned(db, r);
            cs.status = DELETED;
            for (Acct x : db.accounts.values()) if (cs.token.equals(x.cartShared)) x.cartShared = null;
            act(db, cs, r.me(), DELETE, cs.name, 0, r);
            return entity(db, cs, r.me(), false);
        });
        b.on("PUT", base + "/leave", USER, "CartSharedService.leaveCartShared", r -> {
            Acct a = r.me();
            SharedCart cs = member(db, r);
            if (a.id.equals(cs.owner)) throw bad("The owner cannot leave; delete the cart instead");
            cs.actors.remove(cs.actor(a.id));
            cs.lines.removeIf(l -> a.id.equals(l.user));
            if (cs.token.equals(a.cartShared)) a.cartShared = null;
            act(db, cs, a, LEAVE, null, 0, r);
            return entity(db, cs, a, false);
        });
        b.on("PUT", base + "/finish", USER, "CartSharedService.finishCartShared", r -> shopping(db, r, 2, FINISH));
        b.on("PUT", base + "/unfinish", USER, "CartSharedService.unfinishCartShared", r -> shopping(db, r, 1, UNFINISH));
        b.on("PUT", base + "/lock", USER, "CartSharedService.lockCartShared", r -> status(db, r, ACTIVE, LOCKED, LOCK));
        b.on("PUT", base + "/unlock", USER, "CartSharedService.unlockCartShared", r -> status(db, r, LOCKED, ACTIVE, UNLOCK));
        b.on("PUT", base + "/version", USER, "CartSharedService.versionCartShared", r -> {
            SharedCart cs = owned(db, r);
            place(db, cs, r.me(), r.zip());
            for (Line l : cs.lines) l.warehouse = warehouseFor(db, cs, l.variant, null);
            act(db, cs, r.me(), VERSION, null, 0, r);
            return entity(db, cs, r.me(), true);
        });
        b.on("PUT", base + "/verify", USER, "CartSharedService.verifyCartShared", r -> {
            SharedCart cs = owned(db, r);
            List<Carts.ClientLine> client = Carts.clientLines(db, r, o(r.body, "cart"));
            if (client.isEmpty()) for (Line l : cs.lines) client.add(new Carts.ClientLine(l, -1));
            return data(Carts.verify(db, r.me(), client, Basket.of(cs), zipOf(db, cs, r), Carts.warehouseIds(r)));
        });
        b.on("PUT", base + "/add_promo_code", USER, "CartSharedService.addPromoCode", r -> {
            SharedCart cs = owned(db, r);
            return data(Carts.addPromo(db, r.me(), Basket.of(cs), cs.promoCodes, r.f("code"), null));
        });
        b.on("PUT", base + "/remove_promo_code", USER, "CartSharedService.removePromoCode", r -> {
            SharedCart cs = owned(db, r);
            boolean removed = Carts.removePromo(cs.promoCodes, r.f("code"));
            return data(obj("didAddPromoCode", false, "addFailedMessage", removed ? null : "This code was not applied"));
        });
        b.on("PUT", base + "/add_tip", USER, "CartSharedService.addTipAmountToCartShared", r -> {
            SharedCart cs = owned(db, r);
            cs.tip = Carts.tipValue(r.f("tipAmount"));
            return entity(db, cs, r.me(), true);
        });
        b.on("PUT", base + "/express_delivery_time", USER, "CartSharedService.setExpressDeliveryTimeForCartShared", r -> {
            SharedCart cs = owned(db, r);
            Carts.setDeliveryTime(db, cs.expressTimes, r, Carts.expressSubtotal(db, cs.lines));
            return entity(db, cs, r.me(), true);
        });
        b.on("POST", base + "/messaging_token", USER, "CartSharedService.newMessagingTokenForCartShared", r -> {
            member(db, r);
            return data(obj("token", Db.newToken()));
        });
        b.on("GET", "/v1/checkout_infos/cart_shared/{token}", USER, "CartService.cartSharedCheckoutInfo", r -> {
            SharedCart cs = owned(db, r);
            return Carts.checkoutData(db, r.me(), Basket.of(cs), Carts.warehouseIds(r), Carts.smartVariants(r), zipOf(db, cs, r), null);
        });
    }

    // ---------------------------------------------------------------------------------------------

    static SharedCart find(Db db, String token, String id) {
        SharedCart cs = token == null ? null : db.sharedCarts.get(token);
        if (cs == null && id != null) for (SharedCart x : db.sharedCarts.values()) if (id.equals(x.id)) cs = x;
        if (cs == null) throw notFound("Shared cart");
        return cs;
    }

    private static SharedCart member(Db db, Req r) {
        SharedCart cs = find(db, r.p("token"), null);
        if (cs.actor(r.me().id) == null) throw new Api(403, 403, "You are not a member of this shared cart");
        if (cs.status == DELETED) throw new Api(400, 40, "This shared cart was deleted");
        return cs;
    }

    private static SharedCart owned(Db db, Req r) {
        SharedCart cs = member(db, r);
        if (!r.me().id.equals(cs.owner)) throw new Api(403, 403, "Only the owner can do this");
        return cs;
    }

    /** A cart the caller may put items in: open, or locked for its owner; the caller still shopping. */
    private static SharedCart editable(Db db, Req r) {
        SharedCart cs = member(db, r);
        boolean owner = r.me().id.equals(cs.owner);
        if (!(cs.status == ACTIVE || (owner && cs.status == LOCKED))) throw new Api(400, 40, "This shared cart is not open");
        if (cs.actor(r.me().id).shoppingStatus == 2) throw new Api(400, 42, "You marked yourself done shopping");
        return cs;
    }

    private static JsonObject shopping(Db db, Req r, int shoppingStatus, int action) {
        SharedCart cs = member(db, r);
        cs.actor(r.me().id).shoppingStatus = shoppingStatus;
        act(db, cs, r.me(), action, null, 0, r);
        return entity(db, cs, r.me(), true);
    }

    private static JsonObject status(Db db, Req r, int from, int to, int action) {
        SharedCart cs = owned(db, r);
        if (cs.status != from) throw new Api(400, 40, "This shared cart cannot change that way now");
        cs.status = to;
        act(db, cs, r.me(), action, null, 0, r);
        return entity(db, cs, r.me(), true);
    }

    /** The owner's delivery place decides the cart's warehouse, zip and state. */
    private static void place(Db db, SharedCart cs, Acct owner, String zip) {
        JsonObject address = Carts.defaultAddress(owner);
        String z = address != null ? str(address, "postalCode") : zip != null ? zip : str(owner.user, "selectedPostalCode");
        cs.postalCode = z;
        cs.shippingState = db.stateOf(z);
        cs.warehouse = null;
        for (JsonObject w : z == null ? new ArrayList<>(db.warehouses.values()) : db.warehousesFor(z)) {
            if (!db.isExpress(str(w, "_id"))) {
                cs.warehouse = str(w, "_id");
                break;
            }
        }
        // An owner with no zip yet: the cart takes the place of the warehouse that serves it (the
        // app reads the cart's postal code without a null check).
        if (cs.postalCode == null && cs.warehouse != null) {
            cs.postalCode = str(o(db.warehouses.get(cs.warehouse), "address"), "postalCode");
            cs.shippingState = db.stateOf(cs.postalCode);
        }
    }

    private static String zipOf(Db db, SharedCart cs, Req r) {
        return cs.postalCode != null ? cs.postalCode : r.zip();
    }

    private static String warehouseFor(Db db, SharedCart cs, String vid, String asked) {
        if (asked != null && db.available(vid, asked) >= 0 && db.stock.get(vid).containsKey(asked)) return asked;
        if (cs.warehouse != null && db.stock.get(vid).containsKey(cs.warehouse)) return cs.warehouse;
        return db.warehouseOf(vid, cs.postalCode);
    }

    static void act(Db db, SharedCart cs, Acct by, int type, String entityName, int quantity, Req r) {
        act(db, cs, by, type, entityName, quantity, r, null, null);
    }

    /** Records an action in the cart's log and sends it to /cartShared/{id}/{actionId}. */
    static void act(Db db, SharedCart cs, Acct by, int type, String entityName, int quantity, Req r, String vid, String variantUser) {
        long now = System.currentTimeMillis();
        cs.updatedAt = now;
        Actor actor = cs.actor(by.id);
        String actionId = db.newId();
        JsonObject p = vid == null ? null : db.productOfVariant(vid);
        JsonObject action = obj("_id", actionId, "actionId", actionId, "user", by.id, "userId", by.id, "doerName", actor != null ? actor.name : null,
                "type", type, "entityName", entityName, "variantId", vid, "variantName", p == null ? null : str(p, "name"),
                "variantUser", variantUser, "quantity", quantity, "createdAt", Backend.date(now));
        cs.actions.add(action);
        final Map<String, Object> message = new LinkedHashMap<>();
        message.put("actionId", actionId);
        message.put("type", type);
        message.put("user", by.id);
        message.put("doerName", actor != null ? actor.name : null);
        message.put("entityName", entityName);
        message.put("variant", vid);
        message.put("variantName", p == null ? null : str(p, "name"));
        message.put("variantUser", variantUser);
        message.put("quantity", quantity);
        message.put("name", cs.name);
        message.put("createdAt", Backend.date(now));
        message.values().removeIf(v -> v == null);
        final String path = "/cartShared/" + cs.id + "/" + actionId;
        r.later(() -> Realtime.set(path, message));
    }

    // ---------------------------------------------------------------------------------------------
    // Documents: BXCartShared (with CartSharedData) and BXCartSharedItem
    // ---------------------------------------------------------------------------------------------

    private static JsonObject owner(Db db, SharedCart cs) {
        return db.accounts.get(cs.owner).user;
    }

    static double subtotal(Db db, SharedCart cs) {
        double s = 0;
        for (Line l : cs.lines) s += db.price(l.variant) * l.quantity;
        return money(s);
    }

    static JsonObject doc(Db db, SharedCart cs) {
        JsonArray actors = new JsonArray();
        for (Actor x : cs.actors) {
            JsonObject u = db.accounts.get(x.user).user;
            actors.add(obj("_id", x.id, "user", obj("_id", x.user, "email", str(u, "email"), "selectedPostalCode", str(u, "selectedPostalCode"),
                    "selectedShippingState", db.stateOf(str(u, "selectedPostalCode"))), "name", x.name,
                    "joinedAt", Backend.date(x.joinedAt), "lastSwitchedTo", x.lastSwitchedTo == 0 ? null : Backend.date(x.lastSwitchedTo),
                    "lastSwitchedFrom", x.lastSwitchedFrom == 0 ? null : Backend.date(x.lastSwitchedFrom), "shoppingStatus", x.shoppingStatus));
        }
        JsonArray promos = new JsonArray();
        for (String code : cs.promoCodes) {
            JsonObject p = Carts.promo(db, code);
            promos.add(obj("_id", "promo-" + code, "code", code, "display", p != null ? str(p, "display") : "Invite from a friend"));
        }
        return obj("_id", cs.id, "user", cs.owner, "ownerName", cs.ownerName, "warehouse", cs.warehouse, "postalCode", cs.postalCode,
                "shippingState", cs.shippingState, "name", cs.name, "description", cs.description, "token", cs.token,
                "url", "https://www.shop.example/sharedcart/" + cs.token, "status", cs.status, "cartVariants", db.cartVariants(cs.lines),
                "promoCodes", promos, "expressDeliveryTimes", db.expressTimes(cs.expressTimes), "variantsSubtotalPrice", (int) Math.round(subtotal(db, cs)),
                "tipAmount", cs.tip, "actorList", actors, "actions", Backend.Json.array(cs.actions),
                "createdAt", Backend.date(cs.createdAt), "updatedAt", Backend.date(cs.updatedAt), "ownerEmail", str(owner(db, cs), "email"));
    }

    /** {data: {cartShared, entered, guestToken, guestId}} */
    static JsonObject entity(Db db, SharedCart cs, Acct a, boolean entered) {
        return data(obj("cartShared", doc(db, cs), "entered", entered, "guestToken", null, "guestId", null));
    }

    static JsonObject listItem(Db db, SharedCart cs, Acct a) {
        JsonArray lines = new JsonArray();
        for (Line l : cs.lines) {
            lines.add(obj("_id", l.id, "variant", l.variant, "variantId", l.variant, "warehouse", l.warehouse, "quantity", l.quantity,
                    "isQtySettled", false, "fulfilledQuantity", 0, "user", l.user, "guest", l.guest,
                    "isOutOfStock", db.available(l.variant, l.warehouse) <= 0, "ownerName", l.ownerName));
        }
        JsonArray actors = new JsonArray();
        for (Actor x : cs.actors) {
            actors.add(obj("_id", x.id, "user", x.user, "name", x.name, "joinedAt", Backend.date(x.joinedAt),
                    "lastSwitchedTo", x.lastSwitchedTo == 0 ? null : Backend.date(x.lastSwitchedTo),
                    "lastSwitchedFrom", x.lastSwitchedFrom == 0 ? null : Backend.date(x.lastSwitchedFrom), "shoppingStatus", x.shoppingStatus));
        }
        JsonArray times = new JsonArray();
        for (Map.Entry<String, JsonObject> e : cs.expressTimes.entrySet()) times.add(obj("warehouse", e.getKey(), "startTime", str(e.getValue(), "startTime")));
        return obj("_id", cs.id, "user", cs.owner, "ownerName", cs.ownerName, "warehouseId", cs.warehouse, "postalCode", cs.postalCode,
                "shippingState", cs.shippingState, "name", cs.name, "description", cs.description, "token", cs.token,
                "url", "https://www.shop.example/sharedcart/" + cs.token, "status", cs.status, "ownActorKey", "user-" + a.id,
                "cartVariantsFull", db.cartVariants(cs.lines), "actions", Backend.Json.array(cs.actions), "promoCodes", Backend.Json.array(cs.promoCodes),
                "expressDeliveryTimes", times, "variantsSubtotalPrice", (int) Math.round(subtotal(db, cs)), "cartVariants", lines,
                "actorList", actors, "createdAt", Backend.date(cs.createdAt), "updatedAt", Backend.date(cs.updatedAt));
    }
}
