/*
 * Lays out a grid of tile views inside a LinearLayout passed in: the constructor stores the grid
 * and that target and fills it at once, with one horizontal row per grid row. Tiles go into the
 * target, not into this view.
 */
package com.garberia.freejigsaw.game;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageLayout extends LinearLayout {

	private ImageView[][] views;
	private LinearLayout linear;
	private Context mContext;

	public ImageLayout(Context context,ImageView[][] views,LinearLayout linear){
		super(context);
		this.views = views;
		this.mContext = context;
		this.linear = linear;
		setContent();
	}
	private int width,height;
	// Adds one horizontal row to the given layout for each row of tiles
	private void setContent(){
		linear.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < views.length; i++) {
			LinearLayout lin = new LinearLayout(mContext);
			lin.setOrientation(LinearLayout.HORIZONTAL);
			int leng = views[i].length;
			for (int j = 0; j < leng; j++) {
				ImageView img = views[i][j];
				// Null entries are skipped, so a row can hold fewer tiles.
				if (img != null) {
					lin.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			linear.addView(lin);
		}

	}
}
