/*
 * Requests interface A001610 with the condition type; results are read through BaseService's
 * getters.
 */
package com.priterex.android.webservice;

/**
 * 全市拥堵指数：pjzs（指数）、txsj（时间）
 */
public class AllRoadService extends BaseService {

	public AllRoadService(String type) {
		super("A001610", "type", type);
	}
}
