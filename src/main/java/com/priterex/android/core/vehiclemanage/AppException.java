/*
 * Wraps HTTP and network failures in one checked exception, which takes the cause's message as its
 * own.
 */
package com.priterex.android.core.vehiclemanage;

import com.priterex.android.http.HttpException;

import java.io.IOException;

public class AppException extends Exception {

	/**
	 * Private, so instances come only from http and network.
	 */
	private AppException(Exception e) {
		super(e.getMessage(), e);
	}

	public static AppException http(HttpException e) {
		return new AppException(e);
	}

	public static AppException network(IOException e) {
		return new AppException(e);
	}
}
