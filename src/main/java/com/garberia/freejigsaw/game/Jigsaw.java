/*
 * Runs one jigsaw round: it decodes a picture, cuts it into a grade-by-grade grid of tiles scaled
 * to the screen, shuffles them, and shows them through ImageLayout. A first tap marks a tile red.
 * A second tap on a tile sharing an edge with it swaps the two, rebuilds every view and lays the
 * grid out again; any other second tap plays an error sound. arrImg records which original tile
 * sits in each cell. When it reads 0,1,2… in order, the time taken is compared with a stored best
 * for the grade and the win music loops.
 */
package com.garberia.freejigsaw.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.garberia.freejigsaw.R;
import com.garberia.freejigsaw.Resoult;
import com.wooboo.adlib_android.ImpressionAdView;

import java.io.IOException;

public class Jigsaw extends Activity {

	/**
	 * bitss keeps the tiles in their original order; bits keeps them in current board order.
	 */
	private Bitmap map, bitss[][];
	private int numLine;
	private int image;
	private final static int DIALOG1 = 1;
	private final static int DIALOG2 = 2;
	private long start;
	int blockWidth, blockHeight;
	/**
	 * 0 means no tile is selected; 1 means po holds the selected cell.
	 */
	private int clickNum = 0;
	private int width, height;
	private ImageView views[][];
	private Bitmap bits[][];
	/**
	 * Index is row*numLine+column of a cell, value is the original tile number shown there; with
	 * numLine 3, arrImg[1]=5 means cell row 0, column 1 shows the tile from row 1, column 2.
	 */
	private int arrImg[];
	/**
	 * x holds the row and y the column, not screen coordinates.
	 */
	private Point po;
	private MediaPlayer right, wrong, click;
	private MediaPlayer win;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private LinearLayout linear;
	float heightScreen, widthScreen;
	float scaleWidth, scaleHeight;
	Resoult resoult;
	private long end;
	private mPhoneCallListener phoneListener = new mPhoneCallListener();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resoult = (Resoult)getApplicationContext();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The players are created before the picture check, so finish on the early exit still has
		// players to release.
		playFromRawFile();
		initSharePreference();
		start = System.currentTimeMillis();
		
		Bundle bundle = getIntent().getExtras();

		// tag 0 loads a drawable resource id from the "pic" extra; any other tag decodes a file
		// from the "path" extra.
		if (resoult.tag==0) {
			image = bundle.getInt("pic");
			map = BitmapFactory.decodeResource(getResources(), image);
		} else {
			String path = bundle.getString("path");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			map = BitmapFactory.decodeFile(path, options);
		}
		// A picture that no longer decodes, such as a deleted file, closes the game.
		if (map == null) {
			finish();
			return;
		}

		// Grade must be at least 1, since the block sizes below divide by it.
		numLine = resoult.grade;
		
		arrImg = new int[numLine * numLine];
		width = map.getWidth();
		height = map.getHeight();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		widthScreen = dm.widthPixels;
		heightScreen = dm.heightPixels;

		// The whole picture is scaled to the screen, so numLine scaled tiles across fill its
		// width; a 960-wide picture on a 480-wide screen gives 0.5.
		scaleWidth = widthScreen / width;
		scaleHeight = heightScreen / height;

		// Integer division drops edge pixels: a 1000-wide picture with 3 lines gives 333-pixel
		// blocks and leaves the last column unused.
		blockWidth = width / numLine;
		blockHeight = height / numLine;
		
		// Must run before readyImageContent, which reads arrImg to place tiles.
		ProductRandomArr();
		readyImageContent();

		setContentView(R.layout.layout);
		linear = (LinearLayout) findViewById(R.id.linearLayout);
		// ImageLayout fills linear in its constructor, so the object itself need not be kept.
		new ImageLayout(this, views, linear);
		
