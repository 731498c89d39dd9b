/*
 * BaseDialog is the base class of the SDK's dialog pages. The constructor loads the shared images.
 * Each subclass's show() calls prepare first, then builds a new view tree from these helpers,
 * reusing the same Button objects. The layout values in ImageUtil are static and shared by all
 * pages, so prepare updates them for every page.
 */
package mm.purchasesdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mm.purchasesdk.core.model.MessengerInfo;

/**
 * Base of the SDK's full-screen pages. It loads the shared bar and button images once and builds
 * the parts the pages share: logo strip, close or back bar, button row and footer. No content is
 * set here; every page sets it in show().
 */
public class BaseDialog extends Dialog {
	protected MessengerInfo messengerInfo;
	/**
	 * Taken from ImageUtil once, when the dialog is constructed.
	 */
	protected int radius = ImageUtil.cornerRadius;
	protected Drawable titleBarBackground;
	protected Bitmap backBitmap;
	protected Bitmap finishBitmap;
	protected Drawable buttonBackground;

	public BaseDialog(Context context, int theme, MessengerInfo messengerInfo) {
		super(context, theme);
		this.messengerInfo = messengerInfo;
		// The scaled image names are set up before any image is loaded, because loadImage uses
		// them.
		ImageUtil.initScaledImageNames();
		titleBarBackground = new BitmapDrawable(ImageUtil.loadImage(context, "mmiap/image/vertical/title1_bg.png"));
		backBitmap = ImageUtil.loadImage(context, "mmiap/image/vertical/button_back.png");
		finishBitmap = ImageUtil.loadImage(context, "mmiap/image/vertical/button_finishbilling.png");
		Bitmap bm = ImageUtil.loadImage(context, "mmiap/image/vertical/get_verificationcode.9.png");
		// If the nine-patch image does not load, buttonBackground stays null and buttons get no
		// background image.
		if (bm != null)
			buttonBackground = new NinePatchDrawable(bm, bm.getNinePatchChunk(), new Rect(), null);
	}

	/**
	 * A filled rectangle with each corner rounded by its own radius, clockwise from the top left.
	 */
	protected Drawable createRoundedDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, int color) {
		GradientDrawable shape = new GradientDrawable();
		// GradientDrawable takes an x and a y radius per corner, so each value appears twice. For
		// example, (8, 8, 0, 0, color) rounds only the top two corners.
		shape.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft });
		shape.setColor(color);
		return shape;
	}

	/**
	 * The logo strip across the top of a page.
	 */
	protected View createTitleBar(Context context) {
		LinearLayout bar = createBar(context, titleBarBackground);
		bar.setGravity(Gravity.CENTER);
		ImageView logo = new ImageView(context);
		logo.setImageBitmap(ImageUtil.loadImage(context, "mmiap/image/vertical/logo1.png"));
		bar.addView(logo);
		return bar;
	}

	/**
	 * The bar under the logo strip, holding the close or back button. The ImageView passed in is
	 * not used: a new button is built on every call.
	 */
	protected View createHeader(Context context, ImageView button, View.OnClickListener listener) {
		LinearLayout bar = createBar(context, new BitmapDrawable(ImageUtil.loadImage(context, "mmiap/image/vertical/title2_bg.png")));
		bar.addView(createBackButton(context, listener));
		return bar;
	}

	/**
	 * The close or back button and a small logo in one bar.
	 */
	protected View createCompactHeader(Context context, ImageView button, View.OnClickListener listener) {
		LinearLayout bar = createBar(context, titleBarBackground);
		bar.addView(createBackButton(context, listener));
		ImageView logo = new ImageView(context);
		logo.setImageBitmap(ImageUtil.loadImage(context, "mmiap/image/vertical/logo3.png"));
		// Weight 1 with zero width lets the logo take all the width the button leaves.
		bar.addView(logo, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		return bar;
	}

	/**
	 * A full-width button with its text and listener. The button is made once per dialog while
	 * every show() builds a new tree, so it first leaves the row it was in before.
	 */
	protected View createButtonRow(Button button, View.OnClickListener listener, String text) {
		if (button.getParent() != null)
			((ViewGroup) button.getParent()).removeView(button);
		LinearLayout row = new LinearLayout(button.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The 10-pixel side margins are raw pixels, not scaled by density.
		params.setMargins(10, ImageUtil.topSpacing, 10, 0);
		row.setLayoutParams(params);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ImageUtil.buttonTextSize);
		button.setBackgroundDrawable(buttonBackground);
		button.setOnClickListener(listener);
		row.addView(button, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	protected View createButtonView(Button button, View.OnClickListener listener, String text) {
		return createButtonRow(button, listener, text);
	}

	/**
	 * The logo at the foot of a page.
	 */
	protected View createFooter(Context context) {
		LinearLayout footer = createBar(context, null);
		footer.setGravity(Gravity.CENTER);
		ImageView logo = new ImageView(context);
		logo.setImageBitmap(ImageUtil.loadImage(context, "mmiap/image/vertical/logo2.png"));
		footer.addView(logo);
		return footer;
	}

	/**
	 * Runs first in show(): fits the shared layout values to the screen the page opens on. A
	 * landscape screen takes the wide layouts that put two or three product items in one row.
	 */
	protected void prepare() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		ImageUtil.screenWidth = metrics.widthPixels;
		ImageUtil.screenHeight = metrics.heightPixels;
		// A square screen counts as portrait. For example, 800 by 480 is landscape and 480 by 800
		// is portrait.
		ImageUtil.landscape = metrics.widthPixels > metrics.heightPixels;
	}

	/**
	 * Every bar spans the full width and centres its children vertically. A null background leaves
	 * the bar without one.
	 */
	private LinearLayout createBar(Context context, Drawable background) {
		LinearLayout bar = new LinearLayout(context);
		bar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(5, ImageUtil.smallMargin, 5, ImageUtil.tinyMargin);
		bar.setBackgroundDrawable(background);
		return bar;
	}

	private ImageView createBackButton(Context context, View.OnClickListener listener) {
		StateListDrawable states = new StateListDrawable();
		// A StateListDrawable uses the first state that matches. The pressed state must come
		// before the empty catch-all, or the pressed image would never show.
		states.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(ImageUtil.loadImage(context, "mmiap/image/vertical/top_button_back_press.png")));
		states.addState(new int[0], new BitmapDrawable(ImageUtil.loadImage(context, "mmiap/image/vertical/top_button_back.png")));
		ImageView button = new ImageView(context);
		button.setImageDrawable(states);
		// The image holds the word; the description gives it to screen readers and look-ups by text.
		button.setContentDescription("返回");
		button.setOnClickListener(listener);
		return button;
	}
}
