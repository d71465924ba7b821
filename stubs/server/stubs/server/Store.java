// Stand-in for the app's backend, state and answers of the REST API: users (salted SHA-256
// passwords, JWT-style tokens), addresses, carts, orders, edits, favourites, cards, payments and
// notifications, over the restaurants, categories, dashers, places and help page of the data files
// in stubs/data. Field and key names are the ones the app sends and reads. A refusal is a 400 with
// the message JSON ("detail", or field -> [message]); never 401/403.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps users, addresses, carts, orders, edits, cards and notifications in memory only. reset(),
 * which the constructor also runs, empties them, while the catalogue parsed from the data files
 * stays. route() sends each call to one handler, which returns the JSON body or throws Refusal.
 * Sign-in tokens are random hex strings looked up in a map. An order is made in two steps:
 * place/order or re/place/order parks a Placement under a temp_id, and dispatch() turns it into an
 * Order that order/loading then reports. No mail, push message or card charge leaves this class;
 * replies and notifications are only built and stored.
 */
final class Store {

    /** One API call: path is what follows /api/, without outer slashes. */
    static final class Req {
        String method;
        String path;
        String rawQuery = "";
        String token = "";
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        byte[] upload;
        String uploadName;
    }

    /** A refused call: the HTTP status (400) and the JSON the app shows. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JSONObject body;

        Refusal(int status, JSONObject body) throws JSONException {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    static final class User {
        int pk;
        String email;
        String firstName = "";
        String lastName = "";
        String countryCode = "";
        String phone = "";
        String image = "";
        String salt;
        String hash;
        String social;
        String deviceId = "";
        String deviceToken = "";
        String customerId;
        int cartId;
        final List<Address> addresses = new ArrayList<>();
        final List<Line> cart = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final List<JSONObject> notifications = new ArrayList<>();
    }

    static final class Address {
        int id;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    /** A cart or order line: a dish, its quantity, instruction and add-on units by add-on id. */
    static final class Line {
        int id;
        String dish;
        int quantity;
        String instruction = "";
        final Map<String, Integer> addOns = new LinkedHashMap<>();

        Line copy() {
            Line line = new Line();
            line.id = id;
            line.dish = dish;
            line.quantity = quantity;
            line.instruction = instruction;
            line.addOns.putAll(addOns);
            return line;
        }
    }

    static final class Card {
        String number;
        String type;
        String month;
        String year;
        String token;
    }

    static final class Order {
        int id;
        String orderNo;
        String transactionId;
        String status = "Accepted";
        String paymentMethod;
        String phone;
        String countryCode;
        String address;
        String restaurant;
        User user;
        List<Line> lines = new ArrayList<>();
        JSONObject dasher;
        LocalDateTime created;
        boolean paid;
        Integer rating;
        String review;
        Integer dasherRating;
        String dasherReview;
    }

    /** An order waiting for a dasher (place/order, re/place/order) until the dispatch call. */
    static final class Placement {
        String tempId;
        User user;
        String restaurant;
        List<Line> lines;
        String address;
        String phone;
        String countryCode;
        String paymentMethod;
        boolean fromCart;
        String state = "pending";
        Order order;
    }

    /** An edit of a placed order (order/edit/...), applied when its payment is made. */
    static final class Edit {
        String id;
        Order order;
        List<Line> lines = new ArrayList<>();
        String transactionId;
        boolean paid;
    }

    private static final String[] ADDRESS_FIELDS = {"longitude", "latitude", "flat_number", "street_name", "city",
            "district", "state", "country", "pincode", "land_mark"};
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gwMwDC0JAMg9mQGdaa52AAAAAElFTkSuQmCC");

    // data (kept across reset)
    String base = "";
    final JSONObject site;
    final JSONArray places;
    final String help;
    final List<JSONObject> restaurants = new ArrayList<>();
    final List<JSONObject> categories = new ArrayList<>();
    final List<JSONObject> dashers = new ArrayList<>();
    final Map<String, JSONObject> restaurantById = new HashMap<>();
    final Map<String, JSONObject> dishById = new HashMap<>();
    final Map<String, JSONObject> addOnById = new HashMap<>();
    final Map<String, String> restaurantOfDish = new HashMap<>();
    final Map<String, String> menuOfDish = new HashMap<>();

    // test settings (reset too)
    boolean dashersAvailable;
    int pageSize;
    Clock clock;
    final Map<String, Boolean> dishAvailability = new HashMap<>();

    // per-user state
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Placement> placements = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Edit> edits = new HashMap<>();
    private final Map<String, Object> transactions = new HashMap<>();
    private final Map<String, List<Integer>> ratings = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int sequence;
    private int dasherTurn;

    Store() throws JSONException {
        site = new JSONObject(read("site.json"));
        places = new JSONObject(read("places.json")).getJSONArray("places");
        help = read("help.html").replaceFirst("(?s)^\\s*<!--.*?-->\\s*", "");
        addAll(categories, new JSONObject(read("categories.json")).getJSONArray("categories"));
        addAll(dashers, new JSONObject(read("dashers.json")).getJSONArray("dashers"));
        addAll(restaurants, new JSONObject(read("restaurants.json")).getJSONArray("restaurants"));
        for (JSONObject restaurant : restaurants) {
            restaurantById.put(restaurant.getString("id"), restaurant);
            JSONArray addOns = restaurant.getJSONArray("addons");
            for (int i = 0; i < addOns.length(); i++) {
                addOnById.put(addOns.getJSONObject(i).getString("id"), addOns.getJSONObject(i));
            }
            JSONArray menus = restaurant.getJSONArray("menus");
            for (int i = 0; i < menus.length(); i++) {
                JSONArray dishes = menus.getJSONObject(i).getJSONArray("dishes");
                for (int j = 0; j < dishes.length(); j++) {
                    String id = dishes.getJSONObject(j).getString("id");
                    dishById.put(id, dishes.getJSONObject(j));
                    restaurantOfDish.put(id, restaurant.getString("id"));
                    menuOfDish.put(id, menus.getJSONObject(i).getString("id"));
                }
            }
        }
        reset();
    }

    void reset() {
        dashersAvailable = true;
        pageSize = site.optInt("page_size", 5);
        clock = Clock.systemDefaultZone();
        dishAvailability.clear();
        users.clear();
        tokens.clear();
        placements.clear();
        orders.clear();
        edits.clear();
        transactions.clear();
        ratings.clear();
        uploads.clear();
        sequence = 0;
        dasherTurn = 0;
    }

    // ------------------------------------------------------------------ routing