		showAd();
		closeMusic();
	}

	private void closeMusic() {
		TelephonyManager telephonyManage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManage.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public class mPhoneCallListener extends PhoneStateListener {
		// Stops the win music when a call is ringing
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (resoult.sound==1) {
					win.stop();
				}
				break;
			default:
				break;
			}
		}
	}

	public void showAd() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = 0;
		int displayHeight = dm.heightPixels;
		// Screens at least 800 pixels tall get an offset of 80; every other height gets 0.
		if (displayHeight==480) {
			width = 0;
		}
		if (displayHeight>=800) {
			width = 80;
		}
		ImpressionAdView.show(this, linear, width,
				0, Color.WHITE, false, 20);
	}

	private OnCompletionListener compListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			// loopPlay replaces the win field, so the next line starts the new player, not the
			// released one.
			loopPlay();
			win.start();
		}
	};

	private void playFromRawFile() {
		click = MediaPlayer.create(this, R.raw.click);
		right = MediaPlayer.create(this, R.raw.right);
		wrong = MediaPlayer.create(this, R.raw.wrong);
		// win is only prepared here; it starts when the puzzle is completed.
		loopPlay();
	}

	/**
	 * Each completion releases the finished player, then builds and prepares a new player and
	 * starts it, so the win music repeats until stopped.
	 */
	private void loopPlay() {
		win = new MediaPlayer();
		win.setOnCompletionListener(compListener);
		AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.win);
		try {
			win.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
					fd.getLength());
			fd.close();
			win.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initSharePreference() {
		// Best times are stored here, keyed by the grade as a string.
		sp = getSharedPreferences("Demo", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	private void readyImageContent() {
		Matrix matrix = new Matrix();
		views = new ImageView[numLine][numLine];
		bits = new Bitmap[numLine][numLine];

		matrix.postScale(scaleWidth, scaleHeight);
		bitss = new Bitmap[numLine][numLine];

		for (int i = 0; i < numLine; i++) {
			for (int j = 0; j < numLine; j++) {
				// Columns step along x and rows along y, so bitss[i][j] is original tile number
				// i*numLine+j.
				int x = j * blockWidth;
				int y = i * blockHeight;
				Bitmap mapi = Bitmap.createBitmap(map, x, y, blockWidth,
						blockHeight, matrix, true);
				bitss[i][j] = mapi;
			}
		}

		for (int i = 0; i < arrImg.length; i++) {
			// Here x is the row and y the column of the original tile; with numLine 3, arrImg[i]=7
			// puts the tile from row 2, column 1 into cell i.
			int x = arrImg[i] / numLine;
			int y = arrImg[i] % numLine;

			int x1 = i / numLine;
			int y1 = i % numLine;

			bits[x1][y1] = bitss[x][y];
		}

		for (int i = 0; i < bits.length; i++) {
			for (int j = 0; j < bits[i].length; j++) {
				ImageView img = new ImageView(this);
				BitmapDrawable draw = new BitmapDrawable(bits[i][j]);
				img.setImageDrawable(draw);
				img.setScaleType(ScaleType.FIT_XY);
				// All views share one listener, which finds the tapped cell by comparing view
				// references.
				img.setOnClickListener(OnClickImageView);

				views[i][j] = img;
				views[i][j].setPadding(1, 1, 1, 1);
				views[i][j].setBackgroundColor(Color.WHITE);
			}
		}
	}

	/**
	 * Each step draws an index among the len values still unused, copies that value out, shifts
	 * later entries left and shrinks len, so every number from 0 to n-1 appears once. With numLine
	 * 2, arrInt [0,1,2,3] and index 2 give arrImg[0]=2 and leave 0,1,3 to draw from.
	 */
	private void ProductRandomArr() {
		int imgLen = numLine * numLine;
		int arrInt[] = new int[numLine * numLine];
		for (int i = 0; i < imgLen; i++) {
			arrInt[i] = i;
		}
		int j, len = imgLen;
		int index;
		for (int i = 0; i < imgLen; i++) {
			index = (int) Math.floor(Math.random() * len);
			arrImg[i] = arrInt[index];
			for (j = index; j < arrInt.length - 1; j++) {
				arrInt[j] = arrInt[j + 1];
			}
			len--;
		}
	}

	/**
	 * True only when every cell holds its own original tile number.
	 */
	private boolean judgeComplete() {
		for (int i = 0; i < numLine * numLine; i++) {
			if (arrImg[i] != i) {
				return false;
			}
		}
		return true;
	}

	private View.OnClickListener OnClickImageView = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (clickNum == 0) {
				if (resoult.sound == 1) {
					click.isPlaying();
					click.start();
				}
				for (int i = 0; i < views.length; i++) {
					boolean bool = false;
					for (int j = 0; j < views[i].length; j++) {
						ImageView imgg = views[i][j];
						if (imgg == v) {
							bool = true;
							views[i][j].setBackgroundColor(Color.RED);
							po = new Point(i, j);
							clickNum++;
							break;
						}
					}
					// Stops the outer loop too once the tapped view is found.
					if (bool) {
						break;
					}
				}

			} else {
				// Tapping the selected tile again gives distance 0, so it counts as a wrong move
				// and the selection stays.
				for (int i = 0; i < views.length; i++) {
					for (int j = 0; j < views[i].length; j++) {
						ImageView imgg = views[i][j];
						if (imgg == v) {
							if (po != null) {
								changeBitmapPosition(i, j, po.x, po.y);
							}
						}
					}
				}
			}
		}
	};

	private void changeBitmapPosition(int x, int y, int x1, int y1) {
		// A distance of exactly 1 means the cells share an edge: (1,1) and (1,2) give 0+1=1, while
		// diagonal (0,0) and (1,1) give 2 and are refused.
		if ((Math.abs(x-x1)+Math.abs(y-y1))==1) {

			if (resoult.sound == 1) {
				right.isPlaying();
				right.start();
			}

			// Selection is cleared first so the next tap starts a new pair.
			clickNum = 0;
			po = null;

			Bitmap bitF = null;
			Bitmap bitS = null;

			Point p1 = new Point();
			Point p2 = new Point();

			// The two cells differ, so p1 always ends as (x,y) and p2 as (x1,y1).
			for (int i = 0, len = bits.length; i < len; i++) {
				for (int j = 0, leng = bits[i].length; j < leng; j++) {
					Bitmap mapi = bits[i][j];
					if (i == x && j == y) {
						bitF = mapi;
						p1.x = i;
						p1.y = j;
					} else if (i == x1 && j == y1) {
						bitS = mapi;
						p2.x = i;
						p2.y = j;
					}
				}
			}

			// Bitmaps and tile numbers are swapped together so bits and arrImg stay in step;
			// judgeComplete reads only arrImg.
			bits[p1.x][p1.y] = bitS;
			int m = arrImg[p1.x * numLine + p1.y];
			int n = arrImg[p2.x * numLine + p2.y];
			arrImg[p1.x * numLine + p1.y] = n;

			bits[p2.x][p2.y] = bitF;
			arrImg[p2.x * numLine + p2.y] = m;

			// Fresh white views replace the old ones, which also removes the red selection mark.
			for (int i = 0; i < bits.length; i++) {
				for (int j = 0; j < bits[i].length; j++) {
					ImageView img = new ImageView(this);
					BitmapDrawable draw = new BitmapDrawable(bits[i][j]);
					img.setImageDrawable(draw);
					img.setScaleType(ScaleType.FIT_XY);
					img.setOnClickListener(OnClickImageView);

					views[i][j] = img;
					views[i][j].setPadding(1, 1, 1, 1);
					views[i][j].setBackgroundColor(Color.WHITE);
				}
			}

			linear.removeAllViews();
			new ImageLayout(this, views, linear);
			// showAd hands linear to the ad library, so the ad is closed and shown again after the
			// grid is rebuilt.
			ImpressionAdView.close();
			showAd();

			if (judgeComplete()) {
				// end must be set before showDialog, because buildDialog2 computes the time from
				// end - start.
				end = System.currentTimeMillis();
				showDialog(DIALOG2);
				if (resoult.sound == 1) {
					win.start();
				}
			}

		}else{
			if (resoult.sound==1) {
				wrong.isPlaying();
				wrong.start();
			}
			// A refused second tap keeps the first tile selected and red, so another neighbour can
			// be tried.
			clickNum = 1;
		}	
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG1:
			dialog = buildDialog1(Jigsaw.this);
			break;
		case DIALOG2:
			dialog = buildDialog2(Jigsaw.this);
			break;
		default:
			break;
		}
		return dialog;
	}

	private AlertDialog buildDialog1(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("", null);
		return builder.create();
	}

	private AlertDialog buildDialog2(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// max is the best time for this grade, 0 if none is stored; the new time is saved when
		// there is no record or it is faster. With a stored 40 and a run of 35, 35 is saved while
		// the message still shows 40 as the previous best.
		int max = sp.getInt(String.valueOf(resoult.grade), 0);
		// Milliseconds become whole seconds by truncation: 35,900 ms gives 35.
		int i = (int) (end - start) / 1000;

		if (max == 0 || max > i) {
			editor.putInt(String.valueOf(resoult.grade), i).commit();
		}

		builder.setMessage("恭喜,您已完成拼图。历史最快纪录" + max + "秒,本次纪录" + i
				+ "秒。挑战极限需要不断努力!");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (resoult.sound==1) {
					win.stop();
				}
				finish();
			}
		});
		// Dismissing the dialog with back also ends the activity.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		return builder.create();
	}
	
	@Override
	public void finish() {
		// After the activity finishes, the call listener is removed and all four players are
		// stopped and released, so none can be used again.
		super.finish();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		// Stops and releases the win player even when sound is off.
		win.stop();
		win.release();
		click.stop();
		click.release();
		
		wrong.stop();
		wrong.release();
		
		right.stop();
		right.release();
	}
}
