/*
 * Requests interface A001611 with the condition count when constructed.
 */
package com.priterex.android.webservice;

/**
 * 道路指数，指数高者在前：name、tpi、yddj、speed
 */
public class RoadAreaService extends BaseService {

	public RoadAreaService(String count) {
		super("A001611", "count", count);
	}
}
