// Stands in for the API's order service: placing orders (payment, stock, rewards), order history, status, shipments and cancellation.
package backend;

import backend.Backend.Api;
import backend.Backend.Req;
import backend.Carts.Basket;
import backend.Carts.Calc;
import backend.Carts.ClientLine;
import backend.Db.Acct;
import backend.Db.Line;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.Backend.Json.arr;
import static backend.Backend.Json.bool;
import static backend.Backend.Json.list;
import static backend.Backend.Json.money;
import static backend.Backend.Json.num;
import static backend.Backend.Json.o;
import static backend.Backend.Json.obj;
import static backend.Backend.Json.str;
import static backend.Backend.notFound;

final class Orders {
    private Orders() {
    }

    /** Minutes an order stays open (and cancellable) before it goes to fulfillment. */
    static final long OPEN_MINUTES = 30;

    static JsonObject find(Acct a, String id) {
        for (JsonObject o : a.orders) {
            if (id.equals(str(o, "_id")) || id.equals(str(o, "orderId")) || id.equals(str(o, "gid"))) return o;
        }
        throw notFound("Order");
    }

    /** POST /v1/orders: a CreateOrderResponse (verification fields, plus the order when placed). */
    static JsonObject create(Db db, Req r) {
        Acct a = r.me();
        JsonObject body = r.body;
        String zip = r.zip();
        List<String> whs = new ArrayList<>();
        for (JsonElement e : arr(body, "checkoutWarehouseIds")) whs.add(e.getAsString());
        JsonObject bundleBody = o(body, "bundle"), sharedBody = o(body, "cartShared");
        Db.SharedCart shared = null;
        Basket basket;
        List<ClientLine> client = new ArrayList<>();
        if (bundleBody != null && str(bundleBody, "_id") != null) {
            basket = Carts.bundleBasket(db, a, str(bundleBody, "_id"), whs.isEmpty() ? null : whs.get(0), zip);
            for (Line l : basket.lines) client.add(new ClientLine(l, -1));
        } else if (sharedBody != null) {
            shared = Shared.find(db, str(sharedBody, "token"), str(sharedBody, "_id"));
            if (!a.id.equals(shared.owner)) throw new Api(403, 403, "Only the owner can check out this shared cart");
            basket = Basket.of(shared);
            for (Line l : shared.lines) client.add(new ClientLine(l, -1));
        } else {
            client = Carts.clientLines(db, r, o(body, "cart"));
            if (client.isEmpty()) for (Line l : a.cart.lines) client.add(new ClientLine(l, -1));
            basket = Basket.of(a.cart);
            List<Line> lines = new ArrayList<>();
            Carts.replaceLines(lines, client, db);
            basket.lines = lines;
        }
        Basket toOrder = basket.only(whs);
        JsonObject result = Carts.verify(db, a, client, toOrder, zip, whs);
        String state = Carts.state(db, a, zip);
        List<String> smart = new ArrayList<>();
        for (JsonObject s : list(arr(body, "smartVariants"))) if (str(o(s, "variant"), "_id") != null) smart.add(str(o(s, "variant"), "_id"));
        Calc c = Carts.price(db, a, toOrder, state, smart);
        String problem = null;
        if (toOrder.lines.isEmpty()) problem = "Your cart is empty";
        boolean blocked = bool(o(result, "overallDiffs"), "hasAnyDiffs") || bool(o(result, "overallDiffs"), "hasAnyUnavailableForExpressDelivery")
                || bool(o(result, "expressVerification"), "expressCheckoutAttemptNotAllowed") || bool(o(result, "geoLockVerification"), "isGeoLocked")
                || bool(o(result, "promoCodeVerification"), "didRemoveAnyCode");
        JsonObject address = Carts.byId(a.addresses, str(body, "shippingAddressId"));
        if (address == null && shared == null && problem == null) problem = "Please add a delivery address";
        if (shared != null && address == null) address = Carts.defaultAddress(db.accounts.get(shared.owner));
        int method = (int) num(body, "paymentMethod");
        JsonObject card = Carts.byId(a.cards, str(body, "billingInfoId"));
        JsonObject thirdParty = o(body, "braintreeZeroPaymentInfo");
        for (String wh : c.perWarehouse.keySet()) {
            if (problem == null && db.isExpress(wh) && toOrder.expressTimes.get(wh) == null) problem = "Please choose a delivery time";
        }
        if (problem == null && method == 0 && card == null) problem = "Please add a payment method";
        if (problem == null && method != 0 && (thirdParty == null || str(thirdParty, "nonce") == null)) problem = "The payment could not be authorized";
        if (Math.abs(num(body, "taxAmount") - c.tax) > 0.01) {
            o(result, "taxVerification").addProperty("clientTaxAmountInvalid", true);
            blocked = true;
        }
        if (num(body, "creditDeduction") > a.credit + 0.005) {
            o(result, "creditVerification").addProperty("clientCreditDeductionInvalid", true);
            blocked = true;
        }
        if (problem != null) {
            result.addProperty("mainErrorMessage", problem);
            result.addProperty("showOnlyMainErrorMessage", true);
        }
        if (problem != null || blocked) return result;

        JsonObject order = place(db, a, r, toOrder, c, address, card, thirdParty, method, body, shared, smart);
        result.add("order", createView(db, order));
        double rate = num(o(db.seed, "membership"), "rewardRate");
        result.addProperty("potentialBoxedPlusRewardCredits", Math.round(c.subtotal * rate * 100));
        return result;
    }

