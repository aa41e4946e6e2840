/*
 * Requests interface A001612 with the condition count when constructed.
 */
package com.priterex.android.webservice;

/**
 * 街道指数，指数高者在前：name、tpi、yddj、speed
 */
public class StreetAreaService extends BaseService {

	public StreetAreaService(String count) {
		super("A001612", "count", count);
	}
}
