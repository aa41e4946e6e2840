/*
 * Sends title, content and type to interface A001620 when constructed.
 */
package com.priterex.android.webservice;

/**
 * 提交建议
 */
public class SuggestService extends BaseService {

	public SuggestService(String title, String content, String type) {
		super("A001620", "title", title, "content", content, "type", type);
	}
}
