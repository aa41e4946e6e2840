/*
 * Shows one drawable as the view's background. The drawable's name arrives in the "src" intent
 * extra and is looked up among this app's drawable resources.
 */
package com.priterex.android.core.activity;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.ImageView;

import com.priterex.android.qzzs.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ImageActivity extends RoboActivity {
	
	@InjectView(R.id.img_content)
	private ImageView mImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_imageview);
		String srcString = getIntent().getStringExtra("src");
		ApplicationInfo appInfo = getApplicationInfo();
		// getIdentifier returns 0 when no drawable has that name; the view then gets no
		// background.
		int resID = getResources().getIdentifier(srcString, "drawable",
				appInfo.packageName);
		mImageView.setBackgroundResource(resID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
