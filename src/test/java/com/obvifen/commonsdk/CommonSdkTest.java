/*
 * Tests two parts of the common SDK directly: commAsyncTask and Md5.buildSign. commAsyncTask is
 * tried through Task, whose background step blocks on a latch so the test decides when it ends;
 * buildSign is checked against a fixed digest. Task records which thread ran each step, so the
 * worker can be told apart from the main thread.
 */
package com.obvifen.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.obvifen.commonsdk.util.Md5;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonSdkTest {

	static class Task extends commAsyncTask<String> {
		final Activity owner;
		final CountDownLatch release = new CountDownLatch(1);
		/**
		 * These are volatile because the worker writes them while the test thread reads them.
		 */
		volatile Thread worker, postedOn;
		volatile String posted;
		volatile boolean cancelled;

		Task(Activity owner) {
			this.owner = owner;
		}

		@Override
		protected String doInBackground() {
			worker = Thread.currentThread();
			try {
				// Blocking until the test counts down lets cancel be called while the background
				// step is still running.
				release.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return "done";
		}

		@Override
		protected void onPostExecute(String result) {
			posted = result;
			postedOn = Thread.currentThread();
		}

		@Override
		protected void onCancelled() {
			cancelled = true;
		}

		@Override
		public Activity getOwnerActivity() {
			return owner;
		}
	}

	/**
	 * Polls up to 500 times 10 ms, about five seconds, running the main looper each time, because
	 * the test runs on the main thread and results are delivered there. One last idle runs
	 * anything posted after the final check.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void asyncTaskWorksOffTheMainThreadAndPostsOnTheOwnersUiThreadUnlessCancelled() throws Exception {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		Task task = new Task(owner);
		task.execute();
		task.release.countDown();
		idleUntil(() -> task.posted != null);
		assertEquals("done", task.posted);
		assertNotEquals(Looper.getMainLooper().getThread(), task.worker);
		assertEquals(Looper.getMainLooper().getThread(), task.postedOn);

		Task cancelled = new Task(owner);
		cancelled.execute();
		// The task is cancelled while still blocked and then released; onCancelled is expected and
		// onPostExecute never.
		cancelled.cancel(true);
		cancelled.release.countDown();
		idleUntil(() -> cancelled.cancelled);
		assertTrue(cancelled.cancelled);
		assertNull(cancelled.posted);
	}

	@Test
	public void signSortsTheEntriesByNameAndAppendsTheKey() {
		Map<String, String> params = new HashMap<>();
		params.put("order", "o1");
		params.put("money", "6");
		params.put("game_id", "5");
		// The entries are put in out of name order, so a match shows buildSign sorts them
		// (game_id, money, order) before appending the key.
		assertEquals("73961c8cb862d151634c0c1f6e2e78ee", Md5.buildSign(params, "k"));
	}
}
