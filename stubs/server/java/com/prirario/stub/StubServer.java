// Stand-in for the sync server (tests and development): ISyncService over Hessian and the files under resources_url, on 127.0.0.1.
package com.prirario.stub;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.prirario.model.ApplicationLog;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;
import com.prirario.service.ISyncService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Serves every ISyncService call at SERVICE_PATH and the files at FILES_PATH, both computed from the
 * data set stubserver/data.txt. Pages come from stubserver/files/; images, the PDF chart and the
 * video are generated for each name the data holds. The make and dbVersion arguments are ignored,
 * whatever slot they come in. Received logs, orders and sell sheets are kept in the public lists and
 * printed. Tests: {@code StubServer s = StubServer.start(StubServer.PORT); ... s.stop();}
 */
public class StubServer implements ISyncService {

    public static final int PORT = 18080;
    public static final String SERVICE_PATH = "/accessories/syncService";
    public static final String FILES_PATH = "/accessories/resources/";

    /** An order as received, with the addresses it is sent to. */
    public record Order(Orders order, List<OrderDetail> details, List<String> recipients) {
    }

    /** A sell sheet request, with the sheet built for it. */
    public record SellSheet(Integer dealerId, Integer vehicleId, Integer terms, String interestRate, boolean showPayment,
                            String recipients, String text) {
    }

    public final List<ApplicationLog> logs = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<SellSheet> sellSheets = new CopyOnWriteArrayList<>();

    private final Map<String, List<Map<String, String>>> data = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SerializerFactory serializerFactory = new SerializerFactory(StubServer.class.getClassLoader());
    private HttpServer http;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    /** Loads the data set and serves it on 127.0.0.1:port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.load();
        HessianSkeleton skeleton = new HessianSkeleton(server, ISyncService.class);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext(SERVICE_PATH, exchange -> {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                skeleton.invoke(in, reply, server.serializerFactory);
                exchange.sendResponseHeaders(200, reply.size());
            } catch (Exception e) {
                e.printStackTrace();
                reply.reset();
                exchange.sendResponseHeaders(500, -1);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                reply.writeTo(out);
            }
        });
        server.http.createContext(FILES_PATH, server::serveFile);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        System.out.println("[stub] serving http://127.0.0.1:" + port + SERVICE_PATH + " and " + FILES_PATH);
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Sets one field of a record (kind and id as in data.txt) and marks it changed now, so the next
     * sync brings it. Example: {@code update("product", 1011, "name", "Roof Rack Pro")}.
     */
    public void update(String kind, Object id, String field, String value) {
        Map<String, String> record = find(kind, id);
        record.put(field, value);
        record.put("_modified", String.valueOf(System.currentTimeMillis()));
    }

    // ---- ISyncService ----

    @Override
    public Date getServerTime() {
        return new Date();
    }

    @Override
    public void logMessage(ApplicationLog log) {
        if (log == null) {
            throw new IllegalArgumentException("No log");
        }
        logs.add(log);
        System.out.println("[stub] log " + describe(log));
    }

    @Override
    public String appVersion(String platform, Map<String, Object> dbVersion) {
        return setting("version." + platform);
    }

    @Override
    public String getAlternativeContact(String make, String dbVersion, Map<String, Object> params) {
        return setting("alternativeContact");
    }

    @Override
    public List<Chart> getCharts(String make, String dbVersion, Date time, Long projectId, Map<String, Object> params) {
        return build(Chart.class, all("chart").filter(r -> eq(projectId, r.get("vId"))
                && eq(param(params, "dealerId"), r.get("dId")) && changed(time, r)));
    }

    @Override
    public List<Dealer> getDealers(String make, String dbVersion, Date lastTime, Long projectId, Map<String, Object> params) {
        return build(Dealer.class, all("dealer").filter(r -> eq(param(params, "dealerId"), r.get("dealerId")) && changed(lastTime, r)));
    }

