/*
 * Wraps HttpURLConnection for GET, POST, image and file downloads. Every connection is made by
 * open with 15-second timeouts and is disconnected in a finally block, and readAll reads a stream
 * to its end and then closes it. downloadFile writes to external storage and checks a volatile
 * flag before every read, so another thread can cancel it through setIsInterupteDown. The download
 * never clears that flag itself, so it must be set back to false before the next download.
 */
package com.welrafen.soundwavtd.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.welrafen.soundwavtd.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the update check, the log upload, the payment and the update downloads. Every
 * failure, an HTTP error status included, throws (getNetBitmap gives null for a body that is no
 * image); the callers catch.
 */
public final class NetworkManager {

	private volatile boolean isInterupteDown = false;

	/**
	 * Both timeouts are 15000 ms, so a stalled connect or read throws SocketTimeoutException
	 * instead of blocking the caller forever.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read gives -1 only at the end of the stream, and n may be below 4096, so only the
			// first n bytes of the buffer are copied.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** GET url?params; the body as UTF-8 text. */
	public String sendGet(String url, String params) throws IOException {
		// params is appended after '?' without encoding, so the caller must pass a query string
		// that is already encoded; an empty params leaves a bare '?'.
		HttpURLConnection conn = open(url + "?" + params);
		try {
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** POSTs body to url; the response's bytes. */
	public byte[] sendPost(String url, byte[] body) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed-length mode sends Content-Length as body.length and streams the body without
			// buffering it again.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	public boolean checkNetworkIsAvailable() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and that case counts as
		// unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Streams url into ACDownload/fileName on external storage, reporting each new whole percent
	 * to onProcess, then onComplete. setIsInterupteDown(true) stops it: the partial file is
	 * deleted and onComplete is not called.
	 */
	public void downloadFile(String url, String fileName, DownFileProcessListener listener) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			InputStream in = conn.getInputStream();
			// getContentLength is -1 when the server sends no length. Then length > 0 is false and
			// no progress is reported, but the file is still written.
			long length = conn.getContentLength();
			File dir = new File(Environment.getExternalStorageDirectory(), "ACDownload");
			dir.mkdirs();
			File file = new File(dir, fileName);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				long done = 0;
				int percent = -1;
				int n;
				while (!isInterupteDown && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Reports only when the whole percent changes. For a length of 10000, reads of
					// 4096, 4096 and 1808 bytes report 40, 81 and 100.
					if (length > 0 && done * 100 / length != percent) {
						percent = (int) (done * 100 / length);
						listener.onProcess(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Checked after both streams are closed, so the partial file can be deleted; returning
			// here also skips onComplete.
			if (isInterupteDown) {
				file.delete();
				return;
			}
		} finally {
			conn.disconnect();
		}
		listener.onComplete();
	}

	public void setIsInterupteDown(boolean interrupted) {
		isInterupteDown = interrupted;
	}

	public Bitmap getNetBitmap(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// decodeStream gives null when the bytes are not a decodable image, so a reply that is
			// not an image comes back as null.
			return BitmapFactory.decodeStream(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
