/*
 * Runs four payments at once against one local OrderCheckServer. Each order's check is steered by
 * what changes before its request: the app key, the check URL, and which orders are marked paid.
 * Checks run on threads named CheckOrder-<order>, which checkThread finds by name. The outcome is
 * read from which threads are still alive and from the lines QdPluginsManager and ChannelSDK log.
 */
package com.gardabex.androidu3d_obvifen;

import static com.gardabex.androidu3d_obvifen.GameMainActivityTest.logged;
import static com.gardabex.androidu3d_obvifen.GameMainActivityTest.login;
import static com.gardabex.androidu3d_obvifen.GameStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.QdPluginsManager;
import com.obvifen.commonsdk.channel.ChannelSDK;
import com.obvifen.commonsdk.channel.OrderCheckServer;
import com.obvifen.commonsdk.configure.QdConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CallSdkPay through QCentroSDK.pay to the order check against the order-check server. The check
 * sleeps three minutes before its first request, so the cases share one wait, ten seconds apart:
 * the wrong-key order first, with the key put right once its request is in; then an order whose
 * request goes to a socket that drops it; then the paid and the unpaid order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static void pay(GameMainActivity game, String order) {
		// Only the order number varies between calls; for these arguments the server is expected
		// to see money 6 and game_id equal to the AppId.
		game.CallSdkPay("g1", "", "钻石", "60 钻石", 650, 10, 1, 0, "7", "S7", "r1", "Hero", 12, "0", order, "cb", "1");
	}

	private static Thread checkThread(String order) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("CheckOrder-" + order)) return thread;
		}
		return null;
	}

	@Test
	public void paidOrderReachesTheSdkWrongKeyStopsUnpaidKeepsPolling() throws Exception {
		GameMainActivity game = launch();
		String uid = login(game, "dave").get(0).split("[#|]")[1];
		OrderCheckServer server = new OrderCheckServer("commsdk-demo-key");
		QdConfig.CheckPayResUrl = server.start();
		server.markPaid("order-paid");
		try {
			ComSDKAbstract.AppKey = "wrong-key";
			pay(game, "order-wrong-key");
			// The thread is looked up right after pay, so it must already exist when CallSdkPay
			// returns; otherwise this is null and the later join throws.
			Thread wrongKey = checkThread("order-wrong-key");
			// Each check waits the same time before its first request, so orders started ten
			// seconds apart reach the server about ten seconds apart.
			Thread.sleep(10_000);
			pay(game, "order-dropped");
			Thread dropped = checkThread("order-dropped");
			Thread.sleep(10_000);
			pay(game, "order-paid");
			pay(game, "order-unpaid");
			Thread paidCheck = checkThread("order-paid");
			JSONObject first = server.takeRequest(200);
			// The 200-second wait covers the initial delay. The other three orders were also
			// started under the wrong key, so restoring it here relies on each sign being made
			// when its request is sent, about ten seconds later for the next order.
			ComSDKAbstract.AppKey = "commsdk-demo-key";
			assertEquals("order-wrong-key", first.getString("order"));
			String url = QdConfig.CheckPayResUrl;
			try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				QdConfig.CheckPayResUrl = "http://127.0.0.1:" + dropping.getLocalPort() + "/checkPayRes";
				dropping.setSoTimeout(30_000);
				// The URL points at this one-slot socket just before the dropped order's request
				// is due. accept waits up to 30 seconds and throws on timeout. Closing the
				// connection unanswered leaves that check polling, and the real URL is back before
				// the paid and unpaid requests.
				dropping.accept().close();
				QdConfig.CheckPayResUrl = url;
			}
			Map<String, JSONObject> requests = new HashMap<>();
			// Those two requests come together, in either order, so they are keyed by order
			// number.
			for (int i = 0; i < 2; i++) {
				JSONObject request = server.takeRequest(60);
				requests.put(request.getString("order"), request);
			}
			JSONObject paid = requests.get("order-paid");
			assertEquals(10086, paid.getInt("game_id"));
			assertEquals(6, paid.getInt("money"));
			assertEquals(uid, paid.getString("user"));
			assertTrue(requests.containsKey("order-unpaid"));

			paidCheck.join(10_000);
			wrongKey.join(10_000);
			assertFalse(paidCheck.isAlive());
			assertFalse(wrongKey.isAlive());
			assertTrue(checkThread("order-unpaid").isAlive());
			// A paid answer and a sign error both end their checks; an unpaid answer and a dropped
			// request keep theirs polling.
			assertTrue(dropped.isAlive());

			List<String> checked = logged(QdPluginsManager.class.getName(), "checkOrderStatus");
			List<String> success = logged(ChannelSDK.TAG, "docheckPaySuccess");
			// Exactly one result is logged by each side, both for the paid order, carrying money
			// 6, code 0 and status 1 from the server's answer.
			assertEquals(1, checked.size());
			assertEquals(1, success.size());
			for (String part : new String[] {"money=6", "code=0", "status=1"}) {
				assertTrue(checked.get(0), checked.get(0).contains(part));
				assertTrue(success.get(0), success.get(0).contains(part));
			}
		} finally {
			// The two orders still polling are interrupted and the server stopped even when an
			// assertion above fails.
			for (String order : new String[] {"order-unpaid", "order-dropped"}) {
				Thread polling = checkThread(order);
				if (polling != null) polling.interrupt();
			}
			server.stop();
		}
	}
}