    @Override
    public List<Vehicle> getVehicles(String make, String dbVersion, Date lastTime, Long projectId, Map<String, Object> params) {
        return build(Vehicle.class, all("vehicle").filter(r -> eq(projectId, r.get("id")) && changed(lastTime, r)));
    }

    @Override
    public List<Product> getProducts(String make, String dbVersion, Date lastTime, Long projectId, Map<String, Object> params) {
        return build(Product.class, all("product").filter(r -> eq(projectId, r.get("vId")) && changed(lastTime, r))
                .map(r -> priced(r, 1)));
    }

    /** One price per product and dealer: the product's prices times the dealer's _priceFactor. */
    @Override
    public List<ProductPrice> getProductPrices(String make, String dbVersion, Date lastTime, Long projectId, Map<String, Object> params) {
        return build(ProductPrice.class, all("product").filter(p -> p.get("price") != null && eq(projectId, p.get("vId")))
                .flatMap(p -> all("dealer").filter(d -> eq(param(params, "dealerId"), d.get("dealerId")) && changed(lastTime, p, d))
                        .map(d -> {
                            Map<String, String> priced = priced(p, Double.parseDouble(d.get("_priceFactor")));
                            Map<String, String> row = new LinkedHashMap<>();
                            row.put("id", String.valueOf(Long.parseLong(d.get("dealerId")) * 100000 + Long.parseLong(p.get("productId"))));
                            row.put("productId", p.get("productId"));
                            row.put("dId", d.get("dealerId"));
                            row.put("vehicleId", p.get("vId"));
                            priced.forEach((k, v) -> {
                                if (k.matches("price|termPrice\\d")) row.put(k, v);
                            });
                            return row;
                        })));
    }

    @Override
    public Map<String, String> getDisplayImages(String make, Map<String, Object> params) {
        return all("setting").filter(r -> r.get("name").matches("(SPLASH|CONFIRM)_IMAGE.*"))
                .collect(Collectors.toMap(r -> r.get("name"), r -> r.get("value"), (a, b) -> b, HashMap::new));
    }

    @Override
    public Dealer getDealerByNumber(String make, String dbVersion, String dealerNumber, Map<String, Object> params) {
        return getDealerByCode(make, dbVersion, dealerNumber, params);
    }

    @Override
    public Dealer getDealerByCode(String make, String dbVersion, String dealerCode, Map<String, Object> params) {
        return build(Dealer.class, all("dealer").filter(r -> dealerCode != null && dealerCode.trim().equals(r.get("dealerCode"))))
                .stream().findFirst().orElse(null);
    }

    /**
     * Consumer orders go to the dealer's order address and the customer; dealer orders to the sales
     * rep, the departments flagged "true", the customer and the other addresses.
     */
    @Override
    public void sendOrder(String make, String dbVersion, Orders order, List<OrderDetail> orderDetails, Map<String, Object> params) {
        Dealer dealer = order == null ? null : (Dealer) get(order, "dealer");
        Map<String, String> dealerRecord = dealer == null ? null : find("dealer", get(dealer, "dealerId"));
        if (dealerRecord == null) {
            throw new IllegalArgumentException("Unknown dealer");
        }
        if (orderDetails == null || orderDetails.isEmpty()) {
            throw new IllegalArgumentException("The order has no items");
        }
        if (get(order, "customerEmail") == null && get(order, "email") == null) {
            throw new IllegalArgumentException("The order has no customer email");
        }
        List<String> to = new ArrayList<>();
        if ("true".equals(get(order, "fromDealer"))) {
            to.add((String) get(order, "salesRepEmail"));
            to.add("true".equals(get(order, "sendOnSale")) ? (String) get(order, "salesEmail") : null);
            to.add("true".equals(get(order, "sendOnFAndI")) ? (String) get(order, "fAndIEmail") : null);
            to.add("true".equals(get(order, "sendOnService")) ? (String) get(order, "serviceEmail") : null);
            to.add((String) get(order, "otherEmail1"));
            to.add((String) get(order, "otherEmail2"));
        } else {
            to.add(dealerRecord.get("_orderEmail"));
        }
        to.add((String) (get(order, "customerEmail") != null ? get(order, "customerEmail") : get(order, "email")));
        to = to.stream().filter(s -> s != null && !s.trim().isEmpty()).distinct().collect(Collectors.toList());
        orders.add(new Order(order, orderDetails, to));
        System.out.println("[stub] order to " + to + " " + describe(order) + " items " + orderDetails.stream().map(StubServer::describe).collect(Collectors.toList()));
    }

