/*
 * Shows a web page in a WebView with a back button, and takes its title from the intent. The
 * intent carries url and may carry type, which picks the title.
 */
package com.priterex.android.core.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.priterex.android.qzzs.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 网页界面：显示url指定的页面，标题由type（1至6）决定
 */
public class CommonWebActivity extends RoboActivity implements View.OnClickListener {

	/**
	 * Ordered by type: type 1 maps to TITLES[0], so the missing-extra default of 1 gives 公交信息, and
	 * a type outside 1 to 6 throws.
	 */
	private static final String[] TITLES = { "公交信息", "停车信息", "公共自行车",
			"高铁信息", "公路信息", "航班信息" };

	@InjectView(R.id.top_back)
	private Button mBtnBack;
	@InjectView(R.id.title_bar_name)
	private TextView mTitle;
	@InjectView(R.id.web_view)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		mBtnBack.setOnClickListener(this);
		mTitle.setText(TITLES[getIntent().getIntExtra("type", 1) - 1]);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
}
