/*
 * Looks up resources by name at run time and RSA-encrypts keypad input for the page. encrypt finds
 * its key through getResId, so both depend on the app's package name.
 */
package com.brinetec.android.plugin;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Resource lookups by name, and the encryption of what a keypad sends to the page.
 */
public final class PluginUtils {

	/** The id of a resource of the app's package by type and name, 0 when there is none. */
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * RSA/ECB/PKCS1Padding under the public key held Base64 (X.509) in the string resource
	 * brinetec_public_key; the result is Base64 on one line, "" on any failure.
	 */
	public static String encrypt(Context context, String text) {
		try {
			// A missing brinetec_public_key makes getResId return 0, getString then throws, and
			// the catch turns that into "".
			String key = context.getString(getResId(context, "string", "brinetec_public_key"));
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 padding limits the plaintext to the modulus size less 11 bytes, so over-long
			// text throws here and also ends as "".
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
