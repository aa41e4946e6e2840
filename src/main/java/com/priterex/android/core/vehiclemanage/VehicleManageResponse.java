/*
 * Provides a base type for parsed service replies, plus static helpers that pull typed values out
 * of DOM elements and JSON objects. Root-name checks throw HttpException when a document is not of
 * the expected kind. The text helpers turn missing, empty or literal "null" values into "" and
 * numeric ones into -1. Date parsing shares one cached SimpleDateFormat per pattern. The
 * rate-limit fields stay -1 because nothing here assigns them.
 */
package com.priterex.android.core.vehiclemanage;

import com.priterex.android.http.HttpException;
import com.priterex.android.http.Response;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VehicleManageResponse implements Serializable {
	private static final long serialVersionUID = 3519962197957449562L;
	/**
	 * Cache keyed by pattern string, filled lazily in parseDate and never cleared. Only each
	 * formatter's parse call is synchronized, not the map itself.
	 */
	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

	public VehicleManageResponse() {
	}

	public VehicleManageResponse(Response res) {	
	}
	
	protected static void ensureRootNodeNameIs(String rootName, Element elem)
			throws HttpException {
		if (!rootName.equals(elem.getNodeName())) {
			throw new HttpException("Unexpected root node name:"
					+ elem.getNodeName() + ". Expected:" + rootName + ". ");
		}
	}

	/**
	 * Returns on the first match. Otherwise the message joins all candidates with "or"; for
	 * example, {"a","b"} reads "Expected:a or b".
	 */
	protected static void ensureRootNodeNameIs(String[] rootNames, Element elem)
			throws HttpException {
		String actualRootName = elem.getNodeName();
		for (String rootName : rootNames) {
			if (rootName.equals(actualRootName)) {
				return;
			}
		}
		String expected = "";
		for (int i = 0; i < rootNames.length; i++) {
			if (i != 0) {
				expected += " or ";
			}
			expected += rootNames[i];
		}
		throw new HttpException("Unexpected root node name:"
				+ elem.getNodeName() + ". Expected:" + expected + ". ");
	}

	protected static void ensureRootNodeNameIs(String rootName, Document doc)
			throws HttpException {
		Element elem = doc.getDocumentElement();
		if (!rootName.equals(elem.getNodeName())) {
			throw new HttpException("Unexpected root node name:"
					+ elem.getNodeName() + ". Expected:" + rootName + ". ");
		}
	}

	/**
	 * Accepts both spellings of the empty-list root name.
	 */
	protected static boolean isRootNodeNilClasses(Document doc) {
		String root = doc.getDocumentElement().getNodeName();
		return "nil-classes".equals(root) || "nilclasses".equals(root);
	}

	protected static String getChildText(String str, Element elem) {
		return "";
	}

	/**
	 * Uses only the first element with that tag anywhere below elem, and only that element's first
	 * child node. For example, <user><id>7</id></user> with "id" gives "7". A missing tag, an
	 * empty element, or a child that has no node value gives "".
	 */
	protected static String getTextContent(String str, Element elem) {
		NodeList nodelist = elem.getElementsByTagName(str);
		if (nodelist.getLength() > 0) {
			Node node = nodelist.item(0).getFirstChild();
			if (null != node) {
				String nodeValue = nodelist.item(0).getFirstChild()
						.getNodeValue();
				return (null != nodeValue) ? nodeValue : "";
			}
			return "";
		}
		return "";
	}

	/**
	 * Text that is not numeric makes Integer.valueOf throw NumberFormatException, which is not
	 * caught here.
	 */
	protected static int getChildInt(String str, Element elem) {
		String text = getTextContent(str, elem);
		return (null == text || "".equals(text) || "null".equals(text)) ? -1
				: Integer.valueOf(text).intValue();
	}

	protected static String getChildString(String str, Element elem) {
		String text = getTextContent(str, elem);
		return (null == text || "".equals(text) || "null".equals(text)) ? ""
				: String.valueOf(text);
	}

	protected static long getChildLong(String str, Element elem) {
		String text = getTextContent(str, elem);
		return (null == text || "".equals(text) || "null".equals(text)) ? -1l
				: Long.valueOf(text).longValue();
	}

	/**
	 * Returns null when the key is missing, because the JSONException is swallowed. With decode
	 * set, the value is URL-decoded as UTF-8, so "a%20b" becomes "a b".
	 */
	protected static String getString(String name, JSONObject json,
			boolean decode) {
		String returnValue = null;
		try {
			returnValue = json.getString(name);
			if (decode) {
				try {
					returnValue = URLDecoder.decode(returnValue, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}

		} catch (JSONException jsone) {

		}
		return returnValue;
	}

	protected static boolean getChildBoolean(String str, Element elem) {
		String value = getTextContent(str, elem);
		return Boolean.valueOf(value);
	}

	protected static Date getChildDate(String str, Element elem)
			throws HttpException {
		return getChildDate(str, elem, "EEE MMM d HH:mm:ss z yyyy");
	}

	protected static Date getChildDate(String str, Element elem, String format)
			throws HttpException {
		return parseDate(getChildText(str, elem), format);
	}

	/**
	 * Null or empty input gives null rather than an error. Formatters use the US locale and GMT so
	 * names and times parse the same on any device, and parse is synchronized because a
	 * SimpleDateFormat keeps mutable state.
	 */
	protected static Date parseDate(String str, String format)
			throws HttpException {
		if (null == str || "".equals(str)) {
			return null;
		}
		SimpleDateFormat sdf = formatMap.get(format);
		if (null == sdf) {
			sdf = new SimpleDateFormat(format, Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			formatMap.put(format, sdf);
		}
		try {
			synchronized (sdf) {
				return sdf.parse(str);
			}
		} catch (ParseException pe) {
			throw new HttpException("Unexpected format(" + str
					+ ") returned from sina.com.cn");
		}
	}

	/**
	 * json.getString throws JSONException for an absent key. By contrast, getString(key, json)
	 * checks has() first and returns "".
	 */
	protected static int getInt(String key, JSONObject json)
			throws JSONException {
		String str = json.getString(key);
		return (null == str || "".equals(str) || "null".equals(str)) ? -1
				: Integer.parseInt(str);
	}

	protected static String getString(String key, JSONObject json)
			throws JSONException {
		if (!json.has(key)) {
			return "";
		} else {
			String str = json.getString(key);
			return (null == str || "".equals(str) || "null".equals(str)) ? ""
					: String.valueOf(str);
		}
	}

	protected static long getLong(String key, JSONObject json)
			throws JSONException {
		String str = json.getString(key);
		return (null == str || "".equals(str) || "null".equals(str)) ? -1
				: Long.parseLong(str);
	}

	/**
	 * Boolean.valueOf yields true only for "true", ignoring case; any other text is false.
	 */
	protected static boolean getBoolean(String key, JSONObject json)
			throws JSONException {
		String str = json.getString(key);
		return (null == str || "".equals(str) || "null".equals(str)) ? false
				: Boolean.valueOf(str);
	}

	/**
	 * These fields are transient, so serialization skips them and a deserialized instance reads 0,
	 * not -1.
	 */
	private transient int rateLimitLimit = -1;
	private transient int rateLimitRemaining = -1;
	private transient long rateLimitReset = -1;

	public int getRateLimitLimit() {
		return rateLimitLimit;
	}

	public int getRateLimitRemaining() {
		return rateLimitRemaining;
	}

	public long getRateLimitReset() {
		return rateLimitReset;
	}
}
