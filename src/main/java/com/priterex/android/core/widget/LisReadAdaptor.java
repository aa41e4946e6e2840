/*
 * ArrayAdapter that shows each ListItem, a message together with its reply, in a ListReadItem
 * view. getView creates or reuses that view and passes the item's six strings to its update
 * method.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * 留言回复Adapter
 * 
 */
public class LisReadAdaptor extends ArrayAdapter<LisReadAdaptor.ListItem> {

	public LisReadAdaptor(Context context, int textViewResourceId,
			ListItem[] listItems) {
		super(context, textViewResourceId, listItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views recycled by this adapter are always ListReadItem instances, which the cast below
		// relies on.
		if (convertView == null)
			convertView = new ListReadItem(getContext());
		ListItem listItem = getItem(position);
		// 填充资源
		((ListReadItem) convertView).update(listItem.id, listItem.title,
				listItem.time, listItem.content, listItem.reply,
				listItem.replytime);
		return convertView;
	}

	/**
	 * ListItem
	 *
	 */
	public static class ListItem {
		private String id;
		private String title;
		private String time;
		private String content;
		private String reply;
		private String replytime;

		public void setId(String id) {
			this.id = id;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setReply(String reply) {
			this.reply = reply;
		}
		public void setReplytime(String replytime) {
			this.replytime = replytime;
		}
	}
}
