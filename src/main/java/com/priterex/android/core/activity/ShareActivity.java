/*
 * Shows a fixed share layout whose only behaviour is a back button that finishes the activity.
 */
package com.priterex.android.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.priterex.android.qzzs.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 分享：应用的下载二维码
 */
public class ShareActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.top_back)
	private Button mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any other id is ignored.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
}
