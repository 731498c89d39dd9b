/*
 * Logs each loading-progress value the web view reports under the WebViewLayout tag, then keeps
 * the default chrome-client behavior.
 */
package mm.purchasesdk.core.dialog;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import mm.purchasesdk.core.util.Logger;

class ProgressChromeClient extends WebChromeClient {

	final WebViewDialog owner;
	ProgressChromeClient(WebViewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Logger.debug("WebViewLayout", "progress =" + newProgress);
		super.onProgressChanged(view, newProgress);
	}

}
