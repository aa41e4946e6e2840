/*
 * Loads one fixed weather page into a WebView with JavaScript turned on.
 */
package com.priterex.android.core.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priterex.android.qzzs.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 查看天气
 */
public class WeatherActivity extends RoboActivity {

	@InjectView(R.id.web_weather)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl("http://m.weather.com.cn/mweather/101230501.shtml");
	}
}
