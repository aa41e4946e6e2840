/*
 * Binds an array of four-string rows to a list, drawing each row as a ListZhiShuItem whose update
 * method receives the row's strings in a fixed order. Counts and items come from the adapter's own
 * array reference rather than ArrayAdapter's internal list, and notifyItems replaces that
 * reference and triggers a redraw. Row views handed back by the list are reused and refilled.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * 指数一览Adapter
 * 
 */
public class LisZhiShuAdaptor extends ArrayAdapter<LisZhiShuAdaptor.ListItem> {

	/** listItem */
	private ListItem listItem;
	/** mListItems */
	private ListItem[] mListItems;

	/**
	 * Rows are served from mListItems, which notifyItems replaces.
	 */
	public LisZhiShuAdaptor(Context context, int textViewResourceId,
			ListItem[] listItems) {
		super(context, textViewResourceId, listItems);
		mListItems = listItems;
	}

	@Override
	public int getCount() {
		// A null array makes this throw, and an empty one gives an empty list.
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
		// A reused convertView is cast to ListZhiShuItem, so the list must only ever receive views
		// created here.
		if (convertView == null)
			convertView = new ListZhiShuItem(getContext());
		listItem = getItem(position);
		// 填充资源
		((ListZhiShuItem) convertView).update(listItem.getMc(), listItem.getJtzs(), listItem.getYddj(), listItem.getPjcs());
		return convertView;
	}

	public void notifyItems(ListItem[] listItems){
		// ArrayAdapter's own list still holds the constructor's array; only the overridden
		// getCount and getItem see this one.
		this.mListItems = listItems;
		this.notifyDataSetChanged();
	}


	/**
	 * ListItem
	 *
	 */
	public static class ListItem {
		/** mc */
		private String mc;
		/** jtzs */
		private String jtzs;
		/** yddj */
		private String yddj;
		/** pjcs */
		private String pjcs;

		/**
		 * @return mc
		 */
		public String getMc() {
			return mc;
		}
		/**
		 * @param mc
		 */
		public void setMc(String mc) {
			this.mc = mc;
		}
		/**
		 * @return jtzs
		 */
		public String getJtzs() {
			return jtzs;
		}
		/**
		 * @param jtzs
		 */
		public void setJtzs(String jtzs) {
			this.jtzs = jtzs;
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
		/**
		 * @return pjcs
		 */
		public String getPjcs() {
			return pjcs;
		}
		/**
		 * @param pjcs
		 */
		public void setPjcs(String pjcs) {
			this.pjcs = pjcs;
		}
	}
}