    /** One map per production year, newest first: {year: [{vehicleId: "model type||image"}, ...]}. */
    @Override
    public List<Map<Long, List<Map<Long, String>>>> getCarYears(String make, String dbVersion, Map<String, Object> params) {
        Map<Long, List<Map<Long, String>>> years = new TreeMap<>(Comparator.reverseOrder());
        all("vehicle").filter(r -> "1".equals(r.get("productionFlag"))).sorted(Comparator.comparing(r -> r.get("model"))).forEach(r -> {
            Map<Long, String> car = new HashMap<>();
            car.put(Long.valueOf(r.get("id")), r.get("model") + " " + r.get("type") + "||" + r.get("image"));
            years.computeIfAbsent(Long.valueOf(r.get("year")), y -> new ArrayList<>()).add(car);
        });
        List<Map<Long, List<Map<Long, String>>>> result = new ArrayList<>();
        years.forEach((year, cars) -> {
            Map<Long, List<Map<Long, String>>> entry = new HashMap<>();
            entry.put(year, cars);
            result.add(entry);
        });
        return result;
    }

    /** The dealers nearest to the ZIP found in any argument; an unknown ZIP gives none. */
    @Override
    public List<Dealer> getNearestDealers(String make, String latitude, String longitude, Map<String, Object> params) {
        Map<String, String> zip = Stream.of(longitude, latitude, make).map(s -> s == null ? null : find("zip", s.trim()))
                .filter(r -> r != null).findFirst().orElse(null);
        if (zip == null) {
            return new ArrayList<>();
        }
        return build(Dealer.class, all("dealer").sorted(Comparator.comparingDouble(d -> distance(zip, find("zip", d.get("_zip"))))).limit(5));
    }

    /**
     * Builds the sheet of the vehicle's accessories with the dealer's prices (priceMode 1: dealer
     * price, 2: none, else MSRP) and, when asked, the monthly payment over the terms at the rate.
     */
    @Override
    public String getSellSheet(Integer dealerId, Integer vehicleId, Integer terms, String interestRate, boolean showPayment, String recipients) {
        Map<String, String> dealer = find("dealer", dealerId);
        Map<String, String> vehicle = find("vehicle", vehicleId);
        if (dealer == null || vehicle == null) {
            return "Unknown dealer or vehicle";
        }
        if (recipients == null || !Arrays.stream(recipients.split(",")).allMatch(s -> s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return "Invalid recipient: " + recipients;
        }
        double rate;
        try {
            rate = Double.parseDouble(interestRate);
        } catch (RuntimeException e) {
            return "Invalid interest rate: " + interestRate;
        }
        String mode = dealer.get("priceMode");
        StringBuilder text = new StringBuilder(dealer.get("displayName") + " - " + vehicle.get("year") + " " + vehicle.get("model") + " " + vehicle.get("type") + "\n");
        all("product").filter(p -> p.get("vId").equals(vehicle.get("id")) && "ACCESSORY".equals(p.get("type")) && "1".equals(p.get("productionFlag")))
                .sorted(Comparator.comparing(p -> Integer.valueOf(p.get("sortIndex")))).forEach(p -> {
                    text.append(p.get("name"));
                    if (!"2".equals(mode)) {
                        double price = Double.parseDouble(priced(p, "1".equals(mode) ? Double.parseDouble(dealer.get("_priceFactor")) : 1).get("price"));
                        text.append(String.format(" $%.2f", price));
                        if (showPayment) {
                            text.append(String.format(" or $%.0f/month over %d months at %s%%", monthly(price, terms, rate), terms, interestRate));
                        }
                    }
                    text.append('\n');
                });
        sellSheets.add(new SellSheet(dealerId, vehicleId, terms, interestRate, showPayment, recipients, text.toString()));
        System.out.println("[stub] sell sheet to " + recipients + ":\n" + text);
        return "success";
    }

    // ---- files ----

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
        byte[] body;
        try (InputStream page = StubServer.class.getClassLoader().getResourceAsStream("stubserver/files/" + name)) {
            body = page != null ? page.readAllBytes() : known(name) ? files.computeIfAbsent(name, StubServer::generate) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0, to = body.length - 1;
        boolean partial = range != null && range.matches("bytes=\\d+-\\d*");
        if (partial) {
            String[] bounds = range.substring(6).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(partial ? 206 : 200, head ? -1 : to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body, from, to - from + 1);
            }
        }
    }

