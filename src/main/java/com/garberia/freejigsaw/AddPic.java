/*
 * Lists the paths of the images in the MediaStore external collection, sorted by bucket display
 * name, in a grid drawn by ImageAdapter2. Tapping a cell appends that path to the shared
 * Resoult.pl and closes the screen. The order in onCreate matters: queryPaths fills pathList
 * before showList hands it to the adapter, and loadView must find gview before showList and showAd
 * use it.
 */
package com.garberia.freejigsaw;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.wooboo.adlib_android.ImpressionAdView;

import java.util.LinkedList;

public class AddPic extends Activity {
	private GridView gview;
	private LinkedList<String> pathList;
	private ImageAdapter2 adapter;
	Resoult resoult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add);
		resoult = (Resoult) getApplicationContext();
		adapter = new ImageAdapter2(this);
		pathList = new LinkedList<String>();
		queryPaths();
		loadView();
		showList();
		showAd();
	}

	/**
	 * The ad offset depends on screen height: exactly 480 px gives (0, 60), 800 px or more gives
	 * (80, 100), and any other height gives (0, 0).
	 */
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

	private void showList() {
		adapter.setList(pathList);
		gview.setAdapter(adapter);
	}

	private void loadView() {
		gview = (GridView) findViewById(R.id.gv);
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter holds this same list object, so grid positions index pathList
				// directly.
				String path = pathList.get(position);
				// Nothing stops duplicates, so picking the same image twice adds it twice.
				resoult.pl.add(path);
				finish();
			}
		});
	}

	private void queryPaths() {
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		// With no rows, the cursor is already past the end, so the loop is skipped and the list
		// stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String path = cursor.getString(1);
			pathList.add(path);
			cursor.moveToNext();
		}
		cursor.close();
	}

	@Override
	public void finish() {
		super.finish();
	}

}
