package com.obvifen.commonsdk.configure;

/**
 * The common SDK's settings.
 */
public class QdConfig {
	/** The order-check server's address; set it to the server this build talks to. */
	public static String CheckPayResUrl = "http://127.0.0.1:8080/checkPayRes";
}
