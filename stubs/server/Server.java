// Stand-in for the app's HTTP backend (the data/*DataManager classes, WjhDataManger, UploadUtils and the
// image URLs): a JDK-only server, state in memory and empty at start, that answers each endpoint by the
// last segment of its path with {"code":..,"result":..} (ENDPOINTS.md) and serves the files uploaded to it.
// Built and started from the checkout's root by stubs/services.sh: java -cp target/server Server [--port 80]
// Besides the app's endpoints it has:
//   getpushmsg client_id          the push payloads queued for that push client id, once (push SDK stand-in)
//   and the operator's console, which only tests and people trying it by hand call:
//   admin_setdata key, value      changes a setting of data.properties while it runs
//   admin_sendsystemmsg [user_id], title, content      a system message to one user or to all
//   admin_addrechargecard code, amount                  a recharge card
//   admin_settleextract extract_id, state ("2" paid, "3" refused)   settles a withdrawal
//   admin_drawnow [group_type]    closes the open lottery period now and draws it
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Server {

	/** One endpoint: answers the JSON text of its reply. */
	interface Handler {
		String handle(Req req) throws Exception;
	}

	/** The image hosts that the app's URLs name; every host name maps to this server (stubs/hosts). */
	static final String FILE_HOST = "http://img.appserver.example", AVATAR_HOST = "http://img.imagehost.example";
	static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	static final Properties DATA = new Properties();
	/** AES/ECB/PKCS5Padding key of the upload protocol, the same as HHEncryptUtils's. */
	private static final byte[] AES_KEY = "hhbaseutils-aes1".getBytes(StandardCharsets.UTF_8);
	private static final Object LOCK = new Object();
	/** Where uploads are kept (served at their URL paths), and the user file that prosody reads. */
	static final Path FILES = Paths.get("target/server-files").toAbsolutePath(), XMPP_USERS = Paths.get("target/xmpp-users.txt").toAbsolutePath();
	private static int lastId = 1000;

	public static void main(String[] args) throws IOException {
		int port = args.length == 2 && args[0].equals("--port") ? Integer.parseInt(args[1]) : 80;
		try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/data.properties"), StandardCharsets.UTF_8)) {
			DATA.load(reader);
		}
		Files.createDirectories(FILES);
		Accounts.register();
		Contacts.register();
		Groups.register();
		Lottery.register();
		Money.register();
		Topics.register();
		on("uploadmsgfile", Server::uploadMessageFile);
		on("admin_setdata", r -> {
			DATA.setProperty(r.p("key"), r.p("value"));
			return ok();
		});
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 50);
		server.createContext("/", Server::serve);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		log("listening on port " + port);
	}

	/**
	 * A chat file (UploadUtils): para is the AES text of {"mark","type","voicetime"} with Base64 values, the
	 * file is field data (and the video's first frame data_img); the reply goes back AES-coded too.
	 */
	private static String uploadMessageFile(Req req) throws Exception {
		Map<String, String> para = new HashMap<String, String>();
		Matcher field = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"").matcher(aes(Cipher.DECRYPT_MODE, req.p("para")));
		while (field.find()) {
			para.put(field.group(1), new String(Base64.getDecoder().decode(field.group(2)), StandardCharsets.UTF_8));
		}
		byte[] data = req.files.get("data");
		String type = para.getOrDefault("type", ""), name = "msg_" + newId();
		String answer;
		if (data == null || data.length == 0 || !type.matches("img|voice|video")) {
			answer = code(104);
		} else if (type.equals("img")) {
			answer = ok(storeImages(name, data, "thumb_img_url", "big_img_url", "source_img_url"));
		} else if (type.equals("voice")) {
			answer = ok(row("upload_url", store(FILE_HOST, "chatapp/upload/" + name + ".amr", data)));
		} else {
			byte[] frame = req.files.get("data_img");
			answer = ok(row("upload_url", store(FILE_HOST, "chatapp/upload/" + name + ".mp4", data), "img_url",
					frame == null || frame.length == 0 ? "" : store(FILE_HOST, "chatapp/upload/" + name + ".jpg", frame)));
		}
		return aes(Cipher.ENCRYPT_MODE, answer);
	}

	static void on(String method, Handler handler) {
		HANDLERS.put(method, handler);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Path file = FILES.resolve(path.substring(1)).normalize();
			if (file.startsWith(FILES) && Files.isRegularFile(file)) {
				reply(exchange, 200, Files.readAllBytes(file));
				return;
			}
			String method = path.substring(path.lastIndexOf('/') + 1);
			Handler handler = HANDLERS.get(method);
			if (handler == null) {
				log("404 " + path);
				reply(exchange, 404, new byte[0]);
				return;
			}
			Req req = read(exchange);
			String answer;
			synchronized (LOCK) {
				answer = handler.handle(req);
			}
			log(method + " " + req.params + (req.files.isEmpty() ? "" : " files " + req.files.keySet()) + " -> "
					+ (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
			reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, new byte[0]);
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** Query fields (a '+' there stays a '+', as the upload's Base64 needs), then the form or multipart body. */
	private static Req read(HttpExchange exchange) throws IOException {
		Req req = new Req();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			form(req, query.replace("+", "%2B"));
		}
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && boundary.find()) {
			multipart(req, body, ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
		} else if (body.length > 0) {
			form(req, new String(body, StandardCharsets.UTF_8));
		}
		return req;
	}

	private static void form(Req req, String text) throws IOException {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(Req req, byte[] body, byte[] delimiter) {
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		int start = indexOf(all, delimiter, 0);
		while (start >= 0) {
			int headStart = start + delimiter.length + 2;
			int next = indexOf(all, delimiter, headStart);
			int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(all, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(all, headEnd + 4, next);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (head.contains("filename=")) {
					req.files.put(name.group(1), content);
				} else {
					req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- replies ----

	static String ok(Object result) {
		return answer(100, result);
	}

	static String ok() {
		return answer(100, "");
	}

	static String code(int code) {
		return answer(code, "");
	}

	static String answer(int code, Object result) {
		return "{\"code\":" + code + ",\"result\":" + json(result) + "}";
	}

	/** The rows of the asked page (page from 1, page_size 30 unless given). */
	static <T> List<T> slice(Req req, List<T> all) {
		int size = Math.max(1, number(req.p("page_size"), 30));
		long from = (long) (Math.max(1, number(req.p("page"), 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	/** One page of a list: 100 with its rows, or 101 with none. */
	static String page(Req req, List<?> all) {
		List<?> rows = slice(req, all);
		return rows.isEmpty() ? answer(101, rows) : ok(rows);
	}

	/** JSON with every value a string, as the app's models read them. */
	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder out = new StringBuilder("{");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(json(String.valueOf(entry.getKey()))).append(':').append(json(entry.getValue()));
			}
			return out.append('}').toString();
		}
		if (value instanceof Collection) {
			StringBuilder out = new StringBuilder("[");
			for (Object item : (Collection<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(json(item));
			}
			return out.append(']').toString();
		}
		String text = value == null ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	// ---- rows: each record is a map from the reply's keys to values ----

	static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	/** A copy of the named keys of rows, in that order (absent ones as ""). */
	static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			Object value = row == null ? null : row.get(key);
			out.put(key, value == null ? "" : value);
		}
		return out;
	}

	static String s(Map<String, Object> row, String key) {
		Object value = row == null ? null : row.get(key);
		return value == null ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
	}

	static <T> T first(Collection<T> rows, Predicate<T> test) {
		for (T row : rows) {
			if (test.test(row)) {
				return row;
			}
		}
		return null;
	}

	static <T> List<T> all(Collection<T> rows, Predicate<T> test) {
		List<T> out = new ArrayList<T>();
		for (T row : rows) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	static synchronized String newId() {
		return String.valueOf(++lastId);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A sum of money with two places, or null when the text is none. */
	static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim()).setScale(2, RoundingMode.DOWN);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static BigDecimal money(Map<String, Object> row, String key) {
		Object value = row.get(key);
		return value instanceof BigDecimal ? (BigDecimal) value : BigDecimal.ZERO.setScale(2);
	}

	static void log(String text) {
		System.out.println(now() + " " + text);
		System.out.flush();
	}

	// ---- files ----

	/** Stores the bytes at the URL path and answers the URL on the given host. */
	static String store(String host, String path, byte[] content) throws IOException {
		Path file = FILES.resolve(path);
		Files.createDirectories(file.getParent());
		Path temp = Files.createTempFile(file.getParent(), "up", ".tmp");
		Files.write(temp, content);
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		return host + "/" + path;
	}

	/** Stores an image scaled down to fit size x size pixels (as it came when it isn't one that Java reads). */
	static String storeImage(String host, String path, byte[] content, int size) throws IOException {
		BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(content));
		if (image != null && (image.getWidth() > size || image.getHeight() > size)) {
			double scale = Math.min((double) size / image.getWidth(), (double) size / image.getHeight());
			int width = Math.max(1, (int) (image.getWidth() * scale)), height = Math.max(1, (int) (image.getHeight() * scale));
			BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			small.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "jpg", out);
			content = out.toByteArray();
		}
		return store(host, path, content);
	}

	/**
	 * An uploaded image as {thumb, big, source} URLs under the given name, with the given keys. Each file name ends in
	 * the image's pixel size ("_640x480.jpg"), which the app reads to lay the image out.
	 */
	static Map<String, Object> storeImages(String name, byte[] content, String thumbKey, String bigKey, String sourceKey) throws IOException {
		return row(thumbKey, storeSized(name + "_thumb", content, 240), bigKey, storeSized(name + "_big", content, 960),
				sourceKey, storeSized(name, content, Integer.MAX_VALUE));
	}

	private static String storeSized(String name, byte[] content, int size) throws IOException {
		BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(content));
		double scale = image == null ? 1 : Math.min(1, Math.min((double) size / image.getWidth(), (double) size / image.getHeight()));
		String pixels = image == null ? "" : "_" + Math.max(1, (int) (image.getWidth() * scale)) + "x" + Math.max(1, (int) (image.getHeight() * scale));
		return storeImage(FILE_HOST, "chatapp/upload/" + name + pixels + ".jpg", content, size);
	}

	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static String aes(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}