    private static JsonObject place(Db db, Acct a, Req r, Basket basket, Calc c, JsonObject address, JsonObject card, JsonObject thirdParty,
                                    int method, JsonObject body, Db.SharedCart shared, List<String> smart) {
        long now = System.currentTimeMillis();
        String id = db.newId();
        // The order number is made from the account's order count, the number of accounts and the
        // low three digits of the clock, so it is not drawn from any real numbering sequence and
        // two orders can end up with the same number.
        String number = String.valueOf(100000 + a.orders.size() + db.accounts.size() * 1000 + (int) (now % 1000));
        JsonArray variants = new JsonArray();
        List<Line> ordered = new ArrayList<>(basket.lines);
        for (String[] s : c.smart) ordered.add(new Line("sm-" + s[0], s[0], s[1], 1));
        boolean express = false;
        for (Line l : ordered) {
            JsonObject cv = db.cartVariant(l);
            if (basket.bundleDiscount > 0) o(cv, "variant").addProperty("price", money(db.price(l.variant) * (1 - basket.bundleDiscount)));
            variants.add(cv);
            express |= db.isExpress(l.warehouse);
            int left = db.available(l.variant, l.warehouse) - l.quantity;
            db.stock.get(l.variant).put(l.warehouse, Math.max(0, left));
            db.sold.merge(l.variant, l.quantity, Integer::sum);
        }
        JsonArray promos = new JsonArray();
        for (String code : c.applied) {
            JsonObject p = Carts.promo(db, code);
            promos.add(obj("_id", "promo-" + code, "code", code, "display", p != null ? str(p, "display") : "Invite from a friend"));
            Acct inviter = p == null ? Carts.inviter(db, a, code) : null;
            if (inviter != null) {
                double credit = num(o(o(db.seed, "config"), "invitePromoCodeConfig"), "creditAmount");
                a.user.addProperty("inviteCodeUsed", inviter.inviteCode);
                inviter.credit += credit;
                inviter.rewards.add(0, reward(db, "Friend's first order", credit, inviter.credit - credit, 0, id));
            }
        }
        JsonArray shipments = new JsonArray();
        JsonArray expressTimes = new JsonArray();
        for (String wh : c.perWarehouse.keySet()) {
            if (db.isExpress(wh)) {
                JsonObject t = basket.expressTimes.get(wh);
                if (t != null) expressTimes.add(obj("startTime", str(t, "startTime"), "timeDisplay", str(t, "timeDisplay")));
                continue;
            }
            JsonArray shipVariants = new JsonArray();
            for (JsonElement cv : variants) if (wh.equals(str(o(cv.getAsJsonObject(), "warehouse"), "_id"))) shipVariants.add(cv);
            // Every non-express shipment of an order gets the same tracking number, taken from the
            // last ten characters of the order id, along with a fixed carrier and links to an
            // example host; a real carrier would issue its own tracking numbers for each parcel.
            String tracking = "1Z" + id.substring(id.length() - 10).toUpperCase(Locale.US);
            shipments.add(obj("_id", db.newId(), "trackingNumber", tracking, "carrier", "UPS",
                    "trackingUrl", "https://track.carrier.example/" + tracking, "trackingDetailsPublicUrl", "https://track.carrier.example/details/" + tracking,
                    "trackingDetails", obj("public_url", "https://track.carrier.example/details/" + tracking), "shipmentVariants", shipVariants));
        }
        String first = c.perWarehouse.isEmpty() ? null : c.perWarehouse.keySet().iterator().next();
        double rate = num(o(db.seed, "membership"), "rewardRate");
        boolean member = a.membership != null && num(a.membership, "memberStatus") >= 1 && num(a.membership, "memberStatus") <= 2;
        double earned = member ? money(c.subtotal * rate) : 0;
        JsonObject order = obj("_id", id, "gid", number, "orderId", number, "financialStatus", 1, "isTestOrder", false,
                "financialStatusDisplay", "Authorized", "createdAt", Backend.date(now), "updatedAt", Backend.date(now), "createdMillis", now,
                "pricingInfo", Carts.priceInfo(db, c), "pricingDisplay", Carts.pricingDisplay(c), "billingInfo", card,
                "shippingAddress", address, "shipments", shipments, "promoCodes", promos, "warehouse", first, "paymentMethod", method,
                "braintreeTransactionId", "bt-" + Long.toHexString(now), "rewardCreditsEarned", Math.round(earned * 100),
                "loyaltyPointsPending", Math.round(earned * 100), "loyaltyPointsGranted", 0, "expressSpecialInstructions", str(body, "expressSpecialInstructions"),
                "buttonReferrerToken", str(body, "buttonReferrerToken"), "orderVariants", variants, "expressDeliveryTimes", expressTimes,
                "expressCancelConfig", express ? obj("chargeUserServiceFee", false, "serviceFeeAmount", 0, "chargeAndCreditUser", false) : null,
                "boxedWholesaleCancelConfig", obj("chargeUserServiceFee", false, "serviceFeeAmount", 0, "chargeAndCreditUser", false),
                "savings", c.savings, "shippingPriceConfig", obj("_id", "spc-" + first, "speedType", basket.speedType > 0 ? basket.speedType : Carts.SPEED_STANDARD,
                        "flatPrice", c.shipping, "speedTypeDisplay", basket.speedType == 2 ? "Two-day" : "Standard"));
        if (thirdParty != null) order.add("braintreeZeroPaymentInfo", thirdParty);
        if (shared != null) {
            order.add("cartShared", Shared.listItem(db, shared, a));
            shared.status = 3;
            Shared.act(db, shared, a, 12, null, 0, r);
        }
        // Money: rewards and pass credit spent, rewards earned, pass bonuses redeemed.
        if (c.rewards > 0) {
            a.credit = money(a.credit - c.rewards);
            a.rewards.add(0, reward(db, "Used on order " + number, -c.rewards, a.credit + c.rewards, 1, id));
        }
        if (earned > 0) {
            a.credit = money(a.credit + earned);
            a.rewards.add(0, reward(db, "Earned on order " + number, earned, a.credit - earned, 0, id));
        }
        if (a.boxedPass != null && a.boxedPass.has("tier")) {
            double credit = num(a.boxedPass, "creditAmount") - c.pass * 100;
            JsonArray redeemed = arr(a.boxedPass, "redeemedBonuses");
            for (Line l : ordered) {
                for (JsonElement bonus : db.passBonusesFor(l.variant)) {
                    String bid = str(bonus.getAsJsonObject(), "_id");
                    if (!Db.contains(redeemed, bid)) {
                        redeemed.add(bid);
                        credit += num(bonus.getAsJsonObject(), "flatCreditAmount");
                    }
                }
            }
            a.boxedPass.add("redeemedBonuses", redeemed);
            a.boxedPass.addProperty("creditAmount", money(credit));
        }
        if (a.boxTops != null) {
            int points = Extras.boxTopsFor(db, ordered);
            a.boxTops.addProperty("earned", (int) num(a.boxTops, "earned") + points);
        }
        // The ordered items leave the user's own cart.
        if (shared == null && basket.bundleId == null) {
            for (Line l : basket.lines) {
                Line inCart = Carts.find(a.cart.lines, l.variant, l.warehouse, null);
                if (inCart != null) a.cart.lines.remove(inCart);
            }
            a.cart.promoCodes.clear();
            a.cart.rewardsApplied = false;
            a.cart.tip = -1;
            for (String wh : c.perWarehouse.keySet()) a.cart.expressTimes.remove(wh);
            db.cartChanged(a, r);
        }
        a.orders.add(0, order);
        a.news.add(0, obj("_id", db.newId(), "title", "Order " + number + " placed", "text", "We received your order of " + ordered.size()
                + " item(s) for $" + String.format(Locale.US, "%.2f", c.total) + ".", "type", "order", "orderId", id, "entityType", 7, "at", now));
        return order;
    }