    JSONObject route(Req r) throws JSONException {
        User u = r.token.isEmpty() ? null : tokens.get(r.token);
        boolean get = r.method.equals("GET");
        Map<String, String> f = r.form;
        switch (r.path) {
            case "auth/login": return login(f);
            case "auth/registration": return register(f);
            case "auth/google": return google(f);
            case "auth/facebook": return facebook(f);
            case "auth/login/after": return loginAfter(need(u), f);
            case "auth/password/reset": return passwordReset(f);
            case "auth/password/change": return passwordChange(need(u), f);
            case "user": return get ? userJson(need(u)) : updateProfile(need(u), f);
            case "user/profile/pic": return upload(need(u), r);
            case "currency": return new JSONObject().put("currency", site.optString("currency", "$"));
            case "help": return new JSONObject().put("helpcontent", help.replace("{base}", base));
            case "categories": return page(r, categoryList(), "results");
            case "restaurant/favourite/add": return favouriteAdd(need(u), f.getOrDefault("restaurant", ""));
            case "restaurant-favourite": return favourites(r, need(u));
            case "cart": return cart(need(u));
            case "cart/add": return cartAdd(need(u), f);
            case "user/address": return get ? addresses(need(u)) : addressSave(need(u), new Address(), f);
            case "place/order": return placeOrder(need(u), f);
            case "re/place/order": return reOrder(need(u), f);
            case "order/loading": return loading(need(u), f.getOrDefault("temp_id", ""));
            case "order": return orderList(r, need(u));
            case "cancel/order": return cancel(need(u), f.getOrDefault("order_no", ""));
            case "order/user/rating": return rate(need(u), f);
            case "dasher/order/rating": return rateDasher(need(u), f);
            case "order/edit/cart": return editStart(need(u), f.getOrDefault("order_no", ""));
            case "order/edit/cart/add": return editAdd(need(u), f);
            case "order/edit/new/estimate": return editEstimate(need(u), f);
            case "order/edit/pre/payment": return editPrePayment(need(u), f.getOrDefault("temp_edit_id", ""));
            // The client token is a random made-up string, not one issued by Braintree.
            case "client/token": return new JSONObject().put("Client Token", "sandbox_" + hex(8) + "_standin" + need(u).pk);
            case "card/add": return cardAdd(need(u), f.getOrDefault("payment_nonce", ""));
            case "card/list": return cardList(need(u));
            case "card/delete": return cardDelete(need(u), f.getOrDefault("payment_token", ""));
            case "make/payment": return pay(need(u), f);
            case "my/notifications": return page(r, need(u).notifications, "results");
            default:
        }
        String[] p = r.path.split("/");
        String last = p[p.length - 1];
        if (r.path.startsWith("restaurant/favourite/remove/")) {
            return favouriteRemove(need(u), last);
        }
        if (r.path.startsWith("cart/delete/")) {
            return cartDelete(need(u), last);
        }
        if (r.path.startsWith("user/address/detail/")) {
            Address address = address(need(u), last);
            return get ? addressJson(address, u) : addressSave(u, address, f);
        }
        if (r.path.startsWith("user/address/delete/")) {
            need(u).addresses.remove(address(u, last));
            return detail("Address deleted.");
        }
        if (r.path.startsWith("order/detail/")) {
            return orderDetail(order(need(u), last));
        }
        if (p[0].equals("dish") && p.length == 2) {
            return dishJson(dish(last), true);
        }
        if (p[0].equals("restaurant") && p.length == 3) {
            return restaurantList(r, u, p[1], p[2]);
        }
        if (p[0].equals("restaurant") && p.length == 2) {
            return restaurantDetail(u, last);
        }
        throw new Refusal(404, detail("Not found."));
    }

    // ------------------------------------------------------------------ auth and profile

    private JSONObject login(Map<String, String> f) throws JSONException {
        User u = userByEmail(f.getOrDefault("email", ""));
        if (u == null || u.hash == null || !u.hash.equals(hash(u.salt, f.getOrDefault("password", "")))) {
            throw refusal("non_field_errors", "Unable to log in with provided credentials.");
        }
        device(u, f);
        return authReply(u);
    }

    private JSONObject register(Map<String, String> f) throws JSONException {
        String email = f.getOrDefault("email", "").trim();
        if (!validEmail(email)) {
            throw refusal("email", "Enter a valid email address.");
        }
        if (userByEmail(email) != null) {
            throw refusal("email", "A user is already registered with this e-mail address.");
        }
        if (f.getOrDefault("first_name", "").trim().isEmpty()) {
            throw refusal("first_name", "This field is required.");
        }
        if (f.getOrDefault("last_name", "").trim().isEmpty()) {
            throw refusal("last_name", "This field is required.");
        }
        String password = f.getOrDefault("password1", "");
        checkPassword("password1", password);
        if (!password.equals(f.getOrDefault("password2", ""))) {
            throw refusal("non_field_errors", "The two password fields didn't match.");
        }
        User u = newUser(email, f.get("first_name").trim(), f.get("last_name").trim());
        u.countryCode = f.getOrDefault("country_code", "");
        u.phone = f.getOrDefault("phone", "");
        setPassword(u, password);
        device(u, f);
        return authReply(u);
    }

    /**
     * The form's email is taken at its word, and no Google ID token is checked. Any well-formed
     * address signs in, and the user is created if none has that email.
     */
    private JSONObject google(Map<String, String> f) throws JSONException {
        String email = f.getOrDefault("email", "").trim();
        if (!validEmail(email)) {
            throw refusal("email", "Enter a valid email address.");
        }
        User u = userByEmail(email);
        if (u == null) {
            u = newUser(email, f.getOrDefault("first_name", ""), f.getOrDefault("last_name", ""));
        }
        u.social = "google:" + f.getOrDefault("social_id", "");
        return authReply(u);
    }

    /** The stand-in cannot ask Facebook who the token belongs to: one user per access token. */
    private JSONObject facebook(Map<String, String> f) throws JSONException {
        String accessToken = f.getOrDefault("access_token", "");
        if (accessToken.isEmpty()) {
            throw refusal("access_token", "This field is required.");
        }
        String id = hash("facebook", accessToken).substring(0, 12);
        User u = userByEmail("fb" + id + "@facebook.example");
        if (u == null) {
            u = newUser("fb" + id + "@facebook.example", "Facebook", "User");
            u.social = "facebook:" + id;
        }
        device(u, f);
        return authReply(u);
    }

    private JSONObject loginAfter(User u, Map<String, String> f) throws JSONException {
        device(u, f);
        return detail("Device registered.").put("is_already_cart_available", u.cart.isEmpty() ? 0 : 1)
                .put("CartCount", u.cart.size());
    }

    /**
     * Only the address format is checked. The reply says a reset e-mail was sent, but none is
     * sent, and an unknown address gets the same reply.
     */
    private JSONObject passwordReset(Map<String, String> f) throws JSONException {
        if (!validEmail(f.getOrDefault("email", "").trim())) {
            throw refusal("email", "Enter a valid email address.");
        }
        return detail("Password reset e-mail has been sent.");
    }

    private JSONObject passwordChange(User u, Map<String, String> f) throws JSONException {
        if (u.hash != null && !u.hash.equals(hash(u.salt, f.getOrDefault("old_password", "")))) {
            throw refusal("old_password", "Your old password was entered incorrectly. Please enter it again.");
        }
        String password = f.getOrDefault("new_password1", "");
        checkPassword("new_password1", password);
        if (!password.equals(f.getOrDefault("new_password2", ""))) {
            throw refusal("new_password2", "The two password fields didn't match.");
        }
        setPassword(u, password);
        return detail("New password has been saved.");
    }

