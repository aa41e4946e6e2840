/*
 * Signals a reply that could not be parsed, and keeps the parse failure as its cause.
 */
package com.priterex.android.http;

public class ResponseException extends Exception {

	public ResponseException(String msg, Exception cause) {
		super(msg, cause);
	}
}
