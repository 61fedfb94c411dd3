/*
 * Shows the bundled info.htm asset in a WebView with JavaScript enabled.
 */
package com.garberia.freejigsaw;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebAbout extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webabout);
		// The wbabout view in the webabout layout must be a WebView, or this cast throws.
		webView = (WebView) findViewById(R.id.wbabout);
		webView.getSettings().setJavaScriptEnabled(true);
		localHtml();
	}

	private void localHtml() {
		try {
			webView.loadUrl("file:///android_asset/info.htm");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
