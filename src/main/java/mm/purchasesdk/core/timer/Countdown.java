/*
 * A main-looper Handler that turns tick and finish messages into button text. The count lives in
 * one static field, so the latest constructor sets it for every instance.
 */
package mm.purchasesdk.core.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import mm.purchasesdk.core.dialog.PaymentDialog;

/**
 * Counts the SMS code button down on the main thread. CountdownRunnable sends 30001 about once a
 * second while remainingSeconds is positive, then 30002. Each tick takes a second off and shows
 * it on the button; 30002 gives the button back.
 */
public class Countdown extends Handler {
	/**
	 * The one counter, shared by every Countdown and read by CountdownRunnable's thread.
	 */
	public static volatile int remainingSeconds;
	private PaymentDialog owner;
	private Button button;

	public Countdown(int seconds, PaymentDialog owner) {
		// Bound to the main looper, so button updates run on the UI thread whichever thread built
		// it.
		super(Looper.getMainLooper());
		// Writing the static field also restarts the count for any loop already running.
		remainingSeconds = seconds;
		this.owner = owner;
	}

	public void attachButton(Button button) {
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		// A Countdown made by a rebuilt page has no button until its next start, but it still
		// counts, so the running loop ends.
		if (msg.what == 30001) {
			// For example, when built with 60, the first tick shows "59秒".
			remainingSeconds--;
			if (button != null)
				button.setText(remainingSeconds + "秒");
		} else if (msg.what == 30002) {
			if (button != null)
				button.setText("获取验证码");
			// Runs whether or not a button is attached.
			owner.enableCodeButton();
		}
	}
}
