/*
 * Contract for views that step to the next or previous item.
 */
package com.priterex.android.ui.model;

public interface IFlipper {
	public void showNext();

	public void showPrevious();
}
