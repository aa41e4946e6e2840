/*
 * Row view that inflates a six-field layout into itself and fills it from strings, cutting both
 * time strings down to their first ten characters.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.qzzs.R;

/**
 * 留言回复item
 * 
 */
public class ListReadItem extends LinearLayout {

	/** Tid */
	private TextView Tid;
	/** Ttitle */
	private TextView Ttitle;
	/** Ttime */
	private TextView Ttime;
	/** Tcontent */
	private TextView Tcontent;
	/** Treply */
	private TextView Treply;
	/** TreplyTime */
	private TextView TreplyTime;

	/**
	 * @param context
	 */
	public ListReadItem(Context context) {
		super(context);
		init(context);
	}

	/**
	 * init
	 * @param androidContext
	 */
	public void init(Context androidContext) {
		LayoutInflater inflater = (LayoutInflater) androidContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated children become this layout's own, which lets the lookups below find them.
		inflater.inflate(R.layout.read_item, this, true);

		Tid = (TextView) findViewById(R.id.sug_id);
		Ttitle = (TextView) findViewById(R.id.sug_title);
		Ttime = (TextView) findViewById(R.id.sug_time);
		Tcontent = (TextView) findViewById(R.id.sug_content);
		Treply = (TextView) findViewById(R.id.sug_reply);
		TreplyTime = (TextView) findViewById(R.id.sug_reply_time);
	}

	/**
	 * update
	 * @param id
	 * @param title
	 * @param time
	 * @param content
	 * @param reply
	 * @param replytime
	 */
	public void update(String id, String title, String time, String content,String reply, String replytime) {
		Tid.setText(id);
		Ttitle.setText(title);
		// A 19-character time string shows only characters 0 to 9; strings of ten or fewer are
		// shown whole; a null string throws NullPointerException here.
		if(time.length() > 10){
			Ttime.setText(time.substring(0, 10));
		} else {
			Ttime.setText(time);
		}
		Tcontent.setText(content);
		Treply.setText(reply);
		// The reply time gets the same ten-character cut, so an empty reply time shows as an empty
		// field.
		if(replytime.length() > 10){
			TreplyTime.setText(replytime.substring(0, 10));
		} else {
			TreplyTime.setText(replytime);
		}
	}
}
