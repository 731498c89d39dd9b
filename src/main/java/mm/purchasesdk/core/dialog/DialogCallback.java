/*
 * Builds a 4-by-3 numeric keypad in a separate bottom dialog that never takes focus. Keys go to
 * the page behind it as key events. showKeyboard must run before any key is sent, because it
 * stores the ScrollView that sendKey uses to reach the page. The listener classes
 * (KeypadClickListener, ButtonTouchListener and ClearLongClickListener) get this object so they
 * can use its dialog, views and backgrounds.
 */
package mm.purchasesdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The in-app number keypad, in its own dialog at the bottom of the screen. Its window takes no
 * focus; its keys hand their key events to the page behind it, whose focused field types them.
 * Keys are tagged 0 digit, 1 delete and 2 close.
 */
public class DialogCallback {
	Dialog dialog;
	View coveredView;
	ScrollView scrollView;
	/**
	 * Normal and pressed backgrounds for digit, delete and close keys; every key starts with its
	 * normal one.
	 */
	Drawable buttonBackground = ShapeFactory.createRoundRect(Color.WHITE, 6, 6);
	Drawable buttonPressedBackground = ShapeFactory.createRoundRect(0xFF1E88E5, 6, 6);
	Drawable deleteBackground = ShapeFactory.createRoundRect(0xFF757575, 6, 6);
	Drawable deletePressedBackground = ShapeFactory.createRoundRect(0xFF424242, 6, 6);
	Drawable closeBackground = ShapeFactory.createRoundRect(0xFF1E88E5, 6, 6);
	Drawable closePressedBackground = ShapeFactory.createRoundRect(0xFF0D47A1, 6, 6);
	/**
	 * Set once in the constructor; it decides whether showKeyboard hides coveredView.
	 */
	private boolean hideCovered;

	/**
	 * coveredView is the view the keypad stands in for (the product list); with hideCovered it is
	 * hidden while the keypad shows. The close key shows it again.
	 */
	public DialogCallback(Context context, View coveredView, boolean hideCovered) {
		this.coveredView = coveredView;
		this.hideCovered = hideCovered;
		View.OnClickListener clickListener = new KeypadClickListener(this);
		View.OnTouchListener touchListener = new ButtonTouchListener(this);
		String[] labels = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "关闭", "0", "删除" };
		LinearLayout keys = new LinearLayout(context);
		keys.setOrientation(LinearLayout.VERTICAL);
		keys.setBackgroundColor(0xFFD4D5D8);
		keys.setPadding(4, 4, 4, 4);
		LinearLayout row = null;
		for (int i = 0; i < labels.length; i++) {
			// A new row starts every three labels, so the 12 labels make four rows of three.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				keys.addView(row);
			}
			// Index 9 becomes the close key (tag 2) and index 11 the delete key (tag 1). Every
			// other index, 10 included, is a digit. For example, i = 10 is "0" with tag 0.
			int tag = i == 9 ? 2 : (i == 11 ? 1 : 0);
			Button key = new Button(context);
			key.setTag(Integer.valueOf(tag));
			key.setText(labels[i]);
			// Digit keys get black text on the white background; delete and close get white text
			// on their darker backgrounds.
			key.setTextColor(tag == 0 ? Color.BLACK : Color.WHITE);
			key.setBackgroundDrawable(tag == 0 ? buttonBackground : (tag == 1 ? deleteBackground : closeBackground));
			key.setOnClickListener(clickListener);
			key.setOnTouchListener(touchListener);
			// Only the delete key responds to a long press.
			if (tag == 1)
				key.setOnLongClickListener(new ClearLongClickListener(this));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			params.setMargins(3, 3, 3, 3);
			row.addView(key, params);
		}
		dialog = new Dialog(context, android.R.style.Theme_Panel);
		dialog.setContentView(keys);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// FLAG_NOT_FOCUSABLE keeps input focus on the page's field, so the field still receives
		// the typed keys.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	/**
	 * layout is the page's content, whose parent is the page's ScrollView.
	 */
	public void showKeyboard(LinearLayout layout) {
		// The page's ScrollView is stored so that sendKey can reach the page's root view.
		scrollView = (ScrollView) layout.getParent();
		if (hideCovered && coveredView != null)
			coveredView.setVisibility(View.GONE);
		// Showing only when hidden keeps repeated calls from showing the dialog again.
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * Sends a key down and up to the page, as a hardware key would come.
	 */
	void sendKey(int keyCode) {
		// Dispatching from the root view sends the key to whichever view on the page has focus.
		View page = scrollView.getRootView();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * The key code a key stands for: a digit, "delete" or "clear" (KEYCODE_CLEAR, 28).
	 */
	int getKeyCode(String name) {
		if (name.equals("clear"))
			return KeyEvent.KEYCODE_CLEAR;
		if (name.equals("delete"))
			return KeyEvent.KEYCODE_DEL;
		if (name.length() == 1 && Character.isDigit(name.charAt(0)))
			return KeyEvent.KEYCODE_0 + (name.charAt(0) - '0');
		// Any other name gives KEYCODE_UNKNOWN.
		return KeyEvent.KEYCODE_UNKNOWN;
	}
}
