/*
 * Hosts the game in Robolectric as a phone would, for the start command and for tests alike.
 * launch starts BillingStandIn, gives the phone a SIM and a mobile network, and pushes JYZJ onto a
 * stack of ActivityControllers. send turns one input into a key, a tap or a click on the front
 * window, then settle runs the looper, starts any activity that was asked for, and pops finished
 * ones so the one below resumes. front and frontDialog always mean the top of that stack and the
 * newest showing dialog. report writes the screen and the shown texts after each input.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: Robolectric stands in for the phone. It starts JYZJ as a launcher would, then
 * delivers the inputs of -Dinputs in order (space separated): a KeyEvent name (MENU, DPAD_DOWN, BACK)
 * to the front window, @text for a tap on the front window's view with that text (its spaces left
 * out), content description or, for an empty field, hint, x:y for a tap on
 * the game view. After each input it writes the front window to target/screen-N.png and prints the
 * texts of the dialogs and toasts that show. Tests drive the game through the same host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The activity stack, oldest first; launch and start push, settle pops, and settle never pops
	 * index 0.
	 */
	final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/**
	 * How many toasts report has already seen, so each report prints only a newer one.
	 */
	int toasts;

	@Test
	public void start() throws Exception {
		launch();
		report(0);
		// An absent or blank property gives no inputs, and only screen 0 is written.
		String inputs = System.getProperty("inputs", "").trim();
		int n = 1;
		// Splits on runs of whitespace, so extra spaces between inputs give no empty inputs.
		for (String input : inputs.isEmpty() ? new String[0] : inputs.split("\\s+")) {
			System.out.println("> " + input);
			send(input);
			// Screens after inputs are numbered from 1; screen 0 is the launch.
			report(n++);
		}
	}

	JYZJ launch() throws Exception {
		// Started before the activity, so the SDK's init can reach it.
		billing.BillingStandIn.start();
		// The phone: a SIM and a connected mobile network.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ActivityController<JYZJ> c = Robolectric.buildActivity(JYZJ.class).setup();
		activities.add(c);
		// Lets the splash and the SDK's first work run before the caller gets the activity.
		settle();
		return c.get();
	}

	/** Lets the main looper and the SDK's threads run until things are quiet; starts the activities asked for. */
	void settle() {
		Application app = RuntimeEnvironment.getApplication();
		// Each round gives 50 ms of looper time and a 20 ms real sleep, so 30 rounds give 1.5 s of
		// looper time and real time for the SDK's own threads.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			// Only one started intent is taken per round, so several requests are started over
			// several rounds.
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				start(intent);
			}
			// Walks down from the top and stops above index 0; each finishing activity is
			// destroyed, and the one under it is restarted and resumed, as the system does after
			// finish.
			for (int j = activities.size() - 1; j > 0; j--) {
				if (activities.get(j).get().isFinishing()) {
					activities.remove(j).pause().stop().destroy();
					activities.get(j - 1).restart().resume();
				}
			}
			try {
				// Real time, since looper idling alone does not run the SDK's other threads.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	void start(Intent intent) {
		ComponentName component = intent.getComponent();
		// An intent without a component, such as a view action, is only printed, not started.
		if (component == null) {
			System.out.println("intent " + intent.getAction() + " " + intent.getData());
			return;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
			// The current top is paused before the new activity is set up above it.
			front().pause();
			activities.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	ActivityController<? extends Activity> front() {
		// Throws if the stack is empty, so launch must come first.
		return activities.get(activities.size() - 1);
	}

	Dialog frontDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest shown dialog back and skips dismissed ones, which
		// getShownDialogs still lists.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	View frontWindow() {
		Dialog d = frontDialog();
		// A showing dialog covers the activity, so inputs and screenshots go to its window.
		return d != null ? d.getWindow().getDecorView() : front().get().getWindow().getDecorView();
	}

	void send(String input) {
		if (input.startsWith("@")) {
			// Only the front window is searched, so a view of a covered activity is never found.
			View v = find(frontWindow(), input.substring(1));
			if (v == null) {
				throw new IllegalArgumentException("no view shows " + input.substring(1));
			}
			// Fields get a touch down and up instead of performClick, so their touch handling
			// runs.
			if (v instanceof EditText) {
				touch(v);
			} else {
				v.performClick();
			}
		} else if (input.matches("\\d+:\\d+")) {
			String[] xy = input.split(":");
			tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		} else {
			// Any other word is a key name: DPAD_DOWN becomes KEYCODE_DPAD_DOWN.
			key(KeyEvent.keyCodeFromString("KEYCODE_" + input));
		}
		// Every input ends settled, so the next one sees its effects.
		settle();
	}

	void key(int code) {
		// Chosen once for both events, so the up goes where the down went even if the down changed
		// the front dialog.
		Dialog d = frontDialog();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent e = new KeyEvent(action, code);
			if (d != null) {
				d.dispatchKeyEvent(e);
			} else {
				front().get().dispatchKeyEvent(e);
			}
		}
	}

	/** A finger down and up on the view, as on a field. */
	static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// Dispatched to the view itself, so 1,1 is inside the view's own bounds.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	void tap(int x, int y) {
		// Always the game view of JYZJ.instance, whatever window is in front; x and y are in that
		// view's coordinates.
		View game = JYZJ.instance.gameView;
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	static View find(View v, String text) {
		// An invisible view hides its whole subtree from the search.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// A view matches on its text with spaces removed, on its hint while the field is empty, or
		// on its content description; the search is depth first, so the first match in child order
		// wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().replace(" ", ""))
				|| v instanceof EditText && ((EditText) v).length() == 0 && text.equals(String.valueOf(((EditText) v).getHint()))
				|| text.contentEquals(String.valueOf(v.getContentDescription()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts that the front dialog shows, in order. */
	List<String> texts() {
		List<String> out = new ArrayList<>();
		Dialog d = frontDialog();
		if (d != null) {
			texts(d.getWindow().getDecorView(), out);
		}
		return out;
	}

	static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so blank labels and empty fields add nothing.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	Bitmap shot() {
		View v = frontWindow();
		// At least 1 by 1, because createBitmap rejects a zero size from a window not yet laid
		// out.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	void report(int n) throws Exception {
		File f = new File("target/screen-" + n + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument has no effect.
			shot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + f + " " + front().get().getClass().getSimpleName());
		for (String t : texts()) {
			System.out.println("dialog: " + t);
		}
		// Only the latest toast is printed, even if several showed since the last report.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
