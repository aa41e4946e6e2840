/*
 * Widget contract exposing its Context, with nested callbacks for refresh and for flings in four
 * directions.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.MotionEvent;

public interface Widget {
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public Context getContext();

	public interface OnGestureListener {

		/**
		 * Each fling callback receives the start and end MotionEvents and both velocities, and
		 * returns a boolean result.
		 */
		boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

	}
}