    /** A reward-history entry; the app reads its amounts in cents. */
    static JsonObject reward(Db db, String text, double amount, double previous, int type, String orderId) {
        String[] types = {"REWARD_PURCHASE_TYPE", "REWARD_REDEMPTION_TYPE", "REWARD_CANCEL_TYPE"};
        return obj("_id", db.newId(), "rewardText", text, "amount", Math.round(Math.abs(amount) * 100), "previousAmount", Math.round(previous * 100),
                "increase", amount >= 0, "rewardType", types[type], "time", Backend.date(System.currentTimeMillis()), "reference", orderId);
    }

    /** The order as it stands now: fulfillment advances with time unless cancelled. */
    static JsonObject view(Db db, JsonObject order) {
        JsonObject o = order.deepCopy();
        // Fulfillment here follows only the order's age and never a warehouse or carrier event.
        // For example, at 45 minutes the order shows Processing and can no longer be cancelled,
        // from one day it shows Shipped, and from three days Delivered; only a cancellation,
        // stored as status 6, overrides the clock.
        long age = System.currentTimeMillis() - (long) num(order, "createdMillis");
        String status;
        String display;
        if ("6".equals(str(order, "fulfillmentStatus"))) {
            status = "6";
            display = "Cancelled";
        } else if (age < OPEN_MINUTES * 60000L) {
            status = "0";
            display = "Order placed";
        } else if (age < 86400000L) {
            status = "1";
            display = "Processing";
        } else if (age < 3 * 86400000L) {
            status = "2";
            display = "Shipped";
        } else {
            status = "5";
            display = "Delivered";
        }
        o.addProperty("fulfillmentStatus", status);
        o.addProperty("fulfillmentStatusDisplay", display);
        o.addProperty("fulfillmentStatusClientDisplay", display);
        o.addProperty("canCancel", "0".equals(status));
        if ("5".equals(status)) {
            o.addProperty("loyaltyPointsGranted", num(order, "loyaltyPointsPending"));
            o.addProperty("loyaltyPointsPending", 0);
        }
        boolean express = false;
        for (JsonObject cv : list(arr(order, "orderVariants"))) express |= db.isExpress(str(o(cv, "warehouse"), "_id"));
        if (express) {
            // ExpressOrderStatus ids: 1 received, 3 shopping, 5 in transit, 6 delivered, 12 cancelled.
            int code = "6".equals(status) ? 12 : "0".equals(status) ? 1 : "1".equals(status) ? 3 : "2".equals(status) ? 5 : 6;
            String name = code == 12 ? "Cancelled" : code == 1 ? "Order received" : code == 3 ? "Shopping" : code == 5 ? "On the way" : "Delivered";
            o.add("expressOrderStatus", Backend.Json.array(List.of(obj("status", code, "display", name, "updatedAt", Backend.date(System.currentTimeMillis())))));
            o.addProperty("currentExpressOrderStatus", code);
        }
        return o;
    }

