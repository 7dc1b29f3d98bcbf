// Stand-in for the app's servers (song lists, lyrics, audio, pictures, comments, uploads, favourites,
// coins, sign-in, dictionary, chat, discover pages). Run: java stubs/server/StubServer.java PORT [DATA_DIR]
// Clients reach it as an HTTP proxy; it dispatches on host and path. Data comes from stubs/server/data,
// what clients change is kept in memory. VIP is a purchase: every user is unpaid unless a test calls
// /test/setvip.jsp. /test/reset.jsp (called by the tests before each test) goes back to the data files.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
	record Line(double start, String en, String cn) {}
	record Song(int id, String title, String singer, String category, String time, String announcer,
			String introEn, String introCn, List<Line> lyrics) {}
	record Comment(int id, int voaid, String uid, String user, int type, int agree, int against, String date, String text) {}
	static class User {
		String uid, name, password;
		int coins, vip;
	}

	static final String USER_IMAGE = "http://api.learnapp.example/users/image.jsp?size=big&uid=";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Map<Integer, Song> songs = new TreeMap<>();
	static final Map<Integer, Integer> reads = new HashMap<>();
	static final Map<String, User> users = new LinkedHashMap<>();
	static final List<Comment> comments = new ArrayList<>();
	static final Map<Integer, byte[]> voices = new HashMap<>();
	static final Map<String, Set<Integer>> favourites = new HashMap<>();
	static final Set<String> rewarded = new HashSet<>(), downloaded = new HashSet<>(), raffled = new HashSet<>();
	static final List<String[]> chats = new ArrayList<>(), feedbacks = new ArrayList<>();
	static List<String[]> sayings, words, discover;
	static int nextCommentId;

	static Path data;

	public static void main(String[] args) throws Exception {
		load(data = dataDir(args));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 50);
		server.createContext("/", StubServer::handle);
		server.start();
		System.out.println("StubServer on port " + args[0]);
	}

	static Path dataDir(String[] args) {
		if (args.length > 1) return Path.of(args[1]);
		for (String a : ProcessHandle.current().info().arguments().orElse(new String[0]))
			if (a.endsWith("StubServer.java")) return Path.of(a).toAbsolutePath().getParent().resolve("data");
		return Path.of("stubs/server/data");
	}

	static List<String[]> rows(Path dir, String file) throws IOException {
		return Files.readAllLines(dir.resolve(file)).stream().filter(l -> !l.isBlank() && !l.startsWith("#"))
				.map(l -> l.split("\\|", -1)).collect(Collectors.toList());
	}

	static void load(Path dir) throws IOException {
		Map<Integer, List<Line>> lyrics = new HashMap<>();
		List<Line> cur = null;
		for (String[] r : rows(dir, "lyrics.txt")) {
			if (r[0].startsWith("@")) lyrics.put(Integer.parseInt(r[0].substring(1)), cur = new ArrayList<>());
			else cur.add(new Line(Double.parseDouble(r[0]), r[1], r[2]));
		}
		for (String[] r : rows(dir, "songs.txt")) {
			int id = Integer.parseInt(r[0]);
			songs.put(id, new Song(id, r[1], r[2], r[3], r[4], r[6], r[7], r[8], lyrics.getOrDefault(id, List.of())));
			reads.put(id, Integer.parseInt(r[5]));
		}
		for (String[] r : rows(dir, "users.txt")) {
			User u = new User();
			u.uid = r[0]; u.name = r[1]; u.password = r[2]; u.coins = Integer.parseInt(r[3]);
			users.put(u.uid, u);
		}
		for (String[] r : rows(dir, "comments.txt")) {
			comments.add(new Comment(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2], users.get(r[2]).name,
					Integer.parseInt(r[3]), Integer.parseInt(r[4]), Integer.parseInt(r[5]), r[6], r[7]));
			nextCommentId = Math.max(nextCommentId, Integer.parseInt(r[0]) + 1);
		}
		sayings = rows(dir, "sayings.txt");
		words = rows(dir, "words.txt");
		discover = rows(dir, "discover.txt");
	}

	// ---------------------------------------------------------------- dispatch and replies

	static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
			String path = uri.getPath();
			Map<String, String> q = query(uri.getRawQuery());
			if (path.startsWith("/sounds/") || path.startsWith("/images/")) { files(ex, path); return; }
			switch (host) {
				case "apps.learnapp.example" -> songsApi(ex, path, q);
				case "daxue.learnapp.example" -> unicom(ex, q);
				case "upload.example" -> upload(ex, path, q);
				case "api.learnapp.example" -> {
					if (path.startsWith("/users/") || path.startsWith("/test/")) users(ex, path, q);
					else if (path.startsWith("/credits/")) coins(ex, q);
					else if (path.startsWith("/chat/")) chat(ex, path, q);
					else if (path.equals("/feedback.jsp")) feedback(ex, q);
					else discover(ex, path, q);
				}
				case "dict.learnapp.example" -> dict(ex, path, q);
				case "m.zaldenix.com", "app.zaldenix.com", "m.songshare.example" -> pages(ex, host + path, q);
				default -> notFound(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) q.put(p.substring(0, i), decode(p.substring(i + 1)));
		}
		return q;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static int num(Map<String, String> q, String key, int def) {
		return parse(q.get(key), def);
	}

	static int parse(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void json(HttpExchange ex, Object value) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	static void text(HttpExchange ex, String type, String body) throws IOException {
		send(ex, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String toJson(Object v) {
		if (v instanceof Map<?, ?> m) return m.entrySet().stream().map(e -> toJson(e.getKey()) + ":" + toJson(e.getValue()))
				.collect(Collectors.joining(",", "{", "}"));
		if (v instanceof Collection<?> c) return c.stream().map(StubServer::toJson).collect(Collectors.joining(",", "[", "]"));
		if (v instanceof Number || v instanceof Boolean) return v.toString();
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : String.valueOf(v).toCharArray()) {
			if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
			else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
			else sb.append(ch);
		}
		return sb.append('"').toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- songs (apps.learnapp.example/afterclass)

	static Map<String, Object> songJson(Song s) {
		return obj("SongId", String.valueOf(s.id()), "Title", s.title(), "DescCn", s.introCn(), "Category", s.category(),
				"Sound", s.id() + "r.mp3", "Singer", s.singer(), "Announcer", s.announcer(), "Songmp3", s.id() + ".mp3",
				"Pic", s.id() + ".jpg", "PublishTime", s.time(), "ReadCount", String.valueOf(reads.get(s.id())));
	}

	/** The spoken version: the announcer's introduction, then the lyrics read at an even pace. */
	static List<Line> spoken(Song s) {
		List<Line> lines = new ArrayList<>(List.of(new Line(0, s.introEn(), s.introCn())));
		// Line i of the lyrics starts at 4 + 3.5 × i seconds, e.g. the third line (i = 2) at 11 s.
		// This is a made-up even pace, not times measured from a recording of the reading.
		for (int i = 0; i < s.lyrics().size(); i++)
			lines.add(new Line(4 + 3.5 * i, s.lyrics().get(i).en(), s.lyrics().get(i).cn()));
		return lines;
	}

	static Map<String, Object> lines(Song s, List<Line> lines) {
		List<Object> data = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			Line l = lines.get(i);
			// The last line has no next start, so it is given four seconds, e.g. a start of 11
			// ends at 15. The real timings come from the audio.
			double end = i + 1 < lines.size() ? lines.get(i + 1).start() : l.start() + 4;
			data.add(obj("SongId", s.id(), "ParaId", String.valueOf(i + 1), "IdIndex", String.valueOf(i + 1),
					"Timing", l.start(), "EndTiming", end, "Sentence", l.en(), "sentence_cn", l.cn()));
		}
		return obj("result", data.isEmpty() ? 0 : 1, "total", String.valueOf(data.size()), "data", data);
	}

	static int count(String text, String key) {
		int n = 0;
		for (int i = text.indexOf(key); i >= 0 && !key.isEmpty(); i = text.indexOf(key, i + key.length())) n++;
		return n;
	}

	static void songsApi(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		List<Song> newest = new ArrayList<>(songs.values());
		Collections.reverse(newest);
		Song song = songs.get(num(q, "SongId", -1));
		switch (path) {
			case "/afterclass/getSongList.jsp" -> {
				int maxid = num(q, "maxid", 0);
				List<Song> hits = newest.stream().filter(s -> maxid == 0 || s.id() < maxid).collect(Collectors.toList());
				json(ex, obj("total", String.valueOf(hits.size()), "data",
						page(hits, num(q, "pageNum", 1), num(q, "pageCounts", 10)).stream().map(StubServer::songJson).collect(Collectors.toList())));
			}
			case "/afterclass/getRanking.jsp" -> {
				newest.sort(Comparator.comparing((Song s) -> reads.get(s.id())).reversed());
				json(ex, obj("total", String.valueOf(newest.size()), "data",
						page(newest, num(q, "pageNumber", 1), num(q, "pageCounts", 50)).stream().map(StubServer::songJson).collect(Collectors.toList())));
			}
			case "/afterclass/searchSong.jsp" -> {
				String key = q.getOrDefault("key", "").trim().toLowerCase();
				// category 10 is the hot list, the ranking of all songs
				int category = num(q, "category", 0);
				List<Map<String, Object>> hits = new ArrayList<>();
				for (Song s : newest) {
					int inTitle = count(s.title().toLowerCase(), key);
					int inText = s.lyrics().stream().mapToInt(l -> count(l.en().toLowerCase(), key)).sum();
					if ((category != 0 && category != 10 && !s.category().equals(String.valueOf(category))) || (!key.isEmpty() && inTitle + inText == 0)) continue;
					Map<String, Object> m = songJson(s);
					m.put("CreatTime", s.time());
					m.put("titleFind", inTitle);
					m.put("textFind", inText);
					hits.add(m);
				}
				json(ex, obj("total", String.valueOf(hits.size()), "data", page(hits, num(q, "pages", 1), num(q, "pageNum", 10))));
			}
			case "/afterclass/getReadCount.jsp" -> json(ex, obj("counts", Arrays.stream(q.getOrDefault("ids", "").split(","))
					.map(id -> String.valueOf(reads.getOrDefault(parse(id, -1), 0))).collect(Collectors.toList())));
			case "/afterclass/addReadCount.jsp" -> {
				boolean known = reads.computeIfPresent(num(q, "id", -1), (k, v) -> v + 1) != null;
				json(ex, obj("result", known ? "1" : "0"));
			}
			case "/afterclass/getText.jsp" -> json(ex, song == null ? obj("result", 0) : lines(song, spoken(song)));
			case "/afterclass/getLrc.jsp" -> json(ex, song == null ? obj("result", 0) : lines(song, song.lyrics()));
			case "/afterclass/updateCollect.jsp" -> {
				User u = users.get(q.get("userId"));
				int voaid = num(q, "voaId", -1);
				boolean ok = u != null && songs.containsKey(voaid);
				if (ok) {
					Set<Integer> favs = favourites.computeIfAbsent(u.uid, k -> new LinkedHashSet<>());
					if ("del".equals(q.get("type"))) favs.remove(voaid); else favs.add(voaid);
				}
				text(ex, "text/xml", "<response><result>" + (ok ? 1 : 0) + "</result></response>");
			}
			case "/afterclass/getCollect.jsp" -> {
				Set<Integer> favs = favourites.getOrDefault(q.get("userId"), Set.of());
				StringBuilder xml = new StringBuilder("<response><totalPage>" + (favs.isEmpty() ? 0 : 1) + "</totalPage>");
				for (int id : favs) xml.append("<SongInfo><SongId>").append(id).append("</SongId></SongInfo>");
				text(ex, "text/xml", xml.append("</response>").toString());
			}
			default -> notFound(ex);
		}
	}

	// ---------------------------------------------------------------- audio and pictures (any host)

	static void files(HttpExchange ex, String path) throws IOException {
		Matcher audio = Pattern.compile("/sounds/(song|voa)/(\\d+)(r|B)?\\.mp3").matcher(path);
		Matcher pic = Pattern.compile("/images/song/(\\d+)\\.jpg").matcher(path);
		// Every song gets the same second of silence here, for each variant the pattern allows,
		// where a real audio server returns that song's own recording. Song pictures are likewise
		// one flat colour worked out from the id rather than the song's picture.
		if (audio.matches() && songs.containsKey(Integer.parseInt(audio.group(2)))) send(ex, 200, "audio/mpeg", silentMp3());
		else if (pic.matches() && songs.containsKey(Integer.parseInt(pic.group(1)))) send(ex, 200, "image/png", png(Integer.parseInt(pic.group(1))));
		else notFound(ex);
	}

	/** About one second of silence: MPEG-1 layer III frames, 32 kbit/s, 44.1 kHz, mono, all-zero side info. */
	static byte[] silentMp3() {
		byte[] out = new byte[104 * 40];
		for (int f = 0; f < 40; f++) System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC4}, 0, out, f * 104, 4);
		return out;
	}

	/** About one second of silence in AMR-NB: the header and NO_DATA frames. */
	static byte[] silentAmr() {
		byte[] out = Arrays.copyOf("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 56);
		Arrays.fill(out, 6, 56, (byte) 0x7C);
		return out;
	}

	/** A 16x16 PNG of one colour derived from the seed. */
	static byte[] png(long seed) {
		int rgb = (int) ((seed * 2654435761L) & 0xFFFFFF);
		byte[] raw = new byte[16 * 49];
		for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) {
			raw[y * 49 + 1 + x * 3] = (byte) (rgb >> 16);
			raw[y * 49 + 2 + x * 3] = (byte) (rgb >> 8);
			raw[y * 49 + 3 + x * 3] = (byte) rgb;
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] typed = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
		CRC32 crc = new CRC32();
		crc.update(typed);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(typed);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------------------------------------------------------------- comments and recordings (UnicomApi)

	static String voiceUrl(int id) {
		return "http://upload.example/voice/" + id + ".amr";
	}

	static Map<String, Object> commentJson(Comment c) {
		return obj("id", String.valueOf(c.id()), "Userid", c.uid(), "UserName", c.user(), "ImgSrc", USER_IMAGE + c.uid(),
				"ShuoShuo", c.type() == 0 ? c.text() : voiceUrl(c.id()), "ShuoshuoType", c.type(), "CreateDate", c.date(),
				"agreeCount", c.agree(), "againstCount", c.against());
	}

	static Comment addComment(Map<String, String> q, int type, String text) {
		User u = users.get(q.get("userid"));
		Comment c = new Comment(nextCommentId++, num(q, "voaid", -1), q.get("userid"), u != null ? u.name : q.getOrDefault("username", ""),
				type, 0, 0, LocalDateTime.now().format(TIME), text);
		comments.add(c);
		return c;
	}

	static void unicom(HttpExchange ex, Map<String, String> q) throws IOException {
		String protocol = q.getOrDefault("protocol", "");
		switch (protocol) {
			case "60001", "600011" -> {
				boolean reading = protocol.equals("600011");
				int voaid = num(q, "voaid", -1), pageNo = num(q, "pageNumber", 1), size = num(q, "pageCounts", 10);
				List<Comment> list = comments.stream().filter(c -> c.voaid() == voaid && (c.type() == 2) == reading)
						.sorted(Comparator.comparing(Comment::id).reversed()).collect(Collectors.toList());
				if (reading && "agree".equals(q.get("sort"))) list.sort(Comparator.comparing(Comment::agree).reversed());
				List<Comment> shown = page(list, pageNo, size);
				json(ex, obj("ResultCode", shown.isEmpty() ? "510" : "511", "total", String.valueOf(list.size()),
						"firstPage", String.valueOf(pageNo), "nextPage", String.valueOf(pageNo * size < list.size() ? pageNo + 1 : pageNo),
						"data", shown.stream().map(StubServer::commentJson).collect(Collectors.toList())));
			}
			case "60002" -> {
				// the app encodes content twice
				String content = decode(q.getOrDefault("content", "")).trim();
				if (content.isEmpty() || !songs.containsKey(num(q, "voaid", -1))) json(ex, obj("ResultCode", "500", "Message", "内容为空"));
				else json(ex, obj("ResultCode", "501", "Message", "OK", "id", String.valueOf(addComment(q, 0, content).id())));
			}
			case "60004" -> json(ex, obj("result", comments.removeIf(c -> String.valueOf(c.id()).equals(q.get("id"))) ? "1" : "0"));
			default -> notFound(ex);
		}
	}

	/** Multipart POST of a recording (protocol 60003); GET /voice/ID.amr plays it back. */
	static void upload(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		Matcher voice = Pattern.compile("/voice/(\\d+)\\.amr").matcher(path);
		if (voice.matches()) {
			int id = Integer.parseInt(voice.group(1));
			// Comments loaded from comments.txt with a non-zero type have no uploaded bytes, so
			// they play back as the silent AMR instead of a recording someone made.
			if (comments.stream().anyMatch(c -> c.id() == id && c.type() != 0)) send(ex, 200, "audio/amr", voices.getOrDefault(id, silentAmr()));
			else notFound(ex);
			return;
		}
		if (!"POST".equals(ex.getRequestMethod()) || !"60003".equals(q.get("protocol"))) { notFound(ex); return; }
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] file = null;
		if (type != null && type.contains("boundary=")) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : body.split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0 || !part.endsWith("\r\n")) continue;
				String value = part.substring(head + 4, part.length() - 2);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
				if (part.substring(0, head).contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
				else if (name.find()) q.put(name.group(1), value);
			}
		}
		int kind = num(q, "shuoshuotype", 2);
		if (file == null || file.length == 0 || !users.containsKey(q.get("userid")) || !songs.containsKey(num(q, "voaid", -1))) {
			json(ex, obj("ResultCode", "500", "Message", "上传失败"));
			return;
		}
		Comment c = addComment(q, kind == 1 ? 1 : 2, "");
		voices.put(c.id(), file);
		json(ex, obj("ResultCode", "501", "Message", "OK", "id", String.valueOf(c.id()), "url", voiceUrl(c.id())));
	}

	// ---------------------------------------------------------------- users (api.learnapp.example)

	static void users(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		User u = path.equals("/users/login.jsp")
				? users.values().stream().filter(x -> x.name.equals(q.get("username"))).findFirst().orElse(null)
				: users.get(q.get("uid"));
		switch (path) {
			case "/users/login.jsp" -> {
				if (u == null || !md5(u.password).equalsIgnoreCase(q.getOrDefault("password", ""))) json(ex, obj("result", "0", "message", "用户名或密码错误"));
				else json(ex, obj("result", "1", "uid", u.uid, "username", u.name, "icoins", String.valueOf(u.coins), "isvip", u.vip));
			}
			case "/users/home.jsp" -> {
				if (u == null) json(ex, obj("result", "0"));
				else json(ex, obj("uid", u.uid, "username", u.name, "icoins", String.valueOf(u.coins),
						"comments", comments.stream().filter(c -> c.uid().equals(u.uid)).count()));
			}
			// Any uid gets a flat-colour square seeded with the uid plus 7, and a non-numeric uid
			// is treated as 0, in place of a picture the user set.
			case "/users/image.jsp" -> send(ex, 200, "image/png", png(num(q, "uid", 0) + 7));
			case "/test/reset.jsp" -> {
				for (Collection<?> c : List.of(songs.keySet(), reads.keySet(), users.keySet(), comments, voices.keySet(),
						favourites.keySet(), rewarded, downloaded, raffled, chats, feedbacks)) c.clear();
				load(data);
				json(ex, obj("result", "1"));
			}
			case "/test/setvip.jsp" -> {
				if (u != null) u.vip = num(q, "vip", 0);
				json(ex, obj("result", u == null ? "0" : "1"));
			}
			default -> notFound(ex);
		}
	}

	/**
	 * srid 81 (a share): +5 coins the first time a song is shared on a day (200), else 201.
	 * srid 40 (a download): -20 coins the first time a user downloads a song (200), 201 when it was already
	 * downloaded, 202 when the coins are not enough.
	 */
	static void coins(HttpExchange ex, Map<String, String> q) throws IOException {
		User u = users.get(q.get("uid"));
		String idindex = q.getOrDefault("idindex", "");
		int srid = num(q, "srid", 0), result;
		if (u == null || (srid != 81 && srid != 40)) result = 0;
		else if (srid == 81) {
			result = rewarded.add(u.uid + "/" + idindex + "/" + LocalDate.now()) ? 200 : 201;
			if (result == 200) u.coins += 5;
		} else if (downloaded.contains(u.uid + "/" + idindex)) result = 201;
		else if (u.coins < 20) result = 202;
		else {
			downloaded.add(u.uid + "/" + idindex);
			u.coins -= 20;
			result = 200;
		}
		json(ex, obj("result", result, "totalcredit", u == null ? "0" : String.valueOf(u.coins)));
	}

	static void feedback(HttpExchange ex, Map<String, String> q) throws IOException {
		String content = q.getOrDefault("content", "").trim();
		if (content.isEmpty()) { json(ex, obj("status", "FAIL", "msg", "内容为空")); return; }
		feedbacks.add(new String[] {q.getOrDefault("uid", ""), content, q.getOrDefault("email", "")});
		json(ex, obj("status", "OK", "msg", "感谢您的反馈"));
	}

	static void chat(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		String uid = q.getOrDefault("uid", ""), friend = q.getOrDefault("friendid", "");
		if (path.equals("/chat/send.jsp")) {
			String content = q.getOrDefault("content", "").trim();
			boolean ok = !content.isEmpty() && users.containsKey(friend);
			if (ok) chats.add(new String[] {uid, friend, content});
			json(ex, obj("result", ok ? "1" : "0"));
		} else if (path.equals("/chat/list.jsp")) {
			json(ex, obj("data", chats.stream().filter(c -> (c[0].equals(uid) && c[1].equals(friend)) || (c[0].equals(friend) && c[1].equals(uid)))
					.map(c -> obj("from", c[0], "content", c[2])).collect(Collectors.toList())));
		} else notFound(ex);
	}

	static void discover(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		switch (path) {
			case "/apps/list.jsp" -> json(ex, obj("data", discover.stream().filter(r -> r[0].equals(q.get("kind")))
					.map(r -> obj("name", r[1], "url", r[2])).collect(Collectors.toList())));
			case "/mob/classes.jsp" -> json(ex, obj("data", discover.stream().filter(r -> r[0].equals("class"))
					.map(r -> obj("title", r[1], "url", r[2])).collect(Collectors.toList())));
			case "/saying.jsp" -> {
				String[] s = sayings.get((int) (LocalDate.now().toEpochDay() % sayings.size()));
				json(ex, obj("english", s[0], "chinese", s[1]));
			}
			default -> notFound(ex);
		}
	}

	// ---------------------------------------------------------------- dictionary

	static void dict(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		if (!path.equals("/words/lookup.jsp")) { notFound(ex); return; }
		String key = q.getOrDefault("q", "").trim().toLowerCase();
		// Only words listed in words.txt are known, and only as an exact match after trimming and
		// lowercasing, e.g. " Apple" is looked up as "apple". Any other word gives result 0, where
		// a real dictionary service covers far more words.
		json(ex, words.stream().filter(w -> w[0].equals(key)).findFirst()
				.<Object>map(w -> obj("result", "1", "key", w[0], "pron", w[1], "def", w[2])).orElse(obj("result", "0")));
	}

	// ---------------------------------------------------------------- web pages

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	/** The daily raffle (token = MD5(uid + "zaldenix")), the app list, and a shared song's page. */
	static void pages(HttpExchange ex, String page, Map<String, String> q) throws IOException {
		switch (page) {
			case "m.zaldenix.com/m_login/present.jsp" -> {
				User u = users.get(q.get("uid"));
				String body;
				if (u == null || !md5(u.uid + "zaldenix").equals(q.get("token"))) body = "<p>验证失败，请重新登录</p>";
				else if (!raffled.add(u.uid + "/" + LocalDate.now())) body = "<p>" + esc(u.name) + "，今天已经抽过奖了，明天再来吧。</p>";
				else {
					int prize = new int[] {0, 5, 10}[Math.floorMod((u.uid + LocalDate.now()).hashCode(), 3)];
					u.coins += prize;
					body = "<p>" + esc(u.name) + "，" + (prize == 0 ? "谢谢参与" : "恭喜获得" + prize + "积分") + "！当前积分：" + u.coins + "</p>";
				}
				text(ex, "text/html", html("每日抽奖", body));
			}
			case "app.zaldenix.com/android" -> text(ex, "text/html", html("应用列表", discover.stream()
					.map(r -> "<li id=\"" + esc(r[2].replaceFirst(".*#", "")) + "\">" + esc(r[1]) + "</li>").collect(Collectors.joining("", "<ul>", "</ul>"))));
			case "m.songshare.example/MSEn/play.jsp" -> {
				Song s = songs.get(num(q, "id", -1));
				if (s == null) { notFound(ex); return; }
				text(ex, "text/html", html(s.title(), "<audio controls src=\"http://static.songshare.example/sounds/song/" + s.id() + ".mp3\"></audio>"
						+ s.lyrics().stream().map(l -> "<p>" + esc(l.en()) + "<br>" + esc(l.cn()) + "</p>").collect(Collectors.joining())));
			}
			default -> notFound(ex);
		}
	}
}
