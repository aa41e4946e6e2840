/*
 * Drives the suggestion form by filling the title and content fields, pressing submit and reading
 * the toast. A complete form is sent, and the server's message is waited for with Stub.await. An
 * empty field is rejected at once, before any sending task exists.
 */
package com.priterex.android.core.activity;

import static com.priterex.android.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.priterex.android.Stub;
import com.priterex.android.qzzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PeopleSugActivityTest {

	private PeopleSugActivity screen;

	@Before
	public void setUp() throws Exception {
		Stub.use();
		screen = Robolectric.buildActivity(PeopleSugActivity.class).setup().get();
	}

	/**
	 * Both fields are set on every call, so one test can submit several times without text left
	 * over from the last call.
	 */
	private void submit(String title, String content) {
		((EditText) screen.findViewById(R.id.bt)).setText(title);
		((EditText) screen.findViewById(R.id.content)).setText(content);
		screen.findViewById(R.id.hand_up).performClick();
	}

	@Test
	public void suggestionIsSentAndTheServersMessageShown() throws Exception {
		submit("路口拥堵", "建议早高峰增加交警");
		await(() -> "提交成功，谢谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyTitleOrContentIsPromptedAndNothingSent() {
		submit("", "内容");
		// The prompt toasts are checked right after the click, with no waiting, because validation
		// happens synchronously.
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		submit("标题", "");
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// mSuggestAsyctask staying null shows that neither empty submission created the sending
		// task.
		assertNull(ReflectionHelpers.getField(screen, "mSuggestAsyctask"));
		screen.findViewById(R.id.top_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
