/*
 * Requests interface A001621 with the condition type as soon as it is constructed.
 */
package com.priterex.android.webservice;

/**
 * 建议与回复：id、title、addtime、content、reply、replytime
 */
public class ReadSuggestService extends BaseService {

	public ReadSuggestService(String type) {
		super("A001621", "type", type);
	}
}
