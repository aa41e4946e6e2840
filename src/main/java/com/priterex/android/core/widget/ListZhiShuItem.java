/*
 * Row view that inflates a four-field layout into itself and fills it from strings, showing a
 * numeric level code as one of five labels, each with its own color.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.qzzs.R;

/**
 * 指数一览item
 * 
 */
public class ListZhiShuItem extends LinearLayout {

	/** Tmc */
	private TextView Tmc;
	/** Tjtzs */
	private TextView Tjtzs;
	/** Tyddj */
	private TextView Tyddj;
	/** Tpjcs */
	private TextView Tpjcs;

	/**
	 * @param context
	 */
	public ListZhiShuItem(Context context) {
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
		// Attaching to this layout makes the inflated children its own, so findViewById below
		// reaches them.
		inflater.inflate(R.layout.area_item, this, true);

		Tmc = (TextView) findViewById(R.id.mc);
		Tjtzs = (TextView) findViewById(R.id.jtzs);
		Tyddj = (TextView) findViewById(R.id.yddj);
		Tpjcs = (TextView) findViewById(R.id.pjcs);
	}

	/**
	 * update
	 * @param mc
	 * @param jtzs
	 * @param yddj
	 * @param pjcs
	 */
	public void update(String mc, String jtzs, String yddj, String pjcs) {
		Tmc.setText(mc);
		Tjtzs.setText(jtzs);
		// The level must parse as an int; "3", for example, selects the fourth label, while null
		// or "3.0" throws NumberFormatException before the last field is set.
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
		// Other codes keep the label a reused view already showed.
		default:
			break;
		}
		Tpjcs.setText(pjcs);
	}
}