    private JSONObject updateProfile(User u, Map<String, String> f) throws JSONException {
        String email = f.getOrDefault("email", "").trim();
        if (!email.isEmpty() && !email.equalsIgnoreCase(u.email)) {
            if (!validEmail(email)) {
                throw refusal("email", "Enter a valid email address.");
            }
            if (userByEmail(email) != null) {
                throw refusal("email", "A user with that email already exists.");
            }
            u.email = email;
        }
        u.firstName = f.getOrDefault("first_name", u.firstName);
        u.lastName = f.getOrDefault("last_name", u.lastName);
        u.countryCode = f.getOrDefault("country_code", u.countryCode);
        u.phone = f.getOrDefault("phone", u.phone);
        return userJson(u);
    }

    private JSONObject upload(User u, Req r) throws JSONException {
        if (r.upload == null || r.upload.length == 0) {
            throw refusal("image", "No file was submitted.");
        }
        String name = "media/profile/" + u.pk + "-" + next() + (r.uploadName != null && r.uploadName.endsWith(".png") ? ".png" : ".jpg");
        uploads.put(name, r.upload);
        u.image = name;
        return detail("Profile picture updated.").put("image", url(name));
    }

    byte[] media(String path) throws JSONException {
        return uploads.getOrDefault(path, PLACEHOLDER_PNG);
    }

    private JSONObject authReply(User u) throws JSONException {
        String token = hex(20);
        tokens.put(token, u);
        return new JSONObject().put("token", token).put("user", userJson(u));
    }

