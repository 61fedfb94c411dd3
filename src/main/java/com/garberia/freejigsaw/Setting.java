/*
 * Settings screen with two spinners that write straight into the shared Resoult as soon as a
 * choice is made. In onCreate, loadview finds the spinners and attaches their listeners, and
 * showLists gives them adapters. Only after that can setSelection show the current values.
 * Difficulty positions 0 to 3 map to grades 2 to 5, and sound positions 0 and 1 map to sound
 * values 0 and 1.
 */
package com.garberia.freejigsaw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

public class Setting extends Activity {
	private Spinner level;
	private Spinner sounds;
	Resoult resoult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		resoult = (Resoult) getApplicationContext();
		loadview();
		showLists();
		// A grade from 2 to 5 is needed here for a valid position; the default grade 3 gives
		// position 1.
		level.setSelection(resoult.grade - 2);
		sounds.setSelection(resoult.sound);
	}

	public void loadview() {
		level = (Spinner) findViewById(R.id.level);
		sounds = (Spinner) findViewById(R.id.sound);
		level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Grade is always position plus 2, so position 2 gives grade 4; any other position
				// leaves the grade unchanged.
				if (position == 0) {
					resoult.grade = 2;
				}
				if (position == 1) {
					resoult.grade = 3;
				}
				if (position == 2) {
					resoult.grade = 4;
				}
				if (position == 3) {
					resoult.grade = 5;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		sounds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The sound value equals the position: 0 means off and 1 means on.
				if (position == 0) {
					resoult.sound = 0;
				}
				if (position == 1) {
					resoult.sound = 1;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	public void showLists() {
		ArrayList<String> l = new ArrayList<String>();
		// The order of these entries must match the position-to-grade mapping in the level
		// listener.
		l.add("容易");
		l.add("一般");
		l.add("高难");
		l.add("超难");

		ArrayList<String> s = new ArrayList<String>();
		s.add("关闭");
		s.add("开启");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, l);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, s);
		level.setAdapter(adapter);
		sounds.setAdapter(adapter2);
	}
}
