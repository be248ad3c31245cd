package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the app's servers (every host), reached as an HTTP proxy. http: absolute-form requests;
 * https: CONNECT, then TLS ended here with the key store's certificate (its DNS names are the hosts served).
 * Answers by path from in-memory state seeded from data/<area>.json; each area adds routes in <Area>Routes.
 */
public final class Backend implements Closeable {

    public interface Route {
        /** JSONObject/JSONArray/Boolean/Number = JSON, String = text, byte[] = file, Reply = as given, null = 404. */
        Object answer(Exchange x) throws Exception;
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static final class Exchange {
        public String method, scheme, host, path, rawQuery, body, rest, answer;
        public byte[] bytes;
        public int status;
        public final Map<String, String> query = new LinkedHashMap<>(), headers = new LinkedHashMap<>();

        public String q(String name) {
            return query.get(name);
        }

        /** The body as a JSON object (empty if it is not one). */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** The hex of the "data" query parameter (or the body's "Data"/"data" field), decrypted with the first key that fits. */
        public String dataText(String... keys) {
            String hex = query.containsKey("data") ? query.get("data") : str(json(), "Data");
            if (hex == null) return null;
            for (String key : keys) {
                try {
                    String text = decrypt(key, hex);
                    if (keys.length == 1 || text.startsWith("{") || text.startsWith("[")) return text;
                } catch (Exception wrongKey) {
                    // next key
                }
            }
            throw new IllegalArgumentException("data= does not decrypt with " + String.join(", ", keys));
        }

        public JSONObject data(String... keys) throws Exception {
            return new JSONObject(dataText(keys));
        }

        public JSONArray dataArray(String... keys) throws Exception {
            return new JSONArray(dataText(keys));
        }

        /** What the caller sent, however it sent it: data= decrypted, else a JSON body, else form and query fields. */
        public JSONObject input(String... keys) throws Exception {
            String text = dataText(keys);
            if (text != null) return new JSONObject(text);
            if (body.trim().startsWith("{")) return json();
            JSONObject o = new JSONObject(query);
            if (String.valueOf(headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) {
                parseQuery(body, o);
            }
            return o;
        }

        @Override
        public String toString() {
            return method + " " + scheme + "://" + host + path + (rawQuery != null ? "?" + rawQuery : "");
        }
    }

    private static final String ISO = "ISO-8859-1";
    private static final String[] AREAS = {"EntryRoutes", "HomeRoutes", "MessagesRoutes", "CoursesRoutes", "QuizRoutes",
            "LiveRoutes", "JobsRoutes", "ResumeRoutes", "UnivRoutes"};

    /** Every request, in order, with what was answered. */
    public final List<Exchange> requests = new CopyOnWriteArrayList<>();
    /** The OTP last sent by "SMS" to each mobile number. */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> seeds = new ConcurrentHashMap<>();
    private final Set<String> tlsHosts = new TreeSet<>();
    private final SecureRandom random = new SecureRandom();
    private final File dataDir = new File(System.getProperty("standin.data", "stubs/backend/data"));
    private final ServerSocket server;
    private final SSLSocketFactory tls;

    /** port 0 = any free port; keyStore = PKCS12 with the key and certificate that names the https hosts (null: http only). */
    public Backend(int port, String keyStore, String password) throws Exception {
        if (keyStore != null && new File(keyStore).exists()) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, password.toCharArray());
            }
            for (String alias : Collections.list(ks.aliases())) {
                X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
                Collection<List<?>> names = cert == null ? null : cert.getSubjectAlternativeNames();
                if (names != null) {
                    for (List<?> name : names) {
                        if (Integer.valueOf(2).equals(name.get(0))) tlsHosts.add(String.valueOf(name.get(1)));
                    }
                }
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            // the default provider (Conscrypt inside Robolectric); forcing SunJSSE breaks TLS for the whole JVM there
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            tls = ctx.getSocketFactory();
        } else {
            tls = null;
        }
        for (String area : AREAS) {
            try {
                Class.forName("standin." + area, true, Backend.class.getClassLoader())
                        .getDeclaredMethod("register", Backend.class).invoke(null, this);
            } catch (ClassNotFoundException notYet) {
                // that area has no routes yet
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stand-in:" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public Backend route(String path, Route r) {
        routes.put(path, r);
        return this;
    }

    /** Every path under pathPrefix (x.rest = the part after it), where no exact route matches. */
    public Backend prefix(String pathPrefix, Route r) {
        prefixes.put(pathPrefix, r);
        return this;
    }

    /** The in-memory state of an area: data/<area>.json as loaded on first use, then changed by the routes. */
    public synchronized JSONObject seed(String area) {
        return seeds.computeIfAbsent(area, a -> {
            try {
                File f = new File(dataDir, a + ".json");
                return f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                        : new JSONObject();
            } catch (Exception e) {
                throw new IllegalStateException("bad seed " + a + ".json", e);
            }
        });
    }

    /** What the real server sends by SMS: a new 6-digit OTP, printed on the console and kept. */
    public String sendOtp(String mobile) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        System.out.println("[stand-in] SMS to " + mobile + ": your OTP is " + otp);
        return otp;
    }

    public List<Exchange> requests(String path) {
        List<Exchange> list = new ArrayList<>();
        for (Exchange x : requests) {
            if (path.equals(x.path)) list.add(x);
        }
        return list;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    // JSON helpers

    public static Reply reply(int status, String type, byte[] body) {
        return new Reply(status, type, body);
    }

    /** A JSON object of key/value pairs; a null value is JSON null. */
    public static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        }
        return o;
    }

