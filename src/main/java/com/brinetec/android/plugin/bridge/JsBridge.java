/*
 * A single callback into the page's JavaScript; every keypad result names the function to run and
 * carries its values.
 */
package com.brinetec.android.plugin.bridge;

/**
 * The page's JavaScript bridge, handed in by the plugin's page: a keypad answers the JavaScript
 * function it was shown for with a code (0 for success), a message, the digit count and the
 * encrypted data.
 */
public interface JsBridge {
	void exeJsMethodFromFuncs(String function, int code, String message, int length, String data);
}
