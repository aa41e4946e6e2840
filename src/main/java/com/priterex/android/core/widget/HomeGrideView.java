/*
 * ArrayAdapter that renders each GrideItem by inflating common_grideview_item and filling its
 * image and text from the item.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.android.qzzs.R;

/**
 * 首页功能格Adapter
 * 
 */
public class HomeGrideView extends ArrayAdapter<HomeGrideView.GrideItem> {

	public HomeGrideView(Context context, int textViewResourceId,
			GrideItem[] grideItems) {
		super(context, textViewResourceId, grideItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused; only a null convertView inflates a new one, which takes the
		// parent's layout params but is not added to it.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.common_grideview_item, parent, false);
		// The item's image and text overwrite whatever a recycled cell showed before.
		GrideItem grideItem = getItem(position);
		((ImageView) convertView.findViewById(R.id.image_view))
				.setImageResource(grideItem.mImage);
		((TextView) convertView.findViewById(R.id.text_view))
				.setText(grideItem.mText);
		return convertView;
	}

	/**
	 * GrideItem
	 *
	 */
	public static class GrideItem {
		/** mImage */
		private int mImage;
		/** mText */
		private String mText;

		/**
		 * @param mImage
		 */
		public void setmImage(int mImage) {
			// mImage is a drawable resource id, handed to setImageResource in getView.
			this.mImage = mImage;
		}
		/**
		 * @param mText
		 */
		public void setmText(String mText) {
			this.mText = mText;
		}
	}
}
