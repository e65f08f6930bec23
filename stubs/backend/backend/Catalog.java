// Stands in for the API's catalog endpoints: client config, feature flags, categories, home feed, product lists, search, products, brands, bundles, web slugs.
package backend;

import backend.Backend.Req;
import backend.Db.Acct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static backend.Backend.GUEST;
import static backend.Backend.Json.arr;
import static backend.Backend.Json.array;
import static backend.Backend.Json.bool;
import static backend.Backend.Json.data;
import static backend.Backend.Json.list;
import static backend.Backend.Json.num;
import static backend.Backend.Json.o;
import static backend.Backend.Json.obj;
import static backend.Backend.Json.str;
import static backend.Backend.notFound;

final class Catalog {
    private Catalog() {
    }

    static void routes(Backend b) {
        Db db = b.db;
        int n = 100;
        for (JsonElement s : arr(db.seed, "topSearches")) db.searches.put(s.getAsString(), n--);

        b.on("GET", "/v1/configs/android", GUEST, "BoxedService.getClientConfig", r -> data(obj("config", config(db, r.zip()))));
        b.on("GET", "/v1/bs_tracking", GUEST, "BoxedService.getBSTracking", r -> {
            String zip = r.zip();
            JsonObject props = obj("postalCode", zip, "shippingState", db.stateOf(zip), "loggedIn", String.valueOf(r.user != null),
                    "hasExpress", String.valueOf(db.warehousesFor(zip).stream().anyMatch(w -> db.isExpress(str(w, "_id")))),
                    "deviceId", r.q("deviceId"), "appVersion", r.q("appVersion"));
            return obj("__bsTracking", obj("bsProperties", props, "thestralFeatures", db.features(zip)));
        });
        b.on("GET", "/v1/categoryGroups/{id}", GUEST, "ProductsService.listV3Categories", r -> {
            if (!r.p("id").equals(str(o(db.seed, "categoryGroup"), "_id"))) throw notFound("Category group");
            return data(categoryData(db, r));
        });
        b.on("GET", "/v1/categories", GUEST, "ProductsService.listCategories", r -> data(categoryData(db, r)));
        b.on("GET", "/v1/home_list_entities", GUEST, "ProductsService.homeFeed", r -> data(obj("homeListEntities", homeFeed(db, r))));
        b.on("GET", "/v1/product_list_entities", GUEST, "ProductsService.searchProducts", r -> productList(db, r));
        b.on("GET", "/v1/product_list_entities/aggregates", GUEST, "ProductsService.getFilterOptions", r -> aggregates(db, r));
        b.on("GET", "/v1/product_list_entities/auto_complete", GUEST, "ProductsService.autoCompleteSearch", r -> autoComplete(db, r));
        b.on("GET", "/v1/top_searches", GUEST, "BoxedService.topSearches", r -> {
            List<Map.Entry<String, Integer>> e = new ArrayList<>(db.searches.entrySet());
            e.sort((x, y) -> y.getValue() - x.getValue());
            List<String> top = new ArrayList<>();
            for (int i = 0; i < Math.min(8, e.size()); i++) top.add(e.get(i).getKey());
            return data(obj("results", array(top)));
        });
        b.on("GET", "/v1/products/{id}", GUEST, "ProductsService.getProductById", r -> {
            if (db.product(r.p("id")) == null) throw notFound("Product");
            return data(obj("product", db.productDoc(r.p("id"), true)));
        });
        b.on("GET", "/v1/productByVariant/g/{gid}", GUEST, "ProductsService.getProductByVariantGid",
                r -> productByVariant(db, r, db.variantByGid(r.p("gid"))));
        b.on("GET", "/v1/productByVariant/{id}", GUEST, "ProductsService.getProductByVariantId",
                r -> productByVariant(db, r, r.p("id")));
        b.on("POST", "/v1/productsByVariants", GUEST, "ProductsService.getProductsByVariantIds", r -> {
            Set<String> productIds = new LinkedHashSet<>();
            for (String id : listParam(r, "variantIds")) if (db.productOf.containsKey(id)) productIds.add(db.productOf.get(id));
            JsonArray out = new JsonArray();
            for (String pid : productIds) out.add(db.productDoc(pid, true));
            return data(obj("products", out));
        });
        b.on("GET", "/v1/variants/{id}/related", GUEST, "ProductsService.relatedVariants", r -> data(obj("variants", related(db, r, r.p("id")))));
        b.on("GET", "/v1/variants/{id}/complements", GUEST, "ProductsService.complementVariants", r -> data(obj("variants", complements(db, r, r.p("id")))));
        b.on("GET", "/v1/variants/g/{gid}/expiration", GUEST, "ProductsService.getExpirationDate", r -> {
            String vid = db.variantByGid(r.p("gid"));
            if (vid == null) throw notFound("Variant");
            long days = (long) num(db.variantSeed(vid), "shelfDays");
            return data(obj("expirationDate", Backend.date(System.currentTimeMillis() + days * 86400000L)));
        });
        b.on("GET", "/v1/nutrion_facts/variant/{id}", GUEST, "ProductsService.nutritionFactsForVariant", r -> {
            String vid = db.variantSeed(r.p("id")) != null ? r.p("id") : db.variantByGid(r.p("id"));
            if (vid == null) throw notFound("Variant");
            JsonArray facts = new JsonArray();
            for (JsonElement id : arr(db.variantSeed(vid), "nutrition")) {
                for (JsonObject f : list(arr(db.seed, "nutritionFacts"))) if (id.getAsString().equals(str(f, "_id"))) facts.add(f);
            }
            return data(obj("nutritionFacts", facts));
        });
        b.on("POST", "/v1/products/notifyWhenBackInStock/{id}", GUEST, "ProductsService.notifyWhenBackInStock", r -> {
            String vid = db.variantSeed(r.p("id")) != null ? r.p("id") : db.variantByGid(r.p("id"));
            if (vid == null) {
                // The id may name a product: watch its first variant.
                JsonObject p = db.product(r.p("id"));
                if (p == null) throw notFound("Variant");
                vid = str(list(arr(p, "variants")).get(0), "_id");
            }
            String wh = r.f("warehouseId") != null ? r.f("warehouseId") : db.warehouseOf(vid, r.zip());
            List<String> watchers = db.backInStock.computeIfAbsent(vid, k -> new LinkedHashMap<>()).computeIfAbsent(wh, k -> new ArrayList<>());
            // Guests are remembered by their device id.
            String who = r.user != null ? r.user.id : "device:" + r.q("deviceId");
            if (!watchers.contains(who)) watchers.add(who);
            return data(obj("variant", vid, "warehouse", wh, "subscribed", true));
        });
        b.on("GET", "/v1/brands/{id}", GUEST, "ProductsService.getFeaturedBrandById", r -> {
            JsonObject brand = null;
            for (JsonObject x : list(arr(db.seed, "brands"))) if (r.p("id").equals(str(x, "_id"))) brand = x;
            if (brand == null) throw notFound("Brand");
            JsonObject page = webSlug(db, str(brand, "webSlugConfig"), null);
            return data(obj("brand", obj("_id", str(brand, "_id"), "name", str(brand, "name"), "description", str(brand, "description"),
                    "logoImage", obj("name", str(brand, "name"), "original", str(brand, "logo"), "url", str(brand, "logo")),
                    "webSlugConfig", page)));
        });
        b.on("GET", "/v1/web_slug_configs/id/{id}", GUEST, "ProductsService.getWebSlugConfigById", r -> {
            JsonObject ws = webSlug(db, r.p("id"), null);
            if (ws == null) throw notFound("Web slug config");
            return data(obj("webSlugConfig", ws));
        });
        b.on("GET", "/v1/web_slug_configs/slug/{slug}", GUEST, "ProductsService.getWebSlugConfigBySlug", r -> {
            JsonObject ws = webSlug(db, null, r.p("slug"));
            if (ws == null) throw notFound("Web slug config");
            return data(obj("webSlugConfig", ws));
        });
        b.on("GET", "/v1/bundles/{id}/detailed", GUEST, "BundleService.getBundleDetails", r -> {
            JsonObject bundle = bundle(db, r, r.p("id"));
            if (bundle == null) throw notFound("Bundle");
            return data(obj("bundle", bundle));
        });
        b.on("GET", "/v1/bundles/detailed", GUEST, "BundleService.getBundles", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : list(arr(db.seed, "bundles"))) out.add(bundle(db, r, str(x, "_id")));
            return data(obj("bundles", out));
        });
        // Legacy (Robospice) product requests share the same answers.
        b.on("GET", "/v1/variants/{id}", GUEST, null, r -> {
            JsonObject v = db.variant(r.p("id"), true);
            if (v == null) throw notFound("Variant");
            return data(obj("variants", array(List.of(v))));
        });
        b.on("GET", "/v1/variants", GUEST, null, r -> {
            JsonArray out = new JsonArray();
            for (String id : listParam(r, "ids")) if (db.variantSeed(id) != null) out.add(db.variant(id, true));
            return data(obj("variants", out));
        });
    }

    /** Values of a list parameter: repeated keys, a JSON array, or comma-separated. */
    static List<String> listParam(Req r, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = r.body.get(name);
        if (e == null) e = r.body.get(name + "[]");
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        } else if (e != null && e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        } else if (r.query.get(name) != null) {
            for (String v : r.query.get(name)) for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Client config and categories
    // ---------------------------------------------------------------------------------------------

    static JsonObject config(Db db, String zip) {
        JsonObject c = o(db.seed, "config").deepCopy();
        List<JsonObject> serving = zip == null ? new ArrayList<>(db.warehouses.values()) : db.warehousesFor(zip);
        JsonArray expressConfigs = new JsonArray();
        JsonObject wholesale = null;
        for (JsonObject w : serving) {
            String id = str(w, "_id");
            if (db.isExpress(id)) {
                JsonArray tiers = new JsonArray();
                for (JsonObject t : list(arr(w, "shipping"))) {
                    tiers.add(obj("lowPrice", num(t, "low"), "highPrice", num(t, "high"), "flatPrice", num(t, "flat")));
                }
                JsonObject ship = obj("freeShippingPrice", num(w, "freeShippingAt"), "shippingPriceConfigs", tiers);
                expressConfigs.add(obj("minimumSpend", num(w, "minimumSpend"), "immediateShippingInfo", ship,
                        "scheduledSameDayShippingInfo", ship, "scheduledFutureShippingInfo", ship));
            } else if (wholesale == null) {
                wholesale = w;
            }
        }
        o(c, "express").add("warehouseConfigs", expressConfigs);
        if (wholesale != null) {
            c.addProperty("minimumSpend", num(wholesale, "minimumSpend"));
            c.addProperty("freeGroundShippingPrice", num(wholesale, "freeShippingAt"));
        }
        JsonArray allowed = new JsonArray();
        JsonObject states = o(db.seed, "states");
        for (String abbr : states.keySet()) allowed.add(obj("abbr", abbr, "name", str(states, abbr)));
        c.add("geoLockInfo", obj("_id", "geo-lock", "allowedStates", allowed, "isGeoLocked", zip != null && db.stateOf(zip) == null));
        return c;
    }

    private static JsonObject categoryNode(Db db, JsonObject n, boolean withExpress) {
        JsonArray children = new JsonArray();
        for (JsonObject c : list(arr(n, "children"))) {
            if (bool(c, "express") && !withExpress) continue;
            children.add(categoryNode(db, c, withExpress));
        }
        String path = str(n, "path");
        String featured = null;
        for (String vid : db.variants.keySet()) {
            if (inCategory(db, vid, path)) {
                featured = vid;
                break;
            }
        }
        JsonObject out = obj("_id", str(n, "_id"), "gid", str(n, "gid"), "name", str(n, "name"), "display", str(n, "display"),
                "displayName", str(n, "display"), "path", path, "icon", str(n, "icon"), "children", children,
                "viewableWithExpressOnly", bool(n, "express"), "isSubCategory", path.split(":").length > 2,
                "featuredVariant", featured, "featuredProduct", featured == null ? null : db.productOf.get(featured),
                "bannerResizeableBannerImage", obj("phoneImageUrl", "https://img.store.example/categories/" + str(n, "_id") + ".jpg",
                        "phoneAspectRatio", 3.0, "tabletImageUrl", "https://img.store.example/categories/" + str(n, "_id") + "-tablet.jpg",
                        "tabletAspectRatio", 5.0));
        if (arr(n, "featuredBrands").size() > 0) out.add("featuredBrands", arr(n, "featuredBrands"));
        return out;
    }

    static JsonObject softCategory(Db db, String id) {
        JsonObject s = db.softCategories.get(id);
        if (s == null) return null;
        return obj("_id", id, "gid", str(s, "gid"), "displayName", str(s, "displayName"), "subtitle", str(s, "subtitle"),
                "icon", str(s, "icon"), "type", (int) num(s, "type"), "isSubCategory", false,
                "bannerResizeableBannerImage", obj("phoneImageUrl", "https://img.store.example/soft/" + id + ".jpg", "phoneAspectRatio", 3.0,
                        "tabletImageUrl", "https://img.store.example/soft/" + id + "-tablet.jpg", "tabletAspectRatio", 5.0));
    }

    static JsonObject categoryData(Db db, Req r) {
        String zip = r.zip();
        boolean express = zip == null || db.warehousesFor(zip).stream().anyMatch(w -> db.isExpress(str(w, "_id")));
        JsonArray soft = new JsonArray();
        for (String id : db.softCategories.keySet()) soft.add(softCategory(db, id));
        return obj("section", 0, "displayName", "Shop", "icon", "shop", "isSubCategory", false,
                "rootProductCategory", categoryNode(db, o(db.seed, "categoryGroup"), express), "softCategories", soft);
    }

    static boolean inCategory(Db db, String vid, String path) {
        String c = db.categoryOf(vid);
        if (path == null || "ALL".equals(path)) return c != null && !c.startsWith("ALL:V2_EXPRESS");
        return c != null && (c.equals(path) || c.startsWith(path + ":"));
    }

    private static String categoryPathById(JsonObject n, String id) {
        if (id.equals(str(n, "_id")) || id.equals(str(n, "gid"))) return str(n, "path");
        for (JsonObject c : list(arr(n, "children"))) {
            String p = categoryPathById(c, id);
            if (p != null) return p;
        }
        return null;
    }

    private static JsonObject categoryByPath(JsonObject n, String path) {
        if (path.equals(str(n, "path"))) return n;
        for (JsonObject c : list(arr(n, "children"))) {
            JsonObject p = categoryByPath(c, path);
            if (p != null) return p;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Actions (home feed, banners, interstitials, news): BXActionInfo
    // ---------------------------------------------------------------------------------------------

    static final Map<String, Integer> ENTITY_TYPES = Map.of("list", 0, "product", 1, "variant", 2, "url", 3, "none", 4,
            "softCategory", 5, "category", 6, "search", 17);

    /** The BXActionInfo of a seeded feed item ({type, ref|refs, title}). */
    static JsonObject action(Db db, JsonObject item) {
        String type = str(item, "type");
        JsonArray refs = new JsonArray();
        String ref = str(item, "ref");
        switch (type) {
            case "softCategory":
                refs.add(obj("referenceType", 5, "softCategory", softCategory(db, ref)));
                break;
            case "category": {
                String path = categoryPathById(o(db.seed, "categoryGroup"), ref);
                JsonObject node = path == null ? null : categoryByPath(o(db.seed, "categoryGroup"), path);
                if (node != null) refs.add(obj("referenceType", 6, "category", categoryNode(db, node, true)));
                break;
            }
            case "variant":
                refs.add(obj("referenceType", 2, "variantId", ref, "variant", db.variant(ref, true), "productId", db.productOf.get(ref)));
                break;
            case "product":
                refs.add(obj("referenceType", 1, "productId", ref, "product", db.productDoc(ref, false)));
                break;
            case "url":
                refs.add(obj("referenceType", 3, "url", ref));
                break;
            case "list":
                for (JsonElement v : arr(item, "refs")) {
                    refs.add(obj("referenceType", 2, "variantId", v.getAsString(), "variant", db.variant(v.getAsString(), true)));
                }
                break;
            default:
        }
        return obj("_id", "act-" + str(item, "_id"), "entityType", ENTITY_TYPES.getOrDefault(type, 4), "references", refs,
                "referenceClientTitle", str(item, "title") != null ? str(item, "title") : str(item, "text"));
    }

    /** Variants an action id ("act-<item id>") points at, for product_list_entities?action=. */
    static List<String> actionVariants(Db db, String actionId) {
        String itemId = actionId.startsWith("act-") ? actionId.substring(4) : actionId;
        for (String group : new String[]{"homeFeed", "banners", "interstitials", "news"}) {
            for (JsonObject item : list(arr(db.seed, group))) {
                if (!itemId.equals(str(item, "_id"))) continue;
                List<String> out = new ArrayList<>();
                if (arr(item, "refs").size() > 0) for (JsonElement v : arr(item, "refs")) out.add(v.getAsString());
                else if ("variant".equals(str(item, "type"))) out.add(str(item, "ref"));
                else if ("softCategory".equals(str(item, "type"))) return softCategoryVariants(db, null, str(item, "ref"));
                return out;
            }
        }
        return null;
    }

    private static JsonArray homeFeed(Db db, Req r) {
        JsonArray out = new JsonArray();
        boolean express = r.zip() != null && db.warehousesFor(r.zip()).stream().anyMatch(w -> db.isExpress(str(w, "_id")));
        List<JsonObject> items = new ArrayList<>(list(arr(db.seed, "homeFeed")));
        int position = 0;
        for (JsonObject item : items) {
            if ("variant".equals(str(item, "type")) && db.warehouseOf(str(item, "ref"), r.zip()) == null) continue;
            String img = str(item, "image");
            JsonObject image = img == null ? null : obj("phone", img, "tablet", img.replace(".jpg", "-tablet.jpg"),
                    "phoneAspectRatio", 2.0, "tabletAspectRatio", 3.0, "iphone", img, "ipad", img.replace(".jpg", "-tablet.jpg"));
            out.add(obj("_id", str(item, "_id"), "text", str(item, "text"), "subText", str(item, "subText"), "isSelectableNum", 1,
                    "action", action(db, item), "position", position++, "imageV2", image, "isExpressHLE", express && bool(item, "express")));
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Product lists
    // ---------------------------------------------------------------------------------------------

    /** Whether a variant can be bought for a zip (stocked or at least carried by a serving warehouse). */
    static boolean carried(Db db, String vid, String zip) {
        if (zip == null || db.stateOf(zip) == null) return !db.categoryOf(vid).startsWith("ALL:V2_EXPRESS");
        for (JsonObject w : db.warehousesFor(zip)) if (db.stock.get(vid).containsKey(str(w, "_id"))) return true;
        return false;
    }

    static List<String> softCategoryVariants(Db db, Acct user, String softId) {
        JsonObject s = db.softCategories.get(softId);
        if (s == null) {
            for (JsonObject x : db.softCategories.values()) if (softId.equals(str(x, "gid"))) s = x;
        }
        if (s == null) return null;
        return byRule(db, user, str(s, "rule"));
    }

    static List<String> byRule(Db db, Acct user, String rule) {
        List<String> out = new ArrayList<>();
        if ("reorder".equals(rule)) {
            if (user != null) for (JsonObject o : user.orders) for (JsonObject cv : list(arr(o, "orderVariants"))) {
                String vid = str(cv, "variantId");
                if (!out.contains(vid)) out.add(vid);
            }
            return out;
        }
        for (String vid : db.variants.keySet()) {
            JsonObject v = db.variantSeed(vid);
            boolean in;
            if ("new".equals(rule)) in = db.hasTag(vid, "new");
            else if ("popular".equals(rule)) in = db.hasTag(vid, "popular") || db.sold.getOrDefault(vid, 0) > 0;
            else if ("sale".equals(rule)) in = num(v, "sale") > 0 || db.hasTag(vid, "sale");
            else if ("sample".equals(rule)) in = db.hasTag(vid, "sample");
            else if (rule.startsWith("brand:")) in = rule.substring(6).equals(str(db.productOfVariant(vid), "brand"));
            else if (rule.startsWith("tag:")) in = db.hasTag(vid, rule.substring(4));
            else in = false;
            if (in) out.add(vid);
        }
        if ("popular".equals(rule)) {
            out.sort(Comparator.comparingInt((String v) -> -db.sold.getOrDefault(v, 0)).thenComparingDouble(v -> num(db.productOfVariant(v), "rank")));
        }
        return out;
    }

    static boolean matches(Db db, String vid, String query) {
        JsonObject p = db.productOfVariant(vid);
        String text = (str(p, "name") + " " + str(p, "brandName") + " " + str(p, "description") + " " + str(db.variantSeed(vid), "option")
                + " " + str(p, "category").replace('_', ' ').replace(':', ' ')).toLowerCase(Locale.US);
        for (String word : query.toLowerCase(Locale.US).split("\\s+")) {
            if (word.isEmpty()) continue;
            String stem = word.endsWith("s") && word.length() > 3 ? word.substring(0, word.length() - 1) : word;
            if (!text.contains(stem)) return false;
        }
        return true;
    }

    /** The variant ids a product_list_entities request selects, before filters, sort and paging. */
    static List<String> select(Db db, Req r, Map<String, String> params) {
        String zip = r.zip();
        List<String> base;
        String v;
        if ((v = params.get("query")) != null) {
            db.searches.merge(v.toLowerCase(Locale.US).trim(), 1, Integer::sum);
            base = new ArrayList<>();
            for (String vid : db.variants.keySet()) if (matches(db, vid, v)) base.add(vid);
        } else if ((v = params.get("soft_category")) != null || (v = params.get("soft_category_id")) != null) {
            base = softCategoryVariants(db, r.user, v);
            if (base == null) throw notFound("Soft category");
        } else if ((v = params.get("soft_category_type")) != null) {
            if ("PREVIOUSLY_ORDERED".equals(v)) base = byRule(db, r.user, "reorder");
            else if ("SAMPLE_PERK".equals(v)) base = byRule(db, r.user, "sample");
            else base = byRule(db, r.user, v.toLowerCase(Locale.US));
        } else if ((v = params.get("category_id")) != null) {
            String path = categoryPathById(o(db.seed, "categoryGroup"), v);
            if (path == null) throw notFound("Category");
            base = new ArrayList<>();
            for (String vid : db.variants.keySet()) if (inCategory(db, vid, path)) base.add(vid);
        } else if ((v = params.get("brandIds")) != null) {
            Set<String> brands = new LinkedHashSet<>(List.of(v.split(",")));
            base = new ArrayList<>();
            for (String vid : db.variants.keySet()) {
                JsonObject p = db.productOfVariant(vid);
                if (brands.contains(str(p, "brand")) || brands.contains(str(p, "brandName"))) base.add(vid);
            }
        } else if ((v = params.get("action")) != null || (v = params.get("news_feed_entity")) != null) {
            base = actionVariants(db, v);
            if (base == null) throw notFound("Action");
        } else {
            String path = params.getOrDefault("category", "ALL");
            base = new ArrayList<>();
            for (String vid : db.variants.keySet()) if (inCategory(db, vid, path)) base.add(vid);
        }
        List<String> out = new ArrayList<>();
        for (String vid : base) if (db.variantSeed(vid) != null && carried(db, vid, zip)) out.add(vid);
        return out;
    }

    /** Applies the brandingTexts filter: "BrandA,BrandB&variantValue=..&factionIds=..&nutritionFacts=..&serviceType=..". */
    static List<String> filter(Db db, List<String> ids, String filters) {
        if (filters == null || filters.isEmpty()) return ids;
        Map<String, Set<String>> f = new LinkedHashMap<>();
        String[] parts = filters.split("&");
        for (int i = 0; i < parts.length; i++) {
            String k = i == 0 && !parts[0].contains("=") ? "brands" : parts[i].contains("=") ? parts[i].substring(0, parts[i].indexOf('=')) : parts[i];
            String val = i == 0 && !parts[0].contains("=") ? parts[0] : parts[i].contains("=") ? parts[i].substring(parts[i].indexOf('=') + 1) : "";
            Set<String> set = new LinkedHashSet<>();
            for (String s : val.split(",")) {
                String d = URLDecoder.decode(s, StandardCharsets.UTF_8).trim();
                if (!d.isEmpty()) set.add(d);
            }
            if (!set.isEmpty()) f.put(k, set);
        }
        List<String> out = new ArrayList<>();
        for (String vid : ids) {
            JsonObject p = db.productOfVariant(vid);
            if (f.containsKey("brands") && !f.get("brands").contains(str(p, "brandName"))) continue;
            if (f.containsKey("variantValue") && !f.get("variantValue").contains(slug(str(db.variantSeed(vid), "option")))) continue;
            if (f.containsKey("factionIds") && f.get("factionIds").stream().noneMatch(t -> db.hasTag(vid, t))) continue;
            if (f.containsKey("nutritionFacts") && !nutritionTags(db, vid).containsAll(f.get("nutritionFacts"))) continue;
            if (f.containsKey("serviceType")) {
                boolean express = db.categoryOf(vid).startsWith("ALL:V2_EXPRESS");
                String st = f.get("serviceType").iterator().next();
                if (st.startsWith("express") != express) continue;
            }
            out.add(vid);
        }
        return out;
    }

    static String slug(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    static final Map<String, String> TAG_NAMES = Map.of("new", "New", "popular", "Popular", "sale", "On Sale", "boxtops", "Box Tops",
            "passbonus", "Pass Bonus", "sample", "Free Sample", "express", "Express");
    static final Map<String, String> NUTRITION_NAMES = Map.of("lowSodium", "Low sodium", "lowSugar", "Low sugar", "highProtein", "High protein",
            "highFiber", "Good source of fiber");

    static Set<String> nutritionTags(Db db, String vid) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement id : arr(db.variantSeed(vid), "nutrition")) {
            for (JsonObject f : list(arr(db.seed, "nutritionFacts"))) {
                if (!id.getAsString().equals(str(f, "_id"))) continue;
                if (num(f, "sodium") < 140) out.add("lowSodium");
                if (num(f, "sugar") <= 5) out.add("lowSugar");
                if (num(f, "protein") >= 5) out.add("highProtein");
                if (num(f, "dieteryFiber") >= 3) out.add("highFiber");
            }
        }
        return out;
    }

    static void sort(Db db, List<String> ids, String sort) {
        if (sort == null || sort.isEmpty() || "featured".equals(sort)) {
            ids.sort(Comparator.comparingDouble(v -> num(db.productOfVariant(v), "rank")));
        } else if ("price_asc".equals(sort)) {
            ids.sort(Comparator.comparingDouble(db::price));
        } else if ("price_desc".equals(sort)) {
            ids.sort(Comparator.comparingDouble((String v) -> db.price(v)).reversed());
        } else if ("name".equals(sort)) {
            ids.sort(Comparator.comparing((String v) -> str(db.productOfVariant(v), "name")).thenComparing(v -> v));
        } else if ("newest".equals(sort)) {
            ids.sort(Comparator.comparing((String v) -> !db.hasTag(v, "new")).thenComparingDouble(v -> -num(db.productOfVariant(v), "gid")));
        }
    }

    /** The query parameters of a list request; the unnamed filter parameter is itself a query string. */
    static Map<String, String> params(Req r) {
        Map<String, String> p = new TreeMap<>();
        for (String k : r.query.keySet()) if (r.q(k) != null && !k.isEmpty()) p.put(k, r.q(k));
        String nested = r.q("");
        if (nested != null) {
            if (!nested.contains("=")) p.put("category", nested);
            else for (String pair : nested.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && eq < pair.length() - 1) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static JsonObject productList(Db db, Req r) {
        Map<String, String> params = params(r);
        List<String> ids = filter(db, select(db, r, params), params.get("brandingTexts"));
        boolean ranked = params.containsKey("soft_category") || params.containsKey("soft_category_id") || params.containsKey("action");
        // Soft categories and actions keep their own order unless a sort is asked for.
        if (!(ranked && params.get("sort") == null)) sort(db, ids, params.get("sort"));
        int limit = r.qi("limit", 0);
        if (limit <= 0) limit = params.containsKey("category_id") ? ids.size() : 20;
        String cursor = params.get("cursor");
        int skip = cursor != null && cursor.startsWith("o") ? Integer.parseInt(cursor.substring(1)) : r.qi("skip", 0);
        JsonArray entities = new JsonArray();
        for (int i = skip; i < Math.min(ids.size(), skip + limit); i++) entities.add(db.ple(ids.get(i)));
        String next = skip + limit < ids.size() ? "o" + (skip + limit) : null;
        return data(obj("featuredEntities", new JsonArray(), "productListEntities", entities, "cursor", next,
                "productListEntitiesTotalCount", ids.size()));
    }

    private static JsonObject aggregates(Db db, Req r) {
        Map<String, String> params = params(r);
        List<String> ids = select(db, r, params);
        Map<String, Integer> brands = new TreeMap<>(), values = new TreeMap<>(), tags = new TreeMap<>(), nutrition = new TreeMap<>();
        Map<String, String> valueNames = new LinkedHashMap<>();
        for (String vid : ids) {
            brands.merge(str(db.productOfVariant(vid), "brandName"), 1, Integer::sum);
            String option = str(db.variantSeed(vid), "option");
            if (option != null) {
                values.merge(slug(option), 1, Integer::sum);
                valueNames.put(slug(option), option);
            }
            for (JsonElement t : arr(db.productOfVariant(vid), "tags")) tags.merge(t.getAsString(), 1, Integer::sum);
            for (String n : nutritionTags(db, vid)) nutrition.merge(n, 1, Integer::sum);
        }
        JsonArray aggs = new JsonArray();
        aggs.add(aggregate("brandingText", "brandingText", brands, null));
        aggs.add(aggregate("variantValue", "variantValue", values, valueNames));
        aggs.add(aggregate("nutritionFact", "nutritionFact", nutrition, NUTRITION_NAMES));
        aggs.add(aggregate("keywords", "factionIds", tags, TAG_NAMES));
        return data(obj("aggregates", aggs));
    }

    private static JsonObject aggregate(String groupId, String type, Map<String, Integer> counts, Map<String, String> names) {
        JsonArray values = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String name = names == null ? e.getKey() : names.getOrDefault(e.getKey(), e.getKey());
            values.add(obj("id", e.getKey(), "value", name, "count", e.getValue()));
        }
        return obj("groupId", groupId, "type", type, "values", values);
    }

    private static JsonObject autoComplete(Db db, Req r) {
        String q = r.q("query");
        JsonArray out = new JsonArray();
        if (q != null) {
            Set<String> seenProducts = new LinkedHashSet<>();
            for (String vid : db.variants.keySet()) {
                if (out.size() >= 8) break;
                if (!matches(db, vid, q) || !carried(db, vid, r.zip())) continue;
                String pid = db.productOf.get(vid);
                if (!seenProducts.add(pid)) continue;
                JsonObject p = db.product(pid);
                out.add(obj("_id", "ac-" + vid, "name", str(p, "name"), "extendedName", str(db.variantSeed(vid), "option"),
                        "variant", vid, "product", pid, "variantObject", db.variant(vid, true), "productObject", db.productDoc(pid, true)));
            }
        }
        return data(obj("productListEntities", out));
    }

    private static JsonObject productByVariant(Db db, Req r, String vid) {
        if (vid == null || db.variantSeed(vid) == null) throw notFound("Variant");
        JsonObject p = db.productDoc(db.productOf.get(vid), true);
        if (!"true".equals(r.q("includeOutOfStock"))) {
            JsonArray kept = new JsonArray();
            for (JsonObject root : list(arr(p, "variants"))) {
                String id = str(root, "_id");
                String wh = db.warehouseOf(id, r.zip());
                if (id.equals(vid) || (wh != null && db.available(id, wh) > 0)) kept.add(root);
            }
            p.add("variants", kept);
        }
        // The asked-for variant comes first, so a product page opens on it.
        JsonArray ordered = new JsonArray();
        for (JsonObject root : list(arr(p, "variants"))) if (vid.equals(str(root, "_id"))) ordered.add(root);
        for (JsonObject root : list(arr(p, "variants"))) if (!vid.equals(str(root, "_id"))) ordered.add(root);
        p.add("variants", ordered);
        return data(obj("product", p));
    }

    private static JsonArray related(Db db, Req r, String vid) {
        if (db.variantSeed(vid) == null) throw notFound("Variant");
        String cat = db.categoryOf(vid);
        String parent = cat.substring(0, cat.lastIndexOf(':'));
        List<String> same = new ArrayList<>(), near = new ArrayList<>();
        for (String other : db.variants.keySet()) {
            if (db.productOf.get(other).equals(db.productOf.get(vid)) || !carried(db, other, r.zip())) continue;
            if (cat.equals(db.categoryOf(other))) same.add(other);
            else if (db.categoryOf(other).startsWith(parent + ":")) near.add(other);
        }
        same.addAll(near);
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(6, same.size()); i++) out.add(db.variant(same.get(i), true));
        return out;
    }

    /** Variants bought together with this one in past orders, then others from its department. */
    private static JsonArray complements(Db db, Req r, String vid) {
        if (db.variantSeed(vid) == null) throw notFound("Variant");
        Map<String, Integer> together = new LinkedHashMap<>();
        for (Acct a : db.accounts.values()) {
            for (JsonObject o : a.orders) {
                List<String> inOrder = new ArrayList<>();
                for (JsonObject cv : list(arr(o, "orderVariants"))) inOrder.add(str(cv, "variantId"));
                if (!inOrder.contains(vid)) continue;
                for (String other : inOrder) if (!other.equals(vid)) together.merge(other, 1, Integer::sum);
            }
        }
        List<String> ids = new ArrayList<>(together.keySet());
        ids.sort((x, y) -> together.get(y) - together.get(x));
        String cat = db.categoryOf(vid);
        String dept = cat.split(":").length > 2 ? cat.substring(0, cat.indexOf(':', cat.indexOf(':') + 1) + 1) : cat;
        for (String other : db.variants.keySet()) {
            if (ids.contains(other) || db.productOf.get(other).equals(db.productOf.get(vid))) continue;
            if (db.categoryOf(other).startsWith(dept) && !db.categoryOf(other).equals(cat)) ids.add(other);
        }
        JsonArray out = new JsonArray();
        for (String id : ids) {
            if (out.size() >= 4) break;
            if (carried(db, id, r.zip())) out.add(db.variant(id, true));
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Web slug configs, bundles
    // ---------------------------------------------------------------------------------------------

    static JsonObject webSlug(Db db, String id, String slug) {
        for (JsonObject ws : list(arr(db.seed, "webSlugConfigs"))) {
            if ((id != null && id.equals(str(ws, "_id"))) || (slug != null && slug.equals(str(ws, "slug")))) {
                JsonObject out = ws.deepCopy();
                out.addProperty("enabled", true);
                out.addProperty("configOrdinal", 0);
                for (JsonObject row : list(arr(out, "rows"))) {
                    for (JsonElement module : arr(row, "modules")) {
                        for (JsonObject entity : list(module.getAsJsonArray())) {
                            String sc = str(entity, "softCategoryId");
                            if (sc != null) entity.addProperty("typeId", str(db.softCategories.get(sc), "gid"));
                        }
                    }
                }
                return out;
            }
        }
        return null;
    }

    static JsonObject bundle(Db db, Req r, String id) {
        for (JsonObject x : list(arr(db.seed, "bundles"))) {
            if (!id.equals(str(x, "_id"))) continue;
            double full = 0;
            JsonArray items = new JsonArray();
            double discount = num(x, "discount");
            for (JsonObject it : list(arr(x, "items"))) {
                String vid = str(it, "variant");
                int qty = (int) num(it, "quantity");
                full += db.price(vid) * qty;
                items.add(obj("_id", "bi-" + id + "-" + vid, "quantity", qty, "price", Backend.Json.money(db.price(vid) * (1 - discount)),
                        "variant", db.variant(vid, false), "product", db.productDoc(db.productOf.get(vid), false)));
            }
            JsonObject out = obj("_id", id, "name", str(x, "name"), "description", str(x, "description"), "image", str(x, "image"),
                    "orderVariants", items, "price", Backend.Json.money(full * (1 - discount)), "noBundlePrice", Backend.Json.money(full));
            if (r.user != null) {
                JsonObject address = Carts.defaultAddress(r.user);
                if (address != null) out.add("shippingAddress", address);
            }
            return out;
        }
        return null;
    }
}
