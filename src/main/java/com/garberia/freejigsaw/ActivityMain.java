/*
 * Main menu of the app, which also resets the app-wide settings and the list of added pictures
 * each time it is created. Three buttons share one touch listener that tells them apart by their
 * tag. On release, button 1 opens the picture picker, but only if external storage is mounted.
 * Button 2 opens the settings and button 3 opens the puzzle chooser. The about button swaps its
 * background while pressed and opens the about page when clicked.
 */
package com.garberia.freejigsaw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.LinkedList;

public class ActivityMain extends Activity implements View.OnTouchListener {
	private Button button;
	private Button btn1, btn2, btn3;
	private Resoult resoult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ImageButton IbtnAbout = (ImageButton) findViewById(R.id.IbtnAbout);

		// The cast needs the application object to be a Resoult, or it throws ClassCastException.
		resoult = (Resoult) getApplicationContext();

		btn1 = (Button) findViewById(R.id.Ibtn1);
		// These tags are the values 1, 2 and 3 that onTouch checks; a button whose tag is not one
		// of them does nothing.
		btn1.setTag(1);
		btn2 = (Button) findViewById(R.id.Ibtn2);
		btn2.setTag(2);
		btn3 = (Button) findViewById(R.id.Ibtn3);
		btn3.setTag(3);
		btn1.setOnTouchListener(this);
		btn2.setOnTouchListener(this);
		btn3.setOnTouchListener(this);

		IbtnAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMain.this, WebAbout.class);
				startActivity(intent);
			}
		});

		IbtnAbout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(R.drawable.about_clicked);
				if (event.getAction() == MotionEvent.ACTION_UP)
					v.setBackgroundResource(R.drawable.about);
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires and opens the about page.
				return false;
			}
		});
		// This runs on every creation of this activity, so any pictures added earlier are dropped
		// and the settings go back to their defaults.
		initResoult();
	}

	/**
	 * Sets grade 3, which Setting shows as spinner position 1, sound 1 (on), a new empty picture
	 * list and tag 0.
	 */
	private void initResoult() {
		resoult.grade = 3;
		resoult.sound = 1;
		resoult.pl = new LinkedList<String>();
		resoult.tag = 0;
	}

	public boolean onTouch(View v, MotionEvent event) {

		// Only the release acts; down and move events fall through to return false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			button = (Button) v;
			int id = (Integer) button.getTag();
			if (id == 1) {
				openSD();
			}
			if (id == 2) {
				Intent intent = new Intent(this, Setting.class);
				startActivity(intent);
			}
			if (id == 3) {
				Intent intent = new Intent(this, First.class);
				startActivity(intent);
			}
		}
		return false;
	}

	/**
	 * AddPic reads images from external storage, so it is opened only when the state is
	 * MEDIA_MOUNTED; otherwise a long toast is shown.
	 */
	private void openSD() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(this, AddPic.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, "没有插入内存卡", Toast.LENGTH_LONG).show();
		}
	}
}
