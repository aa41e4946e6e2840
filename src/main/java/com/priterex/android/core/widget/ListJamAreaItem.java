/*
 * Row view that inflates a three-field layout into itself and fills it from strings, turning a
 * numeric level code into one of five labels, each with its own color.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.qzzs.R;

/**
 * 拥堵一览item
 * 
 */
public class ListJamAreaItem extends LinearLayout {

	/** Tqymc */
	private TextView Tqymc;
	/** Tydzs */
	private TextView Tydzs;
	/** Tyddj */
	private TextView Tyddj;

	/**
	 * @param context
	 */
	public ListJamAreaItem(Context context) {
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
		// Attaching to this layout makes it the parent, so the findViewById calls below find the
		// inflated children.
		inflater.inflate(R.layout.jam_item, this, true);

		Tqymc = (TextView) findViewById(R.id.qymc);
		Tydzs = (TextView) findViewById(R.id.ydzs);
		Tyddj = (TextView) findViewById(R.id.yddj);
	}

	/**
	 * update
	 * @param qymc
	 * @param ydzs
	 * @param yddj
	 */
	public void update(String qymc, String ydzs, String yddj) {
		Tqymc.setText(qymc);
		Tydzs.setText(ydzs);
		// parseInt throws NumberFormatException on a null or non-integer string, so the level must
		// arrive as digits such as "2".
		int type = Integer.parseInt(yddj);
		switch (type) {
		case 0:
			Tyddj.setText("畅通");
			Tyddj.setTextColor(getResources().getColor(R.color.green));
			break;
		case 1:
			Tyddj.setText("基本通畅");
			Tyddj.setTextColor(getResources().getColor(R.color.green1));
			break;
		case 2:
			Tyddj.setText("轻度拥堵");
			Tyddj.setTextColor(getResources().getColor(R.color.yellow));
			break;
		case 3:
			Tyddj.setText("中度拥堵");
			Tyddj.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 4:
			Tyddj.setText("严重拥堵");
			Tyddj.setTextColor(getResources().getColor(R.color.red));
			break;
		// Codes outside 0 to 4 leave the label untouched, so a reused row keeps the previous row's
		// text and color.
		default:
			break;
		}
	}
}
