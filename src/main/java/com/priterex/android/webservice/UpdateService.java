/*
 * Requests interface A001630 with no conditions when constructed.
 */
package com.priterex.android.webservice;

/**
 * 最新版本：code（版本号）、url（下载地址）
 */
public class UpdateService extends BaseService {

	public UpdateService() {
		super("A001630");
	}
}
