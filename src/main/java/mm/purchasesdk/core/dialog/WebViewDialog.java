/*
 * Full-screen, non-cancelable dialog that shows a URL in a web view under a title bar with back
 * and finish buttons. The constructor stores the order, handlers, result code and extras, and
 * URL-decodes the address. show() then builds the view tree through createContentView and
 * createButtonBar and starts loading. PageLoadClient and ProgressChromeClient follow page loading,
 * and ButtonClickListener turns a button tap into a message on handler carrying the order. Fields
 * without private are read and written by those helper classes, so they are shared state.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public class WebViewDialog extends BaseDialog {
	DialogManager dialogManager;
	Context context;
	Order purchaseData;
	private ImageView finishButton;
	private ImageView backButton;
	private String url;
	Handler handler;
	private Handler closeHandler;
	/**
	 * Root of the view tree. PageLoadClient adds and removes the spinner on it, so it must exist
	 * before any page loads.
	 */
	RelativeLayout rootLayout;
	private final String tag = "WebViewLayout";
	private Drawable background;

	// UI组件
	ProgressBar progressBar;
	/**
	 * Created in createContentView; PageLoadClient loads every followed link into it.
	 */
	WebView webView;
	/**
	 * These ids are the cases ButtonClickListener switches on: 1 sets the order state to 1, and 2
	 * sets it to 2.
	 */
	private final int BACK_BUTTON_ID = 1;// 对应title 按钮id
	private final int FINISH_BUTTON_ID = 2;// 对应title 按钮id
	/**
	 * resultCode and extras are copied onto the order when a title-bar button is tapped.
	 */
	int resultCode;
	HashMap extras;

	public WebViewDialog(Context context, Order purchaseData, 
			Handler handler, Handler closeHandler, String url,
			int resultCode, HashMap extras, MessengerInfo messengerInfo, DialogManager dialogManager) {
		super(context, android.R.style.Theme, messengerInfo);

		// The context must be an Activity, since it is cast here and again in ButtonClickListener.
		setOwnerActivity((Activity) context);
		// The no-title feature has to be requested before any content view is set, which show()
		// does later.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		this.dialogManager = dialogManager;
		this.context = context;
		this.handler = handler;
		this.closeHandler = closeHandler;
		this.purchaseData = purchaseData;
		// Decoding turns escapes into characters, so "a%20b+c" becomes "a b c". If the charset is
		// unsupported, the undecoded URL is kept, because the parameter is only reassigned on
		// success.
		try {
			url = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.url = url;
		Logger.debug(tag, "murl =" + this.url);
		this.resultCode = resultCode;
		this.extras = extras;

		// background starts out null, so the bitmap is loaded here once per dialog; a missing
		// image leaves it null.
		if (background == null) {
			Bitmap bitmap = ImageUtil.loadImage(this.context, "mmiap/image/vertical/bg.png");
			if (bitmap != null)
				background = new BitmapDrawable(bitmap);
		}
	}

	/**
	 * @param context
	 *            the stuff for creating Views
	 * @return a View that contains an embedded WebView
	 */

	public View createContentView(Context context) {
		rootLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(rootParams);

		// add a title bar area that auto-sizes to match the window width
		RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		View buttonBar = createButtonBar(context, backButton, finishButton,
				clickListener);
		// The fixed id lets the web view's BELOW rule point at the bar.
		buttonBar.setId(10001);

		rootLayout.addView(buttonBar, buttonLayout);

		// the WebView sits below the title bar
		RelativeLayout.LayoutParams webviewLayout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webviewLayout.addRule(RelativeLayout.BELOW, 10001);

		webView = new WebView(context);
		webView.setBackgroundColor(Color.WHITE);

		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		webView.getSettings().setJavaScriptEnabled(true);

		webView.requestFocus();

		rootLayout.addView(webView, webviewLayout);

		// loading indicator, centered over the page
		progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams progressBarLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Added after the web view so it is drawn above it while the first page loads.
		rootLayout.addView(progressBar, progressBarLayout);

		// The same layout params go to PageLoadClient so that a spinner it recreates sits in the
		// same centered spot.
		webView.setWebViewClient(new PageLoadClient(this,progressBarLayout));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		// A failure to start loading is only logged; the dialog still shows its title bar and an
		// empty page.
		try {
			webView.loadUrl(this.url);
		} catch (Exception e) {
			Logger.error("webview", "error" + e);
		}

		return rootLayout;
	}
	/**
	 * Field initializers run after the super constructor and before the constructor body, so the
	 * listener exists before show() builds the button bar.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);

	/**
	 * @param context
	 *            the stuff for creating Views
	 * @return a View that contains Finished and Back buttons
	 */
	public View createButtonBar(Context context, ImageView back,
			ImageView finish, View.OnClickListener listener) {
		// fill_parent / wrap_content results in its placement at top of parent
		// and size equal
		// to "title" bar.
		RelativeLayout buttonBar = new RelativeLayout(context);
	
		LayoutParams layout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonBar.setPadding(0, ImageUtil.smallMargin, 0, ImageUtil.tinyMargin);
		buttonBar.setLayoutParams(layout);
		buttonBar.setBackgroundDrawable(titleBarBackground);

		// back and finish are local parameters reassigned here; the new views reach the caller
		// only through the returned bar.
		back = new ImageView(context);
        back.setTag(Integer.valueOf(0));
		back.setId(BACK_BUTTON_ID);
		RelativeLayout.LayoutParams backMargin = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backMargin.addRule(RelativeLayout.CENTER_VERTICAL);
		back.setScaleType(ScaleType.CENTER_INSIDE);
		back.setBackgroundColor(Color.TRANSPARENT);
		back.setImageBitmap(backBitmap);
		back.setContentDescription("返回");
		back.setPadding(5, 0,0, 0);
		back.setOnClickListener(listener);
		buttonBar.addView(back, backMargin);
	
		// Make Logo
		RelativeLayout.LayoutParams logoMargin = null;
		// On screens with density below 1, the logo gets a fixed 110 by 40 pixel box; otherwise it
		// takes its image's own size.
		if (DeviceInfo.density < 1.00f) {
			logoMargin = new RelativeLayout.LayoutParams(110, 40);
		} else {
			logoMargin = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		logoMargin.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView logoView = new ImageView(context);
		logoView.setScaleType(ScaleType.CENTER_INSIDE);
		logoView.setImageBitmap(ImageUtil.readImage(this.context,
				"mmiap/image/vertical/logo1.png"));
		buttonBar.addView(logoView, logoMargin);

		finish = new ImageView(context);
		finish.setTag(Integer.valueOf(1));
		RelativeLayout.LayoutParams finishMargin = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The finish button is pinned to the right edge and vertically centered, mirroring the
		// back button on the left.
		finishMargin.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		finishMargin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		finish.setScaleType(ScaleType.CENTER_INSIDE);
		finish.setId(FINISH_BUTTON_ID);
		finish.setBackgroundColor(Color.TRANSPARENT);
		finish.setImageBitmap(finishBitmap);
		finish.setContentDescription("完成");
		finish.setPadding(0, 0,5, 0);
		finish.setOnClickListener(listener);
		buttonBar.addView(finish, finishMargin);

		return buttonBar;
	}

	@Override
	public void dismiss() {
		// The dialog manager is told first, then the window is closed.
		dialogManager.dismissPurchase();
		super.dismiss();
	}

	@Override
	public void show() {
		// The view tree is rebuilt on every show(), so a new web view loads the URL again each
		// time.
		setContentView(createContentView(context));
		// Not cancelable, so the back key and outside touches do not close it; only dismiss()
		// does.
		this.setCancelable(false);
		super.show();
	}

}
