/*
 * Builds request signatures from parameter maps; md5 can also be used on its own.
 */
package com.obvifen.commonsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the entries sorted by name as name=value joined by '&', the key appended, MD5
 * in lower-case hex.
 */
public class Md5 {

	public static String buildSign(Map<String, String> params, String key) {
		StringBuilder text = new StringBuilder();
		// TreeMap sorts by key, so {b=2, a=1} with key k is hashed as a=1&b=2k, whatever the order
		// of the input map.
		for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
			if (text.length() > 0) text.append('&');
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		text.append(key);
		return md5(text.toString());
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			// %02x on a byte gives two digits, 0x0f as 0f and -1 as ff, so the result is always 32
			// hex characters.
			for (byte b : digest) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is an algorithm every Java platform must provide, so this path is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
}
