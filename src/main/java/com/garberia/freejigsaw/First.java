package com.garberia.freejigsaw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garberia.freejigsaw.game.Jigsaw;
import com.wooboo.adlib_android.ImpressionAdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Puzzle picker. Grid positions list the pictures in resoult.pl first, then the nine built-in
 * drawables.
 */
public class First extends Activity {
	private GridView gview;
	private ImageAdapter adapter;
	private LinkedList<Integer> list;
	Resoult resoult;
	private LinkedList<Bitmap> l;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		resoult = (Resoult) getApplicationContext();
		adapter = new ImageAdapter(this);
		loadview();
		showLists();
		showAd();
	}

	public void showAd() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayHeight = dm.heightPixels;
		int x = 0;
		int y = 0;
		if (displayHeight == 480) {
			x = 0;
			y = 60;
		}
		if (displayHeight >= 800) {
			x = 80;
			y = 100;
		}
		ImpressionAdView.show(this, gview, x, y, Color.WHITE, false, 20);
	}

	public void loadview() {
		gview = (GridView) findViewById(R.id.gview);
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long rowId) {
				Intent intent = new Intent(First.this, Jigsaw.class);
				// Positions below pl.size() are added pictures, sent as "path" with tag 1. Higher
				// positions index the built-ins at position - pl.size(). With 2 added pictures,
				// position 3 gives index 1 (p2), sent as "pic" with tag 0.
				if (position < resoult.pl.size()) {
					resoult.tag = 1;
					String path = resoult.pl.get(position);
					intent.putExtra("path", path);
				} else {
					resoult.tag = 0;

					int pic = list.get(position - resoult.pl.size());

					intent.putExtra("pic", pic);
				}
				startActivity(intent);
			}
		});
	}

	public void showLists() {
		list = new LinkedList<Integer>();
		list.add(R.drawable.p1);
		list.add(R.drawable.p2);
		list.add(R.drawable.p3);
		list.add(R.drawable.p4);
		list.add(R.drawable.p5);
		list.add(R.drawable.p6);
		list.add(R.drawable.p7);
		list.add(R.drawable.p8);
		list.add(R.drawable.p9);
		// decodeList reads list, so list must be filled first; if it were null, the built-ins would
		// be skipped.
		adapter.setList(decodeList());
		gview.setAdapter(adapter);
	}

	private LinkedList<Bitmap> decodeList() {
		l = new LinkedList<Bitmap>();

		for (String myJpgPath : resoult.pl) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes added pictures at half width and height. Built-ins use 3, one
			// third per side.
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options);
			l.add(bm);
		}
		if (list != null) {
			for (int i : list) {

				InputStream is = getResources().openRawResource(i);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 3;
				Bitmap btp = BitmapFactory.decodeStream(is, null, options);
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				l.add(btp);
			}
		}
		return l;
	}

	@Override
	public void finish() {
		super.finish();
		// The grid drops its views before the bitmaps are recycled, so nothing draws them afterwards.
		// An added picture that no longer decodes has no bitmap.
		gview.setAdapter(null);
		for (Bitmap b : l)
			if (b != null)
				b.recycle();
	}

}
