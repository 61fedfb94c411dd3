/*
 * Drives the app under Robolectric from its launcher activity, pressing home-screen buttons by
 * dispatching touch down and up and then starting whatever activity that press asked for, as the
 * chain of screens would run on a phone. Every activity shares the application object, so tests
 * set and read its grade, sound, pl and tag fields directly. A fake provider serves image paths to
 * the add-picture screen. Jigsaw's tile order and sound players are read by reflection, so solve
 * can finish a board by legal swaps.
 */
package com.garberia.freejigsaw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;

import com.garberia.freejigsaw.game.Jigsaw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.garberia.freejigsaw.game")
public class FreeJigsawTest {
	/**
	 * Static because Robolectric, not the test, creates the provider instance, so the provider can
	 * only reach class state; tests assign it before registering the provider.
	 */
	private static String[] mediaPaths = {};
	private Resoult app;
	private ActivityMain home;

	/** Stands for the phone's media store: column 1 holds each image's path. */
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query ignores projection, selection and sort and returns all paths; _id is the
			// row count before adding, so rows are numbered 0, 1, 2.
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
			for (String path : mediaPaths)
				cursor.addRow(new Object[] {cursor.getCount(), path});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void launch() throws Exception {
		// Gives every media source a 100 ms length and no preparation delay, so the shadow player
		// can prepare and start the game's sounds at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		app = (Resoult) RuntimeEnvironment.getApplication();
		// These differ from the values launchResetsSharedState expects, so that test shows the
		// home screen setting grade back to 3 and sound to 1 while it starts.
		app.grade = 5;
		app.sound = 0;
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		home = (ActivityMain) start(intent);
	}

	private Activity start(Intent intent) throws Exception {
		// setup runs create, start and resume and makes the window visible, so views are laid out
		// and clickable.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private Activity next(Activity from) throws Exception {
		// Takes the next intent the given activity started and launches it; there must be one,
		// since start dereferences it.
		return start(shadowOf(from).getNextStartedActivity());
	}

