package com.brinetec.android.plugin.keyboard;

/**
 * Listener a keypad may be given; the keypads call nothing on it.
 */
interface KeyboardListener {
}