    private JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("pk", u.pk).put("user_email", u.email).put("email", u.email)
                .put("first_name", u.firstName).put("last_name", u.lastName).put("country_code", u.countryCode)
                .put("phone", u.phone).put("image", u.image.isEmpty() ? JSONObject.NULL : url(u.image));
    }

    private User newUser(String email, String firstName, String lastName) throws JSONException {
        User u = new User();
        u.pk = next();
        u.cartId = next();
        u.email = email;
        // Social sign-ins may come without names; the profile screen needs both.
        u.firstName = firstName.trim().isEmpty() ? email.substring(0, email.indexOf('@')) : firstName.trim();
        u.lastName = lastName.trim().isEmpty() ? "User" : lastName.trim();
        users.add(u);
        return u;
    }

    private User userByEmail(String email) throws JSONException {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private void device(User u, Map<String, String> f) throws JSONException {
        u.deviceId = f.getOrDefault("device_id", u.deviceId);
        u.deviceToken = f.getOrDefault("device_token", u.deviceToken);
    }

    private void checkPassword(String field, String password) throws JSONException {
        if (password.isEmpty()) {
            throw refusal(field, "This field is required.");
        }
        if (password.length() < 8) {
            throw refusal(field, "This password is too short. It must contain at least 8 characters.");
        }
        if (password.matches("[0-9]+")) {
            throw refusal(field, "This password is entirely numeric.");
        }
    }

    private void setPassword(User u, String password) throws JSONException {
        u.salt = hex(8);
        u.hash = hash(u.salt, password);
    }

    private static User need(User u) throws JSONException {
        if (u == null) {
            throw new Refusal(400, detail("Authentication credentials were not provided."));
        }
        return u;
    }

    // ------------------------------------------------------------------ catalogue

    private List<JSONObject> categoryList() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : categories) {
            list.add(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")).put("image", url(c.optString("image"))));
        }
        return list;
    }

    /** restaurant/<lng>/<lat>: those within the delivery radius, nearest first; ?category= or ?sch_txt= narrow it. */
    private JSONObject restaurantList(Req r, User u, String lngText, String latText) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latText);
            lng = Double.parseDouble(lngText);
        } catch (NumberFormatException e) {
            return page(r, found, "results");
        }
        String category = r.query.getOrDefault("category", "").trim();
        String text = r.query.getOrDefault("sch_txt", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> near = new ArrayList<>();
        Map<JSONObject, Double> distances = new HashMap<>();
        for (JSONObject restaurant : restaurants) {
            distances.put(restaurant, distance(restaurant, lat, lng));
            if (distances.get(restaurant) <= site.optDouble("delivery_radius_km", 15)
                    && (category.isEmpty() || servesCategory(restaurant, category))
                    && (text.isEmpty() || matches(restaurant, text))) {
                near.add(restaurant);
            }
        }
        near.sort((a, b) -> Double.compare(distances.get(a), distances.get(b)));
        for (JSONObject restaurant : near) {
            found.add(summary(restaurant, u));
        }
        return page(r, found, "results");
    }

    private JSONObject restaurantDetail(User u, String id) throws JSONException {
        JSONObject restaurant = restaurant(id);
        JSONObject o = summary(restaurant, u);
        JSONArray menus = new JSONArray();
        JSONArray source = restaurant.getJSONArray("menus");
        for (int i = 0; i < source.length(); i++) {
            JSONObject menu = source.getJSONObject(i);
            JSONArray dishes = new JSONArray();
            for (int j = 0; j < menu.getJSONArray("dishes").length(); j++) {
                dishes.put(dishJson(menu.getJSONArray("dishes").getJSONObject(j), false));
            }
            menus.put(new JSONObject().put("id", menu.getString("id")).put("name", menu.getString("name"))
                    .put("restaurant", id).put("is_time_based", "false").put("st_time", restaurant.getString("opening_time"))
                    .put("end_time", restaurant.getString("closing_time")).put("status", "active").put("menu_dish", dishes));
        }
        return o.put("restaurant_menu", menus);
    }

    private JSONObject summary(JSONObject r, User u) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"id", "user", "name", "short_name", "description", "dietary", "address",
                "opening_time", "closing_time", "weekly_holidays", "delivery_time"}) {
            o.put(key, r.optString(key));
        }
        return o.put("image", url(r.optString("image"))).put("rating", rating(r))
                .put("is_fav", u != null && u.favourites.contains(r.getString("id")))
                .put("is_open", isOpen(r) ? "open" : "closed")
                .put("latitude", String.valueOf(r.getDouble("latitude"))).put("longitude", String.valueOf(r.getDouble("longitude")));
    }

    private JSONObject dishJson(JSONObject d, boolean withAddOns) throws JSONException {
        String id = d.getString("id");
        JSONObject restaurant = restaurantById.get(restaurantOfDish.get(id));
        JSONObject o = new JSONObject().put("id", id).put("name", d.getString("name")).put("description", d.optString("description"))
                .put("dietary", d.optString("dietary")).put("max_addon", String.valueOf(d.optInt("max_addon")))
                .put("rate", d.getString("rate")).put("menu", menuOfDish.get(id)).put("image", url(d.optString("image")))
                .put("is_time_based", "false").put("st_time", restaurant.getString("opening_time"))
                .put("end_time", restaurant.getString("closing_time")).put("status", "active")
                .put("categories", d.optString("categories")).put("is_special", String.valueOf(d.optBoolean("is_special")))
                .put("restaurant", restaurant.getString("id")).put("dish_available", dishAvailable(id));
        if (withAddOns) {
            JSONArray addOns = new JSONArray();
            JSONArray ids = d.getJSONArray("addons");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject addOn = addOnById.get(ids.getString(i));
                addOns.put(new JSONObject().put("id", addOn.getString("id")).put("name", addOn.getString("name")).put("rate", addOn.getString("rate")));
            }
            o.put("dish_addon", addOns);
        }
        return o;
    }

    private boolean servesCategory(JSONObject restaurant, String category) throws JSONException {
        for (Map.Entry<String, String> e : restaurantOfDish.entrySet()) {
            if (e.getValue().equals(restaurant.getString("id"))
                    && (("," + dishById.get(e.getKey()).optString("categories") + ",").contains("," + category + ","))) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(JSONObject restaurant, String text) throws JSONException {
        StringBuilder words = new StringBuilder();
        for (String key : new String[]{"name", "short_name", "description", "dietary"}) {
            words.append(restaurant.optString(key)).append(' ');
        }
        for (Map.Entry<String, String> e : restaurantOfDish.entrySet()) {
            if (e.getValue().equals(restaurant.getString("id"))) {
                words.append(dishById.get(e.getKey()).getString("name")).append(' ');
            }
        }
        return words.toString().toLowerCase(Locale.ROOT).contains(text);
    }

    private boolean isOpen(JSONObject r) throws JSONException {
        if (r.optBoolean("temporarily_closed")) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now(clock);
        String day = now.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        for (String holiday : r.optString("weekly_holidays").split(",")) {
            if (holiday.trim().equalsIgnoreCase(day)) {
                return false;
            }
        }
        LocalTime open = LocalTime.parse(r.getString("opening_time"));
        LocalTime close = LocalTime.parse(r.getString("closing_time"));
        LocalTime t = now.toLocalTime();
        return open.isBefore(close) ? !t.isBefore(open) && !t.isAfter(close) : !t.isBefore(open) || !t.isAfter(close);
    }

    private int rating(JSONObject r) throws JSONException {
        List<Integer> given = ratings.getOrDefault(r.getString("id"), Collections.emptyList());
        double sum = r.optInt("rating") * (double) r.optInt("rating_count");
        for (int rating : given) {
            sum += rating;
        }
        int count = r.optInt("rating_count") + given.size();
        return count == 0 ? r.optInt("rating") : (int) Math.round(sum / count);
    }

    private boolean dishAvailable(String dishId) {
        return dishAvailability.getOrDefault(dishId, dishById.get(dishId).optBoolean("available", true));
    }

    private JSONObject restaurant(String id) throws JSONException {
        JSONObject restaurant = restaurantById.get(id);
        if (restaurant == null) {
            throw new Refusal(400, detail("Restaurant not found."));
        }
        return restaurant;
    }

    private JSONObject dish(String id) throws JSONException {
        JSONObject dish = dishById.get(id);
        if (dish == null) {
            throw new Refusal(400, detail("Dish not found."));
        }
        return dish;
    }

    // ------------------------------------------------------------------ favourites

    private JSONObject favouriteAdd(User u, String id) throws JSONException {
        restaurant(id);
        u.favourites.remove(id);
        u.favourites.add(id);
        return detail("Added to favourites.").put("restaurant", id).put("is_fav", true);
    }

    private JSONObject favouriteRemove(User u, String id) throws JSONException {
        u.favourites.remove(id);
        return detail("Removed from favourites.").put("restaurant", id).put("is_fav", false);
    }

    private JSONObject favourites(Req r, User u) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String id : u.favourites) {
            list.add(0, summary(restaurantById.get(id), u));
        }
        return page(r, list, "results");
    }

    // ------------------------------------------------------------------ cart

    private JSONObject cart(User u) throws JSONException {
        JSONArray items = new JSONArray();
        for (Line line : u.cart) {
            items.put(lineJson(line, String.valueOf(u.cartId)));
        }
        boolean cod = !u.cart.isEmpty() && restaurantById.get(restaurantOfDish.get(u.cart.get(0).dish)).optBoolean("cod");
        return new JSONObject().put("id", String.valueOf(u.cartId)).put("user", u.pk).put("grand_total", money(total(u.cart)))
                .put("cod_applicable", String.valueOf(cod)).put("cart_item", items);
    }

    private JSONObject cartAdd(User u, Map<String, String> f) throws JSONException {
        Line line = newLine(f);
        String restaurant = restaurantOfDish.get(line.dish);
        if (!u.cart.isEmpty() && !restaurantOfDish.get(u.cart.get(0).dish).equals(restaurant)) {
            throw refusalText("dish", "Only same restaurant is allowed");
        }
        u.cart.add(line);
        return detail("Added to cart.").put("dish", line.dish).put("id", String.valueOf(line.id)).put("CartCount", u.cart.size());
    }

    private JSONObject cartDelete(User u, String lineId) throws JSONException {
        for (Line line : u.cart) {
            if (String.valueOf(line.id).equals(lineId)) {
                u.cart.remove(line);
                return detail("Item removed from cart.").put("CartCount", u.cart.size());
            }
        }
        throw new Refusal(400, detail("Item not found."));
    }

    /** A line from the cart/add fields: quantity, dish, special_instruction, add_on (ids, repeated per unit). */
    private Line newLine(Map<String, String> f) throws JSONException {
        JSONObject dish = dish(f.getOrDefault("dish", ""));
        String dishId = dish.getString("id");
        Line line = new Line();
        line.dish = dishId;
        try {
            line.quantity = Integer.parseInt(f.getOrDefault("quantity", "1").trim());
        } catch (NumberFormatException e) {
            line.quantity = 0;
        }
        if (line.quantity < 1) {
            throw refusal("quantity", "Enter a valid quantity.");
        }
        line.instruction = f.getOrDefault("special_instruction", "");
        int units = 0;
        List<String> allowed = new ArrayList<>();
        for (int i = 0; i < dish.getJSONArray("addons").length(); i++) {
            allowed.add(dish.getJSONArray("addons").getString(i));
        }
        for (String addOn : f.getOrDefault("add_on", "").split(",")) {
            if (addOn.trim().isEmpty()) {
                continue;
            }
            if (!allowed.contains(addOn.trim())) {
                throw refusal("add_on", "This add-on is not offered with this dish.");
            }
            line.addOns.merge(addOn.trim(), 1, Integer::sum);
            units++;
        }
        if (units > dish.optInt("max_addon")) {
            throw refusal("add_on", "You can choose at most " + dish.optInt("max_addon") + " add-ons for this dish.");
        }
        if (!dishAvailable(dishId) || !isOpen(restaurantById.get(restaurantOfDish.get(dishId)))) {
            throw new Refusal(400, detail("This dish is not available now."));
        }
        line.id = next();
        return line;
    }

    private JSONObject lineJson(Line line, String cartRef) throws JSONException {
        JSONObject dish = dishById.get(line.dish);
        JSONObject restaurant = restaurantById.get(restaurantOfDish.get(line.dish));
        JSONArray addOns = new JSONArray();
        for (Map.Entry<String, Integer> e : line.addOns.entrySet()) {
            JSONObject addOn = addOnById.get(e.getKey());
            addOns.put(new JSONArray().put(addOn.getString("name")).put(addOn.getString("rate")).put(String.valueOf(e.getValue())));
        }
        return new JSONObject().put("id", String.valueOf(line.id)).put("cart", cartRef)
                .put("restaurant_item", restaurant.getString("name")).put("restaurant_id", restaurant.getString("id"))
                .put("dish_id", line.dish).put("dish_price", dish.getString("rate")).put("quantity", String.valueOf(line.quantity))
                .put("dish", dish.getString("name")).put("special_instruction", line.instruction)
                .put("sub_total", money(subTotal(line))).put("is_dish_available", lineAvailable(line))
                .put("unit_total", money(unitTotal(line))).put("dish_image", url(dish.optString("image")))
                .put("taxes", new JSONArray()).put("add_on_name", addOns);
    }

    private boolean lineAvailable(Line line) throws JSONException {
        return dishAvailable(line.dish) && isOpen(restaurantById.get(restaurantOfDish.get(line.dish)));
    }

    private BigDecimal unitTotal(Line line) throws JSONException {
        BigDecimal unit = new BigDecimal(dishById.get(line.dish).getString("rate"));
        for (Map.Entry<String, Integer> e : line.addOns.entrySet()) {
            unit = unit.add(new BigDecimal(addOnById.get(e.getKey()).getString("rate")).multiply(BigDecimal.valueOf(e.getValue())));
        }
        return unit;
    }

    private BigDecimal subTotal(Line line) throws JSONException {
        return unitTotal(line).multiply(BigDecimal.valueOf(line.quantity));
    }

    private BigDecimal total(List<Line> lines) throws JSONException {
        BigDecimal total = BigDecimal.ZERO;
        for (Line line : lines) {
            total = total.add(subTotal(line));
        }
        return total;
    }

    /** update_items / update_quantity: comma lists of line ids and their new quantities (0 removes). */
    private static void applyUpdates(List<Line> lines, String items, String quantities) throws JSONException {
        String[] ids = items == null ? new String[0] : items.split(",");
        String[] counts = quantities == null ? new String[0] : quantities.split(",");
        for (int i = 0; i < ids.length && i < counts.length; i++) {
            for (Line line : new ArrayList<>(lines)) {
                if (String.valueOf(line.id).equals(ids[i].trim())) {
                    int quantity;
                    try {
                        quantity = Integer.parseInt(counts[i].trim());
                    } catch (NumberFormatException e) {
                        throw refusal("update_quantity", "Enter a valid quantity.");
                    }
                    if (quantity <= 0) {
                        lines.remove(line);
                    } else {
                        line.quantity = quantity;
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ addresses

    private JSONObject addresses(User u) throws JSONException {
        JSONArray results = new JSONArray();
        for (Address address : u.addresses) {
            results.put(addressJson(address, u));
        }
        return new JSONObject().put("count", u.addresses.size()).put("next", "").put("previous", "").put("results", results);
    }

    private JSONObject addressSave(User u, Address address, Map<String, String> f) throws JSONException {
        for (String key : new String[]{"latitude", "longitude"}) {
            try {
                Double.parseDouble(f.getOrDefault(key, address.fields.getOrDefault(key, "")).trim());
            } catch (NumberFormatException e) {
                throw refusal(key, "A valid number is required.");
            }
        }
        for (String key : ADDRESS_FIELDS) {
            address.fields.put(key, f.getOrDefault(key, address.fields.getOrDefault(key, "")).trim());
        }
        if (address.id == 0) {
            address.id = next();
            u.addresses.add(address);
        }
        return addressJson(address, u);
    }

    private JSONObject addressJson(Address address, User u) throws JSONException {
        JSONObject o = new JSONObject().put("id", address.id).put("user", u.pk);
        for (String key : ADDRESS_FIELDS) {
            o.put(key, address.fields.get(key));
        }
        return o;
    }

    private Address address(User u, String id) throws JSONException {
        for (Address address : u.addresses) {
            if (String.valueOf(address.id).equals(id)) {
                return address;
            }
        }
        throw new Refusal(400, detail("Address not found."));
    }

    private static String addressText(Address address) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"flat_number", "street_name", "land_mark", "city", "district", "state", "country", "pincode"}) {
            String part = address.fields.getOrDefault(key, "");
            if (!part.isEmpty()) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.toString();
    }

    // ------------------------------------------------------------------ orders

    /** place/order fields: address_id, phone, payment_method ("1" cash, "3" card), country_code, update_items/update_no/update_quantity. */
    private JSONObject placeOrder(User u, Map<String, String> f) throws JSONException {
        if (u.cart.isEmpty()) {
            throw new Refusal(400, detail("Your cart is empty."));
        }
        Address address = address(u, first(f, "address_id", "address", "user_address"));
        applyUpdates(u.cart, f.get("update_items"), f.get("update_quantity"));
        String restaurant = restaurantOfDish.get(u.cart.get(0).dish);
        checkOrderable(u.cart, restaurant);
        String payment = first(f, "payment_method", "payment_mode", "payment_type");
        if (payment.equals("1") && !restaurantById.get(restaurant).optBoolean("cod")) {
            throw refusal("payment_method", "Cash on delivery is not available for this order.");
        }
        Placement p = placement(u, restaurant, u.cart, addressText(address), first(f, "phone", "mobile"),
                f.getOrDefault("country_code", u.countryCode), payment.isEmpty() ? "3" : payment);
        p.fromCart = true;
        return new JSONObject().put("temp_id", p.tempId).put("status", "true").put("message", "Waiting for a dasher to accept the order.");
    }

    private JSONObject reOrder(User u, Map<String, String> f) throws JSONException {
        Order old = order(u, f.getOrDefault("re_order_no", ""));
        checkOrderable(old.lines, old.restaurant);
        List<Line> lines = new ArrayList<>();
        for (Line line : old.lines) {
            Line copy = line.copy();
            copy.id = next();
            lines.add(copy);
        }
        String payment = f.getOrDefault("payment_method", "3");
        if (payment.equals("1") && !restaurantById.get(old.restaurant).optBoolean("cod")) {
            throw refusal("payment_method", "Cash on delivery is not available for this order.");
        }
        Placement p = placement(u, old.restaurant, lines, old.address, old.phone, old.countryCode, payment);
        return new JSONObject().put("temp_id", p.tempId).put("status", "true").put("message", "Waiting for a dasher to accept the order.");
    }

    private void checkOrderable(List<Line> lines, String restaurant) throws JSONException {
        if (!isOpen(restaurantById.get(restaurant))) {
            throw new Refusal(400, detail("The restaurant is closed now."));
        }
        for (Line line : lines) {
            if (!dishAvailable(line.dish)) {
                throw new Refusal(400, detail("Some items are not available now. Please remove them to continue."));
            }
        }
    }

    private Placement placement(User u, String restaurant, List<Line> lines, String address, String phone, String countryCode, String payment) throws JSONException {
        Placement p = new Placement();
        p.tempId = String.format(Locale.ROOT, "TMP%06d", next());
        p.user = u;
        p.restaurant = restaurant;
        p.lines = new ArrayList<>();
        for (Line line : lines) {
            p.lines.add(line.copy());
        }
        p.address = address;
        p.phone = phone;
        p.countryCode = countryCode;
        p.paymentMethod = payment;
        placements.put(p.tempId, p);
        return p;
    }

    boolean isWaiting(String tempId) {
        Placement p = placements.get(tempId);
        return p != null && p.state.equals("pending");
    }

    /** The dispatch call for a temp_id: a dasher takes the order (it becomes a real order), or none is free. */
    void dispatch(String tempId) throws JSONException {
        Placement p = placements.get(tempId);
        if (p == null || !p.state.equals("pending")) {
            return;
        }
        if (!dashersAvailable || dashers.isEmpty()) {
            p.state = "failed";
            return;
        }
        Order o = new Order();
        o.id = next();
        o.orderNo = "OD" + (1001 + orders.size());
        o.transactionId = "PAY-" + o.orderNo;
        o.user = p.user;
        o.restaurant = p.restaurant;
        o.lines = p.lines;
        o.address = p.address;
        o.phone = p.phone;
        o.countryCode = p.countryCode;
        o.paymentMethod = p.paymentMethod;
        o.dasher = dashers.get(dasherTurn++ % dashers.size());
        o.created = LocalDateTime.now(clock);
        orders.add(o);
        transactions.put(o.transactionId, o);
        if (p.fromCart) {
            p.user.cart.clear();
        }
        p.state = "accepted";
        p.order = o;
        notify(o, "Order accepted", o.dasher.getString("name") + " accepted your order " + o.orderNo + ".");
    }

    private JSONObject loading(User u, String tempId) throws JSONException {
        Placement p = placements.get(tempId);
        if (p == null || p.user != u) {
            return new JSONObject().put("message", "no order to show");
        }
        if (p.state.equals("pending")) {
            return new JSONObject().put("message", "loading");
        }
        if (p.state.equals("failed")) {
            return new JSONObject().put("message", "Currently no dasher available");
        }
        Order o = p.order;
        JSONArray items = new JSONArray();
        for (Line line : o.lines) {
            items.put(lineJson(line, String.valueOf(o.id)).put("order_no", o.orderNo));
        }
        return new JSONObject().put("message", "Success").put("id", String.valueOf(o.id)).put("order_no", o.orderNo)
                .put("user", u.pk).put("grand_total", money(total(o.lines))).put("payment_transaction_id", o.transactionId)
                .put("payment_method", o.paymentMethod).put("cart_items", items);
    }

    /** order?status=upcoming|history: newest first; "key" is the position in that order. */
    private JSONObject orderList(Req r, User u) throws JSONException {
        String status = r.query.getOrDefault("status", "");
        List<JSONObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            boolean upcoming = o.status.equals("Accepted");
            if (o.user == u && (status.equals("upcoming") ? upcoming : !status.equals("history") || !upcoming)) {
                JSONObject restaurant = restaurantById.get(o.restaurant);
                list.add(new JSONObject().put("order_no", o.orderNo).put("user_address", o.address)
                        .put("created_date", o.created.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)))
                        .put("created_time", o.created.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)))
                        .put("total_amount", money(total(o.lines))).put("status", o.status)
                        .put("restaurant_name", restaurant.getString("name")).put("restaurant_image", url(restaurant.optString("image")))
                        .put("payment_status", o.paid ? "Paid" : "Unpaid").put("key", list.size() + 1));
            }
        }
        JSONObject page = page(r, list, "result");
        return page;
    }

    private JSONObject orderDetail(Order o) throws JSONException {
        JSONObject restaurant = restaurantById.get(o.restaurant);
        JSONArray items = new JSONArray();
        for (Line line : o.lines) {
            JSONObject dish = dishById.get(line.dish);
            JSONArray addOns = new JSONArray();
            for (Map.Entry<String, Integer> e : line.addOns.entrySet()) {
                JSONObject addOn = addOnById.get(e.getKey());
                addOns.put(new JSONArray().put(addOn.getString("name")).put(addOn.getString("rate")).put(String.valueOf(e.getValue())));
            }
            items.put(new JSONObject().put("special_inst", line.instruction).put("dish_name", dish.getString("name"))
                    .put("dish_image", url(dish.optString("image"))).put("unit_price", money(unitTotal(line)))
                    .put("item_sub_total", money(subTotal(line))).put("quantity", String.valueOf(line.quantity))
                    .put("dish_disc", "0.00").put("add_on", addOns));
        }
        JSONObject review = new JSONObject();
        if (o.rating != null) {
            review.put("review", o.review).put("rating", String.valueOf(o.rating));
        }
        JSONObject dasher = new JSONObject().put("name", o.dasher.getString("name")).put("phone", o.dasher.optString("phone"))
                .put("image", new JSONArray().put(url(o.dasher.optString("image"))))
                .put("is_rated", String.valueOf(o.dasherRating != null));
        if (o.dasherRating != null) {
            dasher.put("rating", String.valueOf(o.dasherRating)).put("review", o.dasherReview);
        }
        JSONObject detailItems = new JSONObject().put("restaurant", restaurant.getString("name")).put("restaurant_id", o.restaurant)
                .put("is_rated", String.valueOf(o.rating != null)).put("delivery_fee", site.optString("delivery_fee", "0.00"))
                .put("total", money(total(o.lines))).put("re_order_id", o.orderNo).put("review", review).put("status", o.status)
                .put("payment_status", o.paid ? "Paid" : "Unpaid").put("item_detail_list", items);
        return new JSONObject().put("invoice_no", "INV-" + o.orderNo).put("order_no", o.orderNo)
                .put("user_name", o.user.firstName + " " + o.user.lastName).put("user_email", o.user.email)
                .put("user_phone", o.phone).put("user_address", o.address).put("payment_transaction_id", o.transactionId)
                .put("dasher_details", dasher).put("items", detailItems);
    }

    private JSONObject cancel(User u, String orderNo) throws JSONException {
        Order o = order(u, orderNo);
        if (!o.status.equals("Accepted")) {
            throw new Refusal(400, detail("This order can no longer be cancelled."));
        }
        o.status = "Cancelled";
        notify(o, "Order cancelled", "Your order " + o.orderNo + " has been cancelled." + (o.paid ? " The amount paid will be refunded." : ""));
        return detail("Your order has been cancelled.").put("message", "Order cancelled").put("status", o.status).put("order_no", o.orderNo);
    }

    private JSONObject rate(User u, Map<String, String> f) throws JSONException {
        Order o = rateable(u, f.getOrDefault("order_no", ""));
        if (o.rating != null) {
            throw new Refusal(400, detail("You have already rated this order."));
        }
        o.rating = stars(f.get("rating"));
        o.review = f.getOrDefault("review", "");
        ratings.computeIfAbsent(o.restaurant, k -> new ArrayList<>()).add(o.rating);
        return new JSONObject().put("review", o.review).put("rating", String.valueOf(o.rating)).put("order_no", o.orderNo)
                .put("restaurant", o.restaurant);
    }

    private JSONObject rateDasher(User u, Map<String, String> f) throws JSONException {
        Order o = rateable(u, f.getOrDefault("order_no", ""));
        if (o.dasherRating != null) {
            throw new Refusal(400, detail("You have already rated this delivery."));
        }
        o.dasherRating = stars(f.get("rating"));
        o.dasherReview = f.getOrDefault("comment", "");
        return new JSONObject().put("review", o.dasherReview).put("rating", String.valueOf(o.dasherRating)).put("order_no", o.orderNo);
    }

    private Order rateable(User u, String orderNo) throws JSONException {
        Order o = order(u, orderNo);
        if (o.status.equals("Cancelled")) {
            throw new Refusal(400, detail("A cancelled order cannot be rated."));
        }
        return o;
    }

    private static int stars(String text) throws JSONException {
        try {
            int stars = (int) Math.round(Double.parseDouble(text.trim()));
            if (stars >= 1 && stars <= 5) {
                return stars;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw refusal("rating", "Give a rating from 1 to 5.");
    }

    private Order order(User u, String orderNo) throws JSONException {
        for (Order o : orders) {
            if (o.user == u && o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        throw new Refusal(400, detail("Order not found."));
    }

    void deliver(String orderNo) throws JSONException {
        for (Order o : orders) {
            if (o.orderNo.equals(orderNo) && o.status.equals("Accepted")) {
                o.status = "Delivered";
                notify(o, "Order delivered", "Your order " + o.orderNo + " has been delivered. Enjoy your meal!");
            }
        }
    }

    // ------------------------------------------------------------------ editing a placed order

    private JSONObject editStart(User u, String orderNo) throws JSONException {
        Order o = order(u, orderNo);
        if (!o.status.equals("Accepted")) {
            throw new Refusal(400, detail("This order can no longer be edited."));
        }
        // One open edit per order: it is answered again (added dishes included) until it is paid.
        Edit edit = null;
        for (Edit open : edits.values()) {
            if (open.order == o && !open.paid) {
                edit = open;
            }
        }
        if (edit == null) {
            edit = new Edit();
            edit.id = String.format(Locale.ROOT, "EDIT%06d", next());
            edit.order = o;
            for (Line line : o.lines) {
                edit.lines.add(line.copy());
            }
            edits.put(edit.id, edit);
        }
        JSONArray items = new JSONArray();
        for (Line line : edit.lines) {
            items.put(lineJson(line, o.orderNo));
        }
        return new JSONObject().put("temp_edit_id", edit.id).put("order_no", o.orderNo).put("restaurant_id", o.restaurant)
                .put("grand_total", money(total(edit.lines))).put("items", items);
    }

    private JSONObject editAdd(User u, Map<String, String> f) throws JSONException {
        Edit edit = edit(u, f.getOrDefault("temp_id", ""));
        Line line = newLine(f);
        if (!restaurantOfDish.get(line.dish).equals(edit.order.restaurant)) {
            throw refusalText("dish", "Only same restaurant is allowed");
        }
        edit.lines.add(line);
        return detail("Dish has added in cart").put("temp_edit_id", edit.id).put("item", lineJson(line, edit.order.orderNo));
    }

    private JSONObject editEstimate(User u, Map<String, String> f) throws JSONException {
        Edit edit = edit(u, f.getOrDefault("temp_edit_id", ""));
        List<Line> lines = new ArrayList<>();
        for (Line line : edit.lines) {
            lines.add(line.copy());
        }
        applyUpdates(lines, f.get("update_items"), f.get("update_quantity"));
        if (lines.isEmpty()) {
            throw new Refusal(400, detail("An order needs at least one item."));
        }
        edit.lines = lines;
        BigDecimal now = total(lines);
        BigDecimal before = total(edit.order.lines);
        return new JSONObject().put("temp_edit_id", edit.id).put("current_item_price", money(now))
                .put("previous_amount", money(before)).put("edit_amount", money(now.subtract(before)));
    }

    /** The paid amount is refunded and the edited order is paid anew (make/payment with order_teransction_id). */
    private JSONObject editPrePayment(User u, String editId) throws JSONException {
        Edit edit = edit(u, editId);
        if (!edit.order.status.equals("Accepted")) {
            return new JSONObject().put("refund_status", "false").put("detail", "This order can no longer be changed.");
        }
        edit.transactionId = "PAY-" + edit.order.orderNo + "-E" + next();
        transactions.put(edit.transactionId, edit);
        return new JSONObject().put("refund_status", "true").put("order_teransction_id", edit.transactionId)
                .put("amount", money(total(edit.lines)));
    }

    private Edit edit(User u, String id) throws JSONException {
        Edit edit = edits.get(id);
        if (edit == null || edit.order.user != u) {
            throw new Refusal(400, detail("This order edit was not found."));
        }
        return edit;
    }

    // ------------------------------------------------------------------ cards and payments

    /**
     * Braintree's documented test nonces name their card; a nonce holding a card number gives its brand and last digits,
     * and the card gateway stand-in's nonce (tokencc_NUMBER_MM_YY) its expiry too.
     */
    private JSONObject cardAdd(User u, String nonce) throws JSONException {
        if (nonce.trim().isEmpty()) {
            throw refusal("payment_nonce", "This field is required.");
        }
        String lower = nonce.toLowerCase(Locale.ROOT);
        // A card is refused only when the nonce text itself contains declined, invalid or fail. No
        // gateway is asked, whereas Braintree checks the nonce on its side.
        if (lower.contains("declined") || lower.contains("invalid") || lower.contains("fail")) {
            throw new Refusal(400, detail("The card was declined."));
        }
        String number = "4111111111111111";
        if (lower.contains("mastercard")) {
            number = "5555555555554444";
        } else if (lower.contains("amex")) {
            number = "378282246310005";
        } else if (lower.contains("discover")) {
            number = "6011111111111117";
        }
        Card card = new Card();
        card.month = "12";
        card.year = String.valueOf(LocalDateTime.now(clock).getYear() + 3);
        // Example: the nonce "tokencc_4111111111111111_7_27" gives the number 4111111111111111,
        // month "07" and year "2027". It is then masked as 411111******1111 and typed Visa.
        Matcher digits = Pattern.compile("([0-9]{13,19})(?:_([0-9]{1,2})_([0-9]{2,4}))?").matcher(nonce);
        if (digits.find()) {
            number = digits.group(1);
            if (digits.group(2) != null) {
                card.month = String.format(Locale.ROOT, "%02d", Integer.parseInt(digits.group(2)));
                card.year = digits.group(3).length() == 2 ? "20" + digits.group(3) : digits.group(3);
            }
        }
        card.number = number.substring(0, 6) + "******" + number.substring(number.length() - 4);
        card.type = number.startsWith("4") ? "Visa" : number.startsWith("5") || number.startsWith("2") ? "MasterCard"
                : number.startsWith("34") || number.startsWith("37") ? "American Express" : number.startsWith("6") ? "Discover" : "Unknown";
        // The payment token is a random local value, not a Braintree vault token.
        card.token = "tok" + hex(6);
        if (u.customerId == null) {
            u.customerId = "cust" + (100000 + u.pk);
        }
        u.cards.add(card);
        return detail("Card added.").put("result", cardJson(card).put("customer_id", u.customerId));
    }

    /** No Customer_Id while no card is saved: the card list then shows its empty text. */
    private JSONObject cardList(User u) throws JSONException {
        JSONArray cards = new JSONArray();
        for (Card card : u.cards) {
            cards.put(cardJson(card));
        }
        JSONObject o = new JSONObject().put("Cards", cards);
        return u.cards.isEmpty() ? o.put("detail", "No saved cards.") : o.put("Customer_Id", u.customerId);
    }

    private JSONObject cardDelete(User u, String token) throws JSONException {
        u.cards.remove(card(u, token));
        return detail("Card deleted.");
    }

    private static JSONObject cardJson(Card card) throws JSONException {
        return new JSONObject().put("card_number", card.number).put("card_type", card.type).put("expiration_month", card.month)
                .put("expiration_year", card.year).put("payment_token", card.token);
    }

    private static Card card(User u, String token) throws JSONException {
        for (Card card : u.cards) {
            if (card.token.equals(token)) {
                return card;
            }
        }
        throw new Refusal(400, detail("Card not found."));
    }

    /** make/payment: order_no carries payment_transaction_id (an order) or order_teransction_id (an edit). */
    private JSONObject pay(User u, Map<String, String> f) throws JSONException {
        // Unlike a Braintree sale, nothing is charged. The given card token only has to be one of
        // this user's saved cards, and the order or edit is then simply marked paid.
        card(u, f.getOrDefault("payment_input", ""));
        String id = f.getOrDefault("order_no", "");
        Object due = transactions.get(id);
        if (due == null) {
            for (Order o : orders) {
                if (o.user == u && o.orderNo.equals(id)) {
                    due = o;
                }
            }
        }
        if (due instanceof Order && ((Order) due).user == u) {
            Order o = (Order) due;
            if (o.paid || o.status.equals("Cancelled")) {
                throw new Refusal(400, detail(o.paid ? "This order is already paid." : "This order was cancelled."));
            }
            o.paid = true;
            o.paymentMethod = "3";
            notify(o, "Payment received", "We received " + site.optString("currency", "$") + money(total(o.lines)) + " for your order " + o.orderNo + ".");
            return detail("Payment successful.").put("status", "true").put("order_no", o.orderNo).put("amount", money(total(o.lines)));
        }
        if (due instanceof Edit && ((Edit) due).order.user == u) {
            Edit edit = (Edit) due;
            if (edit.paid || !edit.order.status.equals("Accepted")) {
                throw new Refusal(400, detail("This change can no longer be paid."));
            }
            edit.paid = true;
            edit.order.lines = edit.lines;
            edit.order.paid = true;
            edit.order.paymentMethod = "3";
            notify(edit.order, "Order updated", "Your order " + edit.order.orderNo + " was changed and paid: "
                    + site.optString("currency", "$") + money(total(edit.lines)) + ".");
            return detail("Payment successful.").put("status", "true").put("order_no", edit.order.orderNo).put("amount", money(total(edit.lines)));
        }
        throw new Refusal(400, detail("No payment is due for this order."));
    }

    // ------------------------------------------------------------------ notifications

    private void notify(Order o, String title, String message) throws JSONException {
        JSONObject restaurant = restaurantById.get(o.restaurant);
        o.user.notifications.add(0, new JSONObject().put("unique_key", "N" + next()).put("user", o.user.pk)
                .put("title", title).put("message", message).put("order_no", o.orderNo)
                .put("detail", new JSONObject().put("total_amount", money(total(o.lines)))
                        .put("restaurant_title", restaurant.getString("name")).put("restaurant_image", url(restaurant.optString("image")))
                        .put("date", LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.US)))));
    }

    // ------------------------------------------------------------------ helpers

    /** count, next/previous (a URL, or "" at either end) and one page of the items under key. */
    private JSONObject page(Req r, List<JSONObject> items, String key) throws JSONException {
        int size = Math.max(1, pageSize);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        JSONArray results = new JSONArray();
        for (JSONObject item : items.subList(from, to)) {
            results.put(item);
        }
        return new JSONObject().put("count", items.size()).put("next", to < items.size() ? pageUrl(r, page + 1) : "")
                .put("previous", page > 1 ? pageUrl(r, page - 1) : "").put(key, results);
    }

    private String pageUrl(Req r, int page) throws JSONException {
        String query = r.rawQuery.matches("(.*&)?page=[^&]*(&.*)?")
                ? r.rawQuery.replaceAll("(^|&)page=[^&]*", "$1page=" + page)
                : (r.rawQuery.isEmpty() ? "" : r.rawQuery + "&") + "page=" + page;
        return base + "api/" + r.path + "?" + query;
    }

    private String url(String path) throws JSONException {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : base + path;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double distance(JSONObject restaurant, double lat, double lng) throws JSONException {
        return km(lat, lng, restaurant.getDouble("latitude"), restaurant.getDouble("longitude"));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String first(Map<String, String> f, String... keys) {
        for (String key : keys) {
            if (f.containsKey(key)) {
                return f.get(key).trim();
            }
        }
        return "";
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static JSONObject detail(String message) throws JSONException {
        return new JSONObject().put("detail", message);
    }

    /** A field error as the app's error handler reads it: {"field": ["message"]}. */
    private static Refusal refusal(String field, String message) throws JSONException {
        return new Refusal(400, new JSONObject().put(field, new JSONArray().put(message)));
    }

    /** A field error with a plain string value (cart/add's "dish" answer, which the app compares). */
    private static Refusal refusalText(String field, String message) throws JSONException {
        return new Refusal(400, new JSONObject().put(field, message));
    }

    private int next() {
        return ++sequence;
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder();
            for (byte b : digest) {
                text.append(String.format("%02x", b));
            }
            return text.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    /** A data file from the classpath (stubs/<name>), else from stubs/data/ under the working directory. */
    private static String read(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubs/" + name)) {
            if (in == null) {
                return new String(Files.readAllBytes(Paths.get("stubs", "data", name)), StandardCharsets.UTF_8);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file missing: " + name, e);
        }
    }
}
