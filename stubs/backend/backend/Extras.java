// Stands in for the API's member services: membership, the pass, rewards, Box Tops, replenishment, favorites, news, interstitials, banners.
package backend;

import backend.Backend.Api;
import backend.Backend.Req;
import backend.Db.Acct;
import backend.Db.Line;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.GUEST;
import static backend.Backend.Json.arr;
import static backend.Backend.Json.array;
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

final class Extras {
    private Extras() {
    }

    static final long DAY = 86400000L;
    static final int NOT_MEMBER = 0, TRIAL = 1, MEMBER = 2, ON_HOLD = 3;

    static void routes(Backend b) {
        Db db = b.db;
        // Membership
        b.on("GET", "/v1/membership", USER, "BoxedService.getMembership", r -> data(membership(db, r.me())));
        b.on("POST", "/v1/membership/trial", USER, "BoxedService.trialMembership", r -> {
            JsonObject m = membership(db, r.me());
            if (!bool(m, "allowTrialEnroll")) throw bad("The free trial was already used");
            m.addProperty("memberStatus", TRIAL);
            m.addProperty("allowTrialEnroll", false);
            m.addProperty("willAutoRenew", true);
            m.addProperty("nextChargeDate", Backend.date(System.currentTimeMillis() + (long) num(o(db.seed, "membership"), "trialDays") * DAY));
            m.addProperty("trialExpiryInDays", (int) num(o(db.seed, "membership"), "trialDays"));
            return data(obj("membership", m));
        });
        b.on("POST", "/v1/membership/enroll", USER, "BoxedService.enrollMembership", r -> {
            Acct a = r.me();
            JsonObject m = membership(db, a);
            double price = num(o(db.seed, "membership"), "price");
            JsonObject promo = r.f("promo") == null ? null : Carts.promo(db, r.f("promo"));
            if (promo != null && num(promo, "flat") > 0) price = Math.max(0, price - num(promo, "flat"));
            boolean canPay = payment(a, m) != null;
            m.addProperty("memberStatus", canPay ? MEMBER : ON_HOLD);
            m.addProperty("allowTrialEnroll", false);
            m.addProperty("willAutoRenew", true);
            m.addProperty("nextChargePrice", money(num(o(db.seed, "membership"), "price")));
            m.addProperty("nextChargeDate", Backend.date(System.currentTimeMillis() + 365 * DAY));
            m.addProperty("lastChargePrice", money(price));
            return data(obj("membership", m));
        });
        b.on("POST", "/v1/membership/cancel", USER, "BoxedService.cancelMembership", r -> {
            JsonObject m = membership(db, r.me());
            int status = (int) num(m, "memberStatus");
            if (status == NOT_MEMBER) throw bad("You are not a member");
            if (status == TRIAL || status == ON_HOLD) m.addProperty("memberStatus", NOT_MEMBER);
            m.addProperty("willAutoRenew", false);
            return data(obj("membership", m));
        });
        b.on("POST", "/v1/membership/reactivate", USER, "BoxedService.reactivateMembership", r -> {
            Acct a = r.me();
            JsonObject m = membership(db, a);
            if ((int) num(m, "memberStatus") == NOT_MEMBER) throw bad("There is no membership to reactivate");
            m.addProperty("willAutoRenew", true);
            if ((int) num(m, "memberStatus") == ON_HOLD && payment(a, m) != null) m.addProperty("memberStatus", MEMBER);
            return data(obj("membership", m));
        });
        b.on("POST", "/v1/membership/paymentpref", USER, "BoxedService.changeMembershipBilling", r -> {
            Acct a = r.me();
            String card = r.f("billingInfoId");
            if (Carts.byId(a.cards, card) == null) throw notFound("Billing info");
            JsonObject m = membership(db, a);
            m.add("preferredPayment", obj("billingInfo", card));
            if ((int) num(m, "memberStatus") == ON_HOLD) m.addProperty("memberStatus", MEMBER);
            return data(obj("membership", m));
        });
        // The pass
        // The pass is offered only in the seed's passStates, judged from the caller's zip; no tiers
        // elsewhere (the app then shows its waitlist). A caller with no zip yet is not placed.
        b.on("GET", "/v1/boxed_pass/tiers", GUEST, "BoxedService.getBoxedPassTiers", r -> {
            String zip = r.zip(), state = zip == null ? null : db.stateOf(zip);
            boolean offered = zip == null || state != null && Db.contains(arr(db.seed, "passStates"), state);
            return data(obj("tiers", offered ? arr(db.seed, "passTiers") : new JsonArray()));
        });
        b.on("GET", "/v1/current_user/boxed_pass/bonuses", USER, "BoxedService.getBoxedPassBonuses", r -> {
            Acct a = r.me();
            JsonArray out = new JsonArray();
            JsonArray redeemed = a.boxedPass == null ? new JsonArray() : arr(a.boxedPass, "redeemedBonuses");
            for (JsonObject bonus : list(arr(db.seed, "passBonuses"))) {
                out.add(obj("_id", str(bonus, "_id"), "displayName", str(bonus, "displayName"), "flatCreditAmount", num(bonus, "flatCreditAmount"),
                        "redeemed", Db.contains(redeemed, str(bonus, "_id"))));
            }
            return data(obj("boxedPassBonuses", out));
        });
        b.on("POST", "/v1/current_user/boxed_pass/enroll", USER, "BoxedService.enrollBoxedPass", r -> pass(db, r, true));
        b.on("PUT", "/v1/current_user/boxed_pass", USER, "BoxedService.changeBoxedPass", r -> pass(db, r, false));
        b.on("POST", "/v1/current_user/boxed_pass/cancel", USER, "BoxedService.cancelBoxedPass", r -> {
            Acct a = r.me();
            if (a.boxedPass == null) throw bad("You do not have the pass");
            a.boxedPass.addProperty("shouldAutoRenew", false);
            return passUser(a);
        });
        b.on("POST", "/v1/current_user/boxed_pass/reactivate", USER, "BoxedService.reactivateBoxedPass", r -> {
            Acct a = r.me();
            // A pass that holds only the card picked for it (status 0) was never bought: it takes the enrolment.
            if (a.boxedPass == null || num(a.boxedPass, "memberStatus") == 0) throw bad("You do not have the pass");
            a.boxedPass.addProperty("shouldAutoRenew", true);
            a.boxedPass.addProperty("memberStatus", 1);
            return passUser(a);
        });
        b.on("POST", "/v1/current_user/boxed_pass/waitlist", USER, "BoxedService.waitlistBoxedPass", r -> {
            r.me().passWaitlist = true;
            int position = 0;
            for (Acct x : db.accounts.values()) if (x.passWaitlist) position++;
            return data(obj("waitlisted", true, "position", position));
        });
        // Rewards
        b.on("GET", "/v1/reward", USER, "BoxedService.getUserRewards",
                r -> data(obj("rewards", obj("rewardHistory", array(r.me().rewards), "balance", Math.round(r.me().credit * 100)))));
        // Box Tops for Education
        b.on("GET", "/v1/boxtops/school", USER, "BoxedService.searchSchoolsWithTerm", r -> {
            String term = r.q("searchTerm") == null ? "" : r.q("searchTerm").toLowerCase(Locale.US).trim();
            JsonArray out = new JsonArray();
            for (JsonObject s : list(arr(db.seed, "schools"))) {
                boolean match = term.matches("\\d{5}") ? term.equals(str(s, "zip")) : !term.isEmpty() && str(s, "name").toLowerCase(Locale.US).contains(term);
                if (match) out.add(obj("schoolId", str(s, "schoolId"), "gmId", str(s, "gmId"), "name", str(s, "name"), "address", str(s, "address")));
            }
            return data(out);
        });
        b.on("GET", "/v1/boxtops/user", USER, "BoxedService.getBoxTopsUserSummary", r -> data(boxTopsSummary(db, r.me())));
        b.on("POST", "/v1/boxtops/user/link", USER, "BoxedService.accountLoginWith", r -> {
            JsonObject account = db.boxTopsAccounts.get(String.valueOf(r.f("username")).toLowerCase(Locale.US));
            if (account == null || !str(account, "password").equals(r.f("password"))) {
                return data(boxTopsResult(false, "password", "The Box Tops email or password is not correct"));
            }
            r.me().boxTops = account;
            return data(boxTopsResult(true, null, null));
        });
        b.on("POST", "/v1/boxtops/user/register", USER, "BoxedService.accountRegister", r -> {
            JsonObject user = o(r.body, "user"), school = o(r.body, "school");
            String email = str(user, "email");
            if (email == null || str(user, "password") == null) return data(boxTopsResult(false, "email", "Email and password are required"));
            if (db.boxTopsAccounts.containsKey(email.toLowerCase(Locale.US))) {
                return data(boxTopsResult(false, "email", "A Box Tops account with this email already exists"));
            }
            if (school == null || str(school, "schoolId") == null) return data(boxTopsResult(false, "school", "Please pick a school"));
            JsonObject account = obj("email", email, "password", str(user, "password"), "firstName", str(user, "firstName"),
                    "lastName", str(user, "lastName"), "zipcode", str(user, "zipcode"), "schoolId", str(school, "schoolId"),
                    "schoolName", str(school, "name"), "earned", 0, "bonus", 10);
            db.boxTopsAccounts.put(email.toLowerCase(Locale.US), account);
            r.me().boxTops = account;
            return data(boxTopsResult(true, null, null));
        });
        b.on("POST", "/v1/boxtops/user/unlink", USER, "BoxedService.accountUnlink", r -> {
            if (r.me().boxTops == null) return data(boxTopsResult(false, null, "No Box Tops account is linked"));
            r.me().boxTops = null;
            return data(boxTopsResult(true, null, null));
        });
        b.on("POST", "/v1/boxtops/variants/reward", USER, "BoxedService.getBoxTopsRewardSummary", r -> {
            List<Line> lines = new ArrayList<>();
            for (JsonObject v : list(arr(r.body, "variantList"))) lines.add(new Line(null, str(v, "id"), null, (int) num(v, "quantity")));
            int points = boxTopsFor(db, lines);
            Acct a = r.me();
            // The bonus is reported unlinked too: the app shows it as waiting for the user to join.
            int bonus = points / 10;
            return data(obj("boxtops", obj("total", points + bonus, "bonus", bonus, "earnedForPurchase", points),
                    "schoolName", a.boxTops == null ? null : str(a.boxTops, "schoolName"), "isAccountLinked", a.boxTops != null));
        });
        // Replenishment
        b.on("GET", "/v1/userVariantReplenishments", USER, "ProductsService.getUserReplenishments",
                r -> data(obj("replenishments", replenishments(db, r.me(), false))));
        b.on("GET", "/v1/userVariantReplenishments/feedback", USER, "ProductsService.getUserReplenishmentFeedback", r -> {
            Acct a = r.me();
            JsonArray surveys = new JsonArray();
            for (JsonObject s : list(arr(db.seed, "surveyOptions"))) {
                JsonArray options = new JsonArray();
                for (JsonObject opt : list(arr(s, "options"))) options.add(obj("name", str(opt, "name"), "value", Catalog.slug(str(opt, "name"))));
                surveys.add(obj("display", str(s, "display"), "type", str(s, "type"), "options", options));
            }
            JsonObject boxed = obj("email", str(a.user, "email"), "postalCode", str(a.user, "selectedPostalCode"));
            // The survey answers sent so far, the later ones winning: the app asks only what is not here.
            for (JsonObject answers : a.surveys) for (String key : answers.keySet()) if (!key.equals("at")) boxed.add(key, answers.get(key));
            return data(obj("replenishments", replenishments(db, a, true), "surveyOptions", surveys,
                    "personalInfo", obj("userId", a.id, "boxed", boxed)));
        });
        b.on("GET", "/v1/userVariantReplenishments/feedback_options", USER, "ProductsService.getUserReplenishmentFeedbackOptions",
                r -> data(obj("feedbackOptions", arr(db.seed, "feedbackOptions"))));
        b.on("POST", "/v1/userVariantReplenishments/feedback", USER, "ProductsService.updateUserReplenishmentFeedback", r -> {
            int n = 0;
            for (JsonObject f : list(arr(r.body, "feedbackUpdates"))) {
                String id = str(f, "replenishmentId");
                if (id == null) continue;
                r.me().replenishFeedback.put(id, (int) num(f, "feedback"));
                n++;
            }
            return data(obj("updated", n));
        });
        b.on("PUT", "/v1/userVariantReplenishments/interact_status/{id}", USER, "ProductsService.updateUserVariantReplenishmentStatus", r -> {
            int status = (int) num(r.body, "status");
            if (status < 0 || status > 2) throw bad("Unknown status");
            r.me().replenishStatus.put(r.p("id"), status);
            return data(obj("_id", r.p("id"), "status", status));
        });
        b.on("PUT", "/v1/user_survey/post_replenishment", USER, "ProductsService.sendUserReplenishmentSurvey", r -> {
            JsonObject answers = r.body.deepCopy();
            answers.addProperty("at", Backend.date(System.currentTimeMillis()));
            r.me().surveys.add(answers);
            return data(obj("surveys", r.me().surveys.size()));
        });
        // Favorites
        b.on("GET", "/v1/wish_list", USER, "ProductsService.getWishlist", r -> wishlist(db, r.me(), r.zip()));
        b.on("POST", "/v1/wish_list/add", USER, "ProductsService.addToWishlist", r -> {
            String vid = r.f("variantId");
            if (db.variantSeed(vid) == null) throw notFound("Variant");
            int qty = r.f("quantity") == null ? 1 : Math.max(1, (int) Double.parseDouble(r.f("quantity")));
            r.me().wishlist.merge(vid, qty, Integer::sum);
            return wishlist(db, r.me(), r.zip());
        });
        b.on("PUT", "/v1/wish_list/replace", USER, "ProductsService.replaceWishlist", r -> {
            Map<String, Integer> next = new LinkedHashMap<>();
            for (JsonObject v : list(arr(o(r.body, "wishlist"), "listVariants"))) {
                String vid = str(o(v, "variant"), "_id");
                if (db.variantSeed(vid) != null) next.put(vid, Math.max(1, (int) num(v, "quantity")));
            }
            r.me().wishlist.clear();
            r.me().wishlist.putAll(next);
            return wishlist(db, r.me(), r.zip());
        });
        // Legacy favorites requests.
        b.on("POST", "/v1/wish_list", USER, null, r -> wishlist(db, r.me(), r.zip()));
        // News, interstitials, banners
        b.on("GET", "/v1/current_user/news_feed_entities", USER, "BoxedService.getNewsFeed", r -> data(obj("newsFeedEntities", news(db, r))));
        b.on("GET", "/v1/interstitials", USER, "BoxedService.getInterstitials", r -> {
            JsonArray out = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonObject i : list(arr(db.seed, "interstitials"))) {
                long start = now - (long) (num(i, "startDaysAgo") * DAY), end = now + (long) (num(i, "endInDays") * DAY);
                out.add(obj("_id", str(i, "_id"), "title", str(i, "title"), "linkText", str(i, "linkText"), "closeText", str(i, "closeText"),
                        "maxViews", (int) num(i, "maxViews"), "startDate", Backend.date(start), "endDate", Backend.date(end),
                        "appModalLocations", arr(i, "locations"), "image", image(str(i, "_id"), str(i, "image")), "action", Catalog.action(db, i),
                        "clientViewInterval", 0, "appModalVariantTrigger", str(i, "variantTrigger"), "appModalBrandTrigger", str(i, "brandTrigger")));
            }
            return data(obj("interstitials", out));
        });
        b.on("GET", "/v1/banner_interstitials", GUEST, "BoxedService.getBanners", r -> {
            JsonArray out = new JsonArray();
            JsonObject wholesale = null;
            for (JsonObject w : r.zip() == null ? new ArrayList<>(db.warehouses.values()) : db.warehousesFor(r.zip())) {
                if (!db.isExpress(str(w, "_id")) && wholesale == null) wholesale = w;
            }
            for (JsonObject ban : list(arr(db.seed, "banners"))) {
                String text = str(ban, "text");
                if (wholesale != null && "free-shipping".equals(str(ban, "name"))) {
                    text = String.format(Locale.US, "Free shipping on orders over $%.0f", num(wholesale, "freeShippingAt"));
                }
                out.add(obj("_id", str(ban, "_id"), "gid", (int) num(ban, "gid"), "name", str(ban, "name"), "text", text,
                        "textColorHex", str(ban, "textColorHex"), "backgroundColorHex", str(ban, "backgroundColorHex"), "imageUrl", str(ban, "imageUrl"),
                        "position", (int) num(ban, "position"), "clientViewInterval", (int) num(ban, "clientViewInterval"),
                        "action", Catalog.action(db, ban), "selectable", str(ban, "type") != null));
            }
            return data(obj("bannerInterstitials", out));
        });
    }

    // ---------------------------------------------------------------------------------------------

    static JsonObject membership(Db db, Acct a) {
        if (a.membership == null) {
            a.membership = obj("memberStatus", NOT_MEMBER, "nextChargePrice", num(o(db.seed, "membership"), "price"), "nextChargeDate", null,
                    "willAutoRenew", false, "allowTrialEnroll", true, "trialExpiryInDays", (int) num(o(db.seed, "membership"), "trialDays"),
                    "thestralOverride", false);
        }
        JsonObject m = a.membership;
        String card = payment(a, m);
        m.add("preferredPayment", card == null ? null : obj("billingInfo", card));
        if ((int) num(m, "memberStatus") == TRIAL && str(m, "nextChargeDate") != null) {
            long left = parse(str(m, "nextChargeDate")) - System.currentTimeMillis();
            m.addProperty("trialExpiryInDays", (int) Math.max(0, Math.ceil(left / (double) DAY)));
        }
        return m;
    }

    /** The card membership charges: the chosen one, else the default card. */
    private static String payment(Acct a, JsonObject m) {
        String chosen = str(o(m, "preferredPayment"), "billingInfo");
        if (chosen != null && Carts.byId(a.cards, chosen) != null) return chosen;
        return Carts.byId(a.cards, a.defaultCard) != null ? a.defaultCard : a.cards.isEmpty() ? null : str(a.cards.get(0), "_id");
    }

    static long parse(String date) {
        try {
            return Backend.GSON.fromJson("\"" + date + "\"", java.util.Date.class).getTime();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject passUser(Acct a) {
        return data(obj("user", obj("boxedPass", a.boxedPass)));
    }

    /** A pass never held: no plan, no credit, status 0 (the app looks up its card only on a pass object). */
    static JsonObject noPass() {
        return obj("shouldAutoRenew", false, "creditAmount", 0, "memberStatus", 0, "redeemedBonuses", new JsonArray());
    }

    private static JsonObject pass(Db db, Req r, boolean enroll) {
        Acct a = r.me();
        String tierId = r.f("boxedPassTierId"), card = r.f("billingInfoId");
        JsonObject tier = null;
        for (JsonObject t : list(arr(db.seed, "passTiers"))) if (str(t, "_id").equals(tierId)) tier = t;
        if (tierId != null && tier == null) throw notFound("Pass plan");
        if (card != null && Carts.byId(a.cards, card) == null) throw notFound("Billing info");
        if (enroll) {
            if (tier == null) throw bad("Please pick a plan");
            if (card == null) card = Carts.byId(a.cards, a.defaultCard) != null ? a.defaultCard : null;
            if (card == null) throw new Api(400, 50, "Please add a payment method");
            if (a.boxedPass != null && num(a.boxedPass, "memberStatus") == 1) throw bad("You already have the pass");
            long now = System.currentTimeMillis();
            long end = now + (long) num(tier, "frequency") * 30 * DAY;
            a.boxedPass = obj("shouldAutoRenew", true, "creditAmount", num(tier, "value"), "memberStatus", 1, "subscriptionId", db.newId(),
                    "expirationDate", Backend.date(end), "subscription", obj("startDate", Backend.date(now), "endDate", Backend.date(end),
                            "nextOccurance", Backend.date(end), "type", (int) num(tier, "frequency")),
                    "lastPaymentVerifyDate", Backend.date(now), "tier", tier, "preferredPayment", obj("billingInfo", card), "redeemedBonuses", new JsonArray());
        } else {
            // Before enrolment the pass holds only the card picked for it (status 0, no plan, no credit).
            if (a.boxedPass == null && (card == null || tier != null)) throw bad("You do not have the pass");
            if (a.boxedPass == null) a.boxedPass = noPass();
            if (tier != null) {
                double used = num(o(a.boxedPass, "tier"), "value") - num(a.boxedPass, "creditAmount");
                a.boxedPass.add("tier", tier);
                a.boxedPass.addProperty("creditAmount", money(Math.max(0, num(tier, "value") - used)));
                o(a.boxedPass, "subscription").addProperty("type", (int) num(tier, "frequency"));
            }
            if (card != null) a.boxedPass.add("preferredPayment", obj("billingInfo", card));
        }
        return passUser(a);
    }

    private static JsonObject boxTopsResult(boolean success, String field, String message) {
        JsonArray errors = new JsonArray();
        if (!success) errors.add(obj("IsValid", false, "Message", message, "RuleId", field == null ? "general" : field + "-invalid", "FieldId", field));
        return obj("success", success, "errors", errors);
    }

    static int boxTopsFor(Db db, List<Line> lines) {
        int points = 0;
        for (Line l : lines) points += (int) num(o(db.seed, "boxTopsPerVariant"), l.variant) * Math.max(0, l.quantity);
        return points;
    }

    private static JsonObject boxTopsSummary(Db db, Acct a) {
        LocalDate today = LocalDate.now(Carts.ZONE);
        int start = today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1;
        JsonObject out = obj("isAccountLinked", a.boxTops != null, "promotion", obj("startYear", start, "endYear", start + 1));
        if (a.boxTops != null) {
            int schoolTotal = 0;
            for (JsonObject acc : db.boxTopsAccounts.values()) if (str(acc, "schoolId").equals(str(a.boxTops, "schoolId"))) schoolTotal += (int) num(acc, "earned");
            out.add("user", obj("totalBoxtops", (int) num(a.boxTops, "earned") + (int) num(a.boxTops, "bonus"), "bonusBoxtops", (int) num(a.boxTops, "bonus")));
            out.add("school", obj("name", str(a.boxTops, "schoolName"), "boxtopsGoal", 1000, "boxtopsEarned", schoolTotal));
        }
        return out;
    }

    /** Restock suggestions from past orders: each ordered variant, due when its usual cycle ends. */
    private static JsonArray replenishments(Db db, Acct a, boolean withFeedback) {
        Map<String, Long> last = new LinkedHashMap<>();
        for (JsonObject order : a.orders) {
            if ("6".equals(str(order, "fulfillmentStatus"))) continue;
            for (JsonObject cv : list(arr(order, "orderVariants"))) last.putIfAbsent(str(cv, "variantId"), (long) num(order, "createdMillis"));
        }
        JsonArray out = new JsonArray();
        String[] statuses = {"VariantReplenishmentStatusNoInteraction", "VariantReplenishmentStatusSnoozed", "VariantReplenishmentStatusNotInterested"};
        for (Map.Entry<String, Long> e : last.entrySet()) {
            String vid = e.getKey(), id = "rep-" + vid;
            int status = a.replenishStatus.getOrDefault(id, 0);
            // The list holds the untouched suggestions; the feedback list the ones the user removed.
            if ((status != 0) != withFeedback) continue;
            long cycle = Math.min(60, Math.max(7, (long) num(db.variantSeed(vid), "shelfDays") / 6)) * DAY;
            long due = e.getValue() + cycle, left = due - System.currentTimeMillis();
            int urgency = left <= 0 ? 2 : left < 7 * DAY ? 1 : 0;
            String[] display = {"Stocked up", "Restock soon", "Running low"};
            out.add(obj("_id", id, "variant", db.variant(vid, true), "replenishmentUrgency", urgency, "replenishmentUrgencyDisplay", display[urgency],
                    "replenishProbability", urgency == 2 ? 0.9 : urgency == 1 ? 0.6 : 0.2, "replenishProbabilityAdjusted", urgency == 2 ? 0.85 : urgency == 1 ? 0.55 : 0.15,
                    "predictedRepurchaseTimestamp", due / 1000, "importModelVersion", "cycle-v1", "userInteractStatus", statuses[status],
                    "userReplenishmentFeedback", a.replenishFeedback.getOrDefault(id, 0), "isHidden", status != 0));
        }
        return out;
    }

    /** The favorites; one sold out, or not delivered to the zip, carries the in-stock replacements the cart offers. */
    private static JsonObject wishlist(Db db, Acct a, String zip) {
        JsonArray items = new JsonArray();
        List<JsonObject> serving = zip == null ? List.of() : db.warehousesFor(zip);
        for (Map.Entry<String, Integer> e : a.wishlist.entrySet()) {
            String wh = db.warehouseOf(e.getKey(), zip);
            boolean soldOut = wh == null || db.available(e.getKey(), wh) <= 0;
            JsonObject variant = db.variant(e.getKey(), true);
            if (soldOut || !serving.isEmpty() && !serving.contains(db.warehouses.get(wh))) {
                variant.add("replaceableVariants", Carts.replacements(db, e.getKey(), zip));
            }
            items.add(obj("_id", "wl-" + e.getKey(), "variant", variant, "quantity", e.getValue(), "isOutOfStock", soldOut));
        }
        return data(obj("_id", a.wishlistId, "wishlist", obj("_id", a.wishlistId, "listVariants", items)));
    }

    static JsonObject image(String id, String url) {
        if (url == null) return null;
        return obj("_id", "img-" + id, "name", id, "original", url, "r256x200", url.replace(".jpg", "-256x200.jpg"), "r512x400", url.replace(".jpg", "-512x400.jpg"));
    }

    /** The news feed: the user's own events and the store's news, newest first. */
    private static JsonArray news(Db db, Req r) {
        Acct a = r.me();
        List<JsonObject> items = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject n : list(arr(db.seed, "news"))) {
            JsonObject item = n.deepCopy();
            item.addProperty("at", now - (long) (num(n, "daysAgo") * DAY));
            items.add(item);
        }
        items.addAll(a.news);
        items.sort((x, y) -> Long.compare((long) num(y, "at"), (long) num(x, "at")));
        // The legacy request pages with limit and before_timestamp (seconds).
        long before = r.q("before_timestamp") == null ? Long.MAX_VALUE : Long.parseLong(r.q("before_timestamp")) * 1000;
        int limit = r.qi("limit", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (JsonObject n : items) {
            if ((long) num(n, "at") >= before) continue;
            if (out.size() >= limit) break;
            JsonObject action = str(n, "orderId") != null ? null : Catalog.action(db, n);
            JsonArray refs = action != null ? arr(action, "references") : array(List.of(obj("referenceType", 7, "orderId", str(n, "orderId"))));
            int type = n.has("entityType") ? (int) num(n, "entityType") : (int) num(action, "entityType");
            String img = str(n, "image");
            out.add(obj("_id", str(n, "_id"), "title", str(n, "title"), "text", str(n, "text"), "referenceTitle", str(n, "referenceTitle"),
                    "entityType", type, "publishUtcTimestamp", (long) num(n, "at") / 1000, "publishDate", Backend.date((long) num(n, "at")),
                    "images", img == null ? null : obj("thumbnail", img.replace(".jpg", "-thumb.jpg")),
                    "detailsImage", img == null ? null : obj("url", img, "original", img, "base", img.substring(0, img.lastIndexOf('/') + 1)),
                    "references", refs, "action", action == null ? "order" : str(action, "_id")));
        }
        return out;
    }
}
