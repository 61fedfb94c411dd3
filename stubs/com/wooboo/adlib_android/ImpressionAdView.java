// Stand-in for the ad service's SDK, which is not rebuilt here: the two calls the app makes, showing nothing.
package com.wooboo.adlib_android;

import android.content.Context;
import android.view.View;

public class ImpressionAdView {
	public static void show(Context context, View view, int x, int y, int backgroundColor, boolean testing, int refreshInterval) {
	}

	public static void close() {
	}
}