    /** True when some value of the data set names the file. */
    private boolean known(String name) {
        return data.values().stream().flatMap(List::stream).flatMap(r -> r.values().stream())
                .flatMap(v -> Arrays.stream(v.split("\\|\\|"))).anyMatch(name::equals);
    }

    private static byte[] generate(String name) {
        try {
            if (name.endsWith(".pdf")) {
                return pdf("Application chart " + name.replaceAll("[()\\\\]", ""));
            }
            return name.endsWith(".avi") ? avi(name) : image(name, name.endsWith(".png") ? "png" : "jpg", 160, 120);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] image(String seed, String format, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, y < height / 4 ? Color.WHITE.getRGB() : seed.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** One page PDF with the given line of text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 14 Tf 30 90 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Two-second Motion-JPEG AVI, 10 frames of 160x120 at 5 fps. */
    private static byte[] avi(String seed) throws IOException {
        int width = 160, height = 120, frames = 10;
        ByteArrayOutputStream movi = new ByteArrayOutputStream(), index = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            byte[] frame = image(seed + i, "jpg", width, height);
            index.write(le("00dc", 0x10, movi.size() + 4, frame.length));
            movi.write(chunk("00dc", frame));
        }
        return chunk("RIFF", "AVI ",
                chunk("LIST", "hdrl", chunk("avih", le(200000, 0, 0, 0x10, frames, 0, 1, 0, width, height, 0, 0, 0, 0)),
                        chunk("LIST", "strl",
                                chunk("strh", le("vids", "MJPG", 0, (short) 0, (short) 0, 0, 1, 5, 0, frames, 0, -1, 0,
                                        (short) 0, (short) 0, (short) width, (short) height)),
                                chunk("strf", le(40, width, height, (short) 1, (short) 24, "MJPG", width * height * 3, 0, 0, 0, 0)))),
                chunk("LIST", "movi", movi.toByteArray()), chunk("idx1", index.toByteArray()));
    }

    /** Little-endian bytes of Integers, Shorts, four-letter Strings and byte arrays. */
    private static byte[] le(Object... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object value : values) {
            byte[] bytes = value instanceof byte[] ? (byte[]) value : value instanceof String ? ((String) value).getBytes(StandardCharsets.ISO_8859_1)
                    : value instanceof Short ? ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((Short) value).array()
                    : ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) value).array();
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    private static byte[] chunk(String id, Object... parts) {
        byte[] body = le(parts);
        return le(id, body.length, body, new byte[body.length % 2]);
    }

    // ---- data ----

