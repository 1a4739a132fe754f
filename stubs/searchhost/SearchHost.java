// SearchHost: a stand-in for the torrent search sites that the app's engines
// query, which cannot be reached here. It is a test fixture, not part of the app.
// It serves catalogue.txt as search results and result pages, redirects search
// forms, and serves a fake companion .apk. JDK only; compiles with --release 8.
package searchhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchHost {

    private static final int PER_PAGE = 10;
    private static final byte[] APK = makeApk(262267);
    private static final Pattern RESULT_PAGE = Pattern.compile("^/[^/]+/([0-9a-fA-F]{40})\\.html$");
    private static final Pattern RANGE = Pattern.compile("^bytes=(\\d{1,9})-(\\d{0,9})$");

    /** One catalogue line plus its derived hash and magnet link. */
    private static final class Entry {
        String title, sizeText, date, hash, magnet;
        long bytes;
        int popularity;
    }

    public static HttpServer start(int port, File catalogue) throws IOException {
        final List<Entry> entries = load(catalogue);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, entries));
        // Several requests arrive at once. Daemon threads, so idle workers
        // do not keep the JVM alive after server.stop(0).
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "searchhost");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File catalogue = new File(args.length > 1 ? args[1] : "stubs/searchhost/catalogue.txt");
        start(port, catalogue);
        System.out.println("SearchHost listening on http://127.0.0.1:" + port + "/ (catalogue " + catalogue + ")");
    }

    // ---- catalogue ----

    /** Reads "title TAB size TAB date TAB popularity" lines; skips blanks and # comments. */
    private static List<Entry> load(File file) throws IOException {
        List<Entry> entries = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            if (f.length != 4) throw new IOException("bad catalogue line: " + line);
            Entry e = new Entry();
            e.title = f[0].trim();
            e.sizeText = f[1].trim();
            e.bytes = parseSize(e.sizeText);
            e.date = f[2].trim();
            e.popularity = Integer.parseInt(f[3].trim());
            e.hash = sha1Hex(e.title);
            e.magnet = "magnet:?xt=urn:btih:" + e.hash + "&dn=" + encode(e.title);
            entries.add(e);
        }
        return entries;
    }

    /** "2.8 GB" -> bytes (KB, MB and GB are powers of 1024). */
    private static long parseSize(String text) {
        String[] p = text.split(" ");
        String unit = p.length > 1 ? p[1].toUpperCase(Locale.ROOT) : "B";
        int shift = unit.equals("GB") ? 30 : unit.equals("MB") ? 20 : unit.equals("KB") ? 10 : 0;
        return (long) (Double.parseDouble(p[0]) * (1L << shift));
    }

    /** SHA-1 of the UTF-8 bytes as 40 lowercase hex characters. */
    private static String sha1Hex(String text) throws IOException {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Deterministic bytes standing in for the companion app. */
    private static byte[] makeApk(int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) b[i] = (byte) (i * 31 + i / 251);
        return b;
    }

    // ---- request handling ----

    private static void handle(HttpExchange ex, List<Entry> entries) {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            System.out.println(method + " " + ex.getRequestURI());
            Matcher m = RESULT_PAGE.matcher(path);
            if (path.endsWith(".apk")) {
                serveApk(ex);
            } else if (method.equals("GET") && m.matches()) {
                serveResult(ex, entries, m.group(1).toLowerCase(Locale.ROOT));
            } else if (method.equals("POST") && type.startsWith("application/x-www-form-urlencoded")) {
                // A search form: redirect to the search for its first field's value.
                String first = readBody(ex).split("&")[0];
                String value = decode(first.substring(first.indexOf('=') + 1));
                ex.getResponseHeaders().set("Location", "/s/" + encode(value) + "/1.html");
                ex.sendResponseHeaders(302, -1);
            } else {
                serveSearch(ex, entries, path);
            }
        } catch (Exception e) {
            System.out.println("error: " + e);
            try {
                ex.sendResponseHeaders(500, -1); // fails if headers went out already; fine
            } catch (IOException ignored) {
                // nothing more to tell this client
            }
        } finally {
            ex.close();
        }
    }

    /** The companion app stand-in; honours a single "Range: bytes=a-b" (b may be missing). */
    private static void serveApk(HttpExchange ex) throws IOException {
        int total = APK.length, from = 0, to = total - 1, code = 200;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(Integer.parseInt(m.group(2)), total - 1);
            }
            if (!m.matches() || from >= total || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        send(ex, code, "application/vnd.android.package-archive", APK, from, to - from + 1);
    }

    /** The page of one result, found by its info hash; 404 if unknown. */
    private static void serveResult(HttpExchange ex, List<Entry> entries, String hash) throws IOException {
        for (Entry e : entries) {
            if (!e.hash.equals(hash)) continue;
            String title = escape(e.title), magnet = escape(e.magnet);
            sendHtml(ex, 200, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>\n"
                    + "<p><a href=\"" + magnet + "\">" + magnet + "</a></p></body></html>\n");
            return;
        }
        sendHtml(ex, 404, "<html><body><h1>Not found</h1><p>No result " + escape(hash) + ".</p></body></html>\n");
    }

    /** A search: words, ordering and page come from the path after the key, the query and the body. */
    private static void serveSearch(HttpExchange ex, List<Entry> entries, String path) throws IOException {
        int slash = path.indexOf('/', 1);
        String query = ex.getRequestURI().getRawQuery();
        List<String> tokens = new ArrayList<>();
        tokenize(decode(slash < 0 ? "" : path.substring(slash + 1)), tokens);
        tokenize(decode(query == null ? "" : query), tokens);
        tokenize(decode(readBody(ex)), tokens);

        List<String> words = words(tokens);
        for (String t : tokens) { // hex of UTF-8 keywords: "6c696e7578" = linux
            String text = hexToUtf8(t);
            if (text == null) continue;
            List<String> inner = new ArrayList<>();
            tokenize(text, inner);
            words.addAll(words(inner));
        }

        List<Entry> hits = new ArrayList<>();
        for (Entry e : entries) {
            String title = e.title.toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (title.contains(w)) {
                    hits.add(e);
                    break;
                }
            }
        }
        Comparator<Entry> order = ordering(tokens);
        if (order != null) Collections.sort(hits, order); // stable: ties keep catalogue order

        int page = page(tokens);
        long start = (long) (page - 1) * PER_PAGE;
        List<Entry> shown = start >= hits.size() ? Collections.<Entry>emptyList()
                : hits.subList((int) start, (int) Math.min(hits.size(), start + PER_PAGE));
        System.out.println("  words " + words + ", page " + page + ", " + hits.size() + " hits");

        // Every result twice, in two markups, so each engine's parser finds its own.
        StringBuilder a = new StringBuilder(), b = new StringBuilder();
        for (Entry e : shown) {
            String link = "<a href=\"" + e.hash + ".html\">" + escape(e.title) + "</a>";
            String size = escape(e.sizeText), magnet = escape(e.magnet);
            a.append("<dl class=\"item\"><dt>" + link + "</dt><dd class=\"attr\"><b>" + e.date + "</b> <b>" + size
                    + "</b> <b>" + e.popularity + "</b></dd><dd><a href=\"" + magnet + "\">" + magnet + "</a></dd></dl>\n");
            b.append("<p class=\"dt\">" + link + "</p><p class=\"attr\"><b>" + e.popularity + "</b> <b>" + size
                    + "</b> <b>" + e.date + " 00:00:00</b></p>\n");
        }
        sendHtml(ex, 200, "<html><head><title>Search</title></head><body>\n" + a + b + "</body></html>\n");
    }

    // ---- search helpers ----

    /** Splits on every code point that is not a letter or digit. */
    private static void tokenize(String text, List<String> out) {
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i <= text.length(); ) {
            int cp = i < text.length() ? text.codePointAt(i) : ' ';
            i += Character.charCount(cp);
            if (Character.isLetterOrDigit(cp)) {
                cur.appendCodePoint(cp);
            } else if (cur.length() > 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
    }

    /** Lowercased words: tokens that are not all digits; ASCII-only ones need 3+ characters. */
    private static List<String> words(List<String> tokens) {
        List<String> words = new ArrayList<>();
        for (String t : tokens) {
            boolean ascii = t.chars().allMatch(c -> c < 128);
            if (!isNumber(t) && !(ascii && t.length() < 3)) words.add(t.toLowerCase(Locale.ROOT));
        }
        return words;
    }

    /** Newest, largest or most popular first, as the tokens ask (in that priority); null = catalogue order. */
    private static Comparator<Entry> ordering(List<String> tokens) {
        boolean date = false, size = false, hot = false;
        for (String raw : tokens) {
            String t = raw.toLowerCase(Locale.ROOT);
            date |= t.contains("time") || t.contains("date") || t.equals("id") || t.equals("create") || t.equals("dt");
            size |= t.contains("size") || t.contains("length") || t.equals("sz");
            hot |= t.contains("hot") || t.contains("hits") || t.contains("click") || t.contains("downloads")
                    || t.contains("views") || t.contains("requests");
        }
        if (date) return (x, y) -> y.date.compareTo(x.date);
        if (size) return (x, y) -> Long.compare(y.bytes, x.bytes);
        if (hot) return (x, y) -> Integer.compare(y.popularity, x.popularity);
        return null;
    }

    /**
     * The number after "page", "p" or "pg"; else, when the numbers begin with 0 (sort codes
     * before the page, as in "abc-0-2-1.html"), the last number; else the first number >= 1; else 1.
     */
    private static int page(List<String> tokens) {
        for (int i = 0; i + 1 < tokens.size(); i++) {
            String t = tokens.get(i).toLowerCase(Locale.ROOT);
            boolean marker = t.equals("page") || t.equals("p") || t.equals("pg");
            if (marker && isNumber(tokens.get(i + 1))) return Math.max(1, toInt(tokens.get(i + 1)));
        }
        List<Integer> numbers = new ArrayList<>();
        for (String t : tokens) {
            if (isNumber(t)) numbers.add(toInt(t));
        }
        if (!numbers.isEmpty() && numbers.get(0) == 0) return Math.max(1, numbers.get(numbers.size() - 1));
        for (int n : numbers) {
            if (n >= 1) return n;
        }
        return 1;
    }

    private static boolean isNumber(String t) {
        return !t.isEmpty() && t.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    private static int toInt(String digits) {
        return digits.length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(digits);
    }

    /** The strict UTF-8 text of an even-length hex token of 4+ characters, or null. */
    private static String hexToUtf8(String t) {
        if (t.length() < 4 || t.length() % 2 != 0 || !t.matches("[0-9a-fA-F]+")) return null;
        byte[] bytes = new byte[t.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return null;
        }
    }

    // ---- I/O and text helpers ----

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendHtml(HttpExchange ex, int code, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        send(ex, code, "text/html; charset=utf-8", body, 0, body.length);
    }

    /** Sends a body (never empty here); a HEAD request gets the headers only. */
    private static void send(HttpExchange ex, int code, String type, byte[] body, int off, int len) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, off, len);
        }
    }

    /** URL-decodes as UTF-8; a malformed % sequence keeps the raw text. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
