/*
 * App-wide state that activities share through getApplicationContext.
 */
package com.garberia.freejigsaw;

import android.app.Application;

import java.util.LinkedList;

public class Resoult extends Application {
	public int grade = 3;
	public int sound;
	public LinkedList<String> pl;
	public int tag;
}
