/*
 * Checks how Configuration resolves its settings. A system property overrides the file. The proxy
 * falls back to the JVM http.proxy properties. Names in braces expand to other settings. Every
 * property a test touches is cleared before the test and restored after it.
 */
package com.priterex.android.core.vehiclemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.priterex.android.http.HttpUtil;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;

public class ConfigurationTest {

	/**
	 * Lists every property any test sets, so none leaks between tests or into other test classes.
	 */
	private static final String[] USED = {"vehiclemanage.clientURL", "vehiclemanage.http.proxyHost",
			"vehiclemanage.http.proxyPort", "http.proxyHost", "http.proxyPort", "vehiclemanage.user"};
	private final String[] saved = new String[USED.length];

	{
		// The instance initializer runs each time JUnit creates the class for a test method, so
		// every test starts with these properties cleared.
		for (int i = 0; i < USED.length; i++) {
			saved[i] = System.getProperty(USED[i]);
			System.clearProperty(USED[i]);
		}
	}

	@After
	public void restore() {
		for (int i = 0; i < USED.length; i++) {
			// An unset original must be cleared rather than set, because System.setProperty throws
			// on a null value.
			if (saved[i] == null) {
				System.clearProperty(USED[i]);
			} else {
				System.setProperty(USED[i], saved[i]);
			}
		}
	}

	@Test
	public void systemPropertyOverridesTheFile() {
		assertEquals("203.0.113.10/qzyxzsw/service", Configuration.getClientURL());
		// The argument is only a fallback: the file's value still wins when present.
		assertEquals("203.0.113.10/qzyxzsw/service", Configuration.getClientURL("127.0.0.1"));
		System.setProperty("vehiclemanage.clientURL", "127.0.0.1:8090/service");
		assertEquals("127.0.0.1:8090/service", Configuration.getClientURL());
	}

	@Test
	public void proxyFallsBackToTheJvmSettings() {
		// Without any proxy setting the port is -1, and the one-argument form returns its default
		// instead.
		assertEquals(-1, Configuration.getProxyPort());
		assertEquals(3128, Configuration.getProxyPort(3128));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "3128");
		assertEquals("127.0.0.1", Configuration.getProxyHost());
		assertEquals(3128, Configuration.getProxyPort());
		// The vehiclemanage port takes precedence over the JVM's http.proxyPort.
		System.setProperty("vehiclemanage.http.proxyPort", "8090");
		assertEquals(8090, Configuration.getProxyPort());
	}

	@Test
	public void namesInBracesAreExpanded() {
		// The braced names are not set as properties here, so they resolve from the file.
		System.setProperty("vehiclemanage.user", "{vehiclemanage.source}-{vehiclemanage.clientVersion}");
		assertEquals("vehiclemanage-1.0", Configuration.getUser());
	}

	@Test
	public void hostIpIsNotLoopback() throws Exception {
		// getHostIp must return an address that is not loopback, so this test needs a network
		// interface besides loopback.
		String ip = HttpUtil.getHostIp();
		assertNotNull(ip);
		assertFalse(InetAddress.getByName(ip).isLoopbackAddress());
	}
}
