/*
 * Holds one reply's raw bytes and offers them as a stream, or parses them from UTF-8 JSON into a
 * map. asMap keeps two keys: head, a string map of the top-level head object, and body, a list
 * with one string map per element of the body array.
 */
package com.priterex.android.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: its bytes, as a stream, or as the map that Status reads
 * ("head": code and message, "body": the rows).
 */
public class Response {

	private final byte[] content;

	public Response(byte[] content) {
		this.content = content;
	}

	public InputStream asStream() {
		return new ByteArrayInputStream(content);
	}

	public Map<String, Object> asMap() throws ResponseException {
		String text = new String(content, Charset.forName("UTF-8"));
		try {
			JSONObject json = new JSONObject(text);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("head", toMap(json.getJSONObject("head")));
			ArrayList<Map<String, String>> body = new ArrayList<Map<String, String>>();
			// body is optional, and a missing body leaves the list empty. A missing head throws,
			// and the error is reported together with the reply text.
			JSONArray rows = json.optJSONArray("body");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				body.add(toMap(rows.getJSONObject(i)));
			}
			map.put("body", body);
			return map;
		} catch (JSONException e) {
			throw new ResponseException("Unreadable reply: " + text, e);
		}
	}

	/**
	 * Copies each key of one JSON object, with its value read through getString, into a new map.
	 */
	private static Map<String, String> toMap(JSONObject json) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.getString(key));
		}
		return map;
	}
}
