/*
 * Holds the library's settings in one static Properties table, filled once when the class loads,
 * and answers typed lookups against it. A static initializer seeds built-in defaults and probes
 * for the Dalvik runtime. It then overlays a properties file read from the working directory, or
 * failing that a /WEB-INF/ classpath resource, or failing that a root classpath resource. Every
 * getter funnels into getProperty, which checks system properties, then the table, then a
 * ".fallback" redirect to another system property, then the caller's default, and finally expands
 * {name} placeholders. setJkxlh and setQsJkxlh rewrite three entries at run time, so later lookups
 * see the new values.
 */
package com.priterex.android.core.vehiclemanage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Properties;

public class Configuration {
	private static final String VEHICLEMANAGE = "vehiclemanage";
	/**
	 * Shared by every lookup; seeded by init and changed by setJkxlh and setQsJkxlh. Values loaded
	 * from a file go into this same table, so they overwrite same-named defaults.
	 */
	private static Properties defaultProperty;
	
	/**
	 * Cached once at class load. getBoolean checks system properties first, so a
	 * vehiclemanage.dalvik system property set before loading overrides the probe result.
	 */
	private static boolean DALVIK;

	static {
		// Runs once, the first time the class is touched, so every static getter sees a populated
		// table.
		init();
	}

	/**
	 * Calling this again builds a brand-new table, discarding any values stored through setJkxlh.
	 */
	static void init() {
		defaultProperty = new Properties();
		defaultProperty.setProperty(VEHICLEMANAGE + ".debug", "true");
		defaultProperty.setProperty(VEHICLEMANAGE + ".jkxlh", "");
		defaultProperty.setProperty(VEHICLEMANAGE + ".xhjkxlh", "");
		defaultProperty.setProperty(VEHICLEMANAGE + ".source", VEHICLEMANAGE);
		defaultProperty.setProperty(VEHICLEMANAGE + ".clientURL", "");
		defaultProperty.setProperty(VEHICLEMANAGE + ".http.userAgent",VEHICLEMANAGE+" 1.0");
		defaultProperty.setProperty(VEHICLEMANAGE+ ".http.useSSL", "false");
		// A .fallback entry names another system property. When vehiclemanage.http.proxyHost is
		// set nowhere, getProperty returns System.getProperty("http.proxyHost"), so the standard
		// JVM proxy settings are picked up.
		defaultProperty.setProperty(VEHICLEMANAGE+ ".http.proxyHost.fallback", "http.proxyHost");// http.proxyHost
		defaultProperty.setProperty(VEHICLEMANAGE+ ".http.proxyPort.fallback", "http.proxyPort");// http.proxyPort
		// Numbers are stored as strings and parsed on every lookup by getIntProperty.
		defaultProperty.setProperty(VEHICLEMANAGE+ ".http.connectionTimeout","20000");
		defaultProperty.setProperty(VEHICLEMANAGE+ ".http.readTimeout", "120000");
		defaultProperty.setProperty(VEHICLEMANAGE+ ".http.retryCount", "3");
		defaultProperty.setProperty(VEHICLEMANAGE+ ".http.retryIntervalSecs", "10");
		defaultProperty.setProperty(VEHICLEMANAGE+ ".async.numThreads", "1");
		defaultProperty.setProperty(VEHICLEMANAGE+ ".clientVersion","1.0");
		
		
		try{
			// Loading this class succeeds only on the Android runtime, so whether it exists
			// decides the dalvik flag.
			Class.forName("dalvik.system.VMRuntime");
			defaultProperty.setProperty(VEHICLEMANAGE + ".dalvik", "true");
		} catch (ClassNotFoundException cnfe){
			defaultProperty.setProperty(VEHICLEMANAGE + ".dalvik", "false");
		}
		DALVIK = getBoolean(VEHICLEMANAGE + ".dalvik");
		String propertiesFile = VEHICLEMANAGE + ".properties";
		// The working-directory file wins. The two classpath resources are tried in turn only when
		// it is absent or fails to load, so at most one source is applied.
		boolean loaded = loadProperties(defaultProperty, "." + File.separatorChar + propertiesFile);

		if (!loaded) {
			// getResourceAsStream yields null for a missing resource. Properties.load then throws,
			// loadProperties reports false, and the next location is tried.
			if(!loadProperties(defaultProperty, Configuration.class.getResourceAsStream("/WEB-INF/"+ VEHICLEMANAGE +".properties")))
			{
				loadProperties(defaultProperty, Configuration.class
						.getResourceAsStream("/" + VEHICLEMANAGE
								+ ".properties"));
			}

		}
	}

