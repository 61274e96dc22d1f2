/*
 * Stand-in for the three servers the app reaches through network.APICall, none of which can be had:
 * the app's own backend (Retrofit base URL = the TagitCounter setting, see baseUrl()), its counter
 * endpoints (addressed by @Url from the same setting: GetSoldItems, GetSoldItemsBetweenDates, GetTransferItems,
 * GetClientMapping) and the client's ERP (the URL typed in Set up, see erpUrl(); calls go to
 * "/api/TagitIce/<op>"). One JDK HttpServer on 127.0.0.1, routed by the last path segment; ERP when the
 * path holds "/api/TagitIce/". Answers are computed from what it stores (accounts, permissions, settings, zones,
 * stock-check reports, shared scans, consignment counts) and from the JSON data file it is started with (ERP type,
 * locations, stock points, stock, accounts, sold and transferred items); nothing persists beyond memory.
 * It grants no licence: every account it holds has Client_Code "NO_KEY" and the day it was stored as
 * Expiry_Date, Max_License equals Used_License, and no AD_URL is ever sent.
 * Call<String> endpoints answer plain text; the others JSON.
 */
package com.solravia.iceadvance.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ReplacementServer {
    private static final Gson GSON = new Gson();
    private static final String DT = "dd/MM/yyyy HH:mm:ss";

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> shares = new ArrayList<>();
    private final List<List<String>> erpUploads = new ArrayList<>();
    private final List<JsonObject> consignments = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Function<Req, Object>> own = new HashMap<>();
    private final Map<String, Function<Req, Object>> erp = new HashMap<>();

    /** One request: query values by lower-case name (first value wins) and the parsed body. */
    private static final class Req {
        final Map<String, String> q = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;

        String q(String name) {
            return q.getOrDefault(name.toLowerCase(Locale.US), "");
        }
    }

    private ReplacementServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        for (String k : new String[]{"accounts", "locations", "stock", "sold", "transfers"})
            if (!data.has(k)) data.add(k, new JsonArray());
        if (!data.has("stockpoints")) data.add("stockpoints", new JsonObject());
        for (JsonElement a : data.getAsJsonArray("accounts")) store(a.getAsJsonObject());
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ReplacementServer start(Path dataFile) throws IOException {
        return new ReplacementServer(dataFile);
    }

    private int port() {
        return http.getAddress().getPort();
    }

    /** The value for the TagitCounter setting (Retrofit's base URL; ends in "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/TcmWebApi/api/App/";
    }

    /** The URL to type in Set up (the "base_url" setting); ERP calls append "/api/TagitIce/<op>". */
    public String erpUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Item-code lists the app uploaded to the ERP (SaveStockReport), in arrival order. */
    public List<List<String>> erpUploads() {
        return erpUploads;
    }

    /** Every request's path and query as the app sent them (still encoded), in arrival order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Consignment counts the app uploaded (InsertConsignmentData), in arrival order. */
    public List<JsonObject> consignments() {
        return consignments;
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- routing table

    private void routes() {
        // accounts and sign-in
        own.put("IsUserRegisteredAlready", r -> users.containsKey(r.q("User_Name")));
        own.put("ForgotPassword", r -> users.containsKey(s(r.body, "User_Name"))
                && s(users.get(s(r.body, "User_Name")), "Email").equalsIgnoreCase(s(r.body, "Email")));
        own.put("RegisterUser", this::register);
        own.put("RegisterUserFromSuperuser", this::register);
        own.put("ValidateUser", r -> login(r.q("User_Name")));
        own.put("ValidateUserClientUID", r -> o("ClientUID", users.containsKey(r.q("User_Name")) ? s(data, "clientUID") : "",
                "Status", users.containsKey(r.q("User_Name")), "Message", ""));
        own.put("GetTermsAndCondition", r -> o("Terms", s(data, "terms"),
                "Success", !r.q("ClientUid").isEmpty() && r.q("ClientUid").equals(s(data, "clientUID"))));
        own.put("ValidateSubLevelUser", r -> device(s(r.body, "User_Name"), s(r.body, "Mac_Address"), s(r.body, "Android_Device")));
        own.put("UpdateMacAddress", r -> device(r.q("User_Name"), r.q("Mac_Address"), null));
        own.put("GetModulesPermission", r -> {
            JsonObject u = users.get(r.q("User_Name"));
            if (u == null) return o("Status", "false", "Message", "No such user", "permissions", new JsonArray());
            u.addProperty("LastLoginDate", new SimpleDateFormat(DT, Locale.US).format(new Date()));
            return o("Status", "true", "Message", "", "permissions", list(u, "Modules"));
        });
        own.put("GetUsersWithLastLoginDate", r -> o("Max_License", group(r.q("User_Name")).size(),
                "Used_License", group(r.q("User_Name")).size(), "Users", users.values().stream()
                        .filter(u -> s(u, "Created_By").equals(r.q("User_Name")))
                        .map(u -> o("User", s(u, "User_Name"), "Email", s(u, "Email"), "LastLoginDate", s(u, "LastLoginDate")))
                        .collect(Collectors.toList())));
        own.put("DeleteSubLevelUser", r -> users.containsKey(r.q("user")) && s(users.get(r.q("user")), "Created_By").equals(r.q("User_Name"))
                ? "User " + users.remove(r.q("user")).get("User_Name").getAsString() + " Deleted" : "User not found");
        // permissions and per-user settings
        own.put("GetModules", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String m : list(user(r.q("User_Name")), "Modules"))
                out.add(o("Name", m, "Enabled", true, "ID", String.valueOf(out.size() + 1)));
            return out;
        });
        own.put("updateModulePermission", r -> put(r.q("user"), "Modules", r.body));
        own.put("GetLocation", r -> locations(r.q("User_Name")));
        own.put("GetLocation_StdVersion", r -> new ArrayList<>(locations(r.q("User_Name")).values()));
        own.put("updateLocationPermission", r -> put(r.q("user"), "LocationList", r.body));
        own.put("getStockPoint", r -> sub(user(r.q("User_Name")), "StockpointList"));
        own.put("updateStockPointPermission", r -> put(r.q("user"), "StockpointList", r.body));
        // a sub-user's settings, whoever asks: its superuser (User_Name) or itself at sign-in
        own.put("GetSubUserSettings", r -> sub(user(r.q("SubUser_Name")), "Settings"));
        own.put("Save_SubUserSettings", r -> saved(r.q("SubUser_Name"), "Settings", r.body));
        own.put("GetUserEmailConfig", r -> sub(user(r.q("User_Name")), "Mail"));
        // the mail set-up of the body's User, saved by User_Name (its superuser, or itself)
        own.put("updateEmailConfig", r -> saved(s(r.body, "User").isEmpty() ? r.q("User_Name") : s(r.body, "User"), "Mail", r.body));
        own.put("GetCustomViewConfig", r -> sub(user(r.q("User_Name")), "CustomView"));
        own.put("Save_CustomViewConfig", r -> saved(r.q("User_Name"), "CustomView", r.body));
        own.put("GetClientMapping", r -> get(user(root(r.q("User_Name"))), "Mapping"));
        own.put("SaveMapping", r -> put(root(s(r.body, "username")), "Mapping", get(r.body, "Mapping")));
        own.put("ClearMapping", r -> {
            user(root(r.q("user_name"))).remove("Mapping");
            return "Success";
        });
        own.put("SaveThsSerialNumber", r -> {
            user(s(r.body, "User_Name")).addProperty("Serial", s(r.body, "ThsSerialNumber"));
            return o("Message", "Serial " + s(r.body, "ThsSerialNumber") + " saved for " + s(r.body, "User_Name"));
        });
        // zones, per account (the root user of the group)
        own.put("SaveZone", r -> zone(r.body, true));
        own.put("DeleteZone", r -> zone(r.body, false));
        own.put("GetZoneDetails", r -> sub(user(root(r.q("User_Name"))), "Zones").entrySet().stream()
                .map(e -> o("locationName", e.getKey(), "zoneName", e.getValue())).collect(Collectors.toList()));
        own.put("GetRegionAndClusterMngrs", r -> {
            Map<String, TreeSet<String>> tree = new LinkedHashMap<>();
            for (JsonObject l : places(r.q("User_Name"))) tree.computeIfAbsent(s(l, "region"), k -> new TreeSet<>()).add(s(l, "manager"));
            return tree.entrySet().stream().map(e -> o("Region", e.getKey(), "clusterMng",
                    e.getValue().stream().map(m -> o("Manager", m)).collect(Collectors.toList()))).collect(Collectors.toList());
        });
        // shared scans
        own.put("SaveUser_Data", r -> {
            JsonObject snap = r.body.deepCopy().getAsJsonObject();
            sub(snap, "und").addProperty("createddate", new SimpleDateFormat(DT, Locale.US).format(new Date()));
            shares.add(snap);
            return "Success";
        });
        own.put("GetUser_Data", r -> shares.stream().filter(x -> group(r.q("username")).contains(s(get(x, "und"), "userName")))
                .collect(Collectors.toList()));
        // stock-check reports
        own.put("StockCheckReport_AdvancedIce", r -> {
            JsonObject rep = r.body.deepCopy().getAsJsonObject();
            rep.addProperty("TID", String.valueOf(reports.size() + 1));
            if (s(rep, "StockLoadLocation").isEmpty()) rep.addProperty("StockLoadLocation", r.q("StockLoadLocation"));
            reports.add(rep);
            return "success";
        });
        own.put("GetStockCheckCount", r -> {
            long n = reports.stream().filter(seenBy(r.q("User_Name"))).count();
            return o("count", n, "maxcount", n);
        });
        own.put("GetStockCheckTransaction_AdvancedIce", r -> reports(r.q("User_Name"), r.q("location"), r.q("FromDate"),
                r.q("ToDate"), r.q("IgnoreDate").equals("true")).stream().map(this::row).collect(Collectors.toList()));
        own.put("GetStockCheckTransactionDetails", r -> reports.stream().filter(x -> s(x, "TID").equals(r.q("TID")))
                .filter(seenBy(r.q("User_Name"))).findFirst().map(x -> lines(x, r.q("Status"))).orElse(new JsonArray()));
        own.put("GetCategorywiseMissing_AdvancedIce", this::categories);
        own.put("GetStockCheckPendingLoc", r -> {
            String today = new SimpleDateFormat(DT, Locale.US).format(new Date());
            return places(r.q("User_Name")).stream().filter(l -> reports(r.q("User_Name"), s(l, "name"), today, today, false).isEmpty())
                    .map(l -> o("ClusterManager", s(l, "manager"), "Location", s(l, "name"), "Zone", s(l, "region"),
                            "StockCount", stock().stream().filter(i -> s(i, "Location_Name").equals(s(l, "name"))).mapToDouble(i -> d(i, "Qty")).sum()))
                    .collect(Collectors.toList());
        });
        own.put("Get_FoundZoneDetails", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String code : codes(r.body))
                for (int i = reports.size() - 1; i >= 0; i--) {
                    JsonObject hit = find(lines(reports.get(i), "Found"), code);
                    if (hit != null && seenBy(r.q("user_name")).test(reports.get(i))) {
                        out.add(o("ItemCode", code, "DateTime", fmt(s(reports.get(i), "Date"), DT), "Zone", s(hit, "zone")));
                        break;
                    }
                }
            return out;
        });
        own.put("CompareItemHistory", this::history);
        own.put("GetConsolidateReportByZoneAndClusterMng", this::consolidated);
        own.put("GetConsolidateStockCheckReports_IE", r -> latest(reports(r.q("username"), "All", r.q("date_time"), r.q("date_time"), false))
                .stream().map(x -> o("Shop", s(x, "Location"), "Rloc", s(place(s(x, "Location")), "region"), "Found", d(x, "Found"),
                        "Missing", d(x, "Missing"), "Extra", d(x, "Extra"), "Mismatch", d(x, "Mismatch"),
                        "Gross_Wt", Math.round(d(x, "TFGross_Wt")), "Net_Wt", d(x, "TFNet_Wt"), "Price", d(x, "TFTag_Price")))
                .collect(Collectors.toList()));
        // consignment counts (User_Name, TotalScanned, TimeTaken, ConsDate, GPSLocation)
        own.put("InsertConsignmentData", r -> {
            consignments.add(r.body.deepCopy().getAsJsonObject());
            return new JsonPrimitive("Success");
        });
        // counter: sold and transferred codes from the data file
        own.put("GetSoldItems", r -> sold(r.q("Location"), day(r.q("Date")), day(r.q("Date"))).stream().map(x -> s(x, "Item_Code")).collect(Collectors.toList()));
        own.put("GetSoldItemsBetweenDates", r -> sold(r.q("Location"), day(r.q("from_date")), day(r.q("to_date"))).stream().map(x -> s(x, "Item_Code")).collect(Collectors.toList()));
        own.put("ActivateTags", r -> {
            List<String> codes = codes(r.body);
            data.getAsJsonArray("sold").asList().removeIf(x -> codes.contains(s(x, "Item_Code")));
            return "Success";
        });
        own.put("GetTransferItems", r -> transfers(r.q("Date"), t -> true).stream().map(x -> s(x, "Item_Code")).collect(Collectors.toList()));

        // ---- ERP
        erp.put("TestConnection", r -> s(data, "erpType"));
        erp.put("GetLocation", r -> s(data, "erpType").contains("Wingold") ? locations(null)
                : new ArrayList<>(locations(null).values()));
        erp.put("GetStockPoint", r -> data.get("stockpoints"));
        erp.put("GetStock", r -> stock());
        erp.put("GetItemDetails", r -> items(codes(get(r.body, "IC"))));
        erp.put("GetExtraItemDetails", r -> items(new ArrayList<>(sub(r.body.getAsJsonObject(), "extra").keySet())));
        erp.put("getExtraERPStatus", r -> codes(r.body).stream().map(c -> o("RFIDNo", c, "StatusMsg", status(c))).collect(Collectors.toList()));
        erp.put("SaveStockReport", r -> {
            erpUploads.add(codes(r.body));
            return "Success";
        });
        erp.put("GetSoldItemSummaryWithDetails", r -> soldRows(r, x -> o("ic", s(x, "Item_Code"), "division", s(x, "division"),
                "qty", d(x, "Qty"), "gr_wt", d(x, "Gross_Wt"), "pure_wt", d(x, "Net_Wt"), "cp", d(x, "Tag_Price"),
                "sold_amt", d(x, "sold_amt"), "profit", d(x, "sold_amt") - d(x, "Tag_Price"))));
        erp.put("GetSoldItembyMistake", r -> soldRows(r, x -> o("itemcode", s(x, "Item_Code"), "category", s(x, "Category"),
                "description", s(x, "Item_Description"), "gr_wt", d(x, "Gross_Wt"), "cost_price", d(x, "Tag_Price"))));
        erp.put("GetTransferItemDirectFromERP", r -> o(
                "Out", transfers(r.q("Date"), t -> at(r.q("Location"), s(t, "From"))).stream().map(t -> s(t, "Item_Code")).collect(Collectors.toList()),
                "In", transfers(r.q("Date"), t -> at(r.q("Location"), s(t, "To"))).stream().map(t -> s(t, "Item_Code")).collect(Collectors.toList())));
        erp.put("GetTransferReportItemDetails", r -> o("Out", totals(codes(get(r.body, "Out"))), "In", totals(codes(get(r.body, "In")))));
        erp.put("GetTransferedItemCode", r -> transfers(r.q("Date"), t -> at(r.q("FromLocation"), s(t, "From"))
                && at(r.q("ToLocation"), s(t, "To")) && codes(r.body).contains(s(t, "Item_Code"))).stream().map(t -> s(t, "Item_Code")).collect(Collectors.toList()));
        erp.put("GetItemTransferedLocationWithCount", r -> count(r, "FromLocation", "From", "To", "to_loc"));
        erp.put("GetItemRecievedLocationWithCount", r -> count(r, "ToLocation", "To", "From", "from_loc"));
        // online catalogue: POST ...?pageNumber=&pageSize= (pages from 1) and GetFilterValues
        erp.put("GetPageWiseStock", r -> {
            int size = r.q("pageSize").isEmpty() ? 20 : Integer.parseInt(r.q("pageSize"));
            return stock().stream().skip((long) (Integer.parseInt(r.q("pageNumber")) - 1) * size).limit(size).collect(Collectors.toList());
        });
        erp.put("GetFilterValues", r -> o("Category", distinct("Category"), "CategoryType", distinct("Type"), "ItemType", distinct("ItemType_Name"),
                "MinPrice", range("Tag_Price", true), "MaxPrice", range("Tag_Price", false), "MinGoldWt", range("Gross_Wt", true),
                "MaxGoldWt", range("Gross_Wt", false), "MinDiaWt", range("Dia_Wt", true), "MaxDiaWt", range("Dia_Wt", false)));
    }

    // ---------------------------------------------------------------- accounts

    /** Stores an account (input file, RegisterUser, RegisterUserFromSuperuser): never activated, no expiry ahead. */
    private Object store(JsonObject a) {
        String name = s(a, "User_Name");
        if (name.isEmpty() || users.containsKey(name)) return "User already exists";
        a.addProperty("Client_Code", "NO_KEY");
        a.addProperty("Expiry_Date", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()));
        a.remove("AD_URL");
        if (s(a, "Mac_Address").isEmpty()) a.addProperty("Mac_Address", "NO_MAC");
        if (s(a, "Created_By").isEmpty()) a.addProperty("Created_By", "SIGNUP");
        users.put(name, a);
        return "Registration successful";
    }

    private Object register(Req r) {
        return store(r.body.deepCopy().getAsJsonObject());
    }

    private Object login(String name) {
        JsonObject u = users.get(name), v = new JsonObject();
        if (u == null) return v;
        u.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive()).forEach(e -> v.add(e.getKey(), e.getValue()));
        v.addProperty("App_Name", s(u, "App_Name")); // always sent: the app reads its length
        v.addProperty("Max_License", group(name).size());
        v.addProperty("Used_License", group(name).size());
        return v;
    }

    private Object device(String name, String mac, String model) {
        JsonObject u = users.get(name);
        if (u == null) return "User not found";
        u.addProperty("Mac_Address", mac);
        if (model != null) u.addProperty("Android_Device", model);
        return "Registration successful for " + name;
    }

    private JsonObject user(String name) {
        return users.getOrDefault(name, new JsonObject());
    }

    /** The top user of a sub-user tree (Created_By chain). */
    private String root(String name) {
        while (users.containsKey(s(users.get(name), "Created_By"))) name = s(users.get(name), "Created_By");
        return name;
    }

    /** The names of all users in the same account as name. */
    private List<String> group(String name) {
        List<String> g = users.keySet().stream().filter(u -> root(u).equals(root(name))).collect(Collectors.toList());
        if (g.isEmpty()) g.add(name);
        return g;
    }

    private Predicate<JsonObject> seenBy(String name) {
        List<String> g = group(name);
        return rep -> List.of(s(rep, "username").split(";")).stream().anyMatch(g::contains);
    }

    private Object put(String name, String key, JsonElement value) {
        user(name).add(key, value);
        return new JsonPrimitive("Success");
    }

    private Object saved(String name, String key, JsonElement value) {
        user(name).add(key, value);
        return o("Status", users.containsKey(name), "Message", users.containsKey(name) ? "Saved" : "User not found");
    }

    /** The locations (id to name) a user may use: its LocationList; a top user without one, and the ERP: all. */
    private Map<String, String> locations(String name) {
        Map<String, String> m = new LinkedHashMap<>();
        JsonElement own = name == null ? JsonNull.INSTANCE : get(user(name), "LocationList");
        if (own.isJsonObject()) own.getAsJsonObject().entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
        else if (name == null || root(name).equals(name))
            for (JsonElement l : data.getAsJsonArray("locations")) m.put(s(l, "id"), s(l, "name"));
        return m;
    }

    private List<JsonObject> places(String name) {
        return locations(name).values().stream().map(this::place).collect(Collectors.toList());
    }

    private JsonObject place(String name) {
        for (JsonElement l : data.getAsJsonArray("locations")) if (s(l, "name").equals(name)) return l.getAsJsonObject();
        return o("name", name, "region", "", "manager", "");
    }

    private Object zone(JsonElement body, boolean add) {
        JsonObject zones = sub(user(root(s(body, "userName"))), "Zones");
        JsonArray list = zones.has(s(body, "locationName")) ? zones.getAsJsonArray(s(body, "locationName")) : new JsonArray();
        for (String z : codes(get(body, "zoneName"))) {
            list.remove(new JsonPrimitive(z));
            if (add) list.add(z);
        }
        zones.add(s(body, "locationName"), list);
        return new JsonPrimitive("Success");
    }

    // ---------------------------------------------------------------- reports

    private List<JsonObject> reports(String user, String loc, String from, String to, boolean ignoreDate) {
        String f = day(from), t = day(to);
        return reports.stream().filter(seenBy(user))
                .filter(x -> loc.isEmpty() || loc.equalsIgnoreCase("All") || loc.equals(s(x, "Location")))
                .filter(x -> ignoreDate || (day(s(x, "Date")).compareTo(f) >= 0 && (t.isEmpty() || day(s(x, "Date")).compareTo(t) <= 0)))
                .collect(Collectors.toList());
    }

    /** The last report of each location and day. */
    private List<JsonObject> latest(List<JsonObject> reps) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject x : reps) m.put(s(x, "Location") + "|" + day(s(x, "Date")), x);
        return new ArrayList<>(m.values());
    }

    private JsonObject row(JsonObject x) {
        return o("TID", s(x, "TID"), "Dt", fmt(s(x, "Date"), DT), "Location", s(x, "Location"), "UserName", s(x, "username"),
                "Found", s(x, "Found"), "Missing", s(x, "Missing"), "Extra", s(x, "Extra"), "Mismatch", s(x, "Mismatch"),
                "TotStock", String.valueOf((int) (d(x, "Found") + d(x, "Missing"))), "StockLoadLocation", s(x, "StockLoadLocation"),
                "GpsLocation", s(x, "gps"), "TimeTaken", s(x, "TimeTaken"), "TotalTime", s(x, "TotalTime"),
                "definedZones", d(x, "definedZones"), "scannedZones", d(x, "scannedZones"), "ExtraScannedZoneCount", d(x, "ExtraScannedZoneCount"));
    }

    /** Item lines of a report with the given status, in the MismatchTags form (ic, dsc, cat, prc, wt, qty, al, img, zone, rms). */
    private JsonArray lines(JsonObject rep, String status) {
        JsonElement l = get(rep, status + "Items");
        if (!status.equals("Extra") || !l.isJsonArray()) return l.isJsonArray() ? l.getAsJsonArray() : new JsonArray();
        JsonArray out = new JsonArray();
        for (JsonElement e : l.getAsJsonArray())
            out.add(o("ic", s(e, "itemCode"), "dsc", s(e, "Item_Description"), "cat", s(e, "Category"), "prc", d(e, "Tag_Price"),
                    "wt", d(e, "Gross_Wt"), "qty", d(e, "qty"), "img", s(e, "Img_url"), "zone", s(e, "zone"), "rms", s(e, "remarks")));
        return out;
    }

    private static JsonObject find(JsonArray lines, String code) {
        for (JsonElement e : lines) if (s(e, "ic").equals(code)) return e.getAsJsonObject();
        return null;
    }

    private Object categories(Req r) {
        List<String> locs = codes(r.body);
        TreeSet<String> cats = new TreeSet<>();
        List<JsonObject> main = new ArrayList<>();
        for (JsonObject x : reports(r.q("User_Name"), locs.size() == 1 ? locs.get(0) : "All", r.q("FromDate"), r.q("ToDate"), r.q("IgnoreDate").equals("true"))) {
            Map<String, Double> qty = new LinkedHashMap<>();
            for (JsonElement e : lines(x, "Missing")) qty.merge(s(e, "cat"), d(e, "qty"), Double::sum);
            cats.addAll(qty.keySet());
            main.add(o("Location", s(x, "Location"), "Date", fmt(s(x, "Date"), DT), "CatList", qty.entrySet().stream()
                    .map(e -> o("Category", e.getKey(), "Qty", e.getValue())).collect(Collectors.toList())));
        }
        return o("category", cats, "mainList", main);
    }

    /** Status of the given codes in the last five checks of a location up to StockDate. */
    private Object history(Req r) {
        String upTo = s(r.body, "StockDate");
        List<JsonObject> last = reports(s(r.body, "UserName"), s(r.body, "Location"), "", upTo, day(upTo).isEmpty());
        last.sort(Comparator.comparing((JsonObject x) -> fmt(s(x, "Date"), "yyyyMMddHHmmss")).reversed());
        last = last.subList(0, Math.min(5, last.size()));
        JsonObject out = new JsonObject();
        for (int i = 0; i < last.size(); i++) out.addProperty("d" + (i + 1), fmt(s(last.get(i), "Date"), DT));
        List<JsonObject> list = new ArrayList<>();
        for (String code : codes(get(r.body, "ItemCode"))) {
            List<JsonObject> details = new ArrayList<>();
            for (JsonObject x : last) {
                JsonObject hit = null;
                String status = "";
                for (String st : new String[]{"Found", "Missing", "Mismatch", "Extra"})
                    if (hit == null && (hit = find(lines(x, st), code)) != null) status = st;
                details.add(o("date", fmt(s(x, "Date"), DT), "status", status, "zone", s(hit, "zone"), "remarks", s(hit, "rms"), "uname", s(x, "username")));
            }
            list.add(o("ic", code, "details", details));
        }
        out.add("list", GSON.toJsonTree(list));
        return out;
    }

    private Object consolidated(Req r) {
        Map<String, Map<String, List<JsonObject>>> tree = new LinkedHashMap<>();
        for (JsonObject x : latest(reports(r.q("User_Name"), "All", r.q("from_date_time"), r.q("to_date_time"), false))) {
            JsonObject l = place(s(x, "Location"));
            if (!at(r.q("Zone"), s(l, "region")) || !at(r.q("clusterMngr"), s(l, "manager"))) continue;
            double stock = d(x, "Found") + d(x, "Missing");
            tree.computeIfAbsent(s(l, "region"), k -> new LinkedHashMap<>()).computeIfAbsent(s(l, "manager"), k -> new ArrayList<>())
                    .add(o("Shop", s(x, "Location"), "Stock", stock, "Found", d(x, "Found"), "Missing", d(x, "Missing"),
                            "MoveToFoundCount", d(x, "MoveToFoundCount"), "Percentage", stock == 0 ? 0 : Math.round(d(x, "Found") * 10000 / stock) / 100.0,
                            "Gross_Wt", d(x, "TFGross_Wt"), "Net_Wt", d(x, "TFNet_Wt"), "Price", d(x, "TFTag_Price"),
                            "DateTime", fmt(s(x, "Date"), "MM/dd/yyyy HH:mm:ss")));
        }
        return tree.entrySet().stream().map(e -> o("Region", e.getKey(), "clusterMngDtl", e.getValue().entrySet().stream()
                .map(m -> o("Manager", m.getKey(), "branchDtl", m.getValue())).collect(Collectors.toList()))).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- ERP data

    private List<JsonObject> stock() {
        return data.getAsJsonArray("stock").asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private List<JsonObject> items(List<String> codes) {
        return stock().stream().filter(i -> codes.contains(s(i, "Item_Code"))).collect(Collectors.toList());
    }

    /** A sold entry joined with its stock item (the entry's own fields win). */
    private JsonObject withItem(JsonObject x) {
        JsonObject j = items(List.of(s(x, "Item_Code"))).stream().findFirst().orElse(new JsonObject()).deepCopy();
        x.entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
        return j;
    }

    private List<JsonObject> sold(String loc, String from, String to) {
        return data.getAsJsonArray("sold").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> at(loc, s(x, "Location_Name")) && day(s(x, "Date")).compareTo(from) >= 0 && day(s(x, "Date")).compareTo(to) <= 0)
                .collect(Collectors.toList());
    }

    private Object soldRows(Req r, Function<JsonObject, JsonObject> form) {
        List<String> codes = codes(r.body);
        return data.getAsJsonArray("sold").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> codes.contains(s(x, "Item_Code"))).map(x -> form.apply(withItem(x))).collect(Collectors.toList());
    }

    private String status(String code) {
        for (JsonElement x : data.getAsJsonArray("sold"))
            if (s(x, "Item_Code").equals(code)) return "Sold at " + s(x, "Location_Name") + " on " + s(x, "Date");
        for (JsonElement x : data.getAsJsonArray("transfers"))
            if (s(x, "Item_Code").equals(code)) return "Transferred from " + s(x, "From") + " to " + s(x, "To") + " on " + s(x, "Date");
        List<JsonObject> i = items(List.of(code));
        return i.isEmpty() ? "Not in ERP" : "In stock at " + s(i.get(0), "Location_Name");
    }

    private List<JsonObject> transfers(String date, Predicate<JsonObject> p) {
        return data.getAsJsonArray("transfers").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(t -> day(s(t, "Date")).equals(day(date)) && p.test(t)).collect(Collectors.toList());
    }

    private Object count(Req r, String param, String side, String other, String name) {
        Map<String, Integer> n = new LinkedHashMap<>();
        List<String> codes = codes(r.body);
        for (JsonObject t : transfers(r.q("Date"), t -> at(r.q(param), s(t, side)) && codes.contains(s(t, "Item_Code"))))
            n.merge(s(t, other), 1, Integer::sum);
        return n.entrySet().stream().map(e -> o(name, e.getKey(), "qty", e.getValue())).collect(Collectors.toList());
    }

    private JsonObject totals(List<String> codes) {
        List<JsonObject> l = items(codes);
        return o("qty", l.stream().mapToDouble(i -> d(i, "Qty")).sum(), "gw", l.stream().mapToDouble(i -> d(i, "Gross_Wt")).sum(),
                "pw", l.stream().mapToDouble(i -> d(i, "Net_Wt")).sum(), "cp", l.stream().mapToDouble(i -> d(i, "Tag_Price")).sum());
    }

    private List<String> distinct(String field) {
        return stock().stream().map(i -> s(i, field)).filter(v -> !v.isEmpty()).distinct().collect(Collectors.toList());
    }

    private String range(String field, boolean min) {
        return String.valueOf(stock().stream().mapToDouble(i -> d(i, field)).reduce(min ? Math::min : Math::max).orElse(0));
    }

    // ---------------------------------------------------------------- HTTP and JSON helpers

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        synchronized (this) {
            requests.add(ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
        }
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.US);
                // callers pre-escape spaces as "%20", which Retrofit encodes once more
                r.q.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).replace("%20", " "));
            }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!text.isBlank()) {
            try {
                r.body = JsonParser.parseString(text);
                // an @Body String goes out JSON-quoted through Gson; its content may itself be JSON
                if (r.body.isJsonPrimitive() && r.body.getAsString().trim().matches("(?s)[\\[{].*"))
                    r.body = JsonParser.parseString(r.body.getAsString());
            } catch (RuntimeException e) {
                r.body = new JsonPrimitive(text);
            }
        }
        String path = ex.getRequestURI().getPath();
        Function<Req, Object> h = (path.contains("/api/TagitIce/") ? erp : own).get(path.substring(path.lastIndexOf('/') + 1));
        int code = 200;
        String out, type = "application/json";
        try {
            Object res = h == null ? null : h.apply(r);
            if (h == null) {
                code = 404;
                out = "No endpoint " + path;
            } else if (res instanceof String) {
                out = (String) res;
                type = "text/plain";
            } else out = GSON.toJson(res);
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A JSON object from alternating names and values. */
    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            j.add((String) kv[i], GSON.toJsonTree(kv[i + 1] instanceof Double && (Double) kv[i + 1] % 1 == 0 ? (Object) ((Double) kv[i + 1]).longValue() : kv[i + 1]));
        return j;
    }

    /** A member looked up without regard to case (the app's holders and the callers differ in case). */
    private static JsonElement get(JsonElement e, String key) {
        if (e != null && e.isJsonObject())
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                if (m.getKey().equalsIgnoreCase(key)) return m.getValue();
        return JsonNull.INSTANCE;
    }

    private static String s(JsonElement e, String key) {
        JsonElement v = get(e, key);
        return v.isJsonPrimitive() ? v.getAsString() : "";
    }

    private static double d(JsonElement e, String key) {
        String v = s(e, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** The object member key of o, created when absent. */
    private static JsonObject sub(JsonObject o, String key) {
        if (!get(o, key).isJsonObject()) o.add(key, new JsonObject());
        return get(o, key).getAsJsonObject();
    }

    private static List<String> list(JsonObject o, String key) {
        return codes(get(o, key));
    }

    /** Every string in a body: itself, the items of an array, the strings in an object's arrays. */
    private static List<String> codes(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e.isJsonPrimitive()) out.add(e.getAsString());
        else if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.addAll(codes(x)));
        else if (e.isJsonObject()) e.getAsJsonObject().entrySet().stream().filter(m -> m.getValue().isJsonArray())
                .forEach(m -> out.addAll(codes(m.getValue())));
        return out;
    }

    /** True when a filter value ("All" or empty: any) matches. */
    private static boolean at(String filter, String value) {
        return filter.isEmpty() || filter.equalsIgnoreCase("All") || filter.equals(value);
    }

    private static final String[] DATES = {"dd MMM yyyy HH:mm:ss", DT, "dd/MMM/yyyy HH:mm:ss",
            "d-MMM-yyyy", "d-M-yyyy", "d/M/yyyy", "d MMM yyyy", "yyyy-MM-dd"};

    /** Reads the date forms the app sends and stores. */
    private static Date when(String text) {
        for (String p : DATES) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(text.trim(), pos);
            if (d != null && pos.getIndex() == text.trim().length()) return d;
        }
        return null;
    }

    private static String fmt(String text, String pattern) {
        Date d = when(text);
        return d == null ? text : new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /** yyyyMMdd of a date text, "" when it is not a date. */
    private static String day(String text) {
        return when(text) == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(when(text));
    }
}
