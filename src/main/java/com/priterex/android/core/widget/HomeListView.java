/*
 * ListItem holds the title, time and text of one home list row, set through setters; the outer
 * class has no members of its own.
 */
package com.priterex.android.core.widget;

/**
 * 首页列表
 * 
 */
public class HomeListView {

	/**
	 * ListItem
	 *
	 */
	public static class ListItem {
		/** text */
		private String text;
		/** time */
		private String time;
		/** title */
		private String title;

		/**
		 * @param text
		 */
		public void setText(String text) {
			this.text = text;
		}
		/**
		 * @param time
		 */
		public void setTime(String time) {
			this.time = time;
		}
		/**
		 * @param title
		 */
		public void setTitle(String title) {
			this.title = title;
		}
	}
}