	/**
	 * Returns true only when the path names an existing regular file that loaded without error;
	 * any exception gives false.
	 */
	private static boolean loadProperties(Properties props, String path) {
		try {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				InputStream is = new FileInputStream(file);
				props.load(is);
				is.close();
				return true;
			}
		} catch (Exception ignore) {
		}
		return false;
	}

	/**
	 * Any failure, including a null stream, gives false, which the caller uses to move on to the
	 * next location.
	 */
	private static boolean loadProperties(Properties props, InputStream is) {
		boolean loaded = false;
		try {
			props.load(is);
			is.close();
			loaded = true;
		} catch (Exception ignore) {
		}
		return loaded;
	}

	public static boolean isDalvik() {
		return DALVIK;
	}
	
	public static boolean useSSL() {
		return getBoolean("vehiclemanage.http.useSSL");
	}
	
	/**
	 * Empty by default until setJkxlh supplies a value, unless a file or system property sets it
	 * first.
	 */
	public static String getXLH(){
		return getProperty("vehiclemanage.jkxlh");  
	}
	
	public static String getSelectionXLH(){
		return getProperty("vehiclemanage.xhjkxlh");  
	}
	
	public static String getScheme(){
		return useSSL() ? "https://" : "http://";
	}
	
	/**
	 * clientVersion (required)
	 */
	public static String getCilentVersion() {
		return getProperty("vehiclemanage.clientVersion");
	}

	/**
	 * @see #getCilentVersion()
	 */
	public static String getCilentVersion(String clientVersion) {
		// The argument is returned only when no system property, table entry or fallback redirect
		// supplies the key.
		return getProperty("vehiclemanage.clientVersion", clientVersion);
	}

	/**
	 * source(required)
	 */
	public static String getSource() {
		return getProperty("vehiclemanage.source");
	}

	/**
	 * @see #getSource()
	 */
	public static String getSource(String source) {
		return getProperty("vehiclemanage.source", source);
	}
	
	/**
	 * proxyHost (optional)
	 */
	public static String getProxyHost() {
		return getProperty("vehiclemanage.http.proxyHost");
	}

	/**
	 * @see #getProxyHost()
	 */
	public static String getProxyHost(String proxyHost) {
		return getProperty("vehiclemanage.http.proxyHost", proxyHost);
	}


	/**
	 * proxyUser (optional)
	 */
	public static String getProxyUser() {
		return getProperty("vehiclemanage.http.proxyUser");
	}

	/**
	 * @see #getProxyUser()
	 */
	public static String getProxyUser(String user) {
		return getProperty("vehiclemanage.http.proxyUser", user);
	}

	/**
	 * clientURL
	 */
	public static String getClientURL() {
		return getProperty("vehiclemanage.clientURL");
	}

	/**
	 * @see #getClientURL()
	 */
	public static String getClientURL(String clientURL) {
		return getProperty("vehiclemanage.clientURL", clientURL);
	}
	
	/**
	 * proxyPassword (optional)
	 */
	public static String getProxyPassword() {
		return getProperty("vehiclemanage.http.proxyPassword");
	}

	/**
	 * @see #getProxyPassword()
	 */
	public static String getProxyPassword(String password) {
		return getProperty("vehiclemanage.http.proxyPassword", password);
	}
	
	/**
	 * proxyPort (optional)
	 */
	public static int getProxyPort() {
		// Gives -1 when no port is configured, because getIntProperty maps a null or non-numeric
		// value to -1.
		return getIntProperty("vehiclemanage.http.proxyPort");
	}

	/**
	 * @see #getProxyPort()
	 */
	public static int getProxyPort(int port) {
		// The given port is used only when the key is absent everywhere. A present but non-numeric
		// value still yields -1, because parsing happens after the lookup.
		return getIntProperty("vehiclemanage.http.proxyPort", port);
	}
	
	
	/**
	 * connectionTimeout (optional)
	 */
	public static int getConnectionTimeout() {
		return getIntProperty("vehiclemanage.http.connectionTimeout");
	}

	/**
	 * @see #getConnectionTimeout()
	 */
	public static int getConnectionTimeout(int connectionTimeout) {
		return getIntProperty("vehiclemanage.http.connectionTimeout", connectionTimeout);
	}

	/**
	 * readTimeout (optional)
	 */
	public static int getReadTimeout() {
		return getIntProperty("vehiclemanage.http.readTimeout");
	}

	/**
	 * @see #getReadTimeout()
	 */
	public static int getReadTimeout(int readTimeout) {
		return getIntProperty("vehiclemanage.http.readTimeout", readTimeout);
	}
	
	/**
	 * retryCount (optional)
	 */
	public static int getRetryCount() {
		return getIntProperty("vehiclemanage.http.retryCount");
	}

	/**
	 * @see #getRetryCount()
	 */
	public static int getRetryCount(int retryCount) {
		return getIntProperty("vehiclemanage.http.retryCount", retryCount);
	}
	
	
	/**
	 * retryIntervalSecs (optional)
	 */
	public static int getRetryIntervalSecs() {
		return getIntProperty("vehiclemanage.http.retryIntervalSecs");
	}

	/**
	 * @see #getRetryIntervalSecs()
	 */
	public static int getRetryIntervalSecs(int retryIntervalSecs) {
		return getIntProperty("vehiclemanage.http.retryIntervalSecs",
				retryIntervalSecs);
	}
	
	
	/**
	 * User Id (optional)
	 */
	public static String getUser() {
		return getProperty("vehiclemanage.user");
	}

	/**
	 * @see #getUser()
	 */
	public static String getUser(String userId) {
		return getProperty("vehiclemanage.user", userId);
	}
	
	
	/**
	 * Password (optional)
	 */
	public static String getPassword() {
		return getProperty("vehiclemanage.password");
	}

	/**
	 * @see #getPassword()
	 */
	public static String getPassword(String password) {
		return getProperty("vehiclemanage.password", password);
	}
	
	
	/**
	 * UserAgent (optional)
	 */
	public static String getUserAgent() {
		return getProperty("vehiclemanage.http.userAgent");
	}

	/**
	 * @see #getUserAgent()
	 */
	public static String getUserAgent(String userAgent) {
		return getProperty("vehiclemanage.http.userAgent", userAgent);
	}
	
	
	/**
	 * consumerKey (required)
	 */
	public static String getOAuthConsumerKey() {
		return getProperty("vehiclemanage.oauth.consumerKey");
	}

	/**
	 * @see #getOAuthConsumerKey()
	 */
	public static String getOAuthConsumerKey(String consumerKey) {
		return getProperty("vehiclemanage.oauth.consumerKey", consumerKey);
	}

	/**
	 * consumerSecret (required)
	 */
	public static String getOAuthConsumerSecret() {
		return getProperty("vehiclemanage.oauth.consumerSecret");
	}

	/**
	 * @see #getOAuthConsumerSecret()
	 */
	public static String getOAuthConsumerSecret(String consumerSecret) {
		return getProperty("vehiclemanage.oauth.consumerSecret", consumerSecret);
	}
	
	/**
	 * baseUrl (optional)
	 */
	public static String getOAuthBaseUrl() {
		return getProperty("vehiclemanage.oauth.baseUrl");
	}

	/**
	 * Sets the interface serial numbers and the client URL.
	 */
	public static void setJkxlh(String xjkxlh,String xxhjkxlh,String xurl) {
		// Writes into the shared table, so every later lookup sees these values, but a system
		// property with the same key still shadows them. Properties rejects null arguments with a
		// NullPointerException.
		defaultProperty.setProperty("vehiclemanage.jkxlh", xjkxlh);
		defaultProperty.setProperty("vehiclemanage.xhjkxlh", xxhjkxlh);
		defaultProperty.setProperty("vehiclemanage.clientURL", xurl);
	}
	
	/**
	 * Clears the interface serial numbers and the client URL.
	 */
	public static void setQsJkxlh() {
		// Restores the empty defaults. A VehicleManager built earlier keeps the base URL it
		// computed at construction.
		defaultProperty.setProperty("vehiclemanage.jkxlh", "");
		defaultProperty.setProperty("vehiclemanage.xhjkxlh", "");
		defaultProperty.setProperty("vehiclemanage.clientURL", "");
	}

	/**
	 * Boolean value (required)
	 */
	public static boolean getBoolean(String name) {
		// An unset key gives null, which Boolean.valueOf reads as false.
		String value = getProperty(name);
		return Boolean.valueOf(value);
	}
	
	/**
	 * Returns int value
	 */
	public static int getIntProperty(String name) {
		// -1 serves as the marker for missing or invalid, so a stored "-1" looks the same as no
		// value. For example, "20000" gives 20000, while "abc" or unset gives -1.
		String value = getProperty(name);
		int retVal = -1;
		try {
			retVal = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
		}
		return retVal;
	}
	
	
	public static int getIntProperty(String name, int fallbackValue) {
		// The fallback is turned into text and routed through getProperty, so it also goes through
		// placeholder expansion before parsing.
		String value = getProperty(name, String.valueOf(fallbackValue));
		int retVal = -1;
		try {
			retVal = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
		}
		return retVal;
	}
	
	/**
	 * Returns long value
	 */
	public static long getLongProperty(String name) {
		String value = getProperty(name);
		long retVal = -1;
		try {
			retVal = Long.parseLong(value);
		} catch (NumberFormatException nfe) {
		}
		return retVal;
	}
	

	/**
	 * Returns value
	 */
	public static String getProperty(String name) {
		return getProperty(name, null);
	}
	
	/**
	 * Returns value
	 */
	public static String getProperty(String name, String fallbackValue) {
		// Lookup order is: system property, then table value, then the system property named by
		// the key's .fallback entry, then fallbackValue. For example, an unset
		// vehiclemanage.http.proxyHost resolves through its .fallback entry to
		// System.getProperty("http.proxyHost").
		String value;
		try {
			value = System.getProperty(name);
			if (null == value) {
				value = defaultProperty.getProperty(name);
			}

			if (null == value) {
				String fallback = defaultProperty.getProperty(name
						+ ".fallback");
				if (null != fallback) {
					value = System.getProperty(fallback);
				}
			}

			if (null == value) {
				value = fallbackValue;
			}

		} catch (AccessControlException ace) {
			// If reading system properties is forbidden, the lookup goes straight to fallbackValue
			// and skips the table as well.
			value = fallbackValue;
		}
		// Expansion applies to every returned value, including the caller's fallback.
		return replace(value);
	}
	
	/*
	 * Expands the first {name} placeholder with the value of that property,
	 * repeating until the value no longer changes.
	 */
	private static String replace(String value) {
		// For example, with host = "h1", replace("{host}/api") builds "h1/api" and recurses;
		// recursion stops once a pass leaves the string unchanged.
		if (null == value) {
			return value;
		}
		String newValue = value;
		int openBrace = 0;
		openBrace = value.indexOf("{", openBrace);
		if (-1 != openBrace) {
			int closeBrace = value.indexOf("}", openBrace);
			// At least one character must sit between the braces. "{}" or a lone "{" leaves the
			// value unchanged, which ends the recursion. A name that resolves to nothing is
			// inserted as the text "null" by string concatenation.
			if (closeBrace > openBrace + 1) {
				String name = value.substring(openBrace + 1, closeBrace);
				if (name.length() > 0) {
					newValue = value.substring(0, openBrace)
							+ getProperty(name) + value.substring(closeBrace + 1);
				}

			}
		}
		if (!newValue.equals(value)) {
			value = replace(newValue);
		}
		return value;
	}
	
	/**
	 * numOfThreads (optional)
	 */
	public static int getNumberOfAsyncThreads() {
		return getIntProperty("vehiclemanage.async.numThreads");
	}
	
	/**
	 * debug flag (optional)
	 */
	public static boolean getDebug() {
		return getBoolean("vehiclemanage.debug");
	}
}
