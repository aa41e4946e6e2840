/*
 * Each test builds one screen from an intent. It then checks the URL its WebView last loaded or
 * the drawable shown, and, where there is a back button, that pressing it finishes the activity.
 * No Stub is set up here, because only the requested URL is read and no page content is checked.
 */
package com.priterex.android.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.android.qzzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web, weather, share and image screens. */
@RunWith(RobolectricTestRunner.class)
public class PageScreensTest {

	/**
	 * Builds an explicit intent on the application context; the caller adds any extras.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void webScreenShowsItsPageTitledByType() {
		// Type 6 must give the flight title, the same type the home grid sends for its flight
		// cell.
		CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class,
				intent(CommonWebActivity.class).putExtra("url", "http://touch.qunar.com/h5/flight/")
						.putExtra("type", 6)).setup().get();
		assertEquals("航班信息", ((TextView) web.findViewById(R.id.title_bar_name)).getText().toString());
		assertEquals("http://touch.qunar.com/h5/flight/",
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		web.findViewById(R.id.top_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void weatherScreenShowsAWeatherPage() {
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// Only the scheme prefix is checked, so any http page passes.
		assertTrue(shadowOf((WebView) weather.findViewById(R.id.web_weather)).getLastLoadedUrl()
				.startsWith("http://"));
	}

	@Test
	public void shareScreenShowsBothDownloadCodes() {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// The code images are found among the children of the back button's grandparent, so this
		// test depends on that layout nesting.
		ViewGroup screen = (ViewGroup) share.findViewById(R.id.top_back).getParent().getParent();
		int codes = 0;
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i) instanceof ImageView) {
				int drawable = shadowOf(((ImageView) screen.getChildAt(i)).getDrawable()).getCreatedFromResId();
				// codes++ counts images in layout order: the first one found must be the Android
				// code and the second the iOS code.
				assertEquals(codes++ == 0 ? R.drawable.androidcode : R.drawable.ioscode, drawable);
			}
		}
		assertEquals(2, codes);
		share.findViewById(R.id.top_back).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void imageScreenShowsTheDrawableNamedBySrc() {
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class,
				intent(ImageActivity.class).putExtra("src", "ioscode")).setup().get();
		// The src extra names a drawable by its resource name, and the screen sets that drawable
		// as the view's background rather than its image.
		assertEquals(R.drawable.ioscode, shadowOf(image.findViewById(R.id.img_content).getBackground())
				.getCreatedFromResId());
	}
}