    /** The first of names present in o (any letter case), as text; null if none. */
    public static String str(JSONObject o, String... names) {
        for (String name : names) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.equalsIgnoreCase(name) && !o.isNull(k)) return o.opt(k).toString();
            }
        }
        return null;
    }

    /** As the app's EncryptDecrypt: AES/ECB/PKCS5Padding, key = MD5 of keyString, lower-case hex. */
    public static String encrypt(String keyString, String plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key(keyString));
        StringBuilder hex = new StringBuilder();
        for (byte b : c.doFinal(plain.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String decrypt(String keyString, String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key(keyString));
        return new String(c.doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String keyString) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(keyString.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    // the proxy

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();        // unbuffered: nothing of the TLS hello is read ahead
            OutputStream out = s.getOutputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            String scheme = "http";
            if (line[0].equals("CONNECT")) {
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                if (tls == null || !tlsHosts.contains(host)) {
                    System.out.println("[stand-in] refused CONNECT " + line[1]);
                    out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(ISO));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.createSocket(s, host, s.getPort(), true);
                ssl.setUseClientMode(false);
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                line = readLine(in).split(" ");
                headers = readHeaders(in);
                scheme = "https";
            }
            Exchange x = new Exchange();
            x.headers.putAll(headers);
            URI uri = URI.create(line[1].startsWith("/") ? scheme + "://" + headers.get("host") + line[1] : line[1]);
            x.method = line[0];
            x.scheme = uri.getScheme();
            x.host = uri.getHost();
            x.path = uri.getPath();
            x.rawQuery = uri.getRawQuery();
            parseQuery(x.rawQuery, x.query);
            x.bytes = readBody(in, headers);
            x.body = new String(x.bytes, StandardCharsets.UTF_8);
            requests.add(x);
            Reply r = answer(x);
            x.status = r.status;
            out.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type
                    + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO));
            out.write(r.body);
            out.flush();
        } catch (Exception e) {
            System.out.println("[stand-in] " + e);
        }
    }

    private Reply answer(Exchange x) {
        Route route = routes.get(x.path);
        x.rest = "";
        if (route == null) {
            String best = "";
            for (String p : prefixes.keySet()) {
                if (x.path.startsWith(p) && p.length() > best.length()) best = p;
            }
            route = prefixes.get(best);
            x.rest = x.path.substring(best.length());
        }
        Object a;
        try {
            synchronized (this) {
                a = route == null ? null : route.answer(x);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            a = reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (a == null) a = reply(404, "text/plain; charset=utf-8", ("no route " + x.path).getBytes(StandardCharsets.UTF_8));
        if (a instanceof Reply) return (Reply) a;
        if (a instanceof byte[]) return reply(200, "application/octet-stream", (byte[]) a);
        x.answer = a.toString();
        String type = a instanceof String ? "text/plain" : "application/json";
        return reply(200, type + "; charset=utf-8", x.answer.getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static void parseQuery(String raw, Object into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            try {
                String k = URLDecoder.decode(p[0], "UTF-8"), v = p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "";
                if (into instanceof JSONObject) ((JSONObject) into).put(k, v);
                else ((Map<String, String>) into).put(k, v);
            } catch (Exception e) {
                throw new IllegalArgumentException(kv, e);
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                b.write(in.readNBytes(n));
            }
            while (!readLine(in).isEmpty()) { }
            return b.toByteArray();
        }
        String length = h.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        for (String l; !(l = readLine(in)).isEmpty(); ) {
            int c = l.indexOf(':');
            h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
        }
        return h;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') b.write(c);
        }
        return b.toString(ISO);
    }

    /** java -cp ... standin.Backend [port [keyStore]] (or -Dstandin.port, -Dstandin.keyStore, -Dstandin.data). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8899);
        String keyStore = args.length > 1 ? args[1] : System.getProperty("standin.keyStore", "target/standin/keystore.p12");
        Backend b = new Backend(port, keyStore, "changeit");
        System.out.println("[stand-in] proxy on 127.0.0.1:" + b.port() + ", data from " + b.dataDir.getAbsolutePath());
        System.out.println("[stand-in] https hosts: " + (b.tls == null ? "none (no key store " + keyStore + ")" : b.tlsHosts));
        System.out.println("[stand-in] paths: " + new TreeMap<>(b.routes).keySet());
        System.out.println("[stand-in] path prefixes: " + new TreeMap<>(b.prefixes).keySet());
        Thread.currentThread().join();
    }
}
