/*
 * Logs in and out through VehicleManager under Stub.use and checks the code and message of each
 * returned Status. A null password must give code 2, and DateUtils.getUUID must return the same
 * value on repeated calls.
 */
package com.priterex.android.core.vehiclemanage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.priterex.android.Stub;
import com.priterex.android.core.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleManagerTest {

	@Test
	public void loginAndLogoutReturnTheServersStatus() throws Exception {
		Stub.use();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VehicleManager manager = new VehicleManager();

		Status login = manager.login(activity, "zhangsan", "secret");
		assertEquals(1, login.getCode());
		assertEquals("登录成功", login.getMessage());
		// A null password returns code 2 with the empty-credentials message instead of throwing.
		Status refused = manager.login(activity, "zhangsan", null);
		assertEquals(2, refused.getCode());
		assertEquals("用户名和密码不能为空", refused.getMessage());
		Status logout = manager.exitLogin(activity, "zhangsan");
		assertEquals(1, logout.getCode());
		assertEquals("已退出登录", logout.getMessage());
		assertEquals(DateUtils.getUUID(activity), DateUtils.getUUID(activity));
	}
}
