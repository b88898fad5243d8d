/*
 * Emptiness check that accepts null; text made only of whitespace counts as non-empty.
 */
package com.brinetec.android.plugin.util.text;

public final class StringUtil {

	/** True for null or "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