	private void touch(View view, int action) {
		// Both times and the position are 0; idling afterwards runs work the view posts, such as
		// the click it queues on ACTION_UP.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a full press, so touch listeners that swap backgrounds see both halves; returns null
	 * when the press started no activity, as when storage is missing.
	 */
	private Activity press(int id) throws Exception {
		View button = home.findViewById(id);
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
		Intent intent = shadowOf(home).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	private String picture(String name, int color) throws Exception {
		// Writes a 90 by 90 single-colour PNG into the cache directory and returns its path, so
		// screens that decode files get a real image.
		Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private Jigsaw play(int position) throws Exception {
		GridView grid = press(R.id.Ibtn3).findViewById(R.id.gview);
		grid.performItemClick(null, position, 0);
		// The grid's context is the picker activity, which is the one that started the game.
		return (Jigsaw) next((Activity) grid.getContext());
	}

	private View tile(Jigsaw game, int cell) {
		ViewGroup rows = game.findViewById(R.id.linearLayout);
		// The board layout holds grade rows of grade tiles each; with grade 3, cell 7 is row 2,
		// column 1.
		return ((ViewGroup) rows.getChildAt(cell / app.grade)).getChildAt(cell % app.grade);
	}

	private int[] order(Jigsaw game) {
		// Piece number per board cell; solve treats cell k as the home of piece k.
		return ReflectionHelpers.getField(game, "arrImg");
	}

	private MediaPlayer player(Jigsaw game, String name) {
		return ReflectionHelpers.getField(game, name);
	}

	private void swap(Jigsaw game, int a, int b) {
		// The first click selects a tile and the second acts on it: a swap when the two share an
		// edge, otherwise the wrong sound and a red mark, as the tests below show.
		tile(game, a).performClick();
		tile(game, b).performClick();
	}

	/** Lets the given time pass, then brings each tile home with edge-sharing swaps: along its row, then up its column. */
	private void solve(Jigsaw game, long seconds) {
		// Advancing the main looper's clock lets the game's timer count these seconds before the
		// last swap completes the board, so the recorded time equals this value.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		int n = app.grade;
		int[] order = order(game);
		// Pieces are placed in ascending order; piece k is found at a cell at or after k, and its
		// moves touch only cells after k, so pieces already home stay put. With n = 3, piece 0 at
		// cell 5 goes 5 to 4 to 3, then 3 to 0.
		for (int k = 0; k < n * n; k++) {
			int p = 0;
			while (order[p] != k)
				p++;
			while (p % n != k % n) {
				int q = p % n > k % n ? p - 1 : p + 1;
				swap(game, p, q);
				p = q;
			}
			// Climbs one row at a time; cell p - n is the tile straight above.
			for (; p != k; p -= n)
				swap(game, p, p - n);
		}
	}

	@Test
	public void launchResetsSharedState() {
		assertEquals(3, app.grade);
		assertEquals(1, app.sound);
		assertTrue(app.pl.isEmpty());
	}

	@Test
	public void aboutButtonSwapsBackgroundAndOpensBundledPage() throws Exception {
		View about = home.findViewById(R.id.IbtnAbout);
		touch(about, MotionEvent.ACTION_DOWN);
		// The about button shows its clicked background while held down and returns to the normal
		// one on release, before the about page opens.
		assertEquals(R.drawable.about_clicked, shadowOf(about.getBackground()).getCreatedFromResId());
		touch(about, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.about, shadowOf(about.getBackground()).getCreatedFromResId());
		WebView page = next(home).findViewById(R.id.wbabout);
		assertEquals("file:///android_asset/info.htm", shadowOf(page).getLastLoadedUrl());
		// Opening the asset throws if info.htm is not bundled, so the loaded URL points at a real
		// page.
		app.getAssets().open("info.htm").close();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addPictureListsMediaStoreAndAddsTappedPath() throws Exception {
		// The third path has no file, yet the grid below still shows three cells.
		mediaPaths = new String[] {picture("a.png", Color.RED), picture("b.png", Color.BLUE), app.getCacheDir() + "/gone.png"};
		// Registered under the media authority that MediaStore URIs use, so the add screen's query
		// reaches this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity add = press(R.id.Ibtn1);
		GridView grid = add.findViewById(R.id.gv);
		assertEquals(3, grid.getChildCount());
		// Tapping cell 1 appends that row's path to pl and closes the add screen.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals(1, app.pl.size());
		assertEquals(mediaPaths[1], app.pl.get(0));
		assertTrue(add.isFinishing());
	}

	@Test
	public void addPictureWithoutStorageOnlyShowsToast() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(press(R.id.Ibtn1));
		assertEquals("没有插入内存卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShowAndChangeGradeAndSound() throws Exception {
		Activity setting = press(R.id.Ibtn2);
		Spinner level = setting.findViewById(R.id.level);
		Spinner sound = setting.findViewById(R.id.sound);
		// Grade 3 shows as 一般 and sound 1 as 开启; selecting entry 3 and entry 0 stores grade 5 and
		// sound 0.
		assertEquals("一般", level.getSelectedItem());
		assertEquals("开启", sound.getSelectedItem());
		level.setSelection(3);
		sound.setSelection(0);
		// Spinner selection callbacks are posted, so the looper must run before the fields change.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, app.grade);
		assertEquals(0, app.sound);
		setting = press(R.id.Ibtn2);
		assertEquals("超难", ((Spinner) setting.findViewById(R.id.level)).getSelectedItem());
		assertEquals("关闭", ((Spinner) setting.findViewById(R.id.sound)).getSelectedItem());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickerListsAddedPicturesBeforeBuiltIns() throws Exception {
		String path = picture("c.png", Color.GREEN);
		app.pl.add(path);
		app.pl.add(app.getCacheDir() + "/gone.png");
		Activity first = press(R.id.Ibtn3);
		GridView grid = first.findViewById(R.id.gview);
		assertEquals(11, grid.getAdapter().getCount());
		// An added picture passes its path as the path extra and sets tag 1; a built-in passes its
		// drawable id as pic and sets tag 0.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(first).getNextStartedActivity();
		assertEquals(path, intent.getStringExtra("path"));
		assertEquals(1, app.tag);
		grid.performItemClick(null, 3, 0);
		intent = shadowOf(first).getNextStartedActivity();
		assertEquals(R.drawable.p2, intent.getIntExtra("pic", 0));
		assertEquals(0, app.tag);
		// Position 1 holds the path with no file; the game started for it finishes at once.
		grid.performItemClick(null, 1, 0);
		assertTrue(next(first).isFinishing());
		first.finish();
		// The grid still shows while the picker closes: drawing it must not touch recycled bitmaps.
		grid.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void playSwapsOnlyEdgeSharingTilesAndKeepsBestTime() throws Exception {
		Jigsaw game = play(0);
		// Grade 3 from launch gives three rows of three tiles.
		assertEquals(3, ((ViewGroup) game.findViewById(R.id.linearLayout)).getChildCount());
		assertEquals(3, ((ViewGroup) tile(game, 8).getParent()).getChildCount());
		int[] before = order(game).clone();
		// Cells 0 and 4 meet only at a corner, so the swap is refused: wrong sound, red background
		// on cell 0, order unchanged.
		swap(game, 0, 4);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(game, "wrong")).getState());
		assertEquals(Color.RED, ((ColorDrawable) tile(game, 0).getBackground()).getColor());
		assertArrayEquals(before, order(game));
		// Cell 0 is still selected, so clicking its right neighbour swaps the pieces in cells 0
		// and 1.
		tile(game, 1).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(game, "right")).getState());
		assertEquals(before[1], order(game)[0]);
		assertEquals(before[0], order(game)[1]);
		solve(game, 65);
		// The best time is kept in preferences Demo under the grade as key, here 3.
		assertEquals(65, game.getSharedPreferences("Demo", Context.MODE_PRIVATE).getInt("3", 0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// With no record stored yet, the earlier best shows as 0 beside this run's 65.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("历史最快纪录0秒,本次纪录65秒"));
		// The negative button closes the game and releases the win player.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(game, "win")).getState());

		// Added pictures come first, so play(0) now opens the yellow one, yet the record key is
		// the grade alone: the slower 70 keeps 65, the faster 30 replaces it.
		app.pl.add(picture("d.png", Color.YELLOW));
		solve(play(0), 70);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("历史最快纪录65秒,本次纪录70秒"));
		assertEquals(65, game.getSharedPreferences("Demo", Context.MODE_PRIVATE).getInt("3", 0));
		solve(play(5), 30);
		assertEquals(30, game.getSharedPreferences("Demo", Context.MODE_PRIVATE).getInt("3", 0));
	}

	@Test
	public void soundOffPlaysNothing() throws Exception {
		app.sound = 0;
		Jigsaw game = play(0);
		swap(game, 0, 4);
		tile(game, 1).performClick();
		solve(game, 0);
		// With sound 0, none of the four players is ever started.
		for (String name : new String[] {"click", "right", "wrong", "win"})
			assertNotEquals(name, ShadowMediaPlayer.State.STARTED, shadowOf(player(game, name)).getState());
	}

	@Test
	public void ringingCallStopsWinMusic() throws Exception {
		Jigsaw game = play(0);
		solve(game, 1);
		MediaPlayer first = player(game, "win");
		// One second after winning, the first win player has been released and a fresh one
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(game, "win")).getState());
		ShadowTelephonyManager phone = shadowOf(game.getSystemService(TelephonyManager.class));
		// A ringing call stops the win music through the game's phone-state listener.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player(game, "win")).getState());
		game.finish();
		// Finishing the game unregisters that listener.
		assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
	}
}
