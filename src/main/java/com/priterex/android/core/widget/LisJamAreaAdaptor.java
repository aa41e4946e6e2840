/*
 * Binds an array of three-string rows to a list, drawing each row as a ListJamAreaItem. The
 * adapter keeps its own array reference and answers getCount and getItem from it, so notifyItems
 * can swap in a whole new array and ask the list to redraw. getView reuses a row view the list
 * hands back and refills it on every call.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * 拥堵一览Adapter
 * 
 */
public class LisJamAreaAdaptor extends ArrayAdapter<LisJamAreaAdaptor.ListItem> {

	/** listItem */
	private ListItem listItem;
	/** mListItems */
	private ListItem[] mListItems;

	/**
	 * Rows are served from mListItems, which notifyItems replaces.
	 */
	public LisJamAreaAdaptor(Context context, int textViewResourceId,
			ListItem[] listItems) {
		super(context, textViewResourceId, listItems);
		mListItems = listItems;
	}

	@Override
	public int getCount() {
		// Size comes from mListItems alone; a null array given to the constructor or notifyItems
		// makes this throw.
		return mListItems.length;
	}

	@Override
	public ListItem getItem(int position) {
		return mListItems[position];
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = new ListJamAreaItem(getContext());
		// The field keeps the last bound row between calls; it is read only within this method.
		listItem = getItem(position);
		// 填充资源
		((ListJamAreaItem) convertView).update(listItem.getQymc(), listItem.getYdzs(), listItem.getYddj());
		return convertView;
	}

	public void notifyItems(ListItem[] listItems){
		this.mListItems = listItems;
		this.notifyDataSetChanged();
	}


	/**
	 * ListItem
	 *
	 */
	public static class ListItem {
		/** qymc */
		private String qymc;
		/** ydzs */
		private String ydzs;
		/** yddj */
		private String yddj;

		/**
		 * @return qymc
		 */
		public String getQymc() {
			return qymc;
		}
		/**
		 * @param qymc
		 */
		public void setQymc(String qymc) {
			this.qymc = qymc;
		}
		/**
		 * @return ydzs
		 */
		public String getYdzs() {
			return ydzs;
		}
		/**
		 * @param ydzs
		 */
		public void setYdzs(String ydzs) {
			this.ydzs = ydzs;
		}
		/**
		 * @return yddj
		 */
		public String getYddj() {
			return yddj;
		}
		/**
		 * @param yddj
		 */
		public void setYddj(String yddj) {
			this.yddj = yddj;
		}
	}
}
