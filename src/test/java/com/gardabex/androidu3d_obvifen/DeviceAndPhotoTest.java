/*
 * Tests GameMainActivity's engine-facing methods under Robolectric: system properties and
 * screen-shape info, brightness, the IMEI and config getters, the camera and gallery photo flow
 * through crop to engine messages, and opening a URL. Started intents are checked in the order the
 * activity starts them.
 */
package com.gardabex.androidu3d_obvifen;

import static com.gardabex.androidu3d_obvifen.GameStart.launch;
import static com.gardabex.androidu3d_obvifen.GameStart.sentToEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

/** GameMainActivity's device queries, photos and browser, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndPhotoTest {
	/**
	 * The screen-shape feature that HasSystemFeature and IsSpecialScreen react to in this test.
	 */
	private static final String OPPO_FEATURE = "com.oppo.feature.screen.heteromorphism";

	@Test
	public void deviceQueries() {
		GameMainActivity game = launch();
		// The value follows the SDK level the test runs on; an unknown property gives "".
		assertEquals("35", game.GetSystemProperty("ro.build.version.sdk"));
		assertEquals("", game.GetSystemProperty("ro.no.such.property"));
		// With neither the feature nor the property, the info reports false with zero coordinates.
		assertEquals("false:0,0:0,0", game.GetSpecialScreenInfo());
		assertFalse(game.IsSpecialScreen());

		shadowOf(game.getPackageManager()).setSystemFeature(OPPO_FEATURE, true);
		// With the feature on, the info is true followed by the property's two coordinate pairs
		// unchanged.
		ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "378,0:702,80");
		assertTrue(game.HasSystemFeature(OPPO_FEATURE));
		assertTrue(game.IsSpecialScreen());
		assertEquals("true:378,0:702,80", game.GetSpecialScreenInfo());

		// With no stored setting the brightness reads 0.5. A stored 128 on the Settings scale of 0
		// to 255 reads about 0.502, which matches 128/255.
		assertEquals(0.5f, game.GetScreenBrightness(), 0f);
		Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		assertEquals(0.502f, game.GetScreenBrightness(), 0.001f);

		// GetImei gives "" when no device id is set or the phone-state permission is missing.
		assertEquals("", game.GetImei());
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId("860000000000001");
		assertEquals("860000000000001", game.GetImei());
		phone.setReadPhoneStatePermission(false);
		assertEquals("", game.GetImei());

		assertEquals("obvifen", game.GetSdkTag());
		assertEquals("20017", GameMainActivity.getUdUsAppId(game));
		assertEquals("us-demo-key", GameMainActivity.getUdUsAppSecret(game));
	}

	private static Intent started(ShadowActivity game, int requestCode, String action) {
		// Takes the next activity started for a result, so the checks must come in the order the
		// activity started them.
		ShadowActivity.IntentForResult next = game.getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		assertEquals(action, next.intent.getAction());
		return next.intent;
	}

	/** Plays the crop app's part: writes the cropped JPEG where the crop intent asked, then answers OK. */
	private static void crop(GameMainActivity game, Intent cropIntent) throws Exception {
		// The crop request asks for an output 320 pixels wide and names crop_image.jpg as its
		// target.
		assertEquals(320, cropIntent.getIntExtra("outputX", 0));
		Uri output = cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("crop_image.jpg", output.getLastPathSegment());
		// Writes a real 320 by 320 JPEG to the file the output URI points to.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(game).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void photosNeedTheStoragePermissionThenGoThroughTheCropToTheEngine() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameMainActivity game = launch();
		ShadowActivity shadow = shadowOf(game);
		// Launch requests READ_PHONE_STATE first, so that request is taken off the queue before
		// the photo intents.
		started(shadow, GameMainActivity.READ_PHONE_STATE, "android.content.pm.action.REQUEST_PERMISSIONS");
		game.CallTakePhoto();
		game.CallOpenGallery();
		// Without the storage permission, neither call starts an activity.
		assertNull(shadow.getNextStartedActivityForResult());

		shadow.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registered under MediaStore's authority so that the camera's file output gets a content
		// URI.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		game.CallTakePhoto();
		Intent camera = started(shadow, GameMainActivity.PHOTOHRAPH, MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera output is the URI that MediaScanner returned, not a file URI.
		assertEquals(MediaScanner.SCANNED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// An empty result, since the camera writes to the output URI itself.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent cropIntent = started(shadow, GameMainActivity.PHOTO_REQUEST_CUT, "com.android.camera.action.CROP");
		// The camera photo goes to crop as output_image.jpg.
		assertEquals("output_image.jpg", cropIntent.getData().getLastPathSegment());
		crop(game, cropIntent);
		List<String> sent = sentToEngine();
		// The last engine message is PhotoGraph# followed by the saved photo's path.
		String path = sent.get(sent.size() - 1).substring("PhotoGraph#".length());
		assertTrue(path, new File(path).length() > 0);

		game.CallOpenGallery();
		// The gallery uses request code 1, and the picked image goes to crop unchanged.
		Intent pick = started(shadow, 1, Intent.ACTION_PICK);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		cropIntent = started(shadow, GameMainActivity.PHOTO_REQUEST_CUT, "com.android.camera.action.CROP");
		assertEquals(picked, cropIntent.getData());
		shadow.receiveResult(cropIntent, Activity.RESULT_CANCELED, new Intent());
		// A cancelled crop sends nothing to the engine.
		assertEquals(sent, sentToEngine());

		// A file where the pictures folder should be: the photo can't be saved, and nothing is sent.
		File pictures = new File(path).getParentFile();
		// File.delete removes only empty folders, so the photos are deleted first.
		for (File photo : pictures.listFiles()) photo.delete();
		assertTrue(pictures.delete() && pictures.createNewFile());
		// The crop output is written as before; the blocked pictures folder is what keeps the
		// photo from reaching the engine.
		crop(game, cropIntent);
		assertEquals(sent, sentToEngine());
	}

	/**
	 * Android's media provider, as far as the camera intent needs it: a target below SDK 30 has the
	 * platform scan the file:// output and hand the camera its content URI.
	 */
	public static class MediaScanner extends ContentProvider {
		static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returns true so the provider counts as loaded; the other methods hold no data.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void urlOpensInTheBrowser() {
		GameMainActivity game = launch();
		// The URL becomes the data of an ACTION_VIEW intent.
		game.OpenUrlOnDefaultBrowser("https://example.com/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/news"), view.getData());
	}
}
