/*
 * Feeds a grid from a list of image file paths. Each time a cell is drawn, getView decodes the
 * file anew with a sample size of 3 and crops a non-square result to a square at the top-left
 * corner. It then shows the result in a 100 by 100 cell. setList must be called before the grid
 * asks for the count.
 */
package com.garberia.freejigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;

public class ImageAdapter2 extends BaseAdapter {
	private LinkedList<String> list;
	private Context mContext;

	public ImageAdapter2(Context c) {
		mContext = c;
		matrix = new Matrix();
		matrix.postScale(100f, 100f);

	}

	/**
	 * The reference is stored, not a copy, so later changes by the caller show up in the grid.
	 */
	public void setList(LinkedList<String> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Every position gives a null item and id 0, so click handlers have to work from the position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	Matrix matrix;

	// 获取图片显示
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview;

		// A recycled cell is reused and gets a new bitmap and new settings below.
		if (convertView == null) {
			imageview = new ImageView(mContext);
		} else {
			imageview = (ImageView) convertView;
		}
		String path = list.get(position);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 3;
		options.outHeight = 100;
		options.outWidth = 100;
		Bitmap map = BitmapFactory.decodeFile(path, options);

		// crop to a square from the top-left corner; map is null for a file that is gone or can't be
		// decoded, and its cell stays empty
		if (map != null && map.getWidth() >= 100 && map.getWidth() < map.getHeight()) {
			// For example, a 300x400 bitmap becomes 300x300 here, while a 400x300 one becomes
			// 300x300 in the next check. A square bitmap, or a portrait one under 100 px wide, is
			// left as it is.
			map = Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getWidth());
		}
		if (map != null && map.getHeight() >= 100 && map.getWidth() > map.getHeight()) {
			map = Bitmap.createBitmap(map, 0, 0, map.getHeight(), map.getHeight());
		}
		if (map != null)
			Log.v("xxxxxx", "map.getWidth():" + map.getWidth());
		imageview.setImageBitmap(map);
		// Each cell is 100x100 px with a 2 px white border.
		imageview.setLayoutParams(new AbsListView.LayoutParams(100, 100));
		// CENTER_CROP still fills the cell when the bitmap was left uncropped.
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageview.setPadding(2, 2, 2, 2);
		imageview.setBackgroundColor(Color.WHITE);
		return imageview;
	}
}
