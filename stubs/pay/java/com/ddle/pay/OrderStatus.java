package com.ddle.pay;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the payment SDK's order (com.ddle.pay), which cannot be had here; not the SDK. It
 * holds an order as the game's server made it (r=127) and is asked to pay it. This stand-in takes
 * no payment: every order stays unpaid, the server is told of none, and no diamonds are credited.
 */
public class OrderStatus {

	/** The server's answer; below 0 no order was made. */
	public int status;
	/** The order's id, where the SDK tells the server of its payment, the server's id, what it buys. */
	public String logId, notifyUrl, serverId, name;
	/** What the order costs, in yuan. */
	public float amount;
	public long time;

	/** Whether payments go through: never, but in a test that sets it. */
	static boolean paying;

	/**
	 * Pays the order: a payment that goes through is told to the game's server at notifyUrl, which
	 * credits the order. The stand-in takes none and answers false: the order stays unpaid.
	 */
	public boolean pay() {
		if (!paying) {
			return false;
		}
		try {
			return ((HttpURLConnection) new URL(notifyUrl).openConnection()).getResponseCode() == 200;
		} catch (java.io.IOException e) {
			return false;
		}
	}
}
