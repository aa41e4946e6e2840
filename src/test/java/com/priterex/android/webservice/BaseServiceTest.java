/*
 * Builds Status straight from reply bytes to check how the head and body rows are parsed and that
 * a non-JSON reply is rejected. It then makes RoadAreaService calls under Stub.use, one refused
 * and one normal.
 */
package com.priterex.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.priterex.android.Stub;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.http.Response;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the services rest on: replies parsed and refusals. */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	/**
	 * The reply is encoded as UTF-8 bytes, the form Response is constructed from.
	 */
	private static Status status(String reply) throws Exception {
		return new Status(new Response(reply.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void replyHeadAndRowsAreParsed() throws Exception {
		Status status = status("{\"head\":{\"code\":\"1\",\"message\":\"成功\"},"
				+ "\"body\":[{\"name\":\"%E4%B8%9C%E8%A1%97\",\"tpi\":\"5.5\"},{\"name\":\"b\",\"tpi\":\"1\"}]}");
		assertEquals(1, status.getCode());
		assertEquals("成功", status.getMessage());
		List<Map<String, String>> body = status.getBody();
		assertEquals(2, body.size());
		// Body values are kept as sent; percent escapes are not decoded.
		assertEquals("%E4%B8%9C%E8%A1%97", body.get(0).get("name"));
		// Numeric values are returned as strings.
		assertEquals("1", body.get(1).get("tpi"));
		// A reply that is not JSON makes the Status constructor throw AppException.
		assertThrows(AppException.class, () -> status("<html>busy</html>"));
	}

	@Test
	public void refusedRequestGivesTheServersCodeAndMessage() throws Exception {
		Stub.use();
		RoadAreaService refused = new RoadAreaService("十");
		assertEquals(2, refused.getCode());
		// A count that is not a number returns code 2 with a message naming the value; getMessge
		// is spelled as it stands.
		assertEquals("条数不是数字：十", refused.getMessge());
		// A count of "3" returns exactly three body rows.
		assertEquals(3, new RoadAreaService("3").getBodyList().size());
	}
}
