/*
 * Tests the settings screen: an update check against a server version code, the download with its
 * progress dialog, the installer intent, and the share and back buttons. The server's version and
 * file are set through system properties before the update button is clicked.
 */
package com.priterex.android.core.activity;

import static com.priterex.android.Stub.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.priterex.android.Stub;
import com.priterex.android.qzzs.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

	@Before
	public void setUp() throws Exception {
		Stub.use();
	}

	@Test
	public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
		File apk = File.createTempFile("qzzs", ".apk");
		// 5000 bytes with a nonzero last byte, so a truncated or zero-filled copy would not match
		// the original.
		byte[] bytes = new byte[5000];
		bytes[4999] = 7;
		Files.write(apk.toPath(), bytes);
		System.setProperty("stub.versionCode", "2");
		System.setProperty("stub.apk", apk.getPath());

		setting.findViewById(R.id.btnUpdate).performClick();
		Stub.acceptUpdate();
		// Read straight after the update is accepted, so the latest dialog is the download's
		// progress dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// A one-element array lets the lambda keep the intent it found, because
		// getNextStartedActivity removes the intent it returns.
		Intent[] installer = new Intent[1];
		await(() -> (installer[0] = shadowOf(setting).getNextStartedActivity()) != null);

		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		// The installer's data URI must point at a file whose bytes are identical to the served
		// file.
		assertArrayEquals(bytes, Files.readAllBytes(new File(installer[0].getData().getPath()).toPath()));
		// Max and progress both equal the file size, so the bar filled completely.
		assertEquals(5000, progress.getMax());
		assertEquals(5000, progress.getProgress());
	}

	@Test
	public void noUpdateOfferedWhenTheServersCodeIsNotAbove() throws Exception {
		System.setProperty("stub.versionCode", "1");
		setting.findViewById(R.id.btnUpdate).performClick();
		// With version code 1 no update is offered: the only dialog ever shown must end closed.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void shareOpensTheShareScreenAndBackFinishes() {
		setting.findViewById(R.id.btnShare).performClick();
		assertEquals(ShareActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.top_back).performClick();
		assertTrue(setting.isFinishing());
	}
}
