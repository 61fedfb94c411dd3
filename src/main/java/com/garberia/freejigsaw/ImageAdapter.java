/*
 * Feeds a grid one square image cell per bitmap in the list handed to setList, restyling each
 * recycled ImageView for its position.
 */
package com.garberia.freejigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;

/**
 * Shows First's decoded pictures, added ones first, in cells like ImageAdapter2's.
 */
public class ImageAdapter extends BaseAdapter {
	private LinkedList<Bitmap> list;
	private Context mContext;

	public ImageAdapter(Context c) {
		mContext = c;
	}

	/**
	 * Keeps the caller's list, not a copy, so later changes reach the next getCount and getView;
	 * it must be set first, as both read it without a null check.
	 */
	public void setList(LinkedList<Bitmap> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview;

		if (convertView == null) {
			imageview = new ImageView(mContext);
		} else {
			imageview = (ImageView) convertView;
		}
		imageview.setImageBitmap(list.get(position));
		// Each cell is 100 by 100 pixels; CENTER_CROP fills it, and the padding leaves a 2-pixel
		// white frame from the background.
		imageview.setLayoutParams(new AbsListView.LayoutParams(100, 100));
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageview.setPadding(2, 2, 2, 2);
		imageview.setBackgroundColor(Color.WHITE);
		return imageview;
	}
}
