/*
 * Blocking HTTP POST helper. Callers must run it off the main thread, where Android forbids
 * network access.
 */
package com.obvifen.commonsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls of the SDK.
 */
public class HttpRequestUtil {

	/** POSTs body as a form and returns the answer's text; throws when the server can't be reached or refuses. */
	public static String sendPost(String url, String body, int timeoutMillis) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The same timeout covers connecting and each single read, so a slow server can take
			// longer than timeoutMillis in total.
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Closing the output stream first completes the request body before the response is
			// read.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// HttpURLConnection throws IOException here when the status is 400 or above.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
				// The body is decoded as UTF-8 whatever charset the server names.
				return text.toString("UTF-8");
			}
		} finally {
			conn.disconnect();
		}
	}
}