    /** BXCreateOrder: the placed order with its lines as BXOrderCartVariant (warehouse as an id). */
    static JsonObject createView(Db db, JsonObject order) {
        JsonObject o = view(db, order);
        JsonArray lines = new JsonArray();
        for (JsonObject cv : list(arr(order, "orderVariants"))) {
            lines.add(obj("_id", str(cv, "_id"), "quantity", num(cv, "quantity"), "variant", o(cv, "variant"),
                    "warehouse", str(o(cv, "warehouse"), "_id"), "variantId", str(cv, "variantId")));
        }
        o.add("orderVariants", lines);
        return o;
    }

    static JsonObject cancel(Db db, Req r) {
        Acct a = r.me();
        JsonObject order = find(a, r.p("id"));
        if (!bool(view(db, order), "canCancel")) throw new Api(400, 30, "This order can no longer be cancelled");
        order.addProperty("fulfillmentStatus", "6");
        order.addProperty("updatedAt", Backend.date(System.currentTimeMillis()));
        for (JsonObject cv : list(arr(order, "orderVariants"))) {
            String vid = str(cv, "variantId"), wh = str(o(cv, "warehouse"), "_id");
            int qty = (int) num(cv, "quantity");
            db.stock.get(vid).merge(wh, qty, Integer::sum);
            db.sold.merge(vid, -qty, Integer::sum);
        }
        JsonObject price = o(order, "pricingInfo");
        double refund = num(price, "rewardDeduction"), earned = num(order, "loyaltyPointsPending") / 100;
        if (refund > 0 || earned > 0) {
            double before = a.credit;
            a.credit = money(a.credit + refund - earned);
            a.rewards.add(0, reward(db, "Order " + str(order, "orderId") + " cancelled", a.credit - before, before, 2, str(order, "_id")));
            order.addProperty("loyaltyPointsPending", 0);
            order.addProperty("rewardCreditsEarned", 0);
        }
        if (a.boxedPass != null && num(price, "boxedPassDeduction") > 0) {
            a.boxedPass.addProperty("creditAmount", money(num(a.boxedPass, "creditAmount") + num(price, "boxedPassDeduction") * 100));
        }
        price.addProperty("refundCredit", num(price, "totalPrice"));
        a.news.add(0, obj("_id", db.newId(), "title", "Order " + str(order, "orderId") + " cancelled", "text", "Your order was cancelled and refunded.",
                "type", "order", "orderId", str(order, "_id"), "entityType", 10, "at", System.currentTimeMillis()));
        price.addProperty("refundRewards", refund);
        return view(db, order);
    }
}
