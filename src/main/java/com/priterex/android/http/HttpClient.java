/*
 * Sends GET or form POST requests through HttpURLConnection and returns the whole reply body as a
 * Response. get appends the encoded parameters to the URL, and post sends them as a UTF-8 form
 * body. Both go through request, which opens the connection with openConnection, checks the status
 * and reads the stream to its end. Any IOException along the way is wrapped in HttpException.
 */
package com.priterex.android.http;

import com.priterex.android.core.vehiclemanage.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP calls with the timeouts, user agent and proxy that Configuration gives.
 */
public class HttpClient {

	public Response get(String url, ArrayList<BasicNameValuePair> params,
			boolean authenticated) throws HttpException {
		if (params != null && !params.isEmpty()) {
			// Example: url h/p?a=1 with pair b=2 becomes h/p?a=1&b=2; a url without ? gets ? as
			// the separator instead.
			url += (url.contains("?") ? "&" : "?") + encode(params);
		}
		return request(url, null);
	}

	public Response post(String url, ArrayList<BasicNameValuePair> params)
			throws HttpException {
		return request(url, encode(params));
	}

	private Response request(String url, String form) throws HttpException {
		try {
			HttpURLConnection conn = openConnection(url);
			// A null form means GET. The body must be written before getResponseCode, which sends
			// the request.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
			}
			int status = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, ends in HttpRequestException
			// carrying the status and message.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpRequestException(status + " " + conn.getResponseMessage(), status);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			is.close();
			return new Response(bytes.toByteArray());
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	/**
	 * A connection to url through the configured proxy, if one is set.
	 */
	public static HttpURLConnection openConnection(String url) throws IOException {
		String proxyHost = Configuration.getProxyHost();
		int proxyPort = Configuration.getProxyPort();
		HttpURLConnection conn;
		// The proxy is used only when the host is non-empty and the port is positive; otherwise
		// the connection goes direct.
		if (proxyHost != null && proxyHost.length() > 0 && proxyPort > 0) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
			conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
		}
		conn.setConnectTimeout(Configuration.getConnectionTimeout());
		conn.setReadTimeout(Configuration.getReadTimeout());
		conn.setRequestProperty("User-Agent", Configuration.getUserAgent());
		return conn;
	}

	private static String encode(ArrayList<BasicNameValuePair> params) throws HttpException {
		StringBuilder form = new StringBuilder();
		try {
			for (BasicNameValuePair param : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Names and values are encoded as UTF-8 with a space becoming +, so the pair a b
				// and x&y gives a+b=x%26y.
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new HttpException(e);
		}
		return form.toString();
	}
}