    private void load() throws IOException {
        Map<String, Map<String, String>> defaults = new HashMap<>();
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubserver/data.txt")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String kind = line.substring(0, line.indexOf(' '));
                Map<String, String> record = new LinkedHashMap<>();
                for (String pair : line.substring(kind.length()).split(";")) {
                    record.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
                }
                if (kind.equals("default")) {
                    defaults.put(record.remove("kind"), record);
                } else {
                    defaults.getOrDefault(kind, new HashMap<>()).forEach(record::putIfAbsent);
                    data.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(record);
                }
            }
        }
    }

    private Stream<Map<String, String>> all(String kind) {
        return data.getOrDefault(kind, new ArrayList<>()).stream();
    }

    /** The record of the kind whose first value is id. */
    private Map<String, String> find(String kind, Object id) {
        return all(kind).filter(r -> r.values().iterator().next().equals(String.valueOf(id))).findFirst().orElse(null);
    }

    private String setting(String name) {
        Map<String, String> record = find("setting", name);
        return record == null ? null : record.get("value");
    }

    /** Copy of a product record with its price times factor and the term prices computed from it. */
    private Map<String, String> priced(Map<String, String> product, double factor) {
        Map<String, String> result = new LinkedHashMap<>(product);
        if (product.get("price") != null) {
            double price = Math.round(Double.parseDouble(product.get("price")) * factor * 100) / 100.0;
            result.put("price", String.valueOf(price));
            String[] terms = setting("terms").split(",");
            for (int i = 0; i < terms.length; i++) {
                result.put("termPrice" + (i + 1), String.valueOf(monthly(price, Integer.parseInt(terms[i]), Double.parseDouble(setting("termRate")))));
            }
        }
        return result;
    }

    private static double monthly(double price, int terms, double rate) {
        return Math.ceil(price / terms * Math.pow(1 + rate / 1200, terms));
    }

    private static double distance(Map<String, String> a, Map<String, String> b) {
        return Math.hypot(Double.parseDouble(a.get("lat")) - Double.parseDouble(b.get("lat")),
                Double.parseDouble(a.get("lon")) - Double.parseDouble(b.get("lon")));
    }

    @SafeVarargs
    private static boolean changed(Date since, Map<String, String>... records) {
        return since == null || Arrays.stream(records).anyMatch(r -> !date(r.getOrDefault("_modified", "0")).before(since));
    }

    private static boolean eq(Object wanted, String value) {
        return wanted == null || String.valueOf(wanted).equals(value);
    }

    private static Object param(Map<String, Object> params, String key) {
        return params == null ? null : params.get(key);
    }

    private static Date date(String value) {
        try {
            return value.matches("\\d+") ? new Date(Long.parseLong(value)) : new SimpleDateFormat("yyyy-MM-dd").parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException(value, e);
        }
    }

    /** Model objects from records: each key not starting with "_" names a field of the class. */
    private static <T> List<T> build(Class<T> type, Stream<Map<String, String>> records) {
        return records.map(record -> {
            try {
                T object = type.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, String> e : record.entrySet()) {
                    if (!e.getKey().startsWith("_") && !e.getValue().isEmpty()) {
                        Field field = type.getDeclaredField(e.getKey());
                        Class<?> t = field.getType();
                        field.setAccessible(true);
                        field.set(object, t == String.class ? e.getValue() : t == Date.class ? date(e.getValue())
                                : MethodType.methodType(t).wrap().returnType().getMethod("valueOf", String.class).invoke(null, e.getValue()));
                    }
                }
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type.getSimpleName() + " " + record, e);
            }
        }).collect(Collectors.toList());
    }

    private static Object get(Object object, String field) {
        try {
            Field f = object.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "Class{field=value, ...}" of the non-transient fields, for the console. */
    private static String describe(Object object) {
        if (object == null || !object.getClass().getName().startsWith("com.prirario.model.")) {
            return String.valueOf(object);
        }
        return object.getClass().getSimpleName() + Arrays.stream(object.getClass().getDeclaredFields())
                .filter(f -> (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0)
                .map(f -> f.getName() + "=" + describe(get(object, f.getName()))).collect(Collectors.joining(", ", "{", "}"));
    }
}
