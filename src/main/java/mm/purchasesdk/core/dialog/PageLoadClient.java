/*
 * Keeps every navigation inside the dialog's web view and shows a centered spinner while each page
 * loads, adding it when a page starts and removing it when the page finishes.
 */
package mm.purchasesdk.core.dialog;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import mm.purchasesdk.core.util.Logger;

class PageLoadClient extends WebViewClient {

	final WebViewDialog owner;
	final RelativeLayout.LayoutParams layoutParams;
	PageLoadClient(WebViewDialog owner, RelativeLayout.LayoutParams progressBarLayout) {
		this.owner = owner;
		this.layoutParams=progressBarLayout;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps links from being handed to another app.
		owner.webView.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The first page reuses the spinner made in createContentView. Later pages get a new one,
		// placed with the same centered layout params.
		if (owner.progressBar == null) {
			owner.progressBar = new ProgressBar(owner.context);
			owner.rootLayout.addView(owner.progressBar, layoutParams);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug("WebViewLayout", "Finished loading URL: " + url);
		owner.rootLayout.removeView(owner.progressBar);
		// Clearing the field is what lets the next onPageStarted create a fresh spinner.
		owner.progressBar = null;
	}
}
