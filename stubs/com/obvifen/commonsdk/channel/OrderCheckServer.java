// Stand-in for the common SDK's order-check server (a billing server): a small HTTP server on
// loopback. It checks each request's sign with its key and answers an order unpaid unless
// markPaid was called for it.
package com.obvifen.commonsdk.channel;

import com.obvifen.commonsdk.util.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckServer {
	private final String key;
	private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	private final BlockingQueue<JSONObject> requests = new LinkedBlockingQueue<>();
	private HttpServer server;

	public OrderCheckServer(String key) {
		this.key = key;
	}

	/** Starts on a free loopback port and returns the address to set as QdConfig.CheckPayResUrl. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/checkPayRes";
	}

	public void stop() {
		server.stop(0);
	}

	public void markPaid(String order) {
		paidOrders.add(order);
	}

	/** The next request's data, as it arrived; null when none comes in time. */
	public JSONObject takeRequest(long seconds) throws InterruptedException {
		return requests.poll(seconds, TimeUnit.SECONDS);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject data = new JSONObject(body.substring(body.indexOf("data=") + 5));
			requests.add(data);
			Map<String, String> signed = new HashMap<>();
			for (String name : new String[] {"game_id", "money", "order", "time", "user"}) {
				signed.put(name, data.get(name).toString());
			}
			JSONObject result = new JSONObject();
			if (!Md5.buildSign(signed, key).equals(data.getString("sign"))) {
				result.put("code", 1).put("status", 0).put("msg", "sign error");
			} else {
				boolean paid = paidOrders.contains(data.getString("order"));
				result.put("code", 0).put("status", paid ? 1 : 0).put("msg", paid ? "paid" : "not paid");
			}
			answer = result.toString();
		} catch (JSONException | RuntimeException e) {
			answer = "{\"code\":2,\"status\":0,\"msg\":\"bad request\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
