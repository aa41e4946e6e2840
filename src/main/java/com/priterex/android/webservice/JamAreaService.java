/*
 * Requests interface A001613 with no conditions, entirely within the constructor.
 */
package com.priterex.android.webservice;

/**
 * 拥堵区域：name、tpi、yddj
 */
public class JamAreaService extends BaseService {

	public JamAreaService() {
		super("A001613");
	}
}
