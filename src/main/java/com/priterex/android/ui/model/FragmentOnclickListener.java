/*
 * Callback that selects the current fragment by an int id.
 */
package com.priterex.android.ui.model;

public interface FragmentOnclickListener {
	public void setCurrentFragment(int id);
}
