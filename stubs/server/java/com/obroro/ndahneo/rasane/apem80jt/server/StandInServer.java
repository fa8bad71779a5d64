// Stand-in for the video site's servers (chart browse, search/videos API, player, stream bytes,
// captions, chart page, promo page, artist pictures). Used by the tests and the README's start example; not part of the app.
// Every answer is computed from standin-videos.json and the request.
package com.obroro.ndahneo.rasane.apem80jt.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.time.Duration;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final int SAMPLE_RATE = 8000;
    public static final int ARTIST_PICTURE_SIZE = 176;
    /** itag, mimeType, bitrate, kind (m = muxed, a = audio only, v = video only), quality label. */
    private static final Object[][] FORMATS = {
        {18, "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"", 568000, "m", "360p"},
        {22, "video/mp4; codecs=\"avc1.64001F, mp4a.40.2\"", 1250000, "m", "720p"},
        {140, "audio/mp4; codecs=\"mp4a.40.2\"", 130000, "a", null},
        {251, "audio/webm; codecs=\"opus\"", 150000, "a", null},
        {135, "video/mp4; codecs=\"avc1.4d401e\"", 1100000, "v", "480p"},
        {136, "video/mp4; codecs=\"avc1.4d401f\"", 2200000, "v", "720p"},
        {137, "video/mp4; codecs=\"avc1.640028\"", 4400000, "v", "1080p"},
    };
    private static final Comparator<JsonObject> BY_VIEWS =
            Comparator.comparingLong((JsonObject v) -> -v.get("views").getAsLong()).thenComparing(v -> str(v, "id"));

    private record Resp(int code, String type, byte[] body, Map<String, String> headers) {
        Resp(int code, String type, String body) { this(code, type, body.getBytes(UTF_8), Map.of()); }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final JsonObject data;
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<String, JsonObject> byId = new HashMap<>();

    private StandInServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("videos")) {
            videos.add(e.getAsJsonObject());
            byId.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        videos.sort(BY_VIEWS);
    }

    /** Starts on localhost:port with the data file from the classpath (/standin-videos.json). */
    public static StandInServer start(int port) {
        return start(port, null);
    }

    /** Starts on localhost:port; dataFile may be null to use the classpath copy. */
    public static StandInServer start(int port, Path dataFile) {
        try (InputStream in = dataFile != null ? Files.newInputStream(dataFile)
                : StandInServer.class.getResourceAsStream("/standin-videos.json")) {
            if (in == null) throw new IOException("standin-videos.json not on the classpath; pass its path");
            Reader r = new InputStreamReader(in, UTF_8);
            StandInServer s = new StandInServer(HttpServer.create(new InetSocketAddress("localhost", port), 0),
                    JsonParser.parseReader(r).getAsJsonObject());
            s.http.createContext("/", s::handle);
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Usage: StandInServer [port, default 18080] [path to standin-videos.json]. */
    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Stand-in server listening on http://localhost:" + s.port());
    }

    private void handle(HttpExchange ex) {
        try {
            Resp r;
            try {
                r = route(ex);
            } catch (Exception e) {
                r = error(500, String.valueOf(e));
            }
            send(ex, r);
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private Resp route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "localhost:" + port();
        String base = "http://" + host;
        if (method.equals("POST") && path.equals("/youtubei/v1/browse")) {
            return browse(new String(ex.getRequestBody().readAllBytes(), UTF_8), base, host);
        }
        // Only browse takes POST and every other path answers just GET and HEAD, so the player
        // reads videoId and key from the query string, whereas the real player endpoint takes a
        // POST with a JSON body.
        if (!method.equals("GET") && !method.equals("HEAD")) return error(404, "Not found");
        switch (path) {
            case "/youtube/v3/search": return search(q);
            case "/youtube/v3/videos": return videoDetails(q);
            case "/youtubei/v1/player": return player(q, base);
            case "/videoplayback": return stream(q, ex.getRequestHeaders().getFirst("Range"));
            case "/api/timedtext": return timedText(q);
            case "/promo": return promo(base);
            case "/charts": case "/charts/": return chartPage();
            default: return path.startsWith("/a/") ? artistPicture(path) : error(404, "Not found");
        }
    }

    private Resp browse(String body, String base, String host) {
        Map<String, String> q;
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            q = parseQuery(req.get("query").getAsString());
        } catch (RuntimeException e) {
            return error(400, "Request body must be JSON with a \"query\" string");
        }
        String perspective = q.getOrDefault("perspective", "");
        if (perspective.equals("ARTIST")) {
            String artist = q.getOrDefault("artist_params_id", "");
            JsonArray views = views(select(v -> artist.equals(str(v, "artistId"))), base);
            return analytics(obj("videos", arr(obj("listType", "ARTIST_VIDEOS", "videoViews", views))));
        }
        if (!perspective.equals("CHART")) return error(400, "Unsupported perspective: " + perspective);
        String[] chartId = q.getOrDefault("chart_params_id", "weekly:0:0").split(":");
        String country = chartId.length > 3 ? chartId[3].toUpperCase(Locale.ROOT) : null;
        List<JsonObject> inCountry = select(v -> country == null || strings(v, "countries").contains(country));

        Map<String, Long> artistViews = new LinkedHashMap<>();
        Map<String, String> artistNames = new HashMap<>();
        for (JsonObject v : inCountry) {
            if (str(v, "artistId") == null) continue;
            artistViews.merge(str(v, "artistId"), v.get("views").getAsLong(), Long::sum);
            artistNames.put(str(v, "artistId"), str(v, "artistName"));
        }
        JsonArray artists = new JsonArray();
        artistViews.entrySet().stream()
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .forEach(a -> artists.add(obj("id", a.getKey(), "name", artistNames.get(a.getKey()),
                        "thumbnail", obj("thumbnails", arr(obj("url", "//" + host + "/a/" + a.getKey() + "=s88-c-k",
                                "width", 88, "height", 88))),
                        "viewCount", String.valueOf(a.getValue()))));

        Instant asOf = Instant.parse(str(data, "asOf"));
        List<JsonObject> trending = new ArrayList<>(inCountry);
        trending.sort(Comparator.comparingDouble((JsonObject v) -> -v.get("views").getAsDouble()
                / Math.max(1, Duration.between(Instant.parse(str(v, "published")), asOf).toDays()))
                .thenComparing(v -> str(v, "id")));
        return analytics(obj(
                "artists", arr(obj("listType", "TOP_ARTISTS", "artistViews", artists)),
                "trackTypes", arr(obj("listType", "TRACKS", "trackViews",
                        views(select(v -> inCountry.contains(v) && str(v, "artistId") != null), base))),
                "videos", arr(obj("listType", "TOP_VIEWS_CHART", "videoViews", views(inCountry, base)),
                        obj("listType", "TRENDING_CHART", "videoViews", views(trending, base)))));
    }

    private static Resp analytics(JsonObject content) {
        return ok(obj("contents", obj("sectionListRenderer", obj("contents",
                arr(obj("musicAnalyticsSectionRenderer", obj("content", content)))))));
    }

    private static JsonArray views(List<JsonObject> list, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject v : list) {
            String id = str(v, "id");
            // Thumbnail URLs point at /vi/ on this server, which has no route for it and answers
            // 404, while the real site serves the picture at that path.
            a.add(obj("id", id, "encryptedVideoId", id, "title", str(v, "title"), "name", str(v, "title"),
                    "thumbnail", obj("url", base + "/vi/" + id + "/default.jpg"),
                    "videoDuration", v.get("seconds").getAsInt(), "viewCount", v.get("views").getAsLong(),
                    "artistId", str(v, "artistId"), "artistName", str(v, "artistName"),
                    "channelId", str(v, "channelId"), "channelName", str(v, "channelTitle")));
        }
        return a;
    }

    private Resp search(Map<String, String> q) {
        // A wrong or missing key gets 403 here, while the real API answers 400 with this message.
        if (!str(data, "apiKey").equals(q.get("key"))) return error(403, "API key not valid");
        List<JsonObject> found;
        if (q.containsKey("relatedToVideoId")) {
            JsonObject seed = byId.get(q.get("relatedToVideoId"));
            if (seed == null) {
                found = List.of();
            } else {
                String artist = str(seed, "artistId");
                String key = artist != null ? "artistId" : "channelId", value = artist != null ? artist : str(seed, "channelId");
                found = select(v -> v != seed && value.equals(str(v, key)));
                found.addAll(select(v -> v != seed && !value.equals(str(v, key))));
            }
        } else if (q.containsKey("channelId")) {
            found = select(v -> q.get("channelId").equals(str(v, "channelId")));
        } else {
            // Each query word must be a whole word of the title, the channel name or the artist name.
            Set<String> words = words(q.getOrDefault("q", ""));
            // Matches keep the most-viewed-first order of videos, whereas the real search ranks by
            // relevance by default and does not demand every word.
            found = select(v -> words(str(v, "title") + " " + str(v, "channelTitle") + " " + Objects.toString(str(v, "artistName"), "")).containsAll(words));
        }
        int max, offset = 0;
        try {
            // Out-of-range values are clamped, so 0 becomes 1 and 80 becomes 50, while the real
            // API accepts 0 as a valid value.
            max = Math.max(1, Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5"))));
            if (q.containsKey("pageToken")) {
                // Tokens are base64url text of "offset:N", so after a first page of 5 the token
                // for "offset:5" resumes at the sixth match; the real API's tokens are opaque.
                String t = new String(Base64.getUrlDecoder().decode(q.get("pageToken")), UTF_8);
                if (!t.startsWith("offset:")) throw new IllegalArgumentException();
                offset = Integer.parseInt(t.substring(7));
            }
        } catch (IllegalArgumentException e) {
            return error(400, "Invalid maxResults or pageToken");
        }
        JsonArray items = new JsonArray();
        for (JsonObject v : found.subList(Math.min(offset, found.size()), Math.min(offset + max, found.size()))) {
            // Items carry no etag or snippet thumbnails, both of which the real API includes.
            items.add(obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#video", "videoId", str(v, "id")),
                    "snippet", obj("channelId", str(v, "channelId"), "title", str(v, "title"),
                            "description", describe(v), "publishedAt", str(v, "published"),
                            "channelTitle", str(v, "channelTitle"))));
        }
        String next = offset + max < found.size()
                ? Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + (offset + max)).getBytes(UTF_8)) : null;
        return ok(obj("kind", "youtube#searchListResponse", "nextPageToken", next,
                "pageInfo", obj("totalResults", found.size(), "resultsPerPage", max), "items", items));
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    /** The artist's picture: a PNG of one colour made from the artist id; 404 for an unknown artist. */
    private Resp artistPicture(String path) throws IOException {
        // The part after '=', such as s88-c-k, is dropped, so the picture is always 176 by 176;
        // the real image host scales to the size the suffix asks for.
        String artist = path.substring(3).split("=")[0];
        if (videos.stream().noneMatch(v -> artist.equals(str(v, "artistId")))) return error(404, "No such artist");
        BufferedImage image = new BufferedImage(ARTIST_PICTURE_SIZE, ARTIST_PICTURE_SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(artist.hashCode(), 360) / 360f, 0.6f, 0.8f));
        g.fillRect(0, 0, ARTIST_PICTURE_SIZE, ARTIST_PICTURE_SIZE);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Resp(200, "image/png", png.toByteArray(), Map.of());
    }

    private Resp videoDetails(Map<String, String> q) {
        if (!str(data, "apiKey").equals(q.get("key"))) return error(403, "API key not valid");
        JsonArray items = new JsonArray();
        for (String id : q.getOrDefault("id", "").split(",")) {
            JsonObject v = byId.get(id.trim());
            if (v == null) continue;
            int s = v.get("seconds").getAsInt();
            String d = "PT" + (s >= 3600 ? s / 3600 + "H" : "") + (s % 3600 >= 60 ? s % 3600 / 60 + "M" : "")
                    + (s % 60 > 0 || s == 0 ? s % 60 + "S" : "");
            // Definition is always hd, while the real API reports sd for lower-definition videos.
            items.add(obj("kind", "youtube#video", "id", id.trim(), "contentDetails", obj("duration", d, "definition", "hd")));
        }
        return ok(obj("kind", "youtube#videoListResponse", "items", items));
    }

    private Resp player(Map<String, String> q, String base) {
        if (!str(data, "playerKey").equals(q.get("key"))) return error(403, "API key not valid");
        JsonObject v = byId.get(q.getOrDefault("videoId", ""));
        if (v == null) {
            return new Resp(404, JSON, obj("playabilityStatus", obj("status", "ERROR", "reason", "Video unavailable")).toString());
        }
        String id = str(v, "id");
        JsonArray muxed = new JsonArray(), adaptive = new JsonArray();
        for (Object[] f : FORMATS) {
            if (!offers(v, (Integer) f[0])) continue;
            (f[3].equals("m") ? muxed : adaptive).add(obj("itag", f[0],
                    "url", base + "/videoplayback?v=" + id + "&itag=" + f[0], "mimeType", f[1], "bitrate", f[2],
                    "qualityLabel", f[4], "contentLength", String.valueOf(wav(id, (Integer) f[0]).length)));
        }
        JsonObject answer = obj("playabilityStatus", obj("status", "OK"),
                "videoDetails", obj("videoId", id, "title", str(v, "title"), "author", str(v, "channelTitle"),
                        "channelId", str(v, "channelId"), "lengthSeconds", v.get("seconds").getAsString(),
                        "viewCount", v.get("views").getAsString(), "shortDescription", describe(v)),
                "streamingData", obj("formats", muxed, "adaptiveFormats", adaptive));
        JsonArray tracks = new JsonArray();
        JsonObject names = data.getAsJsonObject("languageNames");
        for (String lang : strings(v, "captions")) {
            tracks.add(obj("baseUrl", base + "/api/timedtext?v=" + id + "&lang=" + lang,
                    "name", obj("simpleText", names.has(lang) ? str(names, lang) : lang), "languageCode", lang));
        }
        if (tracks.size() > 0) answer.add("captions", obj("playerCaptionsTracklistRenderer", obj("captionTracks", tracks)));
        return ok(answer);
    }

    private static boolean offers(JsonObject v, int itag) {
        return Arrays.stream(FORMATS).anyMatch(f -> f[0].equals(itag)) && !(itag == 22 && v.get("seconds").getAsInt() > 600);
    }

    private Resp stream(Map<String, String> q, String range) {
        JsonObject v = byId.get(q.getOrDefault("v", ""));
        int itag;
        try {
            itag = Integer.parseInt(q.getOrDefault("itag", ""));
        } catch (NumberFormatException e) {
            return error(404, "No such stream");
        }
        if (v == null || !offers(v, itag)) return error(404, "No such stream");
        // The bytes are always a one-second WAV tone sent as audio/wav, even for itags listed as
        // mp4 or webm, unlike the real stream, which carries the listed container.
        byte[] all = wav(str(v, "id"), itag);
        Map<String, String> headers = new HashMap<>(Map.of("Accept-Ranges", "bytes"));
        if (range == null || !range.startsWith("bytes=")) return new Resp(200, "audio/wav", all, headers);
        String[] ab = range.substring(6).split("-", 2);
        long from, to;
        try {
            from = Long.parseLong(ab[0].trim());
            to = ab.length < 2 || ab[1].isBlank() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(ab[1].trim()));
        } catch (NumberFormatException e) {
            from = all.length;
            to = 0;
        }
        if (from >= all.length || from > to) {
            headers.put("Content-Range", "bytes */" + all.length);
            return new Resp(416, "audio/wav", new byte[0], headers);
        }
        headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        return new Resp(206, "audio/wav", Arrays.copyOfRange(all, (int) from, (int) to + 1), headers);
    }

    /** One second of 16-bit mono PCM at 8 kHz; the tone depends on the video id and itag. */
    static byte[] wav(String id, int itag) {
        double hz = 300 + Math.floorMod(id.hashCode() + itag, 500);
        ByteBuffer b = ByteBuffer.allocate(44 + SAMPLE_RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + SAMPLE_RATE * 2).put("WAVEfmt ".getBytes(UTF_8))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(UTF_8)).putInt(SAMPLE_RATE * 2);
        for (int i = 0; i < SAMPLE_RATE; i++) b.putShort((short) (12000 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
        return b.array();
    }

    private Resp timedText(Map<String, String> q) {
        JsonObject v = byId.get(q.getOrDefault("v", ""));
        String lang = q.getOrDefault("lang", "");
        if (v == null || !strings(v, "captions").contains(lang)) return error(404, "No captions");
        List<String> cues = new ArrayList<>(List.of(str(v, "title") + " (" + lang + ")"));
        cues.addAll(Arrays.asList(str(v, "title").split("\\s+")));
        StringBuilder sb = new StringBuilder("vtt".equals(q.get("fmt")) ? "WEBVTT\n" : "<transcript>");
        for (int i = 0; i < cues.size(); i++) {
            if ("vtt".equals(q.get("fmt"))) {
                sb.append(String.format(Locale.ROOT, "\n00:00:%02d.000 --> 00:00:%02d.900\n%s\n", i, i, cues.get(i)));
            } else {
                sb.append("<text start=\"").append(i).append("\" dur=\"0.9\">").append(esc(cues.get(i))).append("</text>");
            }
        }
        return "vtt".equals(q.get("fmt")) ? new Resp(200, "text/vtt; charset=utf-8", sb.toString())
                : new Resp(200, "text/xml; charset=utf-8", sb.append("</transcript>").toString());
    }

    private Resp chartPage() {
        JsonObject names = data.getAsJsonObject("countryNames");
        Map<String, String> used = new TreeMap<>();
        for (JsonObject v : videos) {
            for (String c : strings(v, "countries")) used.put(names.has(c) ? str(names, c) : c, c);
        }
        JsonArray countries = arr(obj("gl", "ZZ", "name", "Global"));
        used.forEach((name, gl) -> countries.add(obj("gl", gl, "name", name)));
        JsonObject cfg = obj("HL", "en", "LOCALE", "en", "GL", "US", "INNERTUBE_CLIENT_NAME", "WEB_MUSIC_ANALYTICS",
                "INNERTUBE_CLIENT_VERSION", str(data, "clientVersion"), "INNERTUBE_API_VERSION", "v1",
                "INNERTUBE_API_KEY", str(data, "apiKey"), "INNERTUBE_CLIENT_THEME", "MUSIC", "ENABLE_SHARING", true,
                "LAUNCHED_CHART_COUNTRIES", countries);
        // The page holds only this one ytcfg.set call with these keys and an empty app div, far
        // less than the real chart page sets up.
        return new Resp(200, HTML, "<!DOCTYPE html><html><head><title>Charts</title></head><body>"
                + "<script>ytcfg.set(" + cfg + ");</script><div id=\"app\"></div></body></html>");
    }

    private Resp promo(String base) {
        JsonObject top = videos.get(0);
        return new Resp(200, HTML, "<!DOCTYPE html><html><head><title>Now trending</title></head><body><h1>"
                + esc(str(top, "title")) + "</h1><p>" + esc(describe(top)) + "</p><a href=\"" + base + "/watch?v="
                + str(top, "id") + "\">Watch now</a></body></html>");
    }

    private List<JsonObject> select(Predicate<JsonObject> p) {
        return videos.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    private static String describe(JsonObject v) {
        String artist = str(v, "artistName");
        return str(v, "title") + (artist != null ? " performed by " + artist : "") + ", from " + str(v, "channelTitle") + ".";
    }

    private static void send(HttpExchange ex, Resp r) throws IOException {
        r.headers().forEach(ex.getResponseHeaders()::set);
        ex.getResponseHeaders().set("Content-Type", r.type());
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body().length));
            ex.sendResponseHeaders(r.code(), -1);
            return;
        }
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
    }

    private static Resp ok(JsonObject o) {
        return new Resp(200, JSON, o.toString());
    }

    private static Resp error(int code, String message) {
        return new Resp(code, JSON, obj("error", obj("code", code, "message", message)).toString());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonElement json(Object v) {
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive(v.toString());
    }

    /** Builds an object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
