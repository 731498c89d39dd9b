package mm.purchasesdk.core.dialog;

import android.app.Instrumentation;

class KeyEventRunnable implements Runnable {
	final int keyCode;
	final KeypadClickListener parent;

	KeyEventRunnable(KeypadClickListener keypadClickListener, int i) {
		this.parent = keypadClickListener;
		this.keyCode = i;
	}

	@Override
	public void run() {
		// Blocks this worker thread until the down and up events are delivered.
		new Instrumentation().sendKeyDownUpSync(this.keyCode);
	}
}
