/*
 * Stand-in for the game maker's servers (update, log upload, billing), which can't be had. One
 * HTTP server on the loopback address, on a free port, answers the paths the app calls; the app's
 * URLs keep their hosts, and the JVM's http.proxyHost/http.proxyPort (set by the tests and the
 * start command) send them here. Written from what the callers send and read:
 * - /DK/interface/GetVersion?channelId=N: "versionCode|versionName|apkUrl|imageUrl" from the
 *   release table releases.txt beside this file (read from the project root at start); /DK/files/
 *   serves update_content.png beside it and placeholder APK bytes, with their length.
 * - /DK/interface/UploadWavetdDatas: decodes the packet of UploadLogService.buildPacket
 *   (little-endian ints, a 15-byte IMEI) and keeps its actions as "type&content&date".
 * - /PaySdk/api/GetOrderNo, Pay, QueryOrderResult: a billing service that takes no money. It
 *   checks the signs PayInfo and PayManager compute with the merchant's key; orders stay unpaid
 *   (state 2) unless markPaid is called.
 */
package com.welrafen.soundwavtd.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {

	static final String DIR = "stubs/com/welrafen/soundwavtd/server/";
	/** Placeholder APK: 32 chunks of 4 KiB, sent 40 ms apart so the download shows progress. */
	static final int APK_CHUNK = 4096, APK_CHUNKS = 32;

	private static HttpServer server;
	private static final Map<String, String> releases = new ConcurrentHashMap<>();
	private static final Map<String, String> merchantKeys = new ConcurrentHashMap<>();
	private static final Map<String, String> orders = new ConcurrentHashMap<>();
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();
	private static final List<String> actions = new CopyOnWriteArrayList<>();
	private static final AtomicInteger lastOrder = new AtomicInteger(100000);

	/** Starts the server (once) on a free loopback port, loading releases.txt; returns the port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			releases.clear();
			for (String row : Files.readAllLines(Paths.get(DIR + "releases.txt"), StandardCharsets.UTF_8)) {
				if (!row.startsWith("#") && row.trim().length() > 0) {
					putRelease(row.trim());
				}
			}
			merchantKeys.clear();
			merchantKeys.put("YOUR_CLIENT_ID", "YOUR_CLIENT_KEY");
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/DK/interface/GetVersion", StandInServer::getVersion);
			server.createContext("/DK/files/", StandInServer::file);
			server.createContext("/DK/interface/UploadWavetdDatas", StandInServer::upload);
			server.createContext("/PaySdk/api/GetOrderNo", StandInServer::getOrderNo);
			server.createContext("/PaySdk/api/Pay", StandInServer::pay);
			server.createContext("/PaySdk/api/QueryOrderResult", StandInServer::queryOrderResult);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Adds or replaces a channel's row: channelId|versionCode|versionName|apkUrl|imageUrl. */
	public static void putRelease(String row) {
		releases.put(row.substring(0, row.indexOf('|')), row.substring(row.indexOf('|') + 1));
	}

	/** The actions received so far, as "type&content&date". */
	public static List<String> actions() {
		return new ArrayList<>(actions);
	}

	/** The merchant key the signs are checked with (default YOUR_CLIENT_ID: YOUR_CLIENT_KEY). */
	public static void setMerchantKey(String bargainorId, String key) {
		merchantKeys.put(bargainorId, key);
	}

	/** Marks a known order paid: its query then answers state 0. */
	public static void markPaid(String orderNo) {
		if (orders.containsKey(orderNo)) {
			paid.add(orderNo);
		}
	}

	private static void getVersion(HttpExchange ex) throws IOException {
		String release = releases.get(String.valueOf(form(ex.getRequestURI().getRawQuery()).get("channelId")));
		reply(ex, release == null ? 404 : 200, release == null ? "no release" : release);
	}

	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/DK/files/".length());
		if (name.endsWith(".apk")) {
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, (long) APK_CHUNK * APK_CHUNKS);
			try (OutputStream out = ex.getResponseBody()) {
				byte[] chunk = new byte[APK_CHUNK];
				for (int i = 0; i < APK_CHUNKS; i++) {
					Arrays.fill(chunk, (byte) i);
					out.write(chunk);
					out.flush();
					Thread.sleep(40);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} else if (name.equals("update_content.png")) {
			ex.getResponseHeaders().set("Content-Type", "image/png");
			reply(ex, 200, Files.readAllBytes(Paths.get(DIR + name)));
		} else {
			reply(ex, 404, "no such file");
		}
	}

	private static void upload(HttpExchange ex) throws IOException {
		List<String> got = new ArrayList<>();
		try {
			ByteBuffer b = ByteBuffer.wrap(ex.getRequestBody().readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
			b.getInt(); // tag (channel)
			b.get(new byte[15]); // IMEI
			b.getInt(); // platform
			text(b); // version
			text(b); // model
			text(b); // resolution
			for (int count = b.getInt(), i = 0; i < count; i++) {
				int type = b.getInt();
				got.add(type + "&" + text(b) + "&" + text(b));
			}
			if (b.hasRemaining()) {
				throw new IllegalArgumentException("trailing bytes");
			}
		} catch (RuntimeException e) {
			reply(ex, 400, "bad packet");
			return;
		}
		actions.addAll(got);
		reply(ex, 200, "ok");
	}

	private static void getOrderNo(HttpExchange ex) throws IOException {
		Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!signed(f, f.get("name") + f.get("id") + f.get("fee") + f.get("bargainorId"))) {
			reply(ex, 200, "<result error_code=\"1\" error_content=\"sign error\"/>");
			return;
		}
		String no = String.valueOf(lastOrder.incrementAndGet());
		orders.put(no, f.get("name") + ", fee " + f.get("fee"));
		reply(ex, 200, "<result error_code=\"0\" no=\"" + no + "\"/>");
	}

	private static void pay(HttpExchange ex) throws IOException {
		Map<String, String> f = form(ex.getRequestURI().getRawQuery());
		String order = orders.get(String.valueOf(f.get("orderId")));
		if (order == null || !signed(f, f.get("orderId") + f.get("bargainorId"))) {
			reply(ex, 404, "<html><body>Unknown order or bad sign.</body></html>");
		} else {
			reply(ex, 200, "<html><body><p>Order " + f.get("orderId") + ": " + order + "</p><p>"
					+ (paid.contains(f.get("orderId")) ? "Paid." : "Not paid: this stand-in takes no payment.")
					+ "</p></body></html>");
		}
	}

	private static void queryOrderResult(HttpExchange ex) throws IOException {
		Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String no = f.get("orderId");
		if (!signed(f, no + f.get("bargainorId"))) {
			reply(ex, 200, "<result error_code=\"1\" error_content=\"sign error\"/>");
		} else if (!orders.containsKey(no)) {
			reply(ex, 200, "<result error_code=\"1\" error_content=\"unknown order\"/>");
		} else {
			reply(ex, 200, "<result error_code=\"0\" state=\"" + (paid.contains(no) ? 0 : 2) + "\"/>");
		}
	}

	/** True when f's sign is the MD5 of signed followed by the merchant's key. */
	private static boolean signed(Map<String, String> f, String signed) {
		String key = merchantKeys.get(String.valueOf(f.get("bargainorId")));
		return key != null && md5(signed + key).equals(f.get("sign"));
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Splits a=b&c=d as the app writes it (the values are not URL-encoded). */
	private static Map<String, String> form(String s) {
		Map<String, String> f = new HashMap<>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return f;
	}

	private static String text(ByteBuffer b) {
		int length = b.getInt();
		if (length < 0 || length > b.remaining()) {
			throw new IllegalArgumentException("bad length " + length);
		}
		byte[] bytes = new byte[length];
		b.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		reply(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
